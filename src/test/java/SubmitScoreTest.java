/*
 * Starts StandIn's server, finishes single matches, and answers Yes with '*' at SUBMIT SCORE. The
 * form's fields are then set by their index, in the order the form appends them: 1 is the name and
 * 2 is the email. The form's private command runs on the event thread. The server's ranking reply
 * then shows whether a score was sent, and Back sends nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SubmitScoreTest extends Emulator {
	/**
	 * The reply gives each entry as name and score followed by "~~".
	 */
	private static final String RANKING = "globalhighscore1.asp?game=TableFootzy";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() throws InterruptedException {
		StandIn.stop();
	}

	private static void waitForCurrent(Displayable d) throws InterruptedException {
		// setCurrent takes effect on the event thread, so this paints and polls until the display
		// shows d.
		paintUntil(() -> Display.getDisplay(midlet).getCurrent() == d);
	}

	// Finishes a single match and answers Yes at SUBMIT SCORE
	private static ScoreSubmitScreen submitForm(int goals)
			throws InterruptedException {
		startMatch(false, 0);
		// Two goals to nil gives a score of 200, the figure the ranking reply shows.
		endMatch(goals, 0);
		// FIRE leaves the result screen for the SUBMIT SCORE question, and '*' answers Yes.
		action(Canvas.FIRE);
		key(Canvas.KEY_STAR);
		waitForCurrent(canvas.scoreSubmitScreen);
		return canvas.scoreSubmitScreen;
	}

	// Fills the form and gives it the command
	private static void answer(ScoreSubmitScreen form, String name,
			String command) throws InterruptedException {
		((TextField) form.get(1)).setString(name);
		((TextField) form.get(2)).setString(name.toLowerCase() + "@example.com");
		// The commands are private fields, so they are fetched by name and run serially, as the
		// display would call them.
		serially(() -> form.commandAction((Command) get(form, command), form));
		waitForCurrent(canvas);
	}

	@Test
	public void submittedScoresReachTheServerAndBackSendsNothing()
			throws Exception {
		toMainMenu(Canvas.KEY_POUND);
		ScoreSubmitScreen form = submitForm(2);
		answer(form, "Ann", "submitCommand");
		Assert.assertEquals("Ann", DigitRenderer.playerName);
		Assert.assertEquals("Ann 200~~", StandIn.get(RANKING));

		// Back leaves without sending
		key(Canvas.KEY_STAR);
		waitForCurrent(form);
		answer(form, "Bob", "backCommand");
		Assert.assertEquals("Ann 200~~", StandIn.get(RANKING));

		// a second run: the form holds the last name, and another is sent
		key(Canvas.KEY_POUND);
		form = submitForm(3);
		// Back stores nothing, so the form still holds the name saved by the earlier Submit.
		Assert.assertEquals("Ann", ((TextField) form.get(1)).getString());
		answer(form, "Zo\u00eb", "submitCommand");
		// The newer 300 comes first, and its non-ASCII letter comes back as a backslash-u escape.
		Assert.assertEquals("Zo\\u00eb 300~~Ann 200~~", StandIn.get(RANKING));
	}
}
