/*
 * Runs a Reversi game on an 8 by 8 board with the MIDP lcdui API. It lays out and paints the
 * board, dialogs, options screen and scrolling instructions, plays moves for a human and a
 * computer opponent, and turns taps and keys into the same game actions. The board lives in
 * iiPlayAreaValue, where 0 is empty, 1 white, 6 black and larger codes are stones still turning
 * over; getValidPole, allWays and getPosition turn it into per-cell capture counts in
 * iiPosibilities, which the human's move check and the computer players both read. The field mode
 * selects what paint, run and the pointer and key handlers do, and in game mode each paint call
 * also times the computer's delayed move, the flip animation and the hand-over to the next side.
 * ixPrintPlayer records the human's colour by holding either ixWhite or ixBlack, and most turn
 * checks compare it with iActualPlayer.
 */
package sk.minotra.c3in1osg;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Reversi{
    /**
     * When set, getScore overwrites the white and black counts shown in the top bar with fixed
     * numbers, after iScore has already been computed from the real counts.
     */
    public boolean bDebug = false;
    //sound
    public boolean music = false;
    /**
     * Screen the object is on; paint, run, the three pointer handlers and keyPressed_Game all
     * switch on it. It starts on the instructions screen, and the value 8 in those switches is the
     * continue-saved-game dialog.
     */
    public int mode = Defines.MODE_INFO;
    /**
     * These sprites are loaded by loadingSprites and cleared by finalSprites; counting and every
     * paint method read their sizes, so they must exist before layout is computed.
     */
    public SpriteExt sprIcon;
    public SpriteExt sprSkin;
    public SpriteExt sprSecLay;
    public SpriteExt sprPlay;
    public SpriteExt sprCorner;

    //sizes GM
    public int iCountOfGMCubes;
    /**
     * Geometry of the modal dialog, computed once by counting; paintGameMenu shifts ixGameMenu,
     * iyGameMenu and ixButtonGM for long texts and puts them back before it returns.
     */
    public int ixGameMenu, iyGameMenu, iyMiddleGameMenu;
    public int ixButtonGM, iyButtonUpGM, iyButtonGM, iyButtonDownGM, iCountOfSkin, iCountOfGSkin;
    public int iButtonWidthGM, iButtonHeightGM, iOffsetUp, iOffsetDown1, iOffsetDown2;
    public int iFirstRock;
    /**
     * Width and height of one stone frame, copied in counting and used for the size of the red
     * cursor rectangle.
     */
    int ih, iw;
    int[][] iiTestPole;
    //sizes FL
    public int iyPrintIcon;
    /**
     * Rows of the three difficulty buttons and start columns of the two colour buttons on the
     * options screen; iyPrintIcon and ixPrintPlayer hold one of these values to mark the current
     * choice, and the OK key turns that back into iPlayDif and the human's colour.
     */
    public int iyEasy, iyHard, iyMedium, ixDificult;
    public int ixBlack, ixWhite, ixPrintPlayer, iyPlayer, iNumPlay, iNumb, iPlayDif;
    //sizes LL
    public int ixUpSide, iyUpSide, ixPlayWhite, ixPlayBlack, ixAreaStart, iyAreaStart, ixPlayArea, iyPlayArea;
    /**
     * On 128-pixel-high screens paintUperPart overwrites the stone positions set by counting on
     * every frame.
     */
    public int iyPlayWhite, iyPlayBlack, iNumbPlaySkin;
    //sizes ML
    public int ixDownOffset, ixDownSideLeft, iyDownSideLeft, ixDownRight, ixDownMiddle, iyDownMiddlePlay, ixWhoPlay;
    //sizes LL
    public int ixDownLeftIcon, iyDownLeftIcon, ixDownRightIcon, ixDownMiddleIcon;
    //sizes SG
    public int ixActiveIcon, iyActiveIcon;
    /**
     * Cursor cell as row * iCountOfCubes + column, so 27 is row 3, column 3 on the 8-wide board;
     * arrow keys move it with wrap-around and a tap on the board sets it directly.
     */
    public int iCubePosition;
    //Constants
    public static final int NO_PLAYER = 0;
    /**
     * Cell codes. A stone being turned gets its new colour plus a multiple of STEP_PLAYER, so
     * white codes stay odd and black codes stay even; paintStartGame tells the direction of a turn
     * from that parity, and resting white and black stones are drawn with sprPlay frames 0 and 6.
     */
    public static final int WHITE_PLAYER = 1;
    public static final int BLACK_PLAYER = 6;
    /**
     * Side whose turn it is; paintGame swaps it only after every turning stone has settled.
     */
    public int iActualPlayer = WHITE_PLAYER;
    //Scores
    public static final int SCORE_USERS = 10;
    /**
     * Value iRotate must reach before paintStartGame advances the turning stones one step; with 1
     * that happens on every frame.
     */
    public static final int ROTATE_SPEED = 1;
    /**
     * Frames the flipped stones keep their old look after a move; iSetPCMove is loaded with this
     * and counted down by paint.
     */
    public int WAIT_AFTER_CHOOSE = 3;
    /**
     * Frames paint waits on the computer's turn before calling StartPCMove, counted in iSetWait.
     */
    public int WAIT_PC_MOVE = 5;
    public int OFFSET_MENU = 11;
    public int MENU_ITEM = 4;
    public int OFFSET_GAME_UP = 6;
    public int Offset = 0;
    /**
     * Margin in pixels between the screen's lower and side edges and the bottom bar buttons.
     */
    public int iDownOffset = 2;
    public int xMenu = 0;
    public int yMenu = 0;
    /**
     * Result of getScore: the larger resting stone count times iPlayDif times 10.
     */
    public int iScore;
    public String sOutScore;
    /**
     * iGetOpponent is the run length shared by every level of getPosition's recursion; iWhiteNew
     * and iBlackNew remember the counts last turned into sOutScore.
     */
    public int
        iGetWhite,
        iGetOpponent,
        iScoreUse = 0,
        iWhite, iBlack,
        iWhiteNew, iBlackNew;
    public String[] psScore = new String[SCORE_USERS];
    public int[] piScore = new int[SCORE_USERS];
    public int space;

    //KEYS
    public int Select = 4;
    //Difficults
    public static final int DIF_EASY = 1;
    public static final int DIF_MEDIUM = 2;
    public static final int DIF_HARD = 3;
    //Menu IDLES
    public static final int MENU_VOLUME = 0;
    public static final int MENU_SCORE = 1;
    public static final int MENU_INFO = 2;
    public static final int MENU_QUIT = 3;
    public static final int MENU_PLAY = 4;
    public static final int MENU_NON_VALUE = 5;
    //sprite frames
    public static final int SPRITE_FIRST = 0;
    public static final int SPRITE_SECOND = 1;
    public static final int SPRITE_THIRD = 2;
    public static final int SPRITE_FOURTH = 3;
    public static final int SPRITE_FIFTH = 4;
    public static final int SPRITE_SIXTH = 5;
    public static final int SPRITE_SEVENTH = 6;
    public static final int SPRITE_EIGTH = 7;
    //steps
    public static final int STEP_ONE = 10;
    public static final int STEP_TWO = 20;
    public static final int STEP_THIRD = 30;
    public static final int STEP_FOUR = 40;
    public static final int STEP_FIFTH = 50;
    //Player STEP
    public static final int STEP_PLAYER = 10;
    public int iStart = 0;
    public int iTableMove = 0;
    /**
     * Frames counted on the computer's turn; reset to 0 when a game starts or the human moves.
     */
    public int iSetWait = 0;
    /**
     * Frames counted since the post-move wait ended; paintStartGame steps the animation when it
     * equals ROTATE_SPEED and sets it back to 0.
     */
    public int iRotate = 0;
    /**
     * Distinct capture counts collected by stepPC for the hard search, largest first, with 0
     * ending the list; its length of 8 caps how many distinct values are kept.
     */
    int[] iArea = new int[8];

    public Image background;
    public Image imgGameSkin, img_font,  imgDotts, imgSelector;
    public Image imgHand;
    public SpriteExt sprSelect, sprChange;
    /**
     * Vertical offset of the instruction text, 0 at the top and negative when scrolled down;
     * runInstruction and pointerReleased keep it between -(cFontH - instructionH) and 0.
     */
    public int tableMove = 0;
    /**
     * Frames left before turning stones begin to animate after a move; while above 0,
     * paintStartGame shows them in their old colour and does not step them.
     */
    public int iSetPCMove;
    public int drawHandY, drawHandX;
    public CFont cFont;
    public Texts myText;
    public StringBuffer MyName;
    public KFont Fonts;
    public BmpFont bmpFont;
    public int iCountOfCubes;
    /**
     * Instruction text already split into lines by cFont.preprocessText for the panel width.
     */
    public Vector vecInstructions;
    /**
     * Pixel height of the wrapped text and of its visible window; their difference is how far the
     * text may scroll.
     */
    public int  cFontH, instructionH;
    /**
     * bChangePlayer is set after a move and cleared by paintGame when the flips have finished and
     * the turn passes; bNoMoveBlack and bNoMoveWhite record that a side had to pass, and both
     * together end the game; bMenuUp selects the upper button of the two-button dialogs.
     */
    public boolean bRefresh, bEndGame, bSave, bLoad, bLeftMenu, bMenuUp, bChangePlayer,bNoMoveBlack, bNoMoveWhite, bName, bBB;
    /**
     * False while a finger holds the instruction panel; runInstruction applies leftover momentum
     * only while it is true.
     */
    public static boolean instructionReleased = true;
    public boolean bFirstRun;
    /**
     * Resource folder for this game's images, prefixed with MainCanvas.imgSrc in the constructor.
     */
    public String source = "/reversi";
    /**
     * Screen x of each column and y of each row of the board, written by paintArea during
     * painting, so they stay 0 until the board has been drawn once; piece painting and tap hit
     * tests read them.
     */
    public int[] aiPlayAreaX;
    public int[] aiPlayAreaY;
    /**
     * Board indexed [row][column], holding NO_PLAYER, WHITE_PLAYER, BLACK_PLAYER or a turning code
     * above BLACK_PLAYER.
     */
    public int[][] iiPlayAreaValue;
    /**
     * For each empty cell, how many stones the side last given to getValidPole would capture
     * there; 0 means the cell is not playable.
     */
    public int[][] iiPosibilities;
    /**
     * Scratch for the computer: iiSimulation is the board with a trial stone placed, and
     * iiSimulationPosib receives the opponent's reply map from SimulMove.
     */
    public int[][] iiSimulation;
    public int[][] iiSimulationPosib;
    public State sState;
    /**
     * Scratch coordinate lists, 64 long, one slot per cell, reused by paintStartGame for turning
     * stones and by the computer players for candidate cells.
     */
    public int[] iX;
    public int[] iY;
    /**
     * Board copy on which SimulMove plays its trial move.
     */
    int[][] iiTmp;
    /**
     * Weight of each candidate cell collected by computerHard.
     */
    int[] iValidity;
    /**
     * Pairs filled by stepPC: the opponent's best reply at an even index and that value times how
     * often it occurs at the next one; a 0 at an even index ends the list, so it must be cleared
     * before reuse.
     */
    int[] iPosition;

    /**
     * System small font handed to cFont together with the bitmap font for wrapping the
     * instructions.
     */
    public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Static scroll state: moveTableAcc is the pixels added to tableMove per frame and shrinks by
     * tableAccDec toward 0, and moveTableY is the last finger y seen while dragging.
     */
    public static int
        tableAccDec = 2,
        moveTableY = 0,
        moveTableAcc = 0;
    public int[] aiMenuFrag;
    public int[] xMenuSpr;
    public int[] yMenuSpr;


    /**
     * Loads images, sprites and fonts, sizes the board arrays, places the starting stones,
     * computes the layout and wraps the instructions. The order matters: counting reads sprite and
     * font sizes, and initInstruction uses the panel size that counting produces.
     */
    public Reversi(){
        source = MainCanvas.imgSrc + source;

        // When set, the bottom bar buttons also get the letters Q and P drawn beside their icons.
        bBB = X.game.bBB;
        for (int i = 0; i < piScore.length; i++) {
            piScore[i] = 0;
        }
        // A failure in any load is only traced; the images after the failing one remain null.
        try {
            MainCanvas.trace("Load:bg.png");
            MainCanvas.trace("Load:source:"+source);
            background = Image.createImage(source + "/bg.png");

            MainCanvas.trace("Load:game_Skin.png");
            imgGameSkin = Image.createImage(source + "/game_Skin.png");

            MainCanvas.trace("Load:font.png");
            img_font = Image.createImage(source + "/font.png");

            MainCanvas.trace("Load:dotted.png");
            imgDotts = Image.createImage(source + "/dotted.png");

            MainCanvas.trace("Load:play_selector.png");
            imgSelector = Image.createImage(source + "/play_selector.png");

            MainCanvas.trace("Load:player.png");
            // On 128-pixel-high screens a different turn-indicator image is loaded.
            if (Defines.HEIGHT == 128) {
                sprChange = new SpriteExt(source + "/player_gr.png", 2);
            } else {
                sprChange = new SpriteExt(source + "/player.png", 2);
            }

        } catch (Exception e){
            MainCanvas.trace("Error load image : " + e);
        }
        // Sprites must be loaded before counting, which reads their sizes.
        loadingSprites();
        cFont = new CFont();
        myText = new Texts();

        MyName = new StringBuffer();
        Fonts = new KFont();
        // The bitmap font is built from font.png with character widths measured on that image;
        // counting and every text draw depend on it.
        Fonts.initFont(11, 17, 21, 24, 31);
        bmpFont = new BmpFont(img_font, Fonts.getFontChars(), Fonts.setFontWidth(img_font), Fonts.getFontWidth(), 1, false);

        // Board side length; the board arrays below and the layout in counting all derive from it.
        iCountOfCubes = 8; //game 8 stones, field 8x8
        bRefresh = false;
        bEndGame = false;
        bFirstRun = true;
        aiPlayAreaX = new int[iCountOfCubes];
        aiPlayAreaY = new int[iCountOfCubes];
        iiPlayAreaValue = new int[iCountOfCubes][iCountOfCubes];
        iiPosibilities = new int[iCountOfCubes][iCountOfCubes];
        iiSimulation = new int[iCountOfCubes][iCountOfCubes];
        iiSimulationPosib = new int[iCountOfCubes][iCountOfCubes];
        sState = new State();
        iX = new int[iCountOfCubes * iCountOfCubes];
        iY = new int[iCountOfCubes * iCountOfCubes];
        iiTmp = new int[iCountOfCubes][iCountOfCubes];
        iValidity = new int[iCountOfCubes * iCountOfCubes];
        iPosition = new int[iCountOfCubes * iCountOfCubes];

        // Clears the board and the possibility map before the four starting stones are placed.
        int i = 0;
        MainCanvas.trace("Normal start");
        for (i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                iiPosibilities[i][j] = 0;
                iiPlayAreaValue[i][j] = NO_PLAYER;

            }
        }
        // counting needs the sprites and the font created above, and initInstruction needs
        // iCountOfSkin from counting.
        fillAreaStatGame();
        counting();

        initInstruction();
    }

    /**
     * Drops every image, sprite, font and board array, running the collector between groups, so
     * the object cannot be painted or played afterwards.
     */
    public void finalReversi() {
        MainCanvas.trace("finalReversi() - start");
        finalSprites();
        background = null;
        imgGameSkin = null;
        img_font = null;
        imgDotts = null;
        imgSelector = null;
        sprChange = null;
        // Collection is requested after each group of releases.
        System.gc();

        MyName = null;
        Fonts.finalize();
        Fonts = null;
        aiPlayAreaX = null;
        aiPlayAreaY = null;
        iiPlayAreaValue = null;
        iiPosibilities = null;
        iiSimulation = null;
        iiSimulationPosib = null;
        sState = null;
        bmpFont = null;
        System.gc();
        psScore = null;
        piScore = null;
        cFont = null;
        myText = null;
        xMenuSpr = null;
        yMenuSpr = null;
        aiMenuFrag = null;
        iX = null;
        iY = null;
        iiTmp = null;
        iValidity = null;
        iPosition = null;

        iArea = null;
        System.gc();
        MainCanvas.trace("finalReversi() - end");
    }

