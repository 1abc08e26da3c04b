import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Plain stand-in for the ad SDK's VservManager: it shows no ad. The start ad is over at once and
 * hands on to the main app; the end ad ends the MIDlet.
 */
public class VservManager {
	public static boolean startMainApp = false;

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
		// The SDK shows its ads on the MIDlet's Display. Taking it here, before the main app starts
		// its backlight thread, keeps MicroEmulator, whose getDisplay is not thread-safe, from
		// making a second Display that the main screen would be set on.
		Display.getDisplay(midlet);
	}

	public void showAtStart() {
		startMainApp = true;
		((AdMidlet) midlet).constructorMainApp();
		((AdMidlet) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
