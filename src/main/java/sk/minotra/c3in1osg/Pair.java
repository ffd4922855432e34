/*
 * Runs a memory pairs game on an 8 by 8 board of face-down cards: it loads and frees images per
 * screen, deals 32 pairs at random, animates turning two cards, compares them, scores match
 * streaks and counts the score down on a results screen. The integer mode field selects which
 * screen paint, run, the pointer handlers and keyPressed_Game serve. Each screen has an init
 * method that loads its images and sets positions, and a final method that drops them. On the game
 * screen, iStep and iMiniStep form a state machine: rotateCard advances or skips it on input, and
 * paintCardManipulation advances it frame by frame through the shared iAnimOffset counter. Pointer
 * handlers mostly hit-test a region and forward key code 12 or a soft key to X.game.keyPressed, so
 * taps and keys follow one path.
 */
package sk.minotra.c3in1osg;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pair {

	/**
	 * Marks a removed cell in iiPlay and means no card in iRotate1 and iRotate2; as 64 it also
	 * equals the cell count, which movePosition uses for wrapping (NON_CARD - CARDS = 56 is the
	 * first index of the bottom row).
	 */
	public static final int	NON_CARD		= 64;
	/**
	 * Side length of the square board; a cell index is row * CARDS + column, so index 19 is row 2,
	 * column 3.
	 */
	public static final int	CARDS			= 8;
	public static final int	BUTTONS			= 4;
	/**
	 * iRotation starts at ROTATION + ROTATION_SPEED (55), and paintCardRotation compares it
	 * against 55, 50 and 45 to pick the flip frame.
	 */
	public static final int	ROTATION		= 50;
	public static final int	ROTATION_SPEED	= 5;
	public static final int	CHECK_PAIRS		= 45;

	/**
	 * Chooses the screen for paint, run, pointer and key handling; it starts in the hand-out
	 * screen.
	 */
	public int				mode			= Defines.MODE_HANDOUT;

	public int				ixBonus;
	public int				iyBonus;

	public int				ixLayer;
	public int				iyLayer;
	/**
	 * Frame counter reused by every animation phase: vertical rise or fall of the big picture,
	 * hold time, horizontal separation in step 4 and the last-pair rise. Each phase change resets
	 * it to 0, and several end tests rely on that reset.
	 */
	int						iAnimOffset;

	public int				ixEnter;
	public int				iyEnter;

	public int				ixMatch;
	public int				iyMatch;

	public int				ixButton;
	public int				iyButton;

	public int				ixScore;
	public int				iyScore;

	public int				ixBigLeft;
	public int				ixBigRight;
	public int				iyBigPic;

	public int				xScore;

	public int				xLeftText;
	public int				iyArea;
	public int				ixBack;
	public int				iyBack;
	public int				ixArea;
	public int				ixPlay;
	public int				iyPlay;
	public int				yDPic;

	public int				yScore;
	public int				xTurnScore;

	public Image			imgCard;
	public Image			imgFont;
	public Image			imgDotts;				// image of dot for
													// background menu

	public Image			imgBack;				// image of back button

	public Image			imgOnNum;
	public Image			imgTurn;
	public Image			imgScore;
	public Image			imgBigPicSample;

	public Image			imgBg;					// background for menu first,
													// second, game screen

	public Image[]			aimgPics;
	public Image[]			aimgBigPics;
	public Image			imgTurnN;
	public Image			imgStar;

	public Image			imgMenu;
	public SpriteExt		sprSelect;
	public SpriteExt		sprRotate;
	public SpriteExt		sprPairs;				// animation sprite for
													// matched pair
	public SpriteExt		sprNoPairs;				// animation sprite for
													// not matched pair
	public SpriteExt		sprPlay;
	public SpriteExt		sprLayer;				// layer sprite for all
													// menus
	public SpriteExt		sprNumbers;
	public SpriteExt		sprScore;
	public SpriteExt		sprButtons;

	/**
	 * Board cells [row][column], each holding a pair index 0..31 after gameHandOut, or NON_CARD
	 * once its pair is removed; the index also selects the entries in aimgPics and aimgBigPics.
	 */
	public int[][]			iiPlay;
	public int[]			aiPlayAreaX;
	public int[]			aiPlayAreaY;

	public int				iScore;
	public int				iTurn;
	public int				xMenu;

	/**
	 * Game phase: 0 waits for a first card, 1 turns and shows it, 2 waits for a second card, 3
	 * turns and shows the second, 4 compares and clears, 5 shows the last remaining pair.
	 */
	public int				iStep;
	public int				iRotation;
	public int				iActualCard;
	public int				iOffsetSelect;
	public int				iOffsetPlay;
	public int				iBlink;
	public int				iRotate1;
	public int				iRotate2;
	public int				iHandOut;
	/**
	 * Count of consecutive matched turns; a miss sets it to 0, and each match scores it times
	 * SCORE_STEP.
	 */
	public int				iPairs;
	/**
	 * Sub-phase inside steps 1 and 3: 1 the big picture rises, 2 it holds, 3 it falls (only step 1
	 * reaches 3).
	 */
	public int				iMiniStep;

	public int				iAreaW;
	public int				iAreaH;

	public int				xReload;
	public int				xStar;
	public int				xTurn;

	public int				xRightText;
	public int				yText;

	public boolean			bNewGame;
	public boolean			bCountDown;
	/**
	 * Selected menu row; only rows 2 and 3 are buttons, and key handling keeps it within them.
	 */
	public int				iActiveButton;


	public Vector			vecInstructions;

	public static short[]	KFontChar;
	public static byte[]	KFontCharWidth;	
	public static byte[]	KFontCharWidthOutlined; //for outlined text
	/**
	 * Prefix sums of glyph widths, giving the x at which each glyph starts in the font strip;
	 * filled by initFont.
	 */
	public static short[]	KFontCharXPos;
	public static short[]	KFontCharXPosOutlined;
	public static int		controlLength			= 0;
	public static int		controlLengthOutlined;	

	/**
	 * Pixels moved per frame; with HEIGHT 320 it is 5.
	 */
	public int				OBJECT_SPEED			= Defines.HEIGHT / 64;
	public int				WAIT					= OBJECT_SPEED << 4;
	public boolean			music					= false;
	/**
	 * True while a dealt game is in progress; decides whether leaving the instructions offers the
	 * continue menu. startNewGame sets it, and reaching the score screen clears it.
	 */
	public boolean			bSave					= false;
	
	public String source = "/pair";
	public boolean bDebug = false;

	public Fnt fontMy=new Fnt();
	
	public Count			cNum=new Count();
	public Texts			myText=new Texts();
	public CFont cFonts=new CFont();
	public static Font		fontSN					= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public BmpFont			bmpFont;
	public int cFontH;
	
	/******** INSTRUCTION ********/
	public static final int	SCORE_STEP				= 10;
	public int				FONT_OFFSET				= 5;
	public int				LINE_OFFSET				= 4;	// offset from frame to the text area
	public static int		tableAccDec				= 2;

	public int				instructionH;
	/**
	 * False while the pointer holds the text area; runInstruction applies scrolling only while it
	 * is true.
	 */
	public static boolean	instructionReleased		= true;
	public static int		moveTableY				= 0;
	public static int		moveTableAcc			= 0;
	/**
	 * Vertical offset of the instruction text, kept between -(cFontH - instructionH) and 0.
	 */
	public int				tableMove				= 0;


	// init data, images, ... for pictures for cards
	public Pair(){
		iiPlay = new int[CARDS][CARDS];
		iScore = 0;
		iTurn = 0;
		// The prefix must be complete before any load below, since every image path is built from
		// it.
		source=MainCanvas.imgSrc+source;
		// Order matters: InitFnt fills the tables initFont reads, initPictures loads the font
		// image and builds bmpFont, and initInstructions lays out text with bmpFont.
		fontMy.InitFnt();
		initPictures();
		initInstructions();
		
	}

	/**
	 * Drops this object's text, font and board references and the static font position tables,
	 * requesting collection twice.
	 */
	public void finalPair(){
		myText=null;
		cFonts=null;
		fontMy=null;
		cNum=null;
		imgBg = null;
		System.gc();
		imgFont = null;
		bmpFont=null;
		iiPlay = null;
		KFontCharXPos = null;
		KFontCharWidthOutlined = null;
		KFontCharXPosOutlined = null;
		System.gc();
	}
	
	/**
	 * Returns false when either load throws, but still calls initFont, which builds bmpFont from
	 * whatever imgFont then holds.
	 */
	public boolean initPictures(){
		MainCanvas.trace("initialPictures() - start");
		boolean bRet = false;
		try{
			MainCanvas.trace("Load:/background.png");
			imgBg = Image.createImage(source + "/background.png");
			
			MainCanvas.trace("Load:/font.png");
			imgFont = Image.createImage(source + "/font.png");
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
		initFont();
		MainCanvas.trace("initialPictures() - end");
		return bRet;
	}
	/**
	 * Picks width and glyph tables by screen size, then builds start positions for plain and
	 * outlined glyphs. For screen sizes not matched, the tables left by InitFnt are kept and mZnak
	 * stays -1.
	 */
	public void initFont(){
		int mZnak = -1; 
		MainCanvas.trace("font init 1");
		if (Defines.WIDTH == 480 && Defines.HEIGHT > 360) {
			mZnak = -1;
			fontMy.KFontCharWidth = fontMy.KFontCharWidth480;
			fontMy.KFontChar = fontMy.KFontChar360;
        } else if (Defines.WIDTH == 176 || Defines.WIDTH == 208 || (Defines.WIDTH == 320 && Defines.HEIGHT < 480)) {
        	mZnak = 1; 
        	fontMy.KFontCharWidth = fontMy.KFontCharWidth176;
        	fontMy.KFontChar = fontMy.KFontChar176;
        } else if (Defines.WIDTH == 128){
        	mZnak = 1; 
        	fontMy.KFontCharWidth = fontMy.KFontCharWidth128;
        	fontMy.KFontChar = fontMy.KFontChar128;
        }
        KFontCharXPos = new short[fontMy.KFontCharWidth.length];
        
        KFontCharWidthOutlined = new byte[fontMy.KFontCharWidth.length];
        KFontCharXPosOutlined = new short[fontMy.KFontCharWidth.length];
        controlLength = 0;
        
        controlLengthOutlined = 0;
        // Outlined glyphs are 2 pixels wider, except the last entry, which keeps its width.
        // Example with widths 5, 6, 4: KFontCharXPos is 0, 5, 11 and controlLength ends at 15;
        // outlined widths 7, 8, 4 give positions 0, 7, 15 and a total of 19.
        for (int i = 0; i < fontMy.KFontCharWidth.length; ++i) {
        	if (i!=fontMy.KFontCharWidth.length-1) KFontCharWidthOutlined[i] = (byte)(2+fontMy.KFontCharWidth[i]);
        	else KFontCharWidthOutlined[i]=fontMy.KFontCharWidth[i];
            KFontCharXPos[i] = (short)controlLength;
            KFontCharXPosOutlined[i] = (short)controlLengthOutlined;
            controlLength += fontMy.KFontCharWidth[i];
            controlLengthOutlined += KFontCharWidthOutlined[i];
        }  
	bmpFont = new BmpFont(imgFont, fontMy.KFontChar, KFontCharXPos, fontMy.KFontCharWidth, mZnak,false);
	}
	/**
	 * Load images for bottom bar like turns, score and menu buttons
	 * 
	 * @return true if load is done
	 */
	public boolean initDownPic(){
		MainCanvas.trace("initDownPic() - start");
		boolean bRet = false;
		try{
			MainCanvas.trace("Load:/turn.png");
			imgTurn = Image.createImage(source + "/turn.png");
			
			MainCanvas.trace("Load:/na_cisla.png");
			imgOnNum = Image.createImage(source + "/na_cisla.png");
			
			MainCanvas.trace("Load:/bmenu.png");
			imgMenu = Image.createImage(source + "/bmenu.png");
			
			MainCanvas.trace("Load:/menu.png");
			imgTurnN = Image.createImage(source + "/menu.png");
			
			MainCanvas.trace("Load:/bmenu.png");
			imgStar = Image.createImage(source + "/star.png");
			
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}

		// positions of bottom bar
		yDPic = Defines.HEIGHT - imgTurn.getHeight();
		// The bar sits at the screen bottom, as tall as turn.png. The two number backgrounds meet
		// at the centre: xTurnScore ends at WIDTH / 2 and xScore starts there; icons sit 4 pixels
		// in, and each number follows its icon.
		xMenu = 0;
		xReload = Defines.WIDTH - imgTurn.getWidth();
		xTurnScore = (Defines.WIDTH >> 1) - imgOnNum.getWidth();
		xScore = Defines.WIDTH >> 1;
		final int xOffset = 4;
		xStar = xScore + xOffset;
		xTurn = xTurnScore + xOffset;
		xLeftText = xTurn + imgTurnN.getWidth();
		xRightText = xStar + imgStar.getWidth();
		// Vertical centring inside the bar: for a 30 pixel menu image and a 12 pixel font the text
		// starts 9 pixels below yDPic; the shift applies to the whole difference because >> binds
		// looser than -.
		yText = yDPic + (imgMenu.getHeight() - bmpFont.getHeight() >> 1);
		yScore = yDPic + (imgMenu.getHeight() - imgStar.getHeight() >> 1);

		MainCanvas.trace("initDownPic() - end");
		return bRet;
	}
	
	/**
	 * Releases the bar images; paintDownPart needs initDownPic to run again before it draws.
	 */
	public void finalDownPic(){
		MainCanvas.trace("finalDownPic() - start");
		imgTurn = null;
		imgScore = null;
		imgOnNum = null;
		imgMenu = null;
		imgTurnN = null;
		imgStar = null;		
		System.gc();
		MainCanvas.trace("finalDownPic() - start");
	}
	
	/**
	 * Paint bottom part of screen with information about points, turns and
	 * menu buttons
	 * 
	 * @param g - graphics
	 */
	public void paintDownPart(Graphics g){
		g.drawImage(imgTurn, xReload, yDPic, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgOnNum, xScore, yDPic, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgOnNum, xTurnScore, yDPic, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgMenu, xMenu, yDPic, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgStar, xStar, yScore, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgTurnN, xTurn, yScore, Graphics.TOP | Graphics.LEFT);

		// Turns are drawn left of the centre, score right of it.
		bmpFont.DrawText(g, xLeftText, yText, Integer.toString(iTurn));
		bmpFont.DrawText(g, xRightText, yText, Integer.toString(iScore));
		// When bBB is set, letters Q and P label the left and right soft key corners.
		if(X.game.bBB){
			bmpFont.DrawText(g,  xMenu, Defines.HEIGHT - bmpFont.getHeight(), "Q");
			bmpFont.DrawText(g,  xReload + imgTurn.getWidth() - bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");			
		}
		MainCanvas.cleanMemory(100);
	}
	
	/**
	 * Init part of game screen like load and setup parameters for pictures
	 * 
	 * @return true if load is done
	 */
	public boolean initGameScreen(){
		MainCanvas.trace("initGameScreen() - start");
		// One slot per pair index (32); initCard fills slots on demand and finalCard clears them.
		aimgPics = new Image[64 / 2];
		aimgBigPics = new Image[64 / 2];
		aiPlayAreaX = new int[CARDS];
		aiPlayAreaY = new int[CARDS];
		boolean bRet = false;
		try{
			MainCanvas.trace("Load:/karticka.png");
			imgCard = Image.createImage(source + "/karticka.png");
			
			MainCanvas.trace("Load:/select.png");
			sprSelect = new SpriteExt(source + "/select.png", 2);
			
			MainCanvas.trace("Load:/otocenie_sprite.png");
			sprRotate = new SpriteExt(source + "/otocenie_sprite.png", 3);
			
			MainCanvas.trace("Load:/fajka.png");
			sprPairs = new SpriteExt(source + "/fajka.png", 4);
			
			MainCanvas.trace("Load:/krizik.png");
			sprNoPairs = new SpriteExt(source + "/krizik.png", 4);
			
			MainCanvas.trace("Load:/cisla_bonusy.png");
			sprNumbers = new SpriteExt(source + "/cisla_bonusy.png", 11);
			
			MainCanvas.trace("Load:/b0.png");
			imgBigPicSample = Image.createImage(source + "/b"+0+".png");
			
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
		// Set so the hand-out screen deals a fresh board unless loadGame clears it later.
		bNewGame = true;
		// paramters about card position and offsets
		int iOffW = cNum.offsetValue(Defines.WIDTH, 0, imgCard.getWidth(), CARDS, CARDS + 1);
		int iOffH = cNum.offsetValue(yDPic, 0, imgCard.getHeight(), CARDS, CARDS + 1);
		// Top left corner of the board.
		int ixBoard;
		int iyBoard;
		// The smaller gap is used for both axes, so the 8 by 8 grid fits both the width and the
		// height above the bottom bar; the other axis is centred. Example: yDPic 280, card height
		// 28, gap 3 gives iyBoard = (280 - 224 - 27) >> 1 = 14.
		if (iOffW <= iOffH){
			iOffsetPlay = iOffW;
			ixBoard = iOffW;
			iyBoard = (yDPic - (imgCard.getHeight() * CARDS) - (iOffsetPlay * (CARDS + 1)) >> 1);
		} else{
			iOffsetPlay = iOffH;
			iyBoard = iOffH;
			ixBoard = (Defines.WIDTH - (imgCard.getWidth() * CARDS) - (iOffsetPlay * (CARDS + 1)) >> 1);
			
		}
		iActualCard = 0;
		iBlink = 0;
		// 55 means a fresh, unturned card for paintCardRotation.
		iRotation = ROTATION + ROTATION_SPEED;
		iOffsetSelect = 2;
		MainCanvas.trace("Offset:" + iOffsetSelect);
		iStep = 0;
		iRotate1 = NON_CARD;
		iRotate2 = NON_CARD;
		iHandOut = 0;
		iPairs = 0;
		iAnimOffset = 0;

		int ixShift = ixBoard;
		int iyShift = iyBoard;
		// Column x positions are recorded on the first row only, since every row shares them; each
		// row records its own y.
		for (int y = 0; y < CARDS; y++){
			for (int x = 0; x < CARDS; x++){
				if (y == 0) aiPlayAreaX[x] = ixShift;
				ixShift += imgCard.getWidth() + iOffsetPlay;
			}
			aiPlayAreaY[y] = iyShift;
			iyShift += imgCard.getHeight() + iOffsetPlay;
			ixShift = ixBoard;
		}

		// Big pictures sit at the screen bottom; the left and right copies meet at the centre in
		// paintLastPair.
		iyBigPic = Defines.HEIGHT - imgBigPicSample.getHeight();
		ixBigLeft = (Defines.WIDTH >> 1) - imgBigPicSample.getWidth();
		ixBigRight = Defines.WIDTH >> 1;
		ixMatch = cNum.offsetWidth(sprNoPairs, 1, 2);
		iyMatch = iyBigPic + (imgBigPicSample.getHeight() >> 1);
		ixBonus = cNum.offsetWidth(sprNumbers, 2, 2);
		iyBonus = iyBigPic;
		MainCanvas.trace("initGameScreen() - end");
		return bRet;
	}

	/**
	 * Frees board geometry and every card picture slot; the 32 matches the number of pair indices.
	 */
	public void finalGameScreen() {
		aiPlayAreaX = null;
		aiPlayAreaY = null;
		imgCard = null;
		sprSelect = null;
		for (int i=0; i<32; i++){
			MainCanvas.trace("finalGameScreen() - null:"+i);
			aimgBigPics[i]=null;
			aimgPics[i]=null;
		}
		System.gc();
		MainCanvas.trace("finalGameScreen() - end");
	}
	/**
	 * Paint game screen like card and all manipulation with card
	 * 
	 * @param g - graphics
	 */
	public void paintGameScreen(Graphics g){
		// Draws each face-down card except the ones being turned (iRotate1, iRotate2) and removed
		// cells.
		for (int y = 0; y < CARDS; y++){
			for (int x = 0; x < CARDS; x++){
				if (y * CARDS + x != iRotate1 && y * CARDS + x != iRotate2 && iiPlay[y][x] != NON_CARD){
					g.drawImage(imgCard, aiPlayAreaX[x], aiPlayAreaY[y], Graphics.TOP | Graphics.LEFT);
				}
				// blink of selected card
				if (iBlink >= 5){
					if (y * CARDS + x == iActualCard) sprSelect.paint(g, 1, aiPlayAreaX[x] - iOffsetSelect, aiPlayAreaY[y] - iOffsetSelect);
				} else if (y * CARDS + x == iActualCard) sprSelect.paint(g, 0, aiPlayAreaX[x] - iOffsetSelect, aiPlayAreaY[y] - iOffsetSelect);
			}
		}
		// paint selected cards
		paintCardManipulation(g);

		// iBlink cycles 0..10: the cursor uses frame 0 for values 0..4 and frame 1 for 5..10.
		if (iBlink == 10) iBlink = 0;
		else iBlink++;
	}
	
	/**
	 * Paint last card from bottom card array on game screen
	 * 
	 * @param g - graphics
	 */
	public void paintLastPair(Graphics g){
		// Both big pictures rise OBJECT_SPEED pixels per frame. Once iAnimOffset reaches iyBigPic the
		// game switches to the score screen (mode 4). rotateCard jumps iAnimOffset to iyBigPic to skip
		// this.
		if (iAnimOffset < iyBigPic){
			// paint bottom part of card
			if (iAnimOffset < aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getHeight()){				
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], ixBigLeft, Defines.HEIGHT - iAnimOffset, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], ixBigRight, Defines.HEIGHT - iAnimOffset, Graphics.TOP | Graphics.LEFT);
			} else{
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], ixBigLeft, iyBigPic, Graphics.TOP | Graphics.LEFT);
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], ixBigRight, iyBigPic, Graphics.TOP | Graphics.LEFT);
			}
			iAnimOffset += OBJECT_SPEED;
		} else{
			MainCanvas.trace("final game screen and change to score");
			initScore();	
			mode = Defines.MODE_SCORE_PAIR;
			bSave = false;
		}
		MainCanvas.trace("paintLastPair(Graphics g) - end");
	}
	
	/**
	 * Paint card from bottom part after select from board
	 * 
	 * @param g - graphics
	 */
	public void paintCardManipulation(Graphics g){
		// Step 1: the first card flips on the board while its big picture rises from the bottom
		// edge, holds for WAIT frames, then drops out, after which step 2 leaves it face up.
		if (iStep == 1){
			// paint first card
			paintCardRotation(g, iRotate1);
			// Phases of work with one card - rotation, up down
			switch (iMiniStep)
			{
			case 1:
				// Centred horizontally: (240 - 100) >> 1 = 70 for a 100 pixel picture on a 240
				// wide screen; y is HEIGHT - iAnimOffset, so it rises OBJECT_SPEED pixels per
				// frame.
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1, Defines.HEIGHT - iAnimOffset, Graphics.TOP | Graphics.LEFT);
				if (iAnimOffset > aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getHeight()){
					iMiniStep = 2;
					iAnimOffset = 0;
				}
				break;
			case 2:
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1, iyBigPic, Graphics.TOP | Graphics.LEFT);
				// iAnimOffset restarts at 0 and grows by OBJECT_SPEED each frame, so it lands exactly on
				// WAIT (OBJECT_SPEED << 4) after 16 frames. The equality test depends on that
				// reset. With HEIGHT 320, OBJECT_SPEED is 5 and WAIT is 80.
				if (iAnimOffset == WAIT){
					iAnimOffset = 0;
					iMiniStep = 3;
				}
				break;
			case 3:
				// Falls back down; once past its own height it is off screen and the phase ends in
				// step 2.
				g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1, iyBigPic + iAnimOffset, Graphics.TOP | Graphics.LEFT);
				if (iAnimOffset > aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getHeight()){
					iAnimOffset = 0;
					iMiniStep = 1;
					iStep = 2;
				}
				break;
			}
			iAnimOffset += OBJECT_SPEED;
		}

		// Step 2 keeps the first card face up while rotateCard waits for the second.
		if (iStep == 2) g.drawImage(aimgPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], aiPlayAreaX[iRotate1 % CARDS], aiPlayAreaY[iRotate1 / CARDS], Graphics.TOP | Graphics.LEFT);

		// Step 3 repeats the rise and hold for the second card; after the hold it goes straight to
		// step 4 without a fall, restarting both match animations.
		if (iStep == 3){
			g.drawImage(aimgPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], aiPlayAreaX[iRotate1 % CARDS], aiPlayAreaY[iRotate1 / CARDS], Graphics.TOP | Graphics.LEFT);

			// paint second card
			paintCardRotation(g, iRotate2);
			switch (iMiniStep)
			{
			case 1:
				g.drawImage(aimgBigPics[iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]], Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1, Defines.HEIGHT - iAnimOffset, Graphics.TOP | Graphics.LEFT);
				if (iAnimOffset > aimgBigPics[iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]].getHeight()){
					iAnimOffset = 0;
					iMiniStep = 2;
				}
				break;
			case 2:
				g.drawImage(aimgBigPics[iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]], Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1, iyBigPic, Graphics.TOP | Graphics.LEFT);
				if (iAnimOffset == WAIT){
					iAnimOffset = 0;
					iStep = 4;
					sprPairs.initAnimation();
					sprNoPairs.initAnimation();
				}
				break;
			default:
				break;
			}
			iAnimOffset += OBJECT_SPEED;
		}

		// find out whether cards are equal or not
		if (iStep == 4){
			g.drawImage(aimgPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], aiPlayAreaX[iRotate1 % CARDS], aiPlayAreaY[iRotate1 / CARDS], 0);
			g.drawImage(aimgPics[iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]], aiPlayAreaX[iRotate2 % CARDS], aiPlayAreaY[iRotate2 / CARDS], 0);

			// iAnimOffset is a horizontal offset here. The two big pictures move apart until
			// it reaches the screen width, e.g. 48 frames at 240 wide with speed 5.
			if (iAnimOffset <= Defines.WIDTH) iAnimOffset += OBJECT_SPEED;

			g.drawImage(aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]], (Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1) - iAnimOffset, iyBigPic, 0);
			g.drawImage(aimgBigPics[iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]], (Defines.WIDTH - aimgBigPics[iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]].getWidth() >> 1) + iAnimOffset, iyBigPic, 0);

			paintMatch(g, checkPairs(iRotate1, iRotate2));

			// ixBonus is recomputed from sprNumbers for 4 frames on a match and 2 otherwise;
			// paintMatch uses it on the following frames.
			if (checkPairs(iRotate1, iRotate2)) ixBonus = cNum.offsetWidth(sprNumbers, 4, 2);
			else ixBonus = cNum.offsetWidth(sprNumbers, 2, 2);
            
			// End of comparison: the turn counts, both pictures are freed, and a match removes
			// both cells and adds iPairs * SCORE_STEP, e.g. a third match in a row adds 30.
			if (iAnimOffset >= Defines.WIDTH){
				MainCanvas.trace("how many");
				iTurn++;
				finalCard(iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]);
				finalCard(iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]);
				if (checkPairs(iRotate1, iRotate2)){
					iiPlay[iRotate1 / CARDS][iRotate1 % CARDS] = NON_CARD;
					iiPlay[iRotate2 / CARDS][iRotate2 % CARDS] = NON_CARD;
					iScore += iPairs * SCORE_STEP;
				}
				iRotate1 = NON_CARD;
				iRotate2 = NON_CARD;
				// From the first comparison on, the bonus digits sit just above the match mark
				// rather than at iyBigPic.
				iyBonus = iyMatch - sprNumbers.getHeight();
				iAnimOffset = 0;
				// With two or fewer cards left, a row-major scan finds them: the first goes to
				// iRotate1, any later one to iRotate2, and step 5 shows them; otherwise play
				// returns to step 0.
				if (checkPlayArea() <= 2){
					int iTmp = 0;
					for (int i = 0; i < CARDS; i++)
						for (int j = 0; j < CARDS; j++){
							if (iiPlay[i][j] != NON_CARD){
								if (iTmp == 0) iRotate1 = i * CARDS + j;
								else iRotate2 = i * CARDS + j;
								iTmp++;
							}
						}
					iStep = 5;
				} else{
					iStep = 0;
				}
			}
		}

		// The last two cards were never turned, so their pictures are loaded here on each frame of
		// step 5 before paintLastPair draws them.
		if (iStep == 5) {
			initCard(iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]);
			initCard(iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]);
			paintLastPair(g);
		}
		
	}
	/**
	 * Check how many card is in play area
	 * 
	 * @return number of card on board
	 */
	public int checkPlayArea(){
		// Counts cells not yet removed; after a full deal it starts at 64 and drops by 2 per
		// match.
		int iRet = 0;
		for (int i = 0; i < CARDS; i++)
			for (int j = 0; j < CARDS; j++)
			{
				if (iiPlay[i][j] != NON_CARD) iRet++;
			}
		MainCanvas.trace("CheckPlayArea:" + iRet);
		return iRet;
	}
	
	/**
	 * Paint bonus numbers for matched pairs
	 * 
	 * @param g - graphics
	 * @param iNum - not used
	 * @param iPair - actual number
	 */
	public void paintNumbers(Graphics g, int iNum, int iPair){
		MainCanvas.trace("paintNumbers(Graphics g, int iNum, int iPair:" + iPair);
		// The frames drawn depend on the streak. For 0 or 1, frames 0 and 10 are drawn. For 2 to
		// 9, frame iPair - 1 is drawn, then 9, 0 and 10. For 10 and above, the tens digit d is
		// added on the left as frame d - 1, and the units digit is frame 10 for 0, or its value
		// less one.
		if (iPair > 1){
			// Example for iPair 13: frame 0 is drawn one width left of ixBonus, frame 2 at
			// ixBonus, then frames 9, 0 and 10 to its right.
			if (iPair < 10) sprNumbers.paint(g, iPair - 1, ixBonus, iyBonus);
			else{
				sprNumbers.paint(g, iPair / 10 - 1, ixBonus - sprNumbers.getWidth(), iyBonus);
				if (iPair % 10 == 0) sprNumbers.paint(g, 10, ixBonus, iyBonus);
				else sprNumbers.paint(g, iPair % 10 - 1, ixBonus, iyBonus);
			}
			sprNumbers.paint(g, 9, ixBonus + sprNumbers.getWidth(), iyBonus);

			sprNumbers.paint(g, 0, ixBonus + sprNumbers.getWidth() * 2, iyBonus);
			sprNumbers.paint(g, 10, ixBonus + sprNumbers.getWidth() * 3, iyBonus);
		} else{
			sprNumbers.paint(g, 0, ixBonus, iyBonus);
			sprNumbers.paint(g, 10, ixBonus + sprNumbers.getWidth(), iyBonus);
		}
	}
	
	/**
	 * Paint if cards are pair or not with help of points
	 * 
	 * @param g - graphics
	 * @param bPairs - boolean about pairs
	 */
	public void paintMatch(Graphics g, boolean bPairs){
		// The animation receives (WIDTH / 2) / OBJECT_SPEED, 24 for width 240 and speed 5; only a
		// match shows the streak digits.
		if (bPairs){
			paintNumbers(g, 10, iPairs);
			sprPairs.paintAnimation(g, ixMatch, iyMatch, (Defines.WIDTH >> 1) / OBJECT_SPEED, true, 1);
		} else{
			sprNoPairs.paintAnimation(g, ixMatch, iyMatch, (Defines.WIDTH >> 1) / OBJECT_SPEED, true, 1);
		}
	}
	
	/**
	 * Compare if cards which is on index iPic1 and iPic 2 are same or not
	 * 
	 * @param iPic1 - index of first card
	 * @param iPic2 - index of second card
	 * @return true if cards are pair, false if cards are not pair
	 */
	public boolean checkPairs(int iPic1, int iPic2){
		// Compares the pair indices stored in the two cells; the same cell passed twice also
		// compares equal.
		return (iiPlay[iPic1 / CARDS][iPic1 % CARDS] == iiPlay[iPic2 / CARDS][iPic2 % CARDS]);
	}
	
	/**
	 * Paint animation rotation of card on board
	 * 
	 * @param g - graphics 
	 * @param iCard - which card will be paint
	 */
	public void paintCardRotation(Graphics g, int iCard){
		// Flip frames chosen by iRotation, which drops by 1 per call down to -10: from 55 to 51
		// frames 1 and 2 are drawn, from 50 to 46 only frame 2, and below 45 the small face
		// picture.
		if (iRotation > ROTATION + ROTATION_SPEED) sprRotate.paint(g, 0, aiPlayAreaX[iCard % CARDS], aiPlayAreaY[iCard / CARDS]);
		if (iRotation > ROTATION) sprRotate.paint(g, 1, aiPlayAreaX[iCard % CARDS], aiPlayAreaY[iCard / CARDS]);
		if (iRotation > ROTATION - ROTATION_SPEED) sprRotate.paint(g, 2, aiPlayAreaX[iCard % CARDS], aiPlayAreaY[iCard / CARDS]);
		if (iRotation < ROTATION - ROTATION_SPEED) g.drawImage(aimgPics[iiPlay[iCard / CARDS][iCard % CARDS]], aiPlayAreaX[iCard % CARDS], aiPlayAreaY[iCard / CARDS], Graphics.TOP | Graphics.LEFT);
		if (iRotation > -10) iRotation--;
	}
	
	/**
	 * Clean play array
	 * 
	 */
	public void cleanPlayArea(){
		// Sets every cell to 0, which gameHandOut treats as free.
		for (int i = 0; i < CARDS; i++)
			for (int j = 0; j < CARDS; j++)
			{
				iiPlay[i][j] = 0;
			}
	}
	
	/**
	 * Random place of cards on board in first game
	 * 
	 */
	public void gameHandOut(){
		MainCanvas.trace("gameHandOut() - start");
		Random generator = new Random();
		int i = 0;
		int iR1;
		int iR2;

		iScore = 0;
		iTurn = 0;

		cleanPlayArea();

		// Keeps drawing two random cells until they differ and both still hold 0, then writes pair
		// index i into both; ends after 32 pairs fill all 64 cells.
		while (i < 32)
		{
			// % 64 on a signed int yields -63..63, and Math.abs folds that into 0..63.
			iR1 = Math.abs(generator.nextInt() % 64);
			iR2 = Math.abs(generator.nextInt() % 64);
			if (iR1 != iR2 && iiPlay[iR1 / CARDS][iR1 % CARDS] == 0 && iiPlay[iR2 / CARDS][iR2 % CARDS] == 0){
				iiPlay[iR1 / CARDS][iR1 % CARDS] = i;
				iiPlay[iR2 / CARDS][iR2 % CARDS] = i;
				i++;
			}
		}
		
		// Debug deal: only two pairs, 10 at (0,0) and (1,1) and 5 at (0,1) and (1,0), with preset
		// score and turns.
		if(bDebug){
			for (int y=0;y<CARDS;y++)
				for (int x=0;x<CARDS;x++)
				{
					iiPlay[y][x]=NON_CARD;					
				}
			iiPlay[0][0]=10;
			iiPlay[1][1]=10;
			iiPlay[0][1]=5;
			iiPlay[1][0]=5;
			iScore=1200;
			iTurn=15;
		}	
		
		tracepole(iiPlay);
		System.gc();
		MainCanvas.trace("gameHandOut() - end");
	}
	
	/**
	 * Part of hand out cards on the board in animation
	 * 
	 * @param g - graphics
	 */
	public void paintHandout(Graphics g){
		g.drawImage(imgBg, 0, 0, 0);
		// iHandOut grows by 8 per frame and a card shows when its index is below iHandOut / 8, so
		// one more card appears each frame (j is the row here, i the column); after 64 frames it
		// reaches 512 and key 12 is forwarded, which starts the game.
		for (int i = 0; i < CARDS; i++)
			for (int j = 0; j < CARDS; j++){
				if (iiPlay[j][i] != NON_CARD) if (j * CARDS + i < iHandOut / CARDS)
					g.drawImage(imgCard, aiPlayAreaX[i], aiPlayAreaY[j], Graphics.TOP | Graphics.LEFT);
			}
		if (iHandOut < CARDS * 64) iHandOut += CARDS;
		else X.game.keyPressed(12);
	}
	
	/**
	 * Load small and big image of card
	 * 
	 * @param numb - index of card
	 */
	public void initCard(int numb){
		// Loads the small and big pictures for pair index numb; a failed load is only traced and
		// leaves the slots as they were.
		MainCanvas.trace("initCard:" + numb + " start");
		try{
			aimgPics[numb] = Image.createImage(source + "/" + numb + ".png");
			aimgBigPics[numb] = Image.createImage(source + "/b" + numb + ".png");
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
			
		MainCanvas.trace("initCard:" + numb + " end");
	}
	
	/**
	 * Clears both picture slots of pair index num.
	 */
	public void finalCard(int num) {
		MainCanvas.trace("finalCard start:"+num);
		aimgPics[num]=null;
		aimgBigPics[num]=null;
		MainCanvas.trace("finalCard end:"+num);
	}
	
	/**
	 * Select card on board and move card animations to next step
	 */	
	
	public void rotateCard(int iCard){
		MainCanvas.trace("rotateCard(int iCard:" + iCard + ")-start");
		// A removed cell ignores fire, except in step 5, where any fire skips the last-pair
		// animation.
		if (iiPlay[iCard / CARDS][iCard % CARDS] == NON_CARD) {
			if (iStep == 5) iAnimOffset = iyBigPic; 
			MainCanvas.trace("rotateCard(int iCard:" + iCard + ")-end NON_CARD");
			return;
		}
		// initiate first selected card and load its images
		if (iStep == 0){
			iRotation = ROTATION + ROTATION_SPEED;
			iRotate1 = iCard;
			initCard(iiPlay[iRotate1 / CARDS][iRotate1 % CARDS]);
			iAnimOffset = 0;
			iStep = 1;
			iMiniStep = 1;
		}
		// initiate count of animation when first card will be down
		else if (iStep == 1){
			// Fire during step 1 cuts the first card's big-picture animation short.
			iAnimOffset = 0;
			iStep = 2;
		}
		
		else if (iStep == 2){
			// initiate second card, the same card can't be selected twice
			if (iCard != iRotate1){
				iRotation = ROTATION + ROTATION_SPEED;
				iRotate2 = iCard;
				initCard(iiPlay[iRotate2 / CARDS][iRotate2 % CARDS]);
				iAnimOffset = 0;
				iStep = 3;
				iMiniStep = 1;
				// The streak updates as soon as the second card is chosen, before the animation
				// shows the result.
				if (checkPairs(iRotate1, iRotate2)){
					iPairs++;
				} else iPairs = 0;
			}
		}
		// skip animation of second card
		else if (iStep == 3){
			// Skipping ahead restarts both match animations, as step 3 does when it ends normally.
			iStep = 4;
			sprPairs.initAnimation();
			sprNoPairs.initAnimation();
		}
		// skip animation of comparison
		else if (iStep == 4){
			// Setting the offset to WIDTH makes step 4 finish on its next frame.
			iAnimOffset = Defines.WIDTH;
		} else if (iStep == 5) iAnimOffset = iyBigPic; 
		MainCanvas.trace("rotateCard(int iCard:" + iCard + ")-end");
	}

	public void pressMenuRight(int x, int y, int iKey){
		// Hit area is the right end of the bottom bar, from xReload to the screen edge.
		if (x >= xReload && x <= Defines.WIDTH && y <= Defines.HEIGHT && y >= yDPic){
			X.game.keyPressed(iKey);
		}
	}

	public void pressMenuLeft(int x, int y, int iKey){
		// Hit area is the menu image at the left end of the bar.
		if (x >= 0 && x <= imgMenu.getWidth() && y <= Defines.HEIGHT && y >= yDPic){
			X.game.keyPressed(iKey);
		}
	}

	public void pressCard(int x, int y){
		for (int i = 0; i < CARDS; i++)
			for (int j = 0; j < CARDS; j++){
				// Edges are inclusive, and taps in the gaps between cards select nothing. A hit
				// moves the cursor there and forwards key 12, so a tap acts like moving and
				// pressing fire.
				if (x >= aiPlayAreaX[j] && x <= aiPlayAreaX[j] + imgCard.getWidth() && y >= aiPlayAreaY[i] && y <= aiPlayAreaY[i] + imgCard.getHeight()){
					iActualCard = i * CARDS + j;
					X.game.keyPressed(12);
					return;
				}
			}
	}

	public void startNewGame(){
		// Loads the bottom bar, deals a fresh board and marks the game saved so the continue menu
		// is offered later; the resets below clear cursor, turn state and counters.
		initDownPic();
		gameHandOut();
		bSave = true;

		// reset game state
		iActualCard = 0;
		iBlink = 0;
		iRotation = ROTATION + ROTATION_SPEED;
		iStep = 0;
		iRotate1 = NON_CARD;
		iRotate2 = NON_CARD;
		iScore = 0;
		iTurn = 0;
		iHandOut = 0;
		iPairs = 0;
		mode = Defines.MODE_GAME_PAIR;
		
	}

	public void startOldGame()	{	
		// Keeps board, score, turns, streak and step; only cursor, selection and flip state are
		// reset.
		initDownPic();

		iRotate1 = NON_CARD;
		iRotate2 = NON_CARD;
		iActualCard = 0;
		iBlink = 0;
		iRotation = ROTATION + ROTATION_SPEED;
		mode = Defines.MODE_GAME_PAIR;
	}


	public void paintGame(Graphics g){
		// Background first, then the bar, then the board on top.
		g.drawImage(imgBg, 0, 0, 0);
		paintDownPart(g);
		paintGameScreen(g);
	}

	/**
	 * Inicialization of data and images for main menu and submenu
	 * 
	 * @return true if load is done
	 */
	public  boolean initMenu(){
		MainCanvas.trace("initMenu() - start");
		boolean bRet = false;
		try{
			MainCanvas.trace("Load:/buttons.png");
			sprButtons = new SpriteExt(source + "/buttons.png", 2);
			
			MainCanvas.trace("Load: tabulka.png");
			sprLayer = new SpriteExt(source + "/tabulka.png", 6);
			
			MainCanvas.trace("Load:dotted.png");
			imgDotts = Image.createImage(source + "/dotted.png");
			
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
		// Button row 2 is preselected; panel and buttons are positioned through cNum from their
		// sprite sizes.
		iActiveButton = 2;
		ixLayer = cNum.offsetWidth(sprLayer, 1, 2);
		iyLayer = cNum.offsetHeight(sprLayer, 6, 2);
		ixButton = cNum.offsetWidth(sprButtons, 1, 2);
		iyButton = cNum.offsetHeight(sprButtons, BUTTONS, 2);
		MainCanvas.trace("initMenu() - end");
		return bRet;
	}

	public  void finalMenu() {
		MainCanvas.trace("finalMenu() - start");
		sprButtons = null;
		sprLayer = null;		
		imgDotts = null;
		System.gc();
		MainCanvas.trace("finalMenu() - end");
	}
	/**
	 * Paint screen with choice
	 * 
	 * @param g - graphics
	 * @param sFirst - first choice
	 * @param sSecond - second choice
	 */
	public void paintMenu(Graphics g, String sFirst, String sSecond){
		g.drawImage(imgBg, 0, 0, 0);
		// The board is drawn under a dotted overlay so it stays visible behind the menu.
		paintGameScreen(g);
		paintDotts(g);
		int i;
		final int iBtt = BUTTONS;

		// Six layer frames stack into one panel.
		for (i = 0; i < 6; i++)
			sprLayer.paint(g, i, ixLayer, iyLayer + sprLayer.getHeight() * i);

		// Rows 0 and 1 carry the two caption strings; only rows 2 and 3, labelled from the keys NO
		// and YES, are buttons.
		for (i = 2; i < iBtt; i++){
			if (iActiveButton == i) sprButtons.paint(g, 1, ixButton, iyButton + sprButtons.getHeight() * i);
			else sprButtons.paint(g, 0, ixButton, iyButton + sprButtons.getHeight() * i);
		}

		// Text rows start half a button height below iyButton and step by one button height, so
		// each string lines up with its row.
		int iyText = iyButton + (sprButtons.getHeight() >> 1);
		bmpFont.DrawCenteredText(g, Defines.WIDTH, iyText, sFirst);
		iyText += sprButtons.getHeight();
		bmpFont.DrawCenteredText(g, Defines.WIDTH, iyText, sSecond);
		iyText += sprButtons.getHeight();
		bmpFont.DrawCenteredText(g, Defines.WIDTH, iyText, myText.getHashedString("NO"));
		iyText += sprButtons.getHeight();
		bmpFont.DrawCenteredText(g, Defines.WIDTH, iyText, myText.getHashedString("YES"));

	}
	/**
     * Paint dotted background
     * 
     * @param g - graphics
     */
	public void paintDotts(Graphics g){
		// Tiles the dot image over the whole screen, starting at 0,0.
		for (int i = 0; i < Defines.WIDTH; i += imgDotts.getWidth()){
			for (int j = 0; j < Defines.HEIGHT; j += imgDotts.getHeight()){
				g.drawImage(imgDotts, i, j, 0);

			}
		}
	}
    
  /**
   * Choose menu for first and second part of game
   * 
   * @param iButton - actual button
   * @param bLeft - pressed left button
   */  
	public void chooseMenu(int iButton, boolean bLeft){
		MainCanvas.trace("chooseMenu - iButton:" + iButton);
		// Row 2 (NO) returns to the game. Row 3 (YES) leaves to X.game.cTreeInOne's menu from the
		// left menu, or clears the board and deals a new game from the right menu.
		if (iButton == 2) {
			mode = Defines.MODE_GAME_PAIR;
		}
		else if (iButton == 3) {
			if (bLeft) {
				X.game.cTreeInOne.initMenu();
                X.game.mode = 0;
			}
			else {
				iHandOut = 0;
				bNewGame = true;                        
				cleanPlayArea();
                mode = Defines.MODE_HANDOUT;
			}
		}
		// Every path reloads the bottom bar, which opening the menu released, and frees the menu
		// images.
		initDownPic();

		finalMenu();
		MainCanvas.trace("chooseMenu - end");
	}	
	
	/**
	 * Start game - new or old
	 * 
	 * @param iButton - which button was clicked
	 */
	public void loadGame(int iButton){
		MainCanvas.trace("chooseMenu - iButton:" + iButton);
		// Row 2 clears the board and deals afresh; row 3 keeps iiPlay and runs the hand-out with
		// bNewGame false, so startOldGame follows.
		if (iButton == 2) {
			iHandOut = 0;
			cleanPlayArea();				
			bNewGame = true;				
			mode = Defines.MODE_HANDOUT;
		}
		if (iButton == 3){
			iHandOut = 0;
			bNewGame = false;				
			mode = Defines.MODE_HANDOUT;
		}
		initDownPic();
		finalMenu();
		MainCanvas.trace("chooseMenu - end");
	}	

	 /**
     * Click on buttons in specific menu
     * and select option for this menu
     * 
     * @param x - x pointer position
     * @param y - y pointer position
     * @param bLeft - pressed left button
     */
	public void pressButton(int x, int y, boolean bLeft){
		// Only rows 2 and 3 are tested; if the pointer hits neither, the previous iActiveButton is
		// used as it is.
		for (int j = 2; j < BUTTONS; j++)
		{
			if (x >= ixButton && x <= ixButton + sprButtons.getWidth() && y <= iyButton + (j + 1) * sprButtons.getHeight() && y >= iyButton + sprButtons.getHeight() * j)
			{
				iActiveButton = j;
			}
		}
		chooseMenu(iActiveButton, bLeft);
	}

	/**
     * Click on special menu which take place
     * between game and new game and continue
     * in game 
     * 
     * @param x - x pointer position
     * @param y - y pointer position
     */
	public void pressButton(int x, int y){
		// Same row test as the three-argument version, but the result goes to loadGame.
		for (int j = 2; j < BUTTONS; j++){
			if (x >= ixButton && x <= ixButton + sprButtons.getWidth() && y <= iyButton + (j + 1) * sprButtons.getHeight() && y >= iyButton + sprButtons.getHeight() * j){
				iActiveButton = j;
			}
		}
		loadGame(iActiveButton);
	}

	public boolean initInstructions(){
		MainCanvas.trace("initInstructions() - start");
		boolean bRet = false;
		try{
			MainCanvas.trace("Load: back.png");
			imgBack = Image.createImage(source + "/back.png");
			
			MainCanvas.trace("Load: yes_no.png");
			sprPlay = new SpriteExt(source + "/yes_no.png", 2);
			
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
		ixBack = 0;
		iyBack = Defines.HEIGHT - imgBack.getHeight();
		ixPlay = Defines.WIDTH - sprPlay.getWidth();
		iyPlay = Defines.HEIGHT - sprPlay.getHeight();
		// The text area is inset by half the back button on each side and leaves a full button
		// height at the bottom: a 40 by 30 button on a 240 by 320 screen gives a 200 by 260 area
		// at (20, 15).
		ixArea = imgBack.getWidth() >> 1;
		iyArea = imgBack.getHeight() >> 1;
		iAreaH = Defines.HEIGHT - (imgBack.getHeight() << 1);
		iAreaW = Defines.WIDTH - imgBack.getWidth();
		tableMove = 0;

		cFonts.bCentering = false;
		cFonts.reset();
		cFonts.setFont(fontSN, bmpFont);
		// Controls and instructions are joined with a newline and passed to preprocessText with
		// the area width less FONT_OFFSET on each side; the returned Vector is counted below as
		// one entry per line.
		vecInstructions = cFonts.preprocessText((myText.getHashedString("CONTROL_PAIR"))+"\n"+(myText.getHashedString("INST_PAIR")),iAreaW-(FONT_OFFSET<<1));
		// Getting length of all text
		cFontH = ((vecInstructions.size() - 1) * (bmpFont.getHeight() + cFonts.iLineSpacing));
		// Scroll range: with 21 lines, a 12 pixel font and spacing 2, cFontH is 20 * 14 = 280;
		// instructionH is the area height less 10, and tableMove may go down to -(cFontH -
		// instructionH).
		instructionH=iAreaH-(FONT_OFFSET<<1);

		MainCanvas.trace("initInstructions() - end");
		return bRet;
	}
	public void finalInstructions() {
		MainCanvas.trace("finalInstructions() - start");
		imgBack = null;
		sprPlay = null;
		sprLayer = null;
		System.gc();
		MainCanvas.trace("finalInstructions() - end");
	}
	public void paintInstruction(Graphics g){
		g.drawImage(imgBg, 0, 0, 0);
		// Fill first, then an inner frame LINE_OFFSET pixels inside the area edge.
		g.setColor(0x008080);
		g.fillRect(ixArea, iyArea, iAreaW, iAreaH);
		g.setColor(0xE0FFFF);
		g.drawRect(ixArea + LINE_OFFSET, iyArea + LINE_OFFSET, iAreaW - (LINE_OFFSET << 1), iAreaH - (LINE_OFFSET << 1));
		g.drawImage(imgBack, ixBack, iyBack, 0);
		sprPlay.paint(g, 1, ixPlay, iyPlay);
		this.paintInfoData(g);
		if(X.game.bBB){
			bmpFont.DrawText(g,  ixBack, Defines.HEIGHT - bmpFont.getHeight(), "Q");
			bmpFont.DrawText(g,  ixPlay+sprPlay.getWidth()-bmpFont.GetTextWidth("P"), Defines.HEIGHT - bmpFont.getHeight(), "P");			
		}
	}
	
	/**
	 * Hit area is the back image in the bottom-left corner.
	 */
	public void fnLeftKeyPressed(int x, int y, int iKey){
		if (x >= ixBack && x <= imgBack.getWidth() && y >= iyBack && y <= Defines.HEIGHT){
			X.game.keyPressed(iKey);
		}
	}

	public void fnLeftKeyReleased(int x, int y, int iKey){
		if (x >= ixBack && x <= imgBack.getWidth() && y >= iyBack && y <= Defines.HEIGHT){
			X.game.keyPressed(iKey);
		}
	}

	public void fnRightKeyPressed(int x, int y, int iKey){
		if (x >= ixPlay && x <= Defines.WIDTH && y >= iyPlay && y <= Defines.HEIGHT){
			X.game.keyPressed(iKey);
		}
	}

	public void fnRightKeyReleased(int x, int y, int iKey){
		if (x >= ixPlay && x <= Defines.WIDTH && y >= iyPlay && y <= Defines.HEIGHT){
			X.game.keyReleased(iKey);
		}
	}

	public void runInstruction(){
		// A held up or down key resets the speed to 4 or -4 each frame, so the text moves 4 pixels
		// per frame while held.
		if(X.game.playerUp) moveTableAcc=4;
		else if(X.game.playerDown) moveTableAcc=-4;

		if (instructionReleased)
		{
			// After release the speed decays by tableAccDec per frame; starting from -8 the moves
			// are -8, -6, -4, -2, total -20, then it stops. Each direction clamps only at its own
			// end of the range.
			if (moveTableAcc>0)
			{
				tableMove+=moveTableAcc;
				moveTableAcc -= tableAccDec;
				if (moveTableAcc < 0) moveTableAcc = 0;
				if(tableMove>0){
					tableMove=0;
					moveTableAcc=0;
				}
			} else if (moveTableAcc<0)
			{
				tableMove+=moveTableAcc;
				moveTableAcc += tableAccDec;
				if (moveTableAcc > 0) moveTableAcc = 0;
				if(tableMove<-(cFontH-instructionH)){
					tableMove=-(cFontH-instructionH);
					moveTableAcc=0;
				}
			}
		}
	}
	
	public void paintInfoData(Graphics g){
		// Clips drawing to the inner text area so scrolled lines outside it are hidden, draws the
		// lines shifted by tableMove, then restores a full-screen clip.
		g.setClip(ixArea + FONT_OFFSET, iyArea + FONT_OFFSET+LINE_OFFSET, ixArea + iAreaW, iAreaH - FONT_OFFSET * 3);
		 cFonts.drawLineSeparatedText(vecInstructions, 0, ixArea + (FONT_OFFSET << 1), iyArea + FONT_OFFSET+ LINE_OFFSET + tableMove, iAreaW - (FONT_OFFSET << 1), ((vecInstructions.size() - 1) * (bmpFont.getHeight() + cFonts.iLineSpacing)), g);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	}
	
    public boolean initScore(){
        MainCanvas.trace("initScore() - start");
        boolean bRet = false;
        try{
			MainCanvas.trace("Load: yes_no.png");
			sprPlay = new SpriteExt(source + "/yes_no.png", 2);
			
			MainCanvas.trace("Load: tabulka.png");
			sprScore = new SpriteExt(source + "/tabulka.png", 6);
			
			bRet = true;
		} catch (Exception e){
			MainCanvas.trace("Error load image : " + e);
		}
		// The six-frame panel is positioned through cNum from sprScore, and the confirm button
		// sits in the bottom-right corner.
		ixScore = cNum.offsetWidth(sprScore, 1, 2);
		iyScore = cNum.offsetHeight(sprScore, 6, 2);
		ixEnter = Defines.WIDTH - sprPlay.getWidth();
		iyEnter = Defines.HEIGHT - sprPlay.getHeight();
		// The countdown starts only after the first confirm, through changeScore.
		bCountDown = false;
		MainCanvas.trace("initScore() - end");
        return bRet;
    }

    public void finalScore(){
        MainCanvas.trace("finalScore() - start");
        sprPlay = null;
        sprScore = null;
        System.gc();
        MainCanvas.trace("finalScore() - end");
    }

    public void paintScore(Graphics g){
        g.drawImage(imgBg, 0, 0, 0);
        sprPlay.paint(g, 1, ixEnter, iyEnter);
        sprScore.paint(g, 0, ixScore, iyScore + sprScore.getHeight() * 0);
        sprScore.paint(g, 1, ixScore, iyScore + sprScore.getHeight() * 1);
        sprScore.paint(g, 2, ixScore, iyScore + sprScore.getHeight() * 2);
        sprScore.paint(g, 3, ixScore, iyScore + sprScore.getHeight() * 3);
        sprScore.paint(g, 4, ixScore, iyScore + sprScore.getHeight() * 4);
        sprScore.paint(g, 5, ixScore, iyScore + sprScore.getHeight() * 5);
        
        // Score goes on panel row 2 and turns on row 4.
        bmpFont.DrawCenteredText(g, Defines.WIDTH, iyScore + sprScore.getHeight() * 2, ("SCORE" + ": " + iScore));
        bmpFont.DrawCenteredText(g, Defines.WIDTH, iyScore + sprScore.getHeight() * 4, ("TURNS" + ": " + iTurn));
        // During the countdown, every sixth frame (iBlink cycles 0..5) subtracts 1 from score and
        // turns until turns reach 0, so the result is score minus turns; 1200 and 15 end at 1185
        // after 90 frames.
        if (bCountDown && iBlink == 5 && iTurn != 0){
            iScore--;
            iTurn--;
        }
        if (iBlink == 5) iBlink = 0;
        else iBlink++;
    }
    
    /**
     * Starts the countdown from a fresh iBlink cycle.
     */
    public void changeScore(){
        bCountDown = true;
        iBlink = 0;
    }
    
	public void pressOK(int x, int y, int iKey){
		if (x >= ixEnter && x <= Defines.WIDTH && y <= Defines.HEIGHT && y >= iyEnter){
			X.game.keyPressed(iKey);
		}
	}

	/**
	 * Logs the first 8 values of each row, matching the board width.
	 */
	public void tracepole(int[][] iiMatrix){
		for (int i = 0; i < iiMatrix.length; i++)
			MainCanvas.trace(i + "line:" + iiMatrix[i][0] + " " + iiMatrix[i][1] + " " + iiMatrix[i][2] + " " + iiMatrix[i][3] + " " + iiMatrix[i][4] + " " + iiMatrix[i][5] + " " + iiMatrix[i][6] + " " + iiMatrix[i][7] + " ");
	}

	public void paint(Graphics g){
		
		// Three modes share paintMenu and differ only in their caption keys.
		switch (mode) {
		case Defines.MODE_GAME_PAIR:
			paintGame(g);
			break;
		case Defines.MODE_MENU_RIGHT_PAIR:
			paintMenu(g, myText.getHashedString("BEGIN"), myText.getHashedString("NEW_GAME"));
			break;
		case Defines.MODE_MENU_LEFT_PAIR:
			paintMenu(g, myText.getHashedString("OPEN"), myText.getHashedString("THE_MENU"));
			break;
		case Defines.MODE_INSTRUCTIONS_PAIR:
			paintInstruction(g);
			break;
		case Defines.MODE_SCORE_PAIR:
			paintScore(g);
			break;
		case Defines.MODE_HANDOUT:
			paintHandout(g);
			break;
		case Defines.MODE_CONTINUE:
			paintMenu(g, myText.getHashedString("IN_GAME"), myText.getHashedString("CONTINUE"));
			break;
		}

	}

	/**
	 * Only the instructions screen has per-frame logic outside painting.
	 */
	public void run(){
		switch (mode){
		case Defines.MODE_INSTRUCTIONS_PAIR:
			runInstruction();
			break;

		default:
			break;
		}
	}

	

	protected void pointerReleased(int x, int y){
		switch (mode)
		{
		case Defines.MODE_GAME_PAIR:
			break;
		case Defines.MODE_MENU_RIGHT_PAIR:
			break;
		case Defines.MODE_MENU_LEFT_PAIR:
			break;
		case Defines.MODE_INSTRUCTIONS_PAIR:
			fnRightKeyReleased(x, y, MainCanvas.iRightKey);
			fnLeftKeyReleased(x, y, MainCanvas.iLeftKey);
			// Release turns scrolling back on in runInstruction, and the clamps pull a drag that
			// overshot back into range.
			instructionReleased = true;

			if(tableMove<-(cFontH-instructionH)){
				tableMove=-(cFontH-instructionH);
				moveTableAcc=0;
			}
			if(tableMove>0){
				tableMove=0;
				moveTableAcc=0;
			}
			break;
		case Defines.MODE_SCORE_PAIR:
			break;
		case Defines.MODE_HANDOUT:
			break;
		case Defines.MODE_CONTINUE:
			break;
		}
		// Every key code this class handles is released, so no direction or fire bit stays set
		// after a tap that forwarded a press.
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
		MainCanvas.keyDown=false;
		MainCanvas.invalidateKeys();
	}

	protected void pointerDragged(int x, int y){
		switch (mode)
		{
		case Defines.MODE_INSTRUCTIONS_PAIR:
			if (x > ixArea && x < ixArea + iAreaW){
				if (y > iyArea && y < iyArea + iAreaH){
					// Both branches give y - moveTableY: dragging from 100 to 92 gives -8, moves
					// the text up 8 and leaves -8 as the speed runInstruction decays after
					// release. No clamp applies until release.
					if (y < moveTableY) moveTableAcc = -(moveTableY - y);
					else moveTableAcc = y - moveTableY;
					tableMove += moveTableAcc;
					moveTableY = y;
					instructionReleased = false;
				}
			}
			break;
		}
	}

	protected void pointerPressed(int x, int y){
		switch (mode){
		case Defines.MODE_GAME_PAIR:
			pressMenuLeft(x, y, MainCanvas.iLeftKey);
			pressMenuRight(x, y, MainCanvas.iRightKey);
			pressCard(x, y);
			break;
		case Defines.MODE_MENU_RIGHT_PAIR:
			pressButton(x, y, false);
			break;
		case Defines.MODE_MENU_LEFT_PAIR:
			pressButton(x, y, true);
			break;
		case Defines.MODE_INSTRUCTIONS_PAIR:
			fnRightKeyPressed(x, y, 12);
			fnLeftKeyPressed(x, y, MainCanvas.iLeftKey);
			if (x > ixArea && x < ixArea + iAreaW){
				if (y > iyArea && y < iyArea + iAreaH){
					// Remembers the press y so the first drag step measures from here.
					moveTableY = y;
					instructionReleased = false;
				}
			}
			break;
		case Defines.MODE_SCORE_PAIR:
			pressOK(x, y, 12);
			break;
		case Defines.MODE_HANDOUT:
			// Any tap during the hand-out forwards key 12, which starts the game at once.
			X.game.keyPressed(12);
			break;
		case Defines.MODE_CONTINUE:
			pressButton(x, y);
			break;
		default:
			break;
		}
	}

	public void movePosition(int iKey){
		MainCanvas.trace("movePosition - start");
		// up
		if (iKey == 9){
			// Up from the top row wraps to the same column in the bottom row: card 3 becomes 59.
			if (iActualCard >= 0 && iActualCard < CARDS) iActualCard += NON_CARD - CARDS;
			else iActualCard -= CARDS;
		}

		// left
		if (iKey == 11){
			// Left from column 0 wraps to column 7 of the same row: 16 becomes 23.
			if (iActualCard % CARDS == 0) iActualCard += CARDS - 1;
			else iActualCard--;
		}

		// down
		if (iKey == 15){
			// Down from the bottom row wraps to the top: 61 becomes 5.
			if (iActualCard >= NON_CARD - CARDS && iActualCard < NON_CARD) iActualCard %= CARDS;
			else iActualCard += CARDS;
		}

		// right
		if (iKey == 13){
			// Right from column 7 wraps to column 0: 23 becomes 16.
			if (iActualCard % CARDS == CARDS - 1) iActualCard -= CARDS - 1;
			else iActualCard++;
		}

		// up left
		if (iKey == 8){
			// Up-left: in the top row column c goes to 63 - 8c, e.g. 2 becomes 47; column 0 of row
			// r goes to 63 - r, e.g. 16 becomes 61; otherwise one row up and one left, e.g. 18
			// becomes 9.
			if (iActualCard >= 0 && iActualCard < CARDS) iActualCard = NON_CARD - 1 - iActualCard - iActualCard * (CARDS - 1);
			else if (iActualCard % CARDS == 0) iActualCard = NON_CARD - 1 - iActualCard / CARDS;
			else {
				iActualCard -= CARDS;
				iActualCard--;
			}
		}

		// down right
		if (iKey == 16){
			// Down-right: bottom-row card i goes to (63 - i) * 8, e.g. 58 becomes 40; column 7
			// goes to (63 - i) / 8, e.g. 23 becomes 5; otherwise 9 is added.
			if (iActualCard >= NON_CARD - CARDS && iActualCard < NON_CARD) iActualCard = (NON_CARD - 1 - iActualCard) * CARDS;
			else if (iActualCard % CARDS == CARDS - 1) iActualCard = (NON_CARD - 1 - iActualCard) / CARDS;
			else {
				iActualCard += CARDS;
				iActualCard++;
			}
		}

		// down left
		if (iKey == 14){
			// Down-left: bottom-row card i goes to 63 - (63 - i) * 8, e.g. 60 becomes 39; column 0
			// goes to i / 8, e.g. 24 becomes 3; otherwise 7 is added.
			if (iActualCard >= NON_CARD - CARDS && iActualCard < NON_CARD) iActualCard = NON_CARD - 1 - (NON_CARD - 1 - iActualCard) * CARDS;
			else if (iActualCard % CARDS == 0) iActualCard /= CARDS;
			else {
				iActualCard += CARDS;
				iActualCard--;
			}
		}

		// up right
		if (iKey == 10){
			// Up-right: top-row card i goes to i * 8, e.g. 3 becomes 24; column 7 goes to i / 8 +
			// 56, e.g. 15 becomes 57; otherwise 7 is subtracted.
			if (iActualCard >= 0 && iActualCard < CARDS) iActualCard *= CARDS;
			else if (iActualCard % CARDS == CARDS - 1) iActualCard = iActualCard / CARDS + NON_CARD - CARDS;
			else {
				iActualCard -= CARDS;
				iActualCard++;
			}
		}
		MainCanvas.trace("movePosition - end");
	}

	/**
	 * Diagonal codes set both direction bits and clear the opposite pair; single directions and
	 * fire also match the game action held in MainCanvas.gameKey, then each branch acts by mode.
	 */
	void keyPressed_Game(int keyCode){
		MainCanvas.updateKeys(keyCode);
		if (keyCode == 16) {
			MainCanvas.keyStates = MainCanvas.keyStates | Defines.DOWN_PRESSED | Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
			
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(16);
				break;
			}
		}
		else if (keyCode == 10) {
			MainCanvas.keyStates = MainCanvas.keyStates | Defines.UP_PRESSED | Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);

			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(10);
				break;
			}
		}
		else if (keyCode == 14) {
			MainCanvas.keyStates = MainCanvas.keyStates | Defines.DOWN_PRESSED | Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);

			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(14);
				break;
			}
		}
		else if (keyCode == 8) {
			MainCanvas.keyStates = MainCanvas.keyStates | Defines.UP_PRESSED | Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);

			MainCanvas.trace("KEY_NUM1 pressed");
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(8);
				break;
			}
		}
		else if (keyCode == 15 || MainCanvas.gameKey == 20) {
			MainCanvas.keyStates |= Defines.DOWN_PRESSED;
			MainCanvas.trace("KEY_NUM8 pressed mode:"+mode);
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(15);
				break;
			case Defines.MODE_CONTINUE:
			case Defines.MODE_MENU_RIGHT_PAIR:
			case Defines.MODE_MENU_LEFT_PAIR:
				// Menu selection stays within button rows 2 and 3.
				if(iActiveButton<3)	iActiveButton++;				
				break;
			case Defines.MODE_INSTRUCTIONS_PAIR:
				// In the instructions, down sets a negative speed, moving the text up to reveal
				// later lines.
				moveTableAcc=-4;
				break;
			}
		} 
		else if (keyCode == 9 || MainCanvas.gameKey == 19) {
			MainCanvas.keyStates |= Defines.UP_PRESSED;
			MainCanvas.trace("KEY_NUM2 pressed mode:"+mode);
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(9);
				break;
			case Defines.MODE_CONTINUE:
			case Defines.MODE_MENU_RIGHT_PAIR:
			case Defines.MODE_MENU_LEFT_PAIR:
				if(iActiveButton>2)	iActiveButton--;
				break;
			case Defines.MODE_INSTRUCTIONS_PAIR:
				moveTableAcc=+4;
				break;

			}
		} 
		else if (keyCode == 11 || MainCanvas.gameKey == 21) {
			MainCanvas.keyStates |= Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
			MainCanvas.trace("KEY_NUM4 pressed mode:"+mode);
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(11);
				break;
			}
		} else if (keyCode == 13 || MainCanvas.gameKey == 22) {
			MainCanvas.keyStates |= Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
			MainCanvas.trace("KEY_NUM6 pressed mode:"+mode);
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				movePosition(13);
				break;
			default:
				break;
			}
		} else if (keyCode == 12 || MainCanvas.gameKey == 23) {
			MainCanvas.keyStates |= Defines.FIRE_PRESSED;
			MainCanvas.trace("KEY_NUM5 pressed mode:"+mode);
			switch (mode)
			{
			case Defines.MODE_GAME_PAIR:
				rotateCard(iActualCard);
				break;
			case Defines.MODE_MENU_RIGHT_PAIR:
				chooseMenu(iActiveButton, false);
				break;
			case Defines.MODE_MENU_LEFT_PAIR:
				chooseMenu(iActiveButton, true);
				break;
			case Defines.MODE_CONTINUE:
				loadGame(iActiveButton);
				break;
			case Defines.MODE_INSTRUCTIONS_PAIR:
				// Leaving the instructions loads the bar and board layout; with a game in progress
				// the continue menu opens on row 3, otherwise the board is dealt.
				initDownPic();					
				initGameScreen();
				if(bSave) {
					initMenu();
					iActiveButton = 3;
					mode=Defines.MODE_CONTINUE;
				}
				else mode=Defines.MODE_HANDOUT;				
				break;
			case Defines.MODE_SCORE_PAIR:
				// The first confirm frees game images and starts the score countdown; the second
				// goes to name entry through initName(2).
				if (!bCountDown) {
					finalGameScreen();
					finalDownPic();				
					changeScore();
				}
				else {
					X.game.cTreeInOne.initName(2);
                    X.game.cTreeInOne.mode = Defines.MODE_3IN1_NAME;
                    X.game.mode = 0;
				}
				break;
			case Defines.MODE_HANDOUT:
				// bNewGame decides between dealing a fresh board and keeping the current one.
				if (bNewGame) startNewGame();
				else startOldGame();
				break;
			default:
				break;
			}
		} else if (keyCode == MainCanvas.iLeftKey) {
			MainCanvas.keyStates |= 0x200;
			switch (mode)
			{
			case Defines.MODE_INSTRUCTIONS_PAIR:
				finalInstructions();	
				X.game.cTreeInOne.initMenu();
                X.game.mode = 0;
				break;
				
			case Defines.MODE_GAME_PAIR:
				// Menus open only in steps 0, 2 and 4, when no flip or pop-up animation runs;
				// otherwise the key is ignored after its state bit is set.
				if (iStep != 2 && iStep != 4 && iStep != 0) return;
				finalDownPic();				
				initMenu();
				mode = Defines.MODE_MENU_LEFT_PAIR;
				break;
			}
		} else if (keyCode == MainCanvas.iRightKey) {
			MainCanvas.keyStates |= 0x400;
			
			switch (mode)
			{
			case Defines.MODE_INSTRUCTIONS_PAIR:
				X.game.keyPressed(12);
				break;
			case Defines.MODE_SCORE_PAIR:
				X.game.keyPressed(12);
				break;
			case Defines.MODE_GAME_PAIR:
				// Same step rule as the left soft key.
				if (iStep != 2 && iStep != 4 && iStep != 0) return;
				finalDownPic();				
				initMenu();
				mode = Defines.MODE_MENU_RIGHT_PAIR;
				break;
			}
		}

	}

	protected void keyReleased(int keyCode){
		try{
			// gameKey is reset, then derived from the released code except for soft keys, so the
			// tests below match a raw code or a game action; lastKeyStates keeps the state before
			// this release.
			MainCanvas.gameKey = 9999;
			MainCanvas.lastKeyStates = MainCanvas.keyStates;
			if (MainCanvas.iLeftKey != keyCode && MainCanvas.iRightKey != keyCode) MainCanvas.gameKey = X.game.getGameAction(keyCode);

			if (keyCode == 16) {
				MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
				MainCanvas.keyDown = false;
			}
			else if (keyCode == 10) {
				MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
				MainCanvas.keyDown = false;
			}
			else if (keyCode == 14) {
				MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
				MainCanvas.keyDown = false;
			}
			else if (keyCode == 8) {
				MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
				MainCanvas.keyDown = false;
			}
			else if (keyCode == 15 || MainCanvas.gameKey == 20) {
				MainCanvas.keyStates &= ~Defines.DOWN_PRESSED;
				MainCanvas.keyDown = false;
			} 
			else if (keyCode == 9 || MainCanvas.gameKey == 19) {
				MainCanvas.keyStates &= ~Defines.UP_PRESSED;
				MainCanvas.keyDown = false;
			} 
			else if (keyCode == 11 || MainCanvas.gameKey == 21) {
				MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
				MainCanvas.keyDown = false;
			} 
			else if (keyCode == 13 || MainCanvas.gameKey == 22) {
				MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
				MainCanvas.keyDown = false;
			}
			else if (keyCode == 7) {
				MainCanvas.keyDown = false;
			} 
			else if (keyCode == 12 || MainCanvas.gameKey == 23) {
				MainCanvas.keyStates &= ~Defines.FIRE_PRESSED;
				MainCanvas.keyDown = false;
			}
			else if(keyCode == 18){
				MainCanvas.keyDown = false;
			}
			else if(keyCode == 17){
				MainCanvas.keyDown = false;
			}
			else if (keyCode == MainCanvas.iLeftKey) {
				MainCanvas.keyDown = false;
			}
			else if (keyCode == MainCanvas.iRightKey) {
				MainCanvas.keyDown = false;
			}
			else {
				MainCanvas.keyDown = false;
			}
			// updateKeys runs after the bits are cleared; any exception here is only traced.
			MainCanvas.updateKeys(keyCode);
		} catch (Exception e){
			MainCanvas.trace("keys released error: " + e);
		}
	}
	
}
