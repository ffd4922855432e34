package sk.minotra.c3in1osg;

import static org.junit.Assert.*;
import static sk.minotra.c3in1osg.ReversiTest.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class SaveTest {

    /** Reads Reversi's part of the record in RecordStore "B": the score list, then the game. */
    static void assertSavedReversi(int player, int dif, int side, int[][] board) throws Exception {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("B", false);
        } catch (RecordStoreNotFoundException e) {
            fail("nothing saved in RecordStore B");
        }
        byte[] rec = rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId());
        rs.closeRecordStore();
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(rec));
        for (int n = d.readInt(); n > 0; n--) {
            d.readUTF();
            d.readInt();
        }
        assertTrue("an unfinished Reversi is kept", d.readBoolean());
        assertEquals(player, d.readInt());
        assertEquals(dif, d.readInt());
        assertEquals(side, d.readInt());
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                assertEquals("cell " + i + j, board[i][j], d.readInt());
            }
        }
    }

    /** After a restart: into Reversi, which asks CONTINUE; YES resumes. */
    static Phone continueAfterRestart(Phone p) {
        Phone q = p.restart().answer(Phone.RIGHT_SOFT);
        Reversi r = enterReversi(q);
        q.key(Phone.FIRE);
        assertEquals(8, r.mode); // SAVED GAME / CONTINUE IT?
        q.key(Phone.DOWN).key(Phone.FIRE); // YES
        assertEquals(0, r.mode);
        return q;
    }

    @Test
    public void job10PausedGameIsKeptAndContinuedAfterRestart() throws Exception {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_EASY, false);
        tapCell(p, r, 2, 4);
        until(p, () -> humanTurn(r), 100);
        int[][] board = copy(r.iiPlayAreaValue);
        X.startGame -= 5000; // more than 3 s since the start, without waiting
        X.singleton.pauseApp(); // what MicroEmulator calls when the window is minimised
        assertSavedReversi(W, Reversi.DIF_EASY, r.ixWhite, board);

        Reversi r2 = continueAfterRestart(p).game.cReversi;
        assertArrayEquals(board, r2.iiPlayAreaValue);
        assertEquals(W, r2.iActualPlayer);
        assertEquals(Reversi.DIF_EASY, r2.iPlayDif);
    }

    @Test
    public void reversiRecordReadBackAfterCarouselAndQuit() throws Exception {
        Phone p = Phone.menu();
        Reversi r = newGame(p, Reversi.DIF_HARD, true);
        until(p, () -> humanTurn(r), 100); // the computer (white) opened
        int[] m = legal(r.iiPlayAreaValue, B).get(0);
        tapCell(p, r, m[0], m[1]);
        until(p, () -> humanTurn(r), 100);
        int[][] board = copy(r.iiPlayAreaValue);
        int side = r.ixPrintPlayer;

        p.key(Phone.LEFT_SOFT).key(Phone.DOWN).key(Phone.FIRE); // to the menu
        p.key(Phone.FIRE).key(Phone.RIGHT); // chooser, carousel away from Reversi
        assertNull(p.game.cReversi); // released, its game kept in SavesLoads
        p.key(Phone.LEFT_SOFT).key(Phone.RIGHT_SOFT).key(Phone.RIGHT_SOFT); // menu, quit, YES
        assertSavedReversi(B, Reversi.DIF_HARD, side, board);

        Phone q = continueAfterRestart(p);
        Reversi r2 = q.game.cReversi;
        assertArrayEquals(board, r2.iiPlayAreaValue);
        assertEquals(B, r2.iActualPlayer);
        assertEquals(Reversi.DIF_HARD, r2.iPlayDif);
        assertEquals(r2.ixBlack, r2.ixPrintPlayer);
        // the game goes on: the human's move is taken and the computer answers
        m = legal(r2.iiPlayAreaValue, B).get(0);
        tapCell(q, r2, m[0], m[1]);
        assertEquals(B, r2.iiPlayAreaValue[m[0]][m[1]]);
        until(q, () -> humanTurn(r2) && count(r2.iiPlayAreaValue, 0) == count(board, 0) - 2, 100);
    }
}
