import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A monospaced bitmap font: one image strip of glyph cells for the characters
 * ' ' to '~' in order, each cell image width / 95 wide and the font size tall.
 */
public class BitmapFont {
	private Image glyphs;

	private int cellWidth, height;

	private BitmapFont(Image glyphs, int height) {
		this.glyphs = glyphs;
		this.height = height;
		cellWidth = glyphs.getWidth() / 95;
	}

	public static BitmapFont load(String path, int size) throws IOException {
		return new BitmapFont(Image.createImage(path), size);
	}

	private int stringWidth(String text) {
		return text.length() * cellWidth;
	}

	// Draws text at x, y with a Graphics anchor (0 means TOP | LEFT). A null
	// text draws nothing.
	public void drawText(Graphics g, String text, int x, int y, int anchor) {
		if (text == null) {
			return;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters outside the strip are drawn as '?'
			if (c < ' ' || c > '~') {
				c = '?';
			}
			g.drawRegion(glyphs, (c - ' ') * cellWidth, 0, cellWidth, height,
					Sprite.TRANS_NONE, x + i * cellWidth, y, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		drawText(g, text, x, y, anchor);
	}

	// Breaks text at spaces into lines that fit the width. A word wider than
	// the width stands on a line of its own.
	public static String[] wrapText(String text, BitmapFont font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1) {
				end = text.length();
			}
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.stringWidth(joined) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
