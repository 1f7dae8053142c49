/*
 * Shows a scrolling, paged list of text items on a panel window, using a column of item buttons
 * with a column of navigation buttons to its right. Callers add items, set size, location and
 * options, then call display, which builds the buttons once; repaint then fills the rows from
 * firstVisibleItem onward. A row click updates either a single selected index or a list of checked
 * items. The first/previous/next/last buttons call advance, which shifts firstVisibleItem, clears
 * highlights and repaints. Highlights are drawn only on rows currently shown, so scrolling and
 * removal clear them and apply them again.
 */
import java.util.ArrayList;

import jp.co.ricoh.dsdk.framework.panel.ButtonHandler;
import jp.co.ricoh.dsdk.framework.panel.ComponentInfo;
import jp.co.ricoh.dsdk.framework.panel.DButton;
import jp.co.ricoh.dsdk.framework.panel.DLabelArea;
import jp.co.ricoh.dsdk.framework.panel.LabelAreaHandler;
import jp.co.ricoh.dsdk.framework.panel.PatternHandler;
import jp.co.ricoh.dsdk.framework.panel.Rect;
import jp.co.ricoh.dsdk.framework.panel.WindowContainer;
import jp.co.ricoh.dsdk.panel.AttributeType;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Color;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.LabelArea;
import jp.co.ricoh.dsdk.panel.Pattern;
import jp.co.ricoh.dsdk.panel.Window;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

/**
 * List control made of item buttons, with first/previous/next/last navigation buttons and a page indicator display
 * 
 * user should call the constructor, set parameters, then call display.
 * user can call removeAllItems to clear the list
 *
 */
public class ListCtrl extends WindowContainer
{
    /**
     * Step codes passed to advance: single-row moves (NEXT, PREV), page jumps, and jumps to either
     * end of the list. The navigation buttons use FIRST, PREVPAGE, NEXTPAGE and LAST.
     */
    public static final int ADVANCE_NEXT 		= 1;
    public static final int ADVANCE_PREV 		= 2;
    public static final int ADVANCE_NEXTPAGE 	= 3;
    public static final int ADVANCE_PREVPAGE 	= 4;
    public static final int ADVANCE_FIRST 		= 5;
    public static final int ADVANCE_LAST 		= 6;

    /**
     * Rows moved by a page jump; createDisplayLabels overwrites the starting 5 with the number of
     * item rows that fit, so a jump then moves one screenful.
     */
    int 	JUMPPAGE_ITEMCOUNT = 5;

    Window 		parent;
    /**
     * All ListItem entries in list order; each entry's index field must equal its position here,
     * which add sets and remove keeps up to date.
     */
    ArrayList	Items;
    /**
     * Checked entries in multi-select mode, holding the same ListItem objects as Items, so
     * membership is tested by reference and their index field locates the row.
     */
    ArrayList   CheckedItems;

    ButtonHandler	btnPrev = null;
    ButtonHandler	btnNext = null;
    ButtonHandler	btnFirst = null;
    ButtonHandler	btnLast = null;
    ButtonHandler	btnSortDesc = null;
    LabelAreaHandler	pageIndicator = null;

    Font			selItemFont = Font.F16;
    Font			normalItemFont = Font.F16;

    boolean			listSortReverseOrder = false;
    boolean sortIndicatorVisible = false;

    boolean         titleVisible = false;

    boolean          multiSelectOK = false;
    /**
     * Position in Items shown on the top row; -1 means nothing has been shown yet, and repaint
     * turns it into 0.
     */
    int             firstVisibleItem = -1;
    /**
     * Absolute position in Items of the single-select choice, not a row number; -1 means none.
     */
    int             selectedItem = -1;

    /**
     * ButtonHandlers of the item rows, top to bottom; its size is the number of rows a page shows.
     */
    ArrayList       DisplayLabels = null;

    /**
     * Icons indexed by each ListItem's icon byte; the single null entry set in the constructor
     * means icon 0 shows nothing until setIconList replaces the array.
     */
    ImageIcon[]     imageIcons = null;

    String 			msgNoItems = AbacusTracking.Resources.getString("MSG_NO_ITEMS");

    /**
     * Top-left position and size of the whole control in panel pixels; they are read only when
     * createDisplayLabels builds the components, so set them before display.
     */
    int             offx = 5;
    int             offy = 50;
    int             width = 100;
    int             height = 100;
    int             navBtnWidth = 35;
    int             navBtnHeight = 35;

    String			winTitle;

    boolean  isDisplayLabelValue = true;

    boolean  pageIndicatorVisible = true;

    ListCtrlEventListener evtListener = null;

