/*
 * Builds a dialog with a small logo at the top left, a centred title bar beside it and a thin
 * separator line near the bottom. initialize lays these out from the current size, so it must run
 * after the dialog is sized. setTitle has an effect only after initialize.
 */
import jp.co.ricoh.dsdk.panel.Color;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Dialog;
import jp.co.ricoh.dsdk.panel.Font;
import jp.co.ricoh.dsdk.panel.Frame;
import jp.co.ricoh.dsdk.panel.HorizontalAlignment;
import jp.co.ricoh.dsdk.panel.ImageIcon;
import jp.co.ricoh.dsdk.panel.Label;
import jp.co.ricoh.dsdk.panel.Pattern;

public class DialogEx extends Dialog {

  Label lblTitle;
  ImageIcon backgroundImage = null;

  public DialogEx(Frame win, boolean modal) {
    super(win, modal);

  }

  public void initialize() {

    try {
      backgroundImage =
          new ImageIcon(getClass().getResource("/smalllogo.bmp"));
      backgroundImage.paintIcon(this, 1, 1);
    } catch (Exception e) {
      e.printStackTrace();
    }

    lblTitle = new Label();
    lblTitle.setText("");
    lblTitle.setFont(Font.F16);
    lblTitle.setLocation(33, 1);
    // The label starts just right of the logo and ends one pixel short of the right edge; a
    // 400-wide dialog gives width 366.
    lblTitle.setSize(this.getWidth() - 34, 32);
    try {
      lblTitle.setHorizontalAlignment(HorizontalAlignment.CENTER);
      lblTitle.setBackground(ColorDef.BLUE2);
      lblTitle.setForeground(ColorDef.WHITE);

      // Newer software levels override the colours through AbacusTracking; any styling error is
      // ignored.
      if (AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1) {
        AbacusTracking.setComponentColor(lblTitle, Color.decode("0x336699"),
            Color.WHITE);
      }
    } catch (Exception e) {
    }

    this.add(lblTitle);

    this.add(new Pattern(5, this.getHeight() - 42,
        this.getWidth() - 10, 2, Pattern.Type.P0_1));

  }

  public void setTitle(String title) {
    if (lblTitle != null) {
      lblTitle.setText(title);
      lblTitle.repaint();

    }
  }

  /**
   * Clearing the references after super.dispose turns a later setTitle into a no-op.
   */
  public void dispose() {
    super.dispose();
    if (backgroundImage != null)
      backgroundImage.removeIcon(this);
    backgroundImage = null;

    lblTitle = null;
  }

}
