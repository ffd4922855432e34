/*
 * Runs the shell screens around three mini-games: a timed logo, a sound prompt, the main menu, a
 * game-picker carousel, instruction and score tables, name entry, an about box and a quit prompt.
 * The field mode selects the screen, and paint and run dispatch on it each frame. keyPressed_Game,
 * key5, keyLeft, keyRight and the pointer methods move between screens by calling the next
 * screen's init method and usually the previous screen's final method. Init methods load images
 * and compute layout into fields that several screens share, while the game objects on X.game are
 * created, saved and released here through cSaveLoad.
 */
package sk.minotra.c3in1osg;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class c3in1
{
    /**
     * Title and version lines that initAbout centres and paintAbout draws inside the about box's
     * small table.
     */
    String sGame = "3IN1 OLD SCHOOL";
    String sVersion = "GAMES, 1.0.0";
    /**
     * Starts on the logo screen; runLogo after its countdown, or key5 at once, moves it to the
     * music prompt.
     */
    public int mode = Defines.MODE_3IN1_LOGO;
    
    /**
     * Turned on by the first touch on the music prompt and never turned off; once set, paintMenu
     * stops drawing the bouncing hand, and keyLeft leaving the about box no longer moves the hand
     * onto the about button.
     */
    public boolean bTouchpad = false;

    /**
     * Number of run() ticks the logo stays up before runLogo switches to the music prompt.
     */
    public int LOGO = 50;
    /**
     * Last pointer y seen on the score or info table; pointerDragged takes the step from it to the
     * new y as the scroll amount.
     */
    public static int moveTableY = 0;
    /**
     * Scroll speed in pixels per tick for the lower table: positive moves the text down, negative
     * moves it up, and runInstruction brings it toward zero by tableAccDec each tick.
     */
    public static int moveTableAcc = 0;
    public static int tableAccDec = 2;
    /**
     * Vertical offset added to the table text, kept by runInstruction and pointerReleased between
     * -(cFontH - instructionH) and 0.
     */
    public int tableMove = 0;
    /**
     * False while a finger rests on the table; runInstruction applies momentum only when it is
     * true, so dragging and momentum never both move the text.
     */
    public static boolean instructionReleased = true;
    /**
     * Extra pixels on every side of each small arrow that still count as a tap on it.
     */
    public int ARROW_OFFSET = 5;
    /**
     * Last pointer x seen over the card table; each drag compares the new x with it to choose a
     * slide direction.
     */
    public int iMove = Defines.WIDTH;
    /**
     * Cleared by a press or drag on the cards and set again on release; runMoveGame acts on
     * iMoving only while it is true, so a slide starts once the finger lifts.
     */
    public boolean bGameRelease = true;
    public int iMoving = MOVE_NO;
    public static final int MOVE_NO = 0;
    public static final int MOVE_RIGHT = 1;
    public static final int MOVE_LEFT = 2;

    public int iTimerLogo;
    public Image imgLogo, imgBg, imgFont;
    public BmpFont bmpFont;

    /**
     * Static glyph tables rebuilt by initFont for the screen size; KFontCharXPos holds each
     * glyph's start x in the font strip, and the Outlined arrays hold the same for glyphs two
     * pixels wider.
     */
    public static short[] KFontChar;
    public static short[] KFontCharXPos;
    public static byte[] KFontCharWidth;
    public static byte[] KFontCharWidthOutlined;
    public static short[] KFontCharXPosOutlined;
    /**
     * Running total used by initFont; after its loop it equals the summed width of all glyphs in
     * the strip.
     */
    public static int controlLength = 0;
    public static int controlLengthOutlined;
    /**
     * System small font that Instruction hands to cFont together with the bitmap font.
     */
    public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public SavesLoads cSaveLoad;

    public Count cNum;
    public Fnt fontMy;

    /**
     * Creates the helpers, chooses the small info layout for screens under 200 pixels tall, then
     * loads the shared images and the logo. fontMy.InitFnt must run before initPictures, because
     * initPictures ends in initFont, which reads fontMy's width tables.
     */
    public c3in1()
    {
        MainCanvas.trace("c3in1() - start");
        cSaveLoad = new SavesLoads();
        fontMy = new Fnt();
        fontMy.InitFnt();
        cNum = new Count();
        // Buffer that the name screen's virtual keyboard writes into and saveScore reads as the
        // player's name.
        MyName = new StringBuffer();
        myText = new Texts();
        if (Defines.HEIGHT < 200)
        {
            bSmall = true;
        }
        else
        {
            bSmall = false;
        }
        initPictures();
        initLogo();
        MainCanvas.trace("c3in1() - end");
    }

    /**
     * Restores saved data only when cSaveLoad reports a save file; both music prompt answers call
     * it right after initMenu.
     */
    public void loadSavedData()
    {
        if (cSaveLoad.fileFound())
        {
            MainCanvas.trace("cSaveLoad.fileFound() - true");
            cSaveLoad.loadGame();
        }
    }

    /**
     * Drops the references to everything the constructor and the menu built so System.gc can
     * reclaim them, including the static glyph position and outlined-width tables that initFont
     * fills.
     */
    public void finalc3in1()
    {
        MainCanvas.trace("finalc3in1() - start");
        finalMenu();
        cNum = null;
        fontMy = null;
        imgBg = null;
        imgFont = null;
        bmpFont = null;
        cSaveLoad = null;
        System.gc();
        imgSplash = null;
        MyName = null;
        myText = null;
        KFontCharXPos = null;
        KFontCharWidthOutlined = null;
        KFontCharXPosOutlined = null;
        System.gc();
        MainCanvas.trace("finalc3in1() - end");
    }

    /**
     * Loads the background, the font strip and the title splash, returning false if any load
     * throws. initFont runs whether or not the loads succeeded, so bmpFont is always rebuilt here.
     */
    public boolean initPictures()
    {
        MainCanvas.trace("initPictures() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:back.png");
            imgBg = Image.createImage(MainCanvas.imgSrc + "/back.png");
            MainCanvas.trace("Load:font.png");
            imgFont = Image.createImage(MainCanvas.imgSrc + "/font.png");
            MainCanvas.trace("Load:napis.png");
            imgSplash = Image.createImage(MainCanvas.imgSrc + "/napis.png");
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        initFont();
        MainCanvas.trace("initPictures() - end");
        return bRet;
    }

    public void initFont()
    {
        // Fifth argument to BmpFont; each matched branch sets it to 1, and it stays -1 only when
        // no screen size matches.
        int space = -1;
        MainCanvas.trace("font init 1");
        // The first matching branch picks the glyph and width tables. In the second condition &&
        // binds tighter than ||, so the HEIGHT < 480 limit applies only to width 320. If no size
        // matches, space stays -1 and the tables keep whatever Fnt.InitFnt set.
        if (Defines.WIDTH == 480 && Defines.HEIGHT > 360)
        {
            space = 1;
            fontMy.KFontCharWidth = fontMy.KFontCharWidth480;
            fontMy.KFontChar = fontMy.KFontChar360;
        }
        else if (Defines.WIDTH == 176 || Defines.WIDTH == 208 || Defines.WIDTH == 320 && Defines.HEIGHT < 480)
        {
            space = 1;
            fontMy.KFontCharWidth = fontMy.KFontCharWidth176;
            fontMy.KFontChar = fontMy.KFontChar176;
        }
        else if (Defines.WIDTH == 360)
        {
            space = 1;
            fontMy.KFontCharWidth = fontMy.KFontCharWidth360;
            fontMy.KFontChar = fontMy.KFontChar360;
        }
        else if (Defines.WIDTH == 128)
        {
            space = 1;
            fontMy.KFontCharWidth = fontMy.KFontCharWidth128;
            fontMy.KFontChar = fontMy.KFontChar128;
        }
        // The three derived arrays get one slot per entry of the chosen width table, so they
        // always match its length.
        KFontCharXPos = new short[fontMy.KFontCharWidth.length];
        KFontCharWidthOutlined = new byte[fontMy.KFontCharWidth.length];
        KFontCharXPosOutlined = new short[fontMy.KFontCharWidth.length];
        controlLength = 0;
        controlLengthOutlined = 0;
        // Example: widths 4, 6, 5 give x positions 0, 4, 10 and a controlLength of 15; the
        // outlined widths 6, 8, 5 give outlined positions 0, 6, 14.
        for (int i = 0; i < fontMy.KFontCharWidth.length; i++)
        {
            // Every glyph except the last gets two extra pixels in the outlined set.
            if (i != fontMy.KFontCharWidth.length - 1)
            {
                KFontCharWidthOutlined[i] = (byte) (fontMy.KFontCharWidth[i] + 2);
            }
            else
            {
                KFontCharWidthOutlined[i] = fontMy.KFontCharWidth[i];
            }
            // The position is stored before the width is added, so each entry marks the start of
            // its glyph rather than its end.
            KFontCharXPos[i] = (short) controlLength;
            KFontCharXPosOutlined[i] = (short) controlLengthOutlined;
            controlLength += fontMy.KFontCharWidth[i];
            controlLengthOutlined += KFontCharWidthOutlined[i];
        }
        // BmpFont receives only the plain positions and widths; the outlined arrays stay in the
        // static fields.
        bmpFont = new BmpFont(imgFont, fontMy.KFontChar, KFontCharXPos, fontMy.KFontCharWidth, space, false);
    }

    public void setTouchpad()
    {
        bTouchpad = true;
    }

//#########################   Menu   ################################
    public Image imgQuit, imgGame, imgScore, imgInfo, imgSelector, imgAbout;
    public Image imgMusicOn, imgMusicOf;
    public Image imgSplash;
    public boolean bMusicOn;
    public int ixMenu, iyGame;
    public int ixSplash, iySplash;
    public int iyScore, iyInfo;
    public boolean bHandAnim;
    public int iHandAnim;
    public int Select;
    public int[] ySelector;
    public int xSelector;
    public int xSavedSelect;
    public int ixMusic, iyMusic;
    public int ixQuit, iyQuit;
    public int xAbout, yAbout, xSelec;

    /**
     * Loads the menu images and stacks splash, play, info and score down the screen. iOffset is a
     * fifth of the height left after the four images: one gap above the splash, one between splash
     * and play, and half gaps between the buttons. Example: height 320, splash 80 and buttons of
     * 40 leave 120, so iOffset is 24; splash at 24, play at 128, info at 180, score at 232.
     */
    public boolean initMenu()
    {
        MainCanvas.trace("initGameMenu() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/m_quit.png");
            imgQuit = Image.createImage(MainCanvas.imgSrc + "/m_quit.png");
            MainCanvas.trace("Load:/m_musicOff.png");
            imgMusicOf = Image.createImage(MainCanvas.imgSrc + "/m_musicOff.png");
            MainCanvas.trace("Load:/m_musicOn.png");
            imgMusicOn = Image.createImage(MainCanvas.imgSrc + "/m_musicOn.png");
            MainCanvas.trace("Load:/mi_play.png");
            imgGame = Image.createImage(MainCanvas.imgSrc + "/mi_play.png");
            MainCanvas.trace("Load:/mi_score.png");
            imgScore = Image.createImage(MainCanvas.imgSrc + "/mi_score.png");
            MainCanvas.trace("Load:/mi_info.png");
            imgInfo = Image.createImage(MainCanvas.imgSrc + "/mi_info.png");
            MainCanvas.trace("Load:/mi_selector.png");
            imgSelector = Image.createImage(MainCanvas.imgSrc + "/mi_selector.png");
            MainCanvas.trace("Load:/mi_developer.png");
            imgAbout = Image.createImage(MainCanvas.imgSrc + "/mi_developer.png");
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        // Hand targets indexed by Select: 0 play, 1 info, 2 score; each is the vertical centre of
        // its button.
        ySelector = new int[3];
        ixMusic = 0;
        // Music toggle at bottom left and quit at bottom right; the music and quit screens reuse
        // ixMusic and ixQuit for their own buttons, so the shared touch helpers hit whichever
        // screen is showing.
        iyMusic = Defines.HEIGHT - imgMusicOn.getHeight();
        ixQuit = Defines.WIDTH - imgQuit.getWidth();
        iyQuit = Defines.HEIGHT - imgQuit.getHeight();
        final int iOffset = (Defines.HEIGHT - imgSplash.getHeight() - imgGame.getHeight() - imgScore.getHeight() - imgInfo.getHeight()) / 5;
        ixSplash = cNum.offsetWidth(imgSplash, 1, 2);
        iySplash = iOffset;
        ixMenu = cNum.offsetWidth(imgGame, 1, 2);
        iyGame = iySplash + imgSplash.getHeight() + iOffset;
        // Info is placed before score, so Select 1 is the middle row even though imgScore is
        // loaded before imgInfo.
        iyInfo = iyGame + imgGame.getHeight() + (iOffset >> 1);
        iyScore = iyInfo + imgInfo.getHeight() + (iOffset >> 1);
        bHandAnim = true;
        iHandAnim = 0;
        Select = 0;
        xSelector = Defines.WIDTH >> 1;
        ySelector[0] = iyGame + (imgGame.getHeight() >> 1);
        ySelector[1] = iyInfo + (imgInfo.getHeight() >> 1);
        ySelector[2] = iyScore + (imgScore.getHeight() >> 1);
        // The about button is centred on the info row, one gap right of the menu column; xSelec is
        // its centre, and a hand there with Select 1 means About rather than info.
        yAbout = iyInfo + ((imgInfo.getHeight() - imgAbout.getHeight()) >> 1);
        xAbout = ixMenu + imgScore.getWidth() + iOffset;
        xSelec = xAbout + (imgAbout.getWidth() >> 1);
        MainCanvas.trace("initGameMenu() - end");
        return bRet;
    }

    /**
     * Drops the menu images so the next screen can load its own; imgSplash is kept because the
     * music, quit and picker screens still draw it.
     */
    public void finalMenu()
    {
        MainCanvas.trace("finalMenu() - start");
        imgQuit = null;
        imgMusicOn = null;
        imgMusicOn = null;
        ySelector = null;
        System.gc();
        imgGame = null;
        imgScore = null;
        imgInfo = null;
        imgSelector = null;
        imgAbout = null;
        System.gc();
        MainCanvas.trace("finalMenu() - start");
    }

    /**
     * Draws the menu over the background; the selector hand appears only when no touch has been
     * seen.
     */
    public void paintMenu(final Graphics g)
    {
        g.drawImage(imgSplash, ixSplash, iySplash, 0);
        g.drawImage(imgGame, ixMenu, iyGame, 0);
        g.drawImage(imgInfo, ixMenu, iyInfo, 0);
        g.drawImage(imgScore, ixMenu, iyScore, 0);
        g.drawImage(imgAbout, xAbout, yAbout, 0);
        if (!bTouchpad)
        {
            paintHandAnimation(g);
        }
        // The music icon is drawn only while bMusicOn is false, showing imgMusicOn when
        // X.game.music is true and imgMusicOf otherwise.
        if (!bMusicOn)
        {
            if (X.game.music)
            {
                g.drawImage(imgMusicOn, ixMusic, iyMusic, 0);
            }
            else
            {
                g.drawImage(imgMusicOf, ixMusic, iyMusic, 0);
            }
        }
        g.drawImage(imgQuit, ixQuit, iyQuit, 0);
        // On devices flagged bBB the soft-key letters Q and P are drawn at the bottom, Q at the
        // left button and P right-aligned using imgMusicOn's width.
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixMusic, Defines.HEIGHT - bmpFont.getHeight(), "Q");
            bmpFont.DrawText(g, ixQuit + imgMusicOn.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");
        }
    }

    /**
     * Draws the hand at the selected row plus a bounce offset, then steps iHandAnim one pixel per
     * frame, reversing at 5 and -5. Starting at 0 it rises to 5, falls through 0 to -5 and
     * returns, a 20-frame cycle.
     */
    public void paintHandAnimation(final Graphics g)
    {
        g.drawImage(imgSelector, xSelector, ySelector[Select] + iHandAnim, 0);
        if (bHandAnim)
        {
            iHandAnim++;
        }
        else
        {
            iHandAnim--;
        }
        if (iHandAnim == 5)
        {
            bHandAnim = false;
        }
        if (iHandAnim == -5)
        {
            bHandAnim = true;
        }
    }
