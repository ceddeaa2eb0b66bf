/*
 * Drives FF the way an applet host would, then checks the button that opens and closes the
 * separate viewer window. applet() clears RunStart, empties standard input, and builds the frame
 * on the event thread in the host's order: add, init, pack, show, start. The tests then press the
 * button and click Quit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

/** The applet (job 17) and Quit in it (job 15), in a frame playing the applet host's part. */
class AppletTest extends FFHarness {
    static FF applet() throws Throwable {
	// Keeps the host's setting even if an earlier test left RunStart set.
	FF.RunStart=false;
	// Any read of standard input ends at once.
	System.setIn(new ByteArrayInputStream(new byte[0]));
	FF ff=new FF();
	edt(() -> {
	    Frame host=new Frame();
	    host.add(ff);
	    ff.init();
	    host.pack();
	    host.setVisible(true);
	    ff.start();
	});
	return ff;
    }

    static void press(Button b) {
	// Delivers the action synchronously, as a real click would, so the next assertion already sees
	// its effect.
	b.dispatchEvent(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getActionCommand()));
    }

    @Test void buttonStartsAndStopsTheViewer() throws Throwable {
	FF ff=applet();
	edt(() -> {
	    assertEquals("Ready",ff.Lab.getText());
	    // Both controls must be laid out with real widths and must not overlap.
	    assertTrue(ff.btn.getWidth()>0 && ff.Lab.getWidth()>0 && !ff.btn.getBounds().intersects(ff.Lab.getBounds()));
	    // A second round shows that the viewer can be started again after it was stopped.
	    for (int round=0;round<2;round++) {
		assertEquals("Start FF",ff.btn.getLabel());
		press(ff.btn);
		assertEquals("Stop FF",ff.btn.getLabel());
		assertTrue(ff.RealTop.isVisible());
		assertEquals(new Dimension(600,600),ff.RealTop.getSize());
		press(ff.btn);
		assertFalse(ff.RealTop.isVisible());
	    }
	    assertEquals("Start FF",ff.btn.getLabel());
	});
    }

    @Test void quitInTheAppletHidesTheViewer() throws Throwable {
	FF ff=applet();
	edt(() -> {
	    press(ff.btn);
	    click(ff,"Quit");
	    assertFalse(ff.RealTop.isVisible());
	    assertEquals("Start FF",ff.btn.getLabel());
	});
    }
}
