/**
 * Receives raw USB report bytes and, later, a finished decoded string.
 */
public interface USBDataInterface
{
	public void DataReceived(byte[] rBuf);
	public void DataComplete(String data, boolean append);
}
