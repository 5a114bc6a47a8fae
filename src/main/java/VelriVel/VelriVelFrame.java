package VelriVel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

class VelriVelFrame extends Frame {
  public VelriVelFrame(String title) {
    super(title);
  }

  /**
   * Centers window horizontally, a third down the screen.
   */
  public void show() {
    // Bounds must already be set, as pack() does in main. Example: a 1024x768 screen and a 640x340
    // window give x=192, y=142.
    Dimension d  = getToolkit().getScreenSize();
    Rectangle  r = getBounds();
    setLocation( (d.width - r.width) / 2,
                 (d.height - r.height) / 3);
    super.show();
  }

  /**
   * Centers window horizontally, a third down the screen.
   */
  public void setVisible(boolean show) {
    // Overridden as well as show(), so either call path centers the window. A window larger than
    // the screen gets negative coordinates.
    Dimension d  = getToolkit().getScreenSize();
    Rectangle  r = getBounds();

    setLocation( (d.width - r.width) / 2,
                 (d.height - r.height) / 3);

    super.setVisible(show);
  }
}
