/*
 * Checks the HTML and PDF files that FF writes, both from Print in the GUI and from main() with
 * command-line options. convert() writes the same five bytes to a fresh temp directory, runs
 * main() on them, and returns the HTML. glyphs() turns that HTML into the ordered family/code list
 * of the images it shows. Most tests compare against that list.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Print (job 13), the command-line conversion (job 16) and the rules of CL() they rest on. */
class PrintTest extends FFHarness {
    /**
     * ISO-8859-1 maps each byte to exactly one char, so files are compared byte for byte.
     */
    static String read(Path p) throws Exception { return new String(Files.readAllBytes(p),"ISO-8859-1"); }

    static List<String> glyphs(String html) {
	List<String> codes=new ArrayList<>();
	// For ".../ASCII/F61.jpg" this captures "ASCII/F61": family directory, then a three-character
	// image name.
	Matcher m=Pattern.compile("/(\\w+/\\w\\w\\w)\\.jpg").matcher(html);
	while (m.find()) { codes.add(m.group(1)); }
	return codes;
    }

    /**
     * Set by each convert() call so that a test can find the matching PDF. It is only valid after
     * convert() has run.
     */
    static Path out;

    /** Runs main() on "ab", LF, "c", 0xC8 with these options and returns OUT-FF.html. */
    static String convert(String... options) throws Exception {
	Path dir=Files.createTempDirectory("cl");
	Path in=Files.write(dir.resolve("in.bin"),new byte[]{'a','b',10,'c',(byte) 200});
	out=dir.resolve("out");
	// List.of is immutable, so the list is copied before the options are appended.
	List<String> args=new ArrayList<>(List.of("-i",in.toString(),"-o",out.toString()));
	args.addAll(List.of(options));
	FF.main(args.toArray(new String[0]));
	return read(Path.of(out+"-FF.html"));
    }

    @Test void printThisScreenWritesHtmlAndPdfForTheShownRange() throws Throwable {
	// Old output is removed so the assertions can only pass on files this run wrote.
	Files.deleteIfExists(Path.of("--FF.html"));
	Files.deleteIfExists(Path.of("--FF.pdf"));
	FF ff=start(new FF(),bytes(1000));
	edt(() -> {
	    fit(ff,600,480);
	    click(ff,"BGMagenta");
	    ff.FromLabel.setText("11");
	    type(ff.ToLabel,"31");
	    click(ff,"PrintFromTo");
	});
	String html=read(Path.of("--FF.html"));
	List<String> codes=glyphs(html);
	// From field 11 and To field 31 give 21 bytes. bytes() puts 255-i at index i, so index 10 is
	// 245 (F5) and index 30 is 225 (E1).
	assertEquals(21,codes.size());
	assertEquals(List.of("ASCII/FF5","ASCII/FE1"),List.of(codes.get(0),codes.get(20)));
	assertTrue(html.contains("bgcolor=Magenta"));
	// The page must carry the text of the details/date resource inside the RESERVED note.
	assertTrue(html.contains("RESERVED ("+new String(FF.class.getResourceAsStream("details/date").readAllBytes())+")"));
	assertTrue(read(Path.of("--FF.pdf")).startsWith("%PDF"));
    }

    @Test void commandLineWritesHtmlAndPdf() throws Exception {
	String html=convert("-T","T","-ff","SIXBIT","-f","S","-EOL","0A");
	// Family SIXBIT and type S give "S" plus the byte's hex: 'a' is 61 and 200 is C8.
	assertEquals(List.of("SIXBIT/S61","SIXBIT/S62","SIXBIT/S0A","SIXBIT/S63","SIXBIT/SC8"),glyphs(html));
	assertTrue(html.contains("S0A.jpg\" hspace=\"0\" vspace=\"0\" width=\"14\" height=\"25\"><img src=\""));
	// With the end-of-line byte set to 0A, a new row starts after LF. Its header is 3, the
	// zero-based index of 'c'.
	assertTrue(html.contains("</tr>\n<tr><th valign=top>3</th><td>"));
	// All five bytes are output.
	assertTrue(html.contains("End of output at 5 from "));
	assertTrue(html.contains("(total length 5)"));
	assertTrue(read(Path.of(out+"-FF.pdf")).startsWith("%PDF"));
    }

