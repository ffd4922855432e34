/*
 * Persists state in MIDP record stores, one record per named store. Saving deletes the old store,
 * serialises the sections into a byte array and adds it as a single record; loading opens the
 * store without creating it and reads its first enumerated record back through the same sections.
 * For the game store, reversi, marble and pair data are written and read in that fixed order.
 * canLoadGame reports whether the store exists and holds any record. The static rsobj_loadsave is
 * shared by all of these calls.
 */
package sk.minotra.c3in1osg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Trieda State obsahuje metody pre persistentne ulozenie dat.
 */
public class State {

    /**
     * saveGame and loadGame choose the section by comparing references, so callers pass these
     * constants themselves.
     */
    static final String RS_LOADSAVE = "B";
    static final String RS_SETTINGS = "A";
    static final String RS_TMPSAVE = "C";

    public static int INT_NULL = -9999;

    static RecordStore rsobj_settings = null;
    static RecordStore rsobj_loadsave = null;

    public StringBuffer sbMy;

    /**
     * The write order here must match the read order in loadGame(DataInputStream).
     */
    private void saveGame(DataOutputStream data) throws IOException {

        System.out.println("saveGame(data) - in");
        X.game.cTreeInOne.cSaveLoad.saveReversiFile(data);
        X.game.cTreeInOne.cSaveLoad.saveMarbleFile(data);
        X.game.cTreeInOne.cSaveLoad.savePairFile(data);

        System.out.println("saveGame(data) - out");
    }

    private void saveSettings(DataOutputStream data) throws IOException
    {
       System.out.println("saveGame(data) - in");


        System.out.println("saveGame(data) - out");

    }

    /**
     * Ulozenie rozohratej hry
     */
    public void saveGame(String rstoreName) {
        System.out.println("saveGame() - in");
        // Deleting first leaves the store with exactly one record, which loadGame reads as the
        // first enumerated one.
        deleteSavedGame(rstoreName);
        try {
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);

            // Any other store name gets an empty record.
            if (rstoreName == RS_LOADSAVE) {
                saveGame(data);
            } else if (rstoreName == RS_SETTINGS) {
                saveSettings(data);
            }
            rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);
            rsobj_loadsave.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.toString());
            // After a failure the store is removed, so no partial record stays behind and
            // canLoadGame returns false.
            deleteSavedGame(rstoreName);
        } finally {
            // After the close inside the try, a second close throws, and that exception is
            // ignored.
            if (rsobj_loadsave != null) {
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
        System.out.println("saveGame() - out");
    }

    /**
     * Metoda vymaze ulozeny record
     */
    public void deleteSavedGame(String rstoreName) {
        System.out.println("deleteSavedGame(boolean) - in");
        try {
            // A store that does not exist throws; the exception is printed and ignored.
            RecordStore.deleteRecordStore(rstoreName);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("deleteSavedGame(boolean) - out");
    }

    /**
     * Metoda pre odstranenie recordu ulozenej hry
     */
    public void deleteSavedGame() {
        System.out.println("deleteSavedGame(boolean) - in");
        try {
            RecordStore.deleteRecordStore(RS_LOADSAVE);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        System.out.println("deleteSavedGame(boolean) - out");
    }

    /**
     * Reads the sections in the order saveGame(DataOutputStream) wrote them.
     */
    private void loadGame(DataInputStream data) throws IOException {

        System.out.println("loadGame(data) - in");

        X.game.cTreeInOne.cSaveLoad.loadReversiFile(data);
        X.game.cTreeInOne.cSaveLoad.loadMarbleFile(data);
        X.game.cTreeInOne.cSaveLoad.loadPairFile(data);

        System.out.println("loadGame(data) - out");
    }

    private void loadSettings(DataInputStream data) throws IOException {

        System.out.println("loadGame(data) - in");



        System.out.println("loadGame(data) - out");
    }

    /**
     * Nacitanie rozohrathej hry z recordu
     */
    public void loadGame(String rstoreName) {
        System.out.println("loadGame() - in");

        try {
            // false means a missing store is not created; the exception is caught and nothing is
            // loaded.
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            RecordEnumeration renum = rsobj_loadsave.enumerateRecords(null, null, false);
            int i = renum.nextRecordId();
            byte byteArr[] = rsobj_loadsave.getRecord(i);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(byteArr));
            if (rstoreName == RS_LOADSAVE) {
                loadGame(data);
            } else if (rstoreName == RS_SETTINGS) {
                loadSettings(data);
            }

            rsobj_loadsave.closeRecordStore();
        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            if (rsobj_loadsave != null) {
                try {
                    rsobj_loadsave.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
        System.out.println("loadGame() - out");
    }

    /**
     * Metoda pre zistenie ci je mozne nacitat hru
     */
    public static boolean canLoadGame(String rstoreName) {
        boolean RetVal;

        System.out.println("canLoadGame() - in");

        try {
            rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
            if (rsobj_loadsave.enumerateRecords(null, null, false).numRecords() > 0) {
                RetVal = true;
            } else {
                RetVal = false;
            }
            rsobj_loadsave.closeRecordStore();

            // Clearing the field keeps the close below from running a second time on the success
            // path.
            rsobj_loadsave = null;
            System.gc();
        } catch (Exception e) {
            RetVal = false;
        }

        if (rsobj_loadsave != null) {
            try {
                rsobj_loadsave.closeRecordStore();
            } catch (Exception e) {
            }
        }

        rsobj_loadsave = null;
        System.gc();

        System.out.println("canLoadGame() - out ret:" + RetVal);

        return RetVal;
    }
}
