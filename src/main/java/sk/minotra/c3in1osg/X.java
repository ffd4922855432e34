/*
 * MIDlet entry point. The constructor registers the supported screen resolutions, publishes the
 * instance as singleton, loads the sound playlist and records the start time. The first startApp
 * creates the canvas and starts it; later calls after a pause only resume it.
 */
package sk.minotra.c3in1osg;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet
{
    

    /**
     * Used by Texts to read app properties and by quitApp to end the MIDlet.
     */
    static X singleton;
    static MainCanvas game = null;
    public static final int SND_MENU = 0;

    public static long startGame;

    public static SoundManager soundManager = null;
    /**
     * Parallel to GAME_SOUND_FLAGS: one flag per sound file.
     */
    private static final String[] GAME_SOUND_FILES = new String[]
    {
        "m.mid"
    };

    private static final byte[] GAME_SOUND_FLAGS = new byte[]
    {
        0
    };

    public X()
    {
        InlogicMidletActivity.addSupportedResolution(240, 320);
        InlogicMidletActivity.addSupportedResolution(240, 400);
        InlogicMidletActivity.addSupportedResolution(360, 480);
        InlogicMidletActivity.addSupportedResolution(360, 640);
        InlogicMidletActivity.addSupportedResolution(480, 800);
        singleton = this;
        soundManager = new SoundManager(GAME_SOUND_FILES.length);
        soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
        startGame = System.currentTimeMillis();
    }

    public void startApp()
    {
        // The first start creates the canvas; on a resume after pauseApp the existing one gets
        // showNotify.
        if(game == null)
        {
            game = new MainCanvas();
            Display.getDisplay(singleton).setCurrent(game);
            game.startCanvas();
        }
        else
        {
            game.showNotify();
        }
    }

    public void pauseApp()
    {
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional)
    {
    }

    static void quitApp()
    {
        // Runs the destroy hook first, then tells the platform the MIDlet has ended.
        singleton.destroyApp(true);
        singleton.notifyDestroyed();
    }
}