//#########################   Music    ################################
    public SpriteExt sprTabs;
    public int iCountDownH;
    public int iCountDownW;
    public int ixDownTab, iyDownTab;
    public int iCountInfoH, iCountInfoW;
    public int ixInfoTab, iyInfoTab;
    public int ixText, iyText;
    /**
     * Message shown inside the table of the music or quit prompt; each of those init methods sets
     * it.
     */
    public String Text;
    /**
     * Carousel slide flags. At most one is ever true, because fnSetLeft and fnSetRight start a
     * slide only when both are false and splashAnimation clears the active one when the slide
     * ends.
     */
    public boolean bLeft, bRight;

    /**
     * Builds the sound prompt: the ENABLE_SOUNDS text centred in a panel of sprTabs tiles, the
     * splash above it, music-on at bottom left and music-off at bottom right.
     */
    public boolean initMusic()
    {
        MainCanvas.trace("initMusic() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/m_musicOff.png");
            imgMusicOf = Image.createImage(MainCanvas.imgSrc + "/m_musicOff.png");
            MainCanvas.trace("Load:/m_musicOn.png");
            imgMusicOn = Image.createImage(MainCanvas.imgSrc + "/m_musicOn.png");
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        ixMusic = 0;
        iyMusic = Defines.HEIGHT - imgMusicOn.getHeight();
        // Here ixQuit and iyQuit place the music-off image, so fnRightKeyMenu's hit box matches
        // this screen's right button.
        ixQuit = Defines.WIDTH - imgMusicOf.getWidth();
        iyQuit = Defines.HEIGHT - imgMusicOf.getHeight();
        Text = myText.getHashedString("ENABLE_SOUNDS");
        // Shifts bind looser than subtraction and addition, so this is (WIDTH - text width) / 2
        // and the next line is (HEIGHT + font height) / 2.
        ixText = Defines.WIDTH - bmpFont.GetTextWidth(Text) >> 1;
        iyText = Defines.HEIGHT + bmpFont.getHeight() >> 1;
        // Panel size in tiles: text height plus two rows, and text width plus four columns, both
        // measured in tile heights. Example: font 12, tile 8 and text 100 wide give 3 rows and 16
        // columns.
        iCountInfoH = bmpFont.getHeight() / sprTabs.getHeight() + 2;
        iCountInfoW = bmpFont.GetTextWidth(Text) / sprTabs.getHeight() + 4;
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        // Centres the panel on the text line: the line's middle minus half the panel height.
        iyInfoTab = iyText + (bmpFont.getHeight() >> 1) - (sprTabs.getHeight() * iCountInfoH >> 1);
        ixSplash = cNum.offsetWidth(imgSplash, 1, 2);
        iySplash = cNum.offsetHeight(iyInfoTab, 0, imgSplash, 1, 2);
        MainCanvas.trace("initMusic() - end");
        return bRet;
    }

    /**
     * The text is drawn after the panel so it sits on top of the tiles.
     */
    public void paintMusic(final Graphics g)
    {
        g.drawImage(imgSplash, ixSplash, iySplash, 0);
        sprTabs.Layer(g, ixInfoTab, iyInfoTab, iCountInfoW, iCountInfoH);
        bmpFont.DrawText(g, ixText, iyText, Text);
        g.drawImage(imgMusicOn, ixMusic, iyMusic, 0);
        g.drawImage(imgMusicOf, ixQuit, iyQuit, 0);
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixMusic, Defines.HEIGHT - bmpFont.getHeight(), "Q");
            bmpFont.DrawText(g, ixQuit + imgMusicOf.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");
        }
    }
//#########################   Logo   ################################

    public boolean initLogo()
    {
        // Loads the logo and zeroes the tick counter that runLogo counts up.
        MainCanvas.trace("initLogo() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/l.png");
            imgLogo = Image.createImage(MainCanvas.imgSrc + "/l.png");
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        iTimerLogo = 0;
        MainCanvas.trace("initLogo() - end");
        return bRet;
    }

    /**
     * Releases the logo once the music prompt replaces it.
     */
    public void finalLogo()
    {
        MainCanvas.trace("finalLogo() - start");
        imgLogo = null;
        System.gc();
        MainCanvas.trace("finalLogo() - end");
    }

    /**
     * Counts ticks; on the 51st call, with LOGO at 50, it resets the counter, builds the music
     * prompt, switches mode and frees the logo. initMusic runs before mode changes, so paint never
     * reaches the music screen with its layout unset.
     */
    public void runLogo()
    {
        if (iTimerLogo < LOGO)
        {
            iTimerLogo++;
        }
        else
        {
            iTimerLogo = 0;
            initMusic();
            mode = Defines.MODE_3IN1_MUSIC;
            finalLogo();
        }
    }

    /**
     * The logo screen clears to black instead of drawing imgBg, then centres the logo with (size -
     * image size) / 2.
     */
    public void paintLogo(final Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        g.drawImage(imgLogo, Defines.WIDTH - imgLogo.getWidth() >> 1, Defines.HEIGHT - imgLogo.getHeight() >> 1, 0);
    }
//#########################   Quit   ################################

    public Image imgYes, imgNo;
    public int iyYes, iyArrow;
    public int ixYes, ixArrowLeft, ixArrowRight;

    /**
     * Like initMusic, but the panel holds END and GAME_E and is two font lines tall; imgNo sits at
     * bottom left and imgYes at bottom right, stored in ixMusic and ixQuit so fnLeftKeyQuit and
     * fnRightKeyQuit can test them.
     */
    public boolean initQuit()
    {
        MainCanvas.trace("initQuit() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/yes.png");
            imgYes = Image.createImage(MainCanvas.imgSrc + "/yes.png");
            MainCanvas.trace("Load:/no.png");
            imgNo = Image.createImage(MainCanvas.imgSrc + "/no.png");
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        ixMusic = 0;
        iyMusic = Defines.HEIGHT - imgNo.getHeight();
        ixQuit = Defines.WIDTH - imgYes.getWidth();
        iyQuit = Defines.HEIGHT - imgYes.getHeight();
        Text = myText.getHashedString("END") + " " + myText.getHashedString("GAME_E");
        ixText = Defines.WIDTH - bmpFont.GetTextWidth(Text) >> 1;
        iyText = Defines.HEIGHT + bmpFont.getHeight() >> 1;
        // Rows cover twice the font height plus two frame rows; font 12 and tile 8 give 24 / 8 + 2
        // = 5.
        iCountInfoH = (bmpFont.getHeight() << 1) / sprTabs.getHeight() + 2;
        iCountInfoW = bmpFont.GetTextWidth(Text) / sprTabs.getHeight() + 4;
        MainCanvas.trace("Height:" + iCountInfoH + " Width:" + iCountInfoW);
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        iyInfoTab = iyText + (bmpFont.getHeight() >> 1) - (sprTabs.getHeight() * iCountInfoH >> 1);
        ixSplash = cNum.offsetWidth(imgSplash, 1, 2);
        iySplash = cNum.offsetHeight(iyInfoTab, 0, imgSplash, 1, 2);
        MainCanvas.trace("initQuit() - end");
        return bRet;
    }

    /**
     * Releases the quit prompt's images after keyLeft returns to the menu.
     */
    public void finalQuit()
    {
        MainCanvas.trace("finalQuit() - start");
        imgYes = null;
        imgNo = null;
        sprTabs = null;
        System.gc();
        MainCanvas.trace("finalQuit() - end");
    }

    /**
     * Draws the quit prompt with no on the left and yes on the right, matching the keyLeft and
     * keyRight handling of this mode.
     */
    public void paintQuit(final Graphics g)
    {
        g.drawImage(imgSplash, ixSplash, iySplash, 0);
        sprTabs.Layer(g, ixInfoTab, iyInfoTab, iCountInfoW, iCountInfoH);
        bmpFont.DrawText(g, ixText, iyText, Text);
        g.drawImage(imgNo, ixMusic, iyMusic, 0);
        g.drawImage(imgYes, ixQuit, iyQuit, 0);
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixMusic, Defines.HEIGHT - bmpFont.getHeight(), "Q");
            bmpFont.DrawText(g, ixQuit + imgYes.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");
        }
    }
