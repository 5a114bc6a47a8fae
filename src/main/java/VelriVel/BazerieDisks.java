/*
 * Supplies a WheelData made of twenty fixed disk alphabets over an alphabet that lacks W, together
 * with a device title and a visible-letter count of 11.
 */
package VelriVel;

// The list of disks for the Bazeries cipher device

public class BazerieDisks implements WheelData
{

  /**
   * One row per disk, twenty in all; getDiskSet hands out this static array itself, so a caller
   * that writes into a row changes it for every later user.
   */
  private static final char[][] BAZERIES_DISKS = {
    "ABCDEFGHIJKLMNOPQRSTUVXYZ".toCharArray(),
    "BCDFGHJKLMNPQRSTVXZAEIOUY".toCharArray(),
    "AEBCDFGHIOJKLMNPUYQRSTVXZ".toCharArray(),
    "ZYXVUTSRQPONMLKJIHGFEDCBA".toCharArray(),
    "YUZXVTSROIQPNMLKEAJHGFDBC".toCharArray(),
    "ZXVTSRQPNMLKJHGFDCBYUOIEA".toCharArray(),
    "ALONSEFTDPRIJUGVBCHKMQXYZ".toCharArray(),
    "BIENHURXLSPAVDTOYMCFGJKQZ".toCharArray(),
    "CHARYBDETSLFGIJKMNOQPUVXZ".toCharArray(),
    "DIEUPROTGLAFNCBHJKMQSVXYZ".toCharArray(),
    "EVITZLSCOURANDBFGHJKMPQXY".toCharArray(),
    "FROMEZLSAICUXBDGHJKNPQTVY".toCharArray(),
    "GLOIREMTDNSAUXBCFHJKPQVYZ".toCharArray(),
    "HONEURTPAIBCDFGJKLMQSVXYZ".toCharArray(),
    "INSTRUEZLAJBCDFGHKMOPQVXY".toCharArray(),
    "JAIMELOGNFRTHUBCDKPQSVXYZ".toCharArray(),
    "KYRIELSONABCDFGHJMPQTUVXZ".toCharArray(),
    "LHOMEPRSTDIUABCFGJKNQVXYZ".toCharArray(),
    "MONTEZACHVLBDFGIJKPQRSUXY".toCharArray(),
    "NOUSTELACFBDGHIJKMPQRVXYZ".toCharArray()
  };

  public char[] getCharSet()
  {
    // A new array is built on each call; W is absent, so this alphabet has 25 letters.
    return "ABCDEFGHIJKLMNOPQRSTUVXYZ".toCharArray();
  }

  public char[][] getDiskSet()
  {
    return BAZERIES_DISKS;
  }

  public String getTitle()
  {
    return "Virtual Bazeries Device";
  }

  public int getNumVisibleLetters()
  {
    return 11;
  }
}