// Layout helpers
    public int middleValue(int first, int second) {
        // Midpoint of two coordinates, rounded down by the shift: (10 + 21) >> 1 is 15.
        return (first + second) >> 1;
    }

    /**
     * Space left in the span from..to after iObjectCount objects of size iObjectW, divided by
     * offSet; with offSet 2 it is the margin that centres the row. Example: span 0..240, three
     * objects of 40 and offSet 2 give (240 - 120) >> 1 = 60. With offSet 7 and four buttons it is
     * one of seven equal gaps, and the result turns negative when the objects do not fit.
     */
    public int offsetValue(int to, int from, int iObjectW, int iObjectCount, int offSet) {
        return (offSet == 2) ? (((to - from) - (iObjectW * iObjectCount)) >> 1)
                             : (((to - from) - iObjectW * iObjectCount) / offSet);
    }

    /**
     * The overloads below only choose the width or height of a sprite, image, text or plain size,
     * and default the span to the whole screen where no bounds are passed.
     */
    public int offsetWidth(int to, int from, Sprite Object, int iObjectCount, int offSet) {
        return offsetValue(to, from, Object.getWidth(), iObjectCount, offSet);
    }

    public int offsetHeight(int to, int from, Sprite Object, int iObjectCount, int offSet) {
        return offsetValue(to, from, Object.getHeight(), iObjectCount, offSet);
    }

    public int offsetHeight(int to, int from, SpriteExt Object, int iObjectCount, int offSet) {
        return offsetValue(to, from, Object.getHeight(), iObjectCount, offSet);
    }

    /**
     * Screen-wide form: a sprite 30 wide, count 6 and offSet 2 on a 240-wide screen give (240 -
     * 180) >> 1 = 30.
     */
    public int offsetWidth(Sprite Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.WIDTH, 0, Object.getWidth(), iObjectCount, offSet);
    }

    public int offsetWidth(SpriteExt Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.WIDTH, 0, Object.getWidth(), iObjectCount, offSet);
    }

    public int offsetWidth(Image Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.WIDTH, 0, Object.getWidth(), iObjectCount, offSet);
    }

    /**
     * Left x that centres aText on the screen when offSet is 2.
     */
    public int offsetWidth(BmpFont Object, String aText, int offSet) {
        return offsetValue(Defines.WIDTH, 0, Object.GetTextWidth(aText), 1, offSet);
    }

    public int offsetWidth(int Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.WIDTH, 0, Object, iObjectCount, offSet);
    }

    public int offsetHeight(int Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.HEIGHT, 0, Object, iObjectCount, offSet);
    }

    public int offsetHeight(Sprite Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iObjectCount, offSet);
    }

    public int offsetHeight(SpriteExt Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iObjectCount, offSet);
    }

    public int offsetHeight(Image Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iObjectCount, offSet);
    }

    public int offsetHeight(BmpFont Object, int iObjectCount, int offSet) {
        return offsetValue(Defines.HEIGHT, 0, Object.getHeight(), iObjectCount, offSet);
    }

//Get sizes and positions for this game
    public void counting() {
        // Computes every screen position from the screen size and sprite sizes; paint and the
        // touch handlers only read these fields afterwards.
        MainCanvas.trace("counting start");
        // iCountOfSkin is the side of the square background panel in sprSecLay tiles: 13 on
        // 128-pixel-high screens, otherwise the board size plus 3 (11), and 10 for the heights
        // listed next.
        if (Defines.HEIGHT == 128)
            iCountOfSkin = 13;
        else
            iCountOfSkin = iCountOfCubes + 3;
        if (Defines.HEIGHT == 480 || Defines.HEIGHT == 416 || Defines.HEIGHT == 640 || Defines.HEIGHT == 208)
            iCountOfSkin = 10;

        // Leftover height after the top and bottom bars and the panel, split in four; the top bar
        // sits one quarter of it below the screen top.
        iyUpSide = (Defines.HEIGHT-(sprSkin.getHeight() << 1) - (iCountOfSkin * sprSecLay.getHeight())) / 4;
        // Number of sprSkin segments that make the top bar about as wide as the panel; integer
        // division rounds down.
        iNumbPlaySkin   = iCountOfSkin * sprSecLay.getWidth() / sprSkin.getWidth();
        ixUpSide        = (Defines.WIDTH -sprSkin.getWidth() * iNumbPlaySkin) >>  1;
        // Stones in the top bar are centred vertically inside the bar.
        iyPlayWhite  = iyUpSide+  (sprSkin.getHeight() >> 1) - (sprPlay.getHeight() >> 1);
        iyPlayBlack     = iyPlayWhite;
        ixPlayWhite     = ixUpSide +  OFFSET_GAME_UP;
        // The black stone mirrors the white one from the right end of the top bar.
        ixPlayBlack     = Defines.WIDTH  - ixUpSide -  sprPlay.getWidth() - OFFSET_GAME_UP;
        // The bottom bar sits iDownOffset pixels above the screen's lower edge.
        iyDownSideLeft  = Defines.HEIGHT -  iDownOffset -  sprSkin.getHeight();
        ixDownSideLeft  = iDownOffset;
        ixWhoPlay       = offsetWidth(sprChange, 1, 2);
        // Bottom bar buttons are one full sprSkin frame sequence wide: left at the margin, right
        // mirrored from the right edge, middle centred.
        ixDownRight     = Defines.WIDTH - sprSkin.getWidth() * sprSkin.getFrameSequenceLength() - iDownOffset;
        ixDownMiddle    = (Defines.WIDTH >> 1) - ( sprSkin.getWidth()  * sprSkin.getFrameSequenceLength() >> 1);
        iyDownMiddlePlay= Defines.HEIGHT -  iDownOffset -  sprChange.getHeight();
        // Icons are centred inside their buttons.
        ixDownLeftIcon  = ixDownSideLeft + (sprSkin.getWidth()  * sprSkin.getFrameSequenceLength() >> 1) - (sprIcon.getWidth() >> 1);
        iyDownLeftIcon  = iyDownSideLeft + (sprSkin.getHeight() >> 1) - (sprIcon.getHeight() >> 1);
        ixDownRightIcon = ixDownRight    + (sprSkin.getWidth()  * sprSkin.getFrameSequenceLength() >> 1) - (sprIcon.getWidth() >> 1);
        ixDownMiddleIcon= ixDownMiddle   + (sprSkin.getWidth()  * sprSkin.getFrameSequenceLength() >> 1) - (sprIcon.getWidth() >> 1);
        // The panel is a square of iCountOfSkin tiles centred on the screen, both offsets using
        // the tile width, and the board is centred inside it by iOffPlayArea.
        ixAreaStart     = (Defines.WIDTH -  iCountOfSkin * sprSecLay.getWidth()) >> 1;
        iyAreaStart     = (Defines.HEIGHT - iCountOfSkin * sprSecLay.getWidth()) >> 1;
        int iOffPlayArea = ((iCountOfSkin * sprSecLay.getWidth()) - (iCountOfCubes * imgGameSkin.getWidth())) >> 1;
        ixPlayArea      = ixAreaStart + iOffPlayArea;
        // On 128-pixel-high screens the board starts one pixel below the stone height of the top
        // line instead.
        if (Defines.HEIGHT == 128)
            iyPlayArea      = sprPlay.getHeight() + 1;
        else
            iyPlayArea      = iyAreaStart + iOffPlayArea;
        // The cursor starts at row n/2 - 1, column n/2 - 1: with n = 8 that is 3 * 8 + 3 = 27, the
        // upper-left of the four starting stones.
        iCubePosition = ((iCountOfCubes >> 1) - 1) * iCountOfCubes + ((iCountOfCubes >> 1) - 1);
        MainCanvas.trace("cubes:" + iCountOfCubes + "Cube Position:" + iCubePosition);
        //=============================  FL =========================
        iNumb           = 1 + (sprIcon.getWidth() + bmpFont.GetTextWidth("MEDIUM") + bmpFont.GetTextWidth("AA") + (sprSkin.getWidth() << 1)) / sprSkin.getWidth();
        // Spare height between the top margin and the bottom bar after four button rows, three
        // difficulties and the colour row, cut into seven gaps; the rows below use one gap before
        // each difficulty and two before the colour row, leaving two under it.
        int iOffset = offsetHeight(iyDownSideLeft - iDownOffset, iDownOffset, sprSkin, 4, 7);
        iyEasy          = iDownOffset + iOffset;
        iyMedium        = iyEasy + sprSkin.getHeight() + iOffset;
        iyHard          = iyMedium + sprSkin.getHeight() + iOffset;

        // Centres a difficulty button whose length in tiles repeats the iNumb expression: room for
        // the icon, the text MEDIUM, two A widths and two tiles, plus one to round up.
        ixDificult      = (Defines.WIDTH >> 1) - (sprSkin.getWidth() * ( 1 + (sprIcon.getWidth() +
                                                                     bmpFont.GetTextWidth("MEDIUM") +
                                                                     bmpFont.GetTextWidth("AA") +
                                                                     (sprSkin.getWidth() << 1)) / sprSkin.getWidth()) >> 1);
        iyPrintIcon = iyEasy;
        // Colour button length in tiles: icon, stone and three tiles, rounded down.
        iNumPlay        = sprIcon.getWidth();
        iNumPlay       += sprPlay.getWidth();
        iNumPlay       += sprSkin.getWidth() * 3;
        iNumPlay      /= sprSkin.getWidth();
        // Because >> binds looser than -, this is ((W >> 1) - tileW * iNumPlay) >> 1, centring the
        // white button in the left half; ixBlack adds W >> 1 to put the black one at the same
        // place in the right half.
        ixWhite         = (Defines.WIDTH >> 1) - sprSkin.getWidth() * iNumPlay >> 1;
        ixBlack         = (Defines.WIDTH >> 1) + ixWhite;
        iyPlayer        = iyHard + sprSkin.getHeight() + ( iOffset << 1);
        ixPrintPlayer   = ixWhite;
        // counting also resets the difficulty to easy.
        iPlayDif= DIF_EASY;
        // The dialog square is the board size plus half the panel's extra tiles: 8 + (11 - 8) / 2
        // = 9 with integer halving.
        iCountOfGMCubes  = iCountOfCubes + ((iCountOfSkin - iCountOfCubes) >> 1);
        ixGameMenu       = offsetWidth(sprSecLay, iCountOfGMCubes, 2);
        iyGameMenu       = offsetHeight(sprSecLay, iCountOfGMCubes, 2);
        iyGameMenu       = (Defines.HEIGHT - sprSecLay.getHeight() * iCountOfGMCubes) >> 1;
        iyMiddleGameMenu = middleValue(iyGameMenu + sprSecLay.getHeight() * iCountOfGMCubes, iyGameMenu);
        // Two text lines fill the dialog's upper half with three equal gaps around them.
        iOffsetUp       = offsetValue(iyMiddleGameMenu, iyGameMenu, bmpFont.getHeight(), 2, 3);
        // Below the middle, iOffsetDown2 spaces two buttons with three gaps, and iOffsetDown1
        // centres a single button with two gaps.
        iOffsetDown2     = offsetValue(iyGameMenu + sprSecLay.getHeight() * iCountOfGMCubes, iyMiddleGameMenu, sprSkin.getHeight(), 2, 3);
        iOffsetDown1     = offsetValue(iyGameMenu + sprSecLay.getHeight() * iCountOfGMCubes, iyMiddleGameMenu, sprSkin.getHeight(), 1, 2);
        iyButtonUpGM     = iyMiddleGameMenu + iOffsetDown2;
        iyButtonDownGM   = iyMiddleGameMenu + (iOffsetDown2 << 1) + sprSkin.getHeight();
        iyButtonGM       = iyMiddleGameMenu + iOffsetDown1;
        // Dialog buttons are iCountOfCubes - 1 skin tiles long and centred; iButtonWidthGM and
        // iButtonHeightGM give pointerPressed the same rectangle.
        ixButtonGM       = offsetWidth(sprSkin, iCountOfCubes - 1, 2);

        iButtonWidthGM   = sprSkin.getWidth() * (iCountOfCubes - 1);
        iButtonHeightGM  = sprSkin.getHeight();
        iw = sprPlay.getWidth();
        ih = sprPlay.getHeight();
        MainCanvas.trace("counting finish");
    }

//Loading sprites from files
    public void loadingSprites(){
        // Creates the five layout sprites from this game's folder; the second constructor argument
        // is passed through to SpriteExt.
        MainCanvas.trace("loadingSprites()-start");
        MainCanvas.trace("Load:icons.png");
        sprIcon = new SpriteExt(source + "/icons.png", 8);
        MainCanvas.trace("Load:dcSkin.png");
        sprSecLay = new SpriteExt(source + "/dcSkin.png", 3,3);
        MainCanvas.trace("Load:game_Skin_corners.png");
        sprCorner = new SpriteExt(source + "/game_Skin_corners.png", 4);
        MainCanvas.trace("Load:white_to_black.png");
        // sprPlay frames run from resting white (0) to resting black (6), and paintStartGame steps
        // through frames 1 to 5 while a stone turns.
        sprPlay = new SpriteExt(source + "/white_to_black.png", 7);
        MainCanvas.trace("Load:dbSkin.png");
        sprSkin = new SpriteExt(source + "/dbSkin.png", 3);
        MainCanvas.trace("loadingSprites()-end");
    }

    public void finalSprites() {
        MainCanvas.trace("finalSprites()-start");
        sprIcon = null;
        sprSecLay = null;
        sprCorner = null;
        sprPlay = null;
        sprSkin = null;
        MainCanvas.trace("finalSprites()-end");
    }

// Print Upper side for this game
    public void paintUperPart(Graphics g, String sData, boolean bGame) {
        // Text is centred vertically in the bar: with a bar 30 high and a font 12 high, (30 - 12)
        // >> 1 = 9 below the bar top.
        int iyFont      = iyUpSide + (sprSkin.getHeight() - bmpFont.getHeight() >> 1);
        // On 128-pixel-high screens one fifth of the width left after both stones and the text is
        // used as the outer margin of each stone.
        int ixOffset    = (Defines.WIDTH - (sprPlay.getWidth() << 1) - bmpFont.GetTextWidth(sData)) / 5;
        // The small layout draws no bar and puts text and stones on the first line, overwriting
        // the positions from counting.
        if (Defines.HEIGHT == 128) {
            iyFont          = 1;
            iyPlayWhite     = iyFont;
            iyPlayBlack     = iyFont;
            ixPlayWhite     = ixOffset;
            ixPlayBlack     = Defines.WIDTH - ixOffset - sprPlay.getWidth();
        } else {
            sprSkin.LongSprite(g, ixUpSide, iyUpSide, iNumbPlaySkin,0);
        }
        // (W - textWidth) >> 1 centres the text, since >> binds after -.
        bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(sData) >> 1), iyFont, sData);
        // bGame adds the white and black stones beside the score.
        if (bGame){
            sprPlay.paint(g,0,ixPlayWhite,iyPlayWhite);
            sprPlay.paint(g,6,ixPlayBlack,iyPlayBlack);
        }
    }

