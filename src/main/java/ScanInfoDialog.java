/*
 * Builds a 400 by 200 panel dialog, centred in the frame, that shows a title, up to four message
 * lines, a page count and up to three buttons tied to a DocScanJob. A caller fills the text with
 * setMessage, picks the buttons with setMode and then calls show. setMode refuses while the dialog
 * is shown, so the dialog must be disposed before its buttons can change. Each button listener
 * drives the job (continue, end or cancel) and disposes the dialog; continuing or resuming also
 * reopens it with no buttons and a wait message. The showflg field ties these together: show sets
 * it and dispose clears it, both under the tree lock.
 */
import jp.co.ricoh.dsdk.function.scan.DocScanJob;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Container;
import jp.co.ricoh.dsdk.panel.Dialog;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.Text;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

/* スキャン中と待機中のダイアログを制御するクラス
 */
public class ScanInfoDialog extends Dialog{

	//	個性定数
	public static final byte STOP 			= 0;//中止だけ
	public static final byte CONTINUE 		= 1;//継続だけ
	public static final byte END 			= 2;//終了だけ
	public static final byte CANCEL 		= 4;//キャンセルだけ
	public static final byte SURE 			= 8;//「すべてのデータが失われますが、よろしいですか?」のやつ
	public static final byte NOTHING 		= 9;//ボタンぜんぶ消す

	/**
	 * The combined modes are bit unions (3, 5 and 7), but setMode compares modes with ==, so a
	 * value works only if it has its own branch; NOTHING (9) equals CONTINUE|SURE yet just hides
	 * every button, and RESUME_END_CANCEL is a plain 10.
	 */
	public static final byte CONTINUE_END = CONTINUE | END;
	public static final byte CONTINUE_CANCEL = CONTINUE | CANCEL;
	public static final byte CONTINUE_END_CANCEL = CONTINUE | END | CANCEL;
	public static final byte RESUME_END_CANCEL = 10;

	//	フラグ関連
	protected boolean showflg = false;

	//	GUI関連
	protected ButtonEx leftBtn;	//左
	protected ButtonEx centerBtn;//中
	protected ButtonEx rightBtn;//右
	protected Label lbTitle;
	/**
	 * Four message lines stacked 20 pixels apart from y 35; setMessage drops any text beyond the
	 * fourth.
	 */
	protected Label[] lbMessage = new Label[4];
	protected Label lbSheetCount;

	/**
	 * コンストラクタ
	 * ParentFrameを指定してダイアログを生成する
	 * 
	 * @param owner パーフレーム
	 */
	public ScanInfoDialog(Frame owner) {
		// Passes true to the Dialog constructor; every widget is built once in createDlg, and
		// after that only its text and visibility change.
		super(owner, true);
		createDlg();
	}

	private void createDlg(){
		// Centres the dialog: with a 640 by 480 frame the origin is ((640-400)/2, (480-200)/2) =
		// (120, 140).
		setBounds((AbacusTracking.getManager().FrameWidth - 400)/2,(AbacusTracking.getManager().FrameHeight - 200)/2, 400, 200);

		//	タイトルバーを非表示へ
		try{setAppearance(Window.Appearance.COL_PWA);}catch(Exception e){}

		//	左端
		leftBtn = new ButtonEx("left");
		// The three buttons share row y 145 and are each 80 wide with 5 pixel gaps, so left,
		// centre and right sit at x 125, 210 and 295; all start hidden until setMode activates
		// them.
		leftBtn.setBounds(125, 145, 80, 35);
		leftBtn.setVisible(false);
		add(leftBtn);
		//	中央
		centerBtn = new ButtonEx("center");
		centerBtn.setBounds(210, 145, 80, 35);
		centerBtn.setVisible(false);
		add(centerBtn);
		//	右端
		rightBtn = new ButtonEx("right");
		rightBtn.setBounds(295, 145, 80, 35);
		rightBtn.setVisible(false);
		add(rightBtn);
		
		lbTitle = new Label("");
		lbTitle.setBounds(10, 10, 380, 19);
		lbTitle.setHorizontalAlignment(HorizontalAlignment.CENTER);
		add(lbTitle);

		Pattern ptn = new Pattern(5, 27, 380, 1, Pattern.Type.ALL1);
		add(ptn);

		for(int i = 0 ; i < lbMessage.length ; i++){
			lbMessage[i] = new Label("");
			lbMessage[i].setBounds(10, 35 + (i*20), 380, 20);
			lbMessage[i].setHorizontalAlignment(HorizontalAlignment.LEFT);
			add(lbMessage[i]);
		}
		
		lbSheetCount = new Label("");
		lbSheetCount.setBounds(10, 100, 380, 19);
		lbSheetCount.setHorizontalAlignment(HorizontalAlignment.CENTER);
		lbSheetCount.setFont(Font.F16);
		add(lbSheetCount);

		// This goes through the dispose override below, so showflg starts false and the first show
		// takes the super.show path.
		this.dispose();
	}

