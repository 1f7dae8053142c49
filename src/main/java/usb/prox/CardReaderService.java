package usb.prox;

import javax.usb.UsbDevice;
import javax.usb.UsbException;

/**
 * Interfejs obs³ugi czytnika kart
 *
 */
public interface CardReaderService {

	/**
	 * dodanie obserwatora na zdarzenia
	 *
	 * @param cardListener
	 */
	void addListener(CardListener cardListener);

	/**
	 * usuniêcie obserwatora
	 *
	 * @param cardListener
	 */
	void removeListener(CardListener cardListener);

	/**
	 * ustawienie urz¹dzenia
	 *
	 * @param device
	 * @throws UsbException 
	 */

	void setDevice(UsbDevice device) throws UsbException;

	/**
	 * zwrócenie urz¹dzenia
	 *
	 * @return
	 */

	UsbDevice getDevice();

	/**
	 * metoda uruchamiaj¹ca watek czytaj¹cy
	 *
	 */
	void startReader();

	/**
	 * metoda zatrzymuj¹ca watek czytaj¹cy
	 *
	 */
	void stopReader();

	/**
	 * czy odczyt dziala?
	 *
	 * @return <code>true</code> je¿eli odczyt wykonywany
	 */
	boolean isReading();
	
	/**
	 * Releasing the USB interface can fail, so this throws UsbException and callers must handle
	 * it; nothing else in this interface says when it should be called.
	 */
	void releaseUsbInterface() throws UsbException;
}
