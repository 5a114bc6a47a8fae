package VelriVel;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;



public class Simulator
extends Applet
implements ActionListener, KeyListener, WindowListener, WheelListener {
  
  static final String BAZERIES_TITLE = "Virtual Bazeries Cipher Device";
  static final String M94_TITLE = "Virtual US Army Cipher Device M-94";
  
  /**
   * Whether this Applet is running as a Stand-Alone application
   */
  private boolean m_fStandAlone  = false;  // defaults to running as an applet
                                           // m_fStandAlone == true is set from 'main()'
  
  /**
   * The Title of the Virtual Device
   */
  String m_Titel;

  /**
   * A frame is needed for the stand-alone application
   */
  Frame m_Frame;

  /**
   * Builds an instance of the applet in its own frame.
   */
  public static void main(String args[]) {

    String deviceName = M94_TITLE;
    boolean fM94Setup = true;   // M-94 disk set unless 'Bazeries' is given


    // With no argument, or more than one, the M-94 default is used and nothing is printed. The
    // match is case-sensitive.
    if (args.length == 1) {
      if (args[0].compareTo("Bazeries") == 0) {
        deviceName = BAZERIES_TITLE;
        fM94Setup = false;
      }
      else if (args[0].compareTo("M94") == 0) {
        deviceName = M94_TITLE;
        fM94Setup = true;
      }
      else {
          System.out.println("Illegal parameter: " + args[0]);
          System.out.println("Legal parameters: 'Bazeries' or 'M94'. Default is 'M94'");
          System.out.println("Using defaul (M-94) disk setup!");
          System.out.println("");
      }
    }

    VelriVelFrame frame  = new VelriVelFrame(deviceName + ", " + WheelComponent.VERSION);
    Simulator simulatorDevice = new Simulator(frame, fM94Setup);

    // Must be set before init(), so that init() neither reads applet parameters nor calls
    // initDevice a second time. The constructor has already called it.
    simulatorDevice.m_fStandAlone = true;

    frame.setLayout(new BorderLayout());
    frame.add("Center", simulatorDevice);
    frame.addWindowListener(simulatorDevice);
    frame.invalidate();

    // init() runs before pack() so that all components exist when the frame takes its size.
    simulatorDevice.init();
    simulatorDevice.start();
    frame.pack();
    frame.show();
    frame.setResizable(false);

  }



  CardLayout m_MainCardLayout = new CardLayout();

  Panel m_ButtonPanel = new Panel();
  Panel m_MainPanel = new Panel();

  WheelComponent m_Wheels;
  boolean m_showingWheels;
  Button m_ReadText = new Button("Grab");
  Button m_Switch   = new Button("  Text  ");
  Button m_UseKey   = new Button("Reorder:");
  TextField m_Key   = new TextField("chinese laundry", 30);

  TextArea m_TextArea = new TextArea(5,10);

  Button m_UpButton   = new Button("Up");
  Button m_DownButton = new Button("Down");


  /**
   * Stand-alone path: the disk set is chosen here rather than in init().
   */
  public Simulator(Frame frame, boolean fM94Setup) {

    m_Frame = frame;

    initDevice(fM94Setup);

  }


  /**
   * Creates the Simulator applet; the disk set is set up in init()
   */
  public Simulator() {
  }

  public void initDevice(boolean fM94Setup) {

    // Allocate device with the circular Decoders
    if (fM94Setup) {
      m_Titel = M94_TITLE;
      m_Wheels = new WheelComponent(new M94Disks(), this);
      System.out.println("Virtual US Army cipher device M94");
    }
    else {
      m_Titel = BAZERIES_TITLE;
      m_Wheels = new WheelComponent(new BazerieDisks(), this);
      System.out.println("Virtual Bazeries cipher device");
    }

    // Setup the initial text text
    m_TextArea.setText(m_Titel + "\n" +
                       "Copyright 1997-2003 by Jane Q. Sample" + "\n" +
                       WheelComponent.VERSION);

    // Enter in the key field reorders the disks
    m_Key.addKeyListener(this);

    System.out.println("Copyright 1997-2003 by Jane Q. Sample");
    System.out.println(WheelComponent.VERSION);
    System.out.println("");

    System.out.println("This chiper is not secure.");
    System.out.println("Do not use it to protect vital or valuable information!");
    System.out.println("");
    System.out.println("Free for non-comercial use and distribution.");
    System.out.println("");
    System.out.println("I DISCLAIM ALL WARRANTIES WITH REGARD TO THIS SOFTWARE,");
    System.out.println("INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY AND");
    System.out.println("FITNESS. IN NO EVENT SHALL I BE LIABLE FOR ANY SPECIAL,");
    System.out.println("INDIRECT OR CONSEQUENTIAL DAMAGES OR ANY DAMAGES");
    System.out.println("WHATSOEVER RESULTING FROM LOSS OF USE, DATA OR PROFITS,");
    System.out.println("WHETHER IN AN ACTION OF CONTRACT, NEGLIGENCE OR OTHER");
    System.out.println("TORTIOUS ACTION, ARISING OUT OF OR IN CONNECTION WITH");
    System.out.println("THE USE OR PERFORMANCE OF THIS SOFTWARE.");
    System.out.println("");

    // Same font for all
    Font font = new Font("Courier", Font.PLAIN, 11);
    m_TextArea.setFont(font);
    m_Key.setFont(font);

    // Card layout switches between wheels and text
    m_MainPanel.setLayout(m_MainCardLayout);
    m_MainPanel.add("wheels",m_Wheels);
    m_MainCardLayout.first(m_MainPanel);
    m_showingWheels = true;

    // Buttons use flowlayout
    m_ButtonPanel.setLayout(new FlowLayout());
    m_ButtonPanel.add(m_UseKey);
    m_ButtonPanel.add(m_Key);
    m_ButtonPanel.add(m_Switch);
    m_ButtonPanel.add(m_ReadText);
    m_ButtonPanel.add(m_UpButton);
    m_ButtonPanel.add(m_DownButton);

    // Buttons below the drawing
    setLayout(new BorderLayout());
    add("Center", m_MainPanel);
    add("South",  m_ButtonPanel);
    setBackground(Color.lightGray);

    // Setup the wheel set with the initialization text
    m_Wheels.reorderOrder(m_Key.getText());

    // m_Key is registered here, but actionPerformed has no branch for it. Enter in the key field
    // is handled only through keyPressed.
    m_UseKey.addActionListener(this);
    m_Key.addActionListener(this);
    m_Switch.addActionListener(this);
    m_ReadText.addActionListener(this);
    m_UpButton.addActionListener(this);
    m_DownButton.addActionListener(this);

  }

  /**
   * Puts a blank after each char and two more blanks between
   * groups of 5 chars.
   */
  String getFormatedText(boolean fKeystroke) {

    String text = m_Wheels.getText(fKeystroke);
    StringBuffer msg = new StringBuffer();

    // Example: "ABCDEFG" becomes "\nA B C D E   F G ", with a trailing blank and no extra gap
    // after the last group. Empty text gives "\n" alone.
    msg.append("\n");

    for (int i = 0;  i < text.length(); i++) {

      msg.append(text.charAt(i));
      msg.append(' ');
      if (i % 5 == 4 && i+1 < text.length()) {
        msg.append("  ");
      }

    }

    return msg.toString();
  }

  /**
   * Part of the <code>WheelListener</code> interface.
   * Appends the formatted wheel text to the text area.
   */
  public void readWheelData(boolean fKeystroke) {

    // This object is the listener passed to WheelComponent in initDevice.
    m_TextArea.append(getFormatedText(fKeystroke));
  }

  public void switchDisplay() {

    if (m_showingWheels) {
      m_showingWheels = false;
      // The old card is removed before the new one is added, so the panel holds only one card and
      // that card is the one shown.
      m_MainPanel.remove(m_Wheels);
      m_MainPanel.add("text",m_TextArea);
      m_Switch.setLabel("Wheels");

    }
    else {
      m_showingWheels = true;
      m_MainPanel.remove(m_TextArea);
      m_MainPanel.add("wheels",m_Wheels);
      m_Switch.setLabel("  Text  ");
      // Focus goes back to the wheels only when they are in the panel again.
      m_Wheels.requestFocus();
    }

    // Update buttons only needed for the wheels
    m_UpButton.setEnabled(m_showingWheels);
    m_DownButton.setEnabled(m_showingWheels);
    m_ReadText.setEnabled(m_showingWheels);
    m_UseKey.setEnabled(m_showingWheels);

    // Validation is needed after adding and removing children, or AWT does not lay out the new
    // card.
    m_ButtonPanel.validate();
    m_ButtonPanel.repaint();
    m_MainPanel.validate();
    m_MainPanel.repaint();
  }

  public void changeKey()
  {
    // Disk order changed by the new key
    m_Wheels.reorderOrder(m_Key.getText().toUpperCase());
    if (m_showingWheels) {
      m_Wheels.requestFocus();
    }

    // Also show result in text area
    m_TextArea.append("\nKey changed to '");
    m_TextArea.append(m_Key.getText().toUpperCase());
    m_TextArea.append("', new disc order: " + "\n");
    m_TextArea.append(m_Wheels.getDiskOrder());
    m_TextArea.append("\n");

  }

  /**
   * Part of the <code>KeyListener</code> interface.
   */
  public void keyTyped(KeyEvent event)
  {
  }


  /**
   * Part of the <code>KeyListener</code> interface.
   */
  public void keyReleased(KeyEvent event) {
  }

  /**
   * Part of the <code>KeyListener</code> interface.
   */
  public void keyPressed(KeyEvent event) {

    switch(event.getKeyCode()) {

      case KeyEvent.VK_ENTER:
        if (m_showingWheels) {
          changeKey();
        }
        // Enter is consumed even in the text view, where it changes nothing.
        event.consume();
        break;

      default:
        break;
    }


  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowActivated(WindowEvent event)
  {
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowDeactivated(WindowEvent event)
  {
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowOpened(WindowEvent event)
  {
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowClosing(WindowEvent event)
  {
    // This listener is added only to the stand-alone frame in main, so closing that frame ends the
    // whole JVM.
    System.exit(0);
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowClosed(WindowEvent event)
  {
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowIconified(WindowEvent event)
  {
  }

  /**
   * Part of the <code>WindowListener</code> interface.
   */
  public void windowDeiconified(WindowEvent event)
  {
  }

  /**
   * Part of the <code>ActionListener</code> interface.
   */
  public void actionPerformed(ActionEvent event) {

    if (event.getSource() == m_Switch) {
      switchDisplay();
    }
    else if (event.getSource() == m_UpButton && m_showingWheels) {
      m_Wheels.rotateAll(1);
      m_Wheels.requestFocus();
    }
    else if (event.getSource() == m_DownButton && m_showingWheels) {
      m_Wheels.rotateAll(-1);
      m_Wheels.requestFocus();
    }
    else if (event.getSource() == m_UseKey && m_showingWheels) {
      changeKey();
    }
    else if (event.getSource() == m_ReadText && m_showingWheels) {

      // Shift selects which of the wheel texts is read
      boolean fKeystroke = (event.getModifiers() & ActionEvent.SHIFT_MASK) != 0;

      // Now read it
      m_TextArea.append(getFormatedText(fKeystroke));
      if (m_showingWheels) {
        m_Wheels.requestFocus();
      }
    }

  }
  /**
   * Provide information about this applet.
   * @return Information about this applet.
   */
  public String getAppletInfo() {
      return "Name: Wheel Cipher\r\n" +
             "Author: Jane Q. Sample";
  }

  /**
   * Grab parameters and initialize the applet.
   */
  public void init() {
    boolean fM94Setup = true;

    // Stand-alone mode already ran initDevice in the constructor. A missing or unknown wheelset
    // value falls back to M-94.
    if (!m_fStandAlone) {

      String deviceParameter = getParameter("wheelset");

      if (deviceParameter == null) {
        fM94Setup = true;
      }
      else if (deviceParameter.compareTo("Bazeries") == 0) {
        fM94Setup = false;
      }
      else if (deviceParameter.compareTo("M94") == 0) {
        fM94Setup = true;
      }
      else {
          System.out.println("Illegal value for parameter wheelset: " +
                              deviceParameter);
          System.out.println("Lagal parameters: 'Bazeries' or 'M94'. Default is 'M94'");
          System.out.println("Using defaul (M-94) disk setup!");
          System.out.println("");
      }

      initDevice(fM94Setup);
    }
    resize(640, 300);

    // m_Wheels exists at this point in both modes: either the constructor or the branch above
    // created it.
    m_Wheels.requestFocus();

    super.init();
  }

  /**
   * Reports that the applet stopped.
   */
  public void stop() {
    System.out.println("Simulator applet stopped");
  }

  /**
   * Reports that the applet started.
   */
  public void start() {
    System.out.println("Simulator applet started");
  }

}
