/*
 * Checks the viewer's jobs on the event thread through FFHarness. Each test pipes data in, fits
 * the panel to a size, and clicks menu items by accessible description. It then reads FF's fields
 * and the JLabels in JP, one per shown byte, whose tool tips give each byte's 1-based location and
 * value. Some tests swap OriginalContent directly instead of reopening a file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 12 and 14 of the viewer. */
class ViewerTest extends FFHarness {
    /**
     * Children of JP are in byte order, so i is the offset from the first shown byte.
     */
    static JLabel glyph(FF ff, int i) { return (JLabel) ff.JP.getComponent(i); }

    @Test void viewShowsOneGlyphPerByteOfTheRange() throws Throwable {
	FF ff=start(new FF(),bytes(300));
	edt(() -> {
	    fit(ff,400,300);	// 21x40 glyphs with borders: 18 columns, 7 rows
	    assertEquals(126,ff.JP.getComponentCount());
	    // Index 19 holds 255-19=236, which is EC in hex.
	    assertEquals("Location 20 is 236(\\xEC)",glyph(ff,19).getToolTipText());
	    // Cells are 22 pixels apart across and 41 down from (1,1), so column 1 of row 1 is at
	    // (23,42).
	    assertEquals(new Point(23,42),glyph(ff,19).getLocation());
	    // Index 125 is the last of 18x7=126 glyphs and holds 255-125=130, which is 82 in hex.
	    assertEquals("Location 126 is 130(\\x82)",glyph(ff,125).getToolTipText());
	    assertEquals(List.of("1","126","126","300"),List.of(ff.FromLabel.getText(),ff.ToLabel.getText(),ff.DiffLabel.getText(),ff.SizeLabel.getText()));
	});
    }

    @Test void openShowsTheFileFromItsStart() throws Throwable {
	Path file=Files.write(Files.createTempDirectory("open").resolve("data.bin"),bytes(1000));
	FF ff=start(new FF(),bytes(300));
	edt(() -> {
	    fit(ff,600,480);
	    // Moving off the start first shows that Open resets the From position.
	    click(ff,"ShiftRight");
	});
	open(ff,file);
	edt(() -> {
	    assertEquals("1000",ff.SizeLabel.getText());
	    assertEquals(file.toString(),ff.RealTop.getTitle());
	    assertEquals("1",ff.FromLabel.getText());
	    // The new file is shown from byte 0, which bytes() sets to 255.
	    assertEquals("Location 1 is 255(\\xFF)",glyph(ff,0).getToolTipText());
	    click(ff,"ShiftRight");
	});
	open(ff,null);	// Cancel keeps the file and the place in it
	edt(() -> assertEquals(List.of("2","1000"),List.of(ff.FromLabel.getText(),ff.SizeLabel.getText())));
    }

    @Test void fontChoiceLoadsThatFamilyAndType() throws Throwable {
	FF ff=start(new FF(),bytes(300));
	edt(() -> {
	    fit(ff,600,480);
	    click(ff,"FontEShort");
	    assertTrue(ff.FontSet[0x41].getDescription().endsWith("Fonts/EBCDIC/S41.jpg"));
	    assertEquals(30,ff.FontSet[0x41].getIconHeight());
	    // EBCDIC short glyphs are 30 high, and 27x30 cells fit 21 columns and 15 rows in 600x480.
	    assertEquals(List.of(27,30,21,15),List.of(ff.Width,ff.High,ff.Cols,ff.Rows));
	    click(ff,"FontRotFull");
	    assertTrue(ff.FontSet[0].getDescription().endsWith("Fonts/ROT13/F00.jpg"));
	    // Full ROT13 glyphs are 50 high, unlike the 30 of the short type.
	    assertEquals(50,ff.High);
	});
    }

    @Test void sizeChoiceScalesFromTheUnscaledSize() throws Throwable {
	FF ff=start(new FF(),bytes(300));
	edt(() -> {
	    fit(ff,600,480);
	    click(ff,"2");
	    // "2" doubles the unscaled 27x50 glyph, leaving room for 10 columns and 4 rows.
	    assertEquals(List.of(54,100,10,4),List.of(ff.Width,ff.High,ff.Cols,ff.Rows));
	    click(ff,"4/5");
	    // 4/5 of the unscaled 27x50 is 21x40. Scaling the doubled 54x100 would give 43x80 instead.
	    assertEquals(List.of(21,40,27,11),List.of(ff.Width,ff.High,ff.Cols,ff.Rows));
	    assertEquals(21,ff.ScaledFontSet[0].getIconWidth());
	});
    }

