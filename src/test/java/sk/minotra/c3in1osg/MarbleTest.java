package sk.minotra.c3in1osg;

import static org.junit.Assert.*;

import org.junit.Test;

public class MarbleTest {

    /** From the main menu: Play, slide the chooser one step right to Marble, enter it (its help). */
    static Phone enterMarble(Phone p) {
        assertEquals(0, p.game.cTreeInOne.mode);
        p.key(Phone.FIRE).key(Phone.RIGHT);
        for (int i = 0; i < 50 && p.game.cTreeInOne.bLeft; i++) {
            p.frame();
        }
        assertEquals(1, p.game.cTreeInOne.iSetGame);
        return p.key(Phone.FIRE);
    }

    /** The cross with every hole empty, then marbles at the given {row, col} pairs. */
    static void board(int... rc) {
        for (int r = 0; r < 7; r++) {
            for (int c = 0; c < 7; c++) {
                Marble.plocha[r][c] = (r < 2 || r > 4) && (c < 2 || c > 4) ? 0 : 2;
            }
        }
        for (int i = 0; i < rc.length; i += 2) {
            Marble.plocha[rc[i]][rc[i + 1]] = 1;
        }
    }

    static int marbles() {
        int n = 0;
        for (int[] row : Marble.plocha) {
            for (int v : row) {
                n += v == 1 ? 1 : 0;
            }
        }
        return n;
    }

    static int[][] copy(int[][] b) {
        int[][] c = new int[b.length][];
        for (int i = 0; i < b.length; i++) {
            c[i] = b[i].clone();
        }
        return c;
    }

    static int x(Marble m, int col) {
        return m.LEFT_OFFSET + m.polickoW * col + m.polickoW / 2;
    }

    static int y(Marble m, int row) {
        return m.TOP_OFFSET + m.polickoH * row + m.polickoH / 2;
    }

    /** Drag from one cell to another through the touch handlers. */
    static void drag(Phone p, int r1, int c1, int r2, int c2) {
        Marble m = p.game.cMarble;
        p.game.pointerPressed(x(m, c1), y(m, r1));
        p.frame();
        p.game.pointerDragged(x(m, c2), y(m, r2));
        p.game.pointerReleased(x(m, c2), y(m, r2));
        p.frames(8); // the jump animation is 7 frames
    }

    /** Selects (r1, c1), then aims at (r2, c2) with the game's own check(); true if a jump started. */
    static boolean jump(Marble m, int r1, int c1, int r2, int c2) {
        m.POM_X = m.POM_Y = -9999;
        m.SELECTOR_X = c1;
        m.SELECTOR_Y = r1;
        m.check();
        m.SELECTOR_X = c2;
        m.SELECTOR_Y = r2;
        m.check();
        return m.moveX != Marble.INT_NULL;
    }

    @Test
    public void job12_helpPlayByKeysAndTouchGameOverScoreAndName() {
        Phone p = enterMarble(Phone.menu());
        Marble m = p.game.cMarble;
        assertEquals(3, p.game.mode);
        assertEquals(8, m.mode);
        assertTrue(Marble.vecInstructions.size() > 3);
        // the background is centred and covers the screen, its top-left corner included
        p.g.setColor(0xff00ff);
        p.g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
        p.game.paint(p.g);
        int[] corner = new int[1], bg = new int[1];
        p.screen.getRGB(corner, 0, 1, 0, 0, 1, 1);
        m.bck.getRGB(bg, 0, 1, 0, 0, 1, 1);
        assertEquals(bg[0], corner[0]);
        p.key(Phone.FIRE);
        assertEquals(0, m.mode);
        assertEquals(32, marbles());
        assertEquals(2, Marble.plocha[3][3]);

        // keys: cursor starts in the centre; select (1,3), aim at the centre hole (3,3)
        p.key(Phone.UP).key(Phone.UP).key(Phone.FIRE).key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE).frames(8);
        assertEquals(1, Marble.plocha[3][3]);
        assertEquals(2, Marble.plocha[2][3]);
        assertEquals(2, Marble.plocha[1][3]);
        assertEquals(31, marbles());

        // touch: a bent drag (3,1) -> (2,3) is ignored, a straight one (2,1) -> (2,3) jumps over (2,2)
        drag(p, 3, 1, 2, 3);
        assertEquals(31, marbles());
        assertEquals(2, Marble.plocha[2][3]);
        drag(p, 2, 1, 2, 3);
        assertEquals(30, marbles());
        assertEquals(1, Marble.plocha[2][3]);
        assertEquals(2, Marble.plocha[2][2]);
        assertEquals(2, Marble.plocha[2][1]);

        // new-game dialog: NO (preselected) keeps the board, YES deals the start position again
        p.key(Phone.RIGHT_SOFT);
        assertEquals(12, m.mode);
        p.key(Phone.FIRE);
        assertEquals(0, m.mode);
        assertEquals(30, marbles());
        p.key(Phone.RIGHT_SOFT).key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(0, m.mode);
        assertEquals(32, marbles());

