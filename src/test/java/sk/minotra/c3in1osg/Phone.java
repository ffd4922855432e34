package sk.minotra.c3in1osg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless runner and steps its frames by hand: the frame
 * thread is stopped, and each step runs the current screen and paints it offscreen.
 */
class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int UP = 9, DOWN = 15, LEFT = 11, RIGHT = 13, FIRE = 12;

    final MainCanvas game;
    final Image screen;
    final Graphics g;

    private Phone(int width, int height, boolean restart) {
        X.game = null;
        // Static state a new process would have fresh; the tests share one JVM. A restart reloads
        // the scores from the RecordStore.
        SavesLoads.Score = new int[SavesLoads.GAME_COUNT][SavesLoads.SCORE_USERS];
        MainCanvas.keyStates = 0;
        c3in1.moveTableAcc = 0;
        c3in1.instructionReleased = true;
        if (restart) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        } else {
            Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "-d", "phone/device.xml",
                "--appclassloader", "system", "--rms", "memory", "sk.minotra.c3in1osg.X",
                "--propertiesjad", "stubs/phone/c3in1osg.jad"});
        }
        game = X.game;
        game.mainThread = null;
        screen = Image.createImage(width, height);
        g = screen.getGraphics();
    }

    static Phone start() {
        return new Phone(240, 320, false);
    }

    static Phone start(int width, int height) {
        return new Phone(width, height, false);
    }

    /** Starts the MIDlet and answers the sound prompt (off): the main menu. */
    static Phone menu() {
        return start().answer(RIGHT_SOFT);
    }

    /** Starts the MIDlet again in the same emulator, on the same RecordStores. */
    Phone restart() {
        return new Phone(Defines.WIDTH, Defines.HEIGHT, true);
    }

    /** Runs the logo out, then answers the sound prompt: LEFT_SOFT turns the sound on, RIGHT_SOFT off. */
    Phone answer(int key) {
        for (int i = 0; i < 200 && game.cTreeInOne.mode == Defines.MODE_3IN1_LOGO; i++) {
            frame();
        }
        return key(key);
    }

    /** Runs one frame of the current screen, then paints it. */
    Phone frame() {
        game.updateKeysForRun();
        switch (game.mode) {
            case 0: game.cTreeInOne.run(); break;
            case 2: game.cReversi.run(); break;
            case 3: game.cMarble.run(); break;
            case 4: game.cPair.run(); break;
        }
        game.paint(g);
        return this;
    }

    Phone frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
        return this;
    }

    Phone key(int code) {
        game.keyPressed(code);
        frame();
        game.keyReleased(code);
        return frame();
    }

    Phone tap(int x, int y) {
        game.pointerPressed(x, y);
        frame();
        game.pointerReleased(x, y);
        return frame();
    }

    /** In name entry: OK stores the score and shows that game's scores, which hold it. */
    void okStoresScore(int iGame, String name, int score) {
        key(LEFT_SOFT);
        assertEquals(Defines.MODE_3IN1_SCORE, game.cTreeInOne.mode);
        assertEquals(iGame, game.cTreeInOne.iSetGame);
        boolean found = false;
        for (int i = 0; i < SavesLoads.SCORE_USERS; i++) {
            found |= name.equals(game.cTreeInOne.cSaveLoad.scoreName[iGame][i]) && SavesLoads.Score[iGame][i] == score;
        }
        assertTrue(found);
    }
}
