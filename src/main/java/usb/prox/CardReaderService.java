package usb.prox;

import javax.usb.UsbDevice;
import javax.usb.UsbException;

/**
 * Interfejs obsługi czytnika kart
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
	 * usunięcie obserwatora
	 *
	 * @param cardListener
	 */
	void removeListener(CardListener cardListener);

	/**
	 * ustawienie urządzenia
	 *
	 * @param device
	 * @throws UsbException 
	 */

	void setDevice(UsbDevice device) throws UsbException;

	/**
	 * zwrócenie urządzenia
	 *
	 * @return
	 */

	UsbDevice getDevice();

	/**
	 * metoda uruchamiająca watek czytający
	 *
	 */
	void startReader();

	/**
	 * metoda zatrzymująca watek czytający
	 *
	 */
	void stopReader();

	/**
	 * czy odczyt dziala?
	 *
	 * @return <code>true</code> jeżeli odczyt wykonywany
	 */
	boolean isReading();
	
	/**
	 * Releasing the USB interface can fail, so this throws UsbException and callers must handle
	 * it; nothing else in this interface says when it should be called.
	 */
	void releaseUsbInterface() throws UsbException;
}