    public ListCtrl (Window frm, String title)
	{
		super(frm);

		this.parent = frm;

		this.winTitle = title;

		DisplayLabels  = new ArrayList();
		Items          = new ArrayList();
		CheckedItems   = new ArrayList();
		imageIcons     = new ImageIcon[1];
		imageIcons[0]  = null;
    }

	// to set sort button visible/invisible
	void setSortVisible(boolean b)
	{
		this.sortIndicatorVisible = b;
	}

	// user can set the no items message that will display when size=0
	void setNoItemsMessage(String msg)
	{
		msgNoItems = msg;	
	}

	/**
	 * Shows or hides the four navigation buttons, plus the page indicator and sort button when
	 * those are enabled; before createDisplayLabels has run btnPrev is null and nothing happens.
	 */
	void showNavBar(boolean bshow)
	{
		if( btnPrev==null )
			return;

		btnPrev.getComponent().setVisible(bshow);
		btnPrev.getComponent().repaint();
		btnNext.getComponent().setVisible(bshow);
		btnNext.getComponent().repaint();
		btnFirst.getComponent().setVisible(bshow);
		btnFirst.getComponent().repaint();
		btnLast.getComponent().setVisible(bshow);
		btnLast.getComponent().repaint();

		if( pageIndicatorVisible )
		{
            pageIndicator.getComponent().setVisible(bshow);
            pageIndicator.getComponent().repaint();
        }

		if( sortIndicatorVisible )
		{
			btnSortDesc.getComponent().setVisible(bshow);
			btnSortDesc.getComponent().repaint();
		}
	}

    public void setMultiSelect(boolean b)
    {
        multiSelectOK = b;
    }

    public void showTitle(boolean b)
    {
        titleVisible = b;
    }

    public void setListEventListener(ListCtrlEventListener evt)
	{
		evtListener = evt;
	}

    /**
     * Appends an item at the end and returns the new count, or -1 if the list rejects it; the row
     * is not redrawn until repaint.
     */
    public int add(String item, String data)
    {	// returns array list size on success
        ListItem li = new ListItem(item, data);
        // index is the item's position; remove renumbers the items after the one removed.
        li.index = Items.size();
        if( !Items.add(li) )
            return -1;
        return Items.size();
    }

    /**
     * Same as the two-argument add but also records which imageIcons entry to draw beside the
     * item.
     */
    public int add (String item, String data, byte icon)
    {
        ListItem li = new ListItem(item, data);
		li.index = Items.size();
		li.icon = icon;
        if( !Items.add(li) )
            return -1;
        return Items.size();
    }

    /**
     * Builds one text line with each field padded or cut to its column width, estimated at 8
     * pixels per character, then passes that line as the first argument of add and the item
     * argument as the second.
     */
    public int addTableRow(String item, byte icon, String fields[], int percents[])
    {	// display in table format on one line (widths set in percents)
    	// fields must be same size as the percents, up to 100% of width, including all spaces between
        String data = "";

        // The text width is the control width minus the navigation column and 15 pixels of borders
        // and margin; with width 400 this is 400 - 35 - 15 = 350.
        int label_width = (width - navBtnWidth) - 10 - 5;	// borders plus margin in center of nav

        int cw = 8;	// each char size for this font

        for( int i=0; i<fields.length; i++ )
       	{
       		// Column width in pixels as a share of the text width; 50 percent of 350 gives 175.
       		int fw = (int)((float)(percents[i]/100.0) * label_width);
           	boolean added = false;
			
			// A field too wide for its column is cut: 30 characters need 240 pixels, more than
			// 175, so nl = 175 / 8 - 3 = 18 and 18 characters followed by ".. " are kept.
			if( fields[i].length()>0  &&  (fields[i].length() * cw > fw) )	// add data up to width, then add ellipsis ".."
			{
				int nl = (fw / cw) - 3;		// leave room for ellipsis
				if( nl<=0 ) nl = 1;			// must have at least one char

				// Keeps the cut shorter than the field, so the ellipsis always replaces at least
				// one character.
				nl = Math.min(nl, fields[i].length()-1);

				data += fields[i].substring(0,nl);
				data += ".. ";
			}
			else
			{
				data += fields[i];
				// Pads with one space per 8 pixels until within one character of the column end; a
				// 10-character field in 175 pixels starts at 80 and adds spaces at 80, 88 ... 160,
				// eleven in all. A field that gets no padding still gets one trailing space so
				// columns never touch.
				for( int j=(fields[i].length() * cw); j<fw-cw; j+=cw )
				{
					data += " ";
					added = true;
				}
				if( !added )
					data += " ";
			}
        }

        return add(data,item,icon);
    }
	
