package sk.minotra.c3in1osg;

import static org.junit.Assert.*;

import org.junit.Test;

public class PairTest {

    /** Main menu, Play, slide the chooser one step left to Pair, enter it (its instructions). */
    static Phone enterPair(Phone p) {
        assertEquals(0, p.game.cTreeInOne.mode);
        p.key(Phone.FIRE).key(Phone.LEFT);
        for (int i = 0; i < 50 && p.game.cTreeInOne.bRight; i++) {
            p.frame();
        }
        assertEquals(2, p.game.cTreeInOne.iSetGame);
        return p.key(Phone.FIRE);
    }

    /** Runs frames while Pair is dealing (mode 5). */
    static void dealt(Phone p) {
        for (int i = 0; i < 100 && p.game.cPair.mode == 5; i++) {
            p.frame();
        }
        assertEquals(0, p.game.cPair.mode);
    }

    /** Entered, instructions left, dealt: a new game in play. */
    static Phone newGame() {
        Phone p = enterPair(Phone.menu()).key(Phone.FIRE);
        dealt(p);
        return p;
    }

    static int face(Pair g, int cell) {
        return g.iiPlay[cell / 8][cell % 8];
    }

    /** The other cell with the face of cell a, or -1. */
    static int partner(Pair g, int a) {
        for (int c = 0; c < 64; c++) {
            if (c != a && face(g, c) == face(g, a)) {
                return c;
            }
        }
        return -1;
    }

    /** A cell whose face differs from that of cell a (and is on the board). */
    static int other(Pair g, int a) {
        for (int c = 0; c < 64; c++) {
            if (face(g, c) != Pair.NON_CARD && face(g, c) != face(g, a)) {
                return c;
            }
        }
        return -1;
    }

    /** Taps a card. */
    static void pick(Phone p, int cell) {
        Pair g = p.game.cPair;
        p.tap(g.aiPlayAreaX[cell % 8] + 5, g.aiPlayAreaY[cell / 8] + 5);
    }

    /** Runs frames until the turn reaches the given step (or the game leaves play). */
    static void until(Phone p, int step) {
        Pair g = p.game.cPair;
        for (int i = 0; i < 300 && g.mode == 0 && g.iStep != step; i++) {
            p.frame();
        }
    }

    /** One turn by taps: first card, let its animation end, second card, let the turn end. */
    static void turn(Phone p, int a, int b) {
        pick(p, a);
        until(p, 2);
        pick(p, b);
        until(p, 0);
    }

    @Test
    public void job13_instructionsDealTurnsMatchesCountDownAndName() {
        Phone p = enterPair(Phone.menu());
        Pair g = p.game.cPair;
        assertEquals(4, p.game.mode);
        assertEquals(3, g.mode);
        assertTrue(g.vecInstructions.size() > 3);
        p.key(Phone.FIRE);
        assertEquals(5, g.mode);
        dealt(p);
        int[] n = new int[32];
        for (int c = 0; c < 64; c++) {
            n[face(g, c)]++;
        }
        for (int f = 0; f < 32; f++) {
            assertEquals(2, n[f]);
        }

        // by keys: flip card 0 (under the cursor), then a different card next to it: a miss
        int b = face(g, 1) != face(g, 0) ? 1 : 8;
        p.key(Phone.FIRE);
        until(p, 2);
        p.key(b == 1 ? Phone.RIGHT : Phone.DOWN).key(Phone.FIRE);
        until(p, 0);
        assertEquals(1, g.iTurn);
        assertEquals(0, g.iScore);
        assertNotEquals(Pair.NON_CARD, face(g, 0));
        assertNotEquals(Pair.NON_CARD, face(g, b));

        // by taps: match every pair in a row (the bonus shows streaks past 21 too); the last pair
        // turns over by itself and the score screen shows
        for (int a = 0; a < 64 && g.mode == 0; a++) {
            if (face(g, a) != Pair.NON_CARD) {
                int c = partner(g, a);
                turn(p, a, c);
                assertEquals(Pair.NON_CARD, face(g, a));
                assertEquals(Pair.NON_CARD, face(g, c));
            }
        }
        assertEquals(4, g.mode);
        assertEquals(32, g.iTurn);
        assertEquals(10 * (31 * 32 / 2), g.iScore); // streaks 1..31
        p.key(Phone.FIRE); // starts the count-down
        for (int i = 0; i < 400 && g.iTurn > 0; i++) {
            p.frame();
        }
        p.frames(12);
        assertEquals(0, g.iTurn);
        assertEquals(4960 - 32, g.iScore);
        p.key(Phone.FIRE);
        assertEquals(0, p.game.mode);
        assertEquals(6, p.game.cTreeInOne.mode);
        p.okStoresScore(2, "A", 4928);
    }

