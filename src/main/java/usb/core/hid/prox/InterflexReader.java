package usb.core.hid.prox;

import java.util.Vector;

import javax.usb.UsbException;
import javax.usb.util.UsbUtil;

import usb.prox.CardListener;

/** 
 * <p>
 * 説明: カードが一般的なキーボードとして動作するカード・リーダ<br>
 * 　　　IDはHEX文字列に変換してリスナーに渡す<br>
 * 　　　本クラスはAbstractCardReaderを通じてCardReaderServiceを実装する<br>
 * 　　　ストップビットが[+]の場合、0x2Bが送られてくる
 */
public class InterflexReader extends AbstractCardReader {
	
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
	 * キーボード・バッファ
	 */
	private KeyBoard keyboard=null;
	/** 
	 * <p>
	 * コンスラクタ
	 */
	public InterflexReader() throws UsbException {
		// Each incoming byte is a keyboard scan code, translated by KeyBoard and collected in
		// str_data.
		super();
		System.out.println("Constructor InterflexReader");
		listeners=new Vector();
		str_data=new StringBuffer();
		keyboard=new KeyBoard();
		
		
		super.addListener(new CardListener(){
			public void readByte(byte[] data) {
				
				//0x2Bを受け取ったら読み取り終了
				boolean endflag=false;
				boolean badflag=false;
				boolean shiftOption=false;
				for(int i=0;i<data.length;i++){
					
					// The stop byte ends the scan; bytes after it in the same report are ignored.
					if(UsbUtil.toHexString(data[i]).equals("2b")){
						endflag=true;
					}
					
					if(endflag) break;
					
					if(!UsbUtil.toHexString(data[i]).equals("00")){
						String keyValue="";
						
						//0x02はシフト
						if(UsbUtil.toHexString(data[i]).equals("02")){
							shiftOption=true;
							
						}else{
						
							if(shiftOption){
								keyValue=keyboard.getData(UsbUtil.toHexString(data[i]), true);
							}else{
								keyValue=keyboard.getData(UsbUtil.toHexString(data[i]), false);
							}
							str_data.append(keyValue);
							
							shiftOption=false;
							
						}
						
						
					}
					
				}
				
				// With no stop byte yet, digits stay in str_data and the next report adds to them.
				// The stop byte ends the card whether or not anyone listens: its text is taken and
				// str_data cleared, and text that is no decimal number is dropped as a bad read.
				String id=str_data.toString();
				if(endflag){
					str_data=new StringBuffer();
					badflag=!id.matches("[0-9]+");
				}
				if(!badflag && endflag) {
					//ポストマンリスナーを起動する
					synchronized (listeners) {
						byte[] b=null;
						for(int i=0;i<listeners.size();i++){
							if(listeners.get(i) instanceof CardListener){
								CardListener lis=(CardListener)listeners.get(i);
								
								//読み取ったIDは一度だけ変換して全リスナーに渡す
								if(b==null){
									// The collected text is a decimal number; "255" gives "FF"
									// as bytes.
									Long num=new Long(id);
									String hexnum=Long.toHexString(num);
									b=hexnum.toUpperCase().getBytes();
								}
								lis.readByte(b);
								
								//リスナーごとに1秒休憩させる
								try {
									// Each listener waits one second after its turn while the lock
									// is held.
									Thread.sleep(1000); //１秒
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								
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
				// Matches by identity; only the first match is removed.
				if(cl==lis){
					listeners.remove(i);
					break;
				}
			}
		}
	}
}
