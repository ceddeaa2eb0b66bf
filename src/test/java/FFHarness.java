import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;

/** Starts FF as main() does and drives it as a user does, on the event thread. */
abstract class FFHarness {
    interface Step { void run() throws Throwable; }

    static void edt(Step step) throws Throwable {
	Throwable[] thrown={null};
	SwingUtilities.invokeAndWait(() -> { try { step.run(); } catch (Throwable t) { thrown[0]=t; } });
	if (thrown[0]!=null) { throw thrown[0]; }
    }

    /** What main() does with no arguments, with data as the bytes piped on standard input. */
    static <T extends FF> T start(T ff, byte[] data) throws Throwable {
	System.setIn(new ByteArrayInputStream(data));
	edt(() -> { FF.RunStart=true; ff.go(); });
	return ff;
    }

    /** What a resize of the window to this panel size, then the mouse entering the panel, does. */
    static void fit(FF ff, int width, int height) {
	ff.SetSizes(width,height);
	ff.ConvertContent(ff.OriginalContent,ff.FontType);
    }

    /** Clicks the menu item that DoInit gave this accessible description. */
    static void click(FF ff, String description) {
	find(ff.m,description).doClick(0);
    }

    /** Clicks File > Open and, in the file dialog, picks this file, or presses Cancel for null. */
    static void open(FF ff, Path file) throws Throwable {
	SwingUtilities.invokeLater(() -> click(ff,"NewFile"));
	JFileChooser chooser=null;
	while (chooser==null) {
	    Thread.sleep(50);
	    for (Window w : Window.getWindows()) {
		if (w.isShowing() && (w instanceof JDialog) && (((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)) {
		    chooser=(JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
		}
	    }
	}
	JFileChooser shown=chooser;
	edt(() -> { if (file==null) { shown.cancelSelection(); } else { shown.setSelectedFile(file.toFile()); shown.approveSelection(); } });
	edt(() -> {});	// File > Open has finished
    }

    static JMenuItem find(MenuElement e, String description) {
	if ((e instanceof JMenuItem) && description.equals(((JMenuItem) e).getAccessibleContext().getAccessibleDescription())) {
	    return (JMenuItem) e;
	}
	for (MenuElement c : e.getSubElements()) {
	    JMenuItem found=find(c,description);
	    if (found!=null) { return found; }
	}
	return null;
    }

    /** Types text into a field and presses Enter. */
    static void type(JTextField field, String text) {
	field.setText(text);
	field.postActionEvent();
    }

    /** Bytes 255, 254, ... so that values past 127 are shown too. */
    static byte[] bytes(int length) {
	byte[] data=new byte[length];
	for (int i=0;i<length;i++) { data[i]=(byte) (255-i); }
	return data;
    }

    @AfterEach void closeWindows() throws Throwable {
	edt(() -> { for (Frame f : Frame.getFrames()) { f.dispose(); } });
	FF.RunStart=false;	// as main() has it without -GUI
    }
}
