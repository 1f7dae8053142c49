/*
 * Reads a USB card reader. setDevice stores the device, claims interface 0, picks an interrupt IN
 * endpoint and opens its pipe. startReader then runs a thread that polls that pipe and passes each
 * report with a nonzero byte to the registered listeners. The volatile reading flag, shared by
 * that thread, stopReader and isReading, ends the loop. A failed read releases the interface,
 * clears the flag and tells every listener of the disconnect. setDevice must come before
 * startReader, since the thread reads from pipe.
 */
package usb.core.hid.prox;

import java.util.List;
import java.util.Vector;

import javax.usb.UsbClaimException;
import javax.usb.UsbConfiguration;
import javax.usb.UsbConst;
import javax.usb.UsbDevice;
import javax.usb.UsbDisconnectedException;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbInterface;
import javax.usb.UsbNotActiveException;
import javax.usb.UsbPipe;
import javax.usb.util.UsbUtil;

import jp.co.ricoh.dsdk.util.usb.JavaxUsbUtil;

import usb.prox.CardListener;
import usb.prox.CardReaderService;

/** 
 * <p>
 * 　説明: CardReaderのインターフェースを実装する抽象クラス
 */
abstract class AbstractCardReader implements CardReaderService
{

	/** 
	 * <p>
	 * このUsbデバイス
	 */
	private UsbDevice device=null;
	
	/** 
	 * <p>
	 * このUsbのパイプ
	 */
	UsbPipe pipe = null;
	
	/** 
	 * <p>
	 * このUsbのコンフィグレーション・インターフェース
	 */
	private UsbInterface interf=null;
	
	/** 
	 * <p>
	 * コンスラクタ
	 */
	public AbstractCardReader(){
		lis = new Vector();
	}
	
	/** 
	 * <p>
	 * リスナリスト
	 */
	Vector lis = null;
	
	/** 
	 * <p>
	 * 読み取り中フラグ
	 * 　ここがfalseの場合、カードリーダのリスニングを中止する
	 */
	volatile boolean reading = false;
	
	/** 
	 * <p>
	 * 受信バッファ・サイズ
	 */
	int buffer_size = 1024;
	
	
	/** 
	 * <p>
	 * SchomakerのEndpoint address
	 */
	private final byte SCHOMAKER_ENDPOINT_ADDR=(byte)-127;
	
	/** 
	 * <p>
	 * Usbデバイスを設定する
	 */
	public void setDevice(UsbDevice device) throws UsbException{
		this.device=device;
		// init reads the active configuration from device, so the field must be set first.
		init();
	}


	protected void init() throws UsbException{
		
		
		UsbConfiguration config=device.getActiveUsbConfiguration();
		
		
		UsbEndpoint endptIn = null;
		UsbEndpoint ep = null;
		
		if(config != null){
			//インターフェース0を使用する
			interf = config.getUsbInterface((byte) 0);
 		}
		
		
		// Claim errors are printed and ignored, so the endpoint search goes on even if the
		// interface is already claimed or not active.
		try{
			if(!interf.isClaimed()){
				interf.claim();
			}
			
		}catch(UsbClaimException e){
			//無視しちゃう
			System.out.println("UsbClaimException was catched, but the processing go on.");
			
		}catch(UsbNotActiveException e){
			//無視しちゃう
			System.out.println("UsbNotActiveException was catched, but the processing go on.");
			
		}catch(UsbDisconnectedException e){
			//無視しちゃう
			System.out.println("UsbDisconnectedException was catched, but the processing go on.");
			
		}
		
			//カードリーダ接続の自動判別
			List eps=interf.getUsbEndpoints();
			// Two passes. The first wants an interrupt IN endpoint at the preferred address, and
			// the fallback takes any interrupt IN endpoint; in each pass the first match wins.
			boolean foundEp=false;
			for(int j=0;j<eps.size();j++){
				ep=(UsbEndpoint)eps.get(j);
				
				int t=ep.getType();
				if(t==UsbConst.ENDPOINT_TYPE_INTERRUPT){
					
					if(ep.getDirection()==UsbConst.ENDPOINT_DIRECTION_IN){
						
						if(ep.getUsbEndpointDescriptor().bEndpointAddress()==SCHOMAKER_ENDPOINT_ADDR){
							endptIn=ep;
							foundEp=true;
							break;
						}
						
						
					}
				}
			}
			
			//完全一致のアドレスが見つからなかったら、IN かつ Interrupt の最初のものを使う
			if(!foundEp){
				for(int j=0;j<eps.size();j++){
					ep=(UsbEndpoint)eps.get(j);
					
					int t=ep.getType();
					if(t==UsbConst.ENDPOINT_TYPE_INTERRUPT){
						
						if(ep.getDirection()==UsbConst.ENDPOINT_DIRECTION_IN){
							endptIn=ep;
							foundEp=true;
							break;
						}
						
					}
				}
			}
			
		pipe=endptIn.getUsbPipe();
		// Opening only a closed pipe lets init run again on an endpoint whose pipe is still open;
		// the pipe stays open until releaseUsbInterface.
		if(!pipe.isOpen()) pipe.open();

	}	
	
