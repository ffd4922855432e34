/*
 * Holds a bitmap font's glyph order and five glyph width tables, and turns the table that matches
 * a font image's height into each glyph's left offset within that image. The constructor fills the
 * code and width tables. initFont then records the five image heights, zeroes the running offset
 * and allocates the offset array; only after that does setFontWidth give results. setFontWidth
 * picks the width table whose height equals the image height and sums its widths into
 * KFontCharXPos, which it returns; getFontWidth then returns the chosen widths. Index i means the
 * same glyph in every array.
 */
package sk.minotra.c3in1osg;

import javax.microedition.lcdui.Image;

public class KFont
{
	/**
	 * Character codes in glyph order, 103 entries. A code's position here is its index into every
	 * width table and into KFontCharXPos.
	 */
	private short[] KFontChars;
	
	/**
	 * One width per entry of KFontChars, 103 in each table. setFontWidth walks the chosen table's
	 * length while writing KFontCharXPos, which is sized from KFontChars, so every table must keep
	 * exactly that length.
	 */
	private byte[] KFontCharWidths128;
	private byte[] KFontCharWidths240;
	private byte[] KFontCharWidths320;
	private byte[] KFontCharWidths360;
	private byte[] KFontCharWidths480;
	
	/**
	 * Left offset of each glyph in the font image: the sum of the widths of all glyphs before it.
	 */
	private short[] KFontCharXPos; 
	
	/**
	 * Image heights given to initFont. setFontWidth compares the image height against them in the
	 * order 128, 240, 320, 360, 480.
	 */
	private int height128;
	private int height240;
	private int height320;
	private int height360;
	private int height480;
	
	private byte[] charWidths;
	/**
	 * Running total of widths. Only initFont sets it back to zero, so a second setFontWidth
	 * without a new initFont starts its offsets where the last one ended.
	 */
	private int controlLength;
	
	/**
	 * Set by initFont; until then setFontWidth returns null, because KFontCharXPos is not yet
	 * allocated.
	 */
	private boolean initialized = false;
	
