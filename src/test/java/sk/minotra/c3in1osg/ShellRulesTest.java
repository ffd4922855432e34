/*
 * Checks the pieces the menu shell relies on, one test each: SavesLoads.saveScore ranking into
 * ten-slot arrays, the save record in RecordStore "B" read back into fresh tables, Texts lookups
 * checked against the bitmap font's glyphs, and CFont's wrapping of text into a Vector of lines.
 * Three tests start from Phone.menu() to reach the live c3in1 with its font, text table and
 * SavesLoads. The ranking test builds its own SavesLoads and arrays.
 */
package sk.minotra.c3in1osg;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Rules the shell's jobs rest on: the score table and its save, the strings, text wrapping. */
public class ShellRulesTest {

    @Test
    public void scoreTableKeepsTheTenBestInOrder() {
        // saveScore here works on arrays the test passes in, so the test owns the table; slots
        // start as null names and zero scores.
        SavesLoads s = new SavesLoads();
        String[] names = new String[10];
        int[] scores = new int[10];
        s.saveScore(names, scores, "B", 50);
        s.saveScore(names, scores, "A", 80);
        s.saveScore(names, scores, "C", 60);
        // Zero and negative scores leave the arrays unchanged, so only three slots gain a name and
        // the fourth name stays null.
        s.saveScore(names, scores, "ZERO", 0);
        s.saveScore(names, scores, "NEG", -5);
        assertArrayEquals(new int[] {80, 60, 50, 0, 0, 0, 0, 0, 0, 0}, scores);
        assertEquals(Arrays.asList("A", "C", "B", null), Arrays.asList(names).subList(0, 4));
        // ties keep both entries
        s.saveScore(names, scores, "D", 60);
        // The test checks only the score order and that every name is present, not which of two
        // tied names comes first.
        s.saveScore(names, scores, "E", 80);
        assertArrayEquals(new int[] {80, 80, 60, 60, 50, 0, 0, 0, 0, 0}, scores);
        assertTrue(Arrays.asList(names).containsAll(Arrays.asList("A", "B", "C", "D", "E")));
        for (int i = 1; i <= 5; i++) {
            s.saveScore(names, scores, "F" + i, 10 * i);
        }
        assertArrayEquals(new int[] {80, 80, 60, 60, 50, 50, 40, 30, 20, 10}, scores);
        s.saveScore(names, scores, "LOW", 5); // an 11th, lower score is dropped
        assertArrayEquals(new int[] {80, 80, 60, 60, 50, 50, 40, 30, 20, 10}, scores);
        assertFalse(Arrays.asList(names).contains("LOW"));
        s.saveScore(names, scores, "MID", 45); // a better one pushes the lowest out
        assertArrayEquals(new int[] {80, 80, 60, 60, 50, 50, 45, 40, 30, 20}, scores);
        // 45 ranks below both 50s, so it lands at index 6 and F1, holding the lowest score of 10,
        // falls off the end.
        assertEquals("MID", names[6]);
        assertFalse(Arrays.asList(names).contains("F1"));
    }

