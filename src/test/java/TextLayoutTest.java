/*
 * Starts MicroEmulator's default device with no MIDlet so that Font and Image work, then checks
 * what wrapText returns and what drawLines paints. After the wrapped lines, the returned Vector
 * holds two strings: one with a space count per line and one with a tag width per line. The test
 * expectations show empty text giving just two empty strings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** Wrapping and drawing with the fonts of MicroEmulator's default device. */
public class TextLayoutTest {
	static Font font;

	@BeforeClass
	public static void startDevice() {
		Headless.main(new String[0]);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	static TextLayout layout() {
		TextLayout layout = new TextLayout();
		layout.setFont(font);
		return layout;
	}

	static Vector wrap(String text, int width) {
		return layout().wrapText(text, width);
	}

	static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void wrapsWordsToWidthWithSpaceCountsAndTagWidths() {
		int tag = font.stringWidth("~b");
		// The width is the first line's width less the "~b" width, so tags take no room: "alpha
		// ~bbeta " fits exactly, with 1 space and the tag's width, and "gamma" goes to a second
		// line with 0 and 0.
		Vector lines = wrap("alpha ~bbeta gamma", font.stringWidth("alpha ~bbeta ") - tag);
		assertEquals(Arrays.asList("alpha ~bbeta ", "gamma", " 1 0", " " + tag + " 0"), lines);
	}

	/**
	 * The timeout makes a wrap that never ends fail rather than hang the run.
	 */
	@Test(timeout = 10000)
	public void newlinesUnknownTagAndEmptyText() {
		assertEquals(Arrays.asList("~bx", " 0", " " + font.stringWidth("~b")), wrap("~bx\n", 100));
		assertEquals(Arrays.asList("a~xb", " 0", " 0"), wrap("a~xb", 100));
		// A word wider than 40 pixels stays whole on its own line, and the newline starts "next".
		assertEquals(Arrays.asList("longlonglonglonglonglong", "next", " 0 0", " 0 0"),
				wrap("longlonglonglonglonglong\nnext", 40));

		Vector empty = wrap("", 100);
		assertEquals(Arrays.asList("", ""), empty);
		Image image = Image.createImage(100, 50);
		int[] blank = pixels(image);
		// Drawing an empty layout must leave every pixel untouched.
		layout().drawLines(empty, 0, 0, 0, 100, 50, image.getGraphics());
		assertArrayEquals(blank, pixels(image));
	}

	@Test
	public void drawsLinesInTheLayoutsFont() {
		TextLayout layout = layout();
		Image drawn = Image.createImage(100, 20);
		// 88 is the 100-pixel image less a 6-pixel margin on each side, so the text stays on one
		// line drawn from x 6, as the expected image is.
		layout.drawLines(layout.wrapText("Wide words", 88), 0, 0, 0, 100, 20, drawn.getGraphics());

		Image expected = Image.createImage(100, 20);
		Graphics g = expected.getGraphics();
		g.setFont(font);
		g.drawString("Wide words", 6, 0, Graphics.TOP | Graphics.LEFT);
		assertArrayEquals(pixels(expected), pixels(drawn));
	}
}