    /**
     * Fix: tapping the restart button (right of the bottom bar) froze the program (an NPE in the
     * pointer handler after the new-game dialog had dropped the bar's images). Also the menu
     * dialog and the continue prompt keep the game.
     */
    @Test
    public void job13_restartTapOpensNewGameDialog_menuAndContinueKeepTheGame() {
        Phone p = newGame();
        Pair g = p.game.cPair;
        int a = 0;
        turn(p, a, partner(g, a));
        int[][] board = new int[8][];
        for (int r = 0; r < 8; r++) {
            board[r] = g.iiPlay[r].clone();
        }

        p.tap(Defines.WIDTH - 2, Defines.HEIGHT - 2);
        assertEquals(1, g.mode);
        p.key(Phone.FIRE); // NO (preselected): back to the game
        assertEquals(0, g.mode);
        assertArrayEquals(board, g.iiPlay);

        // menu dialog: YES leaves to the main menu
        p.key(Phone.LEFT_SOFT);
        assertEquals(2, g.mode);
        p.key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(0, p.game.mode);

        // entering again asks CONTINUE (YES preselected): same board, score and turns
        enterPair(p).key(Phone.FIRE);
        Pair g2 = p.game.cPair;
        assertNotSame(g, g2);
        assertEquals(6, g2.mode);
        p.key(Phone.FIRE);
        dealt(p);
        assertArrayEquals(board, g2.iiPlay);
        assertEquals(10, g2.iScore);
        assertEquals(1, g2.iTurn);

        // restart by taps: the button, then YES: a fresh deal
        p.tap(Defines.WIDTH - 2, Defines.HEIGHT - 2);
        assertEquals(1, g2.mode);
        p.tap(Defines.WIDTH / 2, g2.iyButton + g2.sprButtons.getHeight() * 3 + 2);
        dealt(p);
        assertEquals(0, g2.iScore);
        assertEquals(0, g2.iTurn);
        assertEquals(64, g2.checkPlayArea());
    }

    @Test
    public void matchingStreakAndTurns() {
        Phone p = newGame();
        Pair g = p.game.cPair;
        int[] m = {0, other(g, 0), 0}; // three cards of three faces
        while (face(g, m[2]) == face(g, m[0]) || face(g, m[2]) == face(g, m[1])) {
            m[2]++;
        }
        // removed cards and a second tap on the first card are ignored
        turn(p, m[0], partner(g, m[0]));
        pick(p, m[0]);
        assertEquals(0, g.iStep);
        pick(p, m[1]);
        until(p, 2);
        pick(p, m[1]);
        assertEquals(2, g.iStep);
        pick(p, partner(g, m[1]));
        until(p, 0);
        assertEquals(10 + 20, g.iScore); // streak 1, then 2
        int x = other(g, m[2]);
        turn(p, m[2], x); // a miss: both turned back, streak reset
        assertEquals(30, g.iScore);
        assertNotEquals(Pair.NON_CARD, face(g, m[2]));
        assertNotEquals(Pair.NON_CARD, face(g, x));
        assertEquals(Pair.NON_CARD, g.iRotate1);
        assertEquals(Pair.NON_CARD, g.iRotate2);
        turn(p, m[2], partner(g, m[2]));
        assertEquals(30 + 10, g.iScore);
        assertEquals(4, g.iTurn);
        assertEquals(64 - 6, g.checkPlayArea());

        // the deal reaches every cell: the last one is not always left with face 0
        boolean lastDealt = false;
        for (int i = 0; i < 5; i++) {
            g.gameHandOut();
            lastDealt |= face(g, 63) != 0;
        }
        assertTrue(lastDealt);
    }
}
