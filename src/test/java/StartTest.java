import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Assert;
import org.junit.Test;

public class StartTest extends Emulator {
	@Test
	public void loadingThenSoundChoiceNoThenIntroThenMainMenu()
			throws InterruptedException {
		// the loading bar counts down to the sound choice
		Assert.assertTrue(canvas.screenState == 8 || canvas.screenState == 1);
		paintUntilState(1);
		Assert.assertEquals(0, canvas.loadProgress);

		key(Canvas.KEY_POUND);
		Assert.assertEquals(7, canvas.screenState);
		Assert.assertFalse(TournamentScreen.soundOn);
		// with sound off the intro does not start its music
		Player intro = (Player) get(canvas, "introPlayer");
		paint();
		Assert.assertNotEquals(Player.STARTED, intro.getState());

		action(Canvas.FIRE);
		Assert.assertEquals(0, canvas.screenState);
		Assert.assertNull(get(canvas, "introPlayer"));
		paint();

		// and a match with sound off starts no player
		startMatch(false, 0);
		Thread.sleep(300);
		Assert.assertNull(canvas.gameTimer.soundPlayer);
	}
}
