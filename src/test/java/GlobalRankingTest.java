/*
 * Starts StandIn's server once for the class and stores two scores with it, one of them under a
 * percent-encoded UTF-8 name. The test then opens main-menu item 4. Back with '#' returns without
 * filling the ranking. Continue with '*' fills it best first, with the name decoded, and the drawn
 * row is checked pixel by pixel. Once the server is stopped, the request fails, its exception is
 * printed, and the screen still opens and returns.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GlobalRankingTest extends Emulator {
	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		StandIn.get("submitscore1.asp?game=TableFootzy&name=Ren%C3%A9&email=r%40example.com&score=500");
		StandIn.get("submitscore1.asp?game=TableFootzy&name=Ann&email=a%40example.com&score=700");
	}

	@AfterClass
	public static void stopStandIn() throws InterruptedException {
		StandIn.stop();
	}

	// Whether the ranking row shows ink right of the given x
	private static boolean inkRightOf(int row, int x) {
		// Paints a fresh frame and reads a band 15 pixels tall at y = 100 + row * 20, so row 1
		// covers y 120 to 134. Columns x to 199 are compared with the band's pixel at column 239,
		// which is taken as background.
		Image screen = Image.createImage(240, 320);
		serially(() -> canvas.paint(screen.getGraphics()));
		int[] pixels = new int[240 * 15];
		screen.getRGB(pixels, 0, 240, 0, 100 + row * 20, 240, 15);
		for (int i = 0; i < pixels.length; i++) {
			if (i % 240 >= x && i % 240 < 200 && pixels[i] != pixels[239]) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void rankingListsTheServersEntriesBestFirst() throws Exception {
		toMainMenu(Canvas.KEY_POUND);
		// The assertions below read this one array reference, so they see only entries the screen
		// writes into it.
		String[] ranking = (String[]) get(canvas, "rankScores");

		// Back(#) returns without a request
		select("mainMenuCursor", 4);
		Assert.assertEquals(104, canvas.screenState);
		key(Canvas.KEY_POUND);
		Assert.assertEquals(0, canvas.screenState);
		// A null first entry after '#' shows that no ranking was stored.
		Assert.assertNull(ranking[0]);

		// Continue(*) fetches the ranking, decoded; FIRE returns
		action(Canvas.FIRE);
		key(Canvas.KEY_STAR);
		Assert.assertEquals(111, canvas.screenState);
		Assert.assertEquals("Ann 700", ranking[0]);
		Assert.assertEquals("Ren\u00e9 500", ranking[1]);
		Assert.assertNull(ranking[2]);
		// the row shows the eight decoded characters, not the escape
		Assert.assertTrue(inkRightOf(1, 70));
		// With 6-pixel cells, eight characters from x 70 end before 118. The 13-character escaped
		// form would leave ink beyond that.
		Assert.assertFalse(inkRightOf(1, 70 + 8 * 6));
		action(Canvas.FIRE);
		Assert.assertEquals(0, canvas.screenState);

		// with the server stopped the request fails and the game goes on
		StandIn.stop();
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The failed request reports through the printed stack trace, so stderr is captured here
		// and restored in the finally block.
		System.setErr(new PrintStream(printed, true));
		try {
			action(Canvas.FIRE);
			key(Canvas.KEY_STAR);
		} finally {
			System.setErr(err);
		}
		Assert.assertTrue(printed.toString().contains("Exception"));
		Assert.assertEquals(111, canvas.screenState);
		action(Canvas.FIRE);
		Assert.assertEquals(0, canvas.screenState);
	}
}
