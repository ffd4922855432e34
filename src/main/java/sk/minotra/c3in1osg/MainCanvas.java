/*
 * Full-screen canvas that drives the game. A thread started by startCanvas ticks the active game,
 * and paint, pointer and key events are forwarded to that same game. The int mode picks the
 * receiver: 0 is the c3in1 object made in the constructor, and the Defines mode constants pick
 * cReversi, cMarble or cPair, which must be assigned before mode points at them. Key state lives
 * in static fields shared by all callers. showNotify and hideNotify pair up to start the music and
 * to save the game around visibility changes.
 */
package sk.minotra.c3in1osg;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

class MainCanvas extends Canvas implements Runnable{

    public static boolean showNotify = false;
    public static boolean hideNotify = false;
    
    /**
     * Path prefix built in the constructor from the screen size; empty until then.
     */
    public static String imgSrc = "";
    
    /**
     * Size used instead of the real screen whenever bDebug is true.
     */
    public static int DEF_WIDTH  = 480;
    public static int DEF_HEIGHT = 800;
    
    public static final int INT_NULL = -9999;
    
    public static final int REVERSI = 0;
    public static final int MARBLE = 1;
    public static final int PEXESO = 2;
    
    
    static final Random randGenerator = new Random();
    
    /**
     * 9999 means no game action; keyPressed and invalidateKeys reset it to this value.
     */
    static int gameKey = 9999;
    static int keyStates = 0;
    static int lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    /**
     * Selects which object receives the paint, run, pointer and key calls. A value that no case
     * names makes all of them do nothing.
     */
    public int mode = 0;
    
    public Reversi cReversi;
    public c3in1 cTreeInOne;
    public Marble cMarble;
    public Pair cPair;
    
/*Vyuziva sa na znizenie pamate*/    
    static long startTimer;
    static long endTimer;
    /**
     * Call counter for cleanMemory.
     */
    public static int iClean;
    
    /*Zistovanie stlacenych klaves*/
    static boolean key_down;
	static boolean key_fn1;
	static boolean key_fn2;
	static boolean key_left;
	static boolean key_right;
	static boolean key_fire;
	static boolean key_num1;
	static boolean key_num2;
	static boolean key_num3;
	static boolean key_num4;
	static boolean key_num5;
	static boolean key_num6;
	static boolean key_num8;
	static boolean key_num7;
	static boolean key_num0;
	static boolean key_num9;
	static boolean key_up;
    
    /**
     * Codes handled as the left and right soft keys. keyPressed does not pass them to
     * getGameAction, and updateKeys maps them to key_fn1 and key_fn2.
     */
    final static public int iLeftKey = -6;
    final static public int iRightKey = -7;
    
    
    public boolean music = false;
    
    public boolean bBB = false;
    
    public boolean bDebug = false;
    
    public String keyText;
    

    public MainCanvas() {
   	 trace("MainCanvas - start");
   	 super.setFullScreenMode(true);
   	 canvas = this;
   	 System.gc();
   	 Defines.WIDTH = getWidth();
   	 Defines.HEIGHT =getHeight();
   	 if(bDebug){
   		 Defines.WIDTH = DEF_WIDTH;
   		 Defines.HEIGHT = DEF_HEIGHT;
   	 }
	 // With bDebug set this gives "/480x800"; otherwise it follows the device, for example
	 // "/360x640" on a 360 by 640 screen.
	 imgSrc = "/" + Defines.WIDTH + "x" + Defines.HEIGHT;
   	 cTreeInOne = new c3in1();
  
     trace("MainCanvas - end");
    }
    
    /**
     * The loop in run keeps going only while mainThread is the running thread. Assigning a new
     * thread here, or clearing the field, ends the old loop after its current pass.
     */
    public void startCanvas(){
 	   mainThread = new Thread(this);
        mainThread.start();    
    }
    
    /**
     * Runs System.gc on every (iTimer+1)th call. With iTimer 3, iClean climbs 0, 1, 2, 3 over
     * three calls, and the fourth call sees 3, collects and resets it. With iTimer 0 every call
     * collects; with a negative iTimer no call ever does.
     */
    public static void cleanMemory(int iTimer){

			if(iClean == iTimer){
				System.gc();
				iClean = 0;
			}else{
				iClean++;
			}
    	
    }
    
    static MainCanvas canvas;
  
    Thread mainThread;
    
    boolean playerDown;
    boolean playerLeft;
    boolean playerRight;
    boolean playerUp;
    
    
    public static void trace(String s) {
        System.out.println(s);
    }


    /**
     * Only the first call after a hide starts the sound, and only with music on. The two flags
     * make repeated calls of the same kind do nothing more.
     */
    protected void showNotify() {
        trace("showNotify() - MainCanvas");
        if (!showNotify && music) {
            
            X.soundManager.SetSoundOn(true);
            X.soundManager.SetVolume(0, 100);
            X.soundManager.Play(0, -1);
            
        }
        
        showNotify = true;
        hideNotify = false;
         
    }