// Print Down side for this game
    public void paintDownPart(Graphics g, boolean bGame, boolean bScore) {
        // bGame selects the in-game bar (icon 7 left, turn indicator in the middle, icon 2 right),
        // otherwise the menu bar (icons 4, 5 and 3). With bScore only the middle button and its
        // icon are drawn.
        if(!bScore && Defines.HEIGHT != 128)
            sprSkin.FullSprite(g, ixDownSideLeft, iyDownSideLeft);
        if (bGame) {
            sprIcon.paint(g,7,ixDownLeftIcon,iyDownLeftIcon);
            // The turn indicator shows sprChange frame 0 on white's turn and frame 1 on black's;
            // nothing is drawn for any other value.
            if (iActualPlayer == WHITE_PLAYER)
                sprChange.paint(g,0,ixWhoPlay,iyDownMiddlePlay);
            else if (iActualPlayer == BLACK_PLAYER)
                sprChange.paint(g,1,ixWhoPlay,iyDownMiddlePlay);
        } else {
            if(!bScore)
                sprIcon.paint(g,4,ixDownLeftIcon,iyDownLeftIcon);
            if (Defines.HEIGHT != 128)
                sprSkin.FullSprite(g, ixDownMiddle, iyDownSideLeft);
            sprIcon.paint(g,5,ixDownMiddleIcon,iyDownLeftIcon);
        }
        if(!bScore){
            if (Defines.HEIGHT != 128)
                sprSkin.FullSprite(g, ixDownRight, iyDownSideLeft);
            if (bGame)
                sprIcon.paint(g,2,ixDownRightIcon,iyDownLeftIcon);
            else
                sprIcon.paint(g,3,ixDownRightIcon,iyDownLeftIcon);
            if (bBB) {
                bmpFont.DrawText(g, ixDownLeftIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "Q");
                bmpFont.DrawText(g, ixDownRightIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "P");
            }
        }
    }

//Paint playground
    public void paintArea(Graphics g) {
        // Draws the panel and the board tiles and, as a side effect, fills aiPlayAreaX and
        // aiPlayAreaY for the piece painting and tap handling that follow. On 128-pixel-high
        // screens the panel is one tile narrower and shifted half a tile right.
        if (Defines.HEIGHT == 128)
            sprSecLay.Layer(g, ixAreaStart + (sprSecLay.getWidth() >> 1), iyAreaStart, (iCountOfSkin - 1), (iCountOfSkin));
        else
            sprSecLay.Layer(g, ixAreaStart, iyAreaStart, iCountOfSkin, iCountOfSkin);

        int ixPlayShift = ixPlayArea,
            iyPlayShift = iyPlayArea;
        // Rows 0 and n - 1 use corner pieces at both ends with n - 2 plain tiles between; column x
        // values taken from the middle rows also fit the capped rows only when a corner piece is
        // as wide as a tile.
        for (int j = 0; j < iCountOfCubes; j++) {
            int iIter = iCountOfCubes;
            if (j == 0) {
                // Corner frames 0 and 1 cap the top row at left and right, 2 and 3 the bottom row.
                sprCorner.paint(g, 0, ixPlayShift, iyPlayShift);
                ixPlayShift += sprCorner.getWidth();
            }
            if (j == iCountOfCubes - 1) {
                sprCorner.paint(g, 2, ixPlayShift, iyPlayShift);
                ixPlayShift += sprCorner.getWidth();
            }
            if (j == 0 || j == iCountOfCubes - 1) {
                iIter = iCountOfCubes - 2;
            }
            for (int i = 0; i < iIter; i++) {
                g.drawImage(imgGameSkin, ixPlayShift, iyPlayShift, 0);
                // Column positions are recorded only from rows drawn with n plain tiles.
                if (iIter == iCountOfCubes) {
                    aiPlayAreaX[i] = ixPlayShift;
                }
                ixPlayShift += imgGameSkin.getWidth();
            }
            if (j == 0) {
                sprCorner.paint(g, 1, ixPlayShift, iyPlayShift);
            }
            if (j == iCountOfCubes - 1) {
                sprCorner.paint(g, 3, ixPlayShift, iyPlayShift);
            }
            // Row y is recorded for every row, including the capped ones.
            aiPlayAreaY[j] = iyPlayShift;
            iyPlayShift += imgGameSkin.getHeight();
            ixPlayShift = ixPlayArea;
        }
    }

    /**
     * Moves a turning stone one animation step toward its final code; a resting stone, code at
     * most BLACK_PLAYER, is left as it is.
     */
    public void rotatePlayer(Graphics g, int ii, int ij) {
        if (iiPlayAreaValue[ii][ij] > BLACK_PLAYER) {
            iiPlayAreaValue[ii][ij] -= STEP_PLAYER;
        }
    }

// -----PAINT-----PAINT-----PAINT-----PAINT-
    public int paintStartGame(Graphics g){
        // Draws stones, move hints and the cursor, advances the flip animation and returns how
        // many stones are still turning; paintGame treats 0 as the end of the move.
        int iCounter = 0;
        int i,j;
        // Here i runs over columns and j over rows, so cells are read as [j][i].
        for (i = 0; i < iCountOfCubes; i++) {
            for (j = 0; j < iCountOfCubes; j++) {
                if (iiPlayAreaValue[j][i] == WHITE_PLAYER)
                    sprPlay.paint(g, 0, aiPlayAreaX[i], aiPlayAreaY[j]);
                if (iiPlayAreaValue[j][i] == BLACK_PLAYER)
                    sprPlay.paint(g, 6, aiPlayAreaX[i], aiPlayAreaY[j]);
                if (iiPlayAreaValue[j][i] > BLACK_PLAYER) {
                    // stone in the middle of turning over
                    if (iiPlayAreaValue[j][i] % 2 == 0) {
                        // Even codes turn toward black: iTmp starts at 6 and loses one per
                        // STEP_PLAYER above BLACK_PLAYER, so 56 gives frame 1, 46 frame 2, down to
                        // 16 giving frame 5.
                        int iTmp = 6;
                        for(int iValue = iiPlayAreaValue[j][i]; iValue != BLACK_PLAYER; iValue -= STEP_PLAYER)
                            --iTmp;
                        // While iSetPCMove is still counting, a stone just flipped to black (56)
                        // is drawn in its old white frame 0 and other turning codes are not drawn.
                        if (iSetPCMove == 0)
                            sprPlay.paint(g, iTmp, aiPlayAreaX[i], aiPlayAreaY[j]);
                        else if (iiPlayAreaValue[j][i] == 56) {
                            sprPlay.paint(g, 0, aiPlayAreaX[i], aiPlayAreaY[j]);
                        }
                    } else {
                        // Odd codes turn toward white: 51 gives frame 5, 41 frame 4, down to 11
                        // giving frame 1; during the wait 51 is drawn in its old black frame 6.
                        int iTmp = 0;
                        for(int iValue = iiPlayAreaValue[j][i]; iValue != WHITE_PLAYER; iValue -= STEP_PLAYER)
                            ++iTmp;
                        if (iSetPCMove == 0)
                            sprPlay.paint(g, iTmp, aiPlayAreaX[i], aiPlayAreaY[j]);
                        else if (iiPlayAreaValue[j][i] == 51)
                            sprPlay.paint(g, 6, aiPlayAreaX[i], aiPlayAreaY[j]);
                    }
                    // Turning cells are collected so they are stepped only after the whole board
                    // has been drawn.
                    iX[iCounter] = j;
                    iY[iCounter] = i;
                    ++iCounter;
                }

                // Hints and cursor appear only on the human's turn; ixPrintPlayer equal to ixWhite
                // means the human plays white.
                if (((iActualPlayer == WHITE_PLAYER) && (ixPrintPlayer == ixWhite)) ||
                    ((iActualPlayer == BLACK_PLAYER) && (ixPrintPlayer == ixBlack))) {
                    // Playable cells get the selector image centred in the tile, hidden while a
                    // turn change is pending.
                    if ((!bChangePlayer) && (iiPosibilities[j][i] > 0))
                        g.drawImage(imgSelector, aiPlayAreaX[i] +
                                ((imgGameSkin.getWidth() - imgSelector.getWidth()) >> 1),
                                aiPlayAreaY[j] + ((imgGameSkin.getHeight() -
                                imgSelector.getHeight()) >> 1),
                                0);
                    // Here i acts as row and j as column, so the red frame lands on column
                    // iCubePosition % n and row iCubePosition / n, the same cell validStep plays.
                    if (iCountOfCubes * i + j == iCubePosition) {
                        g.setColor(0xff0000);
                        g.drawRect(aiPlayAreaX[j], aiPlayAreaY[i], iw, ih);
                    }
                }
            }
        }
        // Stones step only after the post-move wait; paint raises iRotate once per frame and it is
        // reset here, so with ROTATE_SPEED 1 each turning stone advances one step per frame.
        if (iSetPCMove == 0) {
            if(iRotate == ROTATE_SPEED){
                for (i = 0; i < iCounter; i++) {
                    MainCanvas.trace("iX:"+iX[i] + "iY:"+iY[i] + "iCOunter:"+i);
                    rotatePlayer(g, iX[i], iY[i]);
                }
                iRotate = 0;
            }
        }

        return iCounter;
    }

    /**
     * Rebuilds the score string only when a count changed since the last frame, then draws it in
     * the top bar with both stones.
     */
    public void paintString(Graphics g){
        if(iWhiteNew != iWhite || iBlackNew != iBlack) {
            iWhiteNew = iWhite;
            iBlackNew = iBlack;
            sOutScore = iWhite + " I " + iBlack;
        }
        paintUperPart(g, sOutScore, true);
    }

    /**
     * Draws the whole game screen and, once no stone is turning, carries out the pending turn
     * change.
     */
    public void paintGame(Graphics g) {
        g.drawImage(background,0,0, 0);
        paintArea(g);
        paintString(g);
        paintDownPart(g, true, false);
        int iPaintCount = paintStartGame(g);
        // The turn passes only after the animation ends, so getValidPole below sees settled codes.
        if (iPaintCount == 0) {
            if (bChangePlayer) {
                MainCanvas.trace("change player");
                // finishGame may end the game here; the turn is still swapped afterwards.
                finishGame(false);
                // Cleared before the swap so it happens once, even when the branches below call
                // playGame.
                bChangePlayer = false;
                if (iActualPlayer == BLACK_PLAYER) {
                    iActualPlayer = WHITE_PLAYER;
                    getValidPole(WHITE_PLAYER,BLACK_PLAYER);
                    // checkPosibilities returns true when the new side has no move; the turn then
                    // goes back and playGame runs for the previous side, which ends the game
                    // through finishGame(true) if it cannot move either.
                    if (checkPosibilities()) {
                        MainCanvas.trace("no possible move white");
                        bNoMoveWhite = true;
                        iActualPlayer = BLACK_PLAYER;
                        playGame();
                    }
                }
                else if (iActualPlayer == WHITE_PLAYER) {
                    iActualPlayer = BLACK_PLAYER;
                    getValidPole(BLACK_PLAYER,WHITE_PLAYER);
                    if (checkPosibilities()) {
                        MainCanvas.trace("no possible move black");
                        bNoMoveBlack = true;
                        iActualPlayer = WHITE_PLAYER;
                        playGame();
                    }
                }
            }
        }
    }

    /**
     * Draws a modal dialog with two text lines and either two buttons, when sSecondChoose is not
     * empty, or one, plus the selection icon beside the upper or lower button according to
     * bMenuUp.
     */
    public void paintGameMenu(Graphics g, String sFirst, String sSecond,
                               String sFirstChoose, String sSecondChoose){

        int iWidth = bmpFont.GetTextWidth(sFirstChoose);
        int iTmpCubes = iCountOfCubes;
        // widen the dialog temporarily for long texts
        if (iWidth > ((iCountOfCubes - 4) * sprSecLay.getWidth())) {
            // iCountOfCubes is raised here because button lengths derive from it; it is the board
            // size everywhere else, so every change in this method must be reversed before it
            // returns.
            iCountOfGMCubes             += 2;
            iCountOfCubes               += 3;
            // Three more button tiles need a shift of one and a half tiles to stay centred; the
            // dialog grows by two tiles, so its origin moves one tile left and up.
            ixButtonGM       -= sprSkin.getWidth() + (sprSkin.getWidth() >> 1);
            ixGameMenu -= sprSecLay.getWidth();
            iyGameMenu -= sprSecLay.getHeight();
            // A second stage adds one more tile with half-tile shifts for still wider text.
            if (iWidth > ((iCountOfCubes - 3) * sprSkin.getWidth())) {
                iCountOfGMCubes         ++;
                iCountOfCubes           ++;
                ixButtonGM  -= (sprSkin.getWidth() >> 1);
                ixGameMenu  -=  sprSecLay.getWidth() >> 1;
                iyGameMenu  -=  sprSecLay.getHeight() >> 1;
            }
            MainCanvas.trace("change count of cubes from:" + iTmpCubes + " to:" + iCountOfCubes);
        }
        // Centres the icon in the gap between the button's left edge and the text's left edge:
        // button at 20, text at 60 and an icon 10 wide give (20 + 60 - 10) >> 1 = 35.
        ixActiveIcon = (offsetWidth(sprSkin, (iCountOfCubes - 1), 2)
                        + offsetWidth(bmpFont, sFirstChoose, 2)
                        - sprIcon.getWidth()) >> 1;
        sprSecLay.Layer(g, ixGameMenu, iyGameMenu, iCountOfGMCubes, iCountOfGMCubes);
        bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(sFirst)) >> 1, iyGameMenu + iOffsetUp, sFirst);
        bmpFont.DrawText(g, (Defines.WIDTH - bmpFont.GetTextWidth(sSecond)) >> 1, iyGameMenu + (iOffsetUp << 1) + bmpFont.getHeight(), sSecond);
        // An empty second choice gives a single centred button, as used by the win dialog.
        if (sSecondChoose.length() != 0) {
            sprSkin.LongSprite(g, ixButtonGM, iyButtonUpGM, (iCountOfCubes - 1),0);
            bmpFont.DrawText(g, offsetWidth(bmpFont, sFirstChoose, 2),
                            iyButtonUpGM + (sprSkin.getHeight() - bmpFont.getHeight() >> 1),
                            sFirstChoose);
            sprSkin.LongSprite(g, ixButtonGM, iyButtonDownGM, (iCountOfCubes - 1),0);
            bmpFont.DrawText(g, offsetWidth(bmpFont, sSecondChoose, 2),
                            iyButtonDownGM + (sprSkin.getHeight() - bmpFont.getHeight() >> 1),
                            sSecondChoose);
            if(bMenuUp)
                sprIcon.paint(g, 0, ixActiveIcon, iyButtonUpGM + ((sprSkin.getHeight() - sprIcon.getHeight()) >> 1));
            else
                sprIcon.paint(g, 0, ixActiveIcon, iyButtonDownGM + ((sprSkin.getHeight() - sprIcon.getHeight()) >> 1));
        } else {
            sprSkin.LongSprite(g, ixButtonGM, iyButtonGM, (iCountOfCubes - 1),0);
            bmpFont.DrawText(g, offsetWidth(bmpFont, sFirstChoose, 2),
                            iyButtonGM + (sprSkin.getHeight() - bmpFont.getHeight() >> 1),
                            sFirstChoose);
        }

        // Reverses the widening using the saved count, returning the shared geometry to the values
        // counting produced.
        if (iWidth > ((iTmpCubes - 4) * sprSecLay.getWidth())) {
            if (iWidth > ((iCountOfCubes - 4) * sprSkin.getWidth())) {
                iCountOfGMCubes         --;
                ixButtonGM += (sprSkin.getWidth() >> 1);
                ixGameMenu += (sprSecLay.getWidth() >> 1);
                iyGameMenu += (sprSecLay.getHeight() >> 1);
            }
            iCountOfCubes = iTmpCubes;
            ixButtonGM += sprSkin.getWidth() + (sprSkin.getWidth() >> 1);
            iCountOfGMCubes -= 2;
            ixGameMenu += sprSecLay.getWidth();
            iyGameMenu += sprSecLay.getHeight();
        }
    }

    /**
     * Background, panel and both bars without game elements; bScore is passed on to trim the
     * bottom bar.
     */
    public void paintBackLayer(Graphics g, String sData, boolean bScore) {
        g.drawImage(background,0,0, 0);
        if (Defines.HEIGHT == 128)
            sprSecLay.Layer(g, ixAreaStart + (sprSecLay.getWidth() >> 1), iyAreaStart, (iCountOfSkin - 1), (iCountOfSkin));
        else
            sprSecLay.Layer(g, ixAreaStart, iyAreaStart, iCountOfSkin, iCountOfSkin);
        paintUperPart(g, sData, false);
        paintDownPart(g, false, bScore);
    }

    /**
     * Frame of the instructions screen: title in the top bar and the left and right bottom buttons
     * with icons 5 and 0.
     */
    public void paintInfoData(Graphics g, String sData) {
        g.drawImage(background,0,0, 0);
        if (Defines.HEIGHT == 128)
            sprSecLay.Layer(g, ixAreaStart + (sprSecLay.getWidth() >> 1), iyAreaStart, (iCountOfSkin - 1), (iCountOfSkin));
        else
            sprSecLay.Layer(g, ixAreaStart, iyAreaStart, iCountOfSkin, iCountOfSkin);
        paintUperPart(g, sData, false);
        if (Defines.HEIGHT != 128) {
            sprSkin.FullSprite(g, ixDownSideLeft, iyDownSideLeft);
            sprSkin.FullSprite(g, ixDownRight, iyDownSideLeft);
        }
        sprIcon.paint(g,5,ixDownLeftIcon,iyDownLeftIcon);
        sprIcon.paint(g,0,ixDownRightIcon,iyDownLeftIcon);
        if (bBB) {
            bmpFont.DrawText(g, ixDownLeftIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "Q");
            bmpFont.DrawText(g, ixDownRightIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "P");
        }
    }

    /**
     * Draws the wrapped instruction text offset by tableMove, clipped to the inner part of the
     * panel, then resets the clip to the whole screen so later drawing is not cut.
     */
    public void paintInfoData(Graphics g){
        // The clip excludes the panel's border tiles; on the small layout it starts just under the
        // title line.
        if (Defines.HEIGHT == 128)
            g.setClip(ixAreaStart + (sprSecLay.getWidth() >> 1), (bmpFont.getHeight()), sprSecLay.getWidth() * (iCountOfSkin - 1), sprSecLay.getHeight() * (iCountOfSkin - 3));
        else
            g.setClip(ixAreaStart + (sprSecLay.getWidth() >> 1), iyAreaStart + sprSecLay.getHeight(), sprSecLay.getWidth() * (iCountOfSkin - 1), sprSecLay.getHeight() * (iCountOfSkin - 2));
        if (Defines.HEIGHT == 128)
            cFont.drawLineSeparatedText(vecInstructions,0,(ixAreaStart + sprSecLay.getWidth() - 2), bmpFont.getHeight() + tableMove,   sprSecLay.getWidth() * (iCountOfSkin - 2),                  (vecInstructions.size() - 2) * (bmpFont.getHeight() + cFont.iLineSpacing),g);
        else
            cFont.drawLineSeparatedText(vecInstructions,0,(ixAreaStart + sprSecLay.getWidth() - 2), (iyAreaStart + sprSecLay.getHeight() + tableMove),  sprSecLay.getWidth() * (iCountOfSkin - 2),                  (vecInstructions.size() - 2) * (bmpFont.getHeight() + cFont.iLineSpacing),g);
        g.setClip (0, 0, Defines.WIDTH, Defines.HEIGHT);
    }