    @Test void backgroundColoursThePanelAndPrint() throws Throwable {
	FF ff=start(new FF(),bytes(300));
	edt(() -> {
	    click(ff,"BGPink");
	    assertEquals(Color.PINK,ff.JP.getBackground());
	    // ShowColor is the name Print writes into the page as bgcolor.
	    assertEquals("pink",ff.ShowColor);
	});
    }

    @Test void shiftMovesByByteRowPageAndToTheEnds() throws Throwable {
	FF ff=start(new FF(),bytes(1000));
	edt(() -> {
	    fit(ff,600,480);	// 27 columns, 11 rows: 297 bytes
	    String[] moves={"ShiftRight","ShiftLeft","LineDown","LineUp","PageDown","PageUp","End","Home"};
	    // One page is 27x11=297 bytes. A byte move is 1, a row move is 27, a page move is 297, and
	    // End starts at 1000-297=703.
	    int[][] fromTo={{1,298},{0,297},{27,324},{0,297},{297,594},{0,297},{703,1000},{0,297}};
	    for (int k=0;k<moves.length;k++) {
		click(ff,moves[k]);
		assertArrayEquals(fromTo[k],new int[]{ff.From,ff.To},moves[k]);
	    }
	    byte[] lines=new byte[1000];
	    lines[10]=10; lines[50]=10;
	    // Content is replaced directly so that line moves can be tested against LF bytes at 10 and
	    // 50.
	    ff.OriginalContent=lines;
	    click(ff,"EOL0A");
	    click(ff,"LineDown");
	    // With an end-of-line byte set, a line move goes to the byte after the next break: LF at
	    // 10 gives 11, LF at 50 gives 51.
	    assertEquals(11,ff.From);
	    click(ff,"LineDown");
	    assertEquals(51,ff.From);
	    click(ff,"LineUp");
	    assertEquals(11,ff.From);
	});
    }

    @Test void eolBreaksRowsAfterThatByte() throws Throwable {
	byte[] data=new byte[100];
	data[5]=13;
	FF ff=start(new FF(),data);
	edt(() -> {
	    fit(ff,600,480);
	    click(ff,"EOL00");
	    assertEquals(List.of(0,"00"),List.of(ff.EOL,ff.EOLLabel.getText()));
	    click(ff,"EOLZZ");
	    type(ff.EOLLabel,"0d");
	    // The typed text is read as hex, so "0d" is 13.
	    assertEquals(13,ff.EOL);
	    // The byte after the CR at 5 starts row 1 at column 0.
	    assertEquals(new Point(1,42),glyph(ff,6).getLocation());
	    type(ff.EOLLabel,"7");
	    assertEquals(List.of(-777,"N/A"),List.of(ff.EOL,ff.EOLLabel.getText()));
	    // With no break byte, glyph 6 stays on row 0 at 1+6x22=133.
	    assertEquals(new Point(133,1),glyph(ff,6).getLocation());
	    click(ff,"EOL0A");
	    click(ff,"EOLZZ");
	    // Choosing EOL0A and then EOLZZ leaves no break byte in force.
	    assertEquals(List.of(-777,"N/A"),List.of(ff.EOL,ff.EOLLabel.getText()));
	});
    }

    @Test void fromAndToFieldsShowTheTypedRangeClamped() throws Throwable {
	FF ff=start(new FF(),bytes(1000));
	edt(() -> {
	    fit(ff,600,480);
	    ff.FromLabel.setText("11");
	    type(ff.ToLabel,"31");
	    // Typing 11 gives From 10 while To stays 31, so 31-10=21 glyphs are shown.
	    assertEquals(List.of(10,31,21),List.of(ff.From,ff.To,ff.JP.getComponentCount()));
	    // The first glyph is index 10, which holds 245 (F5 in hex).
	    assertEquals("Location 11 is 245(\\xF5)",glyph(ff,0).getToolTipText());
	    ff.FromLabel.setText("991");
	    type(ff.ToLabel,"5000");
	    // To is clamped at the data size of 1000, and the field is rewritten to match.
	    assertEquals(List.of(990,1000,"1000"),List.of(ff.From,ff.To,ff.ToLabel.getText()));
	});
    }

    @Test void findMovesToTheNextOrLastMatch() throws Throwable {
	FF ff=start(new FF(),"abc xyz abc 123 xyz".getBytes("ISO-8859-1"));
	edt(() -> {
	    fit(ff,600,480);
	    type(ff.SearchLabel,"x.z");
	    // "x.z" is a pattern and first matches "xyz" at 4.
	    assertEquals(4,ff.From);
	    click(ff,"SearchNextPat");
	    assertEquals(16,ff.From);
	    type(ff.SearchLabel,"x.z");
	    assertEquals(0,ff.From);	// no further match
	    ff.SearchLabel.setText("abc");
	    click(ff,"SearchNext");
	    // From is 0, so the next plain "abc" is the one at 8.
	    assertEquals(8,ff.From);
	    click(ff,"SearchLast");
	    assertEquals(0,ff.From);
	    ff.OriginalContent="\u00e9 abc \u00e9 abc".getBytes("UTF-8");	// plain matches are at bytes 3 and 10
	    click(ff,"SearchNext");
	    click(ff,"SearchNext");
	    // Offsets count bytes, not chars: é takes two bytes in UTF-8.
	    assertEquals(10,ff.From);
	    click(ff,"SearchLast");
	    assertEquals(3,ff.From);
	});
    }

