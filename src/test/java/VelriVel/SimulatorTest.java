/*
 * Tests that drive a Simulator cipher-disk device only through its own objects. The device is
 * built three ways: in a frame, by main with an argument, or as an applet under a stub. Key,
 * button and mouse events are handed straight to its listeners. Each test then checks the disk
 * count, the disk positions, the selected disk, the letter row or the text area. System.out is
 * swapped only while output() runs, and program() takes its device from the global frame list.
 */
package VelriVel;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import org.junit.Test;

/**
 * The program's jobs, through its own objects; runs under xvfb-run.
 */
public class SimulatorTest {

  /**
   * Builds a device in a new frame; true gives the 25-disk set and false the set that lacks W, as
   * the tests below rely on.
   */
  static Simulator device(boolean fM94Setup) {
    return new Simulator(new VelriVelFrame("test"), fM94Setup);
  }

  /**
   * Stores System.out so it can be put back afterwards.
   */
  static String output(Runnable job) {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The autoflushing stream sends each print into the buffer at once.
    System.setOut(new PrintStream(buf, true));
    try {
      job.run();
    }
    finally {
      // Restored in finally, so a job that throws does not leave later tests printing into the
      // buffer.
      System.setOut(out);
    }
    return buf.toString();
  }

  /** Runs main with one argument and returns the device in its frame */
  static Simulator program(String arg) {
    Simulator.main(new String[] {arg});
    // The frame that main just created is taken to be the last one in Frame.getFrames.
    Frame[] frames = Frame.getFrames();
    Frame frame = frames[frames.length - 1];
    // Disposed at once so no window stays open; its first component is still readable afterwards.
    frame.dispose();
    return (Simulator) frame.getComponent(0);
  }

  /** Starts the applet as its host would, with the wheelset parameter */
  static Simulator applet(final String wheelset) {
    Simulator sim = new Simulator();
    sim.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      // Only the wheelset parameter is answered, and with null when applet(null) is called, so
      // that call tests the missing-parameter case.
      public String getParameter(String name) {
        return "wheelset".equals(name) ? wheelset : null;
      }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    // init runs after setStub, so its getParameter calls reach this stub.
    sim.init();
    return sim;
  }

  static void press(Simulator sim, int keyCode, char keyChar, int modifiers) {
    // The event goes straight to the wheel component's listener, so no keyboard focus is needed.
    sim.m_Wheels.keyPressed(new KeyEvent(sim.m_Wheels, KeyEvent.KEY_PRESSED,
                                         0, modifiers, keyCode, keyChar));
  }

  /** A letter or digit key on the disks; its key code is the upper case char */
  static void type(Simulator sim, char c) {
    press(sim, Character.toUpperCase(c), c, 0);
  }