	private void initLabel(){
		lbTitle.setText("");
		for(int i = 0 ; i < lbMessage.length ; i++){
			lbMessage[i].setText("");
		}
		lbSheetCount.setText("");
	}

	public void setMessage(Text title, Text[] txt){
		// Clears every label first so lines from an earlier, longer message do not linger; each
		// Text's string is a resource key, and the loop stops at the shorter of txt and the four
		// labels, e.g. six texts show only the first four.
		initLabel();
		lbTitle.setText(AbacusTracking.Resources.getString(title.getText(null)));
		for(int i = 0 ; i < txt.length && lbMessage.length > i ; i++){
			lbMessage[i].setText(AbacusTracking.Resources.getString(txt[i].getText(null)));
		}
	}
	
	public void setMessage(String title, String[] messages){
		initLabel();
		// Same as the Text overload, except that the strings themselves are the resource keys.
		lbTitle.setText(AbacusTracking.Resources.getString(title));
		for(int i = 0 ; i < messages.length && lbMessage.length > i ; i++){
			lbMessage[i].setText(AbacusTracking.Resources.getString(messages[i]));
		}
	}

	/**
	 * 表示状態にする
	 */
	public void show(){

		// A second show while already shown only makes the dialog visible and repaints, instead of
		// calling super.show again.
		if(showflg){
			super.setVisible(true);
			repaint();
			return;
		}
		// The flag changes under the tree lock, the same lock that repaint and dispose take, so
		// all three see one consistent showflg.
		synchronized (getTreeLock()) {
			super.show();
			showflg = true;
		}
	}

	/**
	 * 再描画する
	 * 表示状態の時以外は何もしない
	 */
	public void repaint(){

		synchronized (getTreeLock()) {
			// Does nothing before show or after dispose; while shown it also turns visibility back
			// on.
			if(showflg){
				super.setVisible(true);
				super.repaint();
			}
		}
	}

	/**
	 * 破棄する
	 */
	public void dispose(){

		synchronized (getTreeLock()) {
			super.dispose();
			// Clearing the flag is what lets setMode change the buttons again.
			showflg = false;
		}
	}
	
	/** Removes every listener of the button, so the one added next, or none, is all it carries. */
	private static void removeListeners(ButtonEx btn){
		ActionListener[] act = btn.getActionListeners();
		for( int cnt = 0 ; cnt < act.length ; cnt++){
			btn.removeActionListener(act[cnt]);
		}
	}

