import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless emulator, once a JVM (each
 * test class has its own), and drives its canvas as a player does.
 */
public abstract class Emulator {
	static TableFootzy_N240_320 midlet;

	static TournamentScreen canvas;

	static Graphics g;

	@BeforeClass
	public static void startMidlet() throws InterruptedException {
		Headless.main(new String[] { "--appclassloader", "system", "--rms",
				"memory", "--resizableDevice", "240", "320",
				"TableFootzy_N240_320" });
		midlet = (TableFootzy_N240_320) MIDletBridge.getCurrentMIDlet();
		// setCurrent takes effect on the emulator's event thread
		while (Display.getDisplay(midlet).getCurrent() == null) {
			Thread.sleep(10);
		}
		canvas = (TournamentScreen) Display.getDisplay(midlet).getCurrent();
		g = Image.createImage(240, 320).getGraphics();
	}

	// Runs on the emulator's event thread, where keys and paints come in
	// turn, and throws here what it threw there
	static void serially(Runnable r) {
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			Assert.assertTrue(done.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	static void paint() {
		serially(() -> canvas.paint(g));
	}

	static void paint(int times) {
		for (int i = 0; i < times; i++) {
			paint();
		}
	}

	// Presses and releases a key given by its key code, then paints
	static void key(int keyCode) {
		serially(() -> {
			canvas.keyPressed(keyCode);
			canvas.keyReleased(keyCode);
			canvas.paint(g);
		});
	}

	// Presses and releases the key of a game action
	static void action(int gameAction) {
		key(canvas.getKeyCode(gameAction));
	}

	// Moves a menu's cursor down to the item and opens it
	static void select(String cursor, int item) {
		while (((Integer) get(canvas, cursor)).intValue() != item) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	// Paints until the condition holds, for at most twenty seconds
	static void paintUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			paint();
			Thread.sleep(10);
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	static void paintUntilState(int state) throws InterruptedException {
		paintUntil(() -> canvas.screenState == state);
	}

	// Through the loading screen and the sound choice to the main menu
	static void toMainMenu(int soundKey) throws InterruptedException {
		paintUntilState(1);
		key(soundKey);
		Assert.assertEquals(7, canvas.screenState);
		action(Canvas.FIRE);
		Assert.assertEquals(0, canvas.screenState);
	}

	// From the main menu's START GAME to a running match of the team
	static void startMatch(boolean tournament, int team)
			throws InterruptedException {
		action(Canvas.FIRE);
		Assert.assertEquals(21, canvas.screenState);
		if (tournament) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
		Assert.assertEquals(3, canvas.screenState);
		for (int i = 0; i < team; i++) {
			action(Canvas.RIGHT);
		}
		action(Canvas.FIRE);
		nextMatch();
	}

	// From the round card through the layout choice to a running match
	static void nextMatch() throws InterruptedException {
		Assert.assertEquals(22, canvas.screenState);
		action(Canvas.FIRE);
		Assert.assertEquals(23, canvas.screenState);
		action(Canvas.FIRE);
		Assert.assertEquals(11, canvas.screenState);
		paintUntil(() -> TournamentScreen.gameImagesLoaded);
	}

	// Pauses the match with '#', changes it, and resumes it
	static void whilePaused(Runnable change) throws InterruptedException {
		key(Canvas.KEY_POUND);
		Assert.assertTrue(TournamentScreen.paused);
		// lets a tick that started before the pause end
		Thread.sleep(200);
		change.run();
		key(Canvas.KEY_POUND);
	}

	// Sends the ball into the top goal, the user's, from just below it
	static void homeGoal() throws InterruptedException {
		int goals = canvas.gameTimer.homeGoals;
		whilePaused(() -> {
			canvas.gameTimer.ballX = 120;
			canvas.gameTimer.ballY = 20;
			set(canvas.gameTimer, "ballDy", -7);
		});
		paintUntil(() -> canvas.gameTimer.homeGoals == goals + 1);
	}

	// Ends the match at the given score and shows the result screen
	static void endMatch(int home, int away) throws InterruptedException {
		whilePaused(() -> {
			canvas.gameTimer.homeGoals = home;
			canvas.gameTimer.awayGoals = away;
			canvas.gameTimer.elapsedMs = 90000;
		});
		paintUntilState(109);
		// the won or lost banner, then the score panel
		paint(70);
	}

	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name) {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