    /**
     * On the first hide since the last show, this mutes the music and saves the game if more than
     * 3000 ms have passed since X.startGame.
     */
    protected void hideNotify() {
        trace("hideNotify() start");
    	if (!hideNotify){
            if (music) {
                X.soundManager.SetSoundOn(false);
            }

        	if (System.currentTimeMillis() - X.startGame > 3000){
        		X.game.cTreeInOne.cSaveLoad.saveGame();
        	}

    	}

        hideNotify = true;
        showNotify = false;
        
        
    }

    public void paint(Graphics g) {

  	  	// Screen size is read again on every paint so Defines follows size changes; debug mode
  	  	// forces the default size again.
  	  	Defines.WIDTH = getWidth();
 	   	Defines.HEIGHT =getHeight();
 	   	if(bDebug){
 		   	Defines.WIDTH = DEF_WIDTH;
 		   	Defines.HEIGHT = DEF_HEIGHT;
 	   	}
  	  	switch(mode){
  		  case 0:
  			  cTreeInOne.paint(g);
  			  break;
  		  case Defines.MODE_REVERSI:
  			  cReversi.paint(g);
  			  break;
  		  case Defines.MODE_MARBLE:
  			  cMarble.paint(g);
  			  break;
  		  case Defines.MODE_PEXESO:
  			  cPair.paint(g);
  			  break;
  	  }
    }
    
	/**
	 * Turns the keyStates bitmask into the four direction flags before each tick.
	 */
	public void updateKeysForRun()
	{
	    playerLeft = (keyStates & Defines.LEFT_PRESSED) != 0;
	    playerRight = (keyStates & Defines.RIGHT_PRESSED) != 0;
	    playerUp = (keyStates & Defines.UP_PRESSED) != 0;
	    playerDown = (keyStates & Defines.DOWN_PRESSED) != 0;
	}
    
	 /**
	  * Java's % keeps the sign of the dividend, so the result lies between -(max-1) and max-1; a
	  * max of 0 throws ArithmeticException.
	  */
	 static final int getRandomInt(int max) {
	        return randGenerator.nextInt() % max;
	    }
	 /**
	  * Example with max 6: nextInt -13 gives -13 % 6 = -1, returned as 1. Results lie in 0 to
	  * max-1.
	  */
	 static final int getRandomUInt(int max) {
	        return Math.abs(randGenerator.nextInt() % max);
	    }
	 
	 public void run() {

			    	  
	        while (mainThread == Thread.currentThread())
	        {
	            
	            long startRun = System.currentTimeMillis();
	            
	            // A tick runs only while this canvas is on screen and at least Defines.RUN_LENGTH
	            // ms have passed since the last tick finished; otherwise the loop goes round and
	            // checks again.
	            if ((Display.getDisplay(X.singleton).getCurrent() == this) && (startRun - lastRun >= Defines.RUN_LENGTH))
	            {
	                // A gap over 3000 ms replays a hide and a show, which saves the game and
	                // restarts the sound. Because lastRun starts at 0, the first tick also takes
	                // this path.
	                if( startRun - lastRun > 3000 ){
	                    hideNotify();
	                    showNotify();
	                }
	                // After a gap over 70 ms, the pair game's speed becomes a sixteenth of the
	                // screen height and its wait sixteen times that speed: a height of 800 gives
	                // 50 and 800.
	                if( startRun - lastRun > 70 && X.game.cPair != null){
	                    X.game.cPair.OBJECT_SPEED = Defines.HEIGHT/16;
	                    X.game.cPair.WAIT = X.game.cPair.OBJECT_SPEED << 4;
	                }
	                if( startRun - lastRun > 70 && X.game.cReversi != null){
	                    X.game.cReversi.WAIT_AFTER_CHOOSE = 1;
	                    X.game.cReversi.WAIT_PC_MOVE = 3;
	                }
	            	
	            	updateKeysForRun();
	            	switch(mode){
	                    case 0:
	                    	cTreeInOne.run();
	                        break;
	                    case Defines.MODE_REVERSI:
	                        cReversi.run();
	                        break;
	                    case Defines.MODE_MARBLE:
	    	       	        cMarble.run();
	    	       	        break;
	                    case Defines.MODE_PEXESO:
	                        cPair.run();
	                        break;
	                }
	            	repaint();
	                // lastRun is taken after repaint is requested, so RUN_LENGTH counts from the
	                // end of one tick's work; runLen holds how long that work took.
	                lastRun = System.currentTimeMillis();
	                runLen = lastRun - startRun;
	            }
	            
	        }
	  
	    }
    