        // near the end (set by fields; by play it takes 30 moves): the last jump ends the game
        board(3, 2, 3, 3);
        p.key(Phone.LEFT).key(Phone.FIRE).key(Phone.RIGHT).key(Phone.RIGHT).key(Phone.FIRE).frames(8);
        assertEquals(9, m.mode);
        assertEquals(1, marbles());
        assertEquals(330 - 10, m.getBallCount());
        p.frames(12); // end animation, then the score and OK
        p.key(Phone.FIRE);
        assertEquals(0, p.game.mode);
        assertEquals(6, p.game.cTreeInOne.mode);
        p.okStoresScore(1, "A", 320);
    }

    /**
     * Fix: Marble opened only once per run (the image folder prefix was added again to a static
     * source in every constructor). Leaving by the in-game menu and the chooser makes the shell
     * build a new Marble, which must load its images and offer to continue the kept board.
     */
    @Test
    public void job12_reopenAfterLeavingLoadsAndContinuesTheBoard() {
        Phone p = enterMarble(Phone.menu());
        Marble m = p.game.cMarble;
        p.key(Phone.FIRE);
        p.key(Phone.UP).key(Phone.UP).key(Phone.FIRE).key(Phone.DOWN).key(Phone.DOWN).key(Phone.FIRE).frames(8);
        int[][] kept = copy(Marble.plocha);

        // menu dialog: NO (preselected) returns to play, YES to the main menu
        p.key(Phone.LEFT_SOFT);
        assertEquals(1, m.mode);
        p.key(Phone.FIRE);
        assertEquals(0, m.mode);
        p.key(Phone.LEFT_SOFT).key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(0, p.game.mode);
        assertEquals(0, p.game.cTreeInOne.mode);

        enterMarble(p); // the chooser saves and drops the old Marble; a new one is made
        Marble m2 = p.game.cMarble;
        assertNotSame(m, m2);
        assertNotNull(m2.bck);
        assertNotNull(m2.sprSelect);
        assertEquals(8, m2.mode);
        p.key(Phone.FIRE); // leaving the help asks CONTINUE, YES preselected
        assertEquals(14, m2.mode);
        p.key(Phone.FIRE);
        assertEquals(0, m2.mode);
        assertArrayEquals(kept, Marble.plocha);
        p.frames(2); // the board paints with the new images
    }

    @Test
    public void jumpRules() {
        Phone p = enterMarble(Phone.menu()).key(Phone.FIRE);
        Marble m = p.game.cMarble;

        // a hole or an off-board cell selects nothing
        board(3, 1, 3, 2);
        m.POM_X = -9999;
        m.SELECTOR_X = 3;
        m.SELECTOR_Y = 3;
        m.check();
        m.SELECTOR_X = 0;
        m.SELECTOR_Y = 0;
        m.check();
        assertEquals(-9999, m.POM_X);

        // refused: diagonal, over a hole, onto a marble, onto an off-board cell, three cells away
        board(2, 2, 3, 3);
        assertFalse(jump(m, 2, 2, 4, 4));
        board(3, 1);
        assertFalse(jump(m, 3, 1, 3, 3));
        board(3, 1, 3, 2, 3, 3);
        assertFalse(jump(m, 3, 1, 3, 3));
        assertEquals(3, m.POM_X); // aiming at a marble selects it instead
        board(1, 3, 1, 2);
        assertFalse(jump(m, 1, 3, 1, 1));
        board(3, 0, 3, 1, 3, 2);
        assertFalse(jump(m, 3, 0, 3, 3));
        assertEquals(3, marbles());

        // straight jumps (up, then left): the jumped marble goes at once, the jumper lands after
        // the animation; the game goes on while a jump is left and ends when none is
        board(4, 4, 3, 4, 2, 3);
        assertTrue(jump(m, 4, 4, 2, 4));
        assertEquals(2, Marble.plocha[3][4]);
        assertEquals(2, Marble.plocha[4][4]);
        assertEquals(2, Marble.plocha[2][4]);
        p.frames(8);
        assertEquals(1, Marble.plocha[2][4]);
        assertEquals(0, m.mode);
        assertTrue(jump(m, 2, 4, 2, 2));
        p.frames(8);
        assertEquals(1, Marble.plocha[2][2]);
        assertEquals(1, marbles());
        assertEquals(9, m.mode);

        // touch during a jump's animation: a second jump into the same hole is not started
        m.mode = 0;
        board(1, 3, 2, 3, 3, 1, 3, 2);
        m.POM_X = m.POM_Y = -9999;
        p.game.pointerPressed(x(m, 3), y(m, 1));
        p.game.pointerReleased(x(m, 3), y(m, 3));
        p.game.pointerPressed(x(m, 1), y(m, 3));
        p.game.pointerReleased(x(m, 3), y(m, 3));
        p.frames(8);
        assertEquals(3, marbles());
        assertEquals(1, Marble.plocha[3][1]);
    }

    @Test
    public void gameOverAndScore() {
        Phone p = enterMarble(Phone.menu()).key(Phone.FIRE);
        Marble m = p.game.cMarble;
        assertFalse(m.gameOver()); // start position
        assertEquals(10, m.getBallCount());
        board(2, 2, 3, 3); // only diagonal neighbours
        assertTrue(m.gameOver());
        board(3, 0, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5, 3, 6); // a full row, blocked at both edges
        assertTrue(m.gameOver());
        assertEquals(330 - 70, m.getBallCount());
        board(3, 6, 3, 5); // a jump from the edge inwards
        assertFalse(m.gameOver());
        board(0, 2, 1, 2); // a jump from the top edge downwards
        assertFalse(m.gameOver());
    }
}
