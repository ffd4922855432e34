package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Font;

/**
 * CFont that measures and draws with the system font alone.
 */
public class CFont2 extends CFont {

    public void setFont(Font font) {
        setFont(font, null);
    }
}