	public void remove(int index)
	{
		// Later items shift down one place; their stored index and selectedItem follow below.
		Items.remove(index);
		// In multi-select mode only the removed entry's checked record is dropped, matched by its
		// old index before the renumbering below; in single-select mode the index is moved down so
		// it keeps pointing at the same item.
		if( multiSelectOK )
		{
			for( int i=0; i<CheckedItems.size(); i++ )
			{
				ListItem lir =  (ListItem)(CheckedItems.get(i));
				if( lir.index==index )
				{
					CheckedItems.remove(i);
					break;
				}
			}
		}
		else
			if( index==selectedItem )
				selectedItem = -1;
			else if( index<selectedItem )
				selectedItem--;
		// Rows from index on show other items now; repaint highlights the selection again.
		for( int i=index; i<=Items.size(); i++ )
			removeSelection(i);
		// Renumbers the shifted items; because CheckedItems shares these objects, their checked
		// records follow automatically.
		for( int i=index; i<Items.size(); i++ )
			((ListItem)Items.get(i)).index = i;
		this.repaint();
	}

    /**
     * Empties the list and both selections and resets scrolling; repaint then shows the no-items
     * message on the first row.
     */
    public void removeAllItems()
    {
        Items.clear();
        CheckedItems.clear();
        selectedItem = -1;
        firstVisibleItem = -1;
        this.repaint();
    }

    public void displayLabelValue(boolean disp)
    {
		isDisplayLabelValue = disp;
    }

    public int getCount()
    {
        return Items.size();
    }

    public void setSize(int w, int h)
    {
        // Like setLocation, takes effect only if called before display builds the components.
        this.width = w;
        this.height = h;
    }

    public void setLocation(int x, int y)
    {
        offx = x;
        offy = y;
    }

    public boolean display()
    {
        // Builds the components on the first call only, and the method returns true every time.
        // Rows get their text from repaint, which is not called here.
        createDisplayLabels();
        
        return true;
    }
    
