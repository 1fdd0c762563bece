import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class TournamentTest extends Emulator {
	private static final int ITALY = 7;

	@Test
	public void fiveRoundsWonThenARunLost() throws InterruptedException {
		toMainMenu(Canvas.KEY_POUND);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		for (int i = 0; i < ITALY; i++) {
			action(Canvas.RIGHT);
		}
		// italy stands at position 3 of the opponent pool; with this seed
		// none of the draws before it takes an opponent
		canvas.gameTimer.random = new Random(1);
		action(Canvas.FIRE);

		// round 1, round 2, quarter, semi and final: a new opponent each
		Set<Object> opponents = new HashSet<Object>();
		for (int round = 0; round < 5; round++) {
			Assert.assertEquals(22, canvas.screenState);
			Assert.assertEquals(round, TournamentScreen.winStreak);
			Object away = get(canvas, "awayIndex");
			Assert.assertNotEquals(ITALY, away);
			Assert.assertTrue(opponents.add(away));
			nextMatch();
			endMatch(1, 0);
			action(Canvas.FIRE);
		}
		// the won final ends the run: 5 goals and the bonus of 25 * 200
		Assert.assertEquals(9, canvas.screenState);
		Assert.assertEquals(5500, TournamentScreen.matchScore);
		key(Canvas.KEY_POUND);

		// a loss ends the run too
		startMatch(true, 0);
		endMatch(1, 0);
		action(Canvas.FIRE);
		nextMatch();
		endMatch(1, 2);
		action(Canvas.FIRE);
		Assert.assertEquals(9, canvas.screenState);
		Assert.assertEquals(200 + 200, TournamentScreen.matchScore);
	}
}
