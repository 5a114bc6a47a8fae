package VelriVel;

// class WheelComponent extends an AWT Canvas and draws all that stuff for drawing 
// the wheel pack on the scrren.  It also handles all kinds of mouse and keyboard
// events.

class WheelComponent extends java.awt.Canvas 
                     implements Runnable, java.awt.event.FocusListener, 
			       java.awt.event.KeyListener, java.awt.event.MouseListener, 
			                   java.awt.event.MouseMotionListener 
{

  // some defaults
  static public final String COPYRIGHT = "Copyright 1997-2003 by Jane Doe";
  static public final String VERSION = "Version 1.2";
  
  // all constants for drawing 
  static final int HALF_METER = 110;
  static final int WHEEL_WIDTH = 18;
  static final int DISK_INDEX_FONT_SIZE = 12;
  static final int LETTER_FONT_SIZE = 18;
  static final int COPYRIGHT_FONT_SIZE = 14;
  static final int ENDPLATE_WIDTH = 15;
  static final int ENDPLATE_HIGHT2 = 80;
  static final int SHAFT_HEIGHT2 = 20;
  static final int SHAFT_LENGTH = 14;
  static final int MARKER_H2 = 5;         // needs to be odd 
  static final int MARKER_W = 10;         // needs to be even
  static final int DEFAULT_X_OFFSET =  40;
  static final int DEFAULT_Y_OFFSET =  15;
  
  
  
  int x_Offset = DEFAULT_X_OFFSET;                      // offset always points one pixel before the first on the screen
  int y_Offset = DEFAULT_Y_OFFSET;                      // offset always points one pixel before the first on the screen
  
  
  
  // index: [pos on disk][letter]
  java.awt.Image   m_LetterImage [][] = null;
  java.awt.Image   m_SelLetterImage [] = null;    // note: they have to be drawn it blue
  static final java.awt.Font       m_DiskIndexFont   = new java.awt.Font("Courier", java.awt.Font.PLAIN, DISK_INDEX_FONT_SIZE);
  /**
   * Static, so the metrics of the last component constructed are shared by all instances.
   */
  static java.awt.FontMetrics m_DiskIndexFontMetrics;
  static final java.awt.Font       m_LetterFont      = new java.awt.Font("Courier", java.awt.Font.BOLD, LETTER_FONT_SIZE);
  static java.awt.FontMetrics m_LetterFontMetrics;
  static final java.awt.Font       m_CopyrightFont   = new java.awt.Font("Helvetica", java.awt.Font.PLAIN, COPYRIGHT_FONT_SIZE);
  static java.awt.FontMetrics m_CopyrightFontMetrics;
  
  char m_Characters[];                    // the character set, in DISPLAY ORDER (this can be reordered, just check the display functions) 

  int m_PositionOffset [];                // holds the offset from the top of the image (index 0..m_NumVisLetters)
  int m_PositionHights [];                // holds the position for each letter on screen (index 0..m_NumVisLetters-1)
  
  int m_CipherDiskOrder [];               // array [disk position] delivers what offset in disk permutation is located at disk[CipherDiskOrder[]]  (and delivers offset for displaying the disk index)
  int m_CipherDiskPosition [];            // array [disk position] delivers what offset from top is located at disk[CipherDiskOrder[m_CipherDiskPosition[]]

  int m_CipherDisks [][];                 // array [diskpermutation index] [disk position]  -- index:[ordered disk position ][letter set positions] = index in letter set 
  int m_InvCipherDisks [][];              // array [diskpermutation index] [letters in m_CharacterIndex] -- index:[letter set position][ordered disk position] = position on disk 
  char m_LetterOnDisk [][];               // array[diskpermutation index] [disk position]
  
  int m_NumberOfDisks;                    // the number of disks shown on screen
  int m_NumVisLetters;
  int m_NumAllLetters;
  
  int m_CenterLetter;                     // the central lettter is located at index m_CenterLetter in m_LetterPosition
  
  boolean m_isFocused = false;            // m_isFocused holds our current state, m_NeedClear indicates we want a clear on exposure
  boolean m_NeedClear = false;
  
  java.util.Random m_Rand = new java.util.Random();   // get a random value
  
  WheelData m_WheelData = null;
  WheelListener m_WheelListener = null;
  
  boolean m_AutoEncrypt = false;
  
  WheelComponent( WheelData wHData, WheelListener wHListener )
  {
    // create a new wheel pack
    m_WheelData = wHData;
    m_WheelListener = wHListener;
  
    m_Characters = m_WheelData.getCharSet();
    final char[][] wheels = m_WheelData.getDiskSet();
 
    m_NumberOfDisks = wheels.length;
    // Every disk is taken to hold as many letters as the first one, and at least one disk must
    // exist.
    m_NumAllLetters = wheels[0].length;
    m_NumVisLetters = m_WheelData.getNumVisibleLetters();
    
    // One-based rank of the middle row, rounded up: 7 visible letters give 4 and 6 give 3. Row
    // m_CenterLetter-1 is the one that shows the selected letter and is drawn in blue.
    m_CenterLetter  = m_NumVisLetters / 2 + m_NumVisLetters % 2;
    
    
    m_PositionOffset = new int[m_NumVisLetters+1];
    m_PositionHights = new int[m_NumVisLetters];
    m_CipherDiskOrder = new int[m_NumberOfDisks];      //  index by screen on position of letter
    m_CipherDiskPosition = new int[m_NumberOfDisks];         //  index by screen on position 
    m_CipherDisks = new int[m_NumberOfDisks][m_NumAllLetters];      //  index by [disk order perm index][from letters in charset]
    m_InvCipherDisks = new int[m_NumberOfDisks][m_NumAllLetters];      // inverse cipher disks
    m_LetterOnDisk = new char[m_NumberOfDisks][m_NumAllLetters];  // really unused - only to keep a few many letters per disk around
    
    // keep a copy of the letters on each disk
    for (int i = 0; i < m_NumberOfDisks; ++i) 
      for (int j = 0; j < m_NumAllLetters; ++j)
         m_LetterOnDisk[i][j]  = wheels[i][j];

    
    // get the font metrics
    m_LetterFontMetrics = getFontMetrics(m_LetterFont);
    m_DiskIndexFontMetrics = getFontMetrics(m_DiskIndexFont);
    m_CopyrightFontMetrics = getFontMetrics(m_CopyrightFont);
    
    // build the position values, the center line is at HALF_METER:
    // offset[i] = HALF_METER * (1 + sin(PI*(2*i - m_NumVisLetters)/m_NumAllLetters))
    for (int i = 0; i < m_NumVisLetters+1; ++i) 
    {
        // The argument runs from -PI*vis/all to +PI*vis/all, so the rows get thinner toward the
        // top and bottom like a drum. With 26 letters and 7 visible, i=0 gives 110-82=28 and i=7
        // gives 110+82=192. Offsets only rise while vis <= all/2; past that the sine turns back.
        double x = HALF_METER * java.lang.Math.sin( java.lang.Math.PI * ((2 * i) - m_NumVisLetters) / m_NumAllLetters );
	m_PositionOffset[i] = HALF_METER + (int) java.lang.Math.round(x);
    }
    
    for (int i = 0; i < m_NumVisLetters; ++i) 
       m_PositionHights[i] = java.lang.Math.abs( m_PositionOffset[i+1] - m_PositionOffset[i] );

    setBackground(java.awt.Color.lightGray);
    
    
    // init the disks, currently in default order and no diskoffset
    for (int i = 0; i < m_NumberOfDisks; ++i)
    {
      for (int j = 0; j < m_NumAllLetters; ++j) 
      {
        // Each disk letter must be in the character set, or the index is -1 and the next store
        // fails. Each letter must also appear once per disk, or m_InvCipherDisks has gaps.
        int putAtOffset = getLetterIndex(wheels[i][j]);
        m_CipherDisks[i][j] = putAtOffset;
	// Inverse table: letter-set index to the position of that letter on disk i.
	m_InvCipherDisks[i][putAtOffset] = j;
      }
      
      m_CipherDiskOrder[i] = i;
      m_CipherDiskPosition[i] = 0;
    }
    
    // finaly add listeners 
    addKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    
  }
  
  final boolean isLegalWheelIndex(final int index) { return (index >= 0) && (index < m_NumberOfDisks); }
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  
  // makes the array with the positions 
  final java.awt.Image[][] makeImages()
  {
    final java.awt.Image LetterImages [][] = new java.awt.Image[m_NumVisLetters][m_NumAllLetters];
    m_SelLetterImage = new java.awt.Image[m_NumAllLetters];
    
    // Every letter is drawn once at the centre row height, then scaled to each row height below.
    final int LetterHight = m_PositionHights[m_CenterLetter - 1];
    // Baseline that roughly centres the glyph vertically within the centre row.
    final int TopOffset = LetterHight / 2 + (m_LetterFontMetrics.getAscent() / 2) - (m_LetterFontMetrics.getLeading() / 2);
    
    for (int Letter = 0; Letter < m_NumAllLetters; ++Letter) 
    {
      // center the letter horizontally
      final int LeftOffset = (WHEEL_WIDTH / 2) - (m_LetterFontMetrics.charWidth(m_Characters[Letter]) / 2);
      
      // first make the orginal image
      final java.awt.Image LetterImage = createImage(WHEEL_WIDTH, LetterHight);
      {
        java.awt.Graphics g = LetterImage.getGraphics();
	// erase the hole area first 
	g.setColor(java.awt.Color.lightGray);
	g.fillRect(0, 0, WHEEL_WIDTH, LetterHight);

	// now draw the letter
	g.setColor(java.awt.Color.black);
	g.setFont(m_LetterFont);
	g.drawChars(m_Characters, Letter, 1, LeftOffset, TopOffset);
      }

      // make the selected letter image
      m_SelLetterImage[Letter] = createImage(WHEEL_WIDTH, LetterHight);
      {
        java.awt.Graphics g = m_SelLetterImage[Letter].getGraphics();
	// erase the hole area first 
	g.setColor(java.awt.Color.lightGray);
	g.fillRect(0, 0, WHEEL_WIDTH, LetterHight);

	// now draw the letter
	g.setColor(java.awt.Color.blue);
	g.setFont(m_LetterFont);
	g.drawChars(m_Characters, Letter, 1, LeftOffset, TopOffset);
      }
     
      // clip out every position
      for (int Position = 0; Position < m_NumVisLetters; ++Position) 
      {
        // create an image for this letter
        LetterImages[Position][Letter] = createImage(WHEEL_WIDTH, m_PositionHights[Position]);
	// first get the graphics context for this clipped out images
	java.awt.Graphics g = LetterImages[Position][Letter].getGraphics();
	// erase the hole area first 
	g.setColor(java.awt.Color.lightGray);
	g.fillRect(0, 0, WHEEL_WIDTH, m_PositionHights[Position]);
	// scale the letter to the height of this position
	g.drawImage(LetterImage, 0, 0, WHEEL_WIDTH, m_PositionHights[Position], java.awt.Color.white, this);       
      }
      
      // Drives the progress bar in paintCopyright.
      m_ImageIdx = Letter + 1;
      repaint();
      try 
      {
        // The pause gives repaint a chance to show progress. If interrupted, null comes back,
        // m_LetterImage stays null and paint keeps showing the generating screen.
        Thread.sleep(10);  // wait for 10 ms
      }
      catch ( InterruptedException i )
      {
        return null;
      }
      
      
    }

    return LetterImages;
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  
  void paintShaft(java.awt.Graphics g)
  {
    final int DiskCount = m_NumberOfDisks;
    final int x_LeftMax = x_Offset - 1 - 1;
    final int x_RightMax = x_Offset + DiskCount * (WHEEL_WIDTH + 2) - 1;
    final int y_TopMax = y_Offset + HALF_METER - ENDPLATE_HIGHT2;
    final int y_BottMax = y_Offset + HALF_METER + ENDPLATE_HIGHT2;
    
    
    final int x_LeftMin = x_LeftMax - ENDPLATE_WIDTH;
    final int x_RightMin = x_RightMax + ENDPLATE_WIDTH;
    final int y_TopMin = y_TopMax + ENDPLATE_WIDTH;
    final int y_BottMin = y_BottMax - ENDPLATE_WIDTH;
    
    final int x_LeftShaft = x_LeftMin - SHAFT_LENGTH;
    final int x_RightShaft = x_RightMin + SHAFT_LENGTH;
    final int y_TopShaft = y_Offset + HALF_METER - SHAFT_HEIGHT2;
    final int y_BottShaft = y_Offset + HALF_METER + SHAFT_HEIGHT2;

    // draw the left endplate
    g.setColor(java.awt.Color.white);
    {
      // top
      g.drawLine(x_LeftMax, y_TopMax, x_LeftMin, y_TopMin);
      g.drawLine(x_LeftMin, y_TopMin, x_LeftMin, y_BottMin);
      
      // shaft
      g.drawLine(x_LeftShaft, y_TopShaft, x_LeftMin, y_TopShaft);
      g.drawLine(x_LeftShaft, y_TopShaft, x_LeftShaft, y_BottShaft);
      // the markter
      g.drawLine( x_LeftMax - 1, y_Offset + HALF_METER, x_LeftMax - 1 - MARKER_W, y_Offset + HALF_METER - MARKER_H2 );
      g.drawLine( x_LeftMax - 1 - MARKER_W, y_Offset + HALF_METER - MARKER_H2, x_LeftMax - 1 - MARKER_W ,y_Offset + HALF_METER + MARKER_H2 - 1 );
    }
    g.setColor(java.awt.Color.black);
    {
      // bottom
      g.drawLine(x_LeftMax, y_BottMax, x_LeftMin, y_BottMin);
      g.drawLine(x_LeftMax, y_TopMax + 1, x_LeftMax, y_BottMax);
      
      // shaft
      g.drawLine(x_LeftShaft, y_BottShaft, x_LeftMin - 1, y_BottShaft);
      // the markter
      g.drawLine( x_LeftMax - 1, y_Offset + HALF_METER, x_LeftMax - 1 - MARKER_W, y_Offset + HALF_METER + MARKER_H2);
    }

    // draw the right endplate
    g.setColor(java.awt.Color.white);
    {
      // top
      g.drawLine(x_RightMax, y_TopMax, x_RightMin, y_TopMin);
      g.drawLine(x_RightMax, y_TopMax + 1, x_RightMax, y_BottMax);
      
      // shaft
      g.drawLine(x_RightShaft, y_TopShaft, x_RightMin, y_TopShaft);
      // the markter
      g.drawLine( x_RightMax - 1, y_Offset + HALF_METER, x_RightMax - 1 + MARKER_W, y_Offset + HALF_METER - MARKER_H2 );
    }
    // bottom
    g.setColor(java.awt.Color.black);
    {
      g.drawLine(x_RightMax, y_BottMax, x_RightMin, y_BottMin);
      g.drawLine(x_RightMin, y_TopMin, x_RightMin, y_BottMin);
      
      // shaft
      g.drawLine(x_RightShaft, y_BottShaft, x_RightMin, y_BottShaft);
      g.drawLine(x_RightShaft, y_TopShaft, x_RightShaft, y_BottShaft);
      
      // the markter
      g.drawLine( x_RightMax - 1 + MARKER_W, y_Offset + HALF_METER - MARKER_H2, x_RightMax - 1 + MARKER_W ,y_Offset + HALF_METER + MARKER_H2 - 1 );
      g.drawLine( x_RightMax - 1, y_Offset + HALF_METER, x_RightMax - 1 + MARKER_W, y_Offset + HALF_METER + MARKER_H2);
    }
  }
  

  //////////////////////////////////////////////////////////////////////////////////////////////

  void  paintWheel( final int WheelOffset, java.awt.Graphics g )
  {
    if ( (m_LetterImage == null) || (g == null) )
      return;
    
    for (int PositionIndex = 0; PositionIndex < m_NumVisLetters; ++PositionIndex) 
    {
      // Each wheel takes WHEEL_WIDTH plus two pixels for the one-pixel border drawn on each side.
      final int x = x_Offset + WheelOffset * (WHEEL_WIDTH + 2);
      final int y = y_Offset + m_PositionOffset[PositionIndex];
      final int w = WHEEL_WIDTH;

      final int WheelNum = m_CipherDiskOrder[WheelOffset];
      // The + 1 + (all - center) term makes the centre row (PositionIndex = center-1) land exactly
      // on m_CipherDiskPosition. With 26 letters, centre 4 and position 0, the top row reads
      // 0+0+1+22 = 23. Adding all also keeps the sum non-negative before the modulo.
      final int LetterOnTopIndex = m_CipherDiskPosition[WheelOffset] + PositionIndex + 1 + (m_NumAllLetters - m_CenterLetter);
      // Index is a position in the character set, which is how the images are indexed.
      final int Index = m_CipherDisks[WheelNum][LetterOnTopIndex % m_NumAllLetters];
      
      // selected lever - darw it in blue
      if ((m_SelectedWheel == WheelOffset)  && (PositionIndex == (m_CenterLetter - 1)))
        g.drawImage(m_SelLetterImage[Index] , x, y, this);
      else
        g.drawImage(m_LetterImage[PositionIndex][Index], x, y, this);
      
      // draw the borders
      {
        g.setColor(java.awt.Color.white);
        g.drawLine(x - 1, y_Offset - 1, x + w, y_Offset - 1);
        g.drawLine(x - 1, y_Offset - 1, x - 1, y_Offset + HALF_METER + HALF_METER);
        
        g.setColor(java.awt.Color.black);
        g.drawLine(x + w, y_Offset - 1, x + w, y_Offset + HALF_METER + HALF_METER + 1);
        g.drawLine(x - 1, y_Offset + HALF_METER + HALF_METER + 1, x + w, y_Offset + HALF_METER + HALF_METER + 1);
      }  

    }
    
  }
  
  void eraseWheelIndices(java.awt.Graphics g)
  {if (g != null)
   {final java.awt.FontMetrics fm = m_DiskIndexFontMetrics;
    final int x = x_Offset;
    final int y = y_Offset + HALF_METER + HALF_METER;
    final int w = m_NumberOfDisks * (WHEEL_WIDTH + 2);
    final int h = fm.getHeight() + fm.getDescent();
    g.setColor(java.awt.Color.lightGray);
    g.fillRect(x, y, w, h);
   }
  }

  void paintWheelIndices(java.awt.Graphics g)
  {if (g != null)
   {final java.awt.FontMetrics fm = m_DiskIndexFontMetrics;
    for (int i=0; i<m_NumberOfDisks; i++)
    {final String idx = Integer.toString(m_CipherDiskOrder[i]+1);
     final int x = x_Offset + i*(WHEEL_WIDTH + 2) + (WHEEL_WIDTH - fm.stringWidth(idx))/2;
     final int y = y_Offset + HALF_METER + HALF_METER + 2 + fm.getHeight(); // baseline y
     g.setColor(java.awt.Color.lightGray);
     g.fillRect(x_Offset + i*(WHEEL_WIDTH + 2), y_Offset+HALF_METER+HALF_METER+2, WHEEL_WIDTH, fm.getHeight());
     g.setFont(m_DiskIndexFont);
     if (i == m_SelectedWheel)
       g.setColor(java.awt.Color.blue);
     else
       g.setColor(java.awt.Color.black);
     g.drawString(idx, x, y);
    }
   }
  }

  void paintWheelIndex(final int WheelOffset, java.awt.Graphics g)
  {if ((m_LetterImage == null) || (g == null) || !isLegalWheelIndex(WheelOffset))
    return;

   // FIXME, put this into the wheel pack    
   java.awt.FontMetrics fm = getFontMetrics(m_DiskIndexFont);
   final String idx = Integer.toString(m_CipherDiskOrder[WheelOffset]+1);
   final int x = x_Offset + WheelOffset*(WHEEL_WIDTH + 2) + (WHEEL_WIDTH - fm.stringWidth(idx))/2;
   final int y = y_Offset + HALF_METER + HALF_METER + 2 + fm.getHeight(); // baseline y
   g.setColor(java.awt.Color.lightGray);
   g.fillRect(x_Offset + WheelOffset*(WHEEL_WIDTH + 2), y_Offset+HALF_METER+HALF_METER+2, WHEEL_WIDTH, fm.getHeight());
   g.setFont(m_DiskIndexFont);
   // Blue marks the selection only while the component has focus. paintWheelIndices ignores focus.
   if ((WheelOffset == m_SelectedWheel) && m_isFocused)
     g.setColor(java.awt.Color.blue);
   else
     g.setColor(java.awt.Color.black);
   g.drawString(idx, x, y);
   
  }

  //////////////////////////////////////////////////////////////////////////////////////////////
  
  // selecta marker on screen
  void selectWheel( final int WheelOffset )
  {
    // -1 means no wheel is selected. Both wheels are redrawn at once through getGraphics rather
    // than by repaint.
    final int OldSelectedWheelIndex = m_SelectedWheel;
    m_SelectedWheel = WheelOffset;

    // deselect old wheel
    if ( OldSelectedWheelIndex != -1 )
    {
      paintWheelIndex(OldSelectedWheelIndex, getGraphics());
      paintWheel(OldSelectedWheelIndex, getGraphics());
    }
    
    // select new wheel
    if ( WheelOffset != -1 )
    {
	paintWheelIndex(m_SelectedWheel, getGraphics());
	paintWheel(m_SelectedWheel, getGraphics());
    }
    
  }

  //////////////////////////////////////////////////////////////////////////////////////////////

  int getXOffset()
  {
    // get the middle
    int x = (getSize().width - getRequiredWidth()) / 2;
    if ( x < 0 )
      x = 0;
    // Leaves room for the left shaft and endplate, plus two pixels for the wheel borders.
    // paintShaft subtracts two again for x_LeftMax.
    return x + ENDPLATE_WIDTH + SHAFT_LENGTH + 2;
  }

  int getYOffset()
  {
    // get the middle
    int y = (getSize().height - getRequiredHeight()) / 2;
    if ( y < 0 )
      y = 0;
    return y + 2;
  }
  
  private int getRequiredWidth()
  { return 2 + (m_NumberOfDisks * (WHEEL_WIDTH + 2)) + ENDPLATE_WIDTH + ENDPLATE_WIDTH + SHAFT_LENGTH + SHAFT_LENGTH;
  }
  
  private int getRequiredHeight()
  { return HALF_METER + HALF_METER + 26;  // wheels plus room for the disk indices
  }
  
  

  // these are all the AWT layout functions
  public java.awt.Dimension getMinimumSize()
  { return new java.awt.Dimension(getRequiredWidth() + 10, getRequiredHeight() + 4); }
    
  public java.awt.Dimension getMaximumSize()
  { return new java.awt.Dimension(getRequiredWidth() + 100, getRequiredHeight() + 30); }

  public java.awt.Dimension getPreferredSize()
  { return new java.awt.Dimension(getRequiredWidth() + 20, getRequiredHeight() + 10); }
  
  /////////////////////////////////////////////////////////////////////////////////////////////
  
   // stuff for buiding the images (FIXME could get some optimization)
  Thread m_ImageGenerationThread = null;
  /**
   * m_LetterImage is assigned in finally, so a failed build leaves it null.
   */
  public void run()
  { 
    java.awt.Image img[][] = null;
    try { img = makeImages(); }
    catch(Exception e) { System.out.println(e); }
    finally { m_LetterImage = img; }
    m_NeedClear = true;
    repaint();
  }
  
  /**
   * Overridden to skip the default clear before paint, which would make the wheels flicker.
   */
  public void update(java.awt.Graphics g)
  { paint(g); }
    
  void paintCopyright(java.awt.Graphics g)
  {
    // Offsets are recomputed here too because this screen is painted before the first wheel paint.
    x_Offset = getXOffset();
    y_Offset = getYOffset();
    
    int x = x_Offset + 90;
    int y = y_Offset + HALF_METER - 2 * m_CopyrightFontMetrics.getHeight();
    g.setFont(m_CopyrightFont);
    g.drawString(m_WheelData.getTitle(), x, y);
    y = y + m_CopyrightFontMetrics.getHeight();
    g.drawString(VERSION, x, y);
    y = y + m_CopyrightFontMetrics.getHeight();
    g.drawString(COPYRIGHT, x, y);
    y = y + 2 * m_CopyrightFontMetrics.getHeight();
    g.drawString("Generating images...", x, y);
    y=y+5;
    //progress bar
    if (m_ImageIdx > 0)
    {
      g.setColor(java.awt.Color.green);
      // Bar width grows with the images done; 13 of 26 letters gives 130 of 260 pixels.
      g.fillRect(x,y,260*m_ImageIdx/m_NumAllLetters,10);
    }
    g.setColor(java.awt.Color.blue);
    g.drawRect(x,y,260,10);
    g.setColor(java.awt.Color.black);
  }

  int m_ImageIdx;
  
  public void paint(java.awt.Graphics g)
  { 
    if ( g != null )
    {
      if ( m_LetterImage != null )
      {
        // The clear wipes the progress screen drawn while images were being built.
        if ( m_NeedClear )
        { java.awt.Dimension d = getSize();
          g.clearRect(0, 0, d.width, d.height);
        }

        // find out offset
        x_Offset = getXOffset();
        y_Offset = getYOffset();

        for ( int i = 0; i < m_NumberOfDisks; ++i )
        { paintWheel(i, g);
        }

        paintShaft(g);
      
        paintWheelIndices(g);
        setBackground(java.awt.Color.lightGray);
      }
      else
      {
        // Only one generation thread is ever started. Later paints just show progress.
        if ( m_ImageGenerationThread == null )
        { m_ImageGenerationThread = new Thread(this);
          m_ImageGenerationThread.start();
        }
        
        paintCopyright(g);
      }
    }
  }
  
  //////////////////////////////////////////////////////////////////////////////////////////////
      
  // mouse 
  final int getWheel(final int x, final int y)
  { 
    final int NewX = x - x_Offset;
    int NewWheel = NewX / (WHEEL_WIDTH + 2);
                       
    // The NewX < 0 test is needed because integer division truncates toward zero, so the few
    // pixels left of the first wheel would map to wheel 0. The two-pixel gap counts as part of the
    // wheel to its left.
    return ((NewX < 0) || (NewWheel >= m_NumberOfDisks)) ? -1 : NewWheel;
  }

  final int getLetter(final int x, final int y)
  { 
    final int NewY = y - y_Offset;

    
    for ( int i = 0; i < m_NumVisLetters; ++i )
      if ( (m_PositionOffset[i+1] >= NewY) && (m_PositionOffset[i] < NewY) )
        return i;
      
    return -1;
  }


  // drag vars
  boolean m_IsDraging = false;
  int m_SelectedWheel = 0;
  int m_OriginalOffset;
  int m_StartSector, m_CurentSector;

  int m_LastModifiedDisk = 24;

  public void mouseClicked(java.awt.event.MouseEvent e)
  { }

  public void mousePressed(java.awt.event.MouseEvent e)
  { final int x = e.getX();
    final int y = e.getY();
    //initialization
    final int NewWheel = getWheel(x, y);
    m_CurentSector = m_StartSector = getLetter(x, y);
    if ( isLegalWheelIndex(NewWheel) && (m_StartSector >= 0) && (m_StartSector <= m_NumVisLetters + 1) )
    {
      selectWheel(NewWheel);
      // start dragging
      m_IsDraging = true;
      m_OriginalOffset = m_CipherDiskPosition[NewWheel];
    }
    
    // get focus in anyway
    requestFocus();
    e.consume();
    
  }
  
  
  public void mouseReleased(java.awt.event.MouseEvent e)
  { final int x = e.getX();
    final int y = e.getY();
    
    if ( m_IsDraging )
    {
       final int NewWheel = getWheel(x, y);
       final int CurrentLever = getLetter(x, y);
       // The drag is measured from m_OriginalOffset and m_StartSector, not from the last step, so
       // repeated updates do not add up.
       if( (m_SelectedWheel == NewWheel) && (CurrentLever >= 0) && (CurrentLever <= m_NumVisLetters + 1) && (m_CurentSector != CurrentLever) )
       {
          // Dragging down (CurrentLever > m_StartSector) lowers the position, so the letters
          // follow the pointer. Adding all keeps the value non-negative before the modulo.
          final int offset = m_OriginalOffset  + m_NumAllLetters + (m_StartSector - CurrentLever); // FIXME
	  m_CipherDiskPosition[m_SelectedWheel] = offset % m_NumAllLetters;        
	  paintWheel(NewWheel, getGraphics());
	  m_LastModifiedDisk = NewWheel;
       }
	    
       //finish dragging
       m_IsDraging = false;
       e.consume();
      }
  }


  public void mouseEntered(java.awt.event.MouseEvent e)
  { }

  public void mouseExited(java.awt.event.MouseEvent e)
  { }

  public void mouseDragged(java.awt.event.MouseEvent e)
  { final int x = e.getX();
    final int y = e.getY();

     // FIXME, see mouseListener ....
    if ( m_IsDraging )
      {
        final int NewWheel = getWheel(x, y);
        final int CurrentLever = getLetter(x, y);

	if(  (m_SelectedWheel == NewWheel) &&
	    (CurrentLever >= 0) && (CurrentLever <= m_NumVisLetters + 1) && (m_CurentSector != CurrentLever) )
        {
          final int offset =  m_OriginalOffset + m_NumAllLetters + (m_StartSector - CurrentLever);
	  m_CipherDiskPosition[m_SelectedWheel] = offset % m_NumAllLetters;        
	  // The last applied row lets mouseReleased skip a repeat of the same step.
	  m_CurentSector = CurrentLever;
	  paintWheel(NewWheel, getGraphics());
	  m_LastModifiedDisk = NewWheel;
        }
        e.consume();
      }
  }

  public void mouseMoved(java.awt.event.MouseEvent e)
  { }

  // impl. the Algorithm from FS-Wheel
  final void generatePermutation(final char Perm[])
  {
    // each disk gets the rank of its letter in the order key (ties by position)
    
    for (int i = 0; i < m_NumberOfDisks; ++i) 
    {
      // Each disk gets the rank of its key letter, with ties broken by position, so the result is
      // always a permutation of 0..n-1. For "BAB" this gives 1, 0, 2.
      m_CipherDiskOrder[i] = 0;
             
      for (int j = 0; j < m_NumberOfDisks; ++j)   
      {
        if (i == j) 
	  continue;
	  
        if (Perm[i] > Perm[j])
	  m_CipherDiskOrder[i]++;
	else if ((Perm[i] == Perm[j]) & (j < i)) 
	  m_CipherDiskOrder[i]++;
      }
    }
    
  }
  
  final void reorderOrder( String new_order_str )
  {
    // save the letters in disp. order 
    // FIXME, clean this up
    final char order[] = new_order_str.trim().toUpperCase().toCharArray();
    // Needed because the loop below reads order[0] before any length check.
    if (order.length == 0)
      return; // keep old order
    int ol = 0;
    int cnt = 0;
    final char perm[] = new char[m_NumberOfDisks];
    
    // Non-letters are skipped, and a key shorter than the disk count repeats from its start, so
    // "AB" on 4 disks becomes A, B, A, B. Extra letters are ignored. A key with no letters returns
    // after one pass and leaves the order unchanged.
    do
    {
      if ( java.lang.Character.isLetter( order[ol] ) )
	perm[cnt++] = order[ol];
	
      ol++;
      if (ol == order.length) 
      {if (cnt == 0) 
	return; // keep old order
         ol = 0;
      }
    }while( cnt < m_NumberOfDisks );
    
    // now we have the letters of the new order in 'perm'
    generatePermutation(perm);
    
    // update interface, update wheel indices
    eraseWheelIndices(getGraphics());
    paint(getGraphics());
    repaint();
  }

  /////////// NEW CRIPTO section


  // rotates ALL wheels not only the selected one
  public final void rotateAll(int amount)
  {
     for (int i = 0; i < m_NumberOfDisks; ++i) 
     {
       // rotate
       final int pos = (m_CipherDiskPosition[i] + amount + m_NumAllLetters) % m_NumAllLetters;
       m_CipherDiskPosition[i] = pos;
       paintWheel(i, getGraphics());
     }
  }

  public final void rotate(final int amount) 
  {
    // Rotation is ignored while dragging so the drag baseline in m_OriginalOffset stays valid.
    if (!isLegalWheelIndex(m_SelectedWheel) || m_IsDraging)
      return;
    
    final int pos = (m_CipherDiskPosition[m_SelectedWheel] + amount + m_NumAllLetters) % m_NumAllLetters;
    m_CipherDiskPosition[m_SelectedWheel] = pos;
    paintWheel(m_SelectedWheel, getGraphics());
    m_LastModifiedDisk = m_SelectedWheel;

  }

  // focus stuff and the handlers for the keys
  public void keyTyped(java.awt.event.KeyEvent e)
  { 
  }

  
  public void keyReleased(java.awt.event.KeyEvent e)
  { }

  public void keyPressed(java.awt.event.KeyEvent e)
  { 

    switch(e.getKeyCode())
    {
      case java.awt.event.KeyEvent.VK_ENTER:
      case java.awt.event.KeyEvent.VK_F10:
        randomRotation();
	// The listener is told whether CTRL was held.
	m_WheelListener.readWheelData( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 );
        e.consume();
	break;

      case java.awt.event.KeyEvent.VK_PAGE_UP:
        if ( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 )
          rotateAll(+4);
        else
          rotate(+4);
        e.consume();
        break;

      case java.awt.event.KeyEvent.VK_PAGE_DOWN:
        if ( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 )
          rotateAll(-4);
        else
          rotate(-4);
        e.consume();
        break;
	    
        /* move marker  */ 
      case java.awt.event.KeyEvent.VK_LEFT:
        if (m_SelectedWheel > 0)
           selectWheel(m_SelectedWheel-1);
	    
        e.consume();
            break;
	    
      case java.awt.event.KeyEvent.VK_RIGHT:
        if (m_SelectedWheel < m_NumberOfDisks - 1)
          selectWheel(m_SelectedWheel + 1);

        e.consume();
            break;
	case java.awt.event.KeyEvent.VK_UP:
           if ( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 )
	      rotateAll(+1);
	   else
              rotate(+1);
            e.consume();
            break;
        case java.awt.event.KeyEvent.VK_DOWN:
          if ( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 )
              rotateAll(-1);
	   else
              rotate(-1);
            e.consume();
            break;
	    
	case java.awt.event.KeyEvent.VK_HOME:
          if (m_SelectedWheel > 0 )
             selectWheel(0);
            e.consume();
            break;
	default:
	    // FIXME handle capital letters for inp. here ...

	final int KeyCodeIndex = getLetterIndex( java.lang.Character.toUpperCase( e.getKeyChar() ) );
        // getLetterIndex gives -1 for characters outside the set, so those keys fall through
        // unhandled.
        if ((KeyCodeIndex >= 0) && (KeyCodeIndex < m_NumAllLetters) && isLegalWheelIndex(m_SelectedWheel) && !m_IsDraging) 
        {
           // keys disk order and orientation
           final int offset = m_InvCipherDisks[m_CipherDiskOrder[m_SelectedWheel]][KeyCodeIndex];
	   m_CipherDiskPosition[m_SelectedWheel] = offset;
	   paintWheel(m_SelectedWheel, getGraphics());
	   m_LastModifiedDisk = m_SelectedWheel;
	    
	   // next image, clear old one
           if (m_SelectedWheel + 1 >= m_NumberOfDisks) 
           {
		if (m_AutoEncrypt)
		{   randomRotation();
	            m_WheelListener.readWheelData( (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0 );
		    selectWheel(0);          // FIXME is this rigth?
                }
		else
                   // dont't jump back a marker, just reset back to NULL
                  selectWheel(-1);
            }
            else
               selectWheel(m_SelectedWheel + 1);
            e.consume();
        }

	break;
    }
    
  }
       
  /**
   * Same as typing a letter in keyPressed, but the selection does not move on to the next wheel.
   */
  public boolean selectChar(char c)
  {
	// FIXME handle capital letters for inp. here ...

	final int KeyCodeIndex = getLetterIndex( java.lang.Character.toUpperCase( c ) );
        if ((KeyCodeIndex >= 0) && (KeyCodeIndex < m_NumAllLetters) && isLegalWheelIndex(m_SelectedWheel) && !m_IsDraging) 
        {
           // keys disk order and orientation
           final int offset = m_InvCipherDisks[m_CipherDiskOrder[m_SelectedWheel]][KeyCodeIndex];
	   m_CipherDiskPosition[m_SelectedWheel] = offset;
	   paintWheel(m_SelectedWheel, getGraphics());
	   m_LastModifiedDisk = m_SelectedWheel;
	   return true;
	}
	return false;
   }

   public boolean selectNextWheel()
   {
     if (m_SelectedWheel + 1 < m_NumberOfDisks) 
     {
         selectWheel(m_SelectedWheel + 1);
	 return true;
     }
     return false;
   }	

   public boolean selectPrevWheel()
   {
     if (m_SelectedWheel > 0)
     {
        selectWheel(m_SelectedWheel - 1);
	return true;
     }
     return false;
   }
  
   public void resetPos()
   {
     selectWheel(-1);
   }
  
  public void focusGained(java.awt.event.FocusEvent e)
  { 
    m_isFocused = true;
    if (isLegalWheelIndex(m_SelectedWheel))
     selectWheel(m_SelectedWheel);
    else 
      selectWheel(0);
  }

  /**
   * Losing focus cancels any drag, so a release seen elsewhere does not leave m_IsDraging set.
   */
  public void focusLost(java.awt.event.FocusEvent e)
  { 
    m_isFocused = false;
    if (isLegalWheelIndex(m_SelectedWheel))
     selectWheel(m_SelectedWheel);
    m_IsDraging = false;
  }


  public String getText(final boolean currentOffset)
  { 
    int dcpLen = m_NumberOfDisks;
    if (currentOffset) 
    {
       // With currentOffset, only the wheels left of the selected one are read. A selection of 0
       // or -1 reads all wheels.
       dcpLen = (m_SelectedWheel > 0) ? m_SelectedWheel : m_NumberOfDisks;
    }
      
    final char[] disp = new char[dcpLen];
    
    for (int i = 0; i < dcpLen; ++i)
    { 	
      // Reads the letter at m_CipherDiskPosition, the same letter paintWheel puts in the centre
      // row.
      disp[i] = m_Characters[m_CipherDisks[m_CipherDiskOrder[i]][m_CipherDiskPosition[i]]];
    }

    // As a side effect, selection returns to wheel 0.
    selectWheel(0);
    
    return new String(disp);
             
  }
  
  public String getDiskOrder()
  {
    boolean has_newline = false;
    StringBuffer sb = new StringBuffer( "" );
    sb.append("\t");
    sb.append(m_CipherDiskOrder[0]+1); 
    for (int i = 1; i < m_NumberOfDisks; ++i) 
    {
      sb.append(", ");
      // A single line break goes before the first index past the half. With 10 disks the lines
      // hold 6 and 4 numbers, with 5 disks 3 and 2.
      if ( ((i * 2 ) > m_NumberOfDisks)  && !has_newline )
      {
        sb.append("\n\t");
	has_newline = true;
      }
      sb.append(m_CipherDiskOrder[i]+1); 
    }
    
    return sb.toString();
  }
  
  /////////////////////////////////////////////////////////
  
  int getLetterIndex(char nom) 
  {
    for (int i = 0; i < m_Characters.length; i++) 
    {
      if (nom == m_Characters[i])
        return i;
    }
    return -1;
  }
  
  /////////////////////////////////////////////////////////
  
  // rotates all wheels by the same random amount
  public void randomRotation() 
  { 
    // The amount is 1..all-1, so the pack never turns a full circle, and all wheels move together.
    // Needs at least two letters per disk, or the modulo divides by zero.
    rotateAll(1 + java.lang.Math.abs(m_Rand.nextInt()) % (m_NumAllLetters-1));
    
  }
  

}