	 public static long lastRun = 0;
	 static public long runLen;
   
    
	    protected void pointerReleased(int x, int y) {
	    	
		    switch(mode){
		      case 0:
			   	 cTreeInOne.pointerReleased(x,y);
			     break;
		      case Defines.MODE_REVERSI:
		 	     cReversi.pointerReleased(x,y);
		 	     break;
		      case Defines.MODE_MARBLE:
		 	     cMarble.pointerReleased(x,y);
		 	     break;
		      case Defines.MODE_PEXESO:
		 	     cPair.pointerReleased(x,y);
		 	     break;
		  }
	    }

	    protected void pointerDragged(int x, int y){

		    switch(mode){
		      case 0:
			   	 cTreeInOne.pointerDragged(x,y);
			     break;
		      case Defines.MODE_REVERSI:
		 	     cReversi.pointerDragged(x,y);
		 	     break;
		      case Defines.MODE_MARBLE:
		 	     cMarble.pointerDragged(x,y);
		 	     break;
		      case Defines.MODE_PEXESO:
		 	     cPair.pointerDragged(x,y);
		 	     break;
		  }
	    }

	    protected void pointerPressed(int x, int y){

		    switch(mode){
		      case 0:
			   	 cTreeInOne.pointerPressed(x,y);
			     break;
		      case Defines.MODE_REVERSI:
		 	     cReversi.pointerPressed(x,y);
		 	     break;
		      case Defines.MODE_MARBLE:
		 	     cMarble.pointerPressed(x,y);
		 	     break;
		      case Defines.MODE_PEXESO:
		 	     cPair.pointerPressed(x,y);
		 	     break;
		  }
		    
	    }
	    
	    /**
	     * Every flag needs keyDown. Some codes set two flags: 11 sets key_left and key_num4, 12
	     * sets key_fire and key_num5, 13 sets key_right and key_num6, and 15 sets key_down and
	     * key_num8. Left, right, fire and down are also set from gameKey.
	     */
	    static final void updateKeys(int keyCode)
	    {
	        key_fn1 = keyDown && iLeftKey == keyCode;
	        key_fn2 = keyDown && iRightKey == keyCode;
	        key_fire = keyDown && (keyCode == 12 || gameKey == 23);
	        key_left = keyDown && (keyCode == 11 || gameKey == 21);
	        key_right = keyDown && (keyCode == 13 || gameKey == 22);
	        key_down = keyDown && (keyCode == 15 || gameKey == 20);
	        key_num0 = keyDown && keyCode == 7;
	        key_num1 = keyDown && keyCode == 8;
	        key_num2 = keyDown && keyCode == 9;
	        key_num3 = keyDown && keyCode == 10;
	        key_num4 = keyDown && keyCode == 11;
	        key_num5 = keyDown && keyCode == 12;
	        key_num6 = keyDown && keyCode == 13;
	        key_num7 = keyDown && keyCode == 14;
	        key_num8 = keyDown && keyCode == 15;
	        key_num9 = keyDown && keyCode == 16;
	    }

	    protected void keyPressed(int keyCode){
        trace("key:" + keyCode);
        
        keyDown = true;
        actualKeyCode = keyCode;
        // Cleared first so that a soft key press leaves 9999 rather than the previous key's
        // action.
        gameKey = 9999;
        
        if(actualKeyCode != iLeftKey && actualKeyCode != iRightKey)
            gameKey = getGameAction(actualKeyCode);
        
        switch(mode){
            case 0:
                cTreeInOne.keyPressed_Game(keyCode);
                break;
            case Defines.MODE_REVERSI:
                cReversi.keyPressed_Game(keyCode);
                break;
            case Defines.MODE_MARBLE:
                cMarble.keyPressed_Game(keyCode);
                 break;
            case Defines.MODE_PEXESO:
                cPair.keyPressed_Game(keyCode);
                break;
        }
        
	    }
	    
	    /**
	     * 9999 matches none of the codes or actions tested in updateKeys, so every key flag
	     * becomes false whatever keyDown holds.
	     */
	    static final void invalidateKeys()
	    {
	        actualKeyCode = 9999;
	        gameKey = 9999;
	        updateKeys(9999);
	    }

	    void keyReleasedHandled()
	    {
	        invalidateKeys();
	        repaint();
	    }
	    
	    protected void keyReleased(int keyCode){

		    switch(mode){
		      case 0:
			   	 cTreeInOne.keyReleased(keyCode);
			     break;
		      case Defines.MODE_REVERSI:
		 	     cReversi.keyReleased(keyCode);
		 	     break;
		      case Defines.MODE_MARBLE:
		 	     cMarble.keyReleased(keyCode);
		 	     break;
		      case Defines.MODE_PEXESO:
		 	     cPair.keyReleased(keyCode);
		 	     break;
		  }
	    	
	    }

}
