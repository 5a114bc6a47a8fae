package VelriVel;

/**
 * Receives requests to read the text shown on the wheels
 */
public interface WheelListener {
  /**
   * fKeystroke selects which wheel text is read, as Grab with Shift does.
   */
  public void readWheelData(boolean fKeystroke);
}
