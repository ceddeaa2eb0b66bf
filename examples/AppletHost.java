// Stands in for an applet viewer, which the JDK no longer has: it plays the host's part for FF's
// applet and no more. Creates FF, puts it in a Frame, calls init(), shows the frame, calls start().
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AppletHost {
    public static void main(String[] args) {
	FF ff=new FF();
	Frame host=new Frame("FF applet");
	host.add(ff);
	ff.init();
	host.setSize(300,100);
	host.setVisible(true);
	ff.start();
	host.addWindowListener(new WindowAdapter() {
		@Override public void windowClosing(WindowEvent e) {
		    ff.stop(); ff.destroy(); System.exit(0);
		}});
    }
}
