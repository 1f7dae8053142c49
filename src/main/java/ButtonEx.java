/*
 * Gives panel buttons a common look: white background, black text, font F12 and winking. When
 * SOFTWARE_VERSION_SUPPORT is above 1, the button also gets a shape and a colour pair. setEnabled
 * reapplies the matching colours each time the enabled state changes.
 */
import jp.co.ricoh.dsdk.panel.AttributeType;
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Color;
import jp.co.ricoh.dsdk.panel.ColorDef;
import jp.co.ricoh.dsdk.panel.Font;

public class ButtonEx extends Button
    {
    public ButtonEx(String txt)
        {
        super(txt);
        this.setFont(Font.F12);
        this.setWink(true);
        this.setBackground(ColorDef.WHITE);
        this.setForeground(ColorDef.BLACK);
        // Any exception from the shape or colour calls is swallowed, leaving the base
        // white-and-black style in place.
        try
            {
            if(AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)
            {
                this.setShape(Button.Shape.COL_XB_B_01B);
                AbacusTracking.setComponentColor(this, new Color(255, 0, 255), Color.BLACK);
            }
            }
        catch(Exception e)
            {
            
            }
        }
        /**
         * Enabled buttons get no attribute and black text; disabled ones get the gray attribute
         * and GRAY1 text. On versions above 1, the second colour becomes light gray instead of
         * black. The button is repainted afterwards.
         */
        public void setEnabled(boolean b)
            {
            super.setEnabled(b);
            if(b)
                {
                    this.setAttributeType(AttributeType.NONE);
                    this.setForeground(ColorDef.BLACK);
                if(AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)
                    {
                    AbacusTracking.setComponentColor(this, new Color(255, 0, 255), Color.BLACK);
                    }
                }
            else
                {
                    this.setAttributeType(AttributeType.GRAY);
                    this.setForeground(ColorDef.GRAY1);
if(AbacusTracking.SOFTWARE_VERSION_SUPPORT > 1)
{
                AbacusTracking.setComponentColor(this, new Color(255, 0, 255), Color.LIGHT_GRAY);
}
                }
            this.repaint();
            }
    }
