/*
 * Checks the main menu's cursor, which wraps from 0 up to 6 and back down to 0. Items 1, 3 and 5
 * open screens 101, 103 and 105 and return with FIRE. SOUND at item 2 switches both its label and
 * the static flag.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.Test;

public class MainMenuTest extends Emulator {
	// Opens the item, checks its screen, and returns with FIRE
	private static void openAndReturn(int item, int state) {
		select("mainMenuCursor", item);
		Assert.assertEquals(state, canvas.screenState);
		// Paints the opened screen once so that its drawing also runs.
		paint();
		action(Canvas.FIRE);
		Assert.assertEquals(0, canvas.screenState);
	}

	@Test
	public void cursorWrapsAndItemsOpenAndReturn() throws InterruptedException {
		toMainMenu(Canvas.KEY_STAR);
		action(Canvas.UP);
		Assert.assertEquals(6, get(canvas, "mainMenuCursor"));
		action(Canvas.DOWN);
		Assert.assertEquals(0, get(canvas, "mainMenuCursor"));

		openAndReturn(1, 101); // INSTRUCTIONS
		openAndReturn(3, 103); // TOP SCORE
		openAndReturn(5, 105); // ABOUT

		// SOUND toggles its label and the flag
		action(Canvas.DOWN);
		select("mainMenuCursor", 2);
		String[] items = (String[]) get(canvas, "mainMenuItems");
		Assert.assertEquals(0, canvas.screenState);
		Assert.assertEquals("SOUND OFF", items[2]);
		Assert.assertFalse(TournamentScreen.soundOn);
		action(Canvas.FIRE);
		Assert.assertEquals("SOUND ON", items[2]);
		Assert.assertTrue(TournamentScreen.soundOn);
	}
}
