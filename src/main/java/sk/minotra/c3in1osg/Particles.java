/*
 * Keeps a fixed pool of up to 500 square particles in static parallel arrays shared by all
 * callers, where index i is one particle in every array. createParticle fills the slot under a
 * rotating cursor. updateParticles moves each active particle by integer velocity and acceleration
 * and counts down its life. paintParticles draws the active ones as filled squares.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Graphics;

public class Particles
{
    public static final int MAX_PARTICLES = 500;
    private static boolean particleActive[] = new boolean[MAX_PARTICLES];
    private static int partX[] = new int[MAX_PARTICLES];
    private static int partY[] = new int[MAX_PARTICLES];
    private static int partY2[] = new int[MAX_PARTICLES];
    private static int partVelX[] = new int[MAX_PARTICLES];
    private static int partVelY[] = new int[MAX_PARTICLES];
    private static int partAccX[] = new int[MAX_PARTICLES];
    private static int partAccY[] = new int[MAX_PARTICLES];
    private static int partCol[] = new int[MAX_PARTICLES];
    private static int partSize[] = new int[MAX_PARTICLES];
    private static int partLife[] = new int[MAX_PARTICLES];
    private static int partFrame[] = new int[MAX_PARTICLES];
    private static int partType[] = new int[MAX_PARTICLES];
    
    public static final int PARTICLE_TYPE_NORMAL_LIFE = 10;
    public static final int PARTICLE_TYPE_ALIEN_PIECES_LIFE = 350;
    
    /**
     * Six RGB colours set by initParticles; before that call all six are 0.
     */
    public static int[] color = new int[6];
    
    /**
     * Next slot createParticle writes to; it wraps from 499 back to 0.
     */
    private static int particleMainCounter = 0;
    private static int partSize2 = 0;
    
    final static void initParticles(){
    	particleActive = new boolean[MAX_PARTICLES];
    	particleMainCounter = 0;
    	color = new int[]{0xD22202, 0xFFDF00, 0x4AD202, 0x02B1D2, 0xD202B1, 0x4844F9 };
    }
    
    final static void createParticle(int X, int Y, int Y2, int VelX, int VelY, int AccX, int AccY, int Size, int Col, int life, int type){
        // If the slot under the cursor is still active, the new particle is dropped but the cursor
        // still advances. A busy pool therefore skips requests instead of searching for a free
        // slot.
        if (!particleActive[particleMainCounter]){
            particleActive[particleMainCounter] = true;
            partX[particleMainCounter] = X; 
            partY[particleMainCounter] = Y;
            partY2[particleMainCounter] = Y2;
            partVelX[particleMainCounter] = VelX;
            partVelY[particleMainCounter] = VelY;
            partAccX[particleMainCounter] = AccX;
            partAccY[particleMainCounter] = AccY;
            partSize[particleMainCounter] = Size;
            partCol[particleMainCounter] = Col;
            partFrame[particleMainCounter] = 0;
            partLife[particleMainCounter] = life;
            partType[particleMainCounter] = type;
        }

        particleMainCounter++;
        if (particleMainCounter >= MAX_PARTICLES){
            particleMainCounter = 0;
        }
    }
    
    final static void updateParticles(){
        //Update basic info about particles
        for (int i=0; i<MAX_PARTICLES; ++i){
            if (particleActive[i]){
                // A particle with life 10 is moved on ten updates and switched off on the
                // eleventh.
                if (partLife[i] <= 0)
                    particleActive[i] = false;
                else{
                    --partLife[i];
                    //Change position using velocity
                    partX[i] += partVelX[i];
                    partY[i] += partVelY[i];
                    //Apply acceleration
                    partVelX[i] += partAccX[i];
                    // Acceleration is applied after the move: X 0, velocity 2 and acceleration 1
                    // give X 2, then 5.
                    partVelY[i] += partAccY[i];
                }
            }
        }        
    }
    
    /**
     * Unlike initParticles, this keeps the cursor and the colour palette.
     */
    final static void resetParticles(){
        for (int i=0; i<MAX_PARTICLES; ++i)
            particleActive[i] = false;
    }

    final static void paintParticles(Graphics g){
        for (int i=0; i<MAX_PARTICLES; ++i){
            if (particleActive[i]){
                // Centres the square on the point. Size 5 gives a half of 2 and covers X-2 to X+2;
                // size 4 covers X-2 to X+1.
                partSize2 = partSize[i]>>1;
                g.setColor(partCol[i]);
                g.fillRect(partX[i]-partSize2, partY[i]-partSize2, partSize[i], partSize[i]);
            }
        }
    }
}