	/**
	 * Runs from the constructor and builds this instance's own tables, so no other instance
	 * shares them.
	 */
	private void initFonts()
	{
		KFontChars = new short[]{
				(short) 'A', (short) 'B', (short) 'C', (short) 'D', (short) 'E', (short) 'F', (short) 'G', (short) 'H', (short) 'I',
				(short) 'J', (short) 'K', (short) 'L', (short) 'M', (short) 'N', (short) 'O', (short) 'P', (short) 'Q', (short) 'R',
				(short) 'S', (short) 'T', (short) 'U', (short) 'V', (short) 'W', (short) 'X', (short) 'Y', (short) 'Z',
				(short) 193, (short) 192, (short) 196, (short) 197, (short) 194, (short) 195, (short) 199, (short) 268, (short) 270,
				(short) 201, (short) 200, (short) 203, (short) 202, (short) 282, (short) 205, (short) 204, (short) 207, (short) 206,
				(short) 317, (short) 327, (short) 209, (short) 211, (short) 210, (short) 214, (short) 212, (short) 213, (short) 218,
				(short) 217, (short) 220, (short) 219, (short) 366, (short) 221, (short) 340, (short) 344, (short) 346, (short) 352,
				(short) 356, (short) 381, (short) 223, (short) 36, (short) 35, (short) 38, (short) 64, (short) 92, (short) 8364,
				(short) 40, (short) 41, (short) 37, (short) 176, (short) 43, (short) 61, (short) 247, (short) 126, (short) 94, (short) 46,
				(short) 44, (short) 58, (short) 59, (short) 96, (short) 8220, (short) 33, (short) 63, (short) 161, (short) 191,
				(short) 95, (short) 45, (short) 48, (short) 49, (short) 50, (short) 51, (short) 52, (short) 53, (short) 54,
				(short) 55, (short) 56, (short) 57, (short) 32
		};

		KFontCharWidths128 = new byte[]{
				/*ABC*/
				4,  4,  4,  4,  4,  4,  4,  4,
				1,  3,  4,  3,  7,  4,  4,  4,
				4,  4,  4,  3,  4,  4,  7,  4,
				4,  3,  4,  4,  4,  4,  4,  4,
				4,  4,  4,  4,  4,  4,  4,  4,
				2,  2,  3,  3,  4,  4,  4,  4,
				4,  4,  4,  4,  4,  4,  4,  4,
				4,  4,  4,  4,  4,  4,  3,  3,
				4,  4,  5,  5,  5,  5,  6,  2,
				2,  5,  3,  5,  4,  3,  4,  3,
				1,  2,  1,  2,  2,  3,  1,  4,
				1,  4,  4,  3,  4,  2,  4,  4,
				4,  4,  4,  3,  4,  4,  3
		};

		KFontCharWidths240 = new byte[]{		
				/*ABC*/
				10,  8,  8, 10,  8,  7,  9,  9,
				4,  6,  9,  8, 12,  9, 11,  8,
				11,  8,  8,  8,  9, 10, 13,  9,
				10,  8, 10, 10, 10, 10, 10,  9,
				9,  9, 10,  7,  8,  7,  8,  8,
				5,  5,  6,  6,  7,  9,  9, 10,
				10, 10, 10, 10,  9,  9,  9,  9,
				9, 10,  8,  8,  8,  8,  9,  9,
				8,  8,  8, 10, 11,  6,  8,  5,	
				4, 13,  6,  9,  9,  8,  9,  8, 
				4,  5,  4,  5,  5,  8,  4,  7,
				4,  6,  8,  5,  8,  6,  8,  7,
				9,  8,  8,  8,  8,  9,  8

		};

		KFontCharWidths320 = new byte[]{
				/*ABC*/
				12, 11, 11, 13,  9,  9, 12, 12,
				5,	8, 11,  9, 15, 11, 13, 10,
				13, 11, 10, 11, 12, 13, 17, 12,
				12, 11, 13, 12, 12, 12, 13, 13,
				12, 12, 12, 10,  9,  9, 10, 10,	
				6,	6,	8,  7,	9, 12, 11, 14,
				14, 14, 13, 13, 11, 11, 12, 11, 
				11, 12, 11, 11, 10, 10, 11, 11,
				11, 10, 10, 13, 13, 7,  11,  6,
				6, 16,  8, 11,11, 10, 11, 11,
				5,	6,	5,	6,	6,	9,	5,	8,
				5,	9, 10,  7, 10,  7, 10, 10,
				11, 10, 11, 10, 10, 10,  9
		};

		KFontCharWidths360 = new byte[]{
				/*ABC*/
				14, 12, 12, 14, 10, 10, 13, 13,
				5,	9, 13, 10, 16, 13, 15, 11,
				15, 12, 11, 12, 12, 14, 19, 13,
				13, 12, 14, 14, 13, 14, 14, 14,
				12, 13, 14, 10, 11, 10, 10, 11,
				6,	7,	8,  8, 10, 13, 13, 14,
				15, 15, 15, 15, 12, 13, 13, 13,
				12, 13, 12, 12, 11, 11, 12, 12,				
				11, 11, 12, 14, 15, 8,  13,  7,
				6, 18,  8, 12, 13, 12, 12, 12,
				5,  6,  5,  6,  6, 10,  5,  9,
				5,  9, 12,  7, 12,  8, 11, 11,
				12, 11, 12, 11, 12, 11, 10

		};

		KFontCharWidths480 = new byte[]{
				/*ABC*/
				18, 15, 15, 18, 13, 13, 17, 16,
				6,	11, 16, 13, 21, 16, 19, 14,
				19, 15, 14, 16, 17, 18, 24, 17,
				17, 16, 17, 18, 18, 17, 18, 18,
				15, 15, 18, 13, 13, 13, 13, 13,
				9,	9,	11,	10, 13,	17,	16, 19,
				19, 19, 18, 19, 16, 16, 16,	16, 
				16, 17, 15, 15, 14, 14, 15, 16,
				15, 14, 15, 18,	20,	10, 15,	8,
				8, 23,  9,	16,	15,	15,	15, 15,
				7,	8,	7,	8,	8,	12,	7,	11,
				7, 12, 15,	9,	15,	10,	14,	14,
				16, 13, 15, 14, 15, 15, 14

		};
	}

