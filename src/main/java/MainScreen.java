import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The app's main screen: a short text wrapped by TextLayout, and an Exit command that leaves by way
 * of the end ad.
 */
public class MainScreen extends Canvas implements CommandListener {
	/**
	 * The text is wrapped once in the constructor, so its width is fixed by the canvas width at
	 * that time.
	 */
	static final String TEXT = "Welcome. This screen comes after the start ad, keeps the backlight on"
			+ " while it is shown, and wraps its text to the width of the phone's display. Exit shows"
			+ " the end ad and closes the app.";

	private TextLayout layout = new TextLayout();
	private Vector lines;

	public MainScreen() {
		layout.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// wrapText appends to what it returned before, so the text is wrapped once; drawLines leaves
		// a 6-pixel margin on each side.
		lines = layout.wrapText(TEXT, getWidth() - 12);
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);
	}

	protected void paint(Graphics g) {
		// Canvas.paint must cover every pixel it is asked for, so the white fill clears what the
		// previous screen left.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		layout.drawLines(lines, 0, 0, 0, getWidth(), getHeight(), g);
	}

	/**
	 * Any command leaves by way of the end ad; Exit is the only one added.
	 */
	public void commandAction(Command c, Displayable d) {
		AdMidlet.showEndAd();
	}
}
