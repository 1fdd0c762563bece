import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Shared helpers: the player's name and email for the score server, MIDI
 * players for the sound resources and numbers drawn with digit images.
 */
public final class DigitRenderer {
	// Empty until the submit form sets them
	public static String playerName = "", playerEmail = "";

	// A Player for a MIDI resource, or null if it cannot be created
	public static Player createPlayer(String path) {
		try {
			return Manager.createPlayer(
					DigitRenderer.class.getResourceAsStream(path), "audio/midi");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		return null;
	}

	// The same Player, realized, so that it can be started at once
	public static Player loadPlayer(String path) {
		Player player = createPlayer(path);
		try {
			if (player != null) {
				player.realize();
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
		return player;
	}

	// Draws value's decimal digits with the top at y and the horizontal anchor
	// at x
	public static void drawNumber(Graphics g, Image[] digitImages, int x, int y,
			int anchor, int value) {
		String digits = String.valueOf(value);
		int width = digits.length() * digitImages[0].getWidth();
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		}
		for (int i = 0; i < digits.length(); i++) {
			g.drawImage(digitImages[digits.charAt(i) - '0'], x + i
					* digitImages[0].getWidth(), y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
