/*
 * Holds character-code and glyph-width tables for bitmap fonts at several sizes, filled by
 * InitFnt. Each code table pairs index by index with a width table of equal length. KFontChar360
 * and KFontChar have 103 entries with their widths; KFontChar176 and KFontChar128 have 119. The
 * codes are not in ascending order, so a BmpFont built from them in normal mode sorts these public
 * arrays in place. That reordering is visible to every other reader.
 */
package sk.minotra.c3in1osg;

public class Fnt {

  /**
   * Code list for the 360 set; its 103 codes match KFontChar's, in the same order.
   */
  public       short[]         KFontChar360;
  public       byte[]          KFontCharWidth360;
  /**
   * The 176 and 128 sets share the same 119 codes, including several absent from the 103-code
   * lists.
   */
  public       short[]         KFontChar176;
  public       byte[]          KFontCharWidth176;
  public       short[]         KFontChar128;
  public       byte[]          KFontCharWidth128;
  public       short[]         KFontChar;                            //Zoznam vsetkych podporovanych znakov
  public       byte[]          KFontCharWidth ;                      //Zoznam ich sirok

  /**
   * 103 widths, matching KFontChar's length; the class has no separate code list for this size.
   */
  public       byte[]          KFontCharWidth480 ;
  
  /**
   * Leaves every table null; InitFnt must run before any field is read.
   */
  public Fnt () {
    
  }
    public void InitFnt()
    {
      // Every code in these tables is below 0x8000, so the short cast keeps them positive and
      // sorting by short matches sorting by code.
      KFontChar360 = new short[]{
      'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
      0x00C1,0x00C0,0x00C4,0x00C5,0x00C2,0x00C3,0x00C7,0x010C,0x010E,0x00C9,0x00C8,0x00CB,0x00CA,0x011A,0x00CD,0x00CC,
      0x00CF,0x00CE,0x013D,0x0147,0x00D1,0x00D3,0x00D2,0x00D6,0x00D4,0x00D5,0x00DA,0x00D9,0x00DC,0x00DB,0x016E,
      0x00DD,0x0154,0x0158,0x015A,0x0160,0x0164,0x017D,
      0x00DF,'$','#','&','@','\\',0x20AC,'(',')','%',0x00B0,'+','=',0x00F7,'~','^','.',',',':',';','`',0x201C,
      '!','?',0x00A1,0x00BF,'_','-',
      '0','1','2','3','4','5','6','7','8','9', ' ' };

      // One width per code, in the same order as KFontChar360.
      KFontCharWidth360 = new byte[] {
      12,13,13,13,13,13,13,13,7,13,
      13,13,15,15,13,13,14,13,13,12,
      13,13,15,13,13,13,13,13,13,13,
      13,13,13,13,12,13,13,12,13,13,
      8,8,9,9,13,15,14,13,13,13,
      13,13,12,13,13,13,13,13,13,13,
      13,13,13,13,13,11,13,12,13,11,
      13,7,8,13,8,12,14,11,10,11,
      5,5,5,5,5,9,6,13,7,13,
      10,11,11,9,12,11,12,11,11,11,
      11,11,4 };

      // Capitals, further non-ASCII codes, punctuation, digits and a final space, in an order that
      // is not by code.
      KFontChar176 = new short[]{
      0x0041,0x00C6,0x0042,0x0043,0x0044,0x00D0,0x0045,0x0046,0x0047,0x0048,
      0x0049,0x004A,0x004B,0x004C,0x004D,0x004E,0x004F,0x00D8,0x0050,0x0051,
      0x0052,0x0053,0x0054,0x0055,0x0056,0x0057,0x0058,0x0059,0x005A,0x00C1,
      0x00C0,0x00C4,0x00C5,0x00C2,0x00C3,0x00C7,0x010C,0x010E,0x00C9,0x00C8,
      0x00CB,0x00CA,0x00CD,0x00CC,0x00CF,0x00CE,0x013D,0x0147,0x00D1,0x00D3,
      0x00D2,0x00D6,0x00D4,0x00D5,0x00DA,0x00D9,0x00DC,0x00DB,0x016E,0x00DD,
      0x0154,0x0158,0x015A,0x0160,0x0164,0x017D,0x00DF,0x0024,0x00A3,0x00A5,
      0x0023,0x0026,0x002A,0x0040,0x005C,0x20AC,0x00AE,0x00A9,0x2122,0x005B,
      0x0028,0x007B,0x007D,0x0029,0x005D,0x007C,0x0025,0x00B0,0x003C,0x003E,
      0x002B,0x003D,0x00F7,0x007E,0x005E,0x002E,0x002C,0x003A,0x003B,0x0027,
      0x0060,0x201C,0x0021,0x003F,0x00A1,0x00BF,0x005F,0x002D,0x0030,0x0031,
      0x0032,0x0033,0x0034,0x0035,0x0036,0x0037,0x0038,0x0039,0x0020 };

// Entry k is the width of KFontChar176[k]; the values equal those of KFontCharWidth128.
KFontCharWidth176 = new byte[] {
      5,7,5,5,5,6,5,5,5,5,
      1,5,5,4,7,5,5,5,5,5,
      5,5,5,5,5,7,5,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,5,2,2,3,3,4,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,6,5,7,4,6,7,7,8,2,
      3,3,3,3,2,1,7,3,3,3,
      5,5,5,4,5,1,2,1,2,1,
      2,4,1,5,1,5,6,4,5,2,
      5,5,5,5,5,5,5,5,3 };

      // Same codes and order as KFontChar176.
      KFontChar128 = new short[]{
      0x0041,0x00C6,0x0042,0x0043,0x0044,0x00D0,0x0045,0x0046,0x0047,0x0048,
      0x0049,0x004A,0x004B,0x004C,0x004D,0x004E,0x004F,0x00D8,0x0050,0x0051,
      0x0052,0x0053,0x0054,0x0055,0x0056,0x0057,0x0058,0x0059,0x005A,0x00C1,
      0x00C0,0x00C4,0x00C5,0x00C2,0x00C3,0x00C7,0x010C,0x010E,0x00C9,0x00C8,
      0x00CB,0x00CA,0x00CD,0x00CC,0x00CF,0x00CE,0x013D,0x0147,0x00D1,0x00D3,
      0x00D2,0x00D6,0x00D4,0x00D5,0x00DA,0x00D9,0x00DC,0x00DB,0x016E,0x00DD,
      0x0154,0x0158,0x015A,0x0160,0x0164,0x017D,0x00DF,0x0024,0x00A3,0x00A5,
      0x0023,0x0026,0x002A,0x0040,0x005C,0x20AC,0x00AE,0x00A9,0x2122,0x005B,
      0x0028,0x007B,0x007D,0x0029,0x005D,0x007C,0x0025,0x00B0,0x003C,0x003E,
      0x002B,0x003D,0x00F7,0x007E,0x005E,0x002E,0x002C,0x003A,0x003B,0x0027,
      0x0060,0x201C,0x0021,0x003F,0x00A1,0x00BF,0x005F,0x002D,0x0030,0x0031,
      0x0032,0x0033,0x0034,0x0035,0x0036,0x0037,0x0038,0x0039,0x0020 };

// Same values as KFontCharWidth176.
KFontCharWidth128 = new byte[] {
      5,7,5,5,5,6,5,5,5,5,
      1,5,5,4,7,5,5,5,5,5,
      5,5,5,5,5,7,5,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,5,2,2,3,3,4,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,5,5,5,5,5,5,5,5,5,
      5,6,5,7,4,6,7,7,8,2,
      3,3,3,3,2,1,7,3,3,3,
      5,5,5,4,5,1,2,1,2,1,
      2,4,1,5,1,5,6,4,5,2,
      5,5,5,5,5,5,5,5,3 };

      // The ten digits come just before the final space, so in BmpFont's normal mode the digits
      // feed iMaxNumChrWidth and everything else, space included, feeds iMaxTxtChrWidth.
      KFontChar = new short[] {
      'A','B','C','D','E','F','G','H','I','J',
      'K','L','M','N','O','P','Q','R','S','T',
      'U','V','W','X','Y','Z',
      0x00C1,0x00C0,0x00C4,0x00C5,0x00C2,0x00C3,0x00C7,0x010C,0x010E,0x00C9,
      0x00C8,0x00CB,0x00CA,0x011A,0x00CD,0x00CC,0x00CF,0x00CE,0x013D,0x0147,
      0x00D1,0x00D3,0x00D2,0x00D6,0x00D4,0x00D5,0x00DA,0x00D9,0x00DC,0x00DB,
      0x016E,0x00DD,0x0154,0x0158,0x015A,0x0160,0x0164,0x017D,
      0x00DF,'$','#','&','@','\\',0x20AC,'(',')','%',
      0x00B0,'+','=',0x00F7,'~','^','.',',',':',';',    
      0x0060,0x201C,'!','?',0x00A1,0x00BF,'_','-',
      '0','1','2','3','4','5','6','7','8','9',' ' };

      // Entry k is the width of KFontChar[k].
      KFontCharWidth = new byte[] {
      9,10,9,9,10,9,9,10,5,9,
      9,10,11,11,9,9,9,9,9,10,
      9,9,11,9,9,9,10,9,9,9,
      9,9,10,9,9,10,9,9,9,9,
      6,5,6,6,9,10,10,9,9,9,
      10,10,9,9,9,9,9,9,9,9,
      9,9,10,9,9,8,9,9,9,9,
      9,6,5,9,6,8,10,8,7,8,
      4,4,4,4,4,7,5,9,5,9,
      7,8,8,6,9,8,8,8,9,8,
      8,8,4};

      // Same length and row layout as KFontCharWidth, with a larger value at every position.
      KFontCharWidth480 = new byte[] {
      16,17,16,16,17,17,16,17,8,17,
      16,17,19,19,16,17,17,17,16,17,
      16,16,20,16,17,16,17,16,16,17,
      16,16,17,16,16,17,16,16,16,16,
      10,10,11,10,17,18,18,17,17,16,
      17,17,16,16,17,16,16,16,16,17,
      16,16,17,16,16,13,17,16,16,15,
      16,9,9,16,10,15,17,14,13,13,
      6,6,6,7,6,11,8,16,8,16,
      12,14,14,10,16,14,15,14,15,14,
      14,14,10};
    }
}
