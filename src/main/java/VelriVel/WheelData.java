package VelriVel;

/**
 * Supplies the alphabet, the disk rows and how many letters are visible.
 */
public interface WheelData
{
  public char[] getCharSet();
  public char[][] getDiskSet();

  /** Title of the virtual device */
  public String getTitle();

  public int getNumVisibleLetters();
}