    @Test
    public void saveRecordReadsBackEveryGamesTable() throws Exception {
        c3in1 c = Phone.menu().game.cTreeInOne;
        for (int i = 1; i <= 12; i++) {
            c.cSaveLoad.saveScore("R" + i, 10 * i, 0);
        }
        c.cSaveLoad.saveScore("M", 320, 1);
        c.cSaveLoad.saveScore("Z", 0, 1); // not stored, and the record stays whole
        c.cSaveLoad.saveScore("P1", 900, 2);
        c.cSaveLoad.saveScore("P2", 1200, 2);
        c.cSaveLoad.saveGame();
        c.cSaveLoad.saveGame(); // saving again replaces the record
        // Two saves in a row must still leave exactly one record in store B.
        RecordStore rs = RecordStore.openRecordStore("B", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
        // The current tables are kept by reference before new ones replace them, so the comparison
        // runs against the saved values and not against what loadGame writes.
        String[][] names = c.cSaveLoad.scoreName;
        int[][] scores = SavesLoads.Score;

        // Score is static, so it is reset by hand; a new SavesLoads alone would still see the old
        // values.
        SavesLoads.Score = new int[SavesLoads.GAME_COUNT][SavesLoads.SCORE_USERS];
        c.cSaveLoad = new SavesLoads();
        c.cSaveLoad.loadGame();
        for (int g = 0; g < 3; g++) {
            assertArrayEquals(scores[g], SavesLoads.Score[g]);
            for (int r = 0; r < 10; r++) {
                // A slot with score zero must read back with a null name, so empty slots
                // round-trip as empty.
                assertEquals(scores[g][r] == 0 ? null : names[g][r], c.cSaveLoad.scoreName[g][r]);
            }
        }
        // Of twelve scores for game 0 only the ten best stay, so R12 with 120 tops the table.
        assertEquals("R12", c.cSaveLoad.scoreName[0][0]);
        // No game was in progress, so the record carries none of the three unfinished-game flags.
        assertFalse(c.cSaveLoad.getSaveReversi() || c.cSaveLoad.getSaveMarble() || c.cSaveLoad.getSavePair());
    }

    @Test
    public void stringsComeFromTheTableAndTheFontCanDrawThem() {
        c3in1 c = Phone.menu().game.cTreeInOne;
        Texts t = c.myText;
        assertEquals("ENABLE SOUND?", t.getHashedString("ENABLE_SOUNDS"));
        assertEquals("INSTRUCTIONS", t.getHashedString("INSTRUCTION"));
        assertNull(t.getHashedString("NO_SUCH_KEY"));
        // A missing key gives null, and again on a second lookup.
        assertNull(t.getHashedString("NO_SUCH_KEY"));
        String[] shell = {"ENABLE_SOUNDS", "END", "GAME_E", "SCORE", "INSTRUCTION", "NAME", "CONTROL", "INSTR",
            "ABOUT_TXT", "INST_TXT", "CONTROL_PAIR", "INST_PAIR"};
        for (String key : shell) {
            String v = t.getHashedString(key);
            assertNotNull(key, v);
            for (char ch : v.toCharArray()) {
                // Each character must be a space, a newline, or a glyph of positive width that is
                // not a backslash, so every shell string can be drawn with the bitmap font.
                assertTrue(key + " has '" + ch + "'", ch == ' ' || ch == '\n' || ch != '\\' && c.bmpFont.GetCharWidth(ch) > 0);
            }
        }
    }

    @Test
    public void textWrapsAtNewlinesAndSpacesWithinTheWidth() {
        BmpFont f = Phone.menu().game.cTreeInOne.bmpFont;
        CFont cf = new CFont();
        cf.setFont(null, f);
        // The width is exactly that of the first two words, so they fit on one line and a third
        // word cannot join them.
        int w = f.GetTextWidth("AAAA BBBB");
        Vector v = cf.preprocessText("AAAA BBBB CC\nDD  EE\n\nWWWWWWWWWWWWWWWWWW FF", w);
        // The double space between DD and EE collapses to one, the blank line stays as an empty
        // string, a single word wider than w is kept whole on its own line, and the Vector ends
        // with two empty strings.
        assertEquals(Arrays.asList("AAAA BBBB", "CC", "DD EE", "", "WWWWWWWWWWWWWWWWWW", "FF", "", ""), v);
        assertTrue(f.GetTextWidth("WWWWWWWWWWWWWWWWWW") > w);
        v = cf.preprocessText("AAAA BBBB", w);
        assertEquals(Arrays.asList("AAAA BBBB", "", ""), v);
        // One pixel less than the width of both words splits them at the space.
        v = cf.preprocessText("AAAA BBBB", w - 1);
        assertEquals(Arrays.asList("AAAA", "BBBB", "", ""), v);
    }
}