    @Test void dashInputIsReadToItsEndAndDashOutputPutsTheHtmlOnStandardOutput() throws Exception {
	Path home=Files.createTempDirectory("home");
	String oldHome=System.getProperty("user.home");
	PrintStream stdout=System.out;
	ByteArrayOutputStream captured=new ByteArrayOutputStream();
	System.setOut(new PrintStream(captured));
	// A pipe hands its bytes over in parts: "x" is waiting, "y" comes after it.
	System.setIn(new SequenceInputStream(new ByteArrayInputStream(new byte[]{'x'}),new ByteArrayInputStream(new byte[]{'y'})));
	// The home directory is redirected so that the STDOUT.html and STDOUT.pdf copies land in a
	// temp directory.
	System.setProperty("user.home",home.toString());
	try {
	    // "-" as input reads until end of stream, so both parts arrive: x is 78 and y is 79.
	    FF.main(new String[]{"-i","-","-o","-"});
	} finally {
	    System.setOut(stdout);
	    System.setProperty("user.home",oldHome);
	}
	String html=captured.toString("ISO-8859-1");
	assertEquals(List.of("ASCII/F78","ASCII/F79"),glyphs(html));
	assertEquals(html,read(home.resolve(".FF/STDOUT.html")));
	assertTrue(read(home.resolve(".FF/STDOUT.pdf")).startsWith("%PDF"));
    }

    @Test void tableAndPlainLayouts() throws Exception {
	String table=convert("-T","T","-BG","red");
	assertTrue(table.contains("<table width=100% border=1 bgcolor=red cellspacing=0><tr>\n<th valign=top>0</th><td>"));
	// Table, borders and counts are all turned off.
	String plain=convert("-T","F","-B","F","-C","F");
	assertFalse(plain.contains("<table") || plain.contains("ZZZ.gif") || plain.contains("<th"));
	// Without -BG the body is gray.
	assertTrue(plain.contains("<body bgcolor=gray>\n<img"));
	// In the plain layout, the LF glyph is followed by a <br> line break.
	assertTrue(plain.contains("F0A.jpg\" hspace=0 vspace=0  width=\"14\" height=\"25\"><br><img"));
    }

    @Test void lineLengthBreaksAfterThatManyGlyphs() throws Exception {
	// Only the body is searched, so that nothing in the head is counted.
	String body=convert("-LL","2","-EOL","N/A","-C","F","-B","F").split("<body")[1];
	// Five glyphs, two per line: "a b", then "LF c", then C8. That gives two breaks. The -1 limit
	// keeps the last piece so the count is exact.
	assertEquals(2,body.split("<br>",-1).length-1);
	assertTrue(body.contains("F62.jpg\" hspace=0 vspace=0  width=\"14\" height=\"25\"><br>"));
	assertTrue(body.contains("F63.jpg\" hspace=0 vspace=0  width=\"14\" height=\"25\"><br>"));
    }

    @Test void widthAndHeightLetterCodes() throws Exception {
	assertTrue(convert("-W","s","-H","t").contains(" width=\"10\" height=\"10\">"));
	assertTrue(convert("-W","=","-H","+").contains(" width=\"28\" height=\"33\">"));
	assertTrue(convert("-W","t","-H","s").contains(" width=\"6\" height=\"18\">"));
	assertTrue(convert("-W","+","-H","=").contains(" width=\"18\" height=\"50\">"));
	// Plain digits are taken as the pixel size itself. The letter codes above are pinned only by
	// these expected sizes.
	assertTrue(convert("-W","7","-H","9").contains(" width=\"7\" height=\"9\">"));
    }

    @Test void rangeOutsideTheDataIsEmpty() throws Exception {
	String html=convert("-from","10","-to","20");
	assertTrue(html.contains("An empty file region was specified."));
	// Both bounds lie past the five bytes, so no glyph is shown.
	assertEquals(List.of(),glyphs(html));
	// -from and -to count from 1 and include both ends: 2 to 3 is 'b' then LF.
	assertEquals(List.of("ASCII/F62","ASCII/F0A"),glyphs(convert("-from","2","-to","3")));
    }

    @Test void badArgumentsAreReported() throws Exception {
	// An odd argument count makes FF exit with status 1. A separate JVM keeps that exit from
	// ending the test run, and its error output is merged into the stream read below.
	Process odd=new ProcessBuilder(Path.of(System.getProperty("java.home"),"bin","java").toString(),"-cp",
				       System.getProperty("java.class.path"),"FF","-i").redirectErrorStream(true).start();
	assertEquals(1,odd.waitFor());
	assertTrue(new String(odd.getInputStream().readAllBytes()).contains("FF: Non-even number of CL args: FF -i"));
	PrintStream stderr=System.err;
	ByteArrayOutputStream captured=new ByteArrayOutputStream();
	System.setErr(new PrintStream(captured));
	try {
	    // An unknown option is reported without exiting, so convert() still returns.
	    convert("-zz","1");
	} finally {
	    System.setErr(stderr);
	}
	// 4 is the zero-based position of -zz after -i, in, -o and out.
	assertTrue(captured.toString().contains("FF: Argument Error: 4: -zz"));
    }
}
