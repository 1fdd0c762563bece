import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class SingleMatchTest extends Emulator {
	@Test
	public void matchWithGoalClockTimeOverGoldenGoalAndResult()
			throws InterruptedException {
		toMainMenu(Canvas.KEY_POUND);
		startMatch(false, 1);
		Assert.assertFalse(TournamentScreen.soundOn);

		// LEFT moves the user's rods while held; the computer's rods follow
		// the ball; the clock runs
		int left = canvas.getKeyCode(Canvas.LEFT);
		serially(() -> canvas.keyPressed(left));
		Thread.sleep(400);
		serially(() -> canvas.keyReleased(left));
		Assert.assertTrue(canvas.gameTimer.enemyPaddle < 0);
		paintUntil(() -> canvas.gameTimer.playerPaddle != 0);
		Assert.assertTrue(canvas.gameTimer.elapsedMs > 0);

		// a goal counts, shows the animation, and play goes on after it
		homeGoal();
		long clock = canvas.gameTimer.elapsedMs;
		paint(5);
		Assert.assertEquals(clock, canvas.gameTimer.elapsedMs);
		paintUntil(() -> canvas.gameTimer.elapsedMs > clock);
		Assert.assertEquals(0, canvas.gameTimer.awayGoals);

		// a draw at time over goes on to a golden goal
		whilePaused(() -> {
			canvas.gameTimer.awayGoals = 1;
			canvas.gameTimer.elapsedMs = 90000;
		});
		paint(60);
		Assert.assertEquals(11, canvas.screenState);
		homeGoal();
		paintUntilState(109);
		paint(70);

		action(Canvas.FIRE);
		Assert.assertEquals(9, canvas.screenState);
		Assert.assertEquals(200, TournamentScreen.matchScore);
		paint();
		key(Canvas.KEY_POUND);
		Assert.assertEquals(0, canvas.screenState);
	}
}
