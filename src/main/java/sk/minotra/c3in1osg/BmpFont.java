/*
 * Draws and measures text with a bitmap font whose glyphs sit side by side in one image strip.
 * Three parallel arrays give each glyph's code, x position in the strip and width. The constructor
 * keeps the caller's arrays by reference. Unless fast numeric mode is chosen, it sorts the codes
 * in place and reorders positions and widths to match, so lookups can use BinarySearchA.
 * GetTextWidth and DrawText walk a string the same way: they skip a backslash and its next
 * character, ignore unsupported characters, and advance by each glyph's width plus iHSpacing.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BmpFont {

    /**
     * Escape marker: when measuring or drawing, this character and the one after it are consumed
     * without adding width or being drawn.
     */
    static private final char     KChrFormat      = '\\';

    /**
     * Strip holding every glyph side by side; a glyph is cut out using its entries in iSupCharXPos
     * and iSupCharWidth.
     */
    public        Image           iImg;
    private       int             iHeight;
    private       int             iHSpacing;  //separating space between characters
    /**
     * The three arrays below are parallel: entry i of each describes the same glyph, and after the
     * normal-mode constructor they are ordered by ascending code.
     */
    private       short[]         iSupChar;                            //Zoznam vsetkych podporovanych znakov
    private       short[]         iSupCharXPos;                         //Zoznam pozicii znakov na obrazku
    private       byte[]          iSupCharWidth;                    //Zoznam sirok podporovanych znakov
    
    private       int             iMaxTxtChrWidth;                   //specifies max width of non-digit characters
    /**
     * Widest digit in normal mode; in fast numeric mode, the widest glyph of the whole table.
     */
    private       int             iMaxNumChrWidth;

    // Selection sort; optionally returns the permutation applied to the array.
    public static final short[] SortArray (short[] aArray, boolean aCreateIndexTable) {
        int i, j, minIdx;
        short[] indexTable = null;
        short tmp;

        // The index table starts as the identity 0..n-1 and receives the same swaps as the data,
        // so afterwards indexTable[k] is the original position of the value now at k.
        if (aCreateIndexTable) {
            indexTable = new short[aArray.length];
            
            for (i = aArray.length; i != 0; i--)
                indexTable[i-1] = (short)(i-1);
        }

        // Each pass swaps the smallest remaining value into place. Example: [30,10,20] becomes
        // [10,30,20] with table [1,0,2], then [10,20,30] with table [1,2,0]. Values compare as
        // signed shorts, so codes from 0x8000 up would sort first. BinarySearchA compares the same
        // way, so lookups stay consistent. An empty or one-element array needs no pass.
        for (i = 0; i < aArray.length - 1; i++) {
            minIdx = i;
            for (j = i + 1; j < aArray.length; j++) {
                if (aArray[j] < aArray[minIdx]) {
                    minIdx = j;
                }
            }
            tmp = aArray[minIdx];
            aArray[minIdx] = aArray[i];
            aArray[i] = tmp;

            //sort index array
            if (indexTable != null) {
                tmp = indexTable[minIdx];
                indexTable[minIdx] = indexTable[i];
                indexTable[i] = tmp;
            }
        }
        
        // Null when no table was requested; the array itself is always sorted in place.
        return indexTable;
    }

    /**
     * The position and width arrays must be at least as long as aSupChar, or the copies below
     * throw.
     */
    public BmpFont(Image aImg, short[] aSupChar, short[] aSupCharXPos, byte[] aSupCharWidth, int aHSpacing, boolean aFastNumFont)
    {
        System.out.println("BmpFont(Image aImg, short[] aSupChar, short[] aSupCharXPos, byte[] aSupCharWidth, int aHSpacing, boolean aFastNumFont)");
        iImg         = aImg;
        // Glyph height is the whole image height, so every glyph is cut from row 0 to the bottom
        // of the strip.
        iHeight      = aImg.getHeight();
        iHSpacing    = aHSpacing;
        iSupChar     = aSupChar;
        iSupCharXPos = aSupCharXPos;
        iSupCharWidth = aSupCharWidth;

        iMaxTxtChrWidth = 0;
        iMaxNumChrWidth = 0;

        if (!aFastNumFont) {
            // pre BinarySearch sa treba nasortovat podla iSupChar.
            short[] indexTable = BmpFont.SortArray(aSupChar, true);
            int i;
            short[] tmpXPos = new short[indexTable.length];
            byte[]  tmpWidth = new byte[indexTable.length];

            // Snapshot first, because iSupCharXPos and iSupCharWidth are the very arrays the loop
            // below overwrites; reading them directly would pick up entries already moved.
            System.arraycopy(aSupCharXPos,  0, tmpXPos,    0, indexTable.length);
            System.arraycopy(aSupCharWidth, 0, tmpWidth,   0, indexTable.length);

            // Gather step: new slot k takes old entry indexTable[k]. With table [1,2,0], slot 0
            // gets old entry 1, slot 1 old entry 2, slot 2 old entry 0.
            for (i = indexTable.length; i != 0; i--) {
                iSupCharXPos[i-1] = tmpXPos[indexTable[i-1]];
                iSupCharWidth[i-1] = tmpWidth[indexTable[i-1]];
            }

            tmpWidth = null;
            tmpXPos = null;
            indexTable = null;

            // digits go to iMaxNumChrWidth, all other characters to iMaxTxtChrWidth
            for (i = iSupChar.length; i != 0; i--) {
                if (((iSupChar[i-1] >= '0') && (iSupChar[i-1] <= '9'))) {
                    if (iSupCharWidth[i-1] > iMaxNumChrWidth) {
                        iMaxNumChrWidth = iSupCharWidth[i-1];
                    }
                } else if (iSupCharWidth[i-1] > iMaxTxtChrWidth) {
                    iMaxTxtChrWidth = iSupCharWidth[i-1];
                }
            }
            // Normal mode ends here; the loop below runs only for aFastNumFont.
            return;
        }
        // fast numeric font: widest of all characters
        for (int i = iSupCharWidth.length; i != 0; i--) {
            if (iSupCharWidth[i-1] > iMaxNumChrWidth) {
                iMaxNumChrWidth = iSupCharWidth[i-1];
            }
        }
    }

    // Binary search over a sorted array; returns -(insertion point + 1) if not found.
    private static final int BinarySearchA(short[] aArray, short aKey)
    {
       // Example with [10,20,30] and key 25: mid 1 gives 20, so low becomes 2; mid 2 gives 30, so
       // high becomes 1; the loop ends and -(2+1) = -3 is returned. An empty array returns -1.
       int low = 0;
       int high = aArray.length - 1;

       while (low <= high)
       {
          // Unsigned shift halves the sum without going negative if the addition overflows int.
          int mid = (low + high) >>> 1;
          short midVal = aArray[mid];

          if (midVal < aKey)
              low = mid + 1;
          else if (midVal > aKey)
              high = mid - 1;
          else
              return mid; // key found
       }
       return -(low + 1);  // key not found.
    }

    public final int GetCharWidth(char aChar)
    {
        // A negative search result means the character is unsupported, which yields width 0.
        int i = BinarySearchA(iSupChar, (short)aChar);

        return ((i >= 0) ? iSupCharWidth[i] : 0);
    }

    public final int GetTextWidth(String aText) {
        return GetTextWidth(aText, 0, aText.length());
    }

    /**
     * Each supported glyph adds its width plus iHSpacing, and the final subtraction drops the
     * spacing after the last glyph. For example, widths 5 and 7 with spacing 1 give 6 + 8 - 1 =
     * 13. A string with no supported glyphs gives -iHSpacing.
     */
    private final int GetTextWidth(String aText, int aFrom, int aLen) {
        int txtWidth = 0;
        int chrId;
        short chr;

        while (aLen-- > 0) {
            chr = (short)aText.charAt(aFrom++);
            if (chr == KChrFormat) {
                // The following character is skipped too; if the backslash is last, aLen goes
                // negative and the loop stops without reading past the end.
                ++aFrom;
                --aLen;
            } else {
                if ((chrId = BinarySearchA(iSupChar, chr)) >= 0) {
                    txtWidth += iSupCharWidth[chrId] + iHSpacing;
                }
            }
        }
        return txtWidth - iHSpacing;
    }

    public final int DrawText(Graphics aG, int aX, int aY, String aText)
    {
        return DrawText(aG, aX, aY, aText, 0, aText.length());
    }

    public final int DrawCenteredText(Graphics aG, int w, int aY, String aText)
    {
        // Centres horizontally in 0..w and treats aY as the vertical middle: w 176, text width 40,
        // height 12 and aY 100 draw from x 68, y 94.
        return DrawText(aG, (w - GetTextWidth(aText)) >> 1, aY - (iHeight >> 1), aText, 0, aText.length());
    }

    public final int getHeight()
    {
        return iHeight;
    }

    private static final void BitBlt(Image aSrc, Graphics aDes, int aSrcX, int aSrcY, int aSrcW, int aSrcH, int aDesX, int aDesY)
    {
        // clipRect intersects the current clip with the glyph box, and the whole strip is drawn
        // shifted so column aSrcX lands on aDesX, leaving only that glyph visible; the clip stays
        // narrowed, so the caller must restore it.
        aDes.clipRect(aDesX, aDesY, aSrcW, aSrcH);
        aDes.drawImage(aSrc, aDesX - aSrcX, aDesY - aSrcY, Graphics.LEFT | Graphics.TOP);
    }

    public final int DrawText(Graphics aG, int aX, int aY, String aText, int aFrom, int aLen)
    {
        // Saved because every BitBlt narrows the clip.
        int originalClipY = aG.getClipY(), originalClipHeight = aG.getClipHeight();
        int originalClipX = aG.getClipX(), originalClipWidth = aG.getClipWidth();

        int chrId, chrWidth;
        // Holds the pen x position, starting at aX, so the result is an x coordinate rather than a
        // width: from aX 10 with widths 5 and 7 and spacing 1 it returns 10 + 6 + 8 = 24, one
        // spacing past the last glyph.
        int txtWidth = aX;
        short chr;
        
        while (aLen-- > 0) {
            chr = (short)aText.charAt(aFrom++);
            if (chr == KChrFormat) {
                ++aFrom;
                --aLen;
            } else {
                if ((chrId=BinarySearchA(iSupChar, chr)) >= 0) {
                    chrWidth = iSupCharWidth[chrId];
                    // A space advances the pen without drawing.
                    if (chr != ' ')
                        BitBlt(iImg, aG, iSupCharXPos[chrId], 0, chrWidth, iHeight, txtWidth, aY);
                    txtWidth += chrWidth + iHSpacing;
                }
            }
            // Restored after every character, skipped and unsupported ones included, so each
            // glyph's clip starts from the caller's clip.
            aG.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
        }
        return txtWidth;
    }
}
