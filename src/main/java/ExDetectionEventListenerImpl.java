/*
 * Turns device detection events for copy, print, scan, fax receive, fax send and document-server
 * reprint jobs into records added to a JobAccumulator, then passes the event's count to an
 * optional CounterListener. receive looks up the current session on every event and records into
 * that session's accumulator. With no session it records into a fresh accumulator and posts that
 * accumulator's summary objects at once. Before each add call, paper size codes become width and
 * height through getDimension and paper kinds become media names through getMediaName. The
 * register methods set and clear the counter listener and receive reads it, all under one static
 * lock.
 */
import java.util.Vector;

import jp.co.ricoh.dsdk.auth.external.ColorModeName;
import jp.co.ricoh.dsdk.auth.external.DetectionCopyEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionDocServerEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionEventListener;
import jp.co.ricoh.dsdk.auth.external.DetectionFaxReceiveEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionFaxSendEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionPrinterEvent;
import jp.co.ricoh.dsdk.auth.external.DetectionScannerEvent;
import jp.co.ricoh.dsdk.auth.external.DuplexModeName;

/**
 * 検知イベントの追跡 
 * はこのオブジェクトによって echo job の情報と
 * セッション識別が監視されます。
 */
public class ExDetectionEventListenerImpl implements DetectionEventListener{

	/**
	 * Static, so one lock is shared by every instance; it guards each read and write of
	 * counterListener so that the null check and the call in receive see the same listener a
	 * register or unregister call may be replacing.
	 */
	private static Object __lock = new Object();
	/**
	 * Set by the constructor but replaced at the start of every receive call, either by the
	 * current session's accumulator or by a new one, so the constructor's value only matters until
	 * the first event.
	 */
	JobAccumulator jobAccumulator = null;
	CounterListener counterListener = null;
	
	/**
	 * 標準用紙サイズから長さ/幅を抽出
	 * @param id 標準サイズ
	 * @param isX true場合は幅、falseの場合、長さ
	 * @return 標準サイズの幅または長さ
	 */
	int getDimension(int id, boolean isX){
		// Width and height start as the same pair used by ids 0x00 and 0x11, so any id not listed
		// in the switch, including negative ones, yields 2159 by 2794.
		int w = 2159;	// letter
		int h = 2794;
		
		// Ids above 0x7F have 0x80 removed before lookup, so 0x85 resolves like 0x05 and gives
		// 2100 or 2970; an id of 0x100 or more still lands outside the table and falls back to the
		// default pair.
		if(id > 0x7F) id -= 0x80;
		
		switch(id){
		case 0x00: w = 2159; h = 2794; break;
		case 0x01: w = 8410; h = 11890; break;	// A0
		case 0x02: w = 5940; h = 8410; break;
		case 0x03: w = 4200; h = 5940; break;
		case 0x04: w = 2970; h = 4200; break;
		case 0x05: w = 2100; h = 2970; break;
		case 0x06: w = 1480; h = 2100; break;	// A5
		case 0x07: w = 1050; h = 1480; break;	// A6
		case 0x09: w = 10000; h = 14140; break; // B0
		case 0x0A: w = 7070; h = 10000; break;	// B1
		case 0x0B: w = 5000; h = 7070; break; // B2
		case 0x0C: w = 3530; h = 5000; break; // B3
		case 0x0D: w = 2500; h = 3530; break; // B4
		case 0x0E: w = 1760; h = 2500; break; // B5
		case 0x0F: w = 1250; h = 1760; break;  // B6 
		case 0x10: w = 880; h = 1250; break; // B7
		case 0x11: w = 2159; h = 2794; break; // letter
		case 0x12: w = 1270; h = 2032; break;
		case 0x20: w = 2794; h = 4318; break; // banner 11 x 17
		case 0x21: w = 2794; h = 3556; break; // banner 11 x 14
		case 0x22: w = 2540; h = 3810; break; // banner 10 x 15
		case 0x24: w = 2159; h = 3556; break; // banner 8.5 x 14
		case 0x25: w = 2159; h = 2794; break; // banner 8.5 x 11
		case 0x26: w = 2159; h = 2794; break; // banner 8.5 x 11
		case 0x28: w = 2159; h = 2794; break; // banner 8.5 x 11
		case 0x2D: w = 1842; h = 2667; break; // executive
		case 0x2E: w = 2159; h = 2794; break;
		case 0x34: w = 2159; h = 2794; break; // banner 8.5 x 11
		case 0x42: w = 2159; h = 2794; break; // US letter
		case 0x43: w = 2159; h = 2794; break; // US letter
		case 0x50: w = 2159; h = 2794; break; // US letter
		case 0x53: w = 1620; h = 2290; break;
		case 0x54: w = 1140; h = 1620; break;
		}

		// Both dimensions come from the same lookup, so callers call twice per event, once with
		// true for the width and once with false for the height.
		if(isX == true) return w;
		else return h;
	}


