/*
 * Runs a board game in which a ball jumps over a neighbouring ball into an empty cell two steps
 * away, and the jumped ball is removed. The game state lives in the static grid plocha: 0 cells
 * are never drawn, 1 cells are drawn with a ball and 2 cells are drawn empty. The field mode
 * chooses what paint() draws, what run() advances on each tick and how the pointer and key
 * handlers react. Those handlers move the SELECTOR cursor and call check(), which selects a ball
 * or starts a jump. run() then plays the jump frames, lands the ball and calls gameOver(). The
 * constructor must run before any painting, and finalMarble() releases the resources it loaded.
 */
package sk.minotra.c3in1osg;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Marble {
	public State state;
	/**
	 * Sentinel for "no position" in the show, hide, move and selection coordinates, and for a
	 * menuTouch that hits no row.
	 */
	public static final int INT_NULL = -9999;
	/**
	 * When true, the constructor installs the alternative classic layout in place of the full
	 * board.
	 */
	public boolean bDebug = false;
	/**
	 * Static, so every instance shares one grid, indexed [row][column]. setPlocha copies into it,
	 * the jump code in check and run edits it in place, and finalMarble sets it to null.
	 */
	public static int[][] plocha;
	/**
	 * Compared against the Defines.MODE_ constants by paint, run and every input handler.
	 */
	public int mode = 5;
	public static Font fontSN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Running sum of the glyph widths, filled by the constructor loop; when that loop ends it
	 * holds the total width of all glyphs.
	 */
	public static int controlLength = 0; // initialise later
	public static int controlLengthOutlined; // initialise later
	public boolean music = false;
	public boolean vibration = true;
	public Image p;
	public String source = "/marble";
	public static Vector vecInstructions;
	public static String strInstructions;
	public int cFontW;
	public int cFontH;
	/**
	 * Side length of the square board; it also sizes the level-select grid and the cursor limits.
	 */
	public static int MAX_R = 7;
	/**
	 * paint sets this once the width exceeds the height, and nothing in this class clears it, so
	 * the landscape warning keeps showing after that.
	 */
	public static boolean wrongSize = false;
	public int level = 1;
	public boolean arcade = false;
	public int ITEM_OFFSET = 10;
	//begin instructions variables
	public static boolean firstPaint = true;
	/**
	 * Speed lost per tick by the instructions scroll velocity moveTableAcc while the finger is up.
	 */
	public static int tableAccDec = 2;
	public static boolean instructionReleased = true;
	/**
	 * Last pointer y seen during an instructions drag, used to turn pointer motion into a scroll
	 * delta.
	 */
	public static int moveTableY = 0;
	public static int moveTableAcc = 0;
	public int instrY;
	public int instructionH;
	/**
	 * Vertical offset of the instructions text. Clamping keeps it between -(cFontH - instructionH)
	 * and 0.
	 */
	public int tableMove = 0;
	//end instructions variables
	// button sides
	public int FN_LEFT = 0;
	public int FN_RIGHT = 1;
	public int MAX_LEVELS = 35; // 0..34
	public int[] arcadeScore;
	/**
	 * Frame indices into sprIcon, whose image is cut into eight equal frames, so FN_LOCK is the
	 * last frame.
	 */
	public int FN_RESTART = 0;
	public int FN_YES = 1;
	public int FN_NO = 2;
	public int FN_SND_ON = 3;
	public int FN_SND_OFF = 4;
	public int FN_MENU = 5;
	public int FN_BACK = 6;
	public int FN_LOCK = 7;
	/**
	 * Cursor cell as column and row; the key handlers clamp both to 0..MAX_R-1.
	 */
	public int SELECTOR_X = 3;
	public int SELECTOR_Y = 0;
	/**
	 * Screen size divided by MAX_R; the drawing code positions cells with polickoW and polickoH
	 * instead.
	 */
	public int POLICKO_X;
	public int POLICKO_Y;
	/**
	 * Board cell of the selected ball, or INT_NULL when no ball is selected.
	 */
	public int POM_X = INT_NULL;
	public int POM_Y = INT_NULL;
	public int screenCounter = 0;
	public int screenDelay = 50;
	public CFont2 cFont2;
	public Texts texts;
	public int LEFT_OFFSET = 0;
	public int TOP_OFFSET = 0;
	/**
	 * The show and hide counters step once every ballAnimation + 1 ticks; with 1 that is every
	 * second tick.
	 */
	public int ballAnimation = 1;
	public int animationCounter = 0;
	/**
	 * The show and hide counters start at 5 and count down to 0, and each value selects one frame
	 * of sprSelect for the cell at showX/showY or hideX/hideY.
	 */
	public int showX = INT_NULL;
	public int showY = INT_NULL;
	public int showCounter = 0;
	public int hideX = INT_NULL;
	public int hideY = INT_NULL;
	public int hideCounter = 0;
	/**
	 * Number of ticks a jump lasts; it sizes animationStep and matches the length of
	 * animationSprite.
	 */
	public int animationSteps = 7;
	public int actualStep = 0;
	/**
	 * Pixel centres of the jump's start and target cells. While moveX is not INT_NULL a jump is
	 * running, and keyNum5 and pointerReleased then skip check.
	 */
	public int moveX = INT_NULL;
	public int moveY = INT_NULL;
	public int moveToX = INT_NULL;
	public int moveToY = INT_NULL;
	public int menuSelected = 0;
	public int gameTypeSelected = 0;
	public int optionSelected = 0;
	/**
	 * True puts the check mark on the upper button of the two-button dialogs and false on the
	 * lower one. The fire key then reads it to choose the action.
	 */
	public boolean bMenuUp = true;
	/**
	 * Set when a jump starts and cleared at game over; from the instructions screen, fire shows
	 * the continue dialog only when this is set.
	 */
	public boolean bSave = false;
	public static int classicLevel[][];
	public static int arcadeLevel[][][];
	public Image img_font;
	public Image img_font2;
	public Fnt cFnt;
	public Image bck;
	public Image policko;
	public int polickoW;
	public int polickoH;
	public Image fnButton;
	public Image fnIcon;
	public Sprite sprIcon;
	public Image button;
	public Sprite sprButton;
	public int buttonW;
	public int buttonH;
	public Image table;
	public Sprite sprTable;
	public Image select;
	public Sprite sprSelect;
	public Image imgJump;
	public Sprite sprJump;
	/**
	 * Palette from which generateParticles picks a random particle colour.
	 */
	public int[] explodeColor;
	public String[] menuItems;
	public String[] optionItems;
	public String[] gameTypeItems;
	public String[] strOver;
	public String[] reset;
	public String[] quit;
	public BmpFont bmpFont;
	public BmpFont bmpFont2;
	public int buttonX;
	/**
	 * Frame of sprJump for each jump step; it runs up through four frames and back down.
	 */
	public int[] animationSprite;
	public int[] animationStep;
	/**
	 * Static glyph tables. The constructor builds the x positions and outlined widths from the
	 * cFnt width table.
	 */
	public static short[] KFontChar;
	public static byte[] KFontCharWidth;
	public static short[] KFontCharXPos;
	public static byte[] KFontCharWidthOutlined;
	public static short[] KFontCharXPosOutlined;

	/**
	 * Loads every image, builds the sprite sheets and font tables and derives the board offsets
	 * from the screen size. All of this must finish before paint, run or any input handler is
	 * used.
	 */
	public Marble() {
		MainCanvas.trace("Marble()");
		// Every image path below is relative to this prefixed directory.
		source = MainCanvas.imgSrc + source;
		POLICKO_X = Defines.WIDTH / MAX_R;
		POLICKO_Y = Defines.HEIGHT / MAX_R;
		cFont2 = new CFont2();
		texts = new Texts();
		// Gives the shared grid a fresh MAX_R by MAX_R array, replacing whatever an earlier
		// instance left in it.
		plocha = new int[MAX_R][MAX_R];
		cFnt = new Fnt();
		// Must run before the width and character tables are read in the screen-size selection
		// below.
		cFnt.InitFnt();
		// Any exception while loading is only traced. Images after the failing one stay null, and
		// strInstructions is not set.
		try {
			MainCanvas.trace("Load:" + source + "/font.png");
			img_font = Image.createImage(source + "/font.png");
			MainCanvas.trace("Load:" + source + "/font2.png");
			img_font2 = Image.createImage(source + "/font2.png");
			MainCanvas.trace("Load:" + source + "/bg.png");
			bck = Image.createImage(source + "/bg.png");
			MainCanvas.trace("Load:" + source + "/game_cube.png");
			policko = Image.createImage(source + "/game_cube.png");
			polickoW = policko.getWidth();
			polickoH = policko.getHeight();
			MainCanvas.trace("Load:" + source + "/buton_cube.png");
			fnButton = Image.createImage(source + "/buton_cube.png");
			MainCanvas.trace("Load:" + source + "/icons.png");
			fnIcon = Image.createImage(source + "/icons.png");
			// Releasing the field after building the sprite leaves the image reachable only
			// through sprIcon; the same is done for each sheet below.
			sprIcon = new Sprite(fnIcon, fnIcon.getWidth() / 8, fnIcon.getHeight());
			fnIcon = null;

			MainCanvas.trace("Load:" + source + "/buton.png");
			button = Image.createImage(source + "/buton.png");
			// The button sheet holds three frames: left end, middle and right end. paintMenuButton
			// draws four pieces, so buttonW is four frame widths.
			sprButton = new Sprite(button, button.getWidth() / 3, button.getHeight());
			button = null;
			buttonW = sprButton.getWidth() * 4;
			buttonH = sprButton.getHeight();
			MainCanvas.trace("Load:" + source + "/dcSkin.png");
			table = Image.createImage(source + "/dcSkin.png");
			// A 3 by 3 sheet; MIDP numbers its frames row by row, so 0, 2, 6 and 8 are corners, 1,
			// 3, 5 and 7 are edges and 4 is the centre, which is how paintTable uses them.
			sprTable = new Sprite(table, table.getWidth() / 3, table.getHeight() / 3);
			table = null;
			MainCanvas.trace("Load:" + source + "/selectSprite.png");
			select = Image.createImage(source + "/selectSprite.png");
			// Seven frames: paintPlocha draws frame 0 for a resting ball and 6 for the selected
			// one, and frames 1 to 5 serve the show and hide animations.
			sprSelect = new Sprite(select, select.getWidth() / 7, select.getHeight());
			select = null;
			MainCanvas.trace("Load:" + source + "/red_jump.png");
			imgJump = Image.createImage(source + "/red_jump.png");
			sprJump = new Sprite(imgJump, imgJump.getWidth() / 4, imgJump.getHeight());
			imgJump = null;
			System.gc();
			// The help screen shows the about text, a newline and then the instructions text,
			// wrapped later by enterMainMenuItem.
			strInstructions = (texts.getHashedString("ABOUT_TXT")) + "\n" + texts.getHashedString("INST_TXT");
		} catch (Exception e) {
			MainCanvas.trace("Error load imgs :" + e);
		}
		MainCanvas.trace("end image loading");
		if (bDebug) {
			classicLevel = new int[][] { { 0, 0, 2, 2, 2, 0, 0 }, { 0, 0, 2, 2, 2, 0, 0 }, { 2, 2, 2, 1, 2, 2, 2 },
					{ 2, 1, 1, 2, 2, 2, 2 }, { 2, 2, 2, 2, 2, 2, 2 }, { 0, 0, 2, 1, 2, 0, 0 }, { 0, 0, 2, 2, 2, 0, 0 } };
		} else {
			// A cross-shaped layout: 33 playable cells, of which 32 hold a ball and the centre
			// (3,3) is empty. getBallCount relies on the 33.
			classicLevel = new int[][] { { 0, 0, 1, 1, 1, 0, 0 }, { 0, 0, 1, 1, 1, 0, 0 }, { 1, 1, 1, 1, 1, 1, 1 },
					{ 1, 1, 1, 2, 1, 1, 1 }, { 1, 1, 1, 1, 1, 1, 1 }, { 0, 0, 1, 1, 1, 0, 0 }, { 0, 0, 1, 1, 1, 0, 0 } };
		}
		explodeColor = new int[] { 0x020C5F, 0x092E8A, 0x427BC3, 0x249EE2, 0xC9E8F6, 0x092E8A, 0x0D74DB, 0xF4FAFD,
				0x020C5F, 0x0445CF };
		menuItems = new String[] { texts.getHashedString("NEW_GAME"), texts.getHashedString("OPTIONS"),
				texts.getHashedString("HELP"), texts.getHashedString("QUIT") };
		optionItems = new String[] { texts.getHashedString("VIBRATION") + " " + texts.getHashedString("ON"),
				texts.getHashedString("MUSIC") + " " + texts.getHashedString("OFF") };
		gameTypeItems = new String[] { texts.getHashedString("CLASSIC"), texts.getHashedString("ARCADE") };
		strOver = new String[] { "", "" };
		reset = new String[] { texts.getHashedString("RESET") + "?" };
		quit = new String[] { texts.getHashedString("QUIT") + "?" };
		// Centres the board; for example, a 240 pixel screen with 30 pixel cells gives (240 - 210)
		// >> 1 = 15.
		LEFT_OFFSET = (Defines.WIDTH - (MAX_R * polickoW)) >> 1;
		TOP_OFFSET = (Defines.HEIGHT - (MAX_R * polickoH)) >> 1;
		// Screen sizes not matched below keep the default tables from InitFnt and an extra width
		// of -1.
		int font_width_add = -1;
		MainCanvas.trace("font init 1");
		if ((Defines.WIDTH == 480) && (Defines.HEIGHT > 360)) {
			font_width_add = -1;
			cFnt.KFontCharWidth = cFnt.KFontCharWidth480;
		} else if ((Defines.WIDTH == 176) || (Defines.WIDTH == 208) || (Defines.WIDTH == 320) && (Defines.HEIGHT < 480)) {
			font_width_add = 1;
			cFnt.KFontCharWidth = cFnt.KFontCharWidth176;
			cFnt.KFontChar = cFnt.KFontChar176;
		} else if (Defines.WIDTH == 128) {
			font_width_add = 1;
			cFnt.KFontCharWidth = cFnt.KFontCharWidth128;
			cFnt.KFontChar = cFnt.KFontChar128;
		}
		// Builds prefix sums of the glyph widths. For example, widths 5, 3, 4 give x positions 0,
		// 5, 8 and outlined widths 7, 5, 4, because the last glyph gets no +2. The outlined
		// positions are then 0, 7, 12.
		KFontCharXPos = new short[cFnt.KFontCharWidth.length];
		KFontCharWidthOutlined = new byte[cFnt.KFontCharWidth.length];
		KFontCharXPosOutlined = new short[cFnt.KFontCharWidth.length];
		controlLength = 0;
		controlLengthOutlined = 0;
		for (int i = 0; i < cFnt.KFontCharWidth.length; i++) {
			if (i != cFnt.KFontCharWidth.length-1) {
				KFontCharWidthOutlined[i] = (byte) (cFnt.KFontCharWidth[i] + 2);
			} else {
				KFontCharWidthOutlined[i] = cFnt.KFontCharWidth[i];
			}
			KFontCharXPos[i] = (short) (controlLength);
			KFontCharXPosOutlined[i] = (short) (controlLengthOutlined);
			controlLength += cFnt.KFontCharWidth[i];
			controlLengthOutlined += KFontCharWidthOutlined[i];
		}
		for (int i=0;i<10;i++) {
			MainCanvas.trace("data:"+KFontCharXPos[i]);
		}
		// Both fonts share the same glyph tables and differ only in their image, so GetTextWidth
		// on bmpFont also measures text drawn with bmpFont2.
		bmpFont = new BmpFont(img_font, cFnt.KFontChar, KFontCharXPos, cFnt.KFontCharWidth, font_width_add, false);
		bmpFont2 = new BmpFont(img_font2, cFnt.KFontChar, KFontCharXPos, cFnt.KFontCharWidth, font_width_add, false);
		// Subtraction binds tighter than >>, so this is (WIDTH - buttonW) >> 1; for example, 240
		// and 120 give 60.
		buttonX = Defines.WIDTH - buttonW>>1;
		animationSprite = new int[] { 0, 1, 2, 3, 2, 1, 0 };
		animationStep = new int[animationSteps];
		// Offset of the jumping ball from its start at each step, growing towards two cells. For
		// example, with 30 pixel cells, 6000 / 7 = 857, so step 0 gives 857 / 100 = 8, step 1
		// gives 17 and step 6 gives 5999 / 100 = 59 pixels.
		for (int i = 0; i < animationSteps; i++) {
			animationStep[i] = ((polickoW << 1) * 100) / animationSteps * (i + 1) / 100;
		}
	}

	/**
	 * Drops references to the loaded images, sprites, fonts, texts and tables, and asks for
	 * garbage collection between the groups. It also clears the static plocha, classicLevel and
	 * font position tables shared by every instance; a new constructor builds those again.
	 */
	public void finalMarble() {
		MainCanvas.trace("finalMarble() start");
		cFont2 = null;
		cFnt = null;
		texts = null;
		plocha = null;
		System.gc();
		img_font = null;
		img_font2 = null;
		bck = null;
		policko = null;
		fnButton = null;
		sprIcon = null;
		sprButton = null;
		sprTable = null;
		sprSelect = null;
		sprJump = null;
		System.gc();
		bmpFont = null;
		bmpFont2 = null;
		animationSprite = null;
		animationStep = null;
		KFontCharXPos = null;
		KFontCharWidthOutlined = null;
		KFontCharXPosOutlined = null;
		classicLevel = null;
		arcadeScore = null;
		state = null;
		explodeColor = null;
		menuItems = null;
		optionItems = null;
		gameTypeItems = null;
		strOver = null;
		reset = null;
		quit = null;
		System.gc();
		MainCanvas.trace("finalMarble() end");
	}

	/**
	 * Emits cyklov particles at pixel (x, y), each with random x and y velocity, no acceleration,
	 * a random size from getRandomUInt(4) + 1 and a random colour from explodeColor. check uses it
	 * with 30 at the jumped cell.
	 */
	public void generateParticles(int cyklov, int x, int y) {
		for (int p = 0; p < cyklov; ++p) {
			int xv = MainCanvas.getRandomInt(2);
			int yv = MainCanvas.getRandomInt(2);
			int xa = 0;
			int ya = 0;
			Particles.createParticle(x, y, Defines.HEIGHT, xv, yv, xa, ya, MainCanvas.getRandomUInt(4) + 1,
					explodeColor[MainCanvas.getRandomUInt(10)], MainCanvas.getRandomUInt(10), 0);
		}
	}

	/**
	 * Copies cell by cell into the shared grid. Rows come from newPlocha.length and columns from
	 * its first row. Passing plocha itself copies every cell onto itself and leaves the board
	 * unchanged.
	 */
	public void setPlocha(int[][] newPlocha) {
		for (int i = 0; i < newPlocha.length; i++) {
			for (int j = 0; j < newPlocha[0].length; j++) {
				plocha[i][j] = newPlocha[i][j];
			}
		}
	}

	/**
	 * Prints the grid in Java array-initialiser form, one row per line, in the same shape as the
	 * classicLevel literal.
	 */
	public void printPlocha(int[][] print) {
		System.out.print("{");
		for (int a = 0; a < MAX_R; ++a) {
			System.out.print("{");
			for (int b = 0; b < MAX_R; ++b) {
				System.out.print(print[a][b]);
				if (b < MAX_R - 1) {
					System.out.print(",");
				} else {
					System.out.print("}");
				}
			}
			if (a < MAX_R - 1) {
				System.out.print(",");
			} else {
				System.out.print("}");
			}
			System.out.println();
		}
	}

	/**
	 * Restores the level's starting layout and clears every piece of running state: the show and
	 * hide counters, the jump, the particles and the selection. It then centres the cursor, so no
	 * animation from the previous game carries over.
	 */
	public void resetClassic() {
		if (arcade) {
			setPlocha(arcadeLevel[level]);
		} else {
			setPlocha(classicLevel);
			MainCanvas.trace("CLASSIC RESET");
		}
		mode = Defines.MODE_HRA;
		showCounter = 0;
		hideCounter = 0;
		moveX = INT_NULL;
		moveY = INT_NULL;
		moveToX = INT_NULL;
		moveToY = INT_NULL;
		Particles.resetParticles();
		POM_X = INT_NULL;
		POM_Y = INT_NULL;
		resetSelector();
	}
	//begin instructions func
	public void runInstruction() {
		if (X.game.playerUp) {
			moveTableAcc = 4;
		} else if (X.game.playerDown) {
			moveTableAcc = -4;
		}
		// While a finger is dragging, pointerDragged owns tableMove and this inertia step is
		// skipped.
		if (instructionReleased) {
			if (moveTableAcc > 0) {
				tableMove += moveTableAcc;
				moveTableAcc -= tableAccDec;
				if (moveTableAcc < 0) {
					moveTableAcc = 0;
				}
				// Positive offsets would push the first line below the top of the text area, so
				// the offset stops at 0.
				if (tableMove > 0) {
					tableMove = 0;
					moveTableAcc = 0;
				}
			} else if (moveTableAcc < 0) {
				tableMove += moveTableAcc;
				moveTableAcc += tableAccDec;
				if (moveTableAcc > 0) {
					moveTableAcc = 0;
				}
				// Stops once the last line reaches the bottom of the visible area; cFontH and
				// instructionH are set in enterMainMenuItem.
				if (tableMove < -(cFontH - instructionH)) {
					tableMove = -(cFontH - instructionH);
					moveTableAcc = 0;
				}
			}
		}
	}
	//end instruction func
	//begin game func
	public void paintTable(int x, int y, int w, int h, Graphics g) { //konstruovanie okenka
		int i;
		for (i = 0; i < w / sprTable.getWidth(); i++) {
			for (int j = 0; j < h / sprTable.getHeight(); j++) {
				sprTable.setFrame(4);
				sprTable.setPosition(sprTable.getWidth() * i + x, sprTable.getHeight() * j + y);
				sprTable.paint(g);
			}
		}
		for (i = 0; i < w / sprTable.getWidth(); i++) {
			sprTable.setFrame(1);
			sprTable.setPosition(sprTable.getWidth() * i + x, y);
			sprTable.paint(g);
			sprTable.setFrame(7);
			sprTable.setPosition(sprTable.getWidth() * i + x, y + h - sprTable.getHeight());
			sprTable.paint(g);
		}
		for (i = 0; i < h / sprTable.getHeight(); i++) {
			sprTable.setFrame(3);
			sprTable.setPosition(x, sprTable.getHeight() * i + y);
			sprTable.paint(g);
			sprTable.setFrame(5);
			sprTable.setPosition(x + w - sprTable.getWidth(), sprTable.getHeight() * i + y);
			sprTable.paint(g);
		}
		sprTable.setFrame(0);
		sprTable.setPosition(x, y);
		sprTable.paint(g);
		sprTable.setFrame(2);
		sprTable.setPosition(x + w - sprTable.getWidth(), y);
		sprTable.paint(g);
		sprTable.setFrame(6);
		sprTable.setPosition(x, y + h - sprTable.getHeight());
		sprTable.paint(g);
		sprTable.setFrame(8);
		sprTable.setPosition(x + w - sprTable.getWidth(), y + h - sprTable.getHeight());
		sprTable.paint(g);
	}

	public void paintBck(Graphics g) {
		g.drawImage(bck, Defines.WIDTH >> 1, Defines.HEIGHT >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * MAX_R / 2 is 3 for a 7-wide board, the centre cell.
	 */
	public void resetSelector() {
		SELECTOR_X = MAX_R / 2;
		SELECTOR_Y = MAX_R / 2;
	}

	/**
	 * Only items 2 (help) and 3 (quit) change anything; other values leave the mode as it is. Item
	 * 2 wraps the help text to the frame's inner width, measures its height and switches to the
	 * instructions mode.
	 */
	public void enterMainMenuItem(int selected) {
		switch (selected) {
		case 2:
			cFont2.bCentering = false;
			cFont2.reset();
			cFont2.setFont(fontSN);
			music = false;
			cFontW = Defines.WIDTH - (ITEM_OFFSET << 1) - (sprTable.getWidth() << 1);
			vecInstructions = cFont2.preprocessText(strInstructions, cFontW);
			instrY = ITEM_OFFSET + (sprTable.getHeight() >> 1);
			// Visible text height: the screen minus the soft-key bar and five ITEM_OFFSET margins.
			// runInstruction and pointerReleased use it to clamp scrolling.
			instructionH = Defines.HEIGHT - fnButton.getHeight() - (ITEM_OFFSET << 2) - ITEM_OFFSET;
			// Total text height, one font line plus spacing per wrapped line, counting two lines
			// fewer than the vector holds; the same product sizes the drawing in
			// paintInstructions.
			cFontH = (vecInstructions.size() - 2) * (bmpFont.getHeight() + cFont2.iLineSpacing);
			mode = Defines.MODE_INSTRUCTIONS;
			break;
		case 3:
			mode = Defines.MODE_QUIT;
			break;
		}
	}

	/**
	 * Only type 0 is handled. With bContinue the current board is kept through a self-copy;
	 * otherwise the classic layout is loaded. In both cases arcade is turned off, play resumes and
	 * the cursor is centred.
	 */
	public void enterGameTypeItem(int selected, boolean bContinue) {
		switch (selected) {
		case 0:
			if (bContinue) {
				setPlocha(plocha);

			} else
				setPlocha(classicLevel);
			arcade = false;
			mode = Defines.MODE_HRA;
			resetSelector();
			break;
		}
	}

	/**
	 * Scans every ball cell. Note the argument order: checkTurn takes column then row. The game is
	 * over when no ball has a legal jump, which is also true for a board with no balls.
	 */
	public boolean gameOver() {
		for (int a = 0; a < MAX_R; ++a) {
			for (int b = 0; b < MAX_R; ++b) {
				if (plocha[a][b] == 1) {
					if (checkTurn(b, a)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Despite its name it returns a score of 10 points per ball missing from 33. For example, one
	 * ball left gives 330 - 10 = 320, and the 32-ball start gives 10.
	 */
	public int getBallCount() {
		int count = 0;
		for (int a = 0; a < MAX_R; ++a) {
			for (int b = 0; b < MAX_R; ++b) {
				if (plocha[a][b] == 1) {
					count++;
				}
			}
		}
		return (33 * 10 - (count) * (10));
	}

	/**
	 * Tests the four straight directions for an adjacent ball followed by an empty cell. Each
	 * guard keeps both looked-at cells inside 0..MAX_R-1; for example, x > 1 makes x - 2 at least
	 * 0. It does not check that (x, y) itself holds a ball; gameOver does that.
	 */
	public boolean checkTurn(int x, int y) {
		if (x > 1) {
			if ((plocha[y][x - 1] == 1) && (plocha[y][x - 2] == 2))
				return true;
		}
		if (x < MAX_R - 2) {
			if ((plocha[y][x + 1] == 1) && (plocha[y][x + 2] == 2))
				return true;
		}
		if (y > 1) {
			if ((plocha[y - 1][x] == 1) && (plocha[y - 2][x] == 2))
				return true;
		}
		if (y < MAX_R - 2) {
			if ((plocha[y + 1][x] == 1) && (plocha[y + 2][x] == 2))
				return true;
		}
		return false;
	}

	/**
	 * Handles a fire or tap on the cursor cell. It can select a ball, switch the selection to
	 * another ball, deselect, or start a jump, depending on the cursor cell and the current
	 * selection.
	 */
	public void check() {
		MainCanvas.trace("check");
		// With nothing selected, POM is INT_NULL and can never equal the cursor, so the third branch
		// cannot fire by mistake.
		if ((plocha[SELECTOR_Y][SELECTOR_X] == 1) && (POM_X == INT_NULL)) {
			MainCanvas.trace("check 1");
			POM_X = SELECTOR_X;
			POM_Y = SELECTOR_Y;
			showCounter = 5;
			showX = POM_X;
			showY = POM_Y;
		} else if ((POM_X != INT_NULL) && (POM_Y != INT_NULL) && (plocha[SELECTOR_Y][SELECTOR_X] == 1)
				&& ((POM_X != SELECTOR_X) || (POM_Y != SELECTOR_Y))) {
			MainCanvas.trace("check 2");
			hideCounter = 5;
			hideX = POM_X;
			hideY = POM_Y;
			POM_X = SELECTOR_X;
			POM_Y = SELECTOR_Y;
			showCounter = 5;
			showX = POM_X;
			showY = POM_Y;
		} else if ((POM_X == SELECTOR_X) && (POM_Y == SELECTOR_Y)) {
			MainCanvas.trace("check 3");
			hideCounter = 5;
			hideX = POM_X;
			hideY = POM_Y;
			POM_X = INT_NULL;
			POM_Y = INT_NULL;
		} else if (((POM_X == SELECTOR_X) && (Math.abs(POM_Y - SELECTOR_Y) == 2) || (POM_Y == SELECTOR_Y)
				&& (Math.abs(POM_X - SELECTOR_X) == 2)) && (plocha[SELECTOR_Y][SELECTOR_X] == 2) && (POM_X != INT_NULL)) {
			MainCanvas.trace("check 4");
			int move_x;
			int move_y;
			move_x = (SELECTOR_X - POM_X) / 2;
			move_y = (SELECTOR_Y - POM_Y) / 2;
			// If the middle cell holds no ball, nothing happens and the selection stays.
			if (plocha[POM_Y + move_y][POM_X + move_x] == 1) {
				bSave = true;
				// Stores cell centres in pixels; run converts moveToX and moveToY back into a cell
				// index when the jump ends.
				moveX = LEFT_OFFSET + (POM_X * polickoW) + (polickoW >> 1);
				moveY = TOP_OFFSET + (POM_Y * polickoH) + (polickoH >> 1);
				moveToX = LEFT_OFFSET + (SELECTOR_X * polickoW) + (polickoW >> 1);
				moveToY = TOP_OFFSET + (SELECTOR_Y * polickoH) + (polickoH >> 1);
				// The start and jumped cells are emptied at once. The target only receives its
				// ball when run finishes the animation, so gameOver never sees a half-done jump.
				plocha[POM_Y][POM_X] = 2;
				plocha[POM_Y + move_y][POM_X + move_x] = 2;

				generateParticles(30, LEFT_OFFSET + ((POM_X + move_x) * polickoW) + (polickoW >> 1), TOP_OFFSET
						+ ((POM_Y + move_y) * polickoH) + (polickoH >> 1));
			}
		}

	}

	/**
	 * Draws the soft-key plate in the bottom-left or bottom-right corner with icon frame btn
	 * centred on it.
	 */
	public void paintFnKey(int btn, int side, Graphics g) {
		int xOff = (fnButton.getWidth() - sprIcon.getWidth()) >> 1;
		int yOff = (fnButton.getHeight() - sprIcon.getHeight()) >> 1;
		if (side == FN_LEFT) {
			g.drawImage(fnButton, 0, Defines.HEIGHT - fnButton.getHeight(), 0);
			sprIcon.setFrame(btn);
			sprIcon.setPosition(xOff, Defines.HEIGHT - fnButton.getHeight() + yOff);
			sprIcon.paint(g);
		} else if (side == FN_RIGHT) {
			g.drawImage(fnButton, Defines.WIDTH - fnButton.getWidth(), Defines.HEIGHT - fnButton.getHeight(), 0);
			sprIcon.setFrame(btn);
			sprIcon.setPosition(Defines.WIDTH - fnButton.getWidth() + xOff, Defines.HEIGHT - fnButton.getHeight() + yOff);
			sprIcon.paint(g);
		}
	}

	/**
	 * Used after the last jump. The frame starts half a cell in and spans MAX_R - 1 cells, so its
	 * edges run through the centres of the outer cells.
	 */
	public void paintPlochaGameOver(Graphics g) {
		paintTable(LEFT_OFFSET + (polickoW >> 1), TOP_OFFSET + (polickoH >> 1), polickoW * (MAX_R - 1), polickoH
				* (MAX_R - 1), g);
		int animationOffset = (polickoW - sprSelect.getWidth()) >> 1;
		for (int a = 0; a < MAX_R; ++a) {
			for (int b = 0; b < MAX_R; ++b) {
				if (plocha[a][b] == 2) { //draw buttons
					g.drawImage(policko, LEFT_OFFSET + (polickoW * b), TOP_OFFSET + (polickoH * a), 0);
				} else if (plocha[a][b] == 1) {//draw buttons and ball
					g.drawImage(policko, LEFT_OFFSET + (polickoW * b), TOP_OFFSET + (polickoH * a), 0);
					if (showCounter > 0) { //draw animation when end
						// All balls play the show frames together: a showCounter of 5 maps to
						// frame 1 and 1 maps to frame 5; at 0 they rest on frame 6.
						sprSelect.setFrame(1 + (4 - (showCounter - 1)));
						sprSelect.setPosition(LEFT_OFFSET + (polickoW * b) + animationOffset, TOP_OFFSET
								+ (polickoH * a) + animationOffset);
						sprSelect.paint(g);
					} else {
						sprSelect.setFrame(6);
						sprSelect.setPosition(LEFT_OFFSET + (polickoW * b) + animationOffset, TOP_OFFSET
								+ (polickoH * a) + animationOffset);
						sprSelect.paint(g);
					}
				}
			}
		}
		// The score dialog appears only once the animation ends, which is also when keyNum5 starts
		// accepting fire in this mode.
		if (showCounter == 0) {
			strOver[0] = (texts.getHashedString("SCORE") + " : " + getBallCount());
			paintMenuLayout(texts.getHashedString("SCORE") + " : " + getBallCount(), g);
		}
	}

	/**
	 * Lays out MAX_R - 2 = 5 rows of 7 buttons, labelled 1 to 35. Index MAX_R * a + b covers
	 * 0..34, so arcadeScore needs at least 35 entries.
	 */
	public void paintLevelSelect(Graphics g) {
		paintBck(g);
		int pom = 1;
		for (int a = 0; a < MAX_R - 2; ++a) {
			for (int b = 0; b < MAX_R; ++b) {
				g.drawImage(fnButton, LEFT_OFFSET + (polickoW * b), TOP_OFFSET + (polickoH * a), 0);
				// An entry of -9999, the same value as INT_NULL, draws the lock icon instead of
				// the level number.
				if (arcadeScore[(MAX_R * a) + b] != -9999) {
					bmpFont.DrawText(g, LEFT_OFFSET + (polickoW * b) + ((polickoW - bmpFont.GetTextWidth("" + pom)) >> 1),
							TOP_OFFSET + (polickoH * a) + ((polickoH - bmpFont.getHeight()) >> 1), "" + pom);
				} else {
					sprIcon.setFrame(FN_LOCK);
					sprIcon.setPosition(LEFT_OFFSET + (polickoW * b) + ((polickoW - sprIcon.getWidth()) >> 1),
							TOP_OFFSET + (polickoH * a) + ((polickoH - sprIcon.getHeight()) >> 1));
					sprIcon.paint(g);
				}
				pom++;
			}
		}
		// The cursor is three nested rectangles, red, yellow and red, one pixel apart around the
		// cell.
		g.setColor(0xED2024);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW) - 1, TOP_OFFSET + (SELECTOR_Y * polickoH) - 1, polickoW + 2,
				polickoH + 2);
		g.setColor(0xEDBD1C);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW), TOP_OFFSET + (SELECTOR_Y * polickoH), polickoW, polickoH);
		g.setColor(0xED2024);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW) + 1, TOP_OFFSET + (SELECTOR_Y * polickoH) + 1, polickoW - 2,
				polickoH - 2);
		paintFnKey(FN_BACK, FN_LEFT, g);
		paintFnKey(FN_YES, FN_RIGHT, g);
	}

	/**
	 * Layers in this order: frame, cells and balls, show and hide animations, particles, the
	 * jumping ball, the cursor and the soft keys. Each later layer paints over the earlier ones.
	 */
	public void paintPlocha(Graphics g) {
		paintTable(LEFT_OFFSET + (polickoW >> 1), TOP_OFFSET + (polickoH >> 1), polickoW * (MAX_R - 1), polickoH
				* (MAX_R - 1), g);
		int animationOffset = (polickoW - sprSelect.getWidth()) >> 1;
		for (int a = 0; a < MAX_R; ++a) {
			for (int b = 0; b < MAX_R; ++b) {
				if (plocha[a][b] == 2) { //draw buttons
					g.drawImage(policko, LEFT_OFFSET + (polickoW * b), TOP_OFFSET + (polickoH * a), 0);
				} else if (plocha[a][b] == 1) {//draw buttons and ball
					g.drawImage(policko, LEFT_OFFSET + (polickoW * b), TOP_OFFSET + (polickoH * a), 0);
					if ((POM_X == b) && (POM_Y == a)) {
						sprSelect.setFrame(6);
						sprSelect.setPosition(LEFT_OFFSET + (polickoW * b) + animationOffset,
								TOP_OFFSET + (polickoH * a) + animationOffset);
						sprSelect.paint(g);
					} else {
						sprSelect.setFrame(0);
						sprSelect.setPosition(LEFT_OFFSET + (polickoW * b) + animationOffset,
								TOP_OFFSET + (polickoH * a) + animationOffset);
						sprSelect.paint(g);
					}
				}
			}
		}
		if (showCounter > 0) { //draw selection animation
			sprSelect.setFrame(1 + (4 - (showCounter - 1)));
			sprSelect.setPosition(LEFT_OFFSET + (showX * polickoW) + animationOffset, TOP_OFFSET + (showY * polickoH)
					+ animationOffset);
			sprSelect.paint(g);
		}
		if (hideCounter > 0) { //draw deselection animation
			// Hide frames run in reverse of the show frames: a hideCounter of 5 maps to frame 5
			// and 1 maps to frame 1.
			sprSelect.setFrame(1 + (hideCounter - 1));
			sprSelect.setPosition(LEFT_OFFSET + (hideX * polickoW) + animationOffset, TOP_OFFSET + (hideY * polickoH)
					+ animationOffset);
			sprSelect.paint(g);
		}
		Particles.paintParticles(g);
		// The jumping ball starts centred on the start cell and shifts by animationStep along the
		// jump's axis. A jump counts as vertical when the start and target columns match.
		if (moveX != INT_NULL) {
			sprJump.setFrame(animationSprite[actualStep]);
			int ballx = moveX - (sprJump.getWidth() >> 1);
			int bally = moveY - (sprJump.getHeight() >> 1);
			if (moveX == moveToX) {
				if (moveY > moveToY) {
					bally -= animationStep[actualStep];
				} else {
					bally += animationStep[actualStep];
				}
			} else {
				if (moveX > moveToX) {
					ballx -= animationStep[actualStep];
				} else {
					ballx += animationStep[actualStep];
				}
			}
			sprJump.setPosition(ballx, bally);
			sprJump.paint(g);
		}
		g.setColor(0xED2024);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW) - 1, TOP_OFFSET + (SELECTOR_Y * polickoH) - 1, polickoW + 2,
				polickoH + 2);
		g.setColor(0xEDBD1C);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW), TOP_OFFSET + (SELECTOR_Y * polickoH), polickoW, polickoH);
		g.setColor(0xED2024);
		g.drawRect(LEFT_OFFSET + (SELECTOR_X * polickoW) + 1, TOP_OFFSET + (SELECTOR_Y * polickoH) + 1, polickoW - 2,
				polickoH - 2);
		paintFnKey(FN_MENU, FN_LEFT, g);
		paintFnKey(FN_RESTART, FN_RIGHT, g);
	}
	/**
	 * Draws a button of four pieces centred on the screen: the left end at centre - 2w, two middle
	 * pieces, and the right end at centre + w, for 4w = buttonW in all.
	 */
	public void paintMenuButton(int y, Graphics g) {
		sprButton.setFrame(0);
		sprButton.setPosition((Defines.WIDTH>>1) - (sprButton.getWidth()<<1), y);
		sprButton.paint(g);
		sprButton.setFrame(1);
		sprButton.setPosition((Defines.WIDTH>>1) - sprButton.getWidth(), y);
		sprButton.paint(g);
		sprButton.setFrame(1);
		sprButton.setPosition((Defines.WIDTH>>1), y);
		sprButton.paint(g);
		sprButton.setFrame(2);
		sprButton.setPosition((Defines.WIDTH>>1) + sprButton.getWidth(), y);
		sprButton.paint(g);		
	}
	
	/**
	 * Stacks one button per item with a quarter-button gap and centres the block vertically. For
	 * example, with 20 pixel buttons, 4 items take 80 + 15 = 95 pixels, so on a 320 pixel screen
	 * menuY = 112. The frame extends half a tile above and below the block.
	 */
	public void paintMenuLayout(String items[], int selected, Graphics g) {
		int tableW = (sprButton.getWidth()<<2) + (sprTable.getWidth()<<1);
		int tableH = ((items.length * sprButton.getHeight()) + ((items.length - 1) * (sprButton.getHeight()>>2))) + sprTable.getHeight();
		int menuY = (Defines.HEIGHT -((items.length * sprButton.getHeight()) + ((items.length - 1) * (sprButton.getHeight()>>2))))>>1;				
		paintTable((Defines.WIDTH - (sprTable.getWidth() << 1) - (sprButton.getWidth()<<2))>>1, menuY - (sprTable.getHeight()>>1), tableW, tableH, g);
		int fontOff = (sprButton.getHeight() - bmpFont.getHeight())>>1;
		for (int i = 0; i < items.length; i++) {
			paintMenuButton((sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i + menuY,g);
			bmpFont.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(items[i])) >> 1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i + menuY + fontOff, items[i]);
			if (i == selected) {
				int btnY = menuY + (sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i;
				g.setColor(0xED2024);
				g.drawRect(buttonX - 1, btnY - 1, buttonW + 1, buttonH + 1);
				g.setColor(0xEDBD1C);
				g.drawRect(buttonX - 2, btnY - 2, buttonW + 3, buttonH + 3);
				g.setColor(0xED2024);
				g.drawRect(buttonX - 3, btnY - 3, buttonW + 5, buttonH + 5);	
			}
		}
	}
	/**
	 * Uses a fixed four-row block. Rows 0 and 1 hold the two text lines in bmpFont2, and rows 2
	 * and 3 are the NO and YES buttons. Touches on those rows map to the same geometry through
	 * menuTouch with the four menuItems.
	 */
	public void paintMenuLayout(String sFirstLine, String sSecLine, Graphics g) {
		int tableW = (sprButton.getWidth()<<2) + (sprTable.getWidth()<<1);
		int tableH = (sprButton.getHeight()*4 + ((sprButton.getHeight()>>2)*3)) + sprTable.getHeight();
		int menuY = (Defines.HEIGHT - (sprButton.getHeight()*4 + ((sprButton.getHeight()>>2)*3)))>>1;				
		paintTable((Defines.WIDTH - (sprTable.getWidth() << 1) - (sprButton.getWidth()<<2))>>1, menuY - (sprTable.getHeight()>>1), tableW, tableH, g);
		int fontOff = (sprButton.getHeight() - bmpFont.getHeight())>>1;
		int fajkaoff = (sprButton.getHeight() - sprIcon.getHeight())>>1; 
		int i=0;
			bmpFont2.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(sFirstLine)) >> 1),bmpFont.getHeight() + menuY, sFirstLine);
			bmpFont2.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(sSecLine)) >> 1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+1) + menuY, sSecLine);
			paintMenuButton((sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+2) + menuY,g);
			bmpFont.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(texts.getHashedString("NO"))) >> 1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+2) + menuY + fontOff, texts.getHashedString("NO"));
			paintMenuButton((sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+3) + menuY,g);
			bmpFont.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(texts.getHashedString("YES"))) >> 1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+3) + menuY + fontOff, texts.getHashedString("YES"));
			// check mark beside the chosen answer
			sprIcon.setFrame(1);
			// bMenuUp puts the mark on row 2, otherwise on row 3. keyNum5 reads the same flag to
			// choose the action.
			if (bMenuUp) {
				sprIcon.setPosition(((Defines.WIDTH>>1) - (sprButton.getWidth()<<1))+(sprIcon.getWidth()>>1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+2) + menuY + fajkaoff);	
			} else {
				sprIcon.setPosition(((Defines.WIDTH>>1) - (sprButton.getWidth()<<1))+(sprIcon.getWidth()>>1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * (i+3) + menuY + fajkaoff);	
			}
			sprIcon.paint(g);
	}
	/**
	 * Same four-row frame as the two-line dialog, with one text line and a single OK button on row
	 * 2; fnKeyQuit maps touches on that row to fire.
	 */
	public void paintMenuLayout(String sFirstLine, Graphics g) {
		int tableW = (sprButton.getWidth()<<2) + (sprTable.getWidth()<<1);
		int tableH = (sprButton.getHeight()*4 + ((sprButton.getHeight()>>2)*3)) + sprTable.getHeight();
		int menuY = (Defines.HEIGHT - (sprButton.getHeight()*4 + ((sprButton.getHeight()>>2)*3)))>>1;				
		paintTable((Defines.WIDTH - (sprTable.getWidth() << 1) - (sprButton.getWidth()<<2))>>1, menuY - (sprTable.getHeight()>>1), tableW, tableH, g);
		int fontOff = (sprButton.getHeight() - bmpFont.getHeight())>>1;
			bmpFont2.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(sFirstLine)) >> 1),bmpFont.getHeight()*3/2 + menuY, sFirstLine);
			int i=2;
			paintMenuButton((sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i + menuY,g);
			bmpFont.DrawText(g, ((Defines.WIDTH - bmpFont.GetTextWidth(texts.getHashedString("OK"))) >> 1),(sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i + menuY + fontOff, texts.getHashedString("OK"));
	}
	public void paintMainMenu(Graphics g) {
		paintBck(g);
		paintMenuLayout(texts.getHashedString("OPEN"), texts.getHashedString("THE_MENU"), g);
	}

	public void paintNew(Graphics g) {
		paintBck(g);
		paintMenuLayout(texts.getHashedString("BEGIN"), texts.getHashedString("NEW_GAME"), g);
	}

	public void paintReset(Graphics g) {
		paintBck(g);
		paintMenuLayout(texts.getHashedString("IN_GAME"), texts.getHashedString("CONTINUE"), g);
	}

	/**
	 * The quit screen has no dialog, only the background and the two soft keys.
	 */
	public void paintQuit(Graphics g) {
		paintBck(g);
		paintFnKey(FN_YES, FN_RIGHT, g);
		paintFnKey(FN_NO, FN_LEFT, g);
	}
	//begin instructions paint
	public void paintInstructions(Graphics g) {
		paintBck(g);
		paintTable(ITEM_OFFSET, ITEM_OFFSET, Defines.WIDTH - (ITEM_OFFSET << 1),Defines.HEIGHT - (ITEM_OFFSET << 1)
				- fnButton.getHeight(), g);
		g.setClip(ITEM_OFFSET+sprTable.getWidth(), ITEM_OFFSET + ((sprTable.getHeight()>>1) ), Defines.WIDTH - (ITEM_OFFSET << 1) - (sprTable.getWidth()<<1),
				Defines.HEIGHT - fnButton.getHeight()- (ITEM_OFFSET << 1) - sprTable.getHeight());
		cFont2.drawLineSeparatedText(vecInstructions, 0, ITEM_OFFSET+sprTable.getWidth(), ITEM_OFFSET + ((sprTable.getHeight()>>1) + tableMove), cFontW,(vecInstructions.size() - 2)
				* (bmpFont.getHeight() + cFont2.iLineSpacing), g);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		paintFnKey(FN_BACK, FN_LEFT, g);
		paintFnKey(FN_YES, FN_RIGHT, g);
	}
	//end instructions paint
	public void paint(Graphics g) {
		if (Defines.WIDTH > Defines.HEIGHT) {
			wrongSize = true;
		}
		if (!wrongSize) {
			switch (mode) {
			case Defines.MODE_HRA:
				paintBck(g);
				paintPlocha(g);
				break;
			case Defines.MODE_MAIN_MENU:
				paintMainMenu(g);
				break;
			case Defines.MODE_INSTRUCTIONS:
				paintInstructions(g);
				break;
			case Defines.MODE_GAME_OVER:
				paintBck(g);
				paintPlochaGameOver(g);
				break;
			case Defines.MODE_RESET:
				paintNew(g);
				break;
			case Defines.MODE_QUIT:
				paintQuit(g);
				break;
			case Defines.MODE_CON:
				paintReset(g);
				break;
			}
		} else {
			paintWarningLandscape(g);
		}
	}

	public Image landscape;

	/**
	 * Loads the warning image on first use and keeps it. The image is centred using
	 * X.game.getWidth() and getHeight() rather than the Defines sizes.
	 */
	public void paintWarningLandscape(Graphics g) {
		if (landscape == null) {
			try {
				landscape = Image.createImage(source + "/warning_landscape.png");
			} catch (IOException e) {
				MainCanvas.trace("Exception :" + e);
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, X.game.getWidth(), X.game.getHeight());
		g.drawImage(landscape, (X.game.getWidth() - landscape.getWidth()) >> 1,
				(X.game.getHeight() - landscape.getHeight()) >> 1, 0);
	}

	/**
	 * Advances one tick: animation counters, the jump and particles in play, scroll inertia on the
	 * help screen, and the end animation after game over. Other modes do nothing here.
	 */
	public void run() {
		switch (mode) {
		case Defines.MODE_HRA:
			if (animationCounter < ballAnimation) {
				animationCounter++;
			} else {
				if (showCounter > 0) {
					showCounter--;
				}
				if (hideCounter > 0) {
					hideCounter--;
				}
				animationCounter = 0;
			}
			// Each tick moves the jump one step; on reaching animationSteps the ball lands.
			if (moveX != INT_NULL) {
				actualStep++;
				if (actualStep >= animationSteps) {
					actualStep = 0;
					// Recovers the target cell from its pixel centre. For example, with
					// LEFT_OFFSET 15, 30 pixel cells and column 5, moveToX = 15 + 150 + 15 = 180,
					// and (180 - 15) / 30 = 5.
					plocha[(moveToY - TOP_OFFSET) / polickoH][(moveToX - LEFT_OFFSET) / polickoW] = 1;
					hideCounter = 5;
					hideX = (moveToX - LEFT_OFFSET) / polickoW;
					hideY = (moveToY - TOP_OFFSET) / polickoH;
					POM_X = INT_NULL;
					POM_Y = INT_NULL;
					moveX = INT_NULL;
					moveY = INT_NULL;
					moveToX = INT_NULL;
					moveToY = INT_NULL;
					// After the landing clears the selection and the move, a board with no jump
					// left switches to the game-over mode. Setting showCounter to 5 starts the
					// animation played over all balls.
					if (gameOver()) {
						MainCanvas.trace("gameOver()");
						bSave = false;
						mode = Defines.MODE_GAME_OVER;
						showCounter = 5;
						MainCanvas.trace("GAME OVER");
					}
				}
			}
			Particles.updateParticles();
			break;
		case Defines.MODE_INSTRUCTIONS:
			runInstruction();
			break;
		case Defines.MODE_GAME_OVER:
			if (animationCounter < ballAnimation) {
				animationCounter++;
			} else {
				if (showCounter > 0) {
					showCounter--;
				}
				animationCounter = 0;
			}
			break;
		}
	}

	/**
	 * A touch counts as a soft key when it lies in the bottom strip of fnButton height and within
	 * fnButton.getHeight() pixels of the left or right edge. It is then handled as that key press.
	 */
	public void fnKeyTouch(int x, int y) {
		if (y > Defines.HEIGHT - fnButton.getHeight()) {
			if (x < fnButton.getHeight()) {
				keyPressed_Game(MainCanvas.iLeftKey); // left soft key
			} else if (x > Defines.WIDTH - fnButton.getHeight()) {
				keyPressed_Game(MainCanvas.iRightKey); // right soft key
			}
		}
	}

	/**
	 * Row index under the point for a menu of items.length rows, or INT_NULL if no row is hit. Edges
	 * do not count as hits.
	 */
	public int menuTouch(int x, int y, String[] items) {
		// menuY does not depend on i; it uses the same formula as paintMenuLayout(items,
		// selected), so hits line up with the drawn rows for the same item count.
		int btnY = 0;
		for (int i = 0; i < items.length; i++) {
			int menuY = (Defines.HEIGHT -((items.length * sprButton.getHeight()) + ((items.length - 1) * (sprButton.getHeight()>>2))))>>1;				
			btnY = menuY + (sprButton.getHeight() + (sprButton.getHeight() >> 2)) * i;
			if (x > buttonX && x < buttonX + buttonW && y > btnY && y < buttonH + btnY) {				
				return i;
			}
		}
		return INT_NULL;
	}

	/**
	 * On release in play, an empty cell under the finger becomes the cursor and, if no jump is
	 * running, check is called. Pressing on a ball and releasing on an empty cell two steps away
	 * therefore makes the jump.
	 */
	protected void pointerReleased(int x, int y) {
		MainCanvas.trace("POINTE RELEASED");
		switch (mode) {
		case Defines.MODE_HRA:
			for (int a = 0; a < MAX_R; ++a) {
				for (int b = 0; b < MAX_R; ++b) {
					if (x > LEFT_OFFSET + (polickoW * b) && x < LEFT_OFFSET + ((b + 1) * polickoW) && y > TOP_OFFSET
							+ (polickoH * a) && y < TOP_OFFSET + ((a + 1) * polickoH)
							&& plocha[a][b] == 2) {
						SELECTOR_X = b;
						SELECTOR_Y = a;
						if (moveX == INT_NULL) {
							check();
						}
					}
				}
			}
			break;
		case Defines.MODE_INSTRUCTIONS:
			// The last drag delta stays in moveTableAcc, so once released the text coasts through
			// runInstruction; the clamps here undo any overshoot from the drag.
			instructionReleased = true;
			//pustanie tableMove
			if (tableMove < -(cFontH - instructionH)) {
				tableMove = -(cFontH - instructionH);
				moveTableAcc = 0;
			}
			if (tableMove > 0) {
				tableMove = 0;
				moveTableAcc = 0;
			}
			break;
		}
		// release all number keys and both soft keys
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
	 * Treats a touch on the OK row of the one-line dialog, in a band as wide as fnButton centred
	 * on the screen, as the fire key. The vertical band runs from the top of row 2 down by two
	 * fnButton heights beyond that.
	 */
	public void fnKeyQuit(int x, int y) {
		int menuY = (Defines.HEIGHT - (sprButton.getHeight()*4 + ((sprButton.getHeight()>>2)*3)))>>1;
		if (y <= (sprButton.getHeight()+(sprButton.getHeight()>>2) + fnButton.getHeight())*2+menuY
				&& y >= (sprButton.getHeight()+(sprButton.getHeight()>>2))*2+menuY) {
			// Subtraction binds tighter than >>, so both bounds are (WIDTH - fnButton width) >> 1
			// measured from each side.
			if (x >= Defines.WIDTH - fnButton.getWidth() >> 1
					&& x < Defines.WIDTH - (Defines.WIDTH - fnButton.getWidth() >> 1)) {
				keyPressed_Game(12);
			}
		}
	}

	protected void pointerPressed(int x, int y) {
		switch (mode) {
		case Defines.MODE_HRA:
			// In play, soft keys are checked first; a press on a ball then moves the cursor there
			// and runs check, which selects or switches the selected ball.
			fnKeyTouch(x, y);
			for (int a = 0; a < MAX_R; ++a) {
				for (int b = 0; b < MAX_R; ++b) {
					if (x > LEFT_OFFSET + (polickoW * b) && x < LEFT_OFFSET + ((b + 1) * polickoW) && y > TOP_OFFSET
							+ (polickoH * a) && y < TOP_OFFSET + ((a + 1) * polickoH)
							&& plocha[a][b] == 1) {
						SELECTOR_X = b;
						SELECTOR_Y = a;
						check();
					}
				}
			}
			break;
		case Defines.MODE_MAIN_MENU:
		case Defines.MODE_RESET:
		case Defines.MODE_CON:
			// menuItems has four entries, giving the same menuY as the fixed four-row dialogs, so
			// rows 2 and 3 are the two answer buttons. A tap marks the button and then acts as
			// fire.
			int itemTouched = menuTouch(x, y, menuItems);
			if (itemTouched == 2) {
				bMenuUp = true;
				keyPressed_Game(12);
			} else if (itemTouched == 3) {
				bMenuUp = false;
				keyPressed_Game(12);
			}
			break;
		case Defines.MODE_INSTRUCTIONS: //instructions
			fnKeyTouch(x, y);
			// A press inside the text area starts a drag: it records y and turns off the inertia
			// in runInstruction until release.
			if (x > ITEM_OFFSET + sprTable.getWidth() && x < Defines.WIDTH - ITEM_OFFSET - sprTable.getWidth()
					&& y > ITEM_OFFSET + (sprTable.getHeight()>>1) && y < Defines.HEIGHT - fnButton.getHeight()
					- ITEM_OFFSET - (sprTable.getHeight()>>1)) {
				moveTableY = y;
				instructionReleased = false;
			}
			break;
		case Defines.MODE_GAME_OVER: //Gameover
			fnKeyQuit(x, y);
			break;
		case Defines.MODE_QUIT:
			fnKeyTouch(x, y);
			break;
		}
	}

	/**
	 * While the finger moves in play, the cursor follows it over any board cell but no selection
	 * is made. In the help screen the text follows the finger.
	 */
	protected void pointerDragged(int x, int y) {
		MainCanvas.trace("Drag X :" + x + " Y :" + y);
		switch (mode) {
		case Defines.MODE_HRA:
			for (int a = 0; a < MAX_R; ++a) {
				for (int b = 0; b < MAX_R; ++b) {
					if (x > LEFT_OFFSET + (polickoW * b) && x < LEFT_OFFSET + ((b + 1) * polickoW) && y > TOP_OFFSET
							+ (polickoH * a) && y < TOP_OFFSET + ((a + 1) * polickoH) && plocha[a][b] != 0) {
						SELECTOR_X = b;
						SELECTOR_Y = a;
					}
				}
			}
			break;
		case Defines.MODE_INSTRUCTIONS:
			if (x > ITEM_OFFSET + sprTable.getWidth() && x < Defines.WIDTH - ITEM_OFFSET - sprTable.getWidth()
					&& y > ITEM_OFFSET + (sprTable.getHeight()>>1) && y < Defines.HEIGHT - fnButton.getHeight()
					- ITEM_OFFSET - (sprTable.getHeight()>>1)) {
				// Both branches give the signed y - moveTableY. For example, moving from 200 to
				// 190 gives -10, so the text moves up 10 pixels. The offset is not clamped until
				// release.
				if (y < moveTableY) {
					moveTableAcc = -(moveTableY - y);
				} else {
					moveTableAcc = (y - moveTableY);
				}
				tableMove += moveTableAcc;
				moveTableY = y;
				instructionReleased = false;
			}
			break;
		}
	}

	/**
	 * Fire key. In play it acts on the cursor cell unless a jump is animating. In the dialog modes
	 * it acts on the button chosen by bMenuUp.
	 */
	public void keyNum5() {
		switch (mode) {
		case Defines.MODE_HRA:
			if (moveX == INT_NULL) {
				check();
			}
			break;
		case Defines.MODE_MAIN_MENU:
			if (bMenuUp) {
				mode = Defines.MODE_HRA;
			} else {
				X.game.cTreeInOne.initMenu();
				X.game.mode = 0;
			}
			break;
		case Defines.MODE_INSTRUCTIONS:
			// When a game has been played since the last game over, the continue dialog is shown
			// with the lower button marked; otherwise a classic game starts.
			if (bSave) {
				bMenuUp = false;
				mode = Defines.MODE_CON;
			} else {
				enterGameTypeItem(0, false);
			}
			break;
		case Defines.MODE_GAME_OVER:
			if (showCounter == 0) {
				X.game.cTreeInOne.initName(1);
				X.game.cTreeInOne.mode = Defines.MODE_3IN1_NAME;
				X.game.mode = 0;
			}
			break;
		case Defines.MODE_RESET:
			// In the restart dialog, the lower button resets the board and the upper one returns
			// to play unchanged.
			if (!bMenuUp) {
				resetClassic();
			} else {
				mode = Defines.MODE_HRA;
			}
			break;
		case Defines.MODE_CON:
			// In the continue dialog, the lower button keeps the current board and the upper one
			// starts from the classic layout.
			if (!bMenuUp) {
				enterGameTypeItem(0, true);
			} else {
				enterGameTypeItem(0, false);
			}
			break;
		}
	}

	// key codes 7..16 are the number keys 0..9, game actions 19..23 are up, down, left, right and fire;
	// key state bits: 2 up, 4 left, 0x20 right, 0x40 down, 0x100 fire, 0x200 left soft, 0x400 right soft
	void keyPressed_Game(int keyCode) {
		MainCanvas.updateKeys(keyCode);
		if (keyCode == 16) {
			MainCanvas.keyStates |= Defines.DOWN_PRESSED | Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
		} else if (keyCode == 10) {
			MainCanvas.keyStates |= Defines.UP_PRESSED | Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
		} else if (keyCode == 14) {
			MainCanvas.keyStates |= Defines.DOWN_PRESSED | Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
		} else if (keyCode == 8) {
			MainCanvas.keyStates |= Defines.UP_PRESSED | Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
		} else if (keyCode == 15 || MainCanvas.gameKey == 20) {
			MainCanvas.keyStates |= Defines.DOWN_PRESSED;
			switch (mode) {
			case Defines.MODE_HRA: //draw_game
				if (SELECTOR_Y < MAX_R - 1) {
					SELECTOR_Y++;
				}
				break;
			case Defines.MODE_MAIN_MENU:
			case Defines.MODE_RESET:
			case Defines.MODE_CON:
				bMenuUp = false;
				break;
			case Defines.MODE_INSTRUCTIONS: //instructions
				moveTableAcc = -4;
				break;
			}
		} else if (keyCode == 9 || MainCanvas.gameKey == 19) {
			MainCanvas.keyStates |= Defines.UP_PRESSED;
			switch (mode) {
			case Defines.MODE_HRA: //draw_game
				if (SELECTOR_Y > 0) {
					SELECTOR_Y--;
				}
				break;
			case Defines.MODE_MAIN_MENU:
			case Defines.MODE_RESET:
			case Defines.MODE_CON:
				bMenuUp = true;
				break;
			case Defines.MODE_INSTRUCTIONS: //instructions
				moveTableAcc = 4;
				break;
			}
		} else if (keyCode == 11 || MainCanvas.gameKey == 21) {
			MainCanvas.keyStates |= Defines.LEFT_PRESSED;
			MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
			switch (mode) {
			case Defines.MODE_HRA: //draw_game
				if (SELECTOR_X > 0) {
					SELECTOR_X--;
				}
				break;
			}
		} else if (keyCode == 13 || MainCanvas.gameKey == 22) {
			MainCanvas.keyStates |= Defines.RIGHT_PRESSED;
			MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
			switch (mode) {
			case Defines.MODE_HRA: //draw_game
				if (SELECTOR_X < MAX_R - 1) {
					SELECTOR_X++;
				}
				break;
			}
		} else if (keyCode == 12 || MainCanvas.gameKey == 23) {
			MainCanvas.keyStates |= Defines.FIRE_PRESSED;
			keyNum5();
		} else if (keyCode == MainCanvas.iLeftKey) {
			MainCanvas.keyStates |= 0x200;
			switch (mode) {
			case Defines.MODE_HRA: //draw_game
				bMenuUp = true;
				mode = Defines.MODE_MAIN_MENU;
				break;
			case Defines.MODE_INSTRUCTIONS:
				X.game.cTreeInOne.initMenu();
				X.game.mode = 0;
				break;
			case Defines.MODE_QUIT:
				mode = Defines.MODE_MAIN_MENU;
				break;
			}
		} else if (keyCode == MainCanvas.iRightKey) {
			MainCanvas.keyStates |= 0x400;
			switch (mode) {
			case Defines.MODE_HRA:
				bMenuUp = true;
				mode = Defines.MODE_RESET;
				break;
			// In these modes the right soft key is handled by calling this method again with the
			// fire key code 12.
			case Defines.MODE_MAIN_MENU:
				keyPressed_Game(12);
				break;
			case Defines.MODE_INSTRUCTIONS:
				keyPressed_Game(12);
				break;
			}
		}
	}

	/**
	 * Resets gameKey, saves the previous key bits in lastKeyStates and then recomputes the game
	 * action. Soft keys are excluded from that lookup. It then clears the bits for the released
	 * key and sets keyDown to false. Any exception is only traced.
	 */
	protected void keyReleased(int keyCode) {
		try {
			MainCanvas.gameKey = 9999; //null
			MainCanvas.lastKeyStates = MainCanvas.keyStates;
			if (MainCanvas.iLeftKey != keyCode && MainCanvas.iRightKey != keyCode) {
				MainCanvas.gameKey = X.game.getGameAction(keyCode);
			}
			if (keyCode == 16) {
				MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.DOWN_PRESSED);
				MainCanvas.keyDown = false;
			} else if (keyCode == 10) {
				MainCanvas.keyStates &= ~(Defines.RIGHT_PRESSED | Defines.UP_PRESSED);
				MainCanvas.keyDown = false;
			} else if (keyCode == 14) {
				MainCanvas.keyStates &= ~(Defines.DOWN_PRESSED | Defines.LEFT_PRESSED);
				MainCanvas.keyDown = false;
			} else if (keyCode == 8) {
				MainCanvas.keyStates &= ~(Defines.UP_PRESSED | Defines.LEFT_PRESSED);
				MainCanvas.keyDown = false;
			} else if (keyCode == 15 || MainCanvas.gameKey == 20) {
				MainCanvas.keyStates &= ~Defines.DOWN_PRESSED;
				MainCanvas.keyDown = false;
			} else if (keyCode == 9 || MainCanvas.gameKey == 19) {
				MainCanvas.keyStates &= ~Defines.UP_PRESSED;
				MainCanvas.keyDown = false;
			} else if (keyCode == 11 || MainCanvas.gameKey == 21) {
				MainCanvas.keyStates &= ~Defines.LEFT_PRESSED;
				MainCanvas.keyDown = false;
			} else if (keyCode == 13 || MainCanvas.gameKey == 22) {
				MainCanvas.keyStates &= ~Defines.RIGHT_PRESSED;
				MainCanvas.keyDown = false;
			} else if (keyCode == 7) {
				MainCanvas.keyDown = false;
			} else if (keyCode == 12 || MainCanvas.gameKey == 23) {
				MainCanvas.keyStates &= ~Defines.FIRE_PRESSED;
				MainCanvas.keyDown = false;
			} else if (keyCode == 18) {
				MainCanvas.keyDown = false;
			} else if (keyCode == 17) {
				MainCanvas.keyDown = false;
			} else if (keyCode == MainCanvas.iLeftKey) {
				MainCanvas.keyDown = false;
			} else if (keyCode == MainCanvas.iRightKey) {
				MainCanvas.keyDown = false;
			} else {
				MainCanvas.keyDown = false;
			}
			MainCanvas.updateKeys(keyCode);
		} catch (Exception e) {
			MainCanvas.trace("keys released error: " + e);
		}
	}
}
