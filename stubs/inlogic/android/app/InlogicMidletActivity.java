package inlogic.android.app;

/**
 * Stand-in for the maker's Android activity, which can't be had: MicroEmulator hosts the MIDlet
 * instead. Only the call X makes is here; it records the screen sizes the game supports.
 */
public class InlogicMidletActivity
{
    public static final java.util.Vector resolutions = new java.util.Vector();

    public static void addSupportedResolution(int width, int height)
    {
        resolutions.addElement(width + "x" + height);
    }
}
