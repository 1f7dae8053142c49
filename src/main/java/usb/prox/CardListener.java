package usb.prox;

/**
 * 
 * Klasa nasłuchująca zdarzeń odczytu i odłączenia czytnika z portu USB
 *
 */
public interface CardListener {

	/**
	 * odczyt bajtów
	 *
	 * @param data bajty
	 */
	void readByte(byte[] data);

	/**
	 * odłączenie czytnika
	 */
	void disconnect();
}
