import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: shows the game canvas and keeps the top scores of this session.
 */
public class TableFootzy_N240_320 extends MIDlet {
	/**
	 * The five best scores, highest first.
	 */
	public static int[] topScores = new int[5];

	// Created on the first startApp, shown again on every later one
	TournamentScreen canvas;

	protected void startApp() throws MIDletStateChangeException {
		if (canvas == null) {
			canvas = new TournamentScreen(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		notifyDestroyed();
	}
}
