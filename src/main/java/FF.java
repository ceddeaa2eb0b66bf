/*
 * Draws each byte of a file or of standard input as a picture, taken from a set of 256 glyph
 * images per font, either in a Swing window or, from the command line, as an HTML page that is
 * then turned into a PDF. The window state (OriginalContent, From, To, Cols, Rows, EOL and the
 * glyph arrays) is shared by all methods: menu actions in actionPerformed change From, To, the
 * font or the scale, then call ConvertContent, which rebuilds the glyph labels and calls Relabel
 * to refresh the menu-bar fields. CL writes img tags pointing at glyph files under ~/.FF, parses
 * that HTML back with iText's HTMLWorker while MyImageFactory supplies each glyph from FontSet,
 * and adds the elements to a PDF whose pages Watermark decorates. main either opens the window (no
 * arguments or -GUI) or runs CL once. SetFont has to run before ScaleFont, ConvertContent or the
 * PDF step, because all of them read FontSet.
 */
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocListener;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.html.simpleparser.ChainedProperties;
import com.itextpdf.text.html.simpleparser.HTMLTagProcessors;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.html.simpleparser.ImageProvider;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

/**
 * Acts as an applet, as the standalone frame RealTop and as the command-line converter; every
 * JMenuItem that DoInit creates registers this object as its listener, and actionPerformed tells
 * them apart by their accessible description.
 */
public class FF extends JApplet implements ActionListener {
    /**
     * Used as the frame title, printed to standard error by main, and written at the top of every
     * HTML output.
     */
    static String Copyright="Forensic Font(tm) Pat. Pend. Copyright(c), 2009-10, Alex Example - ALL RIGHTS RESERVED";
    /**
     * install() opens this name as a jar file, so a relative name is resolved against the working
     * directory.
     */
    String JarName="FF.jar"; // Used to install fonts
    String OriginDate="";
    JMenuBar m = new JMenuBar();
    JFrame RealTop=new JFrame(Copyright);
    /**
     * createAndShowGUI gives this panel a BoxLayout, but DoInit then sets a null layout, and
     * ConvertContent depends on that null layout because it places every label itself with setSize
     * and setLocation.
     */
    Container JP = new JPanel();
    JLayeredPane p = new JLayeredPane();
    JTextField message;
    JButton sendButton;
    JLabel mainLabel=new JLabel();
    JPanel mainPanel;
    JLabel DiffLabel;
    JLabel SizeLabel;

    String line;
    String UserID;

    /**
     * True when running standalone; main sets it before go(). go() only builds the GUI when it is
     * true, and Quit exits the JVM when it is true and otherwise only hides the frame through
     * Reset.
     */
    static Boolean RunStart=false;
    /**
     * DoInit builds the frame, menus and listeners only while this is false.
     */
    Boolean InitDone=false;

    // Applet init stuff
    Button btn = new Button("Start FF");
    Label Lab = new Label("Ready");

    /**
     * Full-size glyphs indexed by unsigned byte value 0..255, filled by SetFont; the PDF step
     * takes its images from here.
     */
    ImageIcon[] FontSet;
    /**
     * FontSet resized by Scale; these are the images the on-screen labels show.
     */
    ImageIcon[] ScaledFontSet;
    /**
     * On-screen labels for bytes From..To-1, stored at index i-From; ConvertContent detaches and
     * nulls the old ones before allocating a new array.
     */
    JLabel[] FontLabels;

    /**
     * Old AWT event hook for the applet page button. The label arrives as obj and is compared by
     * reference (==) against literals, so any text given to btn through setLabel must come from
     * those same literals for the branches to match.
     */
    @Override public boolean action(Event event, Object obj) {
	if (event.target instanceof Button) {
	    String s = (String)obj;
	    if (s == "Stop FF") {
		Reset();
		return true;
	    } else if (s == "Start FF") {
		// go() builds the frame only when RunStart is set; the frame is then shown and sized to
		// 600 by 600 pixels.
		btn.setLabel("Stop FF");
		go();
		RealTop.show();
		RealTop.resize(600,600);
		btn.setLabel("Stop FF");
		return true;
	    } else {
		btn.setLabel("Stop the chat.");
		Lab.setText("Weird State");
		return false;
	    }
	}
	return false;
    }

    /**
     * Puts the start button and the status label on the applet page in a FlowLayout.
     */
    @Override public void init() {
	System.out.println("Applet init.");
	getContentPane().setLayout(new FlowLayout());
	add(btn);
	add(Lab);
    }
    /**
     * Builds the frame and its menus; in applet use RunStart is false, so the trailing go() does
     * nothing and the frame is built once here.
     */
    @Override public void start() {
	System.out.println("Applet starting.");
	createAndShowGUI();
	DoInit();
	go();
    }
    @Override public void stop() {
	System.out.println("Applet stopping.");
    }
    @Override public void destroy() {
	System.out.println("Applet destruction.");
    }