// For options
    public void paintGameOptions(Graphics g){
        // Options screen: three difficulty buttons with the pointer icon on row iyPrintIcon, two
        // colour buttons with the icon at ixPrintPlayer, and the bottom bar buttons.
        g.drawImage(background,0,0, 0);
        sprSkin.LongSprite(g, ixDificult, iyEasy, iNumb,0);

        sprSkin.LongSprite(g, ixDificult, iyMedium, iNumb,0);
        sprSkin.LongSprite(g, ixDificult, iyHard, iNumb,0);
        // All three labels are placed at the x that centres the text EASY, so they share one left
        // edge.
        bmpFont.DrawText(g, offsetWidth(bmpFont, "EASY",2), iyEasy +(sprSkin.getHeight() - bmpFont.getHeight() >> 1), myText.getHashedString("EASY"));
        bmpFont.DrawText(g, offsetWidth(bmpFont, "EASY",2), iyMedium + (sprSkin.getHeight() - bmpFont.getHeight() >> 1), myText.getHashedString("MEDIUM"));
        bmpFont.DrawText(g, offsetWidth(bmpFont, "EASY",2), iyHard +(sprSkin.getHeight() - bmpFont.getHeight() >> 1), myText.getHashedString("HARD"));

        // The icon marks the chosen difficulty, one tile in from the button's left end.
        sprIcon.paint(g, 0, ixDificult + sprSkin.getWidth(), iyPrintIcon +(sprSkin.getHeight() - sprIcon.getHeight() >> 1));
        //Player
        sprSkin.LongSprite(g,ixWhite, iyPlayer, iNumPlay,0);
        sprSkin.LongSprite(g,ixBlack, iyPlayer, iNumPlay,0);
        // The stone sits at the right end of each colour button, one tile in from its end.
        sprPlay.paint(g,0, ixWhite +  sprSkin.getWidth() * (iNumPlay -1) - sprPlay.getWidth(), iyPlayer +(sprSkin.getHeight() - sprPlay.getHeight() >> 1));
        sprPlay.paint(g,6, ixBlack +  sprSkin.getWidth() * (iNumPlay -1) - sprPlay.getWidth(), iyPlayer +(sprSkin.getHeight() - sprPlay.getHeight() >> 1));

        sprIcon.paint(g, 0, ixPrintPlayer + sprSkin.getWidth(), iyPlayer +(sprSkin.getHeight() - sprIcon.getHeight() >> 1));

        sprSkin.FullSprite(g, ixDownSideLeft, iyDownSideLeft);
        sprIcon.paint(g, 5, ixDownLeftIcon, iyDownLeftIcon);
        sprSkin.FullSprite(g, ixDownRight, iyDownSideLeft);
        sprIcon.paint(g, 6, ixDownRightIcon, iyDownLeftIcon);
        if (bBB) {
            bmpFont.DrawText(g, ixDownLeftIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "Q");
            bmpFont.DrawText(g, ixDownRightIcon + sprIcon.getWidth(), iyDownSideLeft + (bmpFont.getHeight() >> 1), "P");
        }

    }

    /**
     * Tiles dotted.png over the whole screen, drawn on top of the game before a dialog.
     */
    public void paintDotts(Graphics g) {
        // Tiling starts at the top-left corner; the last row and column may run past the screen
        // edge and are clipped by the graphics context.
        for (int i = 0; i < Defines.WIDTH; i += imgDotts.getWidth()) {
            for (int j = 0; j < Defines.HEIGHT; j += imgDotts.getHeight()) {
                g.drawImage(imgDotts, i, j, 0);
            }
        }
    }

    /**
     * Per-frame entry: drawing for the current mode plus, in game mode, the timing of the
     * computer's move and of the flip animation.
     */
    public void paint(Graphics g) {
        switch (mode){
            case Defines.MODE_HRA:     // game
                paintGame(g);
                // Computer's turn: iSetWait counts frames and the computer moves on the frame
                // where it equals WAIT_PC_MOVE; it keeps counting afterwards until the human's
                // move or a new game resets it.
                if (((iActualPlayer == BLACK_PLAYER) && (ixPrintPlayer == ixWhite)) ||
                    ((iActualPlayer == WHITE_PLAYER) && (ixPrintPlayer == ixBlack))) {
                    if (iSetWait == WAIT_PC_MOVE) {
                        StartPCMove();
                    }
                    ++iSetWait;
                }
                // Human's turn: the hints are recomputed each frame, so iiPosibilities is current
                // when the human presses OK.
                if (((iActualPlayer == WHITE_PLAYER) && (ixPrintPlayer == ixWhite)) ||
                    ((iActualPlayer == BLACK_PLAYER) && (ixPrintPlayer == ixBlack))) {
                    if (ixPrintPlayer == ixWhite)
                        getValidPole(WHITE_PLAYER,BLACK_PLAYER);
                    if (ixPrintPlayer == ixBlack)
                        getValidPole(BLACK_PLAYER,WHITE_PLAYER);
                }
                // First the post-move wait runs down; only then does iRotate count frames for the
                // flip animation.
                if (iSetPCMove > 0)
                    iSetPCMove--;
                else
                    ++iRotate;
                break;
            case Defines.MODE_INFO:     // instructions
                // The instructions screen draws its frame and then the scrolled text on top.
                paintInfoData(g, myText.getHashedString("INSTRUCTION"));
                paintInfoData(g);
                break;
            case Defines.MODE_HRA_MENU:     // new game dialog
                paintGame(g);
                paintDotts(g);
                paintGameMenu(g, myText.getHashedString("BEGIN"), myText.getHashedString("NEW_GAME"), myText.getHashedString("NO"), myText.getHashedString("YES"));
                break;
            case Defines.MODE_END_GAME:     // game lost
                paintGame(g);
                paintDotts(g);
                paintGameMenu(g, myText.getHashedString("LOST"), myText.getHashedString("LOST_SEC"), myText.getHashedString("AGAIN"), myText.getHashedString("MENU"));
                break;
            case Defines.MODE_GAME_OPTIONS:     // game options
                paintGameOptions(g);
                break;
            case Defines.MODE_HRA_LEFT_MENU:     // back to menu dialog
                paintGame(g);
                paintDotts(g);
                paintGameMenu(g, myText.getHashedString("OPEN"), myText.getHashedString("THE_MENU"), myText.getHashedString("NO"), myText.getHashedString("YES"));
                break;
            // The continue dialog is painted over the plain background without the board.
            case 8:     // continue saved game dialog
                g.drawImage(background,0,0, 0);
                paintGameMenu(g, myText.getHashedString("IN_GAME"), myText.getHashedString("CONTINUE"), myText.getHashedString("NO"), myText.getHashedString("YES"));
                break;
            case Defines.MODE_USER_WIN:    // game won
                paintGame(g);
                paintDotts(g);
                // The win dialog shows the score and a single OK button, its second choice being
                // empty.
                paintGameMenu(g, myText.getHashedString("WIN")+ " "+ myText.getHashedString("WIN_SEC"), myText.getHashedString("SCORE")+": "+ iScore, myText.getHashedString("OK"), "");
                break;
            default:
                break;
        }
    }

    /**
     * Builds vecInstructions once from the translated control and instruction texts, wrapped to
     * iCountOfSkin - 1 panel tiles, and records cFontH and instructionH as the scroll limits; it
     * needs counting to have run.
     */
    public void initInstruction(){
        MainCanvas.trace("initInstruction(String sInput - start");
        String sInput = myText.getHashedString("CONTROL")
                + "\n"
                + myText.getHashedString("INSTR");
        // cFont is configured before preprocessText wraps the text.
        cFont.bCentering = false;
        cFont.reset();
        cFont.setFont(fontSN, bmpFont);
        MainCanvas.trace("cech1");
        vecInstructions = cFont.preprocessText(sInput, sprSecLay.getWidth() * (iCountOfSkin - 1));
        MainCanvas.trace("cech2");
        // Example: 30 lines, a font 10 high and spacing 2 give (30 - 2) * 12 = 336 pixels.
        cFontH = (vecInstructions.size() - 2) * (bmpFont.getHeight() + cFont.iLineSpacing);
        // Visible height is the panel minus one tile at top and bottom, matching the clip in
        // paintInfoData.
        instructionH = sprSecLay.getHeight() * (iCountOfSkin - 2);
        MainCanvas.trace("initInstruction - end");
    }
//Inicialize table
    public void cleanPlayArea() {
        // Only the board is cleared; iiPosibilities keeps its values until the next getValidPole.
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes;j++) {
                iiPlayAreaValue[i][j] = NO_PLAYER;
            }
        }
    }
//Starting position of the four middle stones
    public void fillAreaStatGame() {
        // With n = 8, cells (3,3) and (4,4) become white and (4,3) and (3,4) black, so equal
        // colours sit on a diagonal; it writes only these four cells and is meant to follow
        // cleanPlayArea.
        iiPlayAreaValue[(iCountOfCubes >> 1) - 1][(iCountOfCubes >> 1) - 1] = WHITE_PLAYER;
        iiPlayAreaValue[(iCountOfCubes >> 1)    ][(iCountOfCubes >> 1) - 1] = BLACK_PLAYER;
        iiPlayAreaValue[(iCountOfCubes >> 1) - 1][(iCountOfCubes >> 1)    ] = BLACK_PLAYER;
        iiPlayAreaValue[(iCountOfCubes >> 1)    ][(iCountOfCubes >> 1)    ] = WHITE_PLAYER;
    }

    // Scrolling of instructions
    public void runInstruction() {
        // The up and down keys set a fixed speed of 4 pixels per frame, positive moving the text
        // down.
        if (X.game.playerUp) {
            moveTableAcc = 4;
        } else if (X.game.playerDown) {
            moveTableAcc = -4;
        }
        // While a finger is down, pointerDragged moves the text directly; this momentum runs only
        // after release.
        if (instructionReleased) {
            // Speed decays by tableAccDec each frame: 4 moves the text 4 pixels, then 2, then
            // stops, 6 pixels in all; reaching the top clamps at 0 and stops.
            if (moveTableAcc > 0) {
                tableMove += moveTableAcc;
                moveTableAcc -= tableAccDec;
                if (moveTableAcc < 0)
                    moveTableAcc = 0;
                if (tableMove > 0) {
                    tableMove = 0;
                    moveTableAcc = 0;
                }
            } else if (moveTableAcc < 0) {
                tableMove += moveTableAcc;
                moveTableAcc += tableAccDec;
                if (moveTableAcc > 0)
                    moveTableAcc = 0;
                // Scrolling stops when the last line reaches the bottom of the window, at -(cFontH
                // - instructionH).
                if (tableMove < -(cFontH - instructionH)) {
                    tableMove = -(cFontH - instructionH);
                    moveTableAcc = 0;
                }
            }
        }
    }


    /**
     * Only the instructions screen needs a per-tick update; other modes do their work in paint and
     * the key handlers.
     */
    public void run() {
        switch (mode){
            case Defines.MODE_INFO:
                runInstruction();
                break;
            default:
                break;
        }
    }