  static void click(Simulator sim, java.awt.Button button, int modifiers) {
    // The action command is the button label, and the modifiers are passed on so a Shift click can
    // be tested.
    sim.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED,
                                        button.getLabel(), modifiers));
  }

  static void mouse(Simulator sim, int id, int disk, int row) {
    WheelComponent w = sim.m_Wheels;
    // One pixel inside the disk's column, with each column WHEEL_WIDTH + 2 wide; disk 2 lands at
    // x_Offset + 2 * (WHEEL_WIDTH + 2) + 1.
    int x = w.x_Offset + disk * (WheelComponent.WHEEL_WIDTH + 2) + 1;
    // Vertical middle of the row, halfway between its offset and the next one, so row must stay
    // below the last index of m_PositionOffset.
    int y = w.y_Offset + (w.m_PositionOffset[row] + w.m_PositionOffset[row + 1]) / 2;
    MouseEvent e = new MouseEvent(w, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_PRESSED) {
      w.mousePressed(e);
    }
    else if (id == MouseEvent.MOUSE_DRAGGED) {
      w.mouseDragged(e);
    }
    else {
      w.mouseReleased(e);
    }
  }

  static String lastLine(Simulator sim) {
    // split drops trailing empty strings, so a final newline still gives the last written line.
    String[] lines = sim.m_TextArea.getText().split("\n");
    return lines[lines.length - 1];
  }

  static String row(Simulator sim) {
    return sim.m_Wheels.getText(false);
  }

  @Test
  public void programArgumentPicksTheDiskSet() {
    assertEquals(20, program("Bazeries").m_Wheels.m_NumberOfDisks);
    assertEquals(25, program("M94").m_Wheels.m_NumberOfDisks);
    final Simulator[] sim = new Simulator[1];
    // An unknown argument is printed as illegal, and the device falls back to 25 disks.
    String out = output(() -> sim[0] = program("Enigma"));
    assertTrue(out, out.contains("Illegal parameter: Enigma"));
    assertEquals(25, sim[0].m_Wheels.m_NumberOfDisks);
  }

  @Test
  public void appletParameterPicksTheDiskSet() {
    assertEquals(20, applet("Bazeries").m_Wheels.m_NumberOfDisks);
    assertEquals(25, applet(null).m_Wheels.m_NumberOfDisks);
    final Simulator[] sim = new Simulator[1];
    String out = output(() -> sim[0] = applet("Enigma"));
    assertTrue(out, out.contains("Illegal value for parameter wheelset: Enigma"));
    assertEquals(25, sim[0].m_Wheels.m_NumberOfDisks);
  }

  @Test
  public void keyOrdersTheDisks() {
    Simulator sim = device(true);
    // The disk order expected after keying with ZEBRA, printed across two tab-indented lines.
    String order = "\t21, 11, 6, 16, 1, 22, 12, 7, 17, 2, 23, 13, 8, \n"
                 + "\t18, 3, 24, 14, 9, 19, 4, 25, 15, 10, 20, 5";
    sim.m_Key.setText("zebra");
    click(sim, sim.m_UseKey, 0);
    assertTrue(sim.m_TextArea.getText().endsWith(
        "\nKey changed to 'ZEBRA', new disc order: \n" + order + "\n"));

    // Enter in the key field; a key with no letters keeps the order
    sim.m_Key.setText("1 2 3");
    sim.keyPressed(new KeyEvent(sim.m_Key, KeyEvent.KEY_PRESSED, 0, 0,
                                KeyEvent.VK_ENTER, '\n'));
    assertTrue(sim.m_TextArea.getText().endsWith(
        "\nKey changed to '1 2 3', new disc order: \n" + order + "\n"));
  }

  @Test
  public void lettersKeyTheDisks() {
    Simulator sim = device(false);
    type(sim, 'h');
    type(sim, 'i');
    assertEquals(2, sim.m_Wheels.m_SelectedWheel);
    String keyed = row(sim);
    assertTrue(keyed, keyed.startsWith("HI"));

    // not in the set: W on the Bazeries device, a digit
    sim.m_Wheels.selectWheel(2);
    type(sim, 'w');
    type(sim, '7');
    assertEquals(2, sim.m_Wheels.m_SelectedWheel);
    assertEquals(keyed, row(sim));
  }

  @Test
  public void everyLetterOnEveryDiskStandsAtTheMarker() {
    for (boolean fM94Setup : new boolean[] {true, false}) {
      Simulator sim = device(fM94Setup);
      for (int disk = 0; disk < sim.m_Wheels.m_NumberOfDisks; disk++) {
        for (char c : sim.m_Wheels.m_Characters) {
          // Reselected on every pass, because typing moves the selection to the next disk.
          sim.m_Wheels.selectWheel(disk);
          type(sim, c);
          assertEquals("disk " + (disk + 1), c, row(sim).charAt(disk));
        }
      }
    }
  }

  @Test
  public void enterEnciphersWithOneRandomTurn() {
    Simulator sim = device(true);
    // Enter turns every disk by the same random step from 1 to 25, and the appended line is the
    // new row with spaces.
    press(sim, KeyEvent.VK_ENTER, '\n', 0);
    int[] pos = sim.m_Wheels.m_CipherDiskPosition;
    assertTrue(pos[0] >= 1 && pos[0] <= 25);
    for (int p : pos) {
      assertEquals(pos[0], p);
    }
    assertEquals(row(sim), lastLine(sim).replace(" ", ""));
  }

  @Test
  public void buttonsKeysAndMouseTurnTheDisks() {
    Simulator sim = device(true);
    WheelComponent w = sim.m_Wheels;
    int[] all = new int[25];
    // Up turns all disks to 1; Down and then Ctrl+Up must bring them back to 1, so Ctrl+Up acts on
    // every disk.
    click(sim, sim.m_UpButton, 0);
    java.util.Arrays.fill(all, 1);
    assertArrayEquals(all, w.m_CipherDiskPosition);
    click(sim, sim.m_DownButton, 0);
    press(sim, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_MASK);
    assertArrayEquals(all, w.m_CipherDiskPosition);

    // the selected disk alone
    press(sim, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
    press(sim, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
    press(sim, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED, 0);
    all[1] = 4;
    assertArrayEquals(all, w.m_CipherDiskPosition);
    // Ctrl+Page Down moves all disks, and afterwards disk 2 is expected at 0 and the others at 23.
    press(sim, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_MASK);
    java.util.Arrays.fill(all, 23);
    all[1] = 0;
    assertArrayEquals(all, w.m_CipherDiskPosition);

    // drag disk 3 down by one row
    int marker = w.m_CenterLetter - 1;
    mouse(sim, MouseEvent.MOUSE_PRESSED, 2, marker);
    mouse(sim, MouseEvent.MOUSE_DRAGGED, 2, marker + 1);
    mouse(sim, MouseEvent.MOUSE_RELEASED, 2, marker + 1);
    all[2] = 22;
    assertArrayEquals(all, w.m_CipherDiskPosition);
    assertEquals(2, w.m_SelectedWheel);
  }

  @Test
  public void grabAppendsTheRowInGroupsOfFive() {
    Simulator sim = device(true);
    String letters = row(sim);
    click(sim, sim.m_ReadText, 0);
    StringBuilder groups = new StringBuilder();
    // Expected text: five-letter groups split by two spaces, with each letter followed by a space;
    // substring(2) drops the leading pair.
    for (int i = 0; i < 25; i += 5) {
      groups.append("  ");
      for (char c : letters.substring(i, i + 5).toCharArray()) {
        groups.append(c).append(' ');
      }
    }
    assertEquals(groups.substring(2), lastLine(sim));
  }

  @Test
  public void onlyTheKeyedLettersAreRead() {
    Simulator sim = device(true);
    for (char c : "ABC".toCharArray()) {
      type(sim, c);
    }
    // After three keyed letters, the line written by Ctrl+Enter holds just three letters.
    press(sim, KeyEvent.VK_ENTER, '\n', InputEvent.CTRL_MASK);
    assertEquals(3, lastLine(sim).replace(" ", "").length());

    for (char c : "ABC".toCharArray()) {
      type(sim, c);
    }
    // Grab with Shift gives exactly the letters keyed since the last read.
    click(sim, sim.m_ReadText, ActionEvent.SHIFT_MASK);
    assertEquals("ABC", lastLine(sim).replace(" ", ""));
  }

  @Test
  public void switchShowsTheTextOrTheWheels() {
    Simulator sim = device(true);
    // The first Switch shows the text area in place of the wheels and disables the four disk
    // buttons; the second click restores both.
    click(sim, sim.m_Switch, 0);
    assertSame(sim.m_MainPanel, sim.m_TextArea.getParent());
    assertNull(sim.m_Wheels.getParent());
    for (java.awt.Button b : new java.awt.Button[] {
           sim.m_UpButton, sim.m_DownButton, sim.m_ReadText, sim.m_UseKey}) {
      assertFalse(b.getLabel(), b.isEnabled());
    }

    click(sim, sim.m_Switch, 0);
    assertSame(sim.m_MainPanel, sim.m_Wheels.getParent());
    assertNull(sim.m_TextArea.getParent());
    assertTrue(sim.m_UpButton.isEnabled() && sim.m_UseKey.isEnabled());
  }
}