    //  Make a JScrollPanel in the Middle
    JScrollPane RigScrollPane(Container inPane, String inText, Integer wide, Integer high) {
        JScrollPane r = new JScrollPane(inPane);
        r.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(inText),
                BorderFactory.createEmptyBorder(0,0,0,0)));
        r.setPreferredSize(new Dimension(wide,high));
	return r;
    }

    /**
     * Hides and disposes the frame and sets the applet button back to "Start FF"; each setLabel
     * replaces the one before it, so only the last text remains on the button.
     */
    void Reset() {
	btn.setLabel("Stopping the chat...");
	btn.setLabel("Menus removed");
	mainLabel.setText("Session:  ");
	btn.setLabel("Appearances repaired");
	btn.setLabel("Variables reset");
	RealTop.hide();
        RealTop.dispose();
	btn.setLabel("Start FF");
    }


    /**
     * Zero-based index of the first byte on screen, inclusive.
     */
    Integer From=0;
    /**
     * Index one past the last byte on screen; ConvertContent lowers it to the point where drawing
     * actually stopped.
     */
    Integer To=2048;
    /**
     * Largest number of bytes shown right after content is loaded; To starts at the smaller of
     * this and the content length.
     */
    Integer MaxFT=2048;
    /**
     * Byte value 0..255 that ends a row early, or a negative value for no row break; code only
     * tests whether it is below zero or equal to a byte, and -777 is the value the "N/A" choices
     * store.
     */
    Integer EOL=-777;
    /**
     * Share of the PDF table width given to the count column; CL sets it to TLL/100, so TLL 8
     * gives 0.08 for counts and 0.92 for glyphs.
     */
    float TLeft=.1f;
    JTextField EOLLabel;
    JTextField SearchLabel;

    // Resize an image by the given factor
    private ImageIcon scale(Image source, double scale) {
        int w = (int) (scale * source.getWidth(this));
        int h = (int) (scale * source.getHeight(this));

        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = result.createGraphics();
        g.drawImage(source, 0, 0, w, h, this);
        g.dispose();
        return new ImageIcon(result);
    }

    String EXT=".jpg";
    /**
     * Loads the 256 glyphs of family Name and type letter Type from classpath resources named
     * Fonts/Name/ plus Type plus two uppercase hex digits plus EXT, so byte 10 in ASCII F is
     * Fonts/ASCII/F0A.jpg, and scales each by the current Scale.
     */
    void SetFont(String Name,String Type) {
	FontSet = new ImageIcon[256];
	ScaledFontSet = new ImageIcon[256];

	for(int i=0;i<256;i++) {
	    String UName="";
	    // Values below 16 give a single hex digit, so a leading 0 keeps every file name at two
	    // digits; the & 0xff leaves 0..255 unchanged.
	    if (i<16) {
		UName="0"+Long.toString(i & 0xff,16);
	    } else {
		UName=Long.toString(i & 0xff,16);
	    }
	    FontSet[i]=new ImageIcon(getClass().getResource("Fonts/"+Name+"/"+Type+UName.toUpperCase()+EXT));
	    ScaledFontSet[i]=scale(FontSet[i].getImage(),Scale);
	}
    }
    /**
     * When true, cells are spaced one pixel apart on screen and printed output gets a table border
     * and spacer images.
     */
    Boolean Border=true;
    /**
     * Current glyph scale, set to SN/SD by ScaleFont.
     */
    Double Scale=1.0;
    /**
     * Sets the cell size from the unscaled glyph size OWidth by OHigh times SN/SD, then rebuilds
     * ScaledFontSet from FontSet. Integer arithmetic truncates: 27 by 50 at 4/5 gives Width 108/5
     * = 21 and High 200/5 = 40, the same size scale() produces in this case. OWidth and OHigh must
     * already describe the font SetFont loaded.
     */
    void ScaleFont(int SN, int SD) {
	Width=OWidth*SN/SD;
	High=OHigh*SN/SD;
	Scale=(double)SN / SD;
	ScaledFontSet = new ImageIcon[256];
	for(int i=0;i<256;++i) {ScaledFontSet[i]=scale(FontSet[i].getImage(),Scale);}	
    }

    /**
     * Grid size from the last ConvertContent; navigation uses Cols*Rows as the length of one page
     * and Cols as one row.
     */
    Integer Cols=0;
    Integer Rows=0;
    HTMLDocument ChatDoc;
    /**
     * The whole input; display, navigation, search and printing all index into this array.
     */
    byte[] OriginalContent;
    /**
     * Redraws the grid. It detaches the old labels, works out Cols and Rows from the panel size
     * MaxX by MaxY and the cell size, then places one label per byte from From until To is
     * reached, the rows are full or the input ends. Afterwards To marks where drawing stopped and
     * Relabel updates the From, To, Size and EOL fields.
     */
    void ConvertContent(byte[] In,String Name) {
	// We have to remove an element before re-adding since the add method seems to add another without removing the previous

	if (FontLabels.length >0) {
	    for(int i=0;i<FontLabels.length;++i) {
		if (FontLabels[i]!=null) {
		    FontLabels[i].setOpaque(false);
		    JP.remove(FontLabels[i]);
		    FontLabels[i]=null;
		}
	    }
	}
	// Sized for the requested range; the loop below fills at most To-From slots.
	FontLabels = new JLabel[To-From];
	if (Border) {
	    // With a border each cell takes Width+1 pixels after one leading pixel, so a 600-pixel
	    // panel with 21-pixel cells gives 599/22 = 27 columns, against 600/21 = 28 without a
	    // border.
	    Cols=(MaxX-1)/(Width+1);
	    Rows=(MaxY-1)/(High+1);
	} else {
	    Cols=MaxX/Width;
	    Rows=MaxY/High;
	}
	// OldCols and OldRows start at -1, so the first call always passes this test.
	if ((Cols != OldCols) || (Rows != OldRows)) {
	    Integer col=0;
	    Integer row=0;
	    // Clamps the range to the array before any index is read.
	    if (From<0) {From=0;} 
	    if (To>In.length) {To=In.length;}
	    int i= 0;
	    // Stops at To or once row reaches Rows; col is wrapped to 0 below whenever it reaches
	    // Cols.
	    for(i=From;(i<To) && (row<Rows) && (col<=Cols);i++) {
		// The glyph is chosen by the byte's unsigned value, so byte -1 shows glyph 255.
		FontLabels[i-From] =new JLabel(ScaledFontSet[Uval(In[i])]);
		FontLabels[i-From].setOpaque(false);
		FontLabels[i-From].setSize(Width,High);
		if (Border) {
		    // Each cell sits one pixel past the previous one: column 2 with Width 21 starts at x =
		    // 1 + 42 + 2 = 45, and rows are laid out the same way.
		    FontLabels[i-From].setLocation(1+Width*col+col,1+High*row+row);
		} else {
		    FontLabels[i-From].setLocation(Width*col,High*row);
		}                                                        
		JP.add(FontLabels[i-From],new Integer(3));
		FontLabels[i-From].setOpaque(true);
		// Shows the 1-based position and the value in decimal and hex; the byte at index 0 with
		// value 65 reads "Location 1 is 65(\x41)".
		FontLabels[i-From].setToolTipText("Location " + Integer.toString(i+1) +
						  " is " + Uval(In[i]) +
						  "(\\x" + Integer.toHexString(Uval(In[i])).toUpperCase() + ")");
		// A break byte sets col to -1 so the increment below puts the next byte in column 0 of the
		// next row, leaving the break byte as the last glyph of its row.
		if (EOL==Uval(In[i])) {
		    col=-1;row++;
		}
		col++;
		if (col>=Cols) {
		    col=0;row++;	
		}
	    }
	    // Since To now points just past the last drawn byte, PageDown's From=To continues exactly
	    // after what was visible.
	    To=i;	// To now marks the end of what is shown
	    Relabel();
	    JP.repaint();
	    //  Needed to make key strokes work
	    JP.requestFocusInWindow();
	}
    }

    /* get a byte from the stream, possibly negative,
       and get an unsigned value that is in the range [0, 255] */
    int Uval(byte b) {
	if (b>=0) {return b;}
	return b + 256;
    }

    String FontType="F";     // Font selection is F for full or S for Short
    String FontFam="ASCII"; // Font Family is one of ASCII, EBCDIC, SIXBIT, ROT13
    /**
     * Current on-screen cell width in pixels after scaling.
     */
    Integer Width=27;
    /**
     * Unscaled glyph width of the current font; the font menu sets 27 for every font.
     */
    Integer OWidth=27;
    Integer High=50;
    /**
     * Unscaled glyph height: 50 for Full fonts and 30 for Short fonts, as set by the font menu.
     */
    Integer OHigh=50;

    JMenuItem RTBut;
    JMenuItem LLBut;
    JMenuItem TableBut;
    JMenuItem SCBut;
    JMenuItem BordBut;

    /**
     * Builds the menu bar, reads the first content from standard input, loads the default font,
     * wires the listeners and draws the first grid at 80%. The accessible description given to
     * each menu item is the command string actionPerformed dispatches on.
     */
    synchronized void DoInit() {
	// FixPN and MyImageFactory both rely on FS, so it has to be set before either runs; CL sets it
	// as well for command-line use.
	FS=  System.getProperty("file.separator");
	if (!InitDone) {
	    RealTop.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    RealTop.setJMenuBar(m);
	    JP.setLayout(null);
	    // Takes only what standard input has available at this moment; with nothing waiting the
	    // view starts empty.
	    OriginalContent=GetBytesFromStdIn();
	    From=0;
	    To=MaxFT;
	    if (To>OriginalContent.length) {To=OriginalContent.length;}
	    SetFont(FontFam,FontType);
	    // An empty array lets the first ConvertContent skip label removal.
	    FontLabels = new JLabel[0];

	    JMenu mainMenu; // Top level
	    JMenu subMenu;

	    mainMenu=new JMenu("Set");
	    m.add(mainMenu);

	    subMenu=new JMenu("Font");
	    mainMenu.add(subMenu);

	    // actionPerformed matches the accessible description, not the visible label, so each new
	    // item needs a matching branch there using the same literal.
	    JMenuItem U1Item=new JMenuItem("ASCII Full");
	    subMenu.add(U1Item);
	    U1Item.addActionListener(this);
	    U1Item.getAccessibleContext().setAccessibleDescription("FontAFull");

	    JMenuItem U1sItem=new JMenuItem("ASCII Short");
	    subMenu.add(U1sItem);
	    U1sItem.addActionListener(this);
	    U1sItem.getAccessibleContext().setAccessibleDescription("FontAShort");

	    JMenuItem U1e=new JMenuItem("EBCDIC Full");
	    subMenu.add(U1e);
	    U1e.addActionListener(this);
	    U1e.getAccessibleContext().setAccessibleDescription("FontEFull");

	    JMenuItem U1es=new JMenuItem("EBCDIC Short");
	    subMenu.add(U1es);
	    U1es.addActionListener(this);
	    U1es.getAccessibleContext().setAccessibleDescription("FontEShort");

	    JMenuItem U16=new JMenuItem("SIXBIT Full");
	    subMenu.add(U16);
	    U16.addActionListener(this);
	    U16.getAccessibleContext().setAccessibleDescription("Font6Full");

	    JMenuItem U16s=new JMenuItem("SIXBIT Short");
	    subMenu.add(U16s);
	    U16s.addActionListener(this);
	    U16s.getAccessibleContext().setAccessibleDescription("Font6Short");

	    JMenuItem UROT=new JMenuItem("ROT13 Full");
	    subMenu.add(UROT);
	    UROT.addActionListener(this);
	    UROT.getAccessibleContext().setAccessibleDescription("FontRotFull");

	    JMenuItem UROTs=new JMenuItem("ROT13 Short");
	    subMenu.add(UROTs);
	    UROTs.addActionListener(this);
	    UROTs.getAccessibleContext().setAccessibleDescription("FontRotShort");

	    // Each description is the ratio that actionPerformed hands to ScaleFont as numerator and
	    // denominator.
	    subMenu=new JMenu("Size");
	    mainMenu.add(subMenu);
	    
	    JMenuItem S4Item=new JMenuItem("2x");
	    subMenu.add(S4Item);
	    S4Item.addActionListener(this);
	    S4Item.getAccessibleContext().setAccessibleDescription("2");

	    JMenuItem S6Item=new JMenuItem("1.5x");
	    subMenu.add(S6Item);
	    S6Item.addActionListener(this);
	    S6Item.getAccessibleContext().setAccessibleDescription("1.5");

	    JMenuItem S2Item=new JMenuItem("1x");
	    subMenu.add(S2Item);
	    S2Item.addActionListener(this);
	    S2Item.getAccessibleContext().setAccessibleDescription("1");

	    JMenuItem S2_5Item=new JMenuItem("90%");
	    subMenu.add(S2_5Item);
	    S2_5Item.addActionListener(this);
	    S2_5Item.getAccessibleContext().setAccessibleDescription("9/10");

	    JMenuItem S3Item=new JMenuItem("80%");
	    subMenu.add(S3Item);
	    S3Item.addActionListener(this);
	    S3Item.getAccessibleContext().setAccessibleDescription("4/5");

	    JMenuItem s4Item=new JMenuItem("75%");
	    subMenu.add(s4Item);
	    s4Item.addActionListener(this);
	    s4Item.getAccessibleContext().setAccessibleDescription("3/4");

	    JMenuItem s5Item=new JMenuItem("70%");
	    subMenu.add(s5Item);
	    s5Item.addActionListener(this);
	    s5Item.getAccessibleContext().setAccessibleDescription("7/10");

	    JMenuItem s6Item=new JMenuItem("60%");
	    subMenu.add(s6Item);
	    s6Item.addActionListener(this);
	    s6Item.getAccessibleContext().setAccessibleDescription("3/5");

	    JMenuItem s7Item=new JMenuItem("50%");
	    subMenu.add(s7Item);
	    s7Item.addActionListener(this);
	    s7Item.getAccessibleContext().setAccessibleDescription("1/2");

	    JMenuItem s8Item=new JMenuItem("40%");
	    subMenu.add(s8Item);
	    s8Item.addActionListener(this);
	    s8Item.getAccessibleContext().setAccessibleDescription("2/5");

	    JMenuItem s9Item=new JMenuItem("30%");
	    subMenu.add(s9Item);
	    s9Item.addActionListener(this);
	    s9Item.getAccessibleContext().setAccessibleDescription("3/10");

	    JMenuItem siItem=new JMenuItem("25%");
	    subMenu.add(siItem);
	    siItem.addActionListener(this);
	    siItem.getAccessibleContext().setAccessibleDescription("1/4");

	    // Each choice sets the panel colour and ShowColor, the colour text that printing writes
	    // into the HTML bgcolor.
	    subMenu=new JMenu("Background");
	    mainMenu.add(subMenu);

	    JMenuItem BWhite=new JMenuItem("White");
	    subMenu.add(BWhite);
	    BWhite.addActionListener(this);
	    BWhite.getAccessibleContext().setAccessibleDescription("BGWhite");

	    JMenuItem BRFR=new JMenuItem("AlexRed");
	    subMenu.add(BRFR);
	    BRFR.addActionListener(this);
	    BRFR.getAccessibleContext().setAccessibleDescription("BGAlexRed");

	    JMenuItem BRlight=new JMenuItem("Lightgray");
	    subMenu.add(BRlight);
	    BRlight.addActionListener(this);
	    BRlight.getAccessibleContext().setAccessibleDescription("BGLightgray");

	    JMenuItem BOrange=new JMenuItem("Orange");
	    subMenu.add(BOrange);
	    BOrange.addActionListener(this);
	    BOrange.getAccessibleContext().setAccessibleDescription("BGOrange");

	    JMenuItem BMagenta=new JMenuItem("Magenta");
	    subMenu.add(BMagenta);
	    BMagenta.addActionListener(this);
	    BMagenta.getAccessibleContext().setAccessibleDescription("BGMagenta");

	    JMenuItem BRed=new JMenuItem("Red");
	    subMenu.add(BRed);
	    BRed.addActionListener(this);
	    BRed.getAccessibleContext().setAccessibleDescription("BGRed");

	    JMenuItem BPink=new JMenuItem("Pink");
	    subMenu.add(BPink);
	    BPink.addActionListener(this);
	    BPink.getAccessibleContext().setAccessibleDescription("BGPink");

	    JMenuItem BBlue=new JMenuItem("Blue");
	    subMenu.add(BBlue);
	    BBlue.addActionListener(this);
	    BBlue.getAccessibleContext().setAccessibleDescription("BGBlue");

	    JMenuItem BGray=new JMenuItem("Gray");
	    subMenu.add(BGray);
	    BGray.addActionListener(this);
	    BGray.getAccessibleContext().setAccessibleDescription("BGGray");

	    JMenuItem BGreen=new JMenuItem("Green");
	    subMenu.add(BGreen);
	    BGreen.addActionListener(this);
	    BGreen.getAccessibleContext().setAccessibleDescription("BGGreen");

	    subMenu=new JMenu("Shift");
	    mainMenu.add(subMenu);


	    // The accelerators make the arrow, page, Home and End keys move the view anywhere in the
	    // frame.
	    JMenuItem MoveRight=new JMenuItem("+");
	    subMenu.add(MoveRight);
	    MoveRight.addActionListener(this);
	    MoveRight.getAccessibleContext().setAccessibleDescription("ShiftRight");
	    MoveRight.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));

	    JMenuItem MoveLeft=new JMenuItem("-");
	    subMenu.add(MoveLeft);
	    MoveLeft.addActionListener(this);
	    MoveLeft.getAccessibleContext().setAccessibleDescription("ShiftLeft");
	    MoveLeft.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));

	    JMenuItem LineDown=new JMenuItem("v");
	    subMenu.add(LineDown);
	    LineDown.addActionListener(this);
	    LineDown.getAccessibleContext().setAccessibleDescription("LineDown");
	    LineDown.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

	    JMenuItem LineUp=new JMenuItem("^");
	    subMenu.add(LineUp);
	    LineUp.addActionListener(this);
	    LineUp.getAccessibleContext().setAccessibleDescription("LineUp");
	    LineUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

	    JMenuItem PageDown=new JMenuItem("PG-DN");
	    subMenu.add(PageDown);
	    PageDown.addActionListener(this);
	    PageDown.getAccessibleContext().setAccessibleDescription("PageDown");
	    PageDown.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

	    JMenuItem PageUp=new JMenuItem("PG-UP");
	    subMenu.add(PageUp);
	    PageUp.addActionListener(this);
	    PageUp.getAccessibleContext().setAccessibleDescription("PageUp");
	    PageUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

	    JMenuItem Home=new JMenuItem("HOME");
	    subMenu.add(Home);
	    Home.addActionListener(this);
	    Home.getAccessibleContext().setAccessibleDescription("Home");
	    Home.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));

	    JMenuItem End=new JMenuItem("END");
	    subMenu.add(End);
	    End.addActionListener(this);
	    End.getAccessibleContext().setAccessibleDescription("End");
	    End.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));

	    // Menu items set EOL and this field's text together; N/A turns row breaks off.
	    subMenu=new JMenu("EOL:");	// second top level menu
	    m.add(subMenu);

	    JMenuItem EOLZZ=new JMenuItem("N/A");
	    subMenu.add(EOLZZ);
	    EOLZZ.addActionListener(this);
	    EOLZZ.getAccessibleContext().setAccessibleDescription("EOLZZ");

	    JMenuItem EOLbreak=new JMenuItem("LF (0A)");
	    subMenu.add(EOLbreak);
	    EOLbreak.addActionListener(this);
	    EOLbreak.getAccessibleContext().setAccessibleDescription("EOL0A");

	    JMenuItem EOLbreakA=new JMenuItem("NUL (00)");
	    subMenu.add(EOLbreakA);
	    EOLbreakA.addActionListener(this);
	    EOLbreakA.getAccessibleContext().setAccessibleDescription("EOL00");

	    JMenuItem EOLbreakB=new JMenuItem("CR (0D)");
	    subMenu.add(EOLbreakB);
	    EOLbreakB.addActionListener(this);
	    EOLbreakB.getAccessibleContext().setAccessibleDescription("EOL0D");

	    // These items toggle a flag in actionPerformed, which also rewrites the item text to show
	    // the new state.
	    BordBut = new JMenuItem("Border is On");
	    mainMenu.add(BordBut);
	    BordBut.addActionListener(this);
	    BordBut.getAccessibleContext().setAccessibleDescription("Border");

	    RTBut = new JMenuItem("Resize is Delayed");
	    mainMenu.add(RTBut);
	    RTBut.addActionListener(this);
	    RTBut.getAccessibleContext().setAccessibleDescription("RealTime");

	    LLBut = new JMenuItem("LineLength is Off");
	    mainMenu.add(LLBut);
	    LLBut.addActionListener(this);
	    LLBut.getAccessibleContext().setAccessibleDescription("LineLen");

	    TableBut = new JMenuItem("Table is On");
	    mainMenu.add(TableBut);
	    TableBut.addActionListener(this);
	    TableBut.getAccessibleContext().setAccessibleDescription("Table");

	    SCBut = new JMenuItem("Counts are On");
	    mainMenu.add(SCBut);
	    SCBut.addActionListener(this);
	    SCBut.getAccessibleContext().setAccessibleDescription("ShowCount");

	    // Takes a two-digit hex break value; Enter re-reads EOL, From and To through GetFromTo and
	    // redraws.
	    EOLLabel=new JTextField("N/A",4);
	    m.add(EOLLabel);
	    EOLLabel.setColumns(2);
	    EOLLabel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ae){
			GetFromTo();
			ConvertContent(OriginalContent,FontType);
		    }});

	    m.add(Box.createHorizontalGlue());
	    subMenu=new JMenu("Find:");	// third top level menu
	    m.add(subMenu);

	    JMenuItem SI=new JMenuItem("Next RegEx");
	    subMenu.add(SI);
	    SI.addActionListener(this);
	    SI.getAccessibleContext().setAccessibleDescription("SearchNextPat");
	    // Ctrl+S repeats the regular-expression search from just after the current start.
	    SI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));

	    JMenuItem SFI=new JMenuItem("next");
	    subMenu.add(SFI);
	    SFI.addActionListener(this);
	    SFI.getAccessibleContext().setAccessibleDescription("SearchNext");

	    JMenuItem SLI=new JMenuItem("last");
	    subMenu.add(SLI);
	    SLI.addActionListener(this);
	    SLI.getAccessibleContext().setAccessibleDescription("SearchLast");

	    // Enter here runs the regular-expression search for the typed pattern.
	    SearchLabel=new JTextField("",4);
	    m.add(SearchLabel);
	    SearchLabel.setColumns(2);
	    SearchLabel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ae){
			SearchNextPat(SearchLabel.getText());
		    }});

	    m.add(Box.createHorizontalGlue());
	    subMenu=new JMenu("From:");	// fourth top level menu
	    m.add(subMenu);

	    // Shows From as a 1-based position; GetFromTo subtracts one when reading it back.
	    FromLabel=new JTextField("0",4);
	    m.add(FromLabel);
	    FromLabel.setColumns(3);
	    FromLabel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ae){
			GetFromTo();	// Reset From/To/EOl if necessary
			ConvertContent(OriginalContent,FontType);
		    }});

	    subMenu=new JMenu("To:");	// fifth top level menu
	    m.add(subMenu);

	    // Shows the exclusive end index, which equals the 1-based position of the last byte shown.
	    ToLabel=new JTextField("0",4);
	    m.add(ToLabel);
	    ToLabel.setColumns(3);
	    ToLabel.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ae){
			GetFromTo();
			ConvertContent(OriginalContent,FontType);
		    }});

	    // Size shows To-From and is followed by the total length of the content.
	    m.add(new JLabel(" Size="));
	    DiffLabel=new JLabel("-1");
	    m.add(DiffLabel);
	    
	    m.add(new JLabel(" of "));
	    SizeLabel=new JLabel(Integer.toString(OriginalContent.length));
	    m.add(SizeLabel);
	    m.add(Box.createHorizontalGlue());

	    subMenu=new JMenu("File");	// sixth top level menu
	    m.add(subMenu);

	    JMenuItem FileItem=new JMenuItem("Open");
	    subMenu.add(FileItem);
	    FileItem.addActionListener(this);
	    FileItem.getAccessibleContext().setAccessibleDescription("NewFile");

	    JMenuItem HelpItem=new JMenuItem("Help");
	    subMenu.add(HelpItem);
	    HelpItem.addActionListener(this);
	    HelpItem.getAccessibleContext().setAccessibleDescription("Help");

	    // When Licensed is true, Print gets a submenu with five ranges plus an Install item;
	    // otherwise one Print item prints everything.
	    if (Licensed==true) {
		JMenu printMenu;
		printMenu=new JMenu("Print");
		subMenu.add(printMenu);

		JMenuItem printItem=new JMenuItem("All");
		printMenu.add(printItem);
		printItem.addActionListener(this);
		printItem.getAccessibleContext().setAccessibleDescription("Print");
		
		JMenuItem printItemS=new JMenuItem("This screen");
		printMenu.add(printItemS);
		printItemS.addActionListener(this);
		printItemS.getAccessibleContext().setAccessibleDescription("PrintFromTo");
		
		JMenuItem printItemF=new JMenuItem("Here to end");
		printMenu.add(printItemF);
		printItemF.addActionListener(this);
		printItemF.getAccessibleContext().setAccessibleDescription("PrintFrom");
		
		JMenuItem printItemT=new JMenuItem("Start to here");
		printMenu.add(printItemT);
		printItemT.addActionListener(this);
		printItemT.getAccessibleContext().setAccessibleDescription("PrintTo");
		
		JMenuItem printItemR=new JMenuItem("Specific range");
		printMenu.add(printItemR);
		printItemR.addActionListener(this);
		printItemR.getAccessibleContext().setAccessibleDescription("PrintRange");
	    } else {
		JMenuItem printItem = new JMenuItem("Print");
		subMenu.add(printItem);
		printItem.addActionListener(this);
		printItem.getAccessibleContext().setAccessibleDescription("Print");
	    }
	    if (Licensed==true) {
		JMenuItem InstallItem=new JMenuItem("Install");
		subMenu.add(InstallItem);
		InstallItem.addActionListener(this);
		InstallItem.getAccessibleContext().setAccessibleDescription("Install");
	    }

	    JMenuItem QuitItem=new JMenuItem("Quit");
	    subMenu.add(QuitItem);
	    QuitItem.addActionListener(this);
	    QuitItem.getAccessibleContext().setAccessibleDescription("Quit");

	    // Quit has two listeners, this one and actionPerformed's Quit branch, and both exit when
	    // standalone or call Reset otherwise.
	    QuitItem.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent ae){
			if (RunStart==true) {
			    System.exit(0);
			} else {
			    Reset();
			}
		    }});

	    // ScaleFont must come after SetFont above, because it scales the images SetFont loaded.
	    ScaleFont(4,5);   // Start at 80%
	    ConvertContent(OriginalContent,FontType);
	    // pack gives JP its first size before the listeners and SetSizes below read it.
	    RealTop.pack();
	
	    JP.addComponentListener(new ComponentAdapter() {
		    @Override public void componentResized(ComponentEvent ce) {
			// Guard against re-entering while a resize is being handled
			if (Resize==false) {
			    Resize=true;
			    // SetSizes recomputes To for the new size and redraws only when RealTime is on.
			    SetSizes(JP.getSize().width,JP.getSize().height);
			    Resize=false;
			}
		    }
		});
	    
	    JP.addMouseListener(new MouseAdapter() {
		    @Override public void mousePressed(MouseEvent e) {
			// A click extends To to a full page of the last computed grid and redraws, which also
			// brings in a size change left pending while RealTime is off.
			To=From+Cols*Rows;
			ConvertContent(OriginalContent,FontType);
			JP.repaint();
		    }
		    @Override public void mouseReleased(MouseEvent e) {
		    }
		    @Override public void mouseEntered(MouseEvent e) {
			// Entering the panel redraws the current range.
			ConvertContent(OriginalContent,FontType);
			JP.repaint();
		    }
		});
	    
	    RealTop.addMouseListener(new MouseAdapter() {
		    @Override public void mousePressed(MouseEvent e) {
			// A click on the frame outside the panel re-reads the panel size before redrawing.
			SetSizes(JP.getSize().width,JP.getSize().height);
			ConvertContent(OriginalContent,FontType);
		    }
		});

	    // Records the initial panel size so MaxX and MaxY match the packed frame.
	    SetSizes(JP.getSize().width,JP.getSize().height);
	    if (RunStart==true) {
		RealTop.setVisible(true);
	    }
	}
    }
    /**
     * When true, SetSizes redraws at once whenever the grid size changes; otherwise the new size
     * waits for a mouse click.
     */
    Boolean RealTime=false;

    /**
     * When on, printing passes Cols as the line length so printed lines wrap at the screen width.
     */
    Boolean LineLen=false;
    /**
     * Chooses table output with a count column when printing, instead of plain body text.
     */
    Boolean Table=true;

    Boolean ShowCount=true;
    Boolean MousePressed=false;

    /**
     * Colour text written into the HTML bgcolor when printing; it follows the Background menu.
     */
    String ShowColor="gray";
    /**
     * Panel width in pixels last passed to SetSizes; ConvertContent sizes the grid from this and
     * MaxY.
     */
    Integer MaxX=600;
    Integer MaxY=480;
    /**
     * Column and row counts (not pixels) that SetSizes last acted on.
     */
    Integer OldWid=0;Integer OldHig=0;
    JTextField FromLabel;
    JTextField ToLabel;
    Integer abs(Integer A) {
	if (A<0) {return -1 * A;} else {return A;}
    }

    /**
     * Guard read by the resize listener so a resize is not handled while one is already in
     * progress.
     */
    static Boolean Resize=false;
    Integer OldCols=-1;
    Integer OldRows=-1;

    /**
     * Stores the panel size and, when the borderless grid size changes, sets To one page past
     * From: 600 by 480 with 21 by 40 cells gives 28 by 12, so To becomes From+336. This count
     * ignores Border, so it can be a column or row larger than ConvertContent's grid, which then
     * stops earlier and lowers To.
     */
    public synchronized void SetSizes(Integer ww, Integer wh) {
	MaxX=ww;MaxY=wh;

	Integer Cols=MaxX/Width;
	Integer Rows=MaxY/High;

	if( (Cols!=OldWid) || (Rows!=OldHig)) {
	    OldWid=Cols;OldHig=Rows;
	    To=From+(MaxX/Width) * (MaxY/High);
	
	    if (RealTime==true) {
		ConvertContent(OriginalContent,FontType);
	    }
	    Resize=false;
	}
    }

    String FS="";
    /**
     * Replaces each '/' with the platform separator so paths can be written with '/' throughout;
     * on Windows "a/b" becomes "a\b".
     */
    public String FixPN(String Name) {
	return Name.replace("/",FS);
    }

    /**
     * Copies the glyph jpg entries found under Fonts/ in JarName into ~/.FF/<family>/ and then the
     * ZZZ.gif spacer into ~/.FF; glyph files already present are skipped, while ZZZ.gif is copied
     * each time. These are the paths the HTML from CL points at.
     */
    public void install() {
	String HomeDir=System.getProperty("user.home");
	File theDir = new File(FixPN(HomeDir+"/.FF"));
	// if the directory does not exist, create it
	if (!theDir.exists()) {theDir.mkdir();}

	String[] result=new String[0];
	String Current="";
	// If the jar cannot be read, result stays empty, so no glyphs are copied and only ZZZ.gif is
	// attempted.
	try {result=showJar(JarName,"Fonts/");} 
	catch (IOException e) {System.err.println("Errors reading jar");
	    JOptionPane.showMessageDialog(null, "Install: could not read "+JarName+", so no glyphs were installed\n"+e);}
	for(Integer i=0;i<result.length;++i) {
	    // An entry such as ASCII/F0A.jpg splits into the family ASCII and the file name; a
	    // directory is created whenever the family differs from the previous entry's.
	    String DirFile[]=result[i].split("/");	    
	    if (!DirFile[0].equals(Current)) {
		Current=DirFile[0];
		new File(FixPN(HomeDir+"/.FF/"+Current)).mkdir();
	    }
	    if (result[i].endsWith(".jpg")) {
		if (!((new File(FixPN(HomeDir+"/.FF/"+result[i]))).exists())) {
		    CopyFile("Fonts/"+result[i],FixPN(HomeDir+"/.FF/"+result[i]));
		}
	    }
	}
	CopyFile("Fonts/ZZZ.gif",FixPN(HomeDir+"/.FF/ZZZ.gif"));
    }
	
    // Lists the jpg entries of the jar below currentDir, relative to it
    String[] showJar (String jarFileStr, String currentDir) throws IOException {
	ArrayList <String>list=new ArrayList<String>();
	JarFile jarfile = new JarFile (jarFileStr);
	String TmpStr="";
	Enumeration<JarEntry> enumeration = jarfile.entries();
	while ( enumeration.hasMoreElements ( ) ) {
	    JarEntry zipEntry = enumeration.nextElement ( );
	    String thisName=zipEntry.getName();
	    // An entry Fonts/ASCII/F41.jpg is returned as ASCII/F41.jpg; names left with one character
	    // or fewer are dropped.
	    if (thisName.startsWith(currentDir) && thisName.endsWith("jpg")) {
		TmpStr=thisName.replace(currentDir,"");
		if (TmpStr.length()>1) {
		    list.add(TmpStr);
		}
	    }
	}
	jarfile.close();
	String[] resultStr=new String[list.size()];
	list.toArray(resultStr);
	return resultStr;
    }
    
	
    /**
     * Copies the classpath resource Source to Dest byte by byte, overwriting Dest; any exception
     * is shown in a dialog instead of being passed to the caller.
     */
    public void CopyFile(String Source,String Dest) {
	try {
	    BufferedInputStream in=new BufferedInputStream(this.getClass().getResourceAsStream(Source),4096);
	    File toFile = new File(Dest);
	    BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(toFile,false),4096);
	    int C;
	    while ((C=in.read()) !=-1) {out.write(C);}
	    out.close();in.close(); 
        }
	catch (Exception e) {
	    JOptionPane.showMessageDialog(null, "CopyFile Error: " + e);
	}
    }

    /**
     * Turns OriginalContent[From..To) into an HTML page of glyph img tags and then into a PDF. It
     * returns 0 on success, -1 when the HTML cannot be written and -2 when the PDF step fails. In
     * is "-" for standard input, a path for a file, or "" to keep the content the window already
     * holds.
     */
    public int CL( // CL takes a command line, params for opts, etc. and runs the converter
		       String Fam,String Font,String In,String Out,String Break,
		       String Wid,String Lng,String Color,String Border,String Table,String Count,Integer LL,
		       Integer TLL,Integer From,Integer To,String Com) {
	if (!In.equals("")) {
	    if (In.equals("-")) {
		// The converter reads standard input to its end, not only what is already waiting.
		try {OriginalContent=System.in.readAllBytes();} catch (IOException e) {OriginalContent=new byte[0];}
	    } else { OriginalContent=GetBytesFromFile(In); }
	    // Without -TL, the count-column width in percent grows with the number of decimal digits of
	    // the size. About 5000 bytes gives 1+7 = 8, and about 50000 gives 10.
	    if (TLL<0) TLL = 1+(int)(2 * Math.log(OriginalContent.length) / Math.log(10.0));
	}

	FS= System.getProperty("file.separator");
	// An empty In is shown as "-" in the echoed command and the page header.
	String InS=In;
	if (In.equals("")) {InS="-";}
	// Echoes the equivalent command line to standard error; From is printed plus one because -from
	// is 1-based and main subtracts one.
	System.err.println("CL: java FF -ff "+Fam+" -f "+Font+" -i "+"\""+InS+"\""+" -o "+"\""+Out+"\""+" -EOL "+Break + " -W " +Wid+" -H "+Lng+" -BG "+"\""+Color+"\""+" -B "+Border+" -T "+ Table+" -C "+ Count+" -LL "+LL+" -TL "+TLL+" -from "+(From+1)+" -to "+To+" -! '"+ Com+"'");
	// OK at this point we need to recreate the conversion but making a pdf file AND an html file and potential removing the html file
	String CWidth="";
	String CHeight="";
	String RD="";
	String HS="0";String VS="0";

	String SD="";
	String SN="";

	// Anything that is not one of the letter codes, such as the pixel number the window passes
	// from Width, goes into the width attribute unchanged.
	if (Wid.equals("-")) {
	    CWidth=" width=\"14\"";
	} else {
	    if (Wid.equals("+")) {
		CWidth=" width=\"18\"";
	    } else {
		if (Wid.equals("=")) {
		    CWidth=" width=\"28\"";
		} else {
		    if (Wid.equals("s")) {
			CWidth=" width=\"10\"";
		    } else {
			if (Wid.equals("t")) {
			    CWidth=" width=\"6\"";
			} else {CWidth=" width=\""+Wid+"\"";} // pure number
		    }
		}
	    }
	}

	// Heights follow the same scheme as widths, with their own values for each code.
	if (Lng.equals("-")) {
	    CHeight=" height=\"25\"";
	} else {
	    if (Lng.equals("+")) {
		CHeight=" height=\"33\"";
	    } else {
		if (Lng.equals("=")) {
		    CHeight=" height=\"50\"";
		} else {
		    if (Lng.equals("s")) {
			CHeight=" height=\"18\"";
		    } else {
			if (Lng.equals("t")) {
			    CHeight=" height=\"10\"";
			} else {CHeight=" height=\""+Lng+"\"";} // pure number
		    }
		}
	    }
	}

	// RD becomes the table border attribute.
	if (Border.equals("T")) {RD="1";} else {RD="0";}
	String HomeDir=System.getProperty("user.home");
	String Who=System.getProperty("user.name");
	String Dest=System.getProperty("user.dir");
	String OS=System.getProperty("os.name");
	String Arch= System.getProperty("os.arch");
	String Ver= System.getProperty("os.version");
	// Must be set before the Watermark is built below, because its Footer copies WaterMark when it
	// is constructed.
	if (Licensed==false) {WaterMark="UNLICENSED COPY - FREE FOR EXPERIMENTAL USE ONLY";}
	// Reads a classpath resource; it stays "" when the resource is missing.
	String OriginDate=GetStringFromFile("details/date");
	// We really want to write into STDOUT.html
	String HTMLPath=FixPN(HomeDir+"/.FF/STDOUT.html");
	// Default PDF location, next to STDOUT.html.
	String PDFPath=FixPN(HomeDir+"/.FF/STDOUT.pdf");
	InPath=InS;
	// Converts the percentage to a fraction for the PDF column widths.
	TLeft=TLL/100.0f;
	// With an output name, the files become Out-FF.html and Out-FF.pdf, so -o report gives
	// report-FF.html.
	if (!Out.equals("-")) {
	    HTMLPath=FixPN(Out+"-FF.html");
	    PDFPath=Out+"-FF.pdf";
	}

	// With a border, SD after each glyph and SN after each line break are the ZZZ.gif spacer; in
	// the PDF MyImageFactory turns it into a tiny transparent image.
	if (Border.equals("T")) {
	    SD="<img src=\"" + HomeDir +FS+".FF"+FS+"ZZZ.gif"+"\">";
	    SN		="<img src=\"" + HomeDir +FS+".FF"+FS+"ZZZ.gif"+"\"><br>";
	}
	try {
	    Writer output; 
	    if (Out.equals("-")) {
		// The HTML goes into STDOUT.html, which the PDF is made from, and is copied to standard
		// output once it is closed.
		new File(HTMLPath).getParentFile().mkdirs();
		// The parent ~/.FF directory was created just above, so opening the file does not fail for
		// want of it.
		output= new OutputStreamWriter(new FileOutputStream(HTMLPath,false)); 
	    } else { 
		File wrk= new File(HTMLPath);
		// An existing HTML file of the same name is removed before writing.
		if(wrk.exists())wrk.delete();
		FileOutputStream fout= new FileOutputStream (HTMLPath,false);
		output = new OutputStreamWriter(fout);
	    }

	    String LongDate=new SimpleDateFormat(  "yyyy-MM-dd@HH:mm:ss.SSS").format(new Date());
	    OutPut(output,"<p align=center size=-1> "+Copyright+" ("+OriginDate+") <br>"+
		   "<font size=-1> "+
		   "Created by "+Who+" ("+HomeDir+") from "+Dest+" with: "+ 
		   "<br> "+"FF -ff "+Fam+" -f "+Font+" -i "+"\""+InS+"\""+" -o "+"\""+Out+"\""+" -EOL "+Break + " -W " +Wid+" -H "+Lng+" -BG "+"\""+Color+"\""+
		   " -B "+Border+" -T "+ Table+" -C "+ Count+" -LL "+LL+" -TL "+TLL+" -from "+(From+1)+" -to "+To+" -! '"+ Com+"'"+
		   " <br> on or about "+
		   LongDate+
		   " in "+OS+" (v "+Ver+" - "+Arch+") <hr>");
	    // Header is printed at the top of every PDF page by Watermark.
	    Header="Created by "+Who+" on or about "+LongDate+ " - "+Com;
	    Integer Cnt=1;
	    Integer i=0;

	    // i starts at From only when From lies inside the content; otherwise conversion starts at
	    // index 0.
	    if ((From>=0) && (From<OriginalContent.length)) {i=From;} 
	    // -1 means up to the end of the content.
	    if (To==-1) {To=OriginalContent.length;}
	    // An out-of-range To becomes 0, which leads to the empty-region message below.
	    if (To>=From && (To<=OriginalContent.length)) {} else {To=0;}
	    // Records whether the last byte just closed a row, so the end-of-output row is not opened
	    // twice.
	    Boolean RowFix=false;
	    if (((To-i) >0) && (From<=To)) {
		if (Table.equals("T")) {
		    // The first cell of each row is the count cell holding the index of the row's first
		    // byte.
		    OutPut(output,"<table width=100% border="+RD+" bgcolor="+Color+" cellspacing=0><tr>\n");
		    if (Count.equals("T")) {
			OutPut(output,"<th valign=top>"+i+"</th>");
		    }
		    OutPut(output,"<td>");
		    // Now convert
		    while (i<To) {
			// Two uppercase hex digits, so byte 10 gives "A" padded to "0A"; this is both the
			// glyph file suffix and the code compared with Break.
			String N=Integer.toHexString(Uval(OriginalContent[i])).toUpperCase();
			if (N.length()==1) {N="0"+N;}
			// The src points at ~/.FF/<family>/<type><hex>.jpg, the layout install() creates; the
			// PDF step replaces these images through MyImageFactory.
			OutPut(output,"<img src=\"" + HomeDir +FS+".FF"+FS+Fam+FS+Font+N+".jpg"+"\""+" hspace=\"0\""+" vspace=\"0\""		  
			      +CWidth+CHeight+
			      ">");
			RowFix=false;
			// Cnt counts glyphs on the current line starting at 1, and the test is true when Cnt
			// equals LL: with LL 16 a break follows every 16th glyph, then Cnt resets to 0 and is
			// raised back to 1 below.
			if (LL>0) {
			    if (((Cnt+1) % (LL+1))==0) {
				OutPut(output,"<br>"+SN);
				Cnt=0;
			    } else {
				OutPut(output,SD);
			    }
			} else {
			    OutPut(output,SD);
			}
			
			// Break is compared with the hex code, so the default "0A" ends a row after each LF
			// byte; the window's "N/A" matches no byte. The new row's count shows i+1, the index
			// of the next byte.
			if (Break.equals(N)) {
			    OutPut(output,"</tr>\n<tr>");
			    Cnt=0;RowFix=true;
			    if (Count.equals("T")) {
				OutPut(output,"<th valign=top>"+(i+1)+"</th>");
			    }
			    OutPut(output,"<td>");
			}
			Cnt=Cnt+1;
			i++;
		    }
		    // If the last byte did not just close a row, a final row is opened for the
		    // end-of-output line.
		    if (RowFix==false) {
			OutPut(output,"</td></tr>\n<tr>");
			if (Count.equals("T")) {
			    OutPut(output,"<th valign=top>"+i+"</th>");
			}
			OutPut(output,"<td>");
		    }
		    OutPut(output,"End of output at "+i+" from "+InS+" (total length "+OriginalContent.length+") </td></table>\n");		    
		} else {
		    // Without a table, counts are plain text at the start and after each break.
		    OutPut(output,"<body bgcolor="+Color+">\n");
		    if (Count.equals("T")) {
			OutPut(output,i+" \n");
		    }	    
		    while (i<To) {
			String N=Integer.toHexString(Uval(OriginalContent[i])).toUpperCase();
			if (N.length()==1) {N="0"+N;}
			OutPut(output,"<img src=\"" + HomeDir +FS+".FF"+FS+Fam+FS+Font+N+".jpg"+"\""+" hspace="+HS+" vspace="+VS+" "		  
			      +CWidth+CHeight+
			      ">"+SD);
			if (LL>0) {
			    if (((Cnt+1) % (LL+1))==0) {
				OutPut(output,"<br>");
				Cnt=0;	    
			    }
			}
			if (Break.equals(N)) {
			    OutPut(output,"<br>");Cnt=0;
			    if (Count.equals("T")) {
				OutPut(output,(i+1)+" ");
			    }
			}
			Cnt=Cnt+1;
			i++;
		    }
		}
	    } else {
		OutPut(output,"<br> An empty file region was specified.");
	    }
	    try {
		output.close();
		// For "-" the finished HTML is copied to standard output only after it has been closed, so
		// the copy is complete.
		if (Out.equals("-")) {Files.copy(new File(HTMLPath).toPath(),System.out);System.out.flush();}
	    } catch (IOException e) {
		System.err.println("Close failed"+e);
		JOptionPane.showMessageDialog(null, "Close failed on HTML output "+e);
		return(-1);
	    }	    
	} catch (IOException e) {
	    System.err.println("Could not open "+Out+": "+e);
	    JOptionPane.showMessageDialog(null, "Could not open "+Out+": "+e);	    
	    return(-1);
	}
	// Any earlier PDF at the target path is deleted first.
	File wrk= new File(FixPN(PDFPath));
	if(wrk.exists())wrk.delete();
	// Letter-size pages with 40-point margins on each side.
	Document DocP=new Document(PageSize.LETTER, 40,40,40,40);
	SetFont(Fam,Font); // The image provider takes the glyphs for the PDF from this font set

	HashMap<String,Object> providers = new HashMap<String,Object>();
	MyImageFactory f = new MyImageFactory(); // used for conversion
	providers.put("img_provider", f);

	try {
	    // The writer must be attached before the document is opened.
	    PdfWriter p=PdfWriter.getInstance(DocP, new FileOutputStream(PDFPath,false));
	    DocP.open();
	    // The page event is called as each page ends, so headers and footers appear on every page.
	    p.setPageEvent(new Watermark());


	    FileReader targ=new FileReader(HTMLPath);
	    // Load
	    List<Element> R=null;
	    try {
		// The "img_provider" key makes the parser ask MyImageFactory for every img tag, so glyphs
		// come from FontSet rather than from the paths in the HTML.
		// HTMLWorker's own hr handler throws, so the header's <hr> is parsed as a <br>.
		HTMLTagProcessors tags=new HTMLTagProcessors();
		tags.put("hr",tags.get("br"));
		// A null style sheet leaves the parser's default styles in place.
		R=HTMLWorker.parseToList(targ, null, tags, providers);
	    } catch (Exception e) {
		System.err.println("PDF Read "+e.getMessage());
		return -2;

	    } catch (Throwable E) {
		JOptionPane.showMessageDialog(null, "HTML to PDF conversion failed\nlikely took too much memory\n"+E);
		return -2;
	    }
	    
	    targ.close();
    
	    // Each parsed element goes into the PDF in order; tables get the count and glyph column
	    // widths only when counts are on.
	    for (int i=0;i<R.size();++i) {
		Element E=R.get(i);
		if (Count.equals("T")) {
		    if (E.type()==Element.PTABLE) {
			float widths[] = { TLeft, 1.0f-TLeft  };
			((PdfPTable) E).setWidths(widths);     
		    }
		}
		DocP.add(E);
	    }
	    // Closing the document finishes and writes the PDF.
	    DocP.close();
	    R=null;
	} catch(Exception E) {
	    System.err.println("Ouch!!! "+E.getMessage());
	    return(-2);
	}
	File Htm= new File(FixPN(HTMLPath));
	// Unlicensed runs keep only the PDF; for "-" output the HTML has already gone to standard
	// output.
	if (!Licensed) {if(Htm.exists())Htm.delete();}
	return 0;
    }
	
    /**
     * Footer text; CL replaces it for unlicensed runs before the Watermark is created.
     */
    String WaterMark="Licened by Alex Example & Associates";
    String Header="";
    /**
     * Name shown in each page footer; CL sets it to the input path or "-".
     */
    String InPath="-";
    Boolean Licensed=true;

    /**
     * At the end of each page, draws Header near the top and the footer and a running page number
     * with InPath near the bottom; unlicensed runs also get six large gray lines down the middle.
     * Positions are PDF points measured from the bottom-left corner.
     */
    public class Watermark extends PdfPageEventHelper 
    {
	String Footer="Forensic Font - "+WaterMark;
	Font F = new Font(Font.FontFamily.HELVETICA, 48, Font.BOLD, new GrayColor(0.75f));
	Font G = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
	/**
	 * Counts pages ended so far; CL creates a new Watermark, so numbering restarts at 1 for each
	 * PDF.
	 */
	int pagenumber=0;
	@Override public void onEndPage(PdfWriter writer, Document document) {
	    if (Licensed==false) {
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Unlicensed",F), 297.5f, 621, 0);
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Copy of FF", F), 297.5f, 521, 0);
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Free for",F), 297.5f, 421, 0);
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Experimental Use",F), 297.5f, 321, 0);
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Unlicensed",F), 297.5f, 221, 0);
		ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Copy of FF",F), 297.5f, 121, 0);
	    }	    
	    pagenumber++;
	    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(Header,G), 300, 755, 0); 
	    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(Footer,G), 300, 23, 0);
	    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Page "+pagenumber+" of "+InPath,G), 300, 34, 0);
	}
    }

    /**
     * Supplies iText images for the img tags in CL's HTML, built from FontSet instead of the files
     * the tags name; cmap caches one image per src so a repeated glyph is converted only once.
     */
    public class MyImageFactory implements ImageProvider {
	HashMap<String,com.itextpdf.text.Image> cmap = new HashMap<String,com.itextpdf.text.Image>();
	public com.itextpdf.text.Image getImage(String src, Map<String,String> h, ChainedProperties cprops, DocListener doc) {
	    if (cmap.containsKey(src) == false)  {
		// The file name starts after the last separator; CL built the src with the same FS, so
		// this split matches it.
		Integer loc=src.lastIndexOf(FS);
		// Two hex digits after the font type letter name the glyph
		String Code=src.substring(loc+2,loc+4);
		// The spacer ZZZ.gif yields "ZZ" and becomes a 2 by 2 transparent image.
		if (Code.equals("ZZ")) { 
		    BufferedImage A=new BufferedImage(2,2,BufferedImage.TYPE_INT_ARGB);
		    try {cmap.put(src,com.itextpdf.text.Image.getInstance(A, null));} 
		    catch (BadElementException e) {System.err.println("ImageErr "+e);} 
		    catch (IOException e) {System.err.println("ImageErr "+e);}
		} else {
		    // "0A" gives 10, so FontSet[10] is used; FontSet must hold the font CL was asked for,
		    // which its SetFont call ensures.
		    Integer Val=Integer.valueOf(Code,16);
		    try {cmap.put(src,com.itextpdf.text.Image.getInstance(FontSet[Val].getImage(), null));} 
		    catch (BadElementException e) {System.err.println("ImageErr "+e);} 
		    catch (IOException e) {System.err.println("ImageErr "+e);}
		}
	    } 
	    // If conversion failed nothing was cached, so null is returned for that src.
	    return cmap.get(src);
	}
	    
    }


    /**
     * Writes one piece of HTML and only logs a failure, so conversion carries on after a failed
     * write.
     */
    public void OutPut(Writer F,String Out) {
	try {
	    F.write(Out);
	} catch (IOException e) {
	    System.err.println("Failed "+e);
	}
    }

    /**
     * Builds the frame and menus only in standalone mode; applet start() does this itself.
     */
    public void go() {	
	if (RunStart==true) {
	    createAndShowGUI();
	    DoInit();
	}
    }

    JScrollPane ExplanationPanel=new JScrollPane();
    JPanel ExplanationArea=new JPanel();
    JTextArea ExplanationText=new JTextArea();
    String PWD= System.getProperty("user.dir");

    /**
     * Sizes the array from available() and reads into it once; any failure shows a dialog and
     * returns an empty array, so callers never receive null.
     */
    byte[] GetBytesFromFile(String fileName) {
	try 
	    { // Open file
		InputStream is = new FileInputStream(fileName);
		// Get the size of the file
		int len1 = is.available();
		// Create the byte array to hold the data
		byte[] bytes = new byte[len1];
		// Read in the bytes
		is.read(bytes);
		is.close();
		return bytes;
	    }
	catch (Exception e) 
	    {
		JOptionPane.showMessageDialog(null, "GetBytesFromFile: Could not get the bytes\n"+e);
		byte[] bytes= new byte[0];
		return bytes;
	    }
	catch (Throwable E) 
	    {
		JOptionPane.showMessageDialog(null, "GetBytesFromFile: Could not get the bytes\nlikely input too long\n"+E);
		byte[] bytes= new byte[0];
		return bytes;
	    }

    }

    /**
     * Reads as many bytes as available() reports at this moment, then closes standard input; an
     * Exception returns an empty array silently, while other Throwables also show a dialog.
     */
    byte[] GetBytesFromStdIn() {
	try 
	    {
		InputStream is = System.in;
		// Get the number of bytes available
		int len1 = is.available();
		// Create the byte array to hold the data
		byte[] bytes = new byte[len1];
		// Read in the bytes
		is.read(bytes);
		is.close();
		return bytes;
	    }
	catch (Exception e) 
	    {
		byte[] bytes= new byte[0];
		return bytes;
	    }
	catch (Throwable E) 
	    {
		JOptionPane.showMessageDialog(null, "GetBytesFromStdIn: Could not get the bytes\nlikely input too long\n"+E);
		byte[] bytes= new byte[0];
		return bytes;
	    }
    }
	    
