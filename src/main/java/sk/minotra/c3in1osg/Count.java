/*
 * Layout arithmetic for spreading equal-sized items across a span: the room left after the items
 * is split into gaps. Item sizes come from a Sprite, SpriteExt, Image or BmpFont, or are passed
 * directly, and every overload funnels into offsetValue. The short forms measure against the whole
 * screen through Defines.WIDTH or Defines.HEIGHT, which must be set before use. The class holds no
 * state.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Count {

    public Count()
    {

    }

    public int middleValue(int x, int y)
    {
        // Arithmetic shift rounds down: (3 + 4) >> 1 is 3 and (-3) >> 1 is -2.
        return (x + y) >> 1;
    }

    /**
     * Computes (x1 - x2 - size * count) / iOffsetCount. For example, span 176 to 0 with two items
     * of 40 and three gaps gives (176 - 80) / 3 = 32. For two gaps the shift rounds negative
     * results down, where division would round toward zero (-5 gives -3, not -2). Zero gaps throws
     * ArithmeticException, and items larger than the span give a negative gap.
     */
    public int offsetValue(int x1, int x2, int iObject, int iObjectCount, int iOffsetCount)
    {
        return (iOffsetCount == 2) ? (((x1 - x2) - (iObject * iObjectCount)) >> 1)
                : (((x1 - x2) - (iObject * iObjectCount)) / iOffsetCount);
    }

    public int offsetWidth(int x1, int x2, Sprite iObject, int iObjectCount, int iOffsetCount)
    {
        return offsetValue(x1, x2, iObject.getWidth(), iObjectCount, iOffsetCount);
    }

    public int offsetWidth(int x1, int x2, SpriteExt iObject, int iObjectCount, int iOffsetCount)
    {
        return offsetValue(x1, x2, iObject.getWidth(), iObjectCount, iOffsetCount);
    }

    public int offsetHeight(int x1, int x2, Sprite iObject, int iObjectCount, int iOffsetCount)
    {
        return offsetValue(x1, x2, iObject.getHeight(), iObjectCount, iOffsetCount);
    }

    public int offsetHeight(int x1, int x2, SpriteExt iObject, int iObjectCount, int iOffsetCount)
    {
        return offsetValue(x1, x2, iObject.getHeight(), iObjectCount, iOffsetCount);
    }

    public int offsetHeight(int x1, int x2, Image iObject, int iObjectCount, int iOffsetCount)
    {
        return offsetValue(x1, x2, iObject.getHeight(), iObjectCount, iOffsetCount);
    }

    public int offsetWidth(Sprite spr, int iCount, int iOffsetCount) {
        return offsetValue(Defines.WIDTH, 0, spr.getWidth(), iCount, iOffsetCount);
    }

    public int offsetWidth(SpriteExt sprExt, int iCount, int iOffsetCount) {
        return offsetValue(Defines.WIDTH, 0, sprExt.getWidth(), iCount, iOffsetCount);
    }

    public int offsetWidth(Image Object, int iCount, int iOffsetCount) {
        return offsetValue(Defines.WIDTH, 0, Object.getWidth(), iCount, iOffsetCount);
    }

    /**
     * The text counts as a single item of its measured width.
     */
    public int offsetWidth(BmpFont Object, String aText, int iOffsetCount) {
        return offsetValue(Defines.WIDTH, 0, Object.GetTextWidth(aText), 1, iOffsetCount);
    }

    public int offsetWidth(int iObjectW, int iCount, int iOffsetCount) {
        return offsetValue(Defines.WIDTH, 0, iObjectW, iCount, iOffsetCount);
    }

    public int offsetHeight(int iObjectH, int iCount, int iOffsetCount) {
        return offsetValue(Defines.HEIGHT, 0, iObjectH, iCount, iOffsetCount);
    }
    
    public int offsetHeight(Sprite Object, int iCount, int iOffsetCount) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iCount, iOffsetCount);
    }
    
    public int offsetHeight(SpriteExt Object, int iCount, int iOffsetCount) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iCount, iOffsetCount);
    }
    
    public int offsetHeight(Image Object, int iCount, int iOffsetCount) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iCount, iOffsetCount);
    }
    
    public int offsetHeight(BmpFont Object, int iCount, int iOffsetCount) {
        // iCount rows of the font's height are laid out.
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iCount, iOffsetCount);
    }
}
