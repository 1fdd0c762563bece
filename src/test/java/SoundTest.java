/*
 * With '*' at the sound choice, checks that both menus show SOUND ON and that the intro player
 * starts on a paint and is closed when FIRE leaves it. In a match, the kick player starts, and
 * after a goal it is closed and a started goal player takes its place.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Assert;
import org.junit.Test;

public class SoundTest extends Emulator {
	@Test
	public void soundOnStartsIntroKickAndGoalPlayers()
			throws InterruptedException {
		paintUntilState(1);
		key(Canvas.KEY_STAR);
		Assert.assertTrue(TournamentScreen.soundOn);
		// both menus show the sound that was chosen
		Assert.assertEquals("SOUND ON",
				((String[]) get(canvas, "mainMenuItems"))[2]);
		Assert.assertEquals("SOUND ON",
				((String[]) get(canvas, "pauseMenuItems"))[1]);

		// The reference is kept before FIRE because leaving the intro clears the field, as
		// StartTest shows.
		Player intro = (Player) get(canvas, "introPlayer");
		paint();
		Assert.assertEquals(Player.STARTED, intro.getState());
		action(Canvas.FIRE);
		Assert.assertEquals(Player.CLOSED, intro.getState());

		startMatch(false, 0);
		paintUntil(() -> canvas.gameTimer.soundPlayer != null);
		Player kick = canvas.gameTimer.soundPlayer;
		Assert.assertEquals(Player.STARTED, kick.getState());
		homeGoal();
		// the goal sound replaces the kick
		paintUntil(() -> {
			Player goal = canvas.gameTimer.soundPlayer;
			return kick.getState() == Player.CLOSED && goal != null
					&& goal.getState() == Player.STARTED;
		});
	}
}
