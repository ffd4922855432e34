/*
 * Drives the whole menu shell through the Phone harness: start-up at five screen sizes, the sound
 * prompt and music button, the menu by keys and touch, the game carousel, scrolling instruction
 * and score pages, name entry after a finished Marble game, About and Quit. Tests act only through
 * keys, taps, drags and frames, then read c3in1's fields such as mode, positions, tableMove and
 * iSetGame. Spy is passed to paint in place of a real Graphics and records each glyph's clip so
 * checks can prove text rows lie inside it. Helpers such as settle, tap, fillScores and
 * finishMarble carry setup several tests share.
 */
package sk.minotra.c3in1osg;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu shell's jobs, driven from the start through keys, taps and frames. */
public class ShellTest {

    /** Records the clip and every glyph cell BmpFont blits (its clipRect calls); draws nothing. */
    static class Spy extends Graphics {
        /**
         * The clip starts effectively unbounded, 9999 each way, until setClip narrows it.
         */
        int cx, cy, cw = 9999, ch = 9999;
        final ArrayList<int[]> glyphs = new ArrayList<>(); // x, y, w, h, clipX, clipY, clipW, clipH

        public void setClip(int x, int y, int w, int h) { cx = x; cy = y; cw = w; ch = h; }
        /**
         * Records the requested rectangle with the clip as it was before, then intersects the two.
         * Example: clip 0,0,100,50 and rect 90,10,20,20 give x2=100 and y2=30, so the clip becomes
         * 90,10,10,20.
         */
        public void clipRect(int x, int y, int w, int h) {
            glyphs.add(new int[] {x, y, w, h, cx, cy, cw, ch});
            // The far edges come from the old clip before cx and cy change; computing them after
            // would mix old and new values.
            int x2 = Math.min(cx + cw, x + w), y2 = Math.min(cy + ch, y + h);
            cx = Math.max(cx, x);
            cy = Math.max(cy, y);
            cw = x2 - cx;
            ch = y2 - cy;
        }
        public int getClipX() { return cx; }
        public int getClipY() { return cy; }
        public int getClipWidth() { return cw; }
        public int getClipHeight() { return ch; }
        /**
         * Drawing calls are ignored; only the clip bookkeeping matters to the checks.
         */
        public void drawImage(Image i, int x, int y, int a) { }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { }
        public void setColor(int c) { }
        public void fillRect(int x, int y, int w, int h) { }

        /** Glyphs drawn at row y; fails unless there are some and each lies inside its clip. */
        void assertRowInsideClip(int y, String what) {
            int n = 0;
            for (int[] g : glyphs) {
                // Rows are matched by exact glyph top, so the caller must pass the y the font
                // draws that line at.
                if (g[1] == y) {
                    n++;
                    // Entries 4 to 7 hold the clip in force before this glyph's own clipRect, so
                    // the glyph's rectangle must lie within it on both axes.
                    assertTrue(what + " inside the clip", g[0] >= g[4] && g[0] + g[2] <= g[4] + g[6]
                        && g[1] >= g[5] && g[1] + g[3] <= g[5] + g[7]);
                }
            }
            assertTrue(what + " drawn", n > 0);
        }
    }

    /**
     * Screen sizes the start-up and tenth-score tests run at.
     */
    static final int[][] SIZES = {{240, 320}, {240, 400}, {360, 480}, {360, 640}, {480, 800}};

    static void settle(Phone p) {
        c3in1 c = p.game.cTreeInOne;
        // Runs frames while the carousel is still turning left or right, at most 100 so a stuck
        // turn cannot hang the test.
        for (int i = 0; i < 100 && (c.bLeft || c.bRight); i++) {
            p.frame();
        }
    }

    static Spy paint(Phone p) {
        Spy spy = new Spy();
        // A new Spy per call, so its glyph list holds exactly one frame's drawing.
        p.game.paint(spy);
        return spy;
    }

    static void center(Phone p, int x, int y, int w, int h) {
        p.tap(x + w / 2, y + h / 2);
    }

    static void tap(Phone p, int x, int y, Image img) {
        center(p, x, y, img.getWidth(), img.getHeight());
    }

