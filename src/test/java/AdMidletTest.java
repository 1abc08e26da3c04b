/*
 * Launches AdMidlet once in headless MicroEmulator, then runs three tests in name order, because
 * each one relies on the state the previous one left. The first waits for the main screen. The
 * second pauses the MIDlet, swaps in another screen, resumes it and expects the same MainScreen
 * object back. The third fires the Exit command and expects the MIDlet to end by way of the end
 * ad.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** The MIDlet's jobs, in the order a user meets them, with AdMidlet launched by MicroEmulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdMidletTest {

	@BeforeClass
	public static void launch() {
		// With the system class loader, the AdMidlet statics the tests read are the ones the
		// emulator's MIDlet sets.
		Headless.main(new String[] { "--usesystemclassloader", "AdMidlet" });
	}

	static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, then checks once more so that a late
		// success still passes.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.call());
	}

	static Displayable current() {
		// Yields null until the MIDlet has stored its instance, so conditions stay false instead
		// of throwing.
		return AdMidlet.instance == null ? null : Display.getDisplay(AdMidlet.instance).getCurrent();
	}

	@Test
	public void test1StartShowsMainScreenOnceStartAdIsOver() throws Exception {
		waitUntil("main screen current", () -> current() instanceof MainScreen);
	}

	@Test
	public void test2PauseAndResumeGoStraightToSameMainScreen() throws Exception {
		Displayable screen = current();
		MIDletAccess access = MIDletBridge.getMIDletAccess(AdMidlet.instance);
		access.pauseApp();
		// Putting another screen up while paused means resume must bring the main screen back
		// itself for the identity check to pass.
		Display.getDisplay(AdMidlet.instance).setCurrent(new Form("other"));
		waitUntil("other screen current", () -> current() instanceof Form);
		access.startApp();
		waitUntil("main screen current again", () -> current() == screen);
	}

	@Test
	public void test3ExitCommandEndsMidletByWayOfEndAd() throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(AdMidlet.instance).getDisplayAccess();
		// Takes the first command, which is Exit because MainScreen adds only that one.
		CommandUI exit = (CommandUI) display.getCurrentUI().getCommandsUI().firstElement();
		display.commandAction(exit.getCommand(), display.getCurrent());
		assertTrue(AdMidlet.isEndInstanceRunning);
		waitUntil("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != AdMidlet.instance);
	}
}