	protected void addLeftButtonListner(ActionListener act){
		removeListeners(leftBtn);
		leftBtn.addActionListener(act);
	}
	protected void activeLeftButton(String title){
		// Only sets the label and visibility; setMode pairs each activation with the matching
		// add-listener call.
		leftBtn.setLabel(AbacusTracking.Resources.getString(title));
		leftBtn.setVisible(true);
	}
	protected void sleepLeftButton(){
		// Every listener is removed before hiding; adding one also replaces those of an earlier
		// mode, so a button reactivated by setMode carries only the listener added there.
		removeListeners(leftBtn);
		leftBtn.setLabel(new Text(""));
		leftBtn.setVisible(false);
	}
	protected void addCenterButtonListner(ActionListener act){
		removeListeners(centerBtn);
		centerBtn.addActionListener(act);
	}
	protected void activeCenterButton(String title){
		centerBtn.setLabel(AbacusTracking.Resources.getString(title));
		centerBtn.setVisible(true);
	}
	protected void sleepCenterButton(){
		removeListeners(centerBtn);
		centerBtn.setLabel(new Text(""));
		centerBtn.setVisible(false);
	}
	protected void addRightButtonListner(ActionListener act){
		removeListeners(rightBtn);
		rightBtn.addActionListener(act);
	}
	protected void activeRightButton(String title){
		rightBtn.setLabel(AbacusTracking.Resources.getString(title));
		rightBtn.setVisible(true);
	}
	protected void sleepRightButton(){
		removeListeners(rightBtn);
		rightBtn.setLabel(new Text(""));
		rightBtn.setVisible(false);
	}

	public void setImpressions(int count){
		// For count 3 the label reads the LABEL_ORIGINALS resource text followed by "3 pages";
		// only this label is repainted.
		lbSheetCount.setText(AbacusTracking.Resources.getString("LABEL_ORIGINALS") + count + " pages");
		lbSheetCount.repaint();
	}

	public boolean setMode(DocScanJob scanjob, byte mode){
		
		// Delegates with a null ScanFunction, which only the RESUME_END_CANCEL branch passes on.
		return setMode(null, scanjob, mode);
	}

	private class ContinueButton implements ActionListener{

		DocScanJob scanjob = null;

		ContinueButton(DocScanJob job){

			scanjob = job;
		}

		public void actionPerformed(ActionEvent e) {

			final Button btn = (Button)e.getSource();

			// The buttons were added straight to this dialog, so the source's parent is the
			// ScanInfoDialog itself.
			Container ctn = btn.getParent();
			((ScanInfoDialog)ctn).dispose();

			// With no job, the click only closes the dialog.
			if(scanjob == null){
				return;
			}

			// dispose has to come first, because setMode returns false while the dialog is shown;
			// NOTHING hides every button, so the reopened wait dialog offers no button before
			// continueScanJob runs.
			if(((ScanInfoDialog)ctn).setMode(null, NOTHING)){
				((ScanInfoDialog)ctn).setMessage("LABEL_USER_WAIT", new String[]{"LABEL_SCAN_EXECUTE"});;
				((ScanInfoDialog)ctn).show();
			}

			// The job continues only after the wait dialog is up.
			scanjob.continueScanJob();
		}
	} 
	  
	private class ResumeButton implements ActionListener{

		DocScanJob scanjob = null;
		ScanFunction scanFunction = null;

		ResumeButton(ScanFunction sFn, DocScanJob job){

			scanjob = job;
			scanFunction = sFn;
		}

