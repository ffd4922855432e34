/*
 * Static single-letter picker for typing a name. paint draws the name centred, a blinking
 * underscore and the candidate letter after it. moveLeft and moveRight cycle the candidate through
 * A..Z with wrap-around. CharPositionUp and CharPositionDown keep a letter count between 0 and 4.
 * All state is static, so there is one picker at a time, and initVkey must run before paint to set
 * the font.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Graphics;

public class VKey {

    public static char[] chars = {'A', 'B', 'C', 'D', 'E', 'F', 'G',
                            'H', 'I', 'J', 'K', 'L', 'M', 'N',
                            'O', 'P', 'Q', 'R', 'S', 'T', 'U',
                            'V', 'W', 'X', 'Y', 'Z' };
    /**
     * Index into chars of the candidate letter.
     */
    static private int actualChar = 0;
    static private int ixPos;
    static private int iyPos;
    static private BmpFont bmpFont;
    static private int iCharPos;
    /**
     * Blink timer, counting from 0 to 10 and back to 0.
     */
    public static int iCounter;
    public static char cLast;

    public static StringBuffer sb = new StringBuffer();

    /**
     * A non-empty buffer loses its last character, which becomes the picked letter. iCharPos counts
     * the letters left. A character outside A..Z leaves the previous letter selected.
     */
    public static void initVkey(BmpFont bFont, int x, int y, StringBuffer strBuf){
    
        bmpFont = bFont;
        ixPos = x;
        iyPos = y;
        System.out.println("String:"+ strBuf.toString());
        iCharPos = strBuf.length();
        if(iCharPos != 0)
        {                    
            System.out.println("Length:"+iCharPos);
            cLast = strBuf.charAt(iCharPos - 1);
            System.out.println("Char:"+cLast);
            strBuf.deleteCharAt(--iCharPos);
            System.out.println("deletechar");

            for(int i =0; i< chars.length; i++){
                if(cLast == chars[i]){
                    actualChar = i;                    
                }
            }
            System.out.println("actual char:"+actualChar);
        }else{
            actualChar = 0;
        }
        
    }

    /**
     * Refuses once four or more letters are counted.
     */
    public static boolean CharPositionUp(){
        if(iCharPos >=  4){
            return false;
        }else{
            iCharPos++;
            return true;
        }
    }

    public static boolean CharPositionDown(){
         if(iCharPos == 0){
            return false;
        }else{
            iCharPos--;
            return true;
        }
    }
    public static int getCharPosition(){
        return iCharPos;
    }

    public static String getString(){
        sb.setLength(0);
        sb.append(chars[actualChar]);
        return sb.toString();
        
    }

    public static void paint(Graphics g, StringBuffer MyName){

        // Centres the name: half of the screen width minus the text width.
        ixPos = (Defines.WIDTH - bmpFont.GetTextWidth(MyName.toString()))>>1;

        bmpFont.DrawText(g, ixPos ,
                iyPos, MyName.toString());
        // blinking cursor
        if(iCounter >=5){
            bmpFont.DrawText(g,
                    ixPos+bmpFont.GetTextWidth(MyName.toString()),
                    iyPos, "_");
        }
        // The candidate letter is drawn at the cursor position, right after the name.
        bmpFont.DrawText(g,
                ixPos+bmpFont.GetTextWidth(MyName.toString()) ,
                iyPos, chars[actualChar] + "");
        if(iCounter == 10){
            iCounter = 0;
        }else{
            iCounter++;
        }
    }
    /**
     * Steps forward through A..Z, wrapping from Z back to A.
     */
    public static void moveLeft(){
        if(actualChar < chars.length-1)
            actualChar++;
        else
            actualChar =0;
    }
    public static void moveRight(){
        if(actualChar > 0)
            actualChar--;
        else
            actualChar = chars.length-1;

    }
    
}