	/** 
	 * <p>
	 * リスナを追加する
	 */
	public void addListener(CardListener listener){
		// Locks the same Vector the reader thread holds while notifying, so a listener added
		// mid-report waits until that report is delivered.
		synchronized (lis) {
			lis.add(listener);
		}
	}
	
	/** 
	 * <p>
	 * リスナを削除する
	 */
	public abstract void removeListener(CardListener listener);
	
	
	/** 
	 * <p>
	 * 現在のカードリーダーのデバイスを取得する
	 * @return 現在使用しているデバイス
	 */
	public UsbDevice getDevice(){
		return device;
	}
	
	
	/** 
	 * <p>
	 * カードリーダを止める
	 */
	public void stopReader(){
		// Setting reading to false ends the loop after its current read.
		reading=false;
	}
	
	/** 
	 * <p>
	 * カードリーダが使用中化どうかを取得する
	 * @return true = 使用中, false = 使用していない
	 */
	public boolean isReading(){
		return reading;
	}

	
	/** 
	 * <p>
	 * usbデバイスを削除する。
	 */
	public void releaseUsbInterface() throws UsbException{
		// Resets the interface, then closes the pipe before releasing the claim; does nothing if
		// init never set an interface.
		if(interf!=null){
			JavaxUsbUtil.reset(interf);
			pipe.close();
			interf.release();
		}
		
		
	}

	/** 
	 * <p>
	 * カードリーダの受信を開始する
	 */
	public void startReader(){
		
		// Set before the thread starts, so isReading is true as soon as startReader returns and
		// a stopReader right after it is not undone.
		reading=true;

		//reader thread
		new Thread(){
			
			// Each pass blocks in syncSubmit until a report arrives, copies only the received
			// bytes, and notifies listeners only if one of them is nonzero.
			public void run(){
			
				//カードリーダが抜かれるまでループ
				while(reading){
					try{
					
						byte[] temp=new byte[buffer_size];
						// syncSubmit returns how many bytes were filled, for example 8 for an
						// 8-byte report, so buffer holds just those 8.
						int detect=pipe.syncSubmit(temp);

						byte[] buffer=new byte[detect];
						for(int i=0;i<buffer.length;i++) buffer[i]=temp[i];
						
						for(int i=0;i<buffer.length;i++){
							if(!UsbUtil.toHexString(buffer[i]).equals("00")){
							}
						}
						
						//すべて0の場合は何もデータを送らない
						boolean readFlag=false;
						// For bytes 00 00 1E 00 the loop stops at index 2 with readFlag true.
						for(int i=0;i<buffer.length;i++){
							if(buffer[i]!=0) {
								readFlag=true;
								break;
							}
						}
						
						if(readFlag){
							// Listeners run on this reader thread while the list is locked, so a
							// slow listener delays the next read and blocks addListener.
							synchronized (lis) {
								for(int j=0;j<lis.size();j++){
									CardListener local_lis=(CardListener)lis.get(j);
									local_lis.readByte(buffer);
								}
							}
						}
					
						// Because of this 50 ms pause, a stopReader call ends the loop only after
						// the blocking read and the pause.
						Thread.sleep(50);
			
					} catch(Exception e) {
						// Any exception here, including an interrupted sleep or one thrown by a
						// listener, ends reading and is reported as a disconnect.
						System.out.println("exception of send command "+e);
						try {
							releaseUsbInterface();
						} catch (UsbException e2) {

							e2.printStackTrace();
						}
						// Cleared after the release attempt, so the while loop exits once
						// listeners are told.
						reading=false;
						
						//切断をリスナーに通知する
						synchronized (lis) {
							for(int j=0;j<lis.size();j++){
								CardListener local_lis=(CardListener)lis.get(j);
								local_lis.disconnect();
							}
						}
					}
				}
			}
			
		}.start();
	}

}
