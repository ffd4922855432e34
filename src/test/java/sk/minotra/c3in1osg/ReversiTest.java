package sk.minotra.c3in1osg;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class ReversiTest {

    static final int W = Reversi.WHITE_PLAYER, B = Reversi.BLACK_PLAYER;
    static final int[][] DIRS = {{-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0}, {1, 1}};

    // ---- navigation ----

    /** From the main menu (Play selected): chooser, fire on Reversi; returns in its instructions. */
    static Reversi enterReversi(Phone p) {
        p.key(Phone.FIRE);
        assertEquals(1, p.game.cTreeInOne.mode);
        p.key(Phone.FIRE);
        assertEquals(2, p.game.mode);
        Reversi r = p.game.cReversi;
        assertEquals(3, r.mode);
        r.WAIT_AFTER_CHOOSE = 1; // as MainCanvas.run sets after slow frames
        r.WAIT_PC_MOVE = 3;
        return r;
    }

    /** In the options: picks the difficulty (by keys) and the side, and starts. */
    static void options(Phone p, Reversi r, int dif, boolean black) {
        assertEquals(6, r.mode);
        int icon = dif == Reversi.DIF_EASY ? r.iyEasy : dif == Reversi.DIF_MEDIUM ? r.iyMedium : r.iyHard;
        for (int i = 0; i < 3 && r.iyPrintIcon != icon; i++) {
            p.key(Phone.DOWN);
        }
        p.key(black ? Phone.RIGHT : Phone.LEFT);
        p.key(Phone.FIRE);
        assertEquals(0, r.mode);
        assertEquals(dif, r.iPlayDif);
        assertEquals(black ? r.ixBlack : r.ixWhite, r.ixPrintPlayer);
    }

    /** From the main menu: into Reversi, past its instructions, options picked: a new game in play. */
    static Reversi newGame(Phone p, int dif, boolean black) {
        Reversi r = enterReversi(p);
        p.key(Phone.FIRE);
        options(p, r, dif, black);
        return r;
    }

    static void until(Phone p, BooleanSupplier cond, int max) {
        for (int i = 0; i < max && !cond.getAsBoolean(); i++) {
            p.frame();
        }
        assertTrue("condition not reached in " + max + " frames", cond.getAsBoolean());
    }

    static int human(Reversi r) {
        return r.ixPrintPlayer == r.ixBlack ? B : W;
    }

    /** The human may move: his turn, no move pending, nothing turning. */
    static boolean humanTurn(Reversi r) {
        return r.mode == 0 && r.iActualPlayer == human(r) && !r.bChangePlayer
                && count(r.iiPlayAreaValue, -1) == count(settled(r.iiPlayAreaValue), -1);
    }

    /** Taps the centre of a cell: the touch handler moves the cursor there and presses fire. */
    static void tapCell(Phone p, Reversi r, int row, int col) {
        p.tap(r.aiPlayAreaX[col] + r.imgGameSkin.getWidth() / 2, r.aiPlayAreaY[row] + r.imgGameSkin.getHeight() / 2);
    }

    // ---- boards ----

    /** Rows of '.', 'W', 'B'. */
    static int[][] board(String... rows) {
        int[][] b = new int[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                char c = rows[i].charAt(j);
                b[i][j] = c == 'W' ? W : c == 'B' ? B : 0;
            }
        }
        return b;
    }

    static void setBoard(Reversi r, String... rows) {
        int[][] b = board(rows);
        for (int i = 0; i < 8; i++) {
            System.arraycopy(b[i], 0, r.iiPlayAreaValue[i], 0, 8);
        }
    }

    /** Turning stones (colour + 10..50) as the colour they turn to: odd white, even black. */
    static int[][] settled(int[][] b) {
        int[][] s = new int[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                s[i][j] = b[i][j] == 0 ? 0 : b[i][j] % 2 == 1 ? W : B;
            }
        }
        return s;
    }

    /** Cells equal to v; v -1 counts the cells holding exactly 1 or 6. */
    static int count(int[][] b, int v) {
        int n = 0;
        for (int[] row : b) {
            for (int c : row) {
                n += (v == -1 ? (c == W || c == B) : c == v) ? 1 : 0;
            }
        }
        return n;
    }

    /** Reference rule: stones 'me' would turn by playing (r, c); 0 if illegal. */
    static int captures(int[][] b, int r, int c, int me) {
        if (b[r][c] != 0) {
            return 0;
        }
        int total = 0;
        for (int[] d : DIRS) {
            int n = 0, i = r + d[0], j = c + d[1];
            while (i >= 0 && i < 8 && j >= 0 && j < 8 && b[i][j] == W + B - me) {
                n++;
                i += d[0];
                j += d[1];
            }
            if (n > 0 && i >= 0 && i < 8 && j >= 0 && j < 8 && b[i][j] == me) {
                total += n;
            }
        }
        return total;
    }

    static List<int[]> legal(int[][] b, int me) {
        List<int[]> l = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (captures(b, i, j, me) > 0) {
                    l.add(new int[] {i, j});
                }
            }
        }
        return l;
    }

    static String cells(int[][] t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (t[i][j] > 0) {
                    sb.append(i).append(j).append('=').append(t[i][j]).append(' ');
                }
            }
        }
        return sb.toString().trim();
    }

    static int[][] copy(int[][] b) {
        int[][] c = new int[8][];
        for (int i = 0; i < 8; i++) {
            c[i] = b[i].clone();
        }
        return c;
    }

    /** Writes a position and the side to move, as if play had reached it (by play it would be long). */
    static void prepare(Reversi r, int toMove, String... rows) {
        setBoard(r, rows);
        r.mode = 0;
        r.bEndGame = false;
        r.bChangePlayer = false;
        r.bNoMoveWhite = false;
        r.bNoMoveBlack = false;
        r.iSetPCMove = 0;
        r.iSetWait = 0;
        r.iActualPlayer = toMove;
    }

    // ---- job 11 ----

    @Test
    public void job11PlayReversiAgainstComputer() {
        Phone p = Phone.menu();
        Reversi r = enterReversi(p);
        assertTrue(r.vecInstructions.size() > 3); // instructions first
        p.key(Phone.FIRE);
        options(p, r, Reversi.DIF_MEDIUM, false);
        p.frame();
        assertEquals("24=1 35=1 42=1 53=1", cells(r.iiPosibilities)); // legal cells shown
        int[][] start = copy(r.iiPlayAreaValue);
        p.key(Phone.FIRE); // cursor on (3,3): occupied
        p.key(Phone.UP).key(Phone.LEFT).key(Phone.FIRE); // (2,2): empty, takes nothing
        assertArrayEquals(start, r.iiPlayAreaValue);
        assertEquals(W, r.iActualPlayer);
        p.key(Phone.RIGHT).key(Phone.RIGHT).key(Phone.FIRE); // (2,4) turns (3,4)
        assertEquals(W, r.iiPlayAreaValue[2][4]);
        tapCell(p, r, 4, 2); // legal on the new board, but the turn is not over while (3,4) turns
        assertEquals(0, r.iiPlayAreaValue[4][2]);
        until(p, () -> r.iiPlayAreaValue[3][4] == W, 20);
        until(p, () -> humanTurn(r), 100); // the computer answers
        assertEquals(3, count(r.iiPlayAreaValue, W));
        assertEquals(3, count(r.iiPlayAreaValue, B));

        // new game dialog: NO keeps the board, YES starts over
        int[][] mid = copy(r.iiPlayAreaValue);
        p.key(Phone.RIGHT_SOFT);
        assertEquals(4, r.mode);
        p.key(Phone.FIRE);
        assertEquals(0, r.mode);
        assertArrayEquals(mid, r.iiPlayAreaValue);
        p.key(Phone.RIGHT_SOFT).key(Phone.DOWN).key(Phone.FIRE);
        assertArrayEquals(start, r.iiPlayAreaValue);
        // menu dialog: NO stays, YES goes to the main menu
        p.key(Phone.LEFT_SOFT);
        assertEquals(7, r.mode);
        p.key(Phone.FIRE);
        assertEquals(0, r.mode);
        p.key(Phone.LEFT_SOFT).key(Phone.DOWN).key(Phone.FIRE);
        assertEquals(0, p.game.mode);
        assertEquals(0, p.game.cTreeInOne.mode);

        // back in: the kept game is offered; NO leads to the options: HARD, black
        assertSame(r, enterReversi(p));
        p.key(Phone.FIRE);
        assertEquals(8, r.mode);
        p.key(Phone.UP).key(Phone.FIRE);
        options(p, r, Reversi.DIF_HARD, true);
        until(p, () -> humanTurn(r), 100); // white (the computer) opens
        assertEquals(4, count(r.iiPlayAreaValue, W));

        // Near-final boards written to reach the end quickly. Loss: black fills the last cell.
        setBoard(r, ".WWWWWWB", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW");
        tapCell(p, r, 0, 0);
        until(p, () -> r.mode == 5, 50);
        assertTrue(r.bMenuUp); // AGAIN preselected
        p.key(Phone.FIRE);
        assertEquals(0, r.mode);
        assertEquals(4, count(settled(r.iiPlayAreaValue), W) + count(settled(r.iiPlayAreaValue), B));
        until(p, () -> humanTurn(r), 100);

        // Win: 56 black discs on HARD score 56 x 3 x 10.
        setBoard(r, ".WBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "WWWWWWWW");
        tapCell(p, r, 0, 0);
        until(p, () -> r.mode == 11, 50);
        assertEquals(1680, r.iScore);
        p.key(Phone.FIRE); // name entry
        assertEquals(0, p.game.mode);
        assertEquals(6, p.game.cTreeInOne.mode);
        p.key(Phone.RIGHT).key(Phone.FIRE).key(Phone.LEFT_SOFT); // "B", then OK adds the picked "B"
        assertEquals(5, p.game.cTreeInOne.mode); // scores of Reversi
        assertEquals(0, p.game.cTreeInOne.iSetGame);
        assertEquals("BB", p.game.cTreeInOne.cSaveLoad.scoreName[0][0]);
        assertEquals(1680, SavesLoads.Score[0][0]);
        p.frames(3);
    }

    // ---- rules ----

    /** The table of move values for 'me' must hold, for every cell, the stones that move turns. */
    static void assertValues(Reversi r, int me) {
        int[][] b = settled(r.iiPlayAreaValue);
        r.getValidPole(me, W + B - me);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                assertEquals("cell " + i + j, captures(b, i, j, me), r.iiPosibilities[i][j]);
            }
        }
    }

    @Test
    public void legalMoveValuesAndFlipsInAllDirections() {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_MEDIUM, false);
        // (3,3) closes 1 stone in seven directions (2 downwards); the run to the right ends at the edge.
        String[] star = {"........", ".W.W.W..", "..BBB...", ".WB.BBBB", "..BBB...", ".W.B.W..", "...W....", "........"};
        for (String[] rows : new String[][] {{"........", "........", "........", "...WB...", "...BW...", "........",
                "........", "........"}, star}) {
            setBoard(r, rows);
            assertValues(r, B);
            assertValues(r, W);
        }
        assertEquals(8, r.iiPosibilities[3][3]);
        prepare(r, W, star);
        tapCell(p, r, 3, 3);
        assertArrayEquals(board("........", ".W.W.W..", "..WWW...", ".WWWBBBB", "..WWW...", ".W.W.W..", "...W....",
                "........"), settled(r.iiPlayAreaValue));
    }

    @Test
    public void passesAndEndOfGame() {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_MEDIUM, false);
        // After (2,6) black has no move: white plays again; after (7,2) neither can: the game ends.
        prepare(r, W, "B.......", "........", "....WB..", "........", "........", "........", "........", "WB......");
        tapCell(p, r, 2, 6);
        until(p, () -> humanTurn(r), 50);
        assertTrue(r.bNoMoveBlack);
        assertEquals(2, count(r.iiPlayAreaValue, B));
        tapCell(p, r, 7, 2);
        until(p, () -> r.mode != 0, 50);
        assertEquals(11, r.mode); // won: 6 white discs x MEDIUM x 10
        assertEquals(120, r.iScore);
        assertEquals(64, count(r.iiPlayAreaValue, W)); // the board is painted in the winner's colour

        // White has no answer to (0,3): black plays (0,5) at once; then neither can move: lost.
        prepare(r, B, "BWW.W...", "........", "........", "........", "........", "........", "........", ".......W");
        for (int i = 0; i < 100 && r.mode == 0; i++) {
            assertFalse(humanTurn(r));
            p.frame();
        }
        assertEquals(5, r.mode);
        assertEquals(64, count(r.iiPlayAreaValue, B));

        // Full board, 32 each: a draw offers AGAIN / MENU like a loss.
        prepare(r, W, ".BWWWWWW", "WWWWWWWW", "WWWWWWWW", "WWWWWWWW", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB");
        tapCell(p, r, 0, 0);
        until(p, () -> r.mode != 0, 50);
        assertEquals(5, r.mode);
        assertEquals(32, r.iWhite);
        assertEquals(32, r.iBlack);

        // The last black disc turned: won with 5 discs on a board not full.
        prepare(r, W, "WWWB....", "........", "........", "........", "........", "........", "........", "........");
        tapCell(p, r, 0, 4);
        until(p, () -> r.mode != 0, 50);
        assertEquals(11, r.mode);
        p.frames(5);
        assertEquals(100, r.iScore);
    }

    @Test
    public void newGameFromDialogLetsWhiteOpen() {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_EASY, true);
        until(p, () -> humanTurn(r), 100); // black's turn
        p.key(Phone.RIGHT_SOFT).key(Phone.DOWN).key(Phone.FIRE); // new game: YES
        until(p, () -> humanTurn(r), 100);
        assertEquals(4, count(r.iiPlayAreaValue, W)); // the computer (white) opened
    }

    @Test
    public void fontKeepsItsTablesWhenAnotherFontIsCollected() {
        Reversi r = enterReversi(Phone.menu());
        KFont live = new KFont();
        new KFont().finalize(); // what the collector runs on a font no longer used
        live.initFont(11, 17, 21, 24, 31);
        assertNotNull(live.setFontWidth(r.img_font));
    }

    // ---- the computer ----

    /** From the end dialog (lost or won) back to Reversi's options, by keys. */
    static Reversi toOptions(Phone p) {
        if (p.game.cReversi.mode == 11) {
            p.key(Phone.FIRE).key(Phone.LEFT_SOFT); // name entry, OK: scores
            p.key(Phone.LEFT_SOFT).key(Phone.UP).key(Phone.UP); // menu, Play
        } else {
            p.key(Phone.DOWN).key(Phone.FIRE); // MENU
        }
        Reversi r = enterReversi(p);
        p.key(Phone.FIRE);
        return r;
    }

    /**
     * Plays the game to its end, the human tapping a random legal cell. Every computer move must
     * be legal. Returns the number of computer moves.
     */
    static int playOut(Phone p, Reversi r, Random rnd) {
        int me = human(r), pc = W + B - me, moves = 0;
        for (int step = 0; r.mode == 0; step++) {
            assertTrue("the game does not end", step < 3000);
            int[][] s = settled(r.iiPlayAreaValue);
            if (humanTurn(r)) {
                List<int[]> l = legal(s, me);
                assertFalse("human to move without a legal move", l.isEmpty());
                int[] m = l.get(rnd.nextInt(l.size()));
                tapCell(p, r, m[0], m[1]);
                assertEquals(me, settled(r.iiPlayAreaValue)[m[0]][m[1]]);
                assertEquals(count(s, 0) - 1, count(settled(r.iiPlayAreaValue), 0));
                continue;
            }
            p.frame();
            int[][] a = settled(r.iiPlayAreaValue);
            if (r.mode != 0 || count(a, 0) == count(s, 0)) {
                continue; // no computer move, or the end painted the board
            }
            assertEquals(count(s, 0) - 1, count(a, 0));
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (s[i][j] == 0 && a[i][j] != 0) {
                        assertEquals(pc, a[i][j]);
                        assertTrue("illegal computer move " + i + j + " on " + cells(s), captures(s, i, j, pc) > 0);
                    }
                }
            }
            moves++;
        }
        return moves;
    }

    @Test
    public void computerPlaysLegalMovesOverWholeGames() {
        Phone p = Phone.menu();
        Reversi r = enterReversi(p);
        p.key(Phone.FIRE);
        Random rnd = new Random(1);
        for (int dif = Reversi.DIF_EASY; dif <= Reversi.DIF_HARD; dif++) {
            for (int g = 0; g < 3; g++) {
                options(p, r, dif, g == 1);
                assertTrue(playOut(p, r, rnd) > 20);
                assertTrue(r.mode == 5 || r.mode == 11);
                r = toOptions(p);
            }
        }
    }

    /** The cell the computer (black; the human is white, as set in the options) plays, through playGame. */
    static String computerMove(Reversi r, int dif, String... rows) {
        prepare(r, B, rows);
        r.iPlayDif = dif;
        int[][] s = settled(r.iiPlayAreaValue);
        r.playGame();
        int[][] a = settled(r.iiPlayAreaValue);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (s[i][j] == 0 && a[i][j] != 0) {
                    assertTrue("illegal computer move " + i + j, captures(s, i, j, B) > 0);
                    return "" + i + j;
                }
            }
        }
        fail("the computer did not move");
        return null;
    }

    @Test
    public void computerHandlesNineCaptureValuesAndForgetsThem() {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_MEDIUM, false);
        // Black can take 1 to 9 stones here: more values than the 8 entries of its list (iArea).
        String[] nine = {"W.BWBW.B", "B..WWBWB", "WWWBBWB.", "WWBWW.WW", ".WWWWBWW", ".WBWWBBB", ".WWWBWW.", "BBW.WW.."};
        String[] opening = {"........", "..B.....", "...B.W..", "..BWW...", "...WW...", "...W....", "........", "........"};
        String fresh = computerMove(new Reversi(), Reversi.DIF_MEDIUM, opening); // a computer that never played
        computerMove(r, Reversi.DIF_HARD, nine);
        computerMove(r, Reversi.DIF_MEDIUM, nine);
        // the values of the earlier board must not steer the next choice
        assertEquals(fresh, computerMove(r, Reversi.DIF_MEDIUM, opening));
        // HARD extends the top row from its own right corner over the opponent's disc
        assertEquals("75", computerMove(r, Reversi.DIF_HARD, "........", "........", "........", "...WB...",
                "...BW...", "........", "........", "......WB"));
    }
}