    /**
     * clears the list and blanks the item labels
     */
	void clean()
	{
		try
		{
			// The highlight is removed while firstVisibleItem still points at the old page; then
			// the indexes are reset, Items is emptied and every row label blanked before repaint
			// draws the empty state.
			removeSelection(selectedItem);
            selectedItem = -1;
			firstVisibleItem = -1;
			Items.clear();
			
	        for( int j=0; j<DisplayLabels.size(); j++ )
			{
				ButtonHandler btnHandler         = (ButtonHandler) DisplayLabels.get(j);
				DButton btn = (DButton) btnHandler.getComponent();
				btn.setLabel("");
				btn.repaint();
			}


			this.repaint();		// force refresh of display (validate unused labels)
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setVisible(boolean bVisible)
	{
		// Hides or shows the navigation column and every item row; a later repaint sets row
		// visibility again from the item count.
		showNavBar(bVisible);
		for( int i=0; i<DisplayLabels.size(); i++ )
		{
			ButtonHandler      lbl = (ButtonHandler)(DisplayLabels.get(i));
			lbl.getComponent().setVisible(bVisible);
			lbl.getComponent().repaint();
		}
	}

	public void showPageIndicator(boolean b)
	{
        pageIndicatorVisible = b;
	}

	// sets up the navigation buttons, page indicator and item buttons. Returns if already exist.
	void createDisplayLabels()
	{
		try
		{
			ButtonHandler      btnHandler;

			if( btnPrev != null  )
				return;        // already created
			
			int w = width;
            // Usable height loses 45 pixels when the title bar is shown; rows are 35 high with a
            // 5-pixel gap, so 300 pixels fit 300 / 40 = 7 rows and the default 100 fits 2.
            int h = height - (titleVisible?45:0);
            // Rows take the width left of the navigation column plus a 10-pixel gap; the default
            // width 100 leaves 55.
            int label_width = w - navBtnWidth - 10;
            int label_height = 35;
            int divider = 5;

			// item height plus divider
			int num_items_fit = (h) / (label_height + divider);

			int curr_left = offx;
			int curr_top = offy;

            if( titleVisible )		// show title bar
            {
                // The title bar is a 32-pixel patterned strip, and the rows start 35 pixels below
                // its top.
                PatternHandler pat = new PatternHandler(new Rect(curr_left, curr_top, w - 2, 32), Pattern.Type.P0_1);
                this.add(pat);
                curr_top += 35;
            }

			// First Button
			btnFirst = new ButtonHandler();
            // Navigation buttons are stacked at the right edge, each 35 high with a 5-pixel gap,
            // so their tops sit 0, 40, 80 and 120 pixels below curr_top.
            btnFirst.setRect( new Rect(curr_left+w - (navBtnWidth + 2)-6, curr_top, navBtnWidth, navBtnHeight) );
            btnFirst.setActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    advance( ListCtrl.ADVANCE_FIRST );
                }
            });

			btnFirst.setComponentInfo(new ComponentInfo("", 1));
            try
            {
                // The button shape is set only when AbacusTracking.SOFTWARE_VERSION_SUPPORT is
                // above 1; any exception from it is ignored and the default shape stays.
                if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                    btnFirst.setBtnShape( Button.Shape.COL_XB_B_01B );
            }
            catch (Exception e) { }
			this.add(btnFirst);
            try
            {
                // Loads the icon from the class path root; if it cannot be loaded, the button
                // shows a text arrow instead.
                btnFirst.setImageIcon(new ImageIcon(this.getClass().getResource("/first.bmp")));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                btnFirst.setText("|<");
            }

			// Prev Button
			btnPrev = new ButtonHandler();
			btnPrev.setRect( new Rect(curr_left+w - (navBtnWidth + 2)-6, curr_top+(navBtnHeight+5), navBtnWidth, navBtnHeight) );
            // The previous and next buttons move by a whole page through ADVANCE_PREVPAGE and
            // ADVANCE_NEXTPAGE, not by one row.
            btnPrev.setActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    advance( ListCtrl.ADVANCE_PREVPAGE );
                }
            });

							btnPrev.setComponentInfo(new ComponentInfo("", 1));
            try
            {
                if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                    btnPrev.setBtnShape( Button.Shape.COL_XB_B_01B );
            }
            catch (Exception e) { }
							this.add(btnPrev);
							try
							{
                btnPrev.setImageIcon(new ImageIcon(this.getClass().getResource("/prev.bmp")));
							}
							catch (Exception e)
							{
                e.printStackTrace();
                btnPrev.setText("<<");
							}


			// Next Button
			btnNext = new ButtonHandler();
			btnNext.setRect( new Rect(curr_left+w - (navBtnWidth + 2)-6, curr_top+(navBtnHeight*2+10), navBtnWidth, navBtnHeight) );
            btnNext.setActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    advance( ListCtrl.ADVANCE_NEXTPAGE  );
                }
            });
		
			btnNext.setComponentInfo(new ComponentInfo("", 1));
            try
            {
                if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                    btnNext.setBtnShape( Button.Shape.COL_XB_B_01B );
            }
            catch (Exception e) { }
			this.add(btnNext);
			try
			{
                btnNext.setImageIcon(new ImageIcon(this.getClass().getResource("/next.bmp")));
			}
			catch (Exception e)
			{
                e.printStackTrace();
                btnNext.setText(">>");
			}

            // Last Button
			btnLast = new ButtonHandler();
			btnLast.setRect( new Rect(curr_left+w - (navBtnWidth + 2)-6, curr_top+(navBtnHeight*3+15), navBtnWidth, navBtnHeight) );
			btnLast.setActionListener(new ActionListener()
			{
                public void actionPerformed(ActionEvent evt)
                {
                    advance( ListCtrl.ADVANCE_LAST );
                }
			});

            btnLast.setComponentInfo(new ComponentInfo("", 1));
            try
            {
                if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                    btnLast.setBtnShape( Button.Shape.COL_XB_B_01B );
            }
            catch (Exception e) { }
            this.add(btnLast);
			try
			{
                btnLast.setImageIcon(new ImageIcon(this.getClass().getResource("/last.bmp")));
			}
			catch (Exception e)
			{
                e.printStackTrace();
                btnLast.setText(">|");
			}

            // page indicator
			pageIndicator = new LabelAreaHandler();

			// The handler object exists even when the indicator is disabled, but only an enabled
			// indicator gets a position and is added to the container.
			if( pageIndicatorVisible )
			{
                pageIndicator.setRect( new Rect(w - (navBtnWidth + 2), curr_top+(navBtnHeight*4+20), navBtnWidth, 60) );

                pageIndicator.setComponentInfo(new ComponentInfo("", 1));
                this.add(pageIndicator);
            }

			// toggle sort order button
			btnSortDesc = new ButtonHandler();

			// The sort button sits 5 pixels below the 60-pixel page indicator and starts with icon
			// entry 5; each press calls toggleSort.
			if( sortIndicatorVisible )
			{
                try
                {
                    if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                        btnSortDesc.setBtnShape( Button.Shape.COL_XB_B_01B );
                }
                catch (Exception e) { }
				btnSortDesc.setRect( new Rect(curr_left+w - (navBtnWidth + 2)-6, curr_top+(navBtnHeight*5+25 + (60-navBtnHeight)), navBtnWidth, navBtnHeight) );
		        btnSortDesc.setActionListener(new ActionListener()
		        {
		            public void actionPerformed(ActionEvent evt)
		            {
		        		toggleSort();
		            }
		        });
	            btnSortDesc.setComponentInfo(new ComponentInfo("", 1));
	            btnSortDesc.setFont(normalItemFont);
				this.add(btnSortDesc);
				
				try
				{
                    btnSortDesc.setImageIcon(imageIcons[5]);
				}
				catch (Exception e)
				{
                    e.printStackTrace();
				}
			}
			
			// add buttons
			for( int i=0; i < num_items_fit; i++ )
			{
				ButtonHandler lbl = new ButtonHandler();
				try
				{
                    if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                        lbl.setBtnShape( Button.Shape.COL_XB_B_01B );
				}
				catch (Exception e) { }
				lbl.setActionListener(new ActionListener()
				{
                    public void actionPerformed(ActionEvent evt)
                    {
                        DButton btn = (DButton) evt.getSource();
                        // Multi-select toggles the clicked item's checked state; single select
                        // clears the old highlight first, then stores the item's absolute index,
                        // or -1 for a row past the end, and highlights it. The listener is called
                        // in both modes.
                        if( multiSelectOK )
                        	addToSelectedList(btn);
                        else
                        {	// single select
                        	removeSelection(selectedItem);
                            selectedItem = getClickedButtonIndex(btn);
							setSelection(selectedItem);
						}

                        if( evtListener != null )
                        	evtListener.ListEvent();
                    }
				});

				lbl.setText("");
				lbl.setFont(normalItemFont);
                lbl.setRect( new Rect(curr_left, curr_top, label_width, label_height) );
				lbl.setComponentInfo(new ComponentInfo("", 1));
				this.add(lbl);
				DisplayLabels.add(lbl);

				curr_top += label_height + divider;
			}

			// Ties page jumps to the number of rows, so each jump moves one full page.
			JUMPPAGE_ITEMCOUNT = num_items_fit;

			// The label area and row color settings below need the real components, which exist
			// only after this call.
			this.create();

            if( pageIndicatorVisible )
            {
                DLabelArea dl = (DLabelArea)(pageIndicator.getComponent());
                dl.setAlignmentCenterTop();
                // Three lines hold the first shown position, " to " and the last shown position,
                // as written by setPageIndicator.
                dl.setDisplayedLines(3);
                dl.setBox(LabelArea.Box.Decoration.NONE);
                try
                {
                    dl.setBackground(ColorDef.WHITE);
                    dl.setForeground(ColorDef.GRAY1);

                    if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
                        AbacusTracking.setComponentColor(dl, Color.WHITE, Color.LIGHT_GRAY);
                }
                catch (Exception e) { }
                String[] ind = {" "," "};
                dl.addText(ind);
            }

			// set colors after create
			for( int i=0; i<DisplayLabels.size(); i++ )
			{
				btnHandler         = (ButtonHandler) DisplayLabels.get(i);
				DButton               lbl = (DButton) btnHandler.getComponent();
				try
				{
					lbl.setBackground(ColorDef.WHITE);
					lbl.setForeground(ColorDef.BLACK);
					if( AbacusTracking.SOFTWARE_VERSION_SUPPORT>1 )
						AbacusTracking.setComponentColor(lbl, new jp.co.ricoh.dsdk.panel.Color(255,0,255), Color.BLACK);
				}
				catch (Exception e) { }
			}
		}
		catch (Exception e)
		{
            // A failure while building stops here with the exception printed; components already
            // added stay, and if btnPrev was already set, later calls to display return at once.
            e.printStackTrace();
			return;
		}
	} // end-createDisplayLabels


	void toggleSort()
	{
		// Flips the flag reported by isPrintReverse and swaps the button icon between entry 6
		// (reverse) and entry 5 (normal); icon errors are printed and the flag still changes. The
		// items themselves are not reordered here.
		this.listSortReverseOrder = !(this.listSortReverseOrder);
		if( this.listSortReverseOrder )
		{
			DButton           btn = (DButton) btnSortDesc.getComponent();

			try
			{
                btn.setIcon(imageIcons[6]);
				btnSortDesc.setImageIcon(imageIcons[6]);
			}
			catch (Exception e)
			{
                e.printStackTrace();
			}

			btn.repaint();
		}
		else
		{
            DButton btn = (DButton) btnSortDesc.getComponent();

			try
			{
                btn.setIcon(imageIcons[5]);
				btnSortDesc.setImageIcon(imageIcons[5]);
			}
			catch (Exception e)
			{
                e.printStackTrace();
			}

			btn.repaint();
		}
	}

	void setPageIndicator()
	{
        // Writes the shown range as 1-based positions: with 20 items, 7 rows and firstVisibleItem
        // 5 it shows 6, " to ", 12, and with firstVisibleItem 14 the last number is capped at 20.
        if( pageIndicator!=null && pageIndicatorVisible )
        {
            DLabelArea dl = (DLabelArea)(pageIndicator.getComponent());

            dl.setText(""+(firstVisibleItem+1), 0);
            dl.setText(" to ", 1);
            if( firstVisibleItem + DisplayLabels.size() < Items.size() )
                dl.setText(""+(firstVisibleItem + DisplayLabels.size()), 2);
            else
                dl.setText(Items.size()+"", 2);
            dl.repaint();
        }
    }

	
	void addToSelectedList(DButton btn)
	{
		// Toggles the clicked item in CheckedItems, comparing by reference, and sets or clears its
		// row highlight to match; clicks on rows past the end of the list are ignored.
		boolean found = false;
		int sel = getClickedButtonIndex(btn);
		
		if( sel==-1 ) return;
		
		ListItem li =  (ListItem)(Items.get(sel));
		
		for( int i=0; i<CheckedItems.size(); i++ )
		{
			if( CheckedItems.get(i) == li )
			{
				found = true;
				break;
			}
		}
		
		if( found )
		{
			CheckedItems.remove(li);
			removeSelection(sel);
		}
		else
		{
			CheckedItems.add(li);
			setSelection(sel);
		}		
	}
	
    public void repaint()
    {
        // Picks one of three layouts: an empty list shows msgNoItems on the first row and hides
        // the rest, a list that fits starts at item 0 with navigation hidden, and a longer list
        // shows the page from firstVisibleItem with navigation shown. Any exception is printed and
        // leaves the display as far as it got.
        try
        {
        	if( firstVisibleItem==-1 )
        		firstVisibleItem = 0;
        		
			int count = Items.size();
			int displaysize = DisplayLabels.size();
			
			if( count == 0 )
			{
				DButton           btn = null;
		        for( int i=0; i<displaysize; i++ )
		        {
					ButtonHandler btnHandler         = (ButtonHandler) DisplayLabels.get(i);
					btn = (DButton) btnHandler.getComponent();
					if( i==0 )
					{
						btn.setLabel(msgNoItems);
                        btn.setIcon(null);
					}
					else
					{
						btn.setLabel("");					
                        btn.setIcon(null);
						btn.setVisible(false);
					}

                    btn.setBackground(ColorDef.WHITE);
                    btn.setForeground(ColorDef.BLACK);
                    btn.setFont(normalItemFont);
                    btn.setAttributeType( AttributeType.NONE );
                    btn.repaint();
                }
				showNavBar(false);	// hides the navigation bar
			}
			else if( displaysize >= count )
			{	// if less items than fit, no paging
				DButton           btn = null;
		        for( int i=0; i<displaysize; i++ )
		        {
					ButtonHandler btnHandler         = (ButtonHandler) DisplayLabels.get(i);
					btn = (DButton) btnHandler.getComponent();
					if( i < count )
					{
				        ListItem li = (ListItem)(Items.get(i));
				        btn.setLabel(li.getDisplayString(isDisplayLabelValue));
                        // li.icon selects the imageIcons entry; after setIconList(null) every row
                        // gets no icon.
                        btn.setIcon(imageIcons==null ? null : imageIcons[li.icon]);
						btn.setVisible(true);
					}
					else
					{
						btn.setLabel("");					
                        btn.setIcon(null);
						btn.setVisible(false);
					}
                    btn.repaint();
                }

                // A short list is always shown from the top, so a scroll position left from a
                // longer list is discarded.
                firstVisibleItem = 0;

                showNavBar(false);	// hides the navigation bar
			}
			else
			{	// more items to display than fit in displaylabel array

		        for( int i=0; i<displaysize; i++ )
		        {
					ButtonHandler btnHandler         = (ButtonHandler) DisplayLabels.get(i);
					DButton           btn = (DButton) btnHandler.getComponent();

					if( i+firstVisibleItem < count )
					{
				        ListItem li = (ListItem)(Items.get(i+firstVisibleItem));
						btn.setLabel(li.getDisplayString(isDisplayLabelValue));
                        btn.setIcon(imageIcons==null ? null : imageIcons[li.icon]);
						btn.setVisible(true);
					}
					else
					{
						btn.setLabel("");					
                        btn.setIcon(null);
						btn.setVisible(false);
					}
                    btn.repaint();
	    	    }

                showNavBar(true);	// shows the navigation bar
            }

	        // Highlights are applied again to checked or selected items near the visible page;
	        // setSelection itself ignores any item not on a shown row.
	        if( multiSelectOK )
	        {
				for( int i=0; i<CheckedItems.size(); i++ )
				{
					ListItem li =  (ListItem)(CheckedItems.get(i));
					if( li.index>=firstVisibleItem && li.index<=firstVisibleItem+displaysize )
						setSelection(li.index);
					else removeSelection(li.index);
				}
			}
			else if( selectedItem != -1 )
            {
            	if( selectedItem >= firstVisibleItem && selectedItem <= firstVisibleItem+displaysize )
					setSelection(selectedItem);
				else
					removeSelection(selectedItem);
            }

            // Runs after every layout, so an empty list gives 1 to 0, though the indicator is
            // hidden then.
            setPageIndicator();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void advance(int type)
    {
        // Computes a new top position from the step type; when the step can move (LAST always
        // counts as one), highlights at the old position are cleared, the new top is stored and
        // the list repainted. The listener is called whether or not anything moved.
        try
        {
            int ftempItem = firstVisibleItem, count;
            count = Items.size();
            
            int displaysize = DisplayLabels.size();

            boolean needrepaint = false;
            if( type == ADVANCE_FIRST )
            {
            	if( ftempItem > 0 )
            	{
		            ftempItem = 0;
		            needrepaint = true;
                }
            }
            else if( type == ADVANCE_LAST )
            {
				// Shows the final full page: 20 items with 7 rows start at 13, and a list no
				// longer than the rows starts at 0.
				if( (count - displaysize) <= 0 )
					ftempItem = 0;
			    else ftempItem = count - displaysize;
                needrepaint = true;
            }
            else if( type == ADVANCE_NEXT )
            {
                if( count-firstVisibleItem > displaysize )
			    {
                    ftempItem++;
                    needrepaint = true;
                }
            }
            else if (type == ADVANCE_PREV)
            {
                if( firstVisibleItem > 0 )
                {
                    ftempItem--;
                    needrepaint = true;
                }
            }
            else if( type == ADVANCE_NEXTPAGE )
            {
                // A page jump needs items beyond the current page; with 20 items and 7 rows the
                // top goes 0, 7, 14 and stops there, since 20 - 14 is not above 7. If the jump
                // would pass the end, the top becomes count minus JUMPPAGE_ITEMCOUNT minus 1.
                if( count-firstVisibleItem > displaysize )
                {
                    if (firstVisibleItem + JUMPPAGE_ITEMCOUNT < count)
                    {
                        ftempItem += JUMPPAGE_ITEMCOUNT;
                    }
                    else
                    {
                        ftempItem = (count-JUMPPAGE_ITEMCOUNT)-1;
                    }
                    needrepaint = true;
                }
            }
			else if (type == ADVANCE_PREVPAGE)
            {
                if( firstVisibleItem > 0 )
                {
                    // Stepping back clamps at 0: from top 3 with a 7-row jump the list returns to
                    // 0.
                    if (firstVisibleItem-JUMPPAGE_ITEMCOUNT >= 0)
                    {
                        ftempItem -= JUMPPAGE_ITEMCOUNT;
                    }
                    else ftempItem = 0;
                    needrepaint = true;
                }
            }

            if( needrepaint )
            {
	            // Highlights must be cleared while firstVisibleItem still has its old value,
	            // because removeSelection maps items to rows with it.
	            if( multiSelectOK )
			    {
					// clear highlighted items before scrolling
					for( int i=0; i<CheckedItems.size(); i++ )
					{
						ListItem li =  (ListItem)(CheckedItems.get(i));
						removeSelection(li.index);
					}
		        }
		        else removeSelection(selectedItem);

				firstVisibleItem = ftempItem;
				repaint();
            }

			if( evtListener != null )
				evtListener.ListEvent();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	// returns the index of the currently clicked button
	int getClickedButtonIndex(DButton btn)
	{
		// Maps a row button to its item: the third row (i = 2) with firstVisibleItem 7 gives item
		// 9. Returns -1 when the button is not a row or its row lies past the last item.
		int index = -1;
		
		try
		{
	        for( int i=0; i<DisplayLabels.size(); i++ )
	        {
		        ButtonHandler btnHandler = (ButtonHandler) DisplayLabels.get(i);
		        if( btn == (DButton) btnHandler.getComponent() )
		        {
		            index = i;
		            break;
		        }
	        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if( index == -1  || firstVisibleItem+index >= Items.size() )
        	return -1;
        else
        	return firstVisibleItem+index;
	}
	
    void setSelection(int item)
    {
        // Highlights the row of an absolute item index in inverted gray, only when that item is on
        // a shown row; any other index, including -1, does nothing.
        try
        {
	        int count = Items.size();
	
	        if( item < firstVisibleItem || item >= firstVisibleItem + DisplayLabels.size()   ||  item >= count )
		        return;   // not seen - only select items seen
	
	        if( (item - firstVisibleItem) < DisplayLabels.size() )
	        {
			    ButtonHandler btnHandler = (ButtonHandler) DisplayLabels.get(item - firstVisibleItem);
				DButton           btn = (DButton) btnHandler.getComponent();
				btn.setBackground(ColorDef.BLACK);
				btn.setForeground(ColorDef.WHITE);
				btn.setFont(selItemFont);

				btn.setAttributeType(AttributeType.INV_GRAY);

				btn.repaint();
	        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	void removeSelection(int item)
    {
        // Restores normal colors and font on the row showing the given absolute index; indexes off
        // the page, including -1, are ignored.
        try
        {
			if( item < firstVisibleItem || item > firstVisibleItem + DisplayLabels.size()  )
				return;     // not seen
	
			if( (item - firstVisibleItem)  < DisplayLabels.size() )
			{
				ButtonHandler btnHandler         = (ButtonHandler) DisplayLabels.get(item - firstVisibleItem);
				DButton               btn = (DButton) btnHandler.getComponent();
				btn.setBackground(ColorDef.WHITE);
				btn.setForeground(ColorDef.BLACK);
				btn.setFont(normalItemFont);

				btn.setAttributeType(AttributeType.NONE);

				btn.repaint();
			}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	public ListItem getSelectedItem()
	{
		// Returns the single-select item, or null when none is set or the index is past the end of
		// the list.
		try
		{
			if( selectedItem == -1 )		// no selection
		        return null;
		    if( Items.size() <= selectedItem )
		        return null;

		    return (ListItem)(Items.get(selectedItem));
        }
        catch (Exception e)
        {
            e.printStackTrace();
             return null;
        }
    }
    
	public boolean isPrintReverse()
	{
		return listSortReverseOrder;
	}
    
    public ArrayList getSelectedItems()
    {
        // Returns the CheckedItems list itself, so the caller sees later changes; an empty
        // selection gives null.
        return (CheckedItems.size() > 0) ? CheckedItems : null;
    }
    
    public int getSelectedCount()
    {
    	// Single-select mode counts 1 whenever selectedItem is set.
    	if( multiSelectOK )
        	return CheckedItems.size();
        else
	        return (selectedItem != -1) ? 1 : 0;
    }

	public void setSelectedItem(int index)
	{
		// Stores one less than the argument, so passing 1 selects item 0; no highlight is drawn
		// until the next repaint.
		selectedItem = index-1;
	}
	
	public String getItemData(int index)
	{
		// Takes a zero-based position; an index out of range throws from the list.
		ListItem li = (ListItem)(Items.get(index));
		return li.Data;
	}
	
	public void selectAllItems()
	{	// must allow multi-select
		// Checks every item, replacing any earlier checked set, then repaints so shown rows get
		// highlighted and notifies the listener; nothing happens in single-select mode.
		if( !multiSelectOK ) return;
		
		//	remove old list
		CheckedItems.clear();
		
		for( int i=0; i<Items.size(); i++ )
		{
			CheckedItems.add( Items.get(i) );
		}
		this.repaint();
		
		if( evtListener != null )
			evtListener.ListEvent();
	}
	
	public void unSelectAllItems()
	{	// must allow multi-select
		if( !multiSelectOK ) return;
		
		// Highlights are cleared before CheckedItems is emptied; removeSelection skips items off
		// the current page.
		for( int i=0; i<this.getCount(); i++ )
		{
			removeSelection(i);
		}
		
		CheckedItems.clear();
		
		this.repaint();
		
		if( evtListener != null )
			evtListener.ListEvent();
	}
	
	// display icons to the left of each label item, in same order as icon array
	public void setIconList(String[] icons)		// user sets before display
	{
		// Null turns icons off entirely, while an empty array keeps the current icons.
		if( icons==null )
		{
			imageIcons = null;
			return;
		}
	
		if( icons.length<=0 ) return;
		
		imageIcons = new ImageIcon[icons.length];

		for( int i=0; i<imageIcons.length; i++ )
        {
            try
            {
                // Paths are class path resources; an entry that fails to load stays null, and its
                // items show no icon.
                imageIcons[i] = new ImageIcon(this.getClass().getResource(icons[i]));
            } catch (Exception e) { }
        }
	}

} // end ListCtrl