Boolean initdone=false;
JTextArea statusBar;


    /**
     * Loads a file, returns to its start, updates the size label and title and redraws; SetSizes
     * then fits To to the panel, redrawing only when RealTime is on. An empty name, which a
     * cancelled chooser gives, changes nothing.
     */
    void NewContent(String Fil) {
	if (!Fil.equals("")) {
	    OriginalContent=GetBytesFromFile(Fil);
	    From=0;
	    To=MaxFT;
	    if (To>OriginalContent.length) {To=OriginalContent.length;}
	    SizeLabel.setText(Integer.toString(OriginalContent.length));
	    RealTop.setTitle(Fil);
	    ConvertContent(OriginalContent,FontType);
	    SetSizes(JP.getSize().width,JP.getSize().height); 
	}
    }
	
        
    /**
     * Clamps From to 0..length and To to From..length, then writes the fields: with From 0 and To
     * 336 they read From 1, To 336 and Size 336. EOL 10 is written as "A" and padded to "0A";
     * "N/A" is three characters and is left as it is.
     */
    void Relabel() {
	if(From>OriginalContent.length) {From=OriginalContent.length;}
	if (From<0) {From=0;} 
	if(To>OriginalContent.length) {To=OriginalContent.length;}
	if(To<From) {To=From;}
	if (EOL<0) {
	    EOLLabel.setText("N/A");
	} else {EOLLabel.setText(Integer.toString(EOL,16).toUpperCase());}
	if (EOLLabel.getText().length()<2) {EOLLabel.setText("0"+EOLLabel.getText());}
	FromLabel.setText(Integer.toString(From+1));
	ToLabel.setText(Integer.toString(To));
	DiffLabel.setText(Integer.toString(To-From));
    }

    /**
     * Reads EOL, From and To back from the fields. Non-hex characters are dropped and exactly two
     * digits must remain, so "0x0A" becomes "00A" and "N/A" becomes "A", both giving no break.
     * From is entered 1-based; an empty field gives -1, which Relabel clamps to 0.
     */
    void GetFromTo() {
	String EOLs=EOLLabel.getText();	
	EOLs=EOLs.replaceAll("[^0-9A-Fa-f]","");
	if (EOLs.length() == 2) {
	    EOL=Integer.parseInt(EOLs,16);
	} else { EOL=-777;EOLLabel.setText("N/A");}

	String Fromp= FromLabel.getText();
	Fromp=Fromp.replaceAll("[^0-9]","");
	if (Fromp.length()<1) {Fromp="0";}
	From=-1+Integer.parseInt(Fromp);
	String Top=ToLabel.getText();
	Top=Top.replaceAll("[^0-9]","");
	if (Top.length()<1) {Top="0";}
	To=Integer.parseInt(Top);
	Relabel();
    }

    void SearchLastPat(String SP) {
    }


    /**
     * Regex search over the content decoded as ISO-8859-1, so every char is one byte and match
     * offsets are byte indexes. Searching starts at From+1, so repeating the search moves to the
     * next match; no match, or a start past the end, sends the view to index 0. MULTILINE lets ^
     * and $ match at line breaks.
     */
    void SearchNextPat(String SP) {
	int NPs=0;
	String OC="";
	try{
	    OC=new String(OriginalContent,"ISO-8859-1");
	} catch (Exception e) {
	    System.err.println("SearchNextPat exception "); return;
	}
	Pattern pat; 
	try {
	    pat=Pattern.compile(SP,Pattern.MULTILINE);
	} catch (Exception e) {
	    System.err.println("Pattern.compile exception "); 
	    JOptionPane.showMessageDialog(null, "Search pattern syntax error\n"+e+"\nPlease verify and try again.","Bad search pattern!!!",  JOptionPane.WARNING_MESSAGE);
	    return;
	}

	Matcher m=pat.matcher(OC);
	// Needed a +1 here to allow searches for all characters!!!
	if ((From+1) < OriginalContent.length) {
	    boolean FoundOne=m.find(From+1);
	    if (FoundOne==true){NPs=m.start();} else {NPs=0;}
	}
	// To is set a full page ahead; ConvertContent trims it to what fits.
	From=NPs;To=From+Cols*Rows;
	ConvertContent(OriginalContent,FontType);
    }

    void SearchNext(String SP) {
	// ISO-8859-1, as in SearchNextPat, keeps char offsets equal to byte offsets.
	String OC=new String(OriginalContent,StandardCharsets.ISO_8859_1);
	// indexOf gives -1 when the text is absent, and ConvertContent clamps that From to 0, so a
	// miss shows the start.
	int NPs=OC.indexOf(SP,From+1);
	From=NPs;To=From+Cols*Rows;
	ConvertContent(OriginalContent,FontType);
	
    }
    /**
     * Searches backwards from just before From; a miss gives -1 and the view returns to the start.
     */
    void SearchLast(String SP) {
	String OC=new String(OriginalContent,StandardCharsets.ISO_8859_1);
	int LPs=OC.lastIndexOf(SP,From-1);
	From=LPs;To=From+Cols*Rows;
	ConvertContent(OriginalContent,FontType);
    }

    /**
     * Moves From back by one page of the last grid size; the caller redraws.
     */
    void pageup(byte[] In) {
	From=From-Cols*Rows;
    }

    /**
     * Scans back from From-2, passing the break byte just before From, to the previous EOL byte
     * and starts after it, or at 0 if none. With LF bytes at 4 and 9 and From 10, the scan stops
     * at 4 and From becomes 5.
     */
    void lineup(byte[] In) {
	int Start=From-2;
	while ((Start>=0) &&(	EOL != Uval(In[Start]))) {
	    Start--;
	}
	From=Start+1;
	To=From+Cols*Rows;
    }
	
    /**
     * Scans forward from From to the next EOL byte and starts just after it: From 5 with LF at 9
     * gives From 10. Without a later break From goes past the end and Relabel clamps it to the
     * length.
     */
    void linedn(byte[] In) {
	int Start=From;
	while ((Start<In.length) && (EOL != Uval(In[Start]))) {
	    Start++;
	}
	From=Start+1;
	To=From+Cols*Rows;
    }

    void CheckKey(KeyEvent KE) {
	int ID=KE.getID();
	if (ID==KeyEvent.KEY_TYPED) {
	    if (KE.getKeyCode()==KeyEvent.VK_ENTER) {
		GetFromTo();
		ConvertContent(OriginalContent,FontType);
	    }
	}else{System.out.println(ID);}
    }

    /**
     * Shows the HTML text A read-only in a scrolling dialog sized to the panel; the hierarchy
     * listener makes the dialog resizable once the pane has a Dialog ancestor, if it is not
     * already.
     */
    void ShowLongRep(String A,String Title) {
	JEditorPane ReportArea=new JEditorPane();
	ReportArea.setContentType("text/html");
	ReportArea.setEditable(false);
	JScrollPane scrollPane = new JScrollPane(ReportArea);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Title),
                BorderFactory.createEmptyBorder(0,0,0,0)));
	scrollPane.setPreferredSize(new Dimension(MaxX,MaxY));
	ReportArea.setText(A);
	// Puts the caret at 0 so the view opens at the top of the text.
	ReportArea.setCaretPosition(0);
	ReportArea.addHierarchyListener(
					new HierarchyListener(){
					    public void hierarchyChanged(HierarchyEvent e) {
						Window window = SwingUtilities.getWindowAncestor(ReportArea);
						if (window instanceof Dialog) {
						    Dialog dialog = (Dialog)window;
						    if (!dialog.isResizable()) {
							dialog.setResizable(true);
						    }
						}
					    }});	
	JOptionPane.showMessageDialog(null, scrollPane);    
    }	

    /**
     * Reads a classpath resource next to this class and decodes it as ASCII; a missing resource or
     * any error gives "".
     */
    String GetStringFromFile(String fileName) {
	try 
	    { // Open resource
		InputStream is = this.getClass().getResourceAsStream(fileName);
		// Get the size of the resource
		int len1 = is.available();
		// Create the byte array to hold the data
		byte[] bytes = new byte[len1];
		// Read in the bytes
		is.read(bytes);
		is.close();
		return ( new String(bytes,0,bytes.length,"ASCII"));
	    }
	catch (Exception e) 
	    {
		return("");
	    }
    }

    /**
     * Accepts every file; only the description text differs from the chooser's own filter.
     */
    public class FileFilter extends javax.swing.filechooser.FileFilter {
	@Override public boolean accept(File f) {
	    return true;
	}
	@Override public String getDescription() {
	    return "File to load";
	}
    }

    /**
     * Opens a chooser in the working directory with hidden files shown; the chosen absolute path
     * is also kept in FileString for printing.
     */
    String FileChoose() {

	JFileChooser jfc;
	jfc = new JFileChooser(".");
	// Choices for what file patterns we want to see in the file chooser dialog
	jfc.addChoosableFileFilter(new FileFilter());
	// By default, "hidden" files are not displayed.  And you probably don't 
	// care to see files whose names start with "!" or ".", either, but if so
	// you can set this to enabled and they will be visible.
	jfc.setFileHidingEnabled(false);

	// Allow all file types in case the user picks a random name
	jfc.setAcceptAllFileFilterUsed(true);

	int returnVal = jfc.showOpenDialog(RealTop);
	
	if (returnVal != JFileChooser.APPROVE_OPTION) {
	    return "";	// Cancel pressed or error
	}
	FileString = jfc.getSelectedFile().getAbsolutePath();
	return FileString;
    }        
	
	
	InputStream inputstream =null;
    
    /**
     * Asks for a print range, starting with the current From and To as stored. Non-digits are
     * dropped and "0" is prefixed, so an empty field parses as 0; Cancel leaves 0 and 0, which the
     * caller reports as nothing to print. The result is clamped to 0 <= from <= to <= length.
     */
    int[] GetRange(Integer From,Integer To) {
	JTextField FLon = new JTextField(From.toString(),4);
	FLon.setColumns(10);

	JTextField TLon = new JTextField(To.toString(),4);
	TLon.setColumns(10);

	JPanel FPPan=new JPanel();
	
	FPPan.add(new JLabel("From:"));
	FPPan.add(FLon);
	FPPan.add(new JLabel("To:"));
	FPPan.add(TLon);
	FPPan.setLayout(new BoxLayout(FPPan, BoxLayout.Y_AXIS));
	int[] Rv=new int[2]; Rv[0]=0;Rv[1]=0;
	if (JOptionPane.showConfirmDialog(null,FPPan,"Enter From and To", JOptionPane.OK_CANCEL_OPTION)==JOptionPane.OK_OPTION) {
	    String FromT=FLon.getText();
	    FromT=FromT.replaceAll("[^0-9]","");
	    Rv[0]=Integer.parseInt("0"+FromT);
	    String ToT=TLon.getText();
	    ToT=ToT.replaceAll("[^0-9]","");
	    Rv[1]=Integer.parseInt("0"+ToT);
	} 
	if (Rv[0]<0) { Rv[0]=0;}
	if(Rv[0]>OriginalContent.length) { Rv[0]=OriginalContent.length;}
	if(Rv[1]>OriginalContent.length) { Rv[1]=OriginalContent.length;}
	if(Rv[0]>Rv[1]) { Rv[1]=Rv[0];}
	return Rv;
    }

    /**
     * Path of the loaded file, "-" until one is chosen; printing uses it as the input and as the
     * base of the output name.
     */
    String FileString="-";

    /**
     * Dispatches menu commands by comparing the accessible description with == against literals;
     * this only matches descriptions set from the same literals, as DoInit does. Navigation and
     * size commands change From, To or the scale and redraw. Border redraws, while the RealTime,
     * LineLen, Table and ShowCount toggles only affect resizing or printing. Each font choice sets
     * family, type and unscaled size, reloads the glyphs and resets to 1x.
     */
    public void actionPerformed(ActionEvent e) {
	if (e.getActionCommand() == "Groovy") {
	    String text="";
	    JTextField tf=(JTextField) e.getSource();
	    String DO=tf.getAccessibleContext().getAccessibleDescription();
	    System.out.println("Set text of "+DO+" to "+text);
	} else {
	    // Every other event source must be a JMenuItem, since it is cast here.
	    JMenuItem source = (JMenuItem)(e.getSource());
	    String DO=source.getAccessibleContext().getAccessibleDescription();

	    if (DO=="Quit") {
		if (RunStart==true) {
		    System.exit(0);
		} else {
		    Reset();
		}
	    } else if (DO=="NewFile") {
		NewContent(FileChoose());	// Cancel gives "", which NewContent ignores
	    } else if (DO=="Help") {
		ShowLongRep(GetStringFromFile("details/Help.html"), "Help");
	    } else if ((DO=="Print") || (DO=="PrintFromTo") || (DO=="PrintFrom") || (DO=="PrintTo") || (DO=="PrintRange")) {
		// Default strings are passed as -  to indicate accept default if that option is missing
		// -W                 s -> 10, t -> 6, = -> 28, + -> 18, - -> 14, otherwise replace with param
		// -H                 s -> 18, t -> 10, = -> 50, - -> 25, + -> 33, otherwise replace with param
		// -BG                  Default to gray
		// -B                   Default to T
		// -C                   default to TRUE
		// -LL                  default to 0 (all on one line)
		// -from                default to 0
		
		String W=""+Width;
		// Width and High are the scaled on-screen cell size, passed as pixel numbers so printed
		// glyphs match the screen.
		String H=""+High;
		String T="";
		if (Table) {T="T";}else{T="F";}
		String B="";
		if (Border) {B="T";}else{B="F";}
		String Sc="";
		if (ShowCount) {Sc="T";}else{Sc="F";}
		// A line length of 0 tells CL not to insert line breaks by count.
		Integer LLV=0;if (LineLen) {LLV=Cols;}
		// Same formula CL uses when -TL is missing: 2048 bytes give 1+(int)(2*3.31) = 7 percent.
		Integer TLL = 1+(int)(2 * Math.log(OriginalContent.length) / Math.log(10.0));
		String SF=FileString;
		String DestFile=FileString;
		// Content read from standard input has no file, so Src "" keeps OriginalContent and the
		// output base "./-" yields ./--FF.html and ./--FF.pdf.
		if (FileString.equals("-")) {SF="";DestFile="./-";}
		String Dest=FixPN(DestFile);
		String Src=FixPN(SF);
		// tFrom is a zero-based index and tTo exclusive, matching CL's From and To.
		Integer tFrom=0;
		Integer tTo=OriginalContent.length;
		// "Here to end" keeps the end at the content length.
		if (DO=="PrintFrom") { tFrom=From;}
		if (DO=="PrintTo")   { tTo=To;   }
		if (DO=="PrintFromTo") {tFrom=From; tTo=To; }
		if (DO=="PrintRange") {
		    // GetRange already clamps both values to the content.
		    int TR[]=GetRange(From,To);
		    tFrom=TR[0]; tTo=TR[1];
		}
		// Empty or reversed ranges stop here, before CL creates any file.
		if (tTo<=tFrom) {
		    JOptionPane.showMessageDialog(null, "Nothing to print.", "Print Cancelled",  JOptionPane.WARNING_MESSAGE);
		} else {

		    try {
			// The EOL field text is passed as Break, so "0A" ends printed rows as on screen and
			// "N/A" matches no byte.
			int R=CL(FontFam,FontType,Src,Dest,EOLLabel.getText(),W,H,ShowColor,B,T,Sc,LLV,TLL,tFrom,tTo,"");
			if (R==-1) { // Couldn't write the HTML file
			    JOptionPane.showMessageDialog(null, "Unable to create HTML file\nPlease verify proper output location.","HTML output failure!!!",  JOptionPane.WARNING_MESSAGE);
			}	
			if (R==-2) { // Couldn't write the PDF file
			    JOptionPane.showMessageDialog(null, "Unable to produce PDF output file\nProgram restart may be required\nfor PDF output to work.\nHTML output should still be OK.","PDF output failure!!!",  JOptionPane.WARNING_MESSAGE);
			}	
		    }    catch (Exception E) {System.err.println("Printout error - Likely the input file was too big to convert to pdf"+E); 
			JOptionPane.showMessageDialog(null, "Likely input file size too big for PDF conversion\nPlease verify proper output.\n"+E,"Unknown error in Print",  JOptionPane.WARNING_MESSAGE);
		    }
		}
	    } else if (DO=="Install") {
		install();
	    } else if (DO=="LocReset") {
		From=0; To=From+MaxFT; ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGRed") {
		// The panel colour changes the screen, and ShowColor is the colour text used when
		// printing.
		JP.setBackground(Color.RED);ShowColor="RED";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGBlue") {
		JP.setBackground(Color.BLUE);ShowColor="BLUE";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGGreen") {
		JP.setBackground(Color.GREEN);ShowColor="GREEN";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGGray") {
		JP.setBackground(Color.GRAY);ShowColor="GRAY";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGWhite") {
		JP.setBackground(Color.WHITE);ShowColor="WHITE";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGAlexRed") {
		JP.setBackground(new Color(0xff4422));ShowColor="#FF4422";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGLightgray") {
		JP.setBackground(new Color(0xcccccc));ShowColor="#CCCCCC";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGOrange") {
		JP.setBackground(Color.ORANGE);ShowColor="orange";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGMagenta") {
		JP.setBackground(Color.MAGENTA);ShowColor="Magenta";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="BGPink") {
		JP.setBackground(Color.PINK);ShowColor="pink";ConvertContent(OriginalContent,FontType);
	    } else if (DO=="ShiftRight") {From=From+1;To=To+1;ConvertContent(OriginalContent,FontType);
	    } else if (DO=="ShiftLeft") {From=From-1;To=To-1;ConvertContent(OriginalContent,FontType);
	    } else if (DO=="PageUp") {
		// Both branches move From back by Cols*Rows; with EOL set the move goes through pageup.
		if (EOL<0) {From=From-Cols*Rows; ConvertContent(OriginalContent,FontType);} else {
		    pageup(OriginalContent);ConvertContent(OriginalContent,FontType);
		}
	    } else if (DO=="PageDown") {From=To;To=From+Cols*Rows; ConvertContent(OriginalContent,FontType);
	    } else if (DO=="LineUp") {
		// Without EOL one row is Cols bytes; with EOL lineup moves to the start of the previous
		// line.
		if (EOL<0) {From=From-Cols; ConvertContent(OriginalContent,FontType);} else {
		    lineup(OriginalContent);ConvertContent(OriginalContent,FontType);
		}
	    } else if (DO=="LineDown") {
		// Without EOL, moves down one row of Cols bytes; with EOL, linedn jumps to the start of
		// the next line.
		if (EOL<0) {From=From+Cols; To=From+Cols*Rows; ConvertContent(OriginalContent,FontType);} else {
		    linedn(OriginalContent);ConvertContent(OriginalContent,FontType);
		}
	    } else if (DO=="End") {To=OriginalContent.length;From=To-Cols*Rows; ConvertContent(OriginalContent,FontType);
	    } else if (DO=="Home") {From=0;To=From+Cols*Rows; ConvertContent(OriginalContent,FontType);
	    } else if (DO=="SearchNext") {
		SearchNext(SearchLabel.getText());
	    } else if (DO=="SearchLast") {
		SearchLast(SearchLabel.getText());
	    } else if (DO=="SearchNextPat") {
		SearchNextPat(SearchLabel.getText());
	    } else if (DO=="SearchLastPat") {
		SearchLastPat(SearchLabel.getText());
	    } else if (DO=="2") {
		// For example "9/10" turns 27 by 50 into 24 by 45.
		ScaleFont(2,1);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="1.5") {
		ScaleFont(3,2);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="1") {
		ScaleFont(1,1);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="9/10") {
		ScaleFont(9,10);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="4/5") {
		ScaleFont(4,5);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="3/4") {
		ScaleFont(3,4);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="7/10") {
		ScaleFont(7,10);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="3/5") {
		ScaleFont(3,5);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="1/2") {
		ScaleFont(1,2);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="2/5") {
		ScaleFont(2,5);
		ConvertContent(OriginalContent,FontType);		
	    } else if (DO=="3/10") {
		ScaleFont(3,10);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="1/4") {
		ScaleFont(1,4);
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="EOL0A") {
		// Sets the break byte and its field together so GetFromTo reads the same value back.
		EOL=10; EOLLabel.setText("0A");
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="EOL0D") {
		EOL=13; EOLLabel.setText("0D");
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="EOL00") {
		EOL=0; EOLLabel.setText("00");
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="EOLZZ") {
		EOL=-777; EOLLabel.setText("N/A");
		ConvertContent(OriginalContent,FontType);
	    } else if (DO=="Border") {Border=!Border;if (Border) {BordBut.setText("Border is On");} else {BordBut.setText("Border is Off");} ConvertContent(OriginalContent,FontType);
	    } else if (DO=="RealTime") {RealTime=!RealTime;if (RealTime) {RTBut.setText("Resize is Realtime");} else {RTBut.setText("Resize is Delayed");}
	    } else if (DO=="LineLen") {LineLen=!LineLen;if (LineLen) {LLBut.setText("LineLength is On");} else {LLBut.setText("LineLength is Off");}
	    } else if (DO=="Table") {Table=!Table;if (Table) {TableBut.setText("Table is On");} else {TableBut.setText("Table is Off");}
	    } else if (DO=="ShowCount") {ShowCount=!ShowCount;if (ShowCount) {SCBut.setText("Counts are On");} else {SCBut.setText("Counts are Off");}
	    } else if (DO=="FontAFull") {FontFam="ASCII"; FontType="F"; OWidth=27; OHigh=50; SetFont(FontFam,FontType); ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="FontAShort") {FontFam="ASCII"; FontType="S";OWidth=27;OHigh=30; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="FontEFull") {FontFam="EBCDIC"; FontType="F";OWidth=27;OHigh=50; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="FontEShort") {FontFam="EBCDIC";FontType="S";OWidth=27;OHigh=30; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="Font6Full") {FontFam="SIXBIT";FontType="F";OWidth=27;OHigh=50; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="Font6Short") {FontFam="SIXBIT";FontType="S";OWidth=27;OHigh=30; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="FontRotFull") {FontFam="ROT13";FontType="F";OWidth=27;OHigh=50; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    } else if (DO=="FontRotShort") {FontFam="ROT13";FontType="S";OWidth=27;OHigh=30; SetFont(FontFam,FontType);ScaleFont(1,1);ConvertContent(OriginalContent,FontType);
	    }
	    else { 
		// Commands with no branch are printed to standard output.
		System.out.println(DO);
	    }
	}
    }

    /**
     * Installs JP as the frame's content pane; DoInit later replaces its layout with null.
     */
    void createAndShowGUI() {
	JFrame.setDefaultLookAndFeelDecorated(true);
	RealTop.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	RealTop.setResizable(true);
	RealTop.setContentPane(JP);
	JP.setLayout(new BoxLayout(JP, BoxLayout.Y_AXIS));
	RealTop.pack(); 
	RealTop.setVisible(true); 
    }

    /**
     * Options come in flag and value pairs; each flag consumes the next argument, -GUI included,
     * which is why an odd count is accepted only when -GUI is last. A lone argument such as -help
     * prints the hint and then exits with status 1.
     */
    public static void main(String[] args) {
	System.err.println(Copyright);
	int A=0;
	FF ff;
	String Fam="-";String Font="-";String In="-";String Out="-";String Break="-";String Wid="-";String Lng="-";String Color="-";
	Integer LL=0;Integer TLL=-1;	// -1: CL sets it from the input's size
	Integer From=0;	Integer To=-1;	// -1 converts up to the end of the input
	String Border="-";String T="-";String Sc="-";String Com="";
	if (args.length==1) {System.err.println("FF -help for help");}
	if ((args.length % 2 != 0) && (!args[args.length-1].equals("-GUI"))) {
	    System.err.print("FF: Non-even number of CL args: FF ");
	    for (int S=0;S<args.length;S=S+1){System.err.print(args[S]+" ");}
	    System.err.println(""); System.exit(1);
	}

	Boolean Verbose=false;
	// With no arguments the window opens and no conversion runs.
	if (args.length==0) {
	    ff=new FF();
	    RunStart=true;
	    ff.go();
	} else {
	    while (A<args.length) {
		// -from is given 1-based and stored minus one; -TL is clamped to 5..30 with 10 for
		// unparsable text; a bad -LL falls back to 0 and a bad -to to -1.
		if (args[A].equals("-ff")) {Fam=args[A+1];if (Verbose) {System.err.print("FontFam: "+Fam+" ");}}
	    else if (args[A].equals("-f")) {Font=args[A+1];if (Verbose) {System.err.print("Font: "+Font+" ");}}
	    else if (args[A].equals("-i")) {In=args[A+1];if (Verbose) {System.err.print("InFile: "+In+" ");}}
	    else if (args[A].equals("-o")) {Out=args[A+1];if (Verbose) {System.err.print("OutFile: "+Out+" ");}}
	    else if (args[A].equals("-EOL")) {Break=args[A+1];if (Verbose) {System.err.print("Break: "+Break+" ");}}
	    else if (args[A].equals("-LL")) {String LLS=args[A+1]; try{LL=Integer.parseInt(LLS);} catch(Exception e) { LL=0; } if (Verbose) {System.err.print("LL: "+LL+" ");}}
	    else if (args[A].equals("-TL")) {String TLLS=args[A+1]; try{TLL=Integer.parseInt(TLLS);} catch(Exception e) { TLL=10; } if (TLL<5) {TLL=5;} if (TLL>30) {TLL=30;} if (Verbose) {System.err.print("TLL: "+TLL+" ");}}
	    else if (args[A].equals("-from")) {String FromS=args[A+1]; try{From=Integer.parseInt(FromS)-1;} catch(Exception e) { From=0; } if (Verbose) {System.err.print("From: "+From+" ");}}
	    else if (args[A].equals("-to")) {String ToS=args[A+1]; try{To=Integer.parseInt(ToS);} catch(Exception e) { To=-1; } if (Verbose) {System.err.print("To: "+To+" ");}}
	    else if (args[A].equals("-W")) {Wid=args[A+1];if (Verbose) {System.err.print("Wid: "+Wid+" ");}}
	    else if (args[A].equals("-H")) {Lng=args[A+1];if (Verbose) {System.err.print("Len: "+Lng+" ");}}
	    else if (args[A].equals("-BG")) {Color=args[A+1];if (Verbose) {System.err.print("BGColor: "+Color+" ");}}
	    else if (args[A].equals("-B")) {Border=args[A+1];if (Verbose) {System.err.print("Border: "+Border+" ");}}
	    else if (args[A].equals("-T")) {T=args[A+1];if (Verbose) {System.err.print("Table: "+T+" ");}}
	    else if (args[A].equals("-C")) {Sc=args[A+1];if (Verbose) {System.err.print("ShowCount: "+Sc+" ");}}
	    else if (args[A].equals("-!")) {Com=args[A+1];if (Verbose) {System.err.print("CommentString: "+Com+" ");}}
	    else if (args[A].equals("-GUI")) {
		// Opens the window; after the loop the early return keeps CL from running.
		ff=new FF();
		RunStart=true;
		ff.go();
		if (Verbose) {System.err.print("-GUI");}} 
	    else {System.err.println();System.err.print("FF: Argument Error: "+A+": "+args[A]+" ");} 
	    A=A+2;
	}
	if (Verbose) {System.err.println();}
	String HomeDir=System.getProperty("user.home");	
	// Fills options still at "-" with their defaults; -W and -H stay "-", which CL maps to 14 and
	// 25 pixels.
	if (Fam.equals("-")) {Fam="ASCII";}
	if (Font.equals("-")) {Font="F";}
	if (Break.equals("-")) {Break="0A";}
	if (Color.equals("-")) {Color="gray";}
	if (Border.equals("-")) {Border="T";}
	if (Sc.equals("-")) {Sc="T";}
	// -GUI starts the window instead of a conversion.
	if (RunStart==true) {return;}
	// A fresh instance runs the conversion; the window state of this instance is never shown.
	ff = new FF();	
	ff.CL(Fam,Font,In,Out,Break,Wid,Lng,Color,Border,T,Sc,LL,TLL,From,To,Com);
	}
    }
}
