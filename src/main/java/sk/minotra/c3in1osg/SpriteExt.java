/*
 * Wraps one MIDP Sprite cut from an image strip or grid and paints chosen frames at given or
 * stored positions. The same Sprite is reused for every draw, so each paint call sets frame and
 * position first. LongSprite and Layer tile frames into a row or a block of rows, using separate
 * frames for the start, middle and end pieces. paintAnimation plays the frames over many calls,
 * once initAnimation has armed it.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteExt {

    public final int SPRITE_FIRST = 0;
    public final int SPRITE_SECOND = 1;
    public final int SPRITE_THIRD = 2;
    public final int SPRITE_FOURTH = 3;
    public final int SPRITE_FIFTH = 4;
    public final int SPRITE_SIXTH = 5;
    public final int SPRITE_SEVENTH = 6;
    public final int SPRITE_EIGTH = 7;
    public final int SPRITE_NINTH = 8;
    public final int SPRITE_TENTH = 9;

    /**
     * Stays null if the image failed to load, and deInit sets it to null again; every method that
     * draws or measures needs it non-null.
     */
    private Sprite sprMy;
    /**
     * Frame being shown by paintAnimation.
     */
    private int iActualFrame=0;
    /**
     * Index of the last frame, which is the frame count minus one.
     */
    private int iFrames;
    /**
     * Ticks (paintAnimation calls) counted in the current pass.
     */
    private int iCounter=0;
    /**
     * Ticks each frame stays on screen.
     */
    private int iStep;
    /**
     * Completed passes of the animation.
     */
    private int iInner;
    private boolean bInitAnimation=false;
    private int xIn, yIn;

    SpriteExt(String fileName, int iCount) {

        // For example, iCount 4 gives frames 0..3 and iFrames 3.
        iFrames = iCount - 1;
        iCounter = 0;
        try {
            Image itmp = Image.createImage(fileName);
            // Frame width is the image width over the frame count, so a 128-pixel strip with 4
            // frames gives 32-pixel frames; any remainder is dropped by integer division.
            sprMy = new Sprite(itmp, itmp.getWidth() / iCount,
                    itmp.getHeight());
            System.gc();
        } catch (Exception e) {
            X.game.trace("Error load image : " + e);
        }
    }

    /**
     * Grid sheet: the width is divided by iRow and the height by iCol, giving iRow * iCol frames
     * for paintAnimation.
     */
    SpriteExt(String fileName, int iRow, int iCol) {

        iFrames = iRow * iCol - 1;
        iCounter = 0;
        try {
            Image itmp = Image.createImage(fileName);
            sprMy = new Sprite(itmp, itmp.getWidth() / iRow,
                    itmp.getHeight() / iCol);
            System.gc();
        } catch (Exception e) {
            X.game.trace("Error load image : " + e);
        }
    }

    public void finalize() {
        if (sprMy != null) {
            sprMy = null;
        }
    }

    public int getHeight() {
        return sprMy.getHeight();
    }

    public int getWidth() {
        return sprMy.getWidth();
    }

    /**
     * Count frames are drawn side by side: StartLayer first, StartLayer + 2 last, StartLayer + 1
     * between. For Count 4 that is S, S+1, S+1, S+2; for Count 1 only S.
     */
    public void LongSprite(Graphics g, int x, int y, int Count, int StartLayer) {
        for (int j = 0; j < Count; j++) {
            if (j == 0) {
                paint(g, StartLayer, x, y);
            } else {
                if (j == Count - 1) {
                    paint(g, StartLayer + 2, x, y);
                } else {
                    paint(g, StartLayer + 1, x, y);
                }
            }
            x += sprMy.getWidth();
        }
    }
     public void paint(Graphics g, int iFrame, int x, int y) {
        sprMy.setFrame(iFrame);
        sprMy.setPosition(x, y);
        sprMy.paint(g);
    }
     /**
      * Draws at the position stored by setXY.
      */
     public void paint(Graphics g, int iFrame) {
        sprMy.setFrame(iFrame);
        sprMy.setPosition(xIn, yIn);
        sprMy.paint(g);
    }
    public void setXY(int x, int y) {
        xIn = x;
        yIn = y;
    }

    /**
     * Draws each frame of the sequence once, left to right, one frame width apart.
     */
    public void FullSprite(Graphics g, int x, int y) {
        for (int i = 0; i < sprMy.getFrameSequenceLength(); i++) {
            paint(g, i, x, y);
            x += sprMy.getWidth();
        }
    }

    /**
     * Stacks iColumn rows of iRows tiles: the top row uses frames 0 to 2, middle rows 3 to 5 and
     * the bottom row 6 to 8, so the sheet needs at least nine frames.
     */
    public void Layer(Graphics g, int x, int y, int iRows, int iColumn) {
        for (int i = 0; i < iColumn; i++) {
            if (i == 0) {
                LongSprite(g, x, y, iRows, 0);
            } else {
                if (i == iColumn - 1) {
                    LongSprite(g, x, y, iRows, 6);
                } else {
                    LongSprite(g, x, y, iRows, 3);
                }
            }
            y += sprMy.getHeight();
        }
    }

    public void deInit() {
        sprMy = null;
        System.gc();
    }

    public void paintRotate(Graphics g, int iFrame, int x, int y, int iRotation){
        sprMy.setFrame(iFrame);
        sprMy.setTransform(iRotation);
        sprMy.setPosition(x, y);
        sprMy.paint(g);
        // Resets the transform so later paint calls draw unrotated frames.
        sprMy.setTransform(Sprite.TRANS_NONE);
    }

    public int getFrameSequenceLength(){
        return sprMy.getFrameSequenceLength();
    }

    /**
     * paintAnimation draws nothing until this is called; it restarts the tick and pass counts.
     */
    public void initAnimation(){
        System.out.println("init animation");
        bInitAnimation = true;
        iCounter = 0;
        iInner = 0;

    }

    /**
     * Each call is one tick. Example with iFrames 3 and iTime 30: iStep is 10, frames 0 to 3 show
     * for 10 ticks each, and on tick 41 the frame is past the end, so a new pass starts at frame
     * 0. iTime must be at least iFrames and the sheet must have two or more frames, or iStep or
     * its divisor is zero.
     */
    public void paintAnimation(Graphics g, int x, int y, int iTime, boolean bInc, int iCount){

        if(bInitAnimation){
            if(iCounter == 0){
                iStep = iTime / iFrames;
                if(bInc)
                    iActualFrame = 0;
                else
                    iActualFrame = iFrames;
            }
             // The frame has run past the end (iFrames+1 forward, -1 backward), so one pass is
             // done. The frame goes back to the start and the counter to its value after the
             // first call, so the next pass runs as the first, and after iCount passes the
             // animation stops.
             if(bInc && (iActualFrame == iFrames + 1) ||
                  (bInc == false && iActualFrame == -1)){
                iActualFrame = bInc ? 0 : iFrames;
                iCounter = 1;
                iInner++;
                if(iInner == iCount){
                    bInitAnimation = false;
                }
            }else
               iCounter++;

            // On the tick that finishes the last pass nothing is drawn.
            if(iInner < iCount)
                paint(g, iActualFrame, x, y);

            // inkrementuj

            if(iCounter%iStep == 0){
                 if(bInc)
                    iActualFrame++;
                else
                    iActualFrame--;
            }

        }

    }
}