//Plays the player's move at the cursor if it is allowed
    public boolean validStep(int iPlayer, int iOpponent){
        boolean result = true;
        // Plays the cursor cell for iPlayer, with iOpponent as the opponent. A cell with no
        // captures in iiPosibilities is refused and the board is left untouched, so iiPosibilities
        // must be current for iPlayer; playGame calls getValidPole just before.
        int i = iCubePosition / iCountOfCubes;
        int j = iCubePosition % iCountOfCubes;
        if(iiPosibilities[i][j] == 0)
            result = false;
        else {
            iiPlayAreaValue[i][j] = iPlayer;
            allWays(i,j,iPlayer,iOpponent,true,iiPlayAreaValue,iiPosibilities);
        }
        // A refused cell returns false with the board unchanged; the caller starts the turn change
        // only on true.
        return result;
    }
//Computation places of occupied pieces
    public void getPosition(int iX, int iY, int iXMove, int iYMove, int iWho, int iWhom, boolean bFill, int[][] iiMatrix, int[][] iiSimul) {
        // Walks one cell per call in direction (iXMove, iYMove) and recurses while it sees
        // opponent stones, counting them in the field iGetOpponent. When the line ends on an empty
        // cell, that cell in iiSimul grows by the number of stones it would capture. When it ends
        // on an iWho stone, iGetOpponent is reset to 0, which tells every caller on the way back that
        // the line is closed. Off the board the walk just stops and captures nothing.
        int ixMove = iX + iXMove;
        int iyMove = iY + iYMove;
        if ((ixMove >= 0) && (ixMove < iCountOfCubes) && (iyMove >= 0) && (iyMove < iCountOfCubes)) {
            // Example on one row: own stone at column 0, opponents at 1 and 2, column 3 empty.
            // Scanning right from column 0 counts 1, then 2, and column 3 gains 2 in iiSimul.
            // Playing column 3 with bFill set walks left through 2 and 1, meets the own stone at
            // 0, resets the count, and both stones are recoded while unwinding.
            if ((iiMatrix[ixMove][iyMove] == NO_PLAYER) || (iGetOpponent > 0)) {
                // end of the line: nothing to take, or closed by an own stone
                if ((iGetOpponent == 0) || (iiMatrix[ixMove][iyMove] == iWho)) {
                    iGetOpponent = 0;
                    return;
                }
                if (iiMatrix[ixMove][iyMove] != iWhom)
                    iiSimul[ixMove][iyMove] += iGetOpponent;
            }
            if ((iiMatrix[ixMove][iyMove] == iWhom) || (iiMatrix[ixMove][iyMove] == iWhom + STEP_FIFTH)) {
                ++iGetOpponent;
                getPosition(ixMove, iyMove, iXMove, iYMove, iWho, iWhom, bFill, iiMatrix, iiSimul);
                // Stones are flipped while unwinding, and only when the far end was closed by an
                // own stone (iGetOpponent back to 0). A flipped stone becomes iWho + 50, so 51 for
                // white or 56 for black, which starts its turning animation.
                if ((bFill) && (iGetOpponent == 0))
                    iiMatrix[ixMove][iyMove] = iWho + STEP_FIFTH;
            }
        }
    }
//Inicialize table
    public void cleanPole(int[][] iiMatrix){
        // getValidPole relies on this clearing because getPosition only adds to cells.
        for (int i = 0; i < iCountOfCubes; ++i) {
            for (int j = 0; j < iCountOfCubes; ++j) {
                iiMatrix[i][j] = 0;
            }
        }
    }
//Checks all eight directions from the given field
    public void allWays(int ix, int iy, int iFirst, int iSecond, boolean bFillArea, int[][] iiField, int[][] iiPossible) {
        // iGetOpponent is shared by all the recursive walks, so it must be reset before each of the
        // eight directions; a leftover count would be added to the next direction's result. With
        // bFillArea false the board is only scanned; with true the closed lines are flipped in
        // iiField.
        iGetOpponent = 0;
        // Each direction visits its own cells, so the order of the eight calls does not change the
        // result.
        getPosition(ix, iy, -1,  0, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy, -1, -1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  1, -1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  1,  0, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  1,  1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  0, -1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  0,  1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy, -1,  1, iFirst, iSecond, bFillArea, iiField, iiPossible);
    }

    /**
     * Same walk as allWays over the four diagonal directions only.
     */
    public void diagonalMove(int ix, int iy, int iFirst, int iSecond, boolean bFillArea, int[][] iiField, int[][] iiPossible) {
        iGetOpponent = 0;
        getPosition(ix, iy, -1, -1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  1, -1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy,  1,  1, iFirst, iSecond, bFillArea, iiField, iiPossible);
        iGetOpponent   = 0;
        getPosition(ix, iy, -1,  1, iFirst, iSecond, bFillArea, iiField, iiPossible);
    }


    /**
     * Recomputes iiPosibilities for iFirst: every iFirst stone scans outward in eight directions,
     * and each line of iSecond stones ending on an empty cell adds its length there. A cell
     * reached from several stones sums their captures, so 2 in one direction and 1 in another give
     * 3. Only the exact code iFirst starts a scan, so a stone still turning toward iFirst is not
     * an anchor.
     */
    public void getValidPole(int iFirst, int iSecond) {
        cleanPole(iiPosibilities);
        for (int i = 0; i < iCountOfCubes;++i) {
            for (int j = 0; j < iCountOfCubes;++j) {
                if (iiPlayAreaValue[i][j] == iFirst)
                    allWays(i,j,iFirst,iSecond, false, iiPlayAreaValue, iiPosibilities);
            }
        }
    }

    /**
     * Logs columns 0 to 7 of each row of the matrix.
     */
    public void tracepole(int[][] iiMatrix) {
        for (int i = 0; i < iCountOfCubes;++i) {
            MainCanvas.trace(i + "line:" + iiMatrix[i][0] + " " + iiMatrix[i][1] + " " + iiMatrix[i][2] + " " + iiMatrix[i][3] + " " + iiMatrix[i][4] + " " + iiMatrix[i][5] + " " + iiMatrix[i][6] + " " + iiMatrix[i][7] + " ");
        }
    }

    /**
     * Returns true when no cell is playable, meaning the side last given to getValidPole must
     * pass.
     */
    public boolean checkPosibilities(){
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (iiPosibilities[i][j] != NO_PLAYER) return false;
            }
        }
        return true;
    }