    @Test void togglesFlipTheirLabelsAndBorderTheGrid() throws Throwable {
	FF ff=start(new FF(),bytes(1000));
	edt(() -> {
	    fit(ff,600,480);
	    assertEquals(27,ff.Cols);
	    click(ff,"Border");
	    // With the border off, a 27-wide cell fits one more column.
	    assertEquals(List.of(28,"Border is Off"),List.of(ff.Cols,ff.BordBut.getText()));
	    click(ff,"RealTime");
	    click(ff,"LineLen");
	    click(ff,"Table");
	    click(ff,"ShowCount");
	    assertEquals(List.of("Resize is Realtime","LineLength is On","Table is Off","Counts are Off"),
			 List.of(ff.RTBut.getText(),ff.LLBut.getText(),ff.TableBut.getText(),ff.SCBut.getText()));
	    assertEquals(List.of(true,true,false,false),List.of(ff.RealTime,ff.LineLen,ff.Table,ff.ShowCount));
	    click(ff,"Table");
	    // Toggles flip back on a second click.
	    assertEquals("Table is On",ff.TableBut.getText());
	});
    }

    @Test void resizeAndClickRefitTheRange() throws Throwable {
	FF ff=start(new FF(),bytes(1000));
	edt(() -> {
	    fit(ff,300,200);
	    // At 300x200 the panel fits 13 columns and 4 rows, so To is 52.
	    assertEquals(52,ff.To);	// 13 columns, 4 rows
	    ff.SetSizes(600,480);
	    assertEquals(336,ff.To);	// 28 x 12 before the borders are counted
	    ff.FromLabel.setText("101");
	    type(ff.ToLabel,"102");
	    // A mouse press refits the range from the current From: 100 plus a full 297-byte page
	    // gives 397.
	    ff.JP.dispatchEvent(new MouseEvent(ff.JP,MouseEvent.MOUSE_PRESSED,0,0,5,5,1,false));
	    assertEquals(List.of(100,397,297),List.of(ff.From,ff.To,ff.JP.getComponentCount()));
	});
    }

    @Test void helpShowsHelpHtml() throws Throwable {
	String[] shown={null};
	// Capturing the text and title here keeps Help from opening a window.
	FF ff=start(new FF() { @Override void ShowLongRep(String text,String title) { shown[0]=title+":"+text; } },new byte[0]);
	edt(() -> click(ff,"Help"));
	// Help must show Help.html exactly as stored, read as ASCII, under the title "Help".
	assertEquals("Help:"+new String(FF.class.getResourceAsStream("details/Help.html").readAllBytes(),"ASCII"),shown[0]);
	assertTrue(shown[0].contains("<h3>Find:</h3>"));
    }

    @Test void installCopiesTheGlyphsIntoHome() throws Throwable {
	Path home=Files.createTempDirectory("home");
	String oldHome=System.getProperty("user.home");
	Path classes=Path.of(FF.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	// Builds FF.jar in the working directory from the compiled Fonts tree for Install to copy
	// from.
	try (JarOutputStream jar=new JarOutputStream(Files.newOutputStream(Path.of("FF.jar")))) {
	    for (Path p : Files.walk(classes.resolve("Fonts")).filter(Files::isRegularFile).toList()) {
		// Entries keep their "Fonts/..." paths, with backslashes turned into the forward slashes
		// that jar names use.
		jar.putNextEntry(new JarEntry(classes.relativize(p).toString().replace('\\','/')));
		Files.copy(p,jar);
	    }
	}
	FF ff=start(new FF(),new byte[0]);
	try {
	    // The home directory is redirected only around Install, so the copies go to the temp
	    // directory.
	    System.setProperty("user.home",home.toString());
	    edt(() -> click(ff,"Install"));
	} finally {
	    System.setProperty("user.home",oldHome);
	}
	for (String f : List.of("ASCII/F41.jpg","EBCDIC/S00.jpg","ROT13/SFF.jpg","SIXBIT/F7F.jpg","ZZZ.gif")) {
	    assertTrue(Files.isRegularFile(home.resolve(".FF/"+f)),f);
	}
    }
}