//#########################   Game   ################################

    public int ixTable, iyTable;
    public int iCountW, iCountH;
    public Image imgArrowLeft, imgArrowRight;
    public SpriteExt sprBack;
    /**
     * Three carousel cards; slot 0 is the centre card and, through splashAnimation's rotations,
     * always shows game iSetGame.
     */
    public SpriteExt[] sprMiniSplas;
    public int ixMiniSplash, iyMiniSplash;
    public int ixMiniAncor;
    public int ixBack, iyBack;
    /**
     * Half a tile trimmed from each side of the card table when clipping, so sliding cards stay
     * inside the frame.
     */
    public int iClipOffset;
    /**
     * Index of the chosen game, 0 to 2, which key5, runGame and the score table use to pick the
     * game.
     */
    public int iSetGame;
    public int iSplashes, iSplashesOff;

    /**
     * Sets up the game picker: the splash, a tile table holding a sliding strip of game cards,
     * large arrows below it, yes at bottom right and undo at bottom left. Slots start as reversi,
     * solitaire, pairs, so slot 0 matches iSetGame 0.
     */
    public boolean initGame()
    {
        MainCanvas.trace("initGameMenu() - start");
        sprMiniSplas = new SpriteExt[3];
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/arrowLeft.png");
            imgArrowLeft = Image.createImage(MainCanvas.imgSrc + "/arrowLeft.png");
            MainCanvas.trace("Load:/arrowRight.png");
            imgArrowRight = Image.createImage(MainCanvas.imgSrc + "/arrowRight.png");
            MainCanvas.trace("Load:/undo.png");
            sprBack = new SpriteExt(MainCanvas.imgSrc + "/undo.png", 2);
            MainCanvas.trace("Load:/yes.png");
            imgYes = Image.createImage(MainCanvas.imgSrc + "/yes.png");
            MainCanvas.trace("Load:/pairs.png");
            sprMiniSplas[0] = new SpriteExt(MainCanvas.imgSrc + "/reversi.png", 2);
            MainCanvas.trace("Load:/solitaire.png");
            sprMiniSplas[1] = new SpriteExt(MainCanvas.imgSrc + "/solitaire.png", 2);
            MainCanvas.trace("Load:/reversi.png");
            sprMiniSplas[2] = new SpriteExt(MainCanvas.imgSrc + "/pairs.png", 2);
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        iSetGame = 0;
        bLeft = false;
        bRight = false;
        iyYes = Defines.HEIGHT - imgYes.getHeight();
        ixYes = Defines.WIDTH - imgYes.getWidth();
        ixBack = 0;
        iyBack = Defines.HEIGHT - sprBack.getHeight();
        // Table width is two and a half cards in tiles, e.g. card 80 and tile 8 give 80 * 5 / 2 /
        // 8 = 25 columns; height is the card height in whole tiles, doubled.
        iCountW = sprMiniSplas[0].getWidth() * 5 / 2 / sprTabs.getWidth();
        iCountH = sprMiniSplas[0].getHeight() / sprTabs.getHeight() * 2;
        // The spare height becomes four equal gaps: above the splash, between splash and table,
        // between table and arrows, and below the arrows.
        final int iOffset = (Defines.HEIGHT - (sprTabs.getHeight() * iCountH) - imgArrowLeft.getHeight() - imgSplash.getHeight()) / 4;
        iClipOffset = sprTabs.getWidth() >> 1;
        ixSplash = cNum.offsetWidth(imgSplash, 1, 2);
        iySplash = iOffset;
        ixTable = cNum.offsetWidth(sprTabs, iCountW, 2);
        iyTable = iySplash + imgSplash.getHeight() + iOffset;
        iyArrow = iyTable + (sprTabs.getHeight() * iCountH) + iOffset;
        // The two arrows sit 10 pixels either side of the screen's centre.
        ixArrowLeft = (Defines.WIDTH >> 1) - imgArrowLeft.getWidth() - 10;
        ixArrowRight = (Defines.WIDTH >> 1) + 10;
        ixMiniSplash = cNum.offsetWidth(sprMiniSplas[0], 1, 2);
        iyMiniSplash = iyTable + cNum.offsetValue(iyTable + (sprTabs.getHeight() * iCountH), iyTable, sprMiniSplas[0].getHeight(), 1, 2);
        // Rest position of the strip; splashAnimation snaps back to it after each slide.
        ixMiniAncor = ixMiniSplash;
        MainCanvas.trace("initGameMenu() - end");
        return bRet;
    }

    /**
     * Frees the picker's images; imgSplash and bmpFont stay because the menu draws them.
     */
    public void finalGame()
    {
        MainCanvas.trace("finalGameMenu() - start");
        imgArrowLeft = null;
        imgArrowRight = null;
        sprBack.finalize();
        imgYes = null;
        System.gc();
        for (int i = 0; i < sprMiniSplas.length; i++)
        {
            sprMiniSplas[i].finalize();
        }
        sprMiniSplas = null;
        sprTabs.finalize();
        System.gc();
        MainCanvas.trace("finalGameMenu() - end");
    }

    /**
     * The clip limits card drawing to the table's inner width and is reset to the full screen
     * before the arrows and buttons are drawn.
     */
    public void paintGame(final Graphics g)
    {
        g.drawImage(imgSplash, ixSplash, iySplash, 0);
        sprTabs.Layer(g, ixTable, iyTable, iCountW, iCountH);
        g.setClip(ixTable + iClipOffset, 0, (sprTabs.getWidth() * iCountW) - (iClipOffset << 1), Defines.HEIGHT);
        paintSplashAnimations(g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        g.drawImage(imgArrowLeft, ixArrowLeft, iyArrow, 0);
        g.drawImage(imgArrowRight, ixArrowRight, iyArrow, 0);
        g.drawImage(imgYes, ixYes, iyYes, 0);
        sprBack.paint(g, 0, ixBack, iyBack);
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixBack, Defines.HEIGHT - bmpFont.getHeight(), "Q");
            bmpFont.DrawText(g, ixYes + imgYes.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");
        }
    }

    /**
     * Draws five card positions i = -2 to 2, one card width apart around ixMiniSplash. Negative i
     * wrap to slot i + 3, so the positions show slots 1, 2, 0, 1, 2. The centre card uses frame 0
     * and the rest frame 1; while sliding, the card entering the centre (i = 1 going left, i = -1
     * going right) is redrawn with frame 0.
     */
    public void paintSplashAnimations(final Graphics g)
    {
        int k;
        for (int i = -2; i < 3; i++)
        {
            if (i < 0)
            {
                k = i + 3;
            }
            else
            {
                k = i;
            }
            if (i == 0)
            {
                sprMiniSplas[k].paint(g, 0, ixMiniSplash + sprMiniSplas[k].getWidth() * i, iyMiniSplash);
            }
            else
            {
                sprMiniSplas[k].paint(g, 1, ixMiniSplash + sprMiniSplas[k].getWidth() * i, iyMiniSplash);
            }
            if (bLeft)
            {
                if (i == 1)
                {
                    sprMiniSplas[k].paint(g, 0, ixMiniSplash + sprMiniSplas[k].getWidth() * i, iyMiniSplash);
                }
            }
            if (bRight)
            {
                if (i == -1)
                {
                    sprMiniSplas[k].paint(g, 0, ixMiniSplash + sprMiniSplas[k].getWidth() * i, iyMiniSplash);
                }
            }
        }
    }

    /**
     * Moves the strip 10 pixels per tick in the active direction. After a full card width it snaps
     * back to ixMiniAncor and rotates the slots so the card that reached the centre becomes slot
     * 0. Example: width 80 sliding left reaches the anchor minus 80 after eight ticks, and slots
     * 0, 1, 2 then hold the old 1, 2, 0.
     */
    public void splashAnimation()
    {
        if (bLeft)
        {
            ixMiniSplash -= 10;
        }
        if (bRight)
        {
            ixMiniSplash += 10;
        }
        if (ixMiniSplash <= ixMiniAncor - sprMiniSplas[0].getWidth() && bLeft)
        {
            bLeft = false;
            ixMiniSplash = ixMiniAncor;
            SpriteExt sprTmp;
            sprTmp = sprMiniSplas[0];
            sprMiniSplas[0] = sprMiniSplas[1];
            sprMiniSplas[1] = sprMiniSplas[2];
            sprMiniSplas[2] = sprTmp;
        }
        if (ixMiniSplash >= ixMiniAncor + sprMiniSplas[0].getWidth() && bRight)
        {
            bRight = false;
            ixMiniSplash = ixMiniAncor;
            SpriteExt sprTmp;
            sprTmp = sprMiniSplas[2];
            sprMiniSplas[2] = sprMiniSplas[1];
            sprMiniSplas[1] = sprMiniSplas[0];
            sprMiniSplas[0] = sprTmp;
        }
    }

    /**
     * Releases game iGame (0 reversi, 1 marble, 2 pairs), saving it first when bSave is true; any
     * other value does nothing.
     */
    public void finalGames(final int iGame, final boolean bSave)
    {
        switch (iGame)
        {
            case 0:
                finalReversi(bSave);
                break;
            case 1:
                finalMarble(bSave);
                break;
            case 2:
                finalPair(bSave);
                break;
        }
    }

    /**
     * Does nothing when no marble game exists, so it can be called every tick; the save runs
     * before finalMarble and the reference is cleared last.
     */
    public void finalMarble(final boolean bSave)
    {
        if (X.game.cMarble != null)
        {
            if (bSave)
            {
                cSaveLoad.saveMarble();
            }
            X.game.cMarble.finalMarble();
            X.game.cMarble = null;
            System.gc();
        }
    }

    /**
     * Same as finalMarble for the reversi game.
     */
    public void finalReversi(final boolean bSave)
    {
        if (X.game.cReversi != null)
        {
            if (bSave)
            {
                cSaveLoad.saveReversi();
            }
            X.game.cReversi.finalReversi();
            X.game.cReversi = null;
            System.gc();
        }
    }

    /**
     * Same as finalMarble for the pairs game.
     */
    public void finalPair(final boolean bSave)
    {
        if (X.game.cPair != null)
        {
            if (bSave)
            {
                cSaveLoad.savePair();
            }
            X.game.cPair.finalPair();
            X.game.cPair = null;
            System.gc();
        }
    }

    /**
     * Each picker tick advances the slide, then saves and releases every game object except the
     * one iSetGame names, so only the chosen game stays in memory. Once those objects are null,
     * the calls cost only their null checks.
     */
    public void runGame()
    {
        splashAnimation();
        if (iSetGame != 0)
        {
            finalReversi(true);
        }
        if (iSetGame != 2)
        {
            finalPair(true);
        }
        if (iSetGame != 1)
        {
            finalMarble(true);
        }
    }