	/**
	 * コンストラクタ
	 * @param ja JobAccumulator を加えた、新しいパラメータ
	 */
	public ExDetectionEventListenerImpl(JobAccumulator ja){
		jobAccumulator = ja;
	}

	/**
	 * 用紙種類の名称を変換
	 * @param kind 比較文字列
	 * @return 用紙種類の名称
	 */
	String getMediaName(int kind){
		// Kind 0 and any value outside 1 to 3 both give an empty string, the same empty name that
		// scan and fax send records pass, so the accumulator cannot tell these cases apart.
		String retstr = "";

		switch(kind){
		case 0:		retstr = ""; break; // その他の用紙種別
		case 1:		retstr = "regular"; break; //普通紙
		case 2:		retstr = "recycled"; break; //再生紙
		case 3:		retstr = "special"; break; // 特殊用紙
		}

		return retstr;
	}
	
	/*
	 * detection event
	 */
	public void receive(DetectionEvent e) {

		
		Logging.DebugWrite("event detected: "+e.toString());
		// Stays 0 for an event of none of the six handled types, and the counter listener is then
		// still called with 0.
		int counter = 0;
		// Same pair as getDimension's fallback; the fax send branch never reads a paper size, so
		// its record is added with these values.
		int msW = 2159, msH = 2794;
		boolean isValidSession = true;
	
		try{
			// The session is looked up anew on each event rather than cached, so a job is charged
			// to whichever session is current when its event arrives.
			if(AbacusTracking.getManager().getCurrentSession() != null)
				jobAccumulator = 
					AbacusTracking.getManager().getCurrentSession().getAccumulator();
			else{
				// Marks the event for the local posting step at the end of this method.
				isValidSession = false;
				jobAccumulator = new JobAccumulator();
			}
			/////////////////////////////////////////////////// copy job
			if(e instanceof DetectionCopyEvent){
				DetectionCopyEvent dce = (DetectionCopyEvent)e;
				String strColorName = "";
				// The colour and duplex names are built only for the debug log and stay empty for
				// a mode matching none of the tests; the values passed to add are worked out again
				// from the event.
				if(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK))
					strColorName = "CHARGE_BLACK";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_FULL_COLOR))
					strColorName = "CHARGE_FULL_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_MONO_COLOR))
					strColorName = "CHARGE_MONO_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_TWIN_COLOR))
					strColorName = "CHARGE_TWIN_COLOR";
			