    /**
     * Saves must leave a single record in store B, however often they ran.
     */
    static void assertRecordB() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("B", false);
        assertEquals("one save record", 1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    static void tapBack(Phone p) {
        c3in1 c = p.game.cTreeInOne;
        // Taps the centre of the back sprite at the position the layout gave it for this screen.
        center(p, c.ixBack, c.iyBack, c.sprBack.getWidth(), c.sprBack.getHeight());
    }

    @Test
    public void startShowsLogoThenSoundPromptThenMenuAtEverySize() {
        for (int[] s : SIZES) {
            Phone p = Phone.start(s[0], s[1]);
            c3in1 c = p.game.cTreeInOne;
            assertEquals("logo first", Defines.MODE_3IN1_LOGO, c.mode);
            // the frame thread may have run a few logo frames before Phone stopped it
            for (int i = 0; i <= c.LOGO && c.mode == Defines.MODE_3IN1_LOGO; i++) {
                p.frame();
            }
            assertEquals("sound prompt", Defines.MODE_3IN1_MUSIC, c.mode);
            // One frame sets the prompt text and its x position.
            p.frame();
            assertEquals("ENABLE SOUND?", c.Text);
            assertTrue("prompt on screen", c.ixText >= 0 && c.ixText + c.bmpFont.GetTextWidth(c.Text) <= s[0]);
            // RIGHT_SOFT declines sound; two frames let the menu lay out.
            p.key(Phone.RIGHT_SOFT).frames(2);
            assertEquals("menu", Defines.MODE_3IN1_MENU, c.mode);
            assertTrue("about on screen", c.xAbout + c.imgAbout.getWidth() <= s[0]);
            assertTrue("scores above the corner buttons", c.iyScore + c.imgScore.getHeight() <= c.iyQuit);
        }
    }

    static Player musicPlayer() throws Exception {
        // Reflection is needed because the field is private; element 0 is the player the music
        // uses, as the asserts below rely on.
        Field f = SoundManager.class.getDeclaredField("iPlayer"); // the channel's current player
        f.setAccessible(true);
        return ((Player[]) f.get(X.soundManager))[0];
    }

    @Test
    public void soundPromptAndMenuButtonSwitchTheMusic() throws Exception {
        // LEFT_SOFT at the prompt turns sound on, so music is already playing in the menu.
        Phone p = Phone.start().answer(Phone.LEFT_SOFT);
        assertTrue(p.game.music && X.soundManager.IsSoundOn());
        Player player = musicPlayer();
        assertEquals(Player.STARTED, player.getState());
        // In the menu LEFT_SOFT is the music switch: sound goes off, the channel is emptied and
        // the old player no longer runs.
        p.key(Phone.LEFT_SOFT);
        assertFalse(p.game.music || X.soundManager.IsSoundOn());
        assertNull("channel cleared", musicPlayer());
        assertNotEquals("stopped", Player.STARTED, player.getState());
        c3in1 c = p.game.cTreeInOne;
        // Tapping the music button turns sound back on with a started player.
        tap(p, c.ixMusic, c.iyMusic, c.imgMusicOn);
        assertTrue(p.game.music && X.soundManager.IsSoundOn());
        assertEquals(Player.STARTED, musicPlayer().getState());

        // Phone.menu() declines sound, so a fresh start is silent.
        p = Phone.menu();
        assertFalse(p.game.music || X.soundManager.IsSoundOn());
        assertNull(musicPlayer());
        assertEquals(Defines.MODE_3IN1_MENU, p.game.cTreeInOne.mode);
    }

    @Test
    public void menuItemsOpenByKeys() {
        Phone p = Phone.menu();
        c3in1 c = p.game.cTreeInOne;
        // Key paths from the top of the main column; RIGHT moves across to About.
        int[][] paths = {{}, {Phone.DOWN}, {Phone.DOWN, Phone.DOWN}, {Phone.RIGHT}};
        // Mode 1 is the game chooser.
        int[] modes = {1, Defines.MODE_3IN1_INFO, Defines.MODE_3IN1_SCORE, Defines.MODE_3IN1_ABOUT};
        for (int i = 0; i < paths.length; i++) {
            // Two UPs put the hand at the top whatever item the previous round left selected.
            p.key(Phone.UP).key(Phone.UP);
            for (int k : paths[i]) {
                p.key(k);
            }
            p.key(Phone.FIRE);
            assertEquals(modes[i], c.mode);
            p.key(Phone.LEFT_SOFT);
            assertEquals(Defines.MODE_3IN1_MENU, c.mode);
        }
        // RIGHT_SOFT in the menu opens the quit prompt.
        p.key(Phone.RIGHT_SOFT);
        assertEquals(Defines.MODE_3IN1_QUIT, c.mode);
    }

    @Test
    public void menuItemsOpenByTouch() {
        Phone p = Phone.start();
        c3in1 c = p.game.cTreeInOne;
        // LOGO+1 frames pass the logo, so the sound prompt is showing.
        p.frames(c.LOGO + 1);
        tap(p, c.ixMusic, c.iyMusic, c.imgMusicOn); // sound prompt answered by touch
        // The three column buttons share the menu column's x; About has its own position.
        int[] xs = {c.ixMenu, c.ixMenu, c.ixMenu, c.xAbout};
        int[] ys = {c.iyGame, c.iyInfo, c.iyScore, c.yAbout};
        int[] modes = {1, Defines.MODE_3IN1_INFO, Defines.MODE_3IN1_SCORE, Defines.MODE_3IN1_ABOUT};
        for (int i = 0; i < 4; i++) {
            assertEquals(Defines.MODE_3IN1_MENU, c.mode);
            // imgGame's size serves for all three column buttons.
            tap(p, xs[i], ys[i], i < 3 ? c.imgGame : c.imgAbout);
            assertEquals(modes[i], c.mode);
            tapBack(p);
        }
        tap(p, c.ixQuit, c.iyQuit, c.imgQuit);
        assertEquals(Defines.MODE_3IN1_QUIT, c.mode);
    }

    @Test
    public void tapInstructionsAfterAboutLeftByKeysOpensInstructions() {
        // Fix: fnMiddleKeyMenu puts the hand back on the main column before Select 1.
        Phone p = Phone.menu();
        c3in1 c = p.game.cTreeInOne;
        // About is opened by keys, which moves the hand to the right-hand column.
        p.key(Phone.RIGHT).key(Phone.FIRE);
        assertEquals(Defines.MODE_3IN1_ABOUT, c.mode);
        p.key(Phone.LEFT_SOFT);
        assertEquals("hand back on About", c.xSelec, c.xSelector);
        // A tap on Instructions must open Instructions although keys last selected About.
        tap(p, c.ixMenu, c.iyInfo, c.imgInfo);
        assertEquals(Defines.MODE_3IN1_INFO, c.mode);
    }

    @Test
    public void gameChooserTurnsByKeysArrowsAndDragAndEntersTheCentreGame() {
        Phone p = Phone.menu().key(Phone.FIRE);
        c3in1 c = p.game.cTreeInOne;
        assertEquals(1, c.mode);
        // Cloned so the sprite references can still be compared after the array rotates.
        Object[] splashes = c.sprMiniSplas.clone(); // reversi, solitaire, pairs
        // A point inside the table area, the origin for the drag steps.
        int x = Defines.WIDTH / 2, y = c.iyTable + c.sprTabs.getHeight();
        // Expected iSetGame after each step: keys RIGHT, LEFT, LEFT, RIGHT, then the right and
        // left arrows, then a drag left and a drag right. From 0, RIGHT gives 1, and LEFT from 0
        // wraps to 2.
        int[] expect = {1, 0, 2, 0, 1, 0, 1, 0};
        for (int step = 0; step < expect.length; step++) {
            if (step < 4) {
                p.key(step == 0 || step == 3 ? Phone.RIGHT : Phone.LEFT);
            } else if (step < 6) {
                tap(p, step == 4 ? c.ixArrowRight : c.ixArrowLeft, c.iyArrow, c.imgArrowLeft);
            } else { // drag to the left, then to the right
                // A drag to the left advances like RIGHT and a drag to the right goes back like
                // LEFT, as the expected values show.
                int d = step == 6 ? -10 : 10;
                p.game.pointerPressed(x, y);
                for (int i = 1; i <= 3; i++) {
                    p.game.pointerDragged(x + i * d, y);
                }
                p.game.pointerReleased(x + 3 * d, y);
                p.frame();
            }
            settle(p);
            assertEquals("step " + step, expect[step], c.iSetGame);
            // The centre slot of sprMiniSplas must hold the selected game's image, so the array
            // rotates together with iSetGame.
            assertSame("centre image, step " + step, splashes[expect[step]], c.sprMiniSplas[0]);
        }
        p.key(Phone.LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_MENU, c.mode);

        // fire enters Reversi and Marble, the yes button Pair
        for (int game = 0; game < 3; game++) {
            p = Phone.menu().key(Phone.FIRE);
            c = p.game.cTreeInOne;
            // Turning the carousel game times centres the wanted game.
            for (int i = 0; i < game; i++) {
                p.key(Phone.RIGHT);
                settle(p);
            }
            if (game < 2) {
                p.key(Phone.FIRE);
            } else {
                tap(p, c.ixYes, c.iyYes, c.imgYes);
            }
            // The top-level mode becomes game+2: 2 for Reversi, 3 for Marble, 4 for Pair.
            assertEquals(game + 2, p.game.mode);
            p.frames(2);
        }
    }

    @Test
    public void instructionsWrapScrollAndReachTheEnd() {
        Phone p = Phone.menu().key(Phone.DOWN).key(Phone.FIRE);
        c3in1 c = p.game.cTreeInOne;
        assertEquals(Defines.MODE_3IN1_INFO, c.mode);
        // The two text keys whose joined text forms each game's instruction page.
        String[][] keys = {{"CONTROL", "INSTR"}, {"ABOUT_TXT", "INST_TXT"}, {"CONTROL_PAIR", "INST_PAIR"}};
        // Distance between the tops of two lines.
        int pitch = c.bmpFont.getHeight() + c.cFont.iLineSpacing;
        for (int game = 0; game < 3; game++) {
            assertEquals(game, c.iSetGame);
            assertEquals(0, c.tableMove);
            Spy spy = paint(p);
            // The last glyph's recorded clip is the text area's clip; its width is the limit the
            // wrapped lines are checked against.
            int clipW = spy.glyphs.get(spy.glyphs.size() - 1)[6]; // clip paintInfo sets
            String text = c.myText.getHashedString(keys[game][0]) + " " + c.myText.getHashedString(keys[game][1]);
            StringBuilder words = new StringBuilder();
            int last = 0;
            for (int i = 0; i < c.vecInstructions.size(); i++) {
                String line = (String) c.vecInstructions.elementAt(i);
                // A line may be wider than the clip only if it is a single word that cannot be
                // split.
                assertTrue("fits: " + line, c.bmpFont.GetTextWidth(line) <= clipW || line.indexOf(' ') < 0);
                if (line.length() > 0) {
                    words.append(words.length() > 0 ? " " : "").append(line);
                    last = i;
                }
            }
            // Joining the non-empty lines with single spaces must rebuild the text with whitespace
            // runs collapsed, so wrapping lost or repeated no word.
            assertEquals("the game's text, every word", text.trim().replaceAll("\\s+", " "), words.toString());

            // one DOWN press keeps moving after release, then stops
            p.game.keyPressed(Phone.DOWN);
            p.frame();
            int pressed = c.tableMove;
            p.game.keyReleased(Phone.DOWN);
            p.frame();
            int released = c.tableMove;
            p.frames(3);
            // tableMove is negative when scrolled down; it keeps dropping one frame after release,
            // then holds.
            assertTrue(pressed < 0 && released < pressed && c.tableMove == released);
            // a drag moves the text with the finger
            int x = c.ixDownTab + 2 * c.sprTabs.getWidth(), y = c.iyDownTab + 3 * c.sprTabs.getHeight();
            p.game.pointerPressed(x, y);
            p.game.pointerDragged(x, y - 10);
            // Dragging up 10 pixels moves the text exactly 10 pixels, with no momentum added.
            assertEquals(released - 10, c.tableMove);
            p.game.pointerReleased(x, y - 10);
            p.frame();
            // hold DOWN to the end: the last line lies inside the clip
            p.game.keyPressed(Phone.DOWN);
            // instructionH - cFontH is the lowest tableMove; 300 frames bound the loop.
            for (int i = 0; i < 300 && c.tableMove > c.instructionH - c.cFontH; i++) {
                p.frame();
            }
            p.game.keyReleased(Phone.DOWN);
            p.frames(3);
            // Top of the text area, below iCountInfoH rows of tabs; line last is drawn at y0 +
            // last*pitch + tableMove.
            int y0 = c.iyInfoTab + c.sprTabs.getHeight() * c.iCountInfoH;
            paint(p).assertRowInsideClip(y0 + last * pitch + c.tableMove, "last line of game " + game);

            // The right arrow moves to the next game's text; after three the carousel is back at
            // 0.
            center(p, c.ixArrowRight, c.iyArrow, c.sprArrows.getWidth(), c.sprArrows.getHeight());
            settle(p);
        }
        assertEquals("carousel wrapped round", 0, c.iSetGame);
    }

    static void fillScores(c3in1 c) {
        // the tables are filled through SavesLoads; game g gets 11 scores g*1000+1..11
        for (int g = 0; g < 3; g++) {
            for (int i = 1; i <= 11; i++) {
                // Eleven entries per game, so the lowest is pushed out; game 1 gets 1001 to 1011.
                c.cSaveLoad.saveScore("P" + g + "N" + i, g * 1000 + i, g);
            }
        }
    }

    @Test
    public void scoresShowTenBestPerGameAndScrollWhenTheyOverflow() {
        Phone p = Phone.menu();
        c3in1 c = p.game.cTreeInOne;
        fillScores(c);
        p.key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(Defines.MODE_3IN1_SCORE, c.mode);
        int fh = c.bmpFont.getHeight();
        // Ten rows of font height exceed the visible tabs, so this table needs scrolling.
        assertTrue("overflows at 240x320", fh * 10 > c.sprTabs.getHeight() * c.iCountDownH);
        for (int game = 0; game < 3; game++) {
            assertEquals(game, c.iSetGame);
            for (int r = 0; r < 10; r++) {
                // The ten best run from 11 down to 2 over the base, so game 1 holds 1011 to 1002
                // and P1N1 is gone.
                assertEquals(game * 1000 + 11 - r, SavesLoads.Score[game][r]);
                assertEquals("P" + game + "N" + (11 - r), c.cSaveLoad.scoreName[game][r]);
            }
            Spy spy = paint(p);
            int rows = 0;
            for (int r = 0; r < 10; r++) {
                for (int[] g : spy.glyphs) {
                    // A row counts as painted if any glyph sits at its top; rows lie fh apart from
                    // yScore.
                    if (g[1] == c.yScore + r * fh) {
                        rows++;
                        break;
                    }
                }
            }
            assertEquals("ten rows painted", 10, rows);
            // DOWN scrolls with momentum, down to the limit
            p.key(Phone.DOWN);
            // One DOWN press already scrolls more than 4 pixels.
            int moved = c.tableMove;
            assertTrue(moved < -4);
            p.game.keyPressed(Phone.DOWN);
            p.frames(100);
            p.game.keyReleased(Phone.DOWN);
            p.frames(2);
            // Holding DOWN for 100 frames reaches the floor instructionH - cFontH exactly, and
            // tableMove stays clamped there.
            assertEquals(c.instructionH - c.cFontH, c.tableMove);
            assertTrue(c.tableMove < moved);
            // the small up arrow and a drag move it back
            center(p, c.xArrowUp, c.yArrow, c.sprArrows.getWidth(), c.sprArrows.getHeight());
            assertTrue(c.tableMove > c.instructionH - c.cFontH);
            int x = c.ixDownTab + 2 * c.sprTabs.getWidth(), y = c.iyDownTab + 2 * c.sprTabs.getHeight();
            int before = c.tableMove;
            p.game.pointerPressed(x, y);
            p.game.pointerDragged(x, y + 5);
            // Dragging down 5 pixels raises tableMove by exactly 5.
            assertEquals(before + 5, c.tableMove);
            p.game.pointerReleased(x, y + 5);
            p.frame();
            // RIGHT moves to the next game's table, checked at the top of the loop.
            p.key(Phone.RIGHT);
            settle(p);
        }
        p.key(Phone.LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_MENU, c.mode);
    }

    @Test
    public void tenthScoreIsFullyVisibleAtEverySize() {
        for (int[] s : SIZES) {
            Phone p = Phone.start(s[0], s[1]).answer(Phone.RIGHT_SOFT);
            c3in1 c = p.game.cTreeInOne;
            fillScores(c);
            // Opens Instructions and leaves it, then DOWN from Instructions reaches Scores.
            p.key(Phone.DOWN).key(Phone.FIRE).key(Phone.LEFT_SOFT).key(Phone.DOWN).key(Phone.FIRE);
            // Twenty DOWN presses with ten frames each scroll to the bottom at every size.
            for (int i = 0; i < 20; i++) {
                p.key(Phone.DOWN).frames(10);
            }
            // The tenth row, index 9, must lie wholly inside the clip.
            paint(p).assertRowInsideClip(c.yScore + c.tableMove + 9 * c.bmpFont.getHeight(),
                "10th row at " + s[0] + "x" + s[1]);
        }
    }

    /** Plays Marble to its end from a board with one jump left, then opens name entry. */
    static void finishMarble(Phone p) {
        c3in1 c = p.game.cTreeInOne;
        // Two UPs reach the chooser entry, FIRE opens it and RIGHT centres Marble.
        p.key(Phone.UP).key(Phone.UP).key(Phone.FIRE).key(Phone.RIGHT);
        settle(p);
        p.key(Phone.FIRE);
        assertEquals(Defines.MODE_MARBLE, p.game.mode);
        Marble m = p.game.cMarble;
        p.key(Phone.FIRE); // help -> classic game
        assertEquals(0, m.mode);
        // Board set up by fields: two balls in the middle row, one jump left.
        for (int[] row : Marble.plocha) {
            for (int i = 0; i < row.length; i++) {
                // Non-zero cells are set to 2, then two neighbouring cells in row 3 to 1, giving
                // the one-jump board named above.
                row[i] = row[i] == 0 ? 0 : 2;
            }
        }
        Marble.plocha[3][3] = 1;
        Marble.plocha[3][4] = 1;
        // The key sequence makes the last jump.
        p.key(Phone.FIRE).key(Phone.RIGHT).key(Phone.RIGHT).key(Phone.FIRE);
        // Frames run until Marble reaches mode 9 with showCounter spent, at most 100.
        for (int i = 0; i < 100 && (m.mode != 9 || m.showCounter > 0); i++) {
            p.frame();
        }
        // FIRE leaves the finished game and the shell opens name entry.
        p.key(Phone.FIRE);
        assertEquals(Defines.MODE_HRA, p.game.mode);
        assertEquals(Defines.MODE_3IN1_NAME, c.mode);
    }

    @Test
    public void nameEntryAfterAGameStoresTheScoreAndShowsThatGamesScores() throws Exception {
        Phone p = Phone.menu();
        c3in1 c = p.game.cTreeInOne;
        finishMarble(p);
        // Name entry's virtual keyboard starts on A; LEFT wraps round to Z.
        assertEquals("A", VKey.getString());
        p.key(Phone.LEFT);
        assertEquals("Z", VKey.getString());
        // RIGHT from Z wraps to A, so each RIGHT then FIRE adds the next letter: A, B, C.
        p.key(Phone.RIGHT).key(Phone.FIRE).key(Phone.RIGHT).key(Phone.FIRE).key(Phone.RIGHT).key(Phone.FIRE);
        assertEquals("ABC", c.MyName.toString());
        // RIGHT_SOFT deletes the last letter.
        p.key(Phone.RIGHT_SOFT);
        assertEquals("AB", c.MyName.toString());
        // The cursor stays on C after the delete, so FIRE adds C again; RIGHT, FIRE adds D and the
        // last RIGHT leaves E selected.
        p.key(Phone.FIRE).key(Phone.RIGHT).key(Phone.FIRE).key(Phone.RIGHT);
        assertEquals("ABCD", c.MyName.toString());
        assertEquals("E", VKey.getString());
        // LEFT_SOFT is pressed but not yet released: the name is stored with the selected E
        // appended and Scores opens.
        p.game.keyPressed(Phone.LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_SCORE, c.mode);
        // Read before the release turns the carousel; this is the image that must end up centred
        // for Marble.
        Object solitaire = c.sprMiniSplas[1];
        p.game.keyReleased(Phone.LEFT_SOFT);
        settle(p);
        assertEquals(1, c.iSetGame);
        assertSame("Marble's scores shown", solitaire, c.sprMiniSplas[0]);
        assertEquals("ABCDE", c.cSaveLoad.scoreName[1][0]);
        assertEquals(320, SavesLoads.Score[1][0]); // one ball left
        assertRecordB();

        // Fix: the remembered five-letter name keeps its last letter.
        p.key(Phone.LEFT_SOFT);
        finishMarble(p);
        // LEFT_SOFT accepts the remembered name, so a second ABCDE with the same score sits beside
        // the first.
        p.key(Phone.LEFT_SOFT);
        assertEquals("ABCDE", c.cSaveLoad.scoreName[1][0]);
        assertEquals("ABCDE", c.cSaveLoad.scoreName[1][1]);
    }

    @Test
    public void aboutOpensAndGoesBack() {
        Phone p = Phone.menu();
        c3in1 c = p.game.cTreeInOne;
        // Two frames lay out the About text.
        p.key(Phone.RIGHT).key(Phone.FIRE).frames(2);
        assertEquals(Defines.MODE_3IN1_ABOUT, c.mode);
        assertTrue("name and version on screen", c.ixText >= 0 && c.ixText2 >= 0
            && c.ixText + c.bmpFont.GetTextWidth(c.sGame) <= Defines.WIDTH);
        p.key(Phone.LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_MENU, c.mode);
        // The hand stays on About after going back, so FIRE reopens it.
        p.key(Phone.FIRE);
        assertEquals("back on About, fire opens it again", Defines.MODE_3IN1_ABOUT, c.mode);
        tapBack(p);
        assertEquals(Defines.MODE_3IN1_MENU, c.mode);
    }

    @Test
    public void quitPromptNoReturnsYesSavesAndExits() throws Exception {
        Phone p = Phone.start().answer(Phone.LEFT_SOFT);
        c3in1 c = p.game.cTreeInOne;
        // RIGHT_SOFT opens the quit prompt; LEFT_SOFT below answers no.
        p.key(Phone.RIGHT_SOFT);
        assertEquals(Defines.MODE_3IN1_QUIT, c.mode);
        assertEquals("QUIT THE GAME?", c.Text);
        p.key(Phone.LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_MENU, c.mode);
        c.cSaveLoad.saveScore("QUIT", 70, 2); // a score, to see it in the save
        // Quit is tapped, then yes is tapped at the quit button's position using imgYes's size.
        tap(p, c.ixQuit, c.iyQuit, c.imgQuit);
        tap(p, c.ixQuit, c.iyQuit, c.imgYes);
        // After yes the MIDlet is destroyed, sound is off and the save is a single record.
        assertNotSame("MIDlet destroyed", X.singleton, MIDletBridge.getCurrentMIDlet());
        assertFalse(X.soundManager.IsSoundOn());
        assertRecordB();

        // After a restart the saved score loads back into Pair's table, index 2.
        Phone q = p.restart().answer(Phone.RIGHT_SOFT);
        assertEquals("QUIT", q.game.cTreeInOne.cSaveLoad.scoreName[2][0]);
        assertEquals(70, SavesLoads.Score[2][0]);
    }
}
