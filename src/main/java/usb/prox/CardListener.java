package usb.prox;

/**
 * 
 * Klasa nas³uchuj¹ca zdarzeñ odczytu i od³¹czenia czytnika z portu USB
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
	 * od³¹czenie czytnika
	 */
	void disconnect();
}
