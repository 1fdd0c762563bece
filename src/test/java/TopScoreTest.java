/*
 * Plays two single matches, each ended at a set score and left through No with '#'. It then checks
 * the session's top scores, highest first, and opens the TOP SCORE screen.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class TopScoreTest extends Emulator {
	// A single match ended at the score, through SUBMIT SCORE's No
	private static void singleMatch(int home, int away)
			throws InterruptedException {
		startMatch(false, 0);
		endMatch(home, away);
		action(Canvas.FIRE);
		Assert.assertEquals(9, canvas.screenState);
		key(Canvas.KEY_POUND);
		Assert.assertEquals(0, canvas.screenState);
	}

	@Test
	public void runsListedHighestFirstAndALostMatchScoresItsOwnGoals()
			throws InterruptedException {
		toMainMenu(Canvas.KEY_POUND);
		singleMatch(1, 0);
		Assert.assertEquals(100, TournamentScreen.matchScore);
		// the result screen showed Goals:2 * 100 = 200, Total:200
		singleMatch(2, 3);
		Assert.assertEquals(200, TournamentScreen.matchScore);

		// setScore put 100 at index 0. Then 200 > 100 at i = 0 shifts 100 to index 1 and drops the
		// last zero, giving 200, 100, 0, 0, 0.
		Assert.assertArrayEquals(new int[] { 200, 100, 0, 0, 0 },
				TableFootzy_N240_320.topScores);
		select("mainMenuCursor", 3);
		Assert.assertEquals(103, canvas.screenState);
		// Paints the list once so its drawing runs.
		paint();
	}
}