//#########################   InfoScore   ################################
    public CFont cFont;
    public SpriteExt sprArrows;
    /**
     * True for the score table and false for the instructions, as passed to initInfoScore.
     */
    public boolean bScore;
    public int xArrowUp, xArrowDown, yArrow;
    public Vector vecInstructions;
    /**
     * Height of the text being scrolled; with instructionH, the visible height, it sets the lowest
     * scroll offset -(cFontH - instructionH).
     */
    public int cFontH = 0;
    public int instructionH = 0;
    /**
     * Set in the constructor for screens under 200 pixels tall; selects initInfoSmall over
     * initInfoMediumBig.
     */
    public boolean bSmall;
    public int xNameScore, xScore;
    public int yScore;

    /**
     * Shared setup for the score and instruction screens: loads arrows, undo, cards and tiles,
     * centres undo at the bottom, then lays out by screen size. For scores it tests whether ten
     * lines fit the lower table: if not, up and down arrows and an eleven-line scroll range are
     * set; if they do, the table is grown. For instructions it wraps the help text.
     */
    public boolean initInfoScore(final boolean bScore)
    {
        MainCanvas.trace("initInfoScore() - start");
        sprMiniSplas = new SpriteExt[3];
        cFont = new CFont();
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/sipky_male.png");
            sprArrows = new SpriteExt(MainCanvas.imgSrc + "/sipky_male.png", 2);
            MainCanvas.trace("Load:/undo.png");
            sprBack = new SpriteExt(MainCanvas.imgSrc + "/undo.png", 2);
            MainCanvas.trace("Load:/pairs.png");
            sprMiniSplas[0] = new SpriteExt(MainCanvas.imgSrc + "/reversi.png", 2);
            MainCanvas.trace("Load:/solitaire.png");
            sprMiniSplas[1] = new SpriteExt(MainCanvas.imgSrc + "/solitaire.png", 2);
            MainCanvas.trace("Load:/reversi.png");
            sprMiniSplas[2] = new SpriteExt(MainCanvas.imgSrc + "/pairs.png", 2);
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        this.bScore = bScore;
        iSetGame = 0;
        bLeft = false;
        bRight = false;
        ixBack = Defines.WIDTH - sprBack.getWidth() >> 1;
        iyBack = Defines.HEIGHT - sprBack.getHeight();
        tableMove = 0;
        if (bSmall)
        {
            initInfoSmall();
        }
        else
        {
            initInfoMediumBig();
        }
        if (bScore)
        {
            // Example: font 12, tile 8 and a 12-row table give 120 > 96, so the list scrolls and
            // the arrows sit on the table's bottom edge.
            if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
            {
                yArrow = iyDownTab + sprTabs.getHeight() * iCountDownH - (sprArrows.getHeight() >> 1);
                xArrowDown = ixDownTab + (sprTabs.getWidth() << 1);
                xArrowUp = ixDownTab + iCountDownW * sprTabs.getWidth() - (sprTabs.getWidth() << 1) - sprArrows.getWidth();
                cFontH = (bmpFont.getHeight() + cFont.iLineSpacing) * 11;
                instructionH = sprTabs.getHeight() * (iCountDownH - 2);
                tableMove = 0;
            }
            else
            {
                // Grows the table to ten font lines plus four rows. The tile height times the new
                // row count always exceeds ten font heights, so the same test in paint, run and
                // the key handlers is false from now on.
                iCountDownH = bmpFont.getHeight() * 10 / sprTabs.getHeight() + 4;
            }
        }
        else
        {
            // Instruction reads iCountDownW and iCountDownH, so it must come after the layout
            // calls.
            Instruction();
        }
        MainCanvas.trace("initInfoScore() - end");
        return bRet;
    }

    /**
     * Frees the score and info images when keyLeft returns to the menu.
     */
    public void finalInfoScore()
    {
        MainCanvas.trace("finalInfoScore() - start");
        sprArrows.finalize();
        sprBack.finalize();
        for (int i = 0; i < sprMiniSplas.length; i++)
        {
            sprMiniSplas[i].finalize();
        }
        sprMiniSplas = null;
        sprTabs.finalize();
        cFont = null;
        System.gc();
        MainCanvas.trace("finalInfoScore() - end");
    }

    /**
     * Small-screen layout: the card strip sits at the top with no table around it, the small
     * arrows flank the centre card, and the lower table fills what is left after the card, two
     * tile gaps and the undo button. Example: height 176, card 50, tile 8 and undo 20 give (176 -
     * 50 - 16 - 20) / 8 = 11 rows.
     */
    public void initInfoSmall()
    {
        ixMiniSplash = cNum.offsetWidth(sprMiniSplas[0], 1, 2);
        iyMiniSplash = 0;
        ixMiniAncor = ixMiniSplash;
        final int iOffset = sprTabs.getHeight();
        iClipOffset = sprTabs.getWidth() >> 1;
        iCountDownH = (Defines.HEIGHT - sprMiniSplas[0].getHeight() - (iOffset << 1) - sprBack.getHeight()) / sprTabs.getHeight();
        iCountDownW = (Defines.WIDTH - (iOffset << 1)) / sprTabs.getWidth();
        ixDownTab = cNum.offsetWidth(sprTabs, iCountDownW, 2);
        iyDownTab = sprMiniSplas[0].getHeight() + (iOffset << 1);
        // Names start one tile in from the table's left edge and scores two tiles in from its
        // right edge, measured in tile heights.
        xNameScore = ixDownTab + sprTabs.getHeight();
        xScore = ixDownTab + sprTabs.getHeight() * (iCountDownW - 2);
        yScore = iyDownTab + sprTabs.getHeight() * 2;
        iCountInfoH = bmpFont.getHeight() / sprTabs.getHeight() + 1;
        if (bScore)
        {
            iCountInfoW = bmpFont.GetTextWidth(myText.getHashedString("SCORE")) / sprTabs.getHeight() + 4;
        }
        else
        {
            iCountInfoW = bmpFont.GetTextWidth(myText.getHashedString("INSTRUCTION")) / sprTabs.getHeight() + 4;
        }
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        // The heading table straddles the top edge of the lower table, half above it.
        iyInfoTab = iyDownTab - (sprTabs.getHeight() * iCountInfoH >> 1);
        // The small arrows start at half the card height, beside the centre card.
        iyArrow = sprMiniSplas[0].getHeight() >> 1;
        ixArrowLeft = ixMiniSplash - sprArrows.getWidth();
        ixArrowRight = ixMiniSplash + sprMiniSplas[0].getWidth();
    }

    /**
     * Larger layout: the cards sit in their own tile table one tile from the top, with the small
     * arrows straddling its left and right edges, and the lower table fills the height between
     * that table plus two tile gaps and the undo button.
     */
    public void initInfoMediumBig()
    {
        iCountW = sprMiniSplas[0].getWidth() * 5 / 2 / sprTabs.getWidth();
        // The card table is two and a half cards wide and four rows taller than a card.
        iCountH = sprMiniSplas[0].getHeight() / sprTabs.getHeight() + 4;
        final int iOffset = sprTabs.getHeight();
        iClipOffset = sprTabs.getWidth() >> 1;
        ixTable = cNum.offsetWidth(sprTabs, iCountW, 2);
        iyTable = iOffset;
        // Example: height 320, tile 8, a 12-row card table and undo 24 give (320 - 104 - 16 - 24)
        // / 8 = 22 rows.
        iCountDownH = (Defines.HEIGHT - (iyTable + (sprTabs.getHeight() * iCountH)) - (iOffset << 1) - sprBack.getHeight()) / sprTabs.getHeight();
        iCountDownW = (Defines.WIDTH - (iOffset << 1)) / sprTabs.getWidth();
        ixDownTab = cNum.offsetWidth(sprTabs, iCountDownW, 2);
        iyDownTab = iyTable + (sprTabs.getHeight() * iCountH) + (iOffset << 1);
        xNameScore = ixDownTab + sprTabs.getHeight() * 2;
        xScore = ixDownTab + sprTabs.getHeight() * (iCountDownW - 2);
        yScore = iyDownTab + sprTabs.getHeight() * 2;
        iCountInfoH = bmpFont.getHeight() / sprTabs.getHeight() + 1;
        if (bScore)
        {
            iCountInfoW = bmpFont.GetTextWidth(myText.getHashedString("SCORE")) / sprTabs.getHeight() + 4;
        }
        else
        {
            iCountInfoW = bmpFont.GetTextWidth(myText.getHashedString("INSTRUCTION")) / sprTabs.getHeight() + 4;
        }
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        iyInfoTab = iyDownTab - (sprTabs.getHeight() * iCountInfoH >> 1);
        iyArrow = iyTable + cNum.offsetHeight(iyTable + (iCountH * sprTabs.getHeight()), iyTable, sprArrows, 1, 2);
        ixArrowLeft = ixTable - (sprArrows.getWidth() >> 1);
        ixArrowRight = ixTable + sprTabs.getWidth() * iCountW - (sprArrows.getWidth() >> 1);
        ixMiniSplash = cNum.offsetWidth(sprMiniSplas[0], 1, 2);
        iyMiniSplash = iyTable + cNum.offsetValue(iyTable + (sprTabs.getHeight() * iCountH), iyTable, sprMiniSplas[0].getHeight(), 1, 2);
        ixMiniAncor = ixMiniSplash;
    }

    /**
     * Draws what score and info share; paintScore or paintInfo then adds the heading and the
     * content. On small screens the clip is the centre card's width, so neighbouring cards stay
     * hidden while sliding; otherwise the card table is drawn and clipped as in the picker.
     */
    public void paintInfoScore(final Graphics g)
    {
        if (bSmall)
        {
            g.setClip(ixMiniSplash, 0, sprMiniSplas[0].getWidth(), Defines.HEIGHT);
        }
        else
        {
            sprTabs.Layer(g, ixTable, iyTable, iCountW, iCountH);
            g.setClip(ixTable + iClipOffset, 0, (sprTabs.getWidth() * iCountW) - (iClipOffset << 1), Defines.HEIGHT);
        }
        paintSplashAnimations(g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        sprTabs.Layer(g, ixDownTab, iyDownTab, iCountDownW, iCountDownH);
        sprTabs.Layer(g, ixInfoTab, iyInfoTab, iCountInfoW, iCountInfoH);
        // Up and down arrows appear only for a score list that overflows, the same test
        // initInfoScore used.
        if (bScore)
        {
            if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
            {
                sprArrows.paintRotate(g, 1, xArrowDown, yArrow, Sprite.TRANS_ROT90);
                sprArrows.paintRotate(g, 0, xArrowUp, yArrow, Sprite.TRANS_ROT90);
            }
        }
        sprArrows.paint(g, 0, ixArrowLeft, iyArrow);
        sprArrows.paint(g, 1, ixArrowRight, iyArrow);
        sprBack.paint(g, 0, ixBack, iyBack);
    }

    /**
     * Draws the INSTRUCTION heading centred in its table, then the wrapped text shifted by
     * tableMove and clipped to the tile interior below the heading, so scrolled lines vanish at
     * its edges.
     */
    public void paintInfo(final Graphics g)
    {
        bmpFont.DrawText(g, cNum.offsetWidth(bmpFont, myText.getHashedString("INSTRUCTION"), 2), iyInfoTab + ((sprTabs.getHeight() * iCountInfoH) - bmpFont.getHeight() >> 1), myText.getHashedString("INSTRUCTION"));
        g.setClip(ixDownTab + sprTabs.getWidth(), iyInfoTab + sprTabs.getHeight() * iCountInfoH, (iCountDownW - 2) * sprTabs.getWidth(), (iCountDownH - 2) * sprTabs.getHeight());
        cFont.drawLineSeparatedText(vecInstructions, 0, ixDownTab + sprTabs.getWidth(), iyInfoTab + sprTabs.getHeight() * iCountInfoH + tableMove, (iCountDownW - 5) * sprTabs.getWidth(), (vecInstructions.size() - 1) * (bmpFont.getHeight() + cFont.iLineSpacing), g);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    /**
     * The clip is one row shorter when the score list scrolls, leaving room for the arrows on the
     * bottom edge; the list for game iSetGame is drawn shifted by tableMove.
     */
    public void paintScore(final Graphics g)
    {
        bmpFont.DrawText(g, cNum.offsetWidth(bmpFont, myText.getHashedString("SCORE"), 2), iyInfoTab + ((sprTabs.getHeight() * iCountInfoH) - bmpFont.getHeight() >> 1), myText.getHashedString("SCORE"));
        if (bScore)
        {
            if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
            {
                g.setClip(ixDownTab + sprTabs.getWidth(), iyInfoTab + sprTabs.getHeight() * iCountInfoH, (iCountDownW - 2) * sprTabs.getWidth(), (iCountDownH - 3) * sprTabs.getHeight());
            }
            else
            {
                g.setClip(ixDownTab + sprTabs.getWidth(), iyInfoTab + sprTabs.getHeight() * iCountInfoH, (iCountDownW - 2) * sprTabs.getWidth(), (iCountDownH - 2) * sprTabs.getHeight());
            }
        }
        else
        {
            g.setClip(ixDownTab + sprTabs.getWidth(), iyInfoTab + sprTabs.getHeight() * iCountInfoH, (iCountDownW - 2) * sprTabs.getWidth(), (iCountDownH - 2) * sprTabs.getHeight());
        }
        cSaveLoad.printScore(g, bmpFont, xNameScore, xScore, yScore + tableMove, iSetGame);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

    /**
     * Saves MyName with the finished game's score: marble uses getBallCount, pairs and reversi
     * their iScore. The game object must still exist, so keyLeft calls this before finalName
     * releases it.
     */
    public void saveScore(final int iGame)
    {
        if (iGame == 1)
        {
            cSaveLoad.saveScore(MyName.toString(), X.game.cMarble.getBallCount(), iGame);
        }
        if (iGame == 2)
        {
            cSaveLoad.saveScore(MyName.toString(), X.game.cPair.iScore, iGame);
        }
        if (iGame == 0)
        {
            cSaveLoad.saveScore(MyName.toString(), X.game.cReversi.iScore, iGame);
        }
    }

    public String sInfoText;

    /**
     * Wraps the current game's help text to the lower table's inner width and records its height
     * for scrolling. Example: 20 wrapped lines, font 12 and spacing 2 give cFontH = 19 * 14 = 266;
     * a 22-row table with tile 8 shows 160, so the text scrolls up to 106 pixels.
     */
    public void Instruction()
    {
        MainCanvas.trace("pairInstruction init start");
        initTexts(iSetGame);
        cFont.bCentering = false;
        cFont.reset();
        cFont.setFont(fontSN, bmpFont);
        MainCanvas.trace("text:" + sInfoText);
        // The old vector is released before wrapping so its memory can be reclaimed first.
        vecInstructions = null;
        System.gc();
        vecInstructions = cFont.preprocessText(sInfoText, sprTabs.getWidth() * (iCountDownW - 2));
        cFontH = (vecInstructions.size() - 1) * (bmpFont.getHeight() + cFont.iLineSpacing);
        instructionH = sprTabs.getHeight() * (iCountDownH - 2);
        MainCanvas.trace(" " + vecInstructions);
        MainCanvas.trace("pairInstruction init end");
    }

    /**
     * Picks the help text keys for game 0, 1 or 2, joined by a newline; any other index leaves
     * sInfoText unchanged.
     */
    public void initTexts(final int iSetGame)
    {
        if (iSetGame == 0)
        {
            sInfoText = myText.getHashedString("CONTROL") + "\n" + myText.getHashedString("INSTR");
        }
        if (iSetGame == 1)
        {
            sInfoText = myText.getHashedString("ABOUT_TXT") + "\n" + myText.getHashedString("INST_TXT");
        }
        if (iSetGame == 2)
        {
            sInfoText = myText.getHashedString("CONTROL_PAIR") + "\n" + myText.getHashedString("INST_PAIR");
        }
    }

    /**
     * Once a drag on the cards has ended, turns the stored direction into one key code and clears
     * it, so each drag makes at most one slide. MOVE_RIGHT sends 11, the code keyPressed_Game maps
     * to fnSetRight, so the cards follow the finger.
     */
    public void runMoveGame()
    {
        if (bGameRelease)
        {
            switch (iMoving)
            {
                case MOVE_RIGHT:
                    MainCanvas.trace("Move right");
                    X.game.keyPressed(11);
                    iMoving = MOVE_NO;
                    break;
                case MOVE_LEFT:
                    MainCanvas.trace("Move left");
                    X.game.keyPressed(13);
                    iMoving = MOVE_NO;
                    break;
            }
        }
    }

    /**
     * Applies scroll momentum each tick. Holding up or down resets the speed to 4 or -4; when no
     * finger is down the speed is added to tableMove, reduced by tableAccDec and the offset
     * clamped. Example: a speed of 4 moves the text 4 then 2 pixels, then stops.
     */
    public void runInstruction()
    {
        if (X.game.playerUp)
        {
            moveTableAcc = 4;
        }
        else if (X.game.playerDown)
        {
            moveTableAcc = -4;
        }

        if (instructionReleased)
        {
            if (moveTableAcc > 0)
            {
                tableMove += moveTableAcc;
                moveTableAcc -= tableAccDec;
                if (moveTableAcc < 0)
                {
                    moveTableAcc = 0;
                }

                if (tableMove > 0)
                {
                    tableMove = 0;
                    moveTableAcc = 0;
                }

            }
            else if (moveTableAcc < 0)
            {
                tableMove += moveTableAcc;
                moveTableAcc += tableAccDec;
                if (moveTableAcc > 0)
                {
                    moveTableAcc = 0;
                }

                if (tableMove < -(cFontH - instructionH))
                {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
            }

        }
    }
//#########################   Name   ################################

    public StringBuffer MyName;
    /**
     * Builds name entry for the game just played: its card at the top, a two-line table holding
     * the virtual keyboard, large arrows below, OK at bottom left, yes centred and C at bottom
     * right. It also resets that game's saves and binds VKey to MyName at the table's centre.
     */
    public boolean initName(final int iSplash)
    {
        MainCanvas.trace("initName() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/arrowLeft.png");
            imgArrowLeft = Image.createImage(MainCanvas.imgSrc + "/arrowLeft.png");
            MainCanvas.trace("Load:/arrowRight.png");
            imgArrowRight = Image.createImage(MainCanvas.imgSrc + "/arrowRight.png");
            MainCanvas.trace("Load:/yes.png");
            imgYes = Image.createImage(MainCanvas.imgSrc + "/yes.png");
            MainCanvas.trace("Load:/c.png");
            imgBack = Image.createImage(MainCanvas.imgSrc + "/c.png");
            MainCanvas.trace("Load:/mi_play_small.png");
            imgOK = Image.createImage(MainCanvas.imgSrc + "/mi_play_small.png");
            if (iSplash == 0)
            {
                MainCanvas.trace("Load:/reversi.png");
                sprSplash = new SpriteExt(MainCanvas.imgSrc + "/reversi.png", 2);
            }
            if (iSplash == 2)
            {
                MainCanvas.trace("Load:/pairs.png");
                sprSplash = new SpriteExt(MainCanvas.imgSrc + "/pairs.png", 2);
            }
            if (iSplash == 1)
            {
                MainCanvas.trace("Load:/solitaire.png");
                sprSplash = new SpriteExt(MainCanvas.imgSrc + "/solitaire.png", 2);
            }
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        // iScoreGame holds the index of the game just played. finalName and keyLeft use it to pick
        // the game.
        iScoreGame = iSplash;
        MainCanvas.trace("Init name for game:" + iScoreGame);
        iyOK = Defines.HEIGHT - imgOK.getHeight();
        ixOK = 0;
        iyYes = Defines.HEIGHT - imgYes.getHeight();
        ixYes = Defines.WIDTH - imgYes.getWidth() >> 1;
        ixBack = Defines.WIDTH - imgBack.getWidth();
        iyBack = Defines.HEIGHT - imgBack.getHeight();
        // Rows cover two font lines plus two frame rows; columns span two card widths.
        iCountDownH = (bmpFont.getHeight() * 2) / sprTabs.getHeight() + 2;
        iCountDownW = sprSplash.getWidth() * 2 / sprTabs.getWidth();
        // The spare height becomes four gaps: above the card, between card and table, between
        // table and arrows, and between arrows and the yes button.
        final int iOffset = (Defines.HEIGHT - imgYes.getHeight() - sprSplash.getHeight() - imgArrowLeft.getHeight() - (sprTabs.getHeight() * iCountDownH)) / 4;
        ixMiniSplash = cNum.offsetWidth(sprSplash, 1, 2);
        iyMiniSplash = iOffset;
        ixDownTab = cNum.offsetWidth(sprTabs, iCountDownW, 2);
        iyDownTab = iyMiniSplash + sprSplash.getHeight() + iOffset;
        iCountInfoH = bmpFont.getHeight() / sprTabs.getHeight() + 1;
        iCountInfoW = bmpFont.GetTextWidth(myText.getHashedString("NAME")) / sprTabs.getHeight() + 4;
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        iyInfoTab = iyDownTab - (sprTabs.getHeight() * iCountInfoH >> 1);
        iyArrow = Defines.HEIGHT - imgYes.getHeight() - iOffset - imgArrowLeft.getHeight();
        ixArrowLeft = (Defines.WIDTH >> 1) - imgArrowLeft.getWidth() - 10;
        ixArrowRight = (Defines.WIDTH >> 1) + 10;
        // The finished game's saves are reset here; keyLeft later saves only the score and the
        // general game data.
        cSaveLoad.resetGameSaves(iSplash);
        VKey.initVkey(bmpFont, Defines.WIDTH >> 1, iyDownTab + sprTabs.getHeight() * (iCountDownH >> 1), MyName);
        MainCanvas.trace("initName() - end");
        return bRet;
    }

    /**
     * Frees name-screen images and releases the finished game without saving it.
     */
    public void finalName()
    {
        MainCanvas.trace("finalName() - start");
        imgArrowLeft = null;
        imgArrowRight = null;
        imgYes = null;
        sprTabs.finalize();
        sprSplash.finalize();
        imgBack = null;
        System.gc();
        finalGames(iScoreGame, false);
        MainCanvas.trace("finalName() - end");
    }

    public void paintName(final Graphics g)
    {
        sprSplash.paint(g, 0, ixMiniSplash, iyMiniSplash);
        sprTabs.Layer(g, ixDownTab, iyDownTab, iCountDownW, iCountDownH);
        sprTabs.Layer(g, ixInfoTab, iyInfoTab, iCountInfoW, iCountInfoH);
        bmpFont.DrawText(g, cNum.offsetWidth(bmpFont, myText.getHashedString("NAME"), 2), iyInfoTab + ((sprTabs.getHeight() * iCountInfoH) - bmpFont.getHeight() >> 1), myText.getHashedString("NAME"));
        VKey.paint(g, MyName);
        g.drawImage(imgArrowLeft, ixArrowLeft, iyArrow, 0);
        g.drawImage(imgArrowRight, ixArrowRight, iyArrow, 0);
        g.drawImage(imgYes, ixYes, iyYes, 0);
        g.drawImage(imgBack, ixBack, iyBack, 0);
        g.drawImage(imgOK, ixOK, iyOK, 0);
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixOK, Defines.HEIGHT - bmpFont.getHeight(), "Q");
            bmpFont.DrawText(g, ixBack + imgBack.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");
        }
        MainCanvas.cleanMemory(100);
    }
    public Image imgOK, imgBack;
    public int ixOK, iyOK;
    public Texts myText;
    /**
     * Card of the game just played, chosen by initName from its index.
     */
    public SpriteExt sprSplash;
    public int iScoreGame;

//#########################   About   ################################
    public boolean initAbout()
    {
        // Lays out the about box: a large tile table almost filling the screen above the undo
        // button, the logo two tiles below its top, and a small table under the logo holding the
        // title and version. The small table is two lines tall when there is room below the logo;
        // otherwise it shrinks to the whole tiles that fit.
        MainCanvas.trace("initAbout() - start");
        boolean bRet;
        try
        {
            MainCanvas.trace("Load:/undo.png");
            sprBack = new SpriteExt(MainCanvas.imgSrc + "/undo.png", 2);
            MainCanvas.trace("Load:/l.png");
            imgLogo = Image.createImage(MainCanvas.imgSrc + "/l.png");
            MainCanvas.trace("Load:/tabulka.png");
            sprTabs = new SpriteExt(MainCanvas.imgSrc + "/tabulka.png", 3, 3);
            bRet = true;
        }
        catch (final Exception e)
        {
            MainCanvas.trace("Error load image : " + e);
            bRet = false;
        }
        ixBack = 0;
        iyBack = Defines.HEIGHT - sprBack.getHeight();
        iCountDownH = (Defines.HEIGHT - sprBack.getHeight()) / sprTabs.getHeight() - 2;
        iCountDownW = Defines.WIDTH / sprTabs.getWidth() - 2;
        ixDownTab = cNum.offsetWidth(sprTabs, iCountDownW, 2);
        iyDownTab = sprTabs.getHeight();
        xLogo = cNum.offsetWidth(imgLogo, 1, 2);
        yLogo = iyDownTab + (sprTabs.getHeight() << 1);
        final int iTmp = Defines.HEIGHT - sprBack.getHeight() - (yLogo + imgLogo.getHeight());
        // Example: height 320, undo 24 and the logo ending at 150 leave 146, more than two lines
        // of 12, so the table gets 24 / 8 + 2 = 5 rows.
        if (iTmp > (bmpFont.getHeight() << 1))
        {
            iCountInfoH = (bmpFont.getHeight() << 1) / sprTabs.getHeight() + 2;
        }
        else
        {
            iCountInfoH = iTmp / sprTabs.getHeight();
        }
        // Columns cover the title width in tile heights plus two.
        iCountInfoW = bmpFont.GetTextWidth(sGame) / sprTabs.getHeight() + 2;
        ixInfoTab = cNum.offsetWidth(sprTabs, iCountInfoW, 2);
        iyInfoTab = yLogo + imgLogo.getHeight();
        ixText = Defines.WIDTH - bmpFont.GetTextWidth(sGame) >> 1;
        iyText = iyInfoTab + (sprTabs.getHeight() >> 1);
        ixText2 = Defines.WIDTH - bmpFont.GetTextWidth(sVersion) >> 1;
        iyText2 = iyText + bmpFont.getHeight();
        MainCanvas.trace("initAbout() - end");
        return bRet;
    }

    /**
     * Releases the about box's images after keyLeft returns to the menu.
     */
    public void finalAbout()
    {
        MainCanvas.trace("finalAbout() - start");
        sprBack = null;
        imgLogo = null;
        sprTabs = null;
        System.gc();
        MainCanvas.trace("finalAbout() - end");
    }
    public int xLogo, yLogo;
    public int ixText2, iyText2;

    /**
     * Fills the inside of the large table with black before drawing the small table, logo and
     * text, so imgBg is covered there.
     */
    public void paintAbout(final Graphics g)
    {
        sprTabs.Layer(g, ixDownTab, iyDownTab, iCountDownW, iCountDownH);
        g.setColor(0);
        g.fillRect(ixDownTab + sprTabs.getWidth(), iyDownTab + sprTabs.getHeight(), (sprTabs.getWidth() * (iCountDownW - 2)), (sprTabs.getHeight() * (iCountDownH - 2)));
        sprTabs.Layer(g, ixInfoTab, iyInfoTab, iCountInfoW, iCountInfoH);
        g.drawImage(imgLogo, xLogo, yLogo, 0);
        bmpFont.DrawText(g, ixText, iyText, sGame);
        bmpFont.DrawText(g, ixText2, iyText2, sVersion);
        sprBack.paint(g, 0, ixBack, iyBack);
        if (X.game.bBB)
        {
            bmpFont.DrawText(g, ixBack + sprBack.getWidth() - bmpFont.GetTextWidth("Q"), Defines.HEIGHT - bmpFont.getHeight(), "Q");
        }
    }

//#########################   Paints   ################################
    public void paintBg(final Graphics g)
    {
        g.drawImage(imgBg, 0, 0, 0);
    }

    /**
     * Every screen except the logo draws imgBg first; score and info share paintInfoScore and then
     * add their own content. Modes not listed draw nothing.
     */
    public void paint(final Graphics g)
    {
        switch (mode)
        {
            case Defines.MODE_3IN1_MENU:
                paintBg(g);
                paintMenu(g);
                break;
            // Mode 1 is the game picker that key5 enters from the menu.
            case 1:
                paintBg(g);
                paintGame(g);
                break;
            case Defines.MODE_3IN1_SCORE:
                paintBg(g);
                paintInfoScore(g);
                paintScore(g);
                break;
            case Defines.MODE_3IN1_NAME:
                paintBg(g);
                paintName(g);
                break;
            case Defines.MODE_3IN1_INFO:
                paintBg(g);
                paintInfoScore(g);
                paintInfo(g);
                break;
            case Defines.MODE_3IN1_MUSIC:
                paintBg(g);
                paintMusic(g);
                break;
            case Defines.MODE_3IN1_QUIT:
                paintBg(g);
                paintQuit(g);
                break;
            case Defines.MODE_3IN1_LOGO:
                paintLogo(g);
                break;
            case Defines.MODE_3IN1_ABOUT:
                paintBg(g);
                paintAbout(g);
                break;
        }
    }
//##########################  Run  ###################################

    public void run()
    {
        // Per-tick logic; only these four modes change state here. The score list uses momentum
        // scrolling only when it overflows its table.
        switch (mode)
        {
            case 1:
                runGame();
                runMoveGame();
                break;
            case Defines.MODE_3IN1_SCORE:
                splashAnimation();
                if (bScore)
                {
                    if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
                    {
                        runInstruction();
                    }
                }
                runMoveGame();
                break;
            case Defines.MODE_3IN1_INFO:
                splashAnimation();
                runInstruction();
                runMoveGame();
                break;
            case Defines.MODE_3IN1_LOGO:
                runLogo();
                break;
        }
    }
//#########################  Touch  ###################################

    public void fnLeftKeyGame(final int x, final int y)
    {
        // Hit tests the undo button at the bottom of the screen and sends the left soft key; the
        // picker, score, info and about screens use it.
        if (x >= ixBack && x <= ixBack + sprBack.getWidth())
        {
            if (y >= Defines.HEIGHT - sprBack.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iLeftKey);
            }
        }
    }

    /**
     * Hit tests the C button at bottom right of the name screen and sends the right soft key,
     * which deletes a character there.
     */
    public void fnRightKeyName(final int x, final int y)
    {
        if (x >= ixBack && x <= ixBack + imgBack.getWidth())
        {
            if (y >= Defines.HEIGHT - imgBack.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iRightKey);
            }
        }
    }

    /**
     * The x bound uses only the image width, which works because every layout that sets ixMusic
     * sets it to 0.
     */
    public void fnLeftKeyMenu(final int x, final int y)
    {
        if (x >= ixMusic && x <= imgMusicOf.getWidth())
        {
            if (y >= Defines.HEIGHT - imgMusicOf.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iLeftKey);
            }
        }
    }

    /**
     * Same reasoning with ixOK, which initName sets to 0.
     */
    public void fnLeftKeyName(final int x, final int y)
    {
        if (x >= ixOK && x <= imgOK.getWidth())
        {
            if (y >= Defines.HEIGHT - imgOK.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iLeftKey);
            }
        }
    }

    /**
     * Hit tests the no button at bottom left of the quit prompt.
     */
    public void fnLeftKeyQuit(final int x, final int y)
    {
        if (x >= ixMusic && x <= imgNo.getWidth())
        {
            if (y >= Defines.HEIGHT - imgNo.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iLeftKey);
            }
        }
    }

    /**
     * Release counterpart of fnLeftKeyMenu, sending keyReleased instead of keyPressed.
     */
    public void fnLeftKeyMenuReleased(final int x, final int y)
    {
        if (x >= ixMusic && x <= imgMusicOn.getWidth())
        {
            if (y >= Defines.HEIGHT - imgMusicOn.getHeight() && y <= Defines.HEIGHT)
            {
                X.game.keyReleased(MainCanvas.iLeftKey);
            }
        }
    }

    /**
     * Accepts any tap right of ixYes and below iyYes up to the screen edges.
     */
    public void fnRightKeyGame(final int x, final int y)
    {
        if (x >= ixYes && x <= Defines.WIDTH)
        {
            if (y >= iyYes && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iRightKey);
            }
        }
    }

    /**
     * Taps on the centred yes button send 12, the code keyPressed_Game passes to key5.
     */
    public void fnMiddleKeyName(final int x, final int y)
    {
        if (x >= ixYes && x <= ixYes + imgYes.getWidth())
        {
            if (y >= iyYes && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(12);
            }
        }
    }

    /**
     * Accepts any tap in the bottom-right box starting at ixQuit and iyQuit, which the menu and
     * music prompt set for their right buttons.
     */
    public void fnRightKeyMenu(final int x, final int y)
    {
        if (x >= ixQuit && x <= Defines.WIDTH)
        {
            if (y >= iyQuit && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iRightKey);
            }
        }
    }

    public void fnRightKeyQuit(final int x, final int y)
    {
        if (x >= ixQuit && x <= Defines.WIDTH)
        {
            if (y >= iyQuit && y <= Defines.HEIGHT)
            {
                X.game.keyPressed(MainCanvas.iRightKey);
            }
        }
    }

    /**
     * Tests the large left arrow and sends 11, the code keyPressed_Game maps to a left action.
     */
    public void fnLeftArrow(final int x, final int y)
    {
        if (x >= ixArrowLeft && x <= ixArrowLeft + imgArrowLeft.getWidth())
        {
            if (y >= iyArrow && y <= iyArrow + imgArrowLeft.getHeight())
            {
                X.game.keyPressed(11);
            }
        }
    }

    public void fnRightArrow(final int x, final int y)
    {
        if (x >= ixArrowRight && x <= ixArrowRight + imgArrowRight.getWidth())
        {
            if (y >= iyArrow && y <= iyArrow + imgArrowLeft.getHeight())
            {
                X.game.keyPressed(13);
            }
        }
    }

    /**
     * The small arrow's box is grown by ARROW_OFFSET each way; an arrow at (10, 40) sized 16
     * accepts x 5 to 31 and y 35 to 61.
     */
    public void fnLeftSmallArrow(final int x, final int y)
    {
        if (x >= ixArrowLeft - ARROW_OFFSET && x <= ixArrowLeft + sprArrows.getWidth() + ARROW_OFFSET)
        {
            if (y >= iyArrow - ARROW_OFFSET && y <= iyArrow + sprArrows.getHeight() + ARROW_OFFSET)
            {
                X.game.keyPressed(11);
            }
        }
    }

    public void fnRightSmallArrow(final int x, final int y)
    {
        if (x >= ixArrowRight - ARROW_OFFSET && x <= ixArrowRight + sprArrows.getWidth() + ARROW_OFFSET)
        {
            if (y >= iyArrow - ARROW_OFFSET && y <= iyArrow + sprArrows.getHeight() + ARROW_OFFSET)
            {
                X.game.keyPressed(13);
            }
        }
    }

    /**
     * Tests the scroll arrow and sends 9, which keyPressed_Game turns into a speed of 4 on the
     * score and info screens.
     */
    public void fnUpSmallArrow(final int x, final int y)
    {
        if (x >= xArrowUp - ARROW_OFFSET && x <= xArrowUp + sprArrows.getWidth() + ARROW_OFFSET)
        {
            if (y >= yArrow - ARROW_OFFSET && y <= yArrow + sprArrows.getHeight() + ARROW_OFFSET)
            {
                MainCanvas.trace("UP arrow");
                X.game.keyPressed(9);
            }
        }
    }

    public void fnDownSmallArrow(final int x, final int y)
    {
        if (x >= xArrowDown - ARROW_OFFSET && x <= xArrowDown + sprArrows.getWidth() + ARROW_OFFSET)
        {
            if (y >= yArrow - ARROW_OFFSET && y <= yArrow + sprArrows.getHeight() + ARROW_OFFSET)
            {
                MainCanvas.trace("DOWN arrow");
                X.game.keyPressed(15);
            }
        }
    }

    /**
     * Selects the tapped menu row and sends 12; all three rows use imgGame's height. A tap on info
     * recentres the hand so key5 opens the instructions, while a tap on about moves it to xSelec
     * with Select 1, so key5 opens the about box.
     */
    public void fnMiddleKeyMenu(final int x, final int y)
    {
        if (x >= ixMenu && x <= ixMenu + imgGame.getWidth())
        {
            if (y >= iyGame && y <= iyGame + imgGame.getHeight())
            {
                Select = 0;
                X.game.keyPressed(12);
            }
            if (y >= iyInfo && y <= iyInfo + imgGame.getHeight())
            {
                xSelector = Defines.WIDTH >> 1;
                Select = 1;
                X.game.keyPressed(12);
            }
            if (y >= iyScore && y <= iyScore + imgGame.getHeight())
            {
                Select = 2;
                X.game.keyPressed(12);
            }
        }
        if (x >= xAbout && x <= xAbout + imgAbout.getWidth())
        {
            if (y >= yAbout && y <= yAbout + imgAbout.getHeight())
            {
                xSelector = xSelec;
                Select = 1;
                X.game.keyPressed(12);
            }
        }
    }

    /**
     * A press inside the card table stores its x in iStartMove and marks a drag as active, holding
     * off runMoveGame until release.
     */
    public void fnGame(final int x, final int y)
    {
        if (x >= ixTable && x <= ixTable + iCountW * sprTabs.getWidth())
        {
            if (y >= iyTable && y <= iyTable + iCountH * sprTabs.getHeight())
            {
                iStartMove = x;
                bGameRelease = false;
            }
        }
    }

    /**
     * Same as fnGame for score and info, with the box shifted right by one small arrow's width.
     */
    public void fnGameInfo(final int x, final int y)
    {
        if (x >= ixTable + sprArrows.getWidth() && x <= ixTable + sprArrows.getWidth() + iCountW * sprTabs.getWidth())
        {
            if (y >= iyTable && y <= iyTable + iCountH * sprTabs.getHeight())
            {
                iStartMove = x;
                bGameRelease = false;
            }
        }
    }
    public int iStartMove;

    /**
     * Sends a tap to the hit tests of the current screen; every test runs, so overlapping boxes
     * can each fire for one tap.
     */
    protected void pointerPressed(final int x, final int y)
    {
        MainCanvas.trace("Press X :" + x + " Y :" + y);
        switch (mode)
        {
            case Defines.MODE_3IN1_MENU:
                fnMiddleKeyMenu(x, y);
                fnLeftKeyMenu(x, y);
                fnRightKeyMenu(x, y);
                break;
            case 1:
                fnRightArrow(x, y);
                fnLeftArrow(x, y);
                fnLeftKeyGame(x, y);
                fnRightKeyGame(x, y);
                fnGame(x, y);
                break;
            case Defines.MODE_3IN1_SCORE:
                // A press strictly inside the lower table starts a drag-scroll: the y is
                // remembered and momentum is held off until release.
                if (x > ixDownTab && x < ixDownTab + sprTabs.getWidth() * iCountDownW)
                {
                    if (y > iyDownTab && y < iyDownTab + sprTabs.getHeight() * iCountDownH)
                    {
                        MainCanvas.trace("pointer pressed");
                        moveTableY = y;
                        instructionReleased = false;
                    }
                }
                fnGameInfo(x, y);
                fnLeftSmallArrow(x, y);
                fnRightSmallArrow(x, y);
                if (bScore)
                {
                    fnUpSmallArrow(x, y);
                    fnDownSmallArrow(x, y);
                }
                fnLeftKeyGame(x, y);
                break;
            case Defines.MODE_3IN1_NAME:
                fnRightKeyName(x, y);
                fnMiddleKeyName(x, y);
                fnRightArrow(x, y);
                fnLeftArrow(x, y);
                fnLeftKeyName(x, y);
                break;
            case Defines.MODE_3IN1_INFO:
                if (x > ixDownTab && x < ixDownTab + sprTabs.getWidth() * iCountDownW)
                {
                    if (y > iyDownTab && y < iyDownTab + sprTabs.getHeight() * iCountDownH)
                    {
                        MainCanvas.trace("pointer pressed");
                        moveTableY = y;
                        instructionReleased = false;
                    }
                }
                fnGameInfo(x, y);
                fnLeftSmallArrow(x, y);
                fnRightSmallArrow(x, y);
                fnLeftKeyGame(x, y);
                break;
            case Defines.MODE_3IN1_MUSIC:
                fnLeftKeyMenu(x, y);
                fnRightKeyMenu(x, y);
                // Any touch here marks the device as touch-driven, which hides the menu's selector
                // hand.
                setTouchpad();
                break;
            case Defines.MODE_3IN1_QUIT:
                fnLeftKeyQuit(x, y);
                fnRightKeyQuit(x, y);
                break;
            case Defines.MODE_3IN1_ABOUT:
                // Centring the hand first means keyLeft, which moves it back to xSelec only when
                // no touch was seen, leaves it centred on a touch device.
                xSelector = Defines.WIDTH >> 1;
                fnLeftKeyGame(x, y);
                break;
        }
    }

    /**
     * On the picker a drag over the cards records direction from the last x for runMoveGame. On
     * score and info a vertical drag inside the lower table moves tableMove by the finger's step
     * and keeps that step as momentum; a drag over the card table records direction as on the
     * picker.
     */
    protected void pointerDragged(final int x, final int y)
    {
        MainCanvas.trace("Drag X :" + x + " Y :" + y);
        switch (mode)
        {
            case 1:
                if (x >= ixTable + imgArrowLeft.getWidth() && x <= ixTable + imgArrowLeft.getWidth() + iCountW * sprTabs.getWidth())
                {
                    if (y >= iyTable && y <= iyTable + iCountH * sprTabs.getHeight())
                    {
                        if (x < iMove)
                        {
                            iMoving = MOVE_LEFT;
                        }
                        else
                        {
                            iMoving = MOVE_RIGHT;
                        }
                        iMove = x;
                        bGameRelease = false;
                    }
                }
                break;
            case Defines.MODE_3IN1_SCORE:
            case Defines.MODE_3IN1_INFO:
                if (x > ixDownTab && x < ixDownTab + sprTabs.getWidth() * iCountDownW)
                {
                    if (y > iyDownTab && y < iyDownTab + sprTabs.getHeight() * iCountDownH)
                    {
                        // Both branches yield y - moveTableY; moving from 100 to 90 gives -10 and
                        // scrolls the text up 10 pixels. The offset is not clamped until release.
                        if (y < moveTableY)
                        {
                            moveTableAcc = -(moveTableY - y);
                        }
                        else
                        {
                            moveTableAcc = y - moveTableY;
                        }
                        tableMove += moveTableAcc;
                        moveTableY = y;
                        instructionReleased = false;
                    }
                }
                if (x >= ixTable + sprArrows.getWidth() && x <= ixTable + sprArrows.getWidth() + iCountW * sprTabs.getWidth())
                {
                    if (y >= iyTable && y <= iyTable + iCountH * sprTabs.getHeight())
                    {
                        if (x < iMove)
                        {
                            iMoving = MOVE_LEFT;
                        }
                        else
                        {
                            iMoving = MOVE_RIGHT;
                        }
                        iMove = x;
                        bGameRelease = false;
                    }
                }
                break;
        }
    }

    /**
     * Ends any drag: the picker and tables mark the release so runMoveGame may act, and the tables
     * resume momentum with the offset clamped to its range. Afterwards every code from 7 to 16 and
     * both soft keys are released, so no key state survives a tap.
     */
    protected void pointerReleased(final int x, final int y)
    {
        MainCanvas.trace("Release X :" + x + " Y :" + y);
        switch (mode)
        {
            case 1:
            {
                iMove = x;
                bGameRelease = true;
            }
            break;
            case Defines.MODE_3IN1_SCORE:
            case Defines.MODE_3IN1_INFO:
            {
                instructionReleased = true;
                if (tableMove > 0)
                {
                    tableMove = 0;
                    moveTableAcc = 0;
                }
                if (tableMove < -(cFontH - instructionH))
                {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
            }
            // Runs for score and info after the clamping block; the picker does the same inside
            // its own block.
            iMove = x;
            bGameRelease = true;
            break;
        }
        keyReleased(8);
        keyReleased(9);
        keyReleased(10);
        keyReleased(11);
        keyReleased(12);
        keyReleased(13);
        keyReleased(14);
        keyReleased(15);
        keyReleased(16);
        keyReleased(7);
        keyReleased(MainCanvas.iLeftKey);
        keyReleased(MainCanvas.iRightKey);
        MainCanvas.keyDown = false;
        MainCanvas.invalidateKeys();
    }
//#######################  Other    #####################################

    public void key5()
    {
        // Fire action per screen. In the menu it opens score, info, about or the picker; in the
        // picker it creates or reuses the chosen game on X.game, loading its save for a new
        // object, and passes control to it while setting this object's mode to the menu.
        switch (mode)
        {
            case Defines.MODE_3IN1_MENU:
                if (Select == 2)
                {
                    finalMenu();
                    initInfoScore(true);
                    mode = Defines.MODE_3IN1_SCORE;
                }
                if (Select == 1)
                {
                    finalMenu();
                    // The hand's x tells info from about: centred means instructions, xSelec means
                    // the about box.
                    if (xSelector == Defines.WIDTH >> 1)
                    {
                        initInfoScore(false);
                        mode = Defines.MODE_3IN1_INFO;
                    }
                    else
                    {
                        initAbout();
                        mode = Defines.MODE_3IN1_ABOUT;
                    }
                }
                if (Select == 0)
                {
                    initGame();
                    finalMenu();
                    mode = 1;
                }
                break;
            case 1:
                if (iSetGame == 0)
                {
                    // An existing game object is reused, keeping its state; only a new one loads
                    // from the save.
                    if (X.game.cReversi == null)
                    {
                        MainCanvas.trace("new Reversi");
                        X.game.cReversi = new Reversi();
                        if (cSaveLoad.getSaveReversi())
                        {
                            cSaveLoad.LoadReversi();
                        }
                    }
                    X.game.cReversi.mode = Defines.MODE_INFO;
                    X.game.mode = Defines.MODE_REVERSI;
                }
                if (iSetGame == 1)
                {
                    if (X.game.cMarble == null)
                    {
                        MainCanvas.trace("cMarble = new Marble()");
                        X.game.cMarble = new Marble();
                        if (cSaveLoad.getSaveMarble())
                        {
                            cSaveLoad.loadMarble();
                        }
                    }
                    X.game.cMarble.enterMainMenuItem(2);
                    X.game.mode = Defines.MODE_MARBLE;
                }
                if (iSetGame == 2)
                {
                    if (X.game.cPair == null)
                    {
                        MainCanvas.trace("cPair = new Pair()");
                        X.game.cPair = new Pair();
                        if (cSaveLoad.getSavePair())
                        {
                            MainCanvas.trace("load game");
                            cSaveLoad.loadPair();
                        }
                    }
                    else
                    {
                        X.game.cPair.initInstructions();
                    }
                    MainCanvas.trace("Save:" + X.game.cPair.bSave);
                    X.game.cPair.mode = Defines.MODE_INSTRUCTIONS_PAIR;
                    X.game.mode = Defines.MODE_PEXESO;
                }
                mode = Defines.MODE_3IN1_MENU;
                break;
            case Defines.MODE_3IN1_SCORE:
            case Defines.MODE_3IN1_INFO:
                X.game.keyPressed(MainCanvas.iLeftKey);
                break;
            case Defines.MODE_3IN1_NAME:
                // Appends VKey's current string to the name when CharPositionUp returns true.
                if (VKey.CharPositionUp())
                {
                    MyName.append(VKey.getString());
                }
                break;
            // Fire on the logo skips the rest of the countdown.
            case Defines.MODE_3IN1_LOGO:
                initMusic();
                mode = Defines.MODE_3IN1_MUSIC;
                break;
            case Defines.MODE_3IN1_ABOUT:
                X.game.keyPressed(MainCanvas.iLeftKey);
                break;
        }
    }

    /**
     * Left soft key per screen: toggles music in the menu, backs out of the picker, score, info,
     * quit and about to the menu, confirms the name, and accepts sound on the prompt. Each way
     * back calls initMenu before the old screen's final method.
     */
    public void keyLeft()
    {
        MainCanvas.trace("keyLeft() - start");
        switch (mode)
        {
            case Defines.MODE_3IN1_MENU:
                if (X.game.music)
                {
                    X.game.music = false;
                    X.soundManager.SetSoundOn(false);
                }
                else
                {
                    X.game.music = true;
                    X.soundManager.SetSoundOn(true);
                    X.soundManager.SetVolume(0, 100);
                    X.soundManager.Play(0, -1);
                }
                break;
            case 1:
                initMenu();
                mode = Defines.MODE_3IN1_MENU;
                finalGame();
                break;
            case Defines.MODE_3IN1_SCORE:
            case Defines.MODE_3IN1_INFO:
                initMenu();
                // Restores the menu selection to the row that opened this screen: 2 for scores, 1
                // for info.
                if (bScore)
                {
                    Select = 2;
                }
                else
                {
                    Select = 1;
                }
                mode = Defines.MODE_3IN1_MENU;
                finalInfoScore();
                break;
            case Defines.MODE_3IN1_NAME:
                if (VKey.getCharPosition() < 5)
                {
                    MyName.append(VKey.getString());
                }
                // The score is saved before finalName, because saveScore reads it from the game
                // object that finalName releases.
                saveScore(iScoreGame);
                cSaveLoad.saveGame();
                MainCanvas.trace("save score:" + iScoreGame);
                finalName();
                // Opens the score table on the game just played. initInfoScore resets iSetGame and
                // the slots to reversi first; setting bLeft for game 1 or bRight for game 2 then
                // slides the cards one step so slot 0 ends on the played game while iSetGame
                // already names it.
                initInfoScore(true);
                iSetGame = iScoreGame;
                if (iSetGame == 1)
                {
                    bLeft = true;
                }
                if (iSetGame == 2)
                {
                    bRight = true;
                }
                // finalName has already released this game, so this call finds it null and does
                // nothing.
                finalGames(iScoreGame, false);
                mode = Defines.MODE_3IN1_SCORE;
                break;
            case Defines.MODE_3IN1_MUSIC:
                X.game.music = true;
                X.soundManager.SetSoundOn(true);
                X.soundManager.SetVolume(0, 100);
                X.soundManager.Play(0, -1);
                initMenu();
                // Saved data is loaded on both answers, after initMenu.
                loadSavedData();
                mode = Defines.MODE_3IN1_MENU;
                break;
            case Defines.MODE_3IN1_QUIT:
                initMenu();
                mode = Defines.MODE_3IN1_MENU;
                finalQuit();
                break;
            case Defines.MODE_3IN1_ABOUT:
                initMenu();
                if (!bTouchpad)
                {
                    xSelector = xSelec;
                }
                Select = 1;
                mode = Defines.MODE_3IN1_MENU;
                finalAbout();
                break;
        }
        MainCanvas.trace("keyLeft() - end");
    }

    /**
     * Right soft key per screen: opens the quit prompt from the menu, sends fire from the picker,
     * deletes from the name, declines sound on the prompt, and on the quit prompt saves, silences
     * sound and exits.
     */
    public void keyRight()
    {
        MainCanvas.trace("keyRight() - start");
        switch (mode)
        {
            case Defines.MODE_3IN1_MENU:
                initQuit();
                mode = Defines.MODE_3IN1_QUIT;
                finalMenu();
                break;
            case 1:
                X.game.keyPressed(12);
                break;
            case Defines.MODE_3IN1_NAME:
                // Deletes the last character only when CharPositionDown returns true and the name
                // is not empty.
                if (VKey.CharPositionDown())
                {
                    if (MyName.length() != 0)
                    {
                        MyName.deleteCharAt(MyName.length() - 1);
                    }
                }
                break;
            case Defines.MODE_3IN1_MUSIC:
                X.game.music = false;
                X.soundManager.SetSoundOn(false);
                initMenu();
                loadSavedData();
                mode = Defines.MODE_3IN1_MENU;
                break;
            case Defines.MODE_3IN1_QUIT:
                // Saving and silencing come before X.quitApp, so they complete before the
                // application is asked to exit.
                cSaveLoad.saveGame();
                X.game.music = false;
                X.soundManager.SetSoundOn(false);
                finalMenu();
                X.quitApp();
                break;
        }
        MainCanvas.trace("keyRight() - end");
    }

    /**
     * Starts a left slide to the next game, wrapping 2 to 0, unless a slide is already running. It
     * returns bLeft, so callers reset the scroll only when a left slide is under way; it also
     * returns true during an earlier left slide, without changing iSetGame.
     */
    public boolean fnSetLeft()
    {
        if (!bLeft && !bRight)
        {
            iSetGame++;
            if (iSetGame > 2)
            {
                iSetGame -= 3;
            }
            bLeft = true;
        }
        MainCanvas.trace("SetGame:" + iSetGame);
        return bLeft;
    }

    /**
     * Mirror of fnSetLeft: steps to the previous game, wrapping 0 to 2, and starts a right slide.
     */
    public boolean fnSetRight()
    {
        if (!bLeft && !bRight)
        {
            iSetGame--;
            if (iSetGame < 0)
            {
                iSetGame += 3;
            }
            bRight = true;
        }
        MainCanvas.trace("SetGame:" + iSetGame);
        return bRight;
    }

    /**
     * Maps a key code or game action to direction bits in MainCanvas.keyStates and to screen
     * actions. Codes are tested in order, and the gameKey comparisons let the platform's game
     * actions stand in for the numeric codes; left and right also clear the opposite bit.
     */
    void keyPressed_Game(final int keyCode)
    {
        MainCanvas.updateKeys(keyCode);
        // key codes 16, 10, 14 and 8 set two direction bits at once
        if (keyCode == 16)
        {
            MainCanvas.keyStates = MainCanvas.keyStates | Defines.DOWN_PRESSED | Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
        }
        else if (keyCode == 10)
        {
            MainCanvas.keyStates = MainCanvas.keyStates | Defines.UP_PRESSED | Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
        }
        else if (keyCode == 14)
        {
            MainCanvas.keyStates = MainCanvas.keyStates | Defines.DOWN_PRESSED | Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
        }
        else if (keyCode == 8)
        {
            MainCanvas.keyStates = MainCanvas.keyStates | Defines.UP_PRESSED | Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
        }
        else if (keyCode == 15 || MainCanvas.gameKey == 20)
        {
            MainCanvas.keyStates |= Defines.DOWN_PRESSED;
            switch (mode)
            {
                case Defines.MODE_3IN1_MENU:
                    // Down in the menu moves toward score, recentres the hand and stops at 2.
                    xSelector = Defines.WIDTH >> 1;
                    if (Select < 2)
                    {
                        Select++;
                    }
                    break;
                case Defines.MODE_3IN1_SCORE:
                case Defines.MODE_3IN1_INFO:
                    // On score and info, down sets a speed of -4 for runInstruction, scrolling the
                    // text up.
                    moveTableAcc = -4;
                    break;
            }
        }
        else if (keyCode == 9 || MainCanvas.gameKey == 19)
        {
            MainCanvas.keyStates |= Defines.UP_PRESSED;
            switch (mode)
            {
                case Defines.MODE_3IN1_MENU:
                    xSelector = Defines.WIDTH >> 1;
                    if (Select > 0)
                    {
                        Select--;
                    }
                    break;
                case Defines.MODE_3IN1_SCORE:
                case Defines.MODE_3IN1_INFO:
                    moveTableAcc = 4;
                    break;
            }
        }
        else if (keyCode == 11 || MainCanvas.gameKey == 21)
        {
            MainCanvas.keyStates |= Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
            switch (mode)
            {
                case Defines.MODE_3IN1_MENU:
                    xSelector = Defines.WIDTH >> 1;
                    // Left in the menu moves the hand to info at the centre; right moves it onto
                    // the about button.
                    Select = 1;
                    break;
                case 1:
                    // In the picker, left starts a right slide through fnSetRight, bringing the
                    // previous game to the centre.
                    fnSetRight();
                    break;
                case Defines.MODE_3IN1_SCORE:
                    // On scores, a new slide resets the scroll and, for an overflowing list, the
                    // eleven-line range.
                    if (fnSetRight())
                    {
                        tableMove = 0;
                        if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
                        {
                            cFontH = (bmpFont.getHeight() + cFont.iLineSpacing) * 11;
                            instructionH = sprTabs.getHeight() * (iCountDownH - 2);
                        }
                    }
                    break;
                case Defines.MODE_3IN1_NAME:
                    VKey.moveRight();
                    break;
                case Defines.MODE_3IN1_INFO:
                    if (fnSetRight())
                    {
                        tableMove = 0;
                        // A new game index needs its own help text, so Instruction wraps it again.
                        Instruction();
                    }
                    break;
            }
        }
        else if (keyCode == 13 || MainCanvas.gameKey == 22)
        {
            MainCanvas.keyStates |= Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
            switch (mode)
            {
                case Defines.MODE_3IN1_MENU:
                    xSelector = xSelec;
                    Select = 1;
                    break;
                case 1:
                    fnSetLeft();
                    break;
                case Defines.MODE_3IN1_SCORE:
                    if (fnSetLeft())
                    {
                        tableMove = 0;
                        if (bmpFont.getHeight() * 10 > sprTabs.getHeight() * iCountDownH)
                        {
                            cFontH = (bmpFont.getHeight() + cFont.iLineSpacing) * 11;
                            instructionH = sprTabs.getHeight() * (iCountDownH - 2);
                        }
                    }
                    break;
                case Defines.MODE_3IN1_NAME:
                    VKey.moveLeft();
                    break;
                case Defines.MODE_3IN1_INFO:
                    if (fnSetLeft())
                    {
                        tableMove = 0;
                        Instruction();
                    }
                    break;
            }
        }
        else if (keyCode == 12 || MainCanvas.gameKey == 23)
        {
            MainCanvas.keyStates |= Defines.FIRE_PRESSED;
            key5();
        }
        else if (keyCode == MainCanvas.iLeftKey)
        {
            MainCanvas.keyStates |= 0x200;
            keyLeft();
        }
        else if (keyCode == MainCanvas.iRightKey)
        {
            MainCanvas.keyStates |= 0x400;
            keyRight();
        }
    }

    /**
     * Clears the bits for a released code and sets keyDown false in every branch. gameKey is reset
     * first and looked up only for codes other than the soft keys, so a soft key never matches a
     * stale action below. lastKeyStates keeps the bits from before the release, and any exception
     * is traced and dropped.
     */
    protected void keyReleased(final int keyCode)
    {
        try
        {
            MainCanvas.gameKey = 9999;
            MainCanvas.lastKeyStates = MainCanvas.keyStates;
            if (MainCanvas.iLeftKey != keyCode && MainCanvas.iRightKey != keyCode)
            {
                MainCanvas.gameKey = X.game.getGameAction(keyCode);
            }

            // Diagonal codes clear both of their bits.
            if (keyCode == 16)
            {
                MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 10)
            {
                MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 14)
            {
                MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 8)
            {
                MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 15 || MainCanvas.gameKey == 20)
            {
                MainCanvas.keyStates &= ~Defines.DOWN_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 9 || MainCanvas.gameKey == 19)
            {
                MainCanvas.keyStates &= ~Defines.UP_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 11 || MainCanvas.gameKey == 21)
            {
                MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 13 || MainCanvas.gameKey == 22)
            {
                MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 7)
            {
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 12 || MainCanvas.gameKey == 23)
            {
                MainCanvas.keyStates &= ~Defines.FIRE_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 18)
            {
                MainCanvas.keyDown = false;
            }
            else if (keyCode == 17)
            {
                MainCanvas.keyDown = false;
            }
            else if (keyCode == MainCanvas.iLeftKey)
            {
                MainCanvas.keyDown = false;
            }
            else if (keyCode == MainCanvas.iRightKey)
            {
                MainCanvas.keyDown = false;
            }
            else
            {
                MainCanvas.keyDown = false;
            }
            MainCanvas.updateKeys(keyCode);
        }
        catch (final Exception e)
        {
            MainCanvas.trace("keys released error: " + e);
        }
    }
}