//count of Score
    public void getScore() {
        // Counts only resting stones; a stone still turning counts for neither side. Example:
        // white 40, black 24 on medium (2) give 40 * 2 * 10 = 800, and a tie uses the white count.
        iWhite = 0;
        iBlack = 0;
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (iiPlayAreaValue[i][j] == WHITE_PLAYER)
                    iWhite++;
                if (iiPlayAreaValue[i][j] == BLACK_PLAYER)
                    iBlack++;
            }
        }
        if (iWhite >= iBlack)
            iScore = iWhite * iPlayDif * 10;
        else
            iScore = iBlack * iPlayDif * 10;
        MainCanvas.trace("Score:" + iScore);

        if (bDebug) {
            if (ixPrintPlayer == ixWhite) {
                iWhite = 34;
                iBlack = 30;
            }
            if (ixPrintPlayer == ixBlack) {
                iWhite = 34;
                iBlack = 30;
            }
        }
    }

    /**
     * Runs after finishGame has filled the board with the winner's colour, so cell [0][0] names
     * the winner: if it is the computer's colour, or the counts are equal, the lost dialog opens
     * with its upper choice selected, otherwise the win dialog. bEndGame stops playGame, and
     * clearing bSave keeps the instructions screen from offering to continue.
     */
    public void endGame() {
        MainCanvas.trace("endGame()");
        bEndGame = true;
        bSave = false;
        if ((((iiPlayAreaValue[0][0] == WHITE_PLAYER) && (ixPrintPlayer == ixBlack)) ||
            ((iiPlayAreaValue[0][0] == BLACK_PLAYER) && (ixPrintPlayer == ixWhite))) ||
        (iWhite == iBlack)) {
            bMenuUp = true;
            mode = Defines.MODE_END_GAME;
        } else
            mode = Defines.MODE_USER_WIN;
    }

    /**
     * Returns true when the game ended. With bNoMove, both sides having passed, the board is
     * painted in the winner's colour and the game ends at once. Otherwise it ends on a full board
     * or when one colour has no resting stones, and a mode already at MODE_END_GAME also forces
     * the fill.
     */
    public boolean finishGame(boolean bNoMove) {
        boolean result = true;
        getScore();
        if (bNoMove) {
            for (int i = 0; i < iCountOfCubes; i++) {
                for (int j = 0; j < iCountOfCubes; j++) {
                    // White fills when it has more stones or black has none, black the other way
                    // round; with equal non-zero counts neither test holds and the board stays,
                    // and when both hold, as with no resting stones at all, the black assignment
                    // comes second and wins.
                    if (iWhite > iBlack || iBlack == 0)
                        iiPlayAreaValue[i][j] = WHITE_PLAYER;
                    if (iWhite < iBlack || iWhite == 0)
                        iiPlayAreaValue[i][j] = BLACK_PLAYER;
                }
            }
            MainCanvas.trace("finish - NO MOVE");
            endGame();
            return result;
        }
        // A full board with equal counts ends without filling, and endGame then treats the tie as
        // a loss.
        if ((iWhite == iBlack) && (iWhite + iBlack == (iCountOfCubes * iCountOfCubes))) {
            endGame();
            MainCanvas.trace("finish - GAME B=W");
        } else if (((iBlack + iWhite == (iCountOfCubes * iCountOfCubes)) || mode == Defines.MODE_END_GAME) || (iBlack == 0 || iWhite == 0)) {
            for (int i = 0; i < iCountOfCubes; i++) {
                for (int j = 0; j < iCountOfCubes; j++) {
                    if (iWhite > iBlack || iBlack == 0)
                        iiPlayAreaValue[i][j] = WHITE_PLAYER;
                    if (iWhite < iBlack || iWhite == 0)
                        iiPlayAreaValue[i][j] = BLACK_PLAYER;
                }
            }
            endGame();
            MainCanvas.trace("finish - GAME OVER, win");
        } else {
            MainCanvas.trace("finish - NOT");
            result = false;
        }
        return result;
    }

    /**
     * Largest entry of the matrix, 0 when no entry is positive; SimulMove uses it as the
     * opponent's best capture.
     */
    public int getBiggestPossibilities(int[][] iiMatrix) {
        int iReturn = 0;
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (iiMatrix[i][j] > iReturn)
                    iReturn = iiMatrix[i][j];
            }
        }
        return iReturn;
    }

    /**
     * Sum of all entries equal to iNum, that is iNum times how often it occurs: two cells of 3
     * give 6.
     */
    public int getCountPossibilities(int iNum, int[][] iiMatrix) {
        int iRet = 0;
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (iiMatrix[i][j] == iNum)
                    iRet += iNum;
            }
        }
        return iRet;
    }

    public int SimulMove(int[][] iiMatrix, int iX, int iY, int iFirst, int iSecond){
        int i,j, iResult;
        // Plays a trial move on a copy and measures the opponent's answer. The caller must already
        // have put iFirst at (iX, iY) in iiMatrix, since only the flips happen here. Returns the
        // opponent's largest next capture, or 0 when checkCornersOne finds iFirst holding a cell
        // diagonal to an empty corner; 0 also results when the opponent has no reply.
        // iiSimulationPosib keeps the reply map for checkCorners and checkEdges.
        for (i = 0; i < iCountOfCubes; i++) {
            for (j = 0; j < iCountOfCubes; j++) {
                iiTmp[i][j] = iiMatrix[i][j];
            }
        }
        // Flipped stones in the copy carry iFirst + 50, which getPosition still counts as iFirst
        // when scanning for iSecond; the fill pass can also add to iiSimulationPosib, so it is
        // cleared next.
        allWays(iX, iY, iFirst, iSecond, true, iiTmp,iiSimulationPosib);
        tracepole(iiTmp);
        cleanPole(iiSimulationPosib);
        // The opponent's map is built from every iSecond stone on the copy, as getValidPole does
        // for the real board.
        for (i = 0; i < iCountOfCubes; i++) {
            for (j = 0; j < iCountOfCubes; j++) {
                if (iiTmp[i][j] == iSecond)
                    allWays(i, j, iSecond, iFirst, false, iiTmp,iiSimulationPosib);
            }
        }
        // checkCornersOne also rewrites iFirst's turning codes in iiTmp, which is only scratch
        // here.
        if (checkCornersOne(iiTmp,iFirst)) {
            MainCanvas.trace("Corners movement not aloved");
            iResult = 0;
        } else
            iResult = getBiggestPossibilities(iiSimulationPosib);
        return iResult;
    }

    /**
     * Zeroes the first iSize entries of the array.
     */
    public void cleanArea(int[] ipArea, int iSize) {
        for (int i = 0; i < iSize; ++i) {
            ipArea[i] = 0;
        }
    }

    /**
     * Waits ims milliseconds by polling the clock in a loop, keeping the calling thread busy the
     * whole time.
     */
    public void waitForPaint(int ims) {
        long t0, t1;
        t0 = System.currentTimeMillis();
        do {
            t1 = System.currentTimeMillis();
        } while (t1 - t0 < ims);
    }


    /**
     * After SimulMove, true when the opponent could answer on any border cell, in rows 0 or n - 1
     * or columns 0 or n - 1.
     */
    public boolean checkEdges(){
        tracepole(iiSimulationPosib);
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (((j == 0) || (j == iCountOfCubes - 1)) && (iiSimulationPosib[i][j] > 0)) {
                    MainCanvas.trace("edge");
                    return true;
                }
                if (((i == 0) || (i == iCountOfCubes - 1)) && (iiSimulationPosib[i][j] > 0)) {
                    MainCanvas.trace("edge");
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkGabs(int[][] iiCheck, int[][] iiMatrix) {
        tracepole(iiSimulationPosib);
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {

            }
        }
        return false;
    }


    /**
     * After SimulMove, true when the opponent could answer in one of the four corners; callers use
     * it to reject moves that open a corner.
     */
    public boolean checkCorners(){
        tracepole(iiSimulationPosib);
        for (int i = 0; i < iCountOfCubes; i++) {
            for (int j = 0; j < iCountOfCubes; j++) {
                if (((j == 0) && (i == 0)) || ((j == iCountOfCubes - 1) && (i == 0)) ||
                    ((j == 0) && (i == iCountOfCubes - 1)) || ((j == iCountOfCubes - 1) && (i == iCountOfCubes - 1))) {
                    if (iiSimulationPosib[i][j] > 0) {
                        MainCanvas.trace("corner");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // True if the player holds a field diagonal to a still empty corner
    public boolean checkCornersOne(int[][] iiMatrix, int iPlayer){
        // The first pass folds iPlayer's turning codes, plus 10 to plus 50, into iPlayer in place,
        // so the caller's matrix changes. Any held diagonal cell counts, not only one just placed.
        tracepole(iiMatrix);
        int i,j;
        for (i = 0; i < iCountOfCubes; i++) {
            for (j = 0; j < iCountOfCubes; j++) {
                if (iiMatrix[i][j] == iPlayer || iiMatrix[i][j] == iPlayer + STEP_ONE ||
                    iiMatrix[i][j] == iPlayer + STEP_TWO || iiMatrix[i][j] == iPlayer + STEP_THIRD ||
                    iiMatrix[i][j] == iPlayer + STEP_FOUR || iiMatrix[i][j] == iPlayer + STEP_FIFTH)
                    iiMatrix[i][j] = iPlayer;
            }
        }
        for (i = 0; i < iCountOfCubes; i++) {
            for (j = 0; j < iCountOfCubes; j++) {
                if (((j == 1) && (i == 1)) && ((iiMatrix[0][0] == NO_PLAYER)) &&
                    (iiMatrix[i][j] == iPlayer)) {
                    MainCanvas.trace("check danger:i" + i + "j" + j);
                    return true;
                }
                if (((j == iCountOfCubes - 2) && (i == 1)) && ((iiMatrix[0][7] == NO_PLAYER)) &&
                    (iiMatrix[i][j] == iPlayer)) {
                    MainCanvas.trace("check danger:i" + i + "j" + j);
                    return true;
                }
                if (((j == 1) && (i == iCountOfCubes - 2)) && ((iiMatrix[7][0] == NO_PLAYER)) &&
                    (iiMatrix[i][j] == iPlayer)) {
                    MainCanvas.trace("check danger:i" + i + "j" + j);
                    return true;
                }
                if (((j == iCountOfCubes - 2) && (i == iCountOfCubes - 2)) && ((iiMatrix[7][7] == NO_PLAYER)) &&
                    (iiMatrix[i][j] == iPlayer)) {
                    MainCanvas.trace("check danger:i" + i + "j" + j);
                    return true;
                }
            }
        }
        return false;
    }

    public void checkDiagonalMove(int[][] iiMatrix, int[][] Posible) {

    }

    /**
     * Hard opponent: scores candidate cells by position, plays the heaviest and falls back to
     * stepPC with DIF_HARD when none qualifies. Positions are row * 8 + column, so 0, 7, 56 and 63
     * are the corners, 3, 4, 24, 32, 31, 39, 59 and 60 the two middle cells of each edge, and the
     * 12 numbers from 18 to 45 ring the four centre cells. iiPosibilities must be current for
     * iFirst.
     */
    public void computerHard(int iFirst, int iSecond) {
        int iCounter = 0;
        cleanXY();

        for (int i = 0; i < iCountOfCubes; ++i){
            for (int j = 0; j < iCountOfCubes;++j) {
                // Row-major index of the cell; the position lists below are for an 8 by 8 board.
                int iActualPosition = iCountOfCubes * i + j;
                int iOther = 0;

                if ((iiPosibilities[i][j] > 0) &&
                    (iActualPosition == 0  || iActualPosition == 7 ||
                     iActualPosition == 56 || iActualPosition == 63)){
                    // Weights: corners 100, lines from own corners 80, middle edges 60, inner ring 20
                    iX[iCounter] = i;
                    iY[iCounter] = j;
                    iValidity[iCounter] = iiPosibilities[i][j] + 100;
                    MainCanvas.trace("corners Number:" + iActualPosition + " Validity:" + iValidity[iCounter]);
                    ++iCounter;
                }

                // From a corner the computer already holds, looks along its row and column for a
                // playable cell with nothing but opponent stones between it and the corner.
                if (iiPlayAreaValue[i][j] == iFirst &&
                    (iActualPosition == 0  || iActualPosition == 7 ||
                     iActualPosition == 56 || iActualPosition == 63)){

                    if (iActualPosition == 0 || iActualPosition == 56) {
                        iOther = 0;
                        // Row scan to the right: iOther counts opponent stones from column 1, and
                        // a playable cell at column k qualifies when all k - 1 cells before it
                        // were opponents. Example: opponents at columns 1 and 2 and a playable
                        // column 3 give iOther 2 = 3 - 1, so column 3 is added.
                        for (int k = 1; k < iCountOfCubes - 1; ++k) {
                            if (iiPlayAreaValue[i][k] == iSecond)
                                ++iOther;
                            else if (iiPosibilities[i][k] > 0 && iOther == (k - 1)) {
                                iX[iCounter] = i;
                                iY[iCounter] = j + k;
                                iValidity[iCounter] = iiPosibilities[i][j + k] + 80;
                                MainCanvas.trace("corners with to right Number:" + iActualPosition +
                                                " Validity:" + iValidity[iCounter]);
                                ++iCounter;
                            }
                        }
                    }
                    if (iActualPosition == 7 || iActualPosition == 63 ) {
                        iOther = 0;
                        // Mirror scan leftward from column 7: at k = -3 the test needs -(k + 1) =
                        // 2 opponents, at columns 6 and 5.
                        for (int k = -1; k > -(iCountOfCubes - 1); --k){
                            if (iiPlayAreaValue[i][j + k] == iSecond)
                                ++iOther;
                            else if (iiPosibilities[i][j + k] > 0 && iOther == -(k + 1)) {
                                iX[iCounter] = i;
                                iY[iCounter] = j + k;
                                iValidity[iCounter] = iiPosibilities[i][j + k] + 80;
                                MainCanvas.trace("corners with to left Number:" + iActualPosition +
                                                " Validity:" + iValidity[iCounter]);
                                ++iCounter;
                            }
                        }
                    }
                    // Column scans step k by a whole row, so k / iCountOfCubes is a row index, and
                    // iOther grows by a row per opponent stone so it can be compared with k -
                    // iCountOfCubes.
                    if (iActualPosition == 0 || iActualPosition == 7) {
                        iOther = 0;
                        for (int k = 8; k <= 55; k+=iCountOfCubes) {
                            if (iiPlayAreaValue[k/iCountOfCubes][j] == iSecond)
                                iOther += iCountOfCubes;
                            else if (iiPosibilities[k/iCountOfCubes][j] > 0 && iOther == (k - iCountOfCubes)) {
                                    iX[iCounter] = k/iCountOfCubes;
                                    iY[iCounter] = j;
                                    iValidity[iCounter] = iiPosibilities[k/iCountOfCubes][j] + 80;
                                    MainCanvas.trace("corners with to down left Number:" + iActualPosition +
                                                        " Validity:" + iValidity[iCounter]);
                                    ++iCounter;
                            }
                            if (iiPlayAreaValue[k/iCountOfCubes - 1 ][j] == iSecond)
                                iOther += iCountOfCubes;
                            else if (iiPosibilities[k/iCountOfCubes - 1][j] > 0 && iOther == (k - iCountOfCubes)) {
                                    iX[iCounter] = k/iCountOfCubes - 1;
                                    iY[iCounter] = j;
                                    iValidity[iCounter] = iiPosibilities[k/iCountOfCubes  - 1][j] + 80;
                                    MainCanvas.trace("corners with to down right Number:" + iActualPosition +
                                                        " Validity:" + iValidity[iCounter]);
                                    ++iCounter;
                            }
                        }
                    }
                    if (iActualPosition == 56 || iActualPosition == 63) {
                        iOther = 0;
                        for (int k = 8; k <= 55; k+=iCountOfCubes) {
                            if (iiPlayAreaValue[i-k/iCountOfCubes][j] == iSecond)
                                iOther += iCountOfCubes;
                            else if (iiPosibilities[i-k/iCountOfCubes][j] > 0 && iOther == (k - iCountOfCubes)) {
                                    iX[iCounter] = i-k/iCountOfCubes;
                                    iY[iCounter] = j;
                                    iValidity[iCounter] = iiPosibilities[i-k/iCountOfCubes][j] + 80;
                                    MainCanvas.trace("corners with to up left Number:" + iActualPosition +
                                                        " Validity:" + iValidity[iCounter]);
                                    ++iCounter;
                            }
                            if (iiPlayAreaValue[i-k/iCountOfCubes - 1][j] == iSecond)
                                iOther += iCountOfCubes;
                            else if (iiPosibilities[i-k/iCountOfCubes - 1][j] > 0 && iOther == (k - iCountOfCubes)) {
                                    iX[iCounter] = i-k/iCountOfCubes - 1;
                                    iY[iCounter] = j;
                                    iValidity[iCounter] = iiPosibilities[i-k/iCountOfCubes  - 1][j] + 80;
                                    MainCanvas.trace("corners with to up right Number:" + iActualPosition +
                                                     " Validity:" + iValidity[iCounter]);
                                    ++iCounter;
                            }
                        }
                    }
                }

                // Middle edge cells are tried with the stone placed on the real board only for the
                // simulation; SimulMove works on a copy and the cell is emptied right after, so
                // the board is left as it was.
                if (iiPosibilities[i][j] > 0 &&
                    (iActualPosition == 3  || iActualPosition == 4 || iActualPosition == 24 ||
                     iActualPosition == 32 ||  iActualPosition == 31 || iActualPosition == 39 ||
                     iActualPosition == 59 || iActualPosition == 60)){
                    iiPlayAreaValue[i][j] = iFirst;
                    int iSimulRet = SimulMove(iiPlayAreaValue,i,j,iFirst,iSecond);
                    if (!checkCorners() && iSimulRet != 0) {
                        iX[iCounter] = i;
                        iY[iCounter] = j;
                        iValidity[iCounter] = iiPosibilities[i][j] + 60;
                        MainCanvas.trace("middle edges Number:" + iActualPosition + " Validity:" +
                                        iValidity[iCounter] + " X:" + i + " Y:" + j);
                        ++iCounter;
                    }
                    iiPlayAreaValue[i][j] = NO_PLAYER;
                }

                if (iiPosibilities[i][j] > 0 &&
                    (iActualPosition == 18  || iActualPosition == 19 || iActualPosition == 20 ||
                     iActualPosition == 21  || iActualPosition == 26 || iActualPosition == 29 ||
                     iActualPosition == 34  || iActualPosition == 37 || iActualPosition == 42 ||
                     iActualPosition == 43  || iActualPosition == 44 || iActualPosition == 45)){
                    iiPlayAreaValue[i][j] = iFirst;
                    int iSimulRet = SimulMove(iiPlayAreaValue,i,j,iFirst,iSecond);
                    if (!checkCorners() && iSimulRet != 0) {
                        iX[iCounter] = i;
                        iY[iCounter] = j;
                        iValidity[iCounter] = iiPosibilities[i][j] + 20;
                        MainCanvas.trace("edges Number:" + iActualPosition + " Validity:" +
                                        iValidity[iCounter] + " X:" + i + " Y:" + j);
                        ++iCounter;
                    }
                    iiPlayAreaValue[i][j] = NO_PLAYER;
                }
            }
        }

        // Every candidate weighs at least 1 + 20 = 21, so any candidate beats the starting 0.
        int iBestValidity = 0;
        int iBestIndex = 0;
        for (int k = 0; k < iCounter; ++k) {
            // Strict > keeps the earliest candidate among equal scores.
            if (iValidity[k] > iBestValidity) {
                iBestValidity = iValidity[k];
                iBestIndex = k;
            }
        }
        // With no candidate the stepPC search chooses instead.
        if (iCounter == 0)
            stepPC(iFirst,iSecond,DIF_HARD);
        else {
            moveAsPc(iX[iBestIndex], iY[iBestIndex], iFirst, iSecond);
        }
    }

    /**
     * Clears all four candidate arrays, 64 entries each; stepPC's list scans rely on these zeros.
     */
    public void cleanXY() {
        for (int i = 0; i < iX.length;++i) {
            iX[i] = 0;
            iY[i] = 0;
            iValidity[i] = 0;
            iPosition[i] = 0;
        }
    }

    /**
     * Plays (iX, iY) for iPlay: places the stone, flips with allWays, starts the post-move wait
     * and marks the turn change that paintGame performs after the animation. Here iX and iY are
     * the cell's row and column and hide the candidate arrays of the same name.
     */
    public void moveAsPc(int iX, int iY, int iPlay, int iNotPlay) {

        MainCanvas.trace("PC move x:" + iX + " y:" + iY);
        iiPlayAreaValue[iX][iY] = iPlay;
        iSetPCMove                  = WAIT_AFTER_CHOOSE; // Wait for move change
        allWays(iX,iY,iPlay,iNotPlay,true,iiPlayAreaValue,iiPosibilities);
        bChangePlayer = true; // Set this var for change player
        finishGame(false);// Test how much obj Bl vs. W
        System.gc();
    }
    /**
     * Snapshots the board and its move map before stepPC places trial stones in iiSimulation.
     */
    public void copyForSimul() {
        MainCanvas.trace("copyForSimul()");
        for (int i = 0; i < iCountOfCubes;++i) {
            for (int j = 0; j < iCountOfCubes;++j) {
                iiSimulation[i][j] = iiPlayAreaValue[i][j];
                iiSimulationPosib[i][j] = iiPosibilities[i][j];
            }
        }
    }

    public void stepPC(int iFirst, int iSecond, int iDificult) {
        // Easy plays the cell with the most captures, the first in row order among equal counts.
        // Any other difficulty accepts a cell as the new best only if it captures more and
        // afterwards the opponent has a reply and no corner; a rejected better cell is kept as
        // fallback. Among cells with the chosen count, the one leaving the smallest opponent reply
        // is played, and DIF_HARD adds a search down the other counts in iArea.
        MainCanvas.trace("stepPC:" + iFirst);
        int ii = 0, ij = 0;
        int iBig = 0;
        int iFalseBig = 0, iFalsei = 0, iFalsej = 0;
        cleanXY();
        // iArea is rebuilt on every call.
        cleanArea(iArea, iArea.length);
        copyForSimul();
        for (int i = 0; i < iCountOfCubes; ++i) {
            for (int j = 0; j < iCountOfCubes;++j) {
                // Only cells beating the current accepted best are simulated.
                if (iiPosibilities[i][j] > iBig) {
                    if (iDificult == DIF_EASY) {
                        iBig = iiPosibilities[i][j];
                        ii = i;
                        ij = j;
                    } else {
                        // The trial stone goes into iiSimulation and is removed right after, so
                        // each trial starts from the real position.
                        iiSimulation[i][j] = iFirst;
                        int iSimulRet = SimulMove(iiSimulation, i, j, iFirst, iSecond);
                        if (!checkCorners() && iSimulRet != 0) {
                            iBig = iiPosibilities[i][j];
                            ii = i;
                            ij = j;
                        } else {
                            // The fallback is the most recent rejected cell that beat the accepted
                            // best at that time.
                            iFalseBig = iiPosibilities[i][j];
                            iFalsei = i;
                            iFalsej = j;
                        }
                        iiSimulation[i][j] = NO_PLAYER;
                    }
                }
                if (iDificult == DIF_HARD && iiPosibilities[i][j] > 0) {
                    // iArea keeps the distinct move values sorted from the biggest
                    if (iiPosibilities[i][j] > iArea[0]) {
                        // A new largest value shifts the whole list right by one, dropping its
                        // last entry, and goes in at index 0.
                        int iCounter = iCountOfCubes - 1;
                        while (iCounter > 0) {
                            --iCounter;
                            iArea[iCounter + 1] = iArea[iCounter];
                        }
                        iArea[iCounter] = iiPosibilities[i][j];
                    } else {
                        // Example: [5, 3, 0, ...] and a new 4: the scan stops at index 1 because 4
                        // is not below 3, 4 differs, so entries from index 1 move one slot right
                        // and 4 goes in, giving [5, 4, 3, 0, ...]. A second 3 stops on the equal 3
                        // and is skipped.
                        int iCounter = 0;
                        for (; iCounter < iArea.length && iiPosibilities[i][j] < iArea[iCounter]; ++iCounter) {}
                        if (iCounter < iArea.length && iiPosibilities[i][j] != iArea[iCounter]) {
                            int iPos = iCountOfCubes - 1;
                            while (iPos != iCounter) {
                                --iPos;
                                iArea[iPos + 1] = iArea[iPos];
                            }
                            iArea[iCounter] = iiPosibilities[i][j];
                        }
                    }
                }
            }
        }

        // No cell was accepted, so the fallback is used.
        if (iBig == 0) {
            MainCanvas.trace("false option used - corner uncovered");
            iBig = iFalseBig;
            ii = iFalsei;
            ij = iFalsej;
        }

        MainCanvas.trace("Biggest:" + iBig);
        MainCanvas.trace("Area:" + iArea[0] + " " + iArea[1] + " " + iArea[2] + " " + iArea[3] + " " + iArea[4] + " " + iArea[5] + " " + iArea[6] + " " + iArea[7] + " ");
        // Second stage: every cell with the chosen count is simulated, and kept when the opponent
        // has a reply and none on a border. iPosition stores the opponent's best reply at an even
        // index k and, at k + 1, that value times how often it occurs; iX[k] and iY[k] hold the
        // cell.
        if (iDificult == DIF_MEDIUM || iDificult == DIF_HARD) {
            tracepole(iiPosibilities);
            int iCounter = 0;
            for (int i = 0; i < iCountOfCubes; i++) {
                for (int j = 0; j < iCountOfCubes;j++) {
                    if (iiPosibilities[i][j] == iBig) {
                        iiSimulation[i][j] = iFirst;
                        int iTmp = SimulMove(iiSimulation, i, j, iFirst, iSecond);
                        if ((!checkEdges()) && (iTmp != 0)) {
                            iPosition[iCounter] = iTmp;
                            iPosition[iCounter + 1] = getCountPossibilities(iPosition[iCounter], iiSimulationPosib);
                            iX[iCounter] = i;
                            iY[iCounter] = j;
                            iCounter += 2;
                        }
                        iiSimulation[i][j] = NO_PLAYER;
                    }
                }
            }

            // Picks the smallest opponent reply, the last one on ties because of <=, stopping at
            // the first 0 left by cleanXY; with no entries the cell from the first stage stays.
            iBig = 1000;
            for (int i = 0; iPosition[i] != 0; i+=2) {
                if (iPosition[i] <= iBig ) {
                    iBig = iPosition[i];
                    ii = iX[i];
                    ij = iY[i];
                }
            }

            boolean bFromStart = false;
            // Example with iArea [5, 3, 1, 0, ...]: if the best reply to a 5-capture is 4, 4 >= 5
            // fails and that move stands. If it is 6, the 3-captures are tried, and a best reply
            // of 2 stops there. If their reply is 4 and the 1-captures give 3, the next entry is
            // 0, so the 5-captures are evaluated once more and played.
            if (iDificult == DIF_HARD) {
                int iCounter2 = 0;
                // DIF_HARD: while the opponent's best reply is at least the capture value being
                // tried, go to the next smaller value in iArea. On reaching the 0 or the end of the
                // list, one last pass is made with the biggest value and the loop stops.
                while (iBig >= iArea[iCounter2] && !bFromStart) {
                    ++iCounter2;
                    if (iCounter2 == iArea.length || iArea[iCounter2] == 0) {
                        iCounter2 = 0;
                        bFromStart = true;
                    }
                MainCanvas.trace("HARD:" + iCounter2 + " Inside:" + iArea[iCounter2] );
                    // Each pass rebuilds the candidate lists, since the scan for their end relies
                    // on zeros.
                    cleanArea(iPosition, iCountOfCubes * iCountOfCubes);
                    cleanArea(iX, iCountOfCubes * iCountOfCubes);
                    cleanArea(iY, iCountOfCubes * iCountOfCubes);
                    iCounter = 0;

                    for (int i = 0; i < iCountOfCubes; i++) {
                        for (int j = 0; j < iCountOfCubes;j++) {
                            if (iiPosibilities[i][j] == iArea[iCounter2]) {
                                iiSimulation[i][j] = iFirst;
                                int iTmp = SimulMove(iiSimulation, i, j, iFirst, iSecond);
                                if ((!checkEdges()) && (iTmp != 0)) {
                                    iPosition[iCounter] = iTmp;
                                    iPosition[iCounter + 1] = getCountPossibilities(iPosition[iCounter], iiSimulationPosib);
                                    MainCanvas.trace(iCounter + "Max:" + iPosition[iCounter] + "Count:" + iPosition[iCounter + 1]);
                                    tracepole(iiSimulationPosib);
                                    iX[iCounter] = i;
                                    iY[iCounter] = j;
                                    iCounter += 2;
                                }
                                iiSimulation[i][j] = NO_PLAYER;
                            }
                        }
                    }

                    // If no cell of the tried count passes, iBig stays 1000, which keeps the loop
                    // going, and ii and ij keep the previous choice.
                    iBig = 1000;
                    int iPos = 1000;

                    // Same pick as before; iPos only feeds the trace.
                    for (int i = 0; iPosition[i] != 0; i+=2) {
                        if (iPosition[i] <= iBig ) {
                            iBig = (iPosition[i]);
                            iPos = iPosition[i + 1];
                            ii = iX[i];
                            ij = iY[i];
                        }
                    }


                    MainCanvas.trace("Big:" + iBig + " Count:" + iPos);
                }
            }
        }
        // Plays whatever cell the stages above left in ii and ij.
        moveAsPc(ii, ij, iFirst,iSecond);
    }

    /**
     * Entry for the delayed computer move from paint; playGame picks the computer's routine
     * because the side to move is not the human's colour.
     */
    public void StartPCMove() {
        MainCanvas.trace("StartPCMove()");
        playGame();
    }


    /**
     * Runs one turn for iActualPlayer: recomputes its moves, records a pass and hands the turn
     * over when it has none, otherwise lets the computer choose or plays the human's cursor cell.
     * When both sides have passed, the game finishes with the board filled. Nothing happens once
     * bEndGame is set.
     */
    public void playGame(){
        MainCanvas.trace("playGame()");
        if (!bEndGame) {
            getScore();
            if (iActualPlayer == WHITE_PLAYER) {              //Select player
                getValidPole(WHITE_PLAYER,BLACK_PLAYER);
                if (checkPosibilities()) {
                    iActualPlayer = BLACK_PLAYER;
                    MainCanvas.trace("No possible move, WHITE - TRUE");
                    bNoMoveWhite = true;
                } else {
                    MainCanvas.trace("Possible move, WHITE - FALSE");
                    bNoMoveWhite = false;
                    // Easy uses stepPC with DIF_EASY, medium uses stepPC with DIF_HARD, and hard
                    // uses computerHard.
                    if (ixPrintPlayer == ixBlack) {
                        if (iPlayDif == DIF_EASY)
                            stepPC(WHITE_PLAYER, BLACK_PLAYER, DIF_EASY);
                        if (iPlayDif == DIF_MEDIUM)
                            stepPC(WHITE_PLAYER, BLACK_PLAYER, DIF_HARD);
                        if (iPlayDif == DIF_HARD)
                            computerHard(WHITE_PLAYER, BLACK_PLAYER);
                    }
                    if (ixPrintPlayer == ixWhite) {
                        // A refused cell leaves the turn with the human; on success the same wait
                        // and turn change as after a computer move begin, and the computer's wait
                        // counter restarts.
                        if(validStep(WHITE_PLAYER,BLACK_PLAYER)){
                            iSetPCMove  = WAIT_AFTER_CHOOSE; // Wait for move change
                            iSetWait    = 0;
                            bChangePlayer = true;
                        }
                    }
                }
                iRotate = 0;
                if (bNoMoveBlack && bNoMoveWhite) {
                    MainCanvas.trace("White:" + bNoMoveWhite + "BLACK:" + bNoMoveBlack);
                    finishGame(true);
                }
            } else if (iActualPlayer == BLACK_PLAYER) {          //BLACK
                // Mirror of the white branch with the colours swapped.
                getValidPole(BLACK_PLAYER,WHITE_PLAYER);
                if (checkPosibilities()) {
                    iActualPlayer = WHITE_PLAYER;
                    MainCanvas.trace("No possible move, BLACK - TRUE");
                    bNoMoveBlack = true;
                } else {
                    MainCanvas.trace("Possible move, BLACK - FALSE");
                    bNoMoveBlack = false;
                    if (ixPrintPlayer == ixWhite){
                        if (iPlayDif == DIF_EASY)
                            stepPC(BLACK_PLAYER, WHITE_PLAYER, DIF_EASY);
                        if (iPlayDif == DIF_MEDIUM)
                            stepPC(BLACK_PLAYER, WHITE_PLAYER, DIF_HARD);
                        if (iPlayDif == DIF_HARD)
                            computerHard(BLACK_PLAYER, WHITE_PLAYER);
                    }
                    if (ixPrintPlayer == ixBlack) {
                        if(validStep(BLACK_PLAYER,WHITE_PLAYER)) {
                            iSetPCMove = WAIT_AFTER_CHOOSE; // Wait for move change
                            iSetWait = 0;
                            bChangePlayer = true;
                        }
                    }
                }
                if (bNoMoveBlack && bNoMoveWhite) {
                    MainCanvas.trace("White:" + bNoMoveWhite + "BLACK:" + bNoMoveBlack);
                    finishGame(true);
                }
                iRotate = 0;
            }
        }
    }

/***********************************
  *      TOUCH MANIPULATION        *
  **********************************/
protected void pointerReleased(int x, int y) {
    // On the instructions screen a release over a bottom button releases that soft key, and the
    // scroll is clamped as runInstruction does.
    switch (mode){
        case Defines.MODE_INFO:
            fnRightKeyReleased(x, y, MainCanvas.iRightKey);
            fnLeftKeyReleased (x, y, MainCanvas.iLeftKey);
            // Releasing ends the drag, so runInstruction resumes the momentum of the last drag
            // step.
            instructionReleased = true;

            if (tableMove > 0) {
                tableMove = 0;
                moveTableAcc = 0;
            }
            if (tableMove < -(cFontH - instructionH)) {
                tableMove = -(cFontH - instructionH);
                moveTableAcc = 0;
            }
            break;
        default:
            break;
    }

    // Every key code the touch handlers can press is released, whatever mode is active, so no
    // virtual key stays down.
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

/**
 * Dragging inside the panel moves the text by the finger's travel since the last event, and that
 * travel stays in moveTableAcc as momentum for runInstruction after release.
 */
protected void pointerDragged(int x, int y) {
    drawHandX = x;
    drawHandY = y;
    switch (mode){
        case Defines.MODE_INFO:
            // handle scrolling of instructions
            if (x > ixAreaStart && x < ixAreaStart + (sprSecLay.getWidth() * iCountOfSkin) &&
                    y > iyAreaStart && y < iyAreaStart + (sprSecLay.getHeight() * iCountOfSkin)) {
                // Both branches give y - moveTableY: last y 100 and now 90 give -10, moving the
                // text up 10 pixels.
                if (y < moveTableY)
                    moveTableAcc = -(moveTableY - y);
                else
                    moveTableAcc = y - moveTableY;
                tableMove += moveTableAcc;
                moveTableY = y;
                instructionReleased = false;
            }
        break;
        default:
        break;
    }
}

/**
 * Forwards SrcCode as a press only when the point is inside the left bottom-bar button, one full
 * sprSkin frame sequence wide; the other four fn methods do the same for release and for the right
 * and middle buttons.
 */
public void fnLeftKeyPressed (int x, int y, int SrcCode){
    if (x >= ixDownSideLeft && x <= (ixDownSideLeft + sprSkin.getWidth() * sprSkin.getFrameSequenceLength()) &&
            y >= iyDownSideLeft && y <= (iyDownSideLeft + sprSkin.getHeight()))
        X.game.keyPressed(SrcCode);
}

public void fnLeftKeyReleased (int x, int y, int SrcCode){
    if (x >= ixDownSideLeft && x <= (ixDownSideLeft + sprSkin.getWidth() * sprSkin.getFrameSequenceLength()) &&
            y >= iyDownSideLeft && y <= (iyDownSideLeft + sprSkin.getHeight()))
        X.game.keyReleased(SrcCode);
}

public void fnRightKeyPressed (int x, int y, int SrcCode){
    if (x >= ixDownRight && x <= (ixDownRight + sprSkin.getWidth() * sprSkin.getFrameSequenceLength()) &&
      y >= iyDownSideLeft && y <= (iyDownSideLeft + sprSkin.getHeight()))
        X.game.keyPressed(SrcCode);
}

public void fnRightKeyReleased (int x, int y, int SrcCode){
    if (x >= ixDownRight && x <= (ixDownRight + sprSkin.getWidth() * sprSkin.getFrameSequenceLength()) &&
      y >= iyDownSideLeft && y <= (iyDownSideLeft + sprSkin.getHeight()))
        X.game.keyReleased(SrcCode);
}

public void fnMiddleKeyPressed (int x, int y, int SrcCode){
    if (x >= ixDownMiddle && x <= (ixDownMiddle + sprSkin.getWidth() * sprSkin.getFrameSequenceLength()) &&
      y >= iyDownSideLeft && y <= (iyDownSideLeft + sprSkin.getHeight()))
        X.game.keyPressed(SrcCode);
}

/**
 * Turns taps into the key codes keyPressed_Game understands, sent through X.game.
 */
protected void pointerPressed(int x, int y) {
    switch (mode){
        case Defines.MODE_HRA:
            fnRightKeyPressed(x, y, MainCanvas.iRightKey);
            fnLeftKeyPressed (x, y, MainCanvas.iLeftKey);

            // A tap on the board moves the cursor to that cell and sends OK (12), so the human's
            // move takes the keypad path; neighbouring cells share their edge pixel, and the later
            // cell in row order wins.
            if (x >= aiPlayAreaX[0] && x <= aiPlayAreaX[iCountOfCubes-1]+ imgGameSkin.getWidth() &&
              y >= aiPlayAreaY[0] && y <= aiPlayAreaY[iCountOfCubes-1]+ imgGameSkin.getHeight()) {
                for (int i = 0;i < iCountOfCubes; ++i){
                    for (int j = 0; j < iCountOfCubes; ++j) {
                        if (x >= aiPlayAreaX[j] && x <= aiPlayAreaX[j] + imgGameSkin.getWidth() &&
                            y >= aiPlayAreaY[i] && y <= aiPlayAreaY[i] + imgGameSkin.getHeight()){
                            iCubePosition = i * iCountOfCubes + j;
                        }
                    }
                }
                X.game.keyPressed(12);
            }
        break;
        case Defines.MODE_INFO:
            if (x > ixAreaStart && x < ixAreaStart + (sprSecLay.getWidth() * iCountOfSkin) &&
                y > iyAreaStart && y < iyAreaStart + (sprSecLay.getHeight() * iCountOfSkin)) {
                // A press inside the panel starts a drag: its y becomes the reference for
                // pointerDragged and momentum is suspended.
                moveTableY = y;
                instructionReleased = false;
            }
            // Here the right bottom button sends OK (12) rather than the right soft key.
            fnRightKeyPressed(x, y, 12);
            fnLeftKeyPressed (x, y, MainCanvas.iLeftKey);
        break;
        case Defines.MODE_HRA_MENU:
        case Defines.MODE_END_GAME:
        case Defines.MODE_HRA_LEFT_MENU:
        case 8:
            // The upper button sends up (9) then OK and the lower one down (15) then OK, so
            // bMenuUp is set before the choice is confirmed.
            if (x >= ixButtonGM && x <= ixButtonGM + iButtonWidthGM &&
              y >= iyButtonUpGM && y <= iyButtonUpGM + iButtonHeightGM) {
                X.game.keyPressed(9);
                X.game.keyPressed(12);
            }
            if (x >= ixButtonGM && x <= ixButtonGM + iButtonWidthGM &&
              y >= iyButtonDownGM && y <= iyButtonDownGM + iButtonHeightGM) {
                X.game.keyPressed(15);
                X.game.keyPressed(12);
            }
        break;
        case Defines.MODE_USER_WIN:
            if (x >= ixButtonGM && x <= ixButtonGM + iButtonWidthGM &&
              y >= iyButtonGM && y <= iyButtonGM + iButtonHeightGM) {
                X.game.keyPressed(12);
            }
        break;
        case Defines.MODE_GAME_OPTIONS:
            fnRightKeyPressed(x, y, 12);
            fnLeftKeyPressed (x, y, MainCanvas.iLeftKey);
            // Taps on the options screen only move the markers; the choice is applied when OK is
            // pressed.
            if (x >= ixDificult && x <= (ixDificult + sprSkin.getWidth() * iNumb) &&
              y >= iyEasy && y <= (iyEasy + sprSkin.getHeight()))
                iyPrintIcon = iyEasy;
            if (x >= ixDificult && x <= (ixDificult + sprSkin.getWidth() * iNumb) &&
              y >= iyMedium && y <= (iyMedium + sprSkin.getHeight()))
                iyPrintIcon = iyMedium;
            if (x >= ixDificult && x <= (ixDificult + sprSkin.getWidth() * iNumb) &&
              y >= iyHard && y <= (iyHard + sprSkin.getHeight()))
                iyPrintIcon = iyHard;

            // ixPrintPlayer takes the start x of the tapped colour button; later code compares it
            // with ixWhite and ixBlack to know the human's colour.
            if (x >= ixWhite && x <= (ixWhite + sprSkin.getWidth() * iNumPlay) &&
              y >= iyPlayer && y <= (iyPlayer + sprSkin.getHeight()))
                ixPrintPlayer = ixWhite;
            if (x >= ixBlack && x <= (ixBlack + sprSkin.getWidth() * iNumPlay) &&
              y >= iyPlayer && y <= (iyPlayer + sprSkin.getHeight()))
                ixPrintPlayer = ixBlack;
            break;
        default:
            break;
    }
}


/***********************************
  *      A   L   L   Keys          *
  **********************************/
    void keyPressed_Game(int keyCode) {
        // Updates MainCanvas key state, then applies the action for the current mode. Codes 8, 10,
        // 14 and 16 are the diagonal combinations; 9, 15, 11, 13 and 12, or the mapped game
        // actions 19 to 23, are up, down, left, right and OK.
        MainCanvas.updateKeys(keyCode);
        if (keyCode == 16) {                 // down + right
            // Diagonal codes set both direction bits and clear the opposite ones; they move
            // nothing in the modes handled here.
            MainCanvas.keyStates |= Defines.DOWN_PRESSED | Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
        }
        else if (keyCode == 10) {            // up + right
            MainCanvas.keyStates |= Defines.UP_PRESSED | Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
        }
        else if (keyCode == 14) {            // down + left
            MainCanvas.keyStates |= Defines.DOWN_PRESSED | Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
        }
        else if (keyCode == 8) {             // up + left
            MainCanvas.keyStates |= Defines.UP_PRESSED | Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
        }
        else if (keyCode == 15 || MainCanvas.gameKey == 20) {   // down
            MainCanvas.keyStates |= Defines.DOWN_PRESSED;
            switch (mode){
                case Defines.MODE_HRA:
                    // Down from the last row wraps to the same column in row 0: 61 becomes 61 % 8
                    // = 5.
                    if (iCubePosition >= iCountOfCubes * (iCountOfCubes -1) && iCubePosition < iCountOfCubes * iCountOfCubes)
                        iCubePosition %= iCountOfCubes;
                    else
                        iCubePosition += iCountOfCubes;
                    break;
                case Defines.MODE_INFO:
                    // On instructions, down starts moving the text up at 4 pixels per frame,
                    // decayed by runInstruction.
                    moveTableAcc = -4;
                    break;
                case Defines.MODE_HRA_MENU:
                case Defines.MODE_END_GAME:
                case Defines.MODE_HRA_LEFT_MENU:
                case 8:
                    // In dialogs up and down only select the upper or lower button.
                    bMenuUp = false;
                    break;
                case Defines.MODE_GAME_OPTIONS:
                    // Down cycles easy, medium, hard, easy; each break keeps the following tests
                    // from moving the marker again.
                    if (iyPrintIcon == iyEasy) {
                        iyPrintIcon = iyMedium;
                        break;
                    }
                    if (iyPrintIcon == iyMedium) {
                        iyPrintIcon = iyHard;
                        break;
                    }
                    if (iyPrintIcon == iyHard)
                        iyPrintIcon = iyEasy;
                    break;
                default:
                    break;
            }
        }
        else if (keyCode == 9 || MainCanvas.gameKey == 19) {    // up
            MainCanvas.keyStates |= Defines.UP_PRESSED;
            switch (mode){
                case Defines.MODE_HRA:
                    // Up from row 0 jumps to the last row: 5 + 8 * 7 = 61.
                    if (iCubePosition >= 0 && iCubePosition < iCountOfCubes)
                        iCubePosition += iCountOfCubes * (iCountOfCubes - 1);
                    else
                        iCubePosition -= iCountOfCubes;
                    break;
                case Defines.MODE_INFO:
                    moveTableAcc = 4;
                    break;
                case Defines.MODE_HRA_MENU:
                case Defines.MODE_END_GAME:
                case Defines.MODE_HRA_LEFT_MENU:
                case 8:
                    bMenuUp = true;
                    break;
                case Defines.MODE_GAME_OPTIONS:
                    if (iyPrintIcon == iyEasy) {
                        iyPrintIcon = iyHard;
                        break;
                    }
                    if (iyPrintIcon == iyMedium) {
                        iyPrintIcon = iyEasy;
                        break;
                    }
                    if (iyPrintIcon == iyHard)
                        iyPrintIcon = iyMedium;
                    break;
                default:
                    break;
            }
        }
        else if (keyCode == 11 || MainCanvas.gameKey == 21) {   // left
            MainCanvas.keyStates |= Defines.LEFT_PRESSED;
            MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
            switch (mode){
                case Defines.MODE_HRA:
                    // Left from column 0 wraps to column n - 1 of the same row: 24 becomes 31.
                    if (iCubePosition % iCountOfCubes == 0)
                        iCubePosition += iCountOfCubes - 1;
                    else
                        --iCubePosition;
                break;
                case Defines.MODE_GAME_OPTIONS:
                    ixPrintPlayer = ixWhite;
                break;
                default:
                break;
            }
        }
        else if (keyCode == 13 || MainCanvas.gameKey == 22) {   // right
            MainCanvas.keyStates |= Defines.RIGHT_PRESSED;
            MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
            switch (mode){
                case Defines.MODE_HRA:
                    // Right from the last column wraps to column 0: 31 becomes 24.
                    if (iCubePosition % iCountOfCubes == iCountOfCubes - 1)
                        iCubePosition -= iCountOfCubes - 1;
                    else iCubePosition++;
                    break;
                case Defines.MODE_GAME_OPTIONS:
                    ixPrintPlayer = ixBlack;
                break;
                default:
                break;
            }
        }
        else if (keyCode == 12 || MainCanvas.gameKey == 23) {   //OK
            MainCanvas.keyStates |= Defines.FIRE_PRESSED;
            switch (mode){
                case Defines.MODE_HRA:
                    MainCanvas.trace("Defines.MODE_HRA + NUM5");
                    // OK plays only on the human's turn and not while a turn change is pending.
                    if (!bChangePlayer && (((iActualPlayer == WHITE_PLAYER) && (ixPrintPlayer == ixWhite)) ||
                        ((iActualPlayer == BLACK_PLAYER) && (ixPrintPlayer == ixBlack)))) {
                        playGame();
                    }
                    break;
                case Defines.MODE_INFO:
                    // Leaving the instructions goes to the continue dialog (mode 8) when bSave
                    // marks a game in progress, otherwise to the options screen.
                    if (bSave) {
                        mode = 8;
                    } else
                        mode = Defines.MODE_GAME_OPTIONS;
                    break;
                case Defines.MODE_HRA_MENU:
                    // In the new game dialog the lower button, bMenuUp false, means yes; the upper
                    // one returns to the running game.
                    if ((!bMenuUp)) {    //YES
                        if (bLeftMenu) {
                            bLeftMenu   = false;
                            bSave       = false;
                            bName       = false;
                            MainCanvas.trace("Define mofe-game-options");
                            mode   = Defines.MODE_GAME_OPTIONS;
                        } else {
                            // A new game from here keeps the chosen difficulty and colour, with
                            // white to move.
                            iActualPlayer = WHITE_PLAYER;
                            bEndGame = false;
                            cleanPlayArea();     //Inicialize table for start game
                            fillAreaStatGame();
                            iSetWait = 0;
                            mode = Defines.MODE_HRA;
                        }
                    } else {
                        // Returning to the game refreshes the scores first.
                        getScore();
                        mode = Defines.MODE_HRA;
                    }
                    break;
                case Defines.MODE_END_GAME:
                    if (bMenuUp) {
                        // As on the options screen, white moves first either way.
                        if (ixPrintPlayer == ixWhite)
                            iActualPlayer = WHITE_PLAYER;
                        if (ixPrintPlayer == ixBlack)
                            iActualPlayer = WHITE_PLAYER;
                        bEndGame = false;
                        cleanPlayArea();     //Inicialize table for start game
                        fillAreaStatGame();
                        getScore();
                        bSave = true;
                        iSetWait = 0;
                        mode = Defines.MODE_HRA;
                    } else {
                        // The game in progress is dropped (bSave false) before control goes back
                        // through X.game.cTreeInOne.initMenu().
                        bSave = false;
                        X.game.cTreeInOne.initMenu();
                        X.game.mode = 0;
                    }
                    break;
                // Reads the markers back into iPlayDif and starts a fresh board; bSave marks a
                // game in progress so the instructions screen can later offer to continue it.
                case Defines.MODE_GAME_OPTIONS:
                    // Both colour choices set white to move, so when the human picks black the
                    // computer makes the first move.
                    if (ixPrintPlayer == ixWhite) {
                        MainCanvas.trace("ixPrintPlayer == ixWhite");
                        iActualPlayer = WHITE_PLAYER;
                    }
                    if (ixPrintPlayer == ixBlack) {
                        MainCanvas.trace("ixPrintPlayer == ixBlack");
                        iActualPlayer = WHITE_PLAYER;
                    }
                    if (iyPrintIcon == iyEasy)
                        iPlayDif = DIF_EASY;
                    if (iyPrintIcon == iyMedium)
                        iPlayDif= DIF_MEDIUM;
                    if (iyPrintIcon == iyHard)
                        iPlayDif= DIF_HARD;
                    bEndGame = false;
                    cleanPlayArea();     //Inicialize table for start game
                    fillAreaStatGame();
                    getScore();
                    bSave = true;
                    iSetWait = 0;
                    mode = Defines.MODE_HRA;
                    break;
                case Defines.MODE_HRA_LEFT_MENU:
                    // The upper button resumes the game; the lower one leaves through
                    // X.game.cTreeInOne.initMenu() with bSave left as it is.
                    if (bMenuUp)
                        mode = Defines.MODE_HRA;
                    else {
                        X.game.cTreeInOne.initMenu();
                        X.game.mode = 0;
                    }
                    break;
                case 8:
                    // The upper choice goes to the options for a new game; the lower one continues
                    // the stored board.
                    if (bMenuUp) {
                        mode = Defines.MODE_GAME_OPTIONS;
                    } else {
                        getScore();
                        mode = Defines.MODE_HRA;
                    }
                    break;
                // A win hands over to the name-entry mode of X.game.cTreeInOne and sets
                // X.game.mode to 0.
                case Defines.MODE_USER_WIN:
                    X.game.cTreeInOne.initName(0);
                    X.game.cTreeInOne.mode = Defines.MODE_3IN1_NAME;
                    X.game.mode = 0;
                    break;
                default:
                    break;
            }

        }
        else if (keyCode == MainCanvas.iLeftKey) {            // left soft key
            // In game the left soft key opens the back-to-menu dialog with the upper choice
            // selected; on instructions and options it leaves through initMenu, the options screen
            // also clearing bSave.
            MainCanvas.keyStates |= 0x200;
            switch (mode){
                case Defines.MODE_HRA:
                    bMenuUp = true;
                    mode = Defines.MODE_HRA_LEFT_MENU;
                break;
                case Defines.MODE_INFO:
                {
                    X.game.cTreeInOne.initMenu();
                    X.game.mode = 0;
                    break;
                }
                case Defines.MODE_GAME_OPTIONS:
                {
                    MainCanvas.trace("mode-game-options to mode-menu");
                    bSave = false;
                    X.game.cTreeInOne.initMenu();
                    X.game.mode = 0;
                }
                break;
                default:
                break;
            }
        } else if (keyCode == MainCanvas.iRightKey) {          // right soft key
            // In game the right soft key opens the new game dialog with the upper choice selected;
            // on instructions and options it acts as OK.
            MainCanvas.keyStates |= 0x400;
            switch (mode){
                case Defines.MODE_HRA:
                    bMenuUp = true;
                    mode = Defines.MODE_HRA_MENU;
                break;
                case Defines.MODE_INFO:
                    X.game.keyPressed(12);
                break;
                case Defines.MODE_GAME_OPTIONS:
                    X.game.keyPressed(12);
                break;
                default:
                break;
            }
        }
    }

    /**
     * Clears the held state for the released key and resets keyDown. gameKey is reset to 9999 and
     * then, for every key except the two soft keys, taken from X.game.getGameAction, so the
     * direction tests below also match keys that map to game actions 19 to 23.
     */
    protected void keyReleased (int key) { //released
        try {
            MainCanvas.gameKey = 9999;
            // The states before this release are kept in lastKeyStates.
            MainCanvas.lastKeyStates = MainCanvas.keyStates;
            if (MainCanvas.iLeftKey != key && MainCanvas.iRightKey != key) {
                MainCanvas.gameKey = X.game.getGameAction(key);    // mapuj klavesu na herny kod
            }

            // Diagonal codes clear both of their direction bits.
            if (key == 16) {   //DOWN|RIGHT
                MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (key == 10) {  //UP|RIGHT
                MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (key == 14) { //DOWN|LEFT
                MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (key == 8) {   //UP|LEFT
                MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
                MainCanvas.keyDown = false;
            }
            else if (key == 15 || MainCanvas.gameKey == 20) //DOWN
            {
                MainCanvas.keyStates &= ~Defines.DOWN_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (key == 9 || MainCanvas.gameKey == 19) {  //UP
                MainCanvas.keyStates &= ~Defines.UP_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (key == 11 || MainCanvas.gameKey == 21) //LEFT
            {
                MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (key == 13 || MainCanvas.gameKey == 22) //RIGHT
            {
                MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (key == 7)
            {
                MainCanvas.keyDown = false;
            }
            else if (key == 12 || MainCanvas.gameKey == 23) {                  //OK KEY
                MainCanvas.keyStates &= ~Defines.FIRE_PRESSED;
                MainCanvas.keyDown = false;
            }
            else if (key == 18)
            {
                MainCanvas.keyDown = false;
            }
            else if (key == 17) {
                MainCanvas.keyDown = false;
            }
            else if (key == MainCanvas.iLeftKey) // SOFTKEY1
            {
                MainCanvas.keyDown = false;
            }
            else if (key == MainCanvas.iRightKey) // SOFTKEY2
            {
                MainCanvas.keyDown = false;
            }
            else MainCanvas.keyDown = false;

            // MainCanvas.updateKeys runs last, after the state bits have been cleared.
            MainCanvas.updateKeys(key);
        } catch (Exception e) {
            // An exception during the release is only traced and does not reach the caller.
            MainCanvas.trace("keys released error: " + e);
        }
    }
}
