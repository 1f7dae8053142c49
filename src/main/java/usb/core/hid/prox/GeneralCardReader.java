/*
 * Relays each report from the base reader thread unchanged to its own listener list, pausing one
 * second after each listener, and passes disconnects on the same way. The base list holds only the
 * internal relay added in the constructor; addListener and removeListener work on the subclass
 * list.
 */
package usb.core.hid.prox;

import java.util.Vector;

import javax.usb.UsbException;

import usb.prox.CardListener;

/** 
 * <p>
 * 説明: 一般的なカードを使用した場合のカードリーダを想定したクラス<br>
 * 　　　本クラスはAbstractCardReaderを通じてCardReaderServiceを実装する
 */

public class GeneralCardReader extends AbstractCardReader {
	
	/** 
	 * <p>
	 * リスナリスト
	 */
	private Vector listeners=null;
	
	/** 
	 * <p>
	 * プロパティー・リーダのデータ
	 */
	private StringBuffer str_data=null;
	
	/** 
	 * <p>
	 * コンスラクタ
	 */
	public GeneralCardReader() throws UsbException {
		super();
		listeners=new Vector();
		str_data=new StringBuffer();
		
		
		// Calls super's addListener, so the relay goes into the base list; the override below
		// would put it in the subclass list instead.
		super.addListener(new CardListener(){
			public void readByte(byte[] data) {
				
				//ポストマンリスナーを起動する
				synchronized (listeners) {
					for(int i=0;i<listeners.size();i++){
						
						if(listeners.get(i) instanceof CardListener){
							CardListener lis=(CardListener)listeners.get(i);
							lis.readByte(data);
							
							
							//リスナーごとに1秒休憩させる
							try {
								// This pause runs on the reader thread with the list locked, so
								// two listeners hold back the next read by about two seconds.
								Thread.sleep(1000); //１秒
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							
						}
					}
				}
				
			}
			
			public void disconnect() {
				//ポストマンリスナーを起動する
				synchronized (listeners) {
					for(int i=0;i<listeners.size();i++){
						if(listeners.get(i) instanceof CardListener){
							CardListener lis=(CardListener)listeners.get(i);
							lis.disconnect();
						}
					}
				}
				
			}
			
		});
		
	}
	

	/* (非 Javadoc)
	 * @see usb.prox.CardReaderService#addListener(usb.prox.CardListener)
	 */
	public void addListener(CardListener lis) {
		synchronized (listeners) {
			listeners.add(lis);
		}
	}


	public void removeListener(CardListener lis){
		synchronized (listeners) {
			for(int i=0;i<listeners.size();i++){
				CardListener cl=(CardListener)listeners.get(i);
				// Matches by identity and removes only the first occurrence, so a listener added
				// twice stays in the list once.
				if(cl==lis){
					listeners.remove(i);
					break;
				}
			}
		}
	}
}