		public void actionPerformed(ActionEvent e) {

			final Button btn = (Button)e.getSource();

			Container ctn = btn.getParent();
			// Same flow as ContinueButton, except that any exception is printed instead of leaving
			// the listener.
			try{

				((ScanInfoDialog)ctn).dispose();
				
				if(scanjob == null){
					return;
				}
	
				if(((ScanInfoDialog)ctn).setMode(null, NOTHING)){
					((ScanInfoDialog)ctn).setMessage("LABEL_USER_WAIT", new String[]{"LABEL_SCAN_EXECUTE"});;
					((ScanInfoDialog)ctn).show();
				}
	
				scanjob.continueScanJob();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		
	} 

	private class EndButton implements ActionListener{
		DocScanJob scanjob = null;

		EndButton(DocScanJob job){
			scanjob = job;
		}

		public void actionPerformed(ActionEvent e) {

			// The job ends before the dialog closes; a null job only closes it.
			if(scanjob != null){
				scanjob.endScanJob();
			}

			final Button btn = (Button)e.getSource();

			Container ctn = btn.getParent();
			((ScanInfoDialog)ctn).dispose();
		}
	}

	private class CancelButton implements ActionListener{
		DocScanJob scanjob = null;

		CancelButton(DocScanJob job){
			scanjob = job;
		}

		public void actionPerformed(ActionEvent e) {

			if(scanjob != null){
				scanjob.cancelScanJob();
			}

			final Button btn = (Button)e.getSource();

			Container ctn = btn.getParent();
			((ScanInfoDialog)ctn).dispose();
		}
	}

	private class StopButton implements ActionListener{
		DocScanJob scanjob = null;

		StopButton(DocScanJob job){
			scanjob = job;
		}

		public void actionPerformed(ActionEvent e) {

			if(scanjob != null){
				scanjob.stopScanJob();
			}

			final Button btn = (Button)e.getSource();

			Container ctn = btn.getParent();
			((ScanInfoDialog)ctn).dispose();
		}
	}

	public boolean setMode(ScanFunction sFn, DocScanJob scanjob, byte mode){
		
		// Buttons and listeners cannot change while the dialog is shown; the caller gets false and
		// must dispose first.
		if (showflg)
			return false;
		
		// The first four checks are separate ifs and the rest form an else-if chain starting at
		// CANCEL, but every mode value differs, so at most one branch runs. Each branch sets all
		// three buttons and hides the unused ones, which also strips their old listeners.
		if(mode == NOTHING){//	すべてのボタンをsleepさせる
			sleepLeftButton();
			sleepCenterButton();
			sleepRightButton();
		}

		if(mode == CONTINUE){//	続けるだけ
			activeLeftButton("DLG_CONTINUE");
			addLeftButtonListner(new ContinueButton(scanjob));
			sleepCenterButton();
			sleepRightButton();
		}

		if(mode == END){//	終了だけ
			sleepLeftButton();
			activeCenterButton("DLG_END");
			addCenterButtonListner(new EndButton(scanjob));
			sleepRightButton();
		}
		
		if(mode == CANCEL){//	キャンセルだけ
			sleepLeftButton();
			sleepCenterButton();
			activeRightButton("DLG_CANCEL");
			addRightButtonListner(new CancelButton(scanjob));
		}

		else if(mode == CONTINUE_END){//	続ける・終了
			activeLeftButton("DLG_CONTINUE");
			addLeftButtonListner(new ContinueButton(scanjob));
			activeCenterButton("DLG_END");
			addCenterButtonListner(new EndButton(scanjob));
			sleepRightButton();
		}
		else if(mode == CONTINUE_CANCEL){//	続ける・キャンセル
			activeLeftButton("DLG_CONTINUE");
			addLeftButtonListner(new ContinueButton(scanjob));
			sleepCenterButton();
			activeRightButton("DLG_CANCEL");
			addRightButtonListner(new CancelButton(scanjob));
		}
		else if(mode == CONTINUE_END_CANCEL){//	続ける・終了・キャンセル
			activeLeftButton("DLG_CONTINUE");
			addLeftButtonListner(new ContinueButton(scanjob));
			activeCenterButton("DLG_END");
			addCenterButtonListner(new EndButton(scanjob));
			activeRightButton("DLG_CANCEL");
			addRightButtonListner(new CancelButton(scanjob));
		}
		else if(mode == RESUME_END_CANCEL){//	再開・終了・キャンセル
			activeLeftButton("DLG_RESUME");
			addLeftButtonListner(new ResumeButton(sFn, scanjob));
			activeCenterButton("DLG_END");
			addCenterButtonListner(new EndButton(scanjob));
			activeRightButton("DLG_CANCEL");
			addRightButtonListner(new CancelButton(scanjob));
		}
		
		else if(mode == SURE){//	「すべてのデータが失われますが、よろしいですか?」のやつ
			sleepLeftButton();
			sleepCenterButton();
			// The confirmation mode shows only the right button, labelled from DLG_SURE, and
			// confirming cancels the job.
			activeRightButton("DLG_SURE");
			addRightButtonListner(new CancelButton(scanjob));
		}
		// Returns true even when mode matches no branch, such as STOP, and then the buttons stay
		// as they were.
		return true;
	}
}
