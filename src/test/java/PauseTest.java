import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Assert;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends Emulator {
	// The clock stands while the match is paused
	private static long clockStands() throws InterruptedException {
		Thread.sleep(200);
		long clock = canvas.gameTimer.elapsedMs;
		Thread.sleep(300);
		Assert.assertEquals(clock, canvas.gameTimer.elapsedMs);
		return clock;
	}

	@Test
	public void pauseMenuHiddenCanvasMainMenuAndExit()
			throws InterruptedException {
		toMainMenu(Canvas.KEY_STAR);
		startMatch(false, 0);

		// '#' pauses and resumes
		key(Canvas.KEY_POUND);
		Assert.assertTrue(TournamentScreen.paused);
		long clock = clockStands();
		key(Canvas.KEY_POUND);
		Assert.assertFalse(TournamentScreen.paused);
		paintUntil(() -> canvas.gameTimer.elapsedMs > clock);

		// '*' opens the pause menu; CONTINUE goes on where the clock stopped
		key(Canvas.KEY_STAR);
		Assert.assertEquals(12, canvas.screenState);
		long stopped = clockStands();
		select("pauseMenuCursor", 0);
		Assert.assertEquals(11, canvas.screenState);
		Assert.assertFalse(TournamentScreen.paused);
		paintUntil(() -> canvas.gameTimer.elapsedMs > stopped);
		Assert.assertTrue(canvas.gameTimer.elapsedMs < stopped + 300);

		// SOUND toggles
		key(Canvas.KEY_STAR);
		select("pauseMenuCursor", 1);
		Assert.assertFalse(TournamentScreen.soundOn);
		Assert.assertEquals("SOUND OFF",
				((String[]) get(canvas, "pauseMenuItems"))[1]);
		action(Canvas.FIRE);
		Assert.assertTrue(TournamentScreen.soundOn);
		action(Canvas.UP);
		action(Canvas.FIRE);
		Assert.assertEquals(11, canvas.screenState);

		// the submit form hides the canvas: the match pauses and its sound
		// stops, and both come back when the canvas shows again
		paintUntil(() -> canvas.gameTimer.soundPlayer != null);
		Player sound = canvas.gameTimer.soundPlayer;
		Display.getDisplay(midlet).setCurrent(canvas.scoreSubmitScreen);
		paintUntil(() -> TournamentScreen.paused);
		Assert.assertNotEquals(Player.STARTED, sound.getState());
		Display.getDisplay(midlet).setCurrent(canvas);
		paintUntil(() -> !TournamentScreen.paused);
		Assert.assertEquals(Player.STARTED, sound.getState());

		// MAIN MENU ends the match
		Thread loop = (Thread) get(canvas, "simThread");
		key(Canvas.KEY_STAR);
		select("pauseMenuCursor", 2);
		Assert.assertEquals(0, canvas.screenState);
		loop.join(2000);
		Assert.assertFalse(loop.isAlive());

		// EXIT ends the MIDlet
		startMatch(false, 0);
		key(Canvas.KEY_STAR);
		select("pauseMenuCursor", 3);
		Assert.assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