				String strDuplexName = "";
				if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_1))
					strDuplexName = "CHARGE_FACE_1";
				else if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_2))
					strDuplexName = "CHARGE_FACE_2";
							
				String strMediaName = getMediaName(dce.getPaperKind());
				
				counter = dce.getCount();
				msW = getDimension(dce.getPaperSize(), true);
				msH = getDimension(dce.getPaperSize(), false);
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>copy job: count:"+ counter+
					", userid: "+dce.getUserId()+
					 ", clrmode:" + strColorName +
					 ", dup: "+strDuplexName+
					", kind:"+dce.getPaperKind()+
					", media:"+strMediaName +
					"size: "+dce.getPaperSize() + ", " + msW + "x" + msH);

					// The first argument selects the job type: 2 for copy, 99 for print and fax
					// receive, 3 for scan, 5 for fax send and 1 for reprint.
					jobAccumulator.add(2, dce.getUserId(), counter, 
						msW, msH, 
					(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK)) == false,
					dce.getDuplexMode() == DuplexModeName.CHARGE_FACE_1,
					strMediaName);
										
			}
	
			/////////////////////////////////////////////////// print job
			else if(e instanceof DetectionPrinterEvent){
				DetectionPrinterEvent dce = (DetectionPrinterEvent)e;
				String strColorName = "";
				if(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK))
					strColorName = "CHARGE_BLACK";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_FULL_COLOR))
					strColorName = "CHARGE_FULL_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_MONO_COLOR))
					strColorName = "CHARGE_MONO_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_TWIN_COLOR))
					strColorName = "CHARGE_TWIN_COLOR";
			
				String strDuplexName = "";
				if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_1))
					strDuplexName = "CHARGE_FACE_1";
				else if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_2))
					strDuplexName = "CHARGE_FACE_2";
								
				String strMediaName = getMediaName(dce.getPaperKind());				
		
				counter = dce.getCount();
				msW = getDimension(dce.getPaperSize(), true);
				msH = getDimension(dce.getPaperSize(), false);
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>print job: count:"+ counter +
					", userid: "+dce.getUserId()+
					 ", clrmode:" + strColorName +
					 ", dup: "+strDuplexName+
					", kind:"+dce.getPaperKind()+
					", media:"+strMediaName +
					"size: "+dce.getPaperSize() + ", " + msW + "x" + msH);

					// Print events use the same type code, 99, as fax receive. The sixth argument
					// is true for every colour mode other than CHARGE_BLACK, so mono, twin and
					// full colour are all recorded as colour; the seventh is true only for duplex
					// mode CHARGE_FACE_1.
					jobAccumulator.add(99, dce.getUserId(), counter, 
						msW, msH, 
					(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK)) == false,
					dce.getDuplexMode() == DuplexModeName.CHARGE_FACE_1,
					strMediaName);
			}
	
			/////////////////////////////////////////////////// scan job
			else if(e instanceof DetectionScannerEvent){
				// Scanner events give a scan size rather than a paper size and no duplex mode or
				// paper kind, so the record passes false for the duplex flag and an empty media
				// name.
				DetectionScannerEvent dce = (DetectionScannerEvent)e;
				String strColorName = "";
				if(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK))
					strColorName = "CHARGE_BLACK";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_FULL_COLOR))
					strColorName = "CHARGE_FULL_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_MONO_COLOR))
					strColorName = "CHARGE_MONO_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_TWIN_COLOR))
					strColorName = "CHARGE_TWIN_COLOR";
										
				msW = getDimension(dce.getScanSize(), true);
				msH = getDimension(dce.getScanSize(), false);
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>scan job: count:"+ dce.getCount() +
					", userid: "+dce.getUserId()+
					 ", clrmode:" + strColorName+
					 ", size: "+ dce.getScanSize() + ", " + msW + "x" + msH);
				
				counter = dce.getCount();
			

					jobAccumulator.add(3, dce.getUserId(), counter, 
						msW, msH, 
					(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK)) == false,
					false,
					"");
			}
			/////////////////////////////////////////////////// fax receive job
			else if(e instanceof DetectionFaxReceiveEvent){
				DetectionFaxReceiveEvent dce = (DetectionFaxReceiveEvent)e;
				String strColorName = "";
				if(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK))
					strColorName = "CHARGE_BLACK";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_FULL_COLOR))
					strColorName = "CHARGE_FULL_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_MONO_COLOR))
					strColorName = "CHARGE_MONO_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_TWIN_COLOR))
					strColorName = "CHARGE_TWIN_COLOR";
			
				String strDuplexName = "";
				if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_1))
					strDuplexName = "CHARGE_FACE_1";
				else if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_2))
					strDuplexName = "CHARGE_FACE_2";
							
				String strMediaName = getMediaName(dce.getPaperKind());
				
				counter = dce.getCount();
				msW = getDimension(dce.getPaperSize(), true);
				msH = getDimension(dce.getPaperSize(), false);
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>fax receive job: count:"+ counter+
					", userid: "+dce.getUserId()+
					 ", clrmode:" + strColorName +
					 ", dup: "+strDuplexName+
					", kind:"+dce.getPaperKind()+
					", media:"+strMediaName +
					"size: "+dce.getPaperSize() + ", " + msW + "x" + msH);

					jobAccumulator.add(99, dce.getUserId(), counter, 
						msW, msH, 
					(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK)) == false,
					dce.getDuplexMode() == DuplexModeName.CHARGE_FACE_1,
					strMediaName);
										
			}
			/////////////////////////////////////////////////// fax send job
			else if(e instanceof DetectionFaxSendEvent){
				// Fax send events supply only a count and a user id; the size stays at the
				// defaults set above and colour and duplex are both false.
				DetectionFaxSendEvent dce = (DetectionFaxSendEvent)e;
				counter = dce.getCount();
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>fax send job: count:"+ counter +
				", userid: "+dce.getUserId());

					jobAccumulator.add(5, dce.getUserId(), counter, 
						msW, msH, 
					false,
					false,
					"");
			}
			/////////////////////////////////////////////////// reprint document
			else if(e instanceof DetectionDocServerEvent){
				Logging.DebugWrite("reprint event detected");
				DetectionDocServerEvent dce = (DetectionDocServerEvent)e;
				String strColorName = "";
			
				if(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK))
					strColorName = "CHARGE_BLACK";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_FULL_COLOR))
					strColorName = "CHARGE_FULL_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_MONO_COLOR))
					strColorName = "CHARGE_MONO_COLOR";
				else if(dce.getColorMode().equals(ColorModeName.CHARGE_TWIN_COLOR))
					strColorName = "CHARGE_TWIN_COLOR";
			
				String strDuplexName = "";
				if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_1))
					strDuplexName = "CHARGE_FACE_1";
				else if(dce.getDuplexMode().equals(DuplexModeName.CHARGE_FACE_2))
					strDuplexName = "CHARGE_FACE_2";
				
				String strMediaName = getMediaName(dce.getPaperKind());
				
				counter = dce.getCount();
				msW = getDimension(dce.getPaperSize(), true);
				msH = getDimension(dce.getPaperSize(), false);
			
				Logging.DebugWrite(
				">>>>>>>>>>>>>>>>>docserver reprint job: count:"+ counter + 
					", userid: "+dce.getUserId()+
					 ", clrmode:" + strColorName +
					 ", dup: "+strDuplexName+
					", kind:"+dce.getPaperKind()+
					", media:"+strMediaName +
					"size: "+dce.getPaperSize() + ", " + msW + "x" + msH);

					jobAccumulator.add(1, dce.getUserId(), counter, 
						msW, msH, 
					(dce.getColorMode().equals(ColorModeName.CHARGE_BLACK)) == false,
					dce.getDuplexMode() == DuplexModeName.CHARGE_FACE_1,
					strMediaName);
			}
			
			// The listener is called after the record is added, and the lock keeps it from being
			// swapped or cleared between the null check and the call.
			synchronized(__lock){
				if(counterListener != null)
					counterListener.CounterEvent(counter);
			}
			
			// This path only runs when no session exists, so the job is posted under a session of its
			// own with the default user name.
			if(isValidSession == false){
				Logging.DebugWrite("no valid session, building local activity");
				Vector actList = new Vector();
			
				// Fills actList from the fresh accumulator created above, which holds at most the
				// one job just added.
				jobAccumulator.getSummaryObjects(actList);
			
				// Nothing is posted when no summary objects came back, for instance when the event
				// matched none of the handled types.
				if(actList.size() > 0){
					AbacusTracking.getManager().postActivityInfo(
						new ASession(new Abacus.AUser(AbacusTracking.DEFAULT_USERNAME)), actList);
				}
			
				actList.removeAllElements(); actList = null;
			}		
		}catch(Exception ex){
			// Any exception from the session lookup, an event getter or the accumulator is printed
			// here and not rethrown, so a failing event skips the later steps, the listener call
			// and local posting among them, and the caller sees a normal return.
			System.out.println("error in detection event");
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces any listener already registered, because only one is held at a time.
	 */
	public void registerCounterListener(CounterListener ctrListener){
		synchronized(__lock){
			this.counterListener = ctrListener;
		}
	}
	
	/**
	 * Clears the held listener whatever argument is passed, even when a different listener was
	 * registered.
	 */
	public void unregisterCounterListener(CounterListener ctrListener){
		synchronized(__lock){
			this.counterListener = null;
		}
	}	
}
