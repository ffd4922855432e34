/*
 * Shared constants: screen size, mode identifiers for several game screens, movement directions
 * and key bitmasks. Mode values are not unique across names; for example, MODE_GAME and
 * MODE_MAIN_MENU are both 1. A stored mode alone therefore cannot tell such names apart, and a
 * switch can list each value only once.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Canvas;

public final class Defines {

    /**
     * Not final and start at -9999; they hold the screen size only after runtime code assigns
     * them, and Count's screen-relative overloads read them.
     */
    public static int WIDTH = -9999;
    public static int HEIGHT = -9999;
    
    public static final int RUN_LENGTH = 35;

    public static final int MODE_GAME = 1;
    public static final int MODE_MAIN_MENU = 1;         // Default menu
    public static final int MODE_END_GAME = 5;
    public static final int MODE_INL_LOGO = 5;
    public static final int MODE_HANDOUT = 5;           // Rozhadzovanie
    public static final int MODE_CONTINUE = 6;          // Menu pre Game (do hry)
    public static final int MODE_GAME_OPTIONS = 6;      // Vyber hry
    public static final int MODE_NEW_GAME = 8;
    public static final int MODE_GAME_OVER = 9;
    public static final int MODE_RESET = 12;
    public static final int MODE_QUIT = 13;
    public static final int MODE_CON = 14;

    /**
     * Another mode group reusing the same small numbers; MODE_PEXESO and MODE_HRA_MENU share 4,
     * MODE_MARBLE and MODE_INFO share 3.
     */
    public static final int MODE_HRA = 0;
    public static final int MODE_REVERSI = 2;
    public static final int MODE_MARBLE = 3;
    public static final int MODE_PEXESO = 4;
    public static final int MODE_HRA_MENU = 4;
    public static final int MODE_INSTRUCTIONS = 8;
    public static final int MODE_INFO = 3;
    public static final int MODE_HRA_LEFT_MENU = 7;

    public static final int MODE_GAME_CLASSIC = 0;

    /**
     * Directions run 0 to 7, with DIR_NONE at 8 just past them, so a valid direction can index an
     * eight-entry array.
     */
    public static final int DIR_DOWN = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_RIGHT = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_UPLEFT = 4;
    public static final int DIR_UPRIGHT = 5;
    public static final int DIR_DOWNLEFT = 6;
    public static final int DIR_DOWNRIGHT = 7;
    public static final int DIR_NONE = 8;
    
    // ////////  MODES FOR 3in1 SUITE  ///////

    public static final int MODE_3IN1_MENU = 0;
    /**
     * MODE_3IN1_ABOUT and MODE_USER_WIN share 11.
     */
    public static final int MODE_3IN1_SCORE = 5;
    public static final int MODE_3IN1_NAME = 6;
    public static final int MODE_3IN1_INFO = 7;
    public static final int MODE_3IN1_MUSIC = 8;
    public static final int MODE_3IN1_QUIT = 9;
    public static final int MODE_3IN1_LOGO = 10;
    public static final int MODE_3IN1_ABOUT = 11;
    public static final int MODE_USER_WIN = 11;


    // ////////  MODES FOR PAIR SUITE    ///////

    public static final int MODE_GAME_PAIR             = 0x00;
    /**
     * Pair-suite modes run 0 to 4.
     */
    public static final int MODE_MENU_RIGHT_PAIR       = 0x01;
    public static final int MODE_MENU_LEFT_PAIR        = 0x02;
    public static final int MODE_INSTRUCTIONS_PAIR      = 0x03;
    public static final int MODE_SCORE_PAIR             = 0x04;

    /*
     * Stlacene klavesy
     */
    public static final int UP_PRESSED = 0x0001 << Canvas.UP;
    /**
     * Each mask sets the bit numbered by a Canvas game-action constant, the layout
     * GameCanvas.getKeyStates uses, so several keys combine with | and are tested with &;
     * Canvas.UP is 1, so UP_PRESSED is 2.
     */
    public static final int DOWN_PRESSED = 0x0001 << Canvas.DOWN;
    public static final int LEFT_PRESSED = 0x0001 << Canvas.LEFT;
    public static final int RIGHT_PRESSED = 0x0001 << Canvas.RIGHT;
    public static final int FIRE_PRESSED = 0x0001 << Canvas.FIRE;
    public static final int GAME_A_PRESSED = 0x0001 << Canvas.GAME_A;
    public static final int GAME_B_PRESSED = 0x0001 << Canvas.GAME_B;
    public static final int GAME_D_PRESSED = 0x0001 << Canvas.GAME_D;
}
