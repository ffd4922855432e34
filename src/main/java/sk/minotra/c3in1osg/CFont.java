package sk.minotra.c3in1osg;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps text into lines that fit a width and draws them one under another. Lines are measured and
 * drawn with the BmpFont given to setFont, or with the system font when there is none.
 */
public class CFont {

    /**
     * false draws each line from x, true centres it in the width.
     */
    public boolean bCentering = false;
    public int iLineSpacing = 2;
    private Font font;
    private BmpFont bmpFont;

    public void reset() {
        font = null;
        bmpFont = null;
    }

    public void setFont(Font font, BmpFont bmpFont) {
        this.font = font;
        this.bmpFont = bmpFont;
    }

    private int textWidth(String s) {
        return bmpFont != null ? bmpFont.GetTextWidth(s) : font.stringWidth(s);
    }

    /**
     * Splits at '\n' and wraps at spaces; a word wider than the width stands on a line of its own.
     * Two empty lines close the list: callers scroll over all lines but the last one or two, so
     * the last line of text still reaches the bottom of their panel.
     */
    public Vector preprocessText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        for (int end = text.indexOf('\n'); ; end = text.indexOf('\n', start)) {
            String line = "";
            String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
            int wordStart = 0;
            while (wordStart <= paragraph.length()) {
                int wordEnd = paragraph.indexOf(' ', wordStart);
                if (wordEnd < 0) {
                    wordEnd = paragraph.length();
                }
                String word = paragraph.substring(wordStart, wordEnd);
                wordStart = wordEnd + 1;
                if (word.length() == 0) {
                    continue;
                }
                if (line.length() == 0 || textWidth(line + " " + word) <= width) {
                    line = line.length() == 0 ? word : line + " " + word;
                } else {
                    lines.addElement(line);
                    line = word;
                }
            }
            lines.addElement(line);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        lines.addElement("");
        lines.addElement("");
        return lines;
    }

    /**
     * Draws line k from the first one at y + k * (font height + iLineSpacing); what falls outside
     * the caller's clip is not drawn.
     */
    public void drawLineSeparatedText(Vector lines, int first, int x, int y, int w, int h, Graphics g) {
        int lineH = bmpFont != null ? bmpFont.getHeight() : font.getHeight();
        for (int k = first; k < lines.size(); k++) {
            int yLine = y + (k - first) * (lineH + iLineSpacing);
            if (yLine + lineH < g.getClipY() || yLine > g.getClipY() + g.getClipHeight()) {
                continue;
            }
            String line = (String) lines.elementAt(k);
            int xLine = bCentering ? x + ((w - textWidth(line)) >> 1) : x;
            if (bmpFont != null) {
                bmpFont.DrawText(g, xLine, yLine, line);
            } else {
                g.setFont(font);
                g.drawString(line, xLine, yLine, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
