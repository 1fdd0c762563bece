/*
 * Tests GameLoop on its own, without the emulator: before each test the static TournamentScreen
 * flags are set so the loop runs unpaused, silent and with its images counted as loaded, and the
 * loop is reset and given the first lane pattern. A test places the ball, starts the loop thread,
 * sleeps, and then reads the loop's fields.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * GameLoop's rules on its own fields, with the loop on its own thread.
 */
public class GameLoopTest {
	private GameLoop loop = new GameLoop();

	/**
	 * JUnit 4 makes a new test instance for each test, so each test gets a fresh loop and a thread
	 * that has not been started yet.
	 */
	private Thread thread = new Thread(loop);

	@Before
	public void newMatch() {
		TournamentScreen.gameImagesLoaded = true;
		TournamentScreen.paused = false;
		TournamentScreen.soundOn = false;
		loop.reset();
		loop.enemyLayout = GameLoop.lanePatterns[0];
	}

	@After
	public void endMatch() throws InterruptedException {
		loop.endMatch();
		// Waits at most two seconds for the thread, so a loop that keeps running cannot hang the
		// suite.
		thread.join(2000);
	}

	/**
	 * ballX and ballY are assigned directly, but the velocities go through Emulator.set, which
	 * searches the class chain and makes the field accessible.
	 */
	private void ball(int x, int y, int dx, int dy) {
		loop.ballX = x;
		loop.ballY = y;
		Emulator.set(loop, "ballDx", dx);
		Emulator.set(loop, "ballDy", dy);
	}

	@Test
	public void ballOverALineInsideTheMouthScoresForThatLinesSide()
			throws InterruptedException {
		// x 120 is the middle of the 240-pixel field, and the ball moves 7 per step down towards
		// the bottom line, which counts for the away side.
		ball(120, 300, 0, 7);
		thread.start();
		Thread.sleep(400);
		Assert.assertTrue(loop.goalScored);
		Assert.assertEquals(1, loop.awayGoals);
		Assert.assertEquals(0, loop.homeGoals);
	}

	@Test
	public void aWakeUpBeforeTheGoalsWaitIsNotLost()
			throws InterruptedException {
		// the screen's wake-up comes before the loop reaches its wait
		loop.wakeUp();
		ball(120, 300, 0, 7);
		thread.start();
		Thread.sleep(400);
		Assert.assertEquals(1, loop.awayGoals);
		Assert.assertNotEquals(Thread.State.WAITING, thread.getState());
	}

	@Test
	public void ballOverALineOutsideTheMouthBouncesBack()
			throws InterruptedException {
		// x 60 is away from the centre, so the ball meets the top line outside the mouth.
		ball(60, 20, 0, -7);
		thread.start();
		Thread.sleep(400);
		Assert.assertFalse(loop.goalScored);
		Assert.assertEquals(0, loop.homeGoals);
		Assert.assertTrue(loop.ballY > 20);
	}

	@Test
	public void userRodsMoveWhileTheirKeyIsHeldAndStopAtTheSide()
			throws InterruptedException {
		loop.pressKey(Canvas.LEFT);
		thread.start();
		Thread.sleep(800);
		// After 800 ms of LEFT the value has stopped within -35 to -31, at the side.
		Assert.assertTrue(loop.enemyPaddle <= -31 && loop.enemyPaddle > -36);

		// releasing another key does not stop the move
		loop.pressKey(Canvas.RIGHT);
		loop.releaseKey(Canvas.LEFT);
		Thread.sleep(200);
		Assert.assertTrue(loop.enemyPaddle > -31);
		loop.releaseKey(Canvas.RIGHT);
		Thread.sleep(100);
		// Once both keys are released, the value must stay the same over the next 200 ms.
		int stopped = loop.enemyPaddle;
		Thread.sleep(200);
		Assert.assertEquals(stopped, loop.enemyPaddle);
	}
}