	public KFont()
	{
		initFonts();
	}
	
	/**
	 * Clears this instance's tables; any other KFont keeps its own.
	 */
	protected void finalize()
	{
		System.out.println("KFont finalize() - start");
		KFontChars = null;
		KFontCharWidths128 = null;
		KFontCharWidths240 = null;
		KFontCharWidths320 = null;
		KFontCharWidths360 = null;
		KFontCharWidths480 = null;
		KFontCharXPos = null;
		charWidths = null;
		
		System.gc();
		System.out.println("KFont finalize() - end");
	}
	
	/**
	 * Returns the array itself, so callers see and can change the same codes.
	 */
	public short[] getFontChars()
	{
		System.out.println("getFontChars()");
		return KFontChars;
	}
	
	/**
	 * Must run before setFontWidth. Each call also replaces any earlier offsets by allocating a
	 * fresh KFontCharXPos.
	 */
	public void initFont(int i128, int i240, int i320, int i360, int i480)
	{
		System.out.println("initFont(int i128, int i240, int i320, int i360, int i480)-start");
		height128 = i128;
		height240 = i240;
		height320 = i320;
		height360 = i360;
		height480 = i480;
		controlLength = 0;
		KFontCharXPos = new short[KFontChars.length];
		initialized = true;
		System.out.println("initFont()-end");
	}
	
	/**
	 * Null until setFontWidth has run. After that it is one of the five width tables, or a
	 * zero-filled array when no height matched.
	 */
	public byte[] getFontWidth()
	{
		return charWidths;
	}
	
	public short[] setFontWidth(Image img_font)
	{
		System.out.println("setFontWidth()-start");
		if(initialized)
		{
			// Zero-filled fallback. If the image height equals none of the five heights, this
			// array stays, and every glyph gets the same offset.
			charWidths = new byte[KFontChars.length];
			int fontHeight = img_font.getHeight();
			System.out.println("Font:"+fontHeight);
			// The first equal height wins, so if two of the five heights are equal, the earlier
			// table is used.
			if(fontHeight == height128)
			{
				System.out.println("Font:"+height240);
				// Shares this font's table rather than copying it, so changes made through
				// getFontWidth affect it.
				charWidths = KFontCharWidths128;
			}else if(fontHeight == height240)
			{
				System.out.println("Font:"+height240);
				charWidths = KFontCharWidths240;
			}else if(fontHeight == height320)
			{
				System.out.println("Font:"+height320);
				charWidths = KFontCharWidths320;				
			}else if(fontHeight == height360)
			{
				System.out.println("Font:"+height360);
				charWidths = KFontCharWidths360;				
			}else if(fontHeight == height480)
			{
				System.out.println("Font:"+height480);
				charWidths = KFontCharWidths480;				
			}
			
			// Worked example with the height240 table and controlLength at 0: widths 10, 8, 8 give
			// offsets 0, 10, 18 and leave 26 for the fourth glyph.
			for (int i = 0; i < charWidths.length; i++) {
				KFontCharXPos[i] = (short) controlLength;
				controlLength += charWidths[i];
			}
			System.out.println("setFontWidth()-start");
			// The same array object comes back on each call until initFont replaces it.
			return KFontCharXPos;
		}
		System.out.println("Font not initialized");
		return null;
	}
}
