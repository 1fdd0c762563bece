/*
 * Shared base canvas for a J2ME table-football game: it drives a screen-state machine through the
 * startup sequence of loading bar, sound choice, intro and main menu, then into the menus, pause
 * screen and score screens. It leaves gameplay drawing and the team, mode and layout screens to
 * subclasses through abstract methods. keyPressed moves screenState, and paint draws whichever
 * screen screenState names, so the two meet only through that field and the cursor fields. The
 * sound flag and pause flag live as statics in TournamentScreen and are shared with the rest of
 * the game. showNotify and hideNotify stop and resume audio and the game while the canvas is
 * hidden.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base Canvas class. Holds the functionality shared by the Game and Menu
 * Canvases, like Main Menu, Pause Menu, About screen, Instructions screen and
 * sound handling, and exposes it to the Game/Menu Canvases.
 */

public abstract class GameCanvas extends Canvas {
	/**
	 * Prepared and shown when the player chooses Yes(*) on the submit-score screen (state 9).
	 */
	protected ScoreSubmitScreen scoreSubmitScreen;

	/**
	 * Released and set to null once the intro screen is dismissed, so later code must null-check
	 * it.
	 */
	private Player introPlayer;

	protected GameLoop gameTimer; // timer/game loop class

	// This font is White/Black
	protected BitmapFont fontWhite, fontBlack;

	/**
	 * Both flags act as booleans stored as 0/1. pausedByHide is set only when hideNotify stopped
	 * sound, so showNotify restarts players only in that case.
	 */
	private int pausedByHide = 0, // indicates that the sound was stopped by
	// hideNotify
	unpauseOnShow = 0;

	private TableFootzy_N240_320 midlet;

	/**
	 * loadProgress counts down from 20 on the loading screen. screenState selects both the key
	 * handling and the screen drawn.
	 */
	protected int loadProgress, screenState;

	// Menu entries
	private String[] pauseMenuItems = { "CONTINUE", "SOUND OFF", "MAIN MENU",
			"EXIT" };

	/**
	 * Index 2 is rewritten by toggleSound and the sound-choice handler, so menu order must stay in
	 * step with the cursor cases in keyPressed.
	 */
	private String[] mainMenuItems = { "START GAME", "INSTRUCTIONS",
			"SOUND OFF", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT BRIGHTFIN",
			"EXIT" };

	/**
	 * Size of both rank arrays. parseScores never writes past index rankCount - 1.
	 */
	private int rankCount = 10;
	private String[] rankNames = new String[rankCount];
	/**
	 * Holds the decoded display text for each global rank. paint reads this array, not rankNames.
	 */
	private String[] rankScores = new String[rankCount];
	private Image loadingImage, introImage, soundImage;
	public Image titleImage, button0Image, button1Image, joystickImage;

	// Menu navigation
	private int mainMenuCursor, pauseMenuCursor, pendingScore;

	/**
	 * Shared anchor for centred images and text. textAnchor is used for left-aligned labels.
	 */
	protected int anchor = Graphics.TOP | Graphics.HCENTER;

	private int textAnchor = Graphics.TOP | Graphics.LEFT;

	/**
	 * Raw body of the last global score request. parseScores consumes it as it splits out entries.
	 */
	private String scoreResponse = "";

	public GameCanvas(TableFootzy_N240_320 midlet) {
		this.midlet = midlet;

		setFullScreenMode(true);
		// Fires every 80 ms from the first frame. The loading countdown in paint depends on
		// repeated paints to reach zero.
		new Timer().schedule(new RefreshTask(this), 80L, 80L);
		loadProgress = 20;

		gameTimer = new GameLoop();
		introPlayer = DigitRenderer.loadPlayer("/sound/intro.mid");
		scoreSubmitScreen = new ScoreSubmitScreen(this.midlet);

		// A failed font load only prints the stack trace and leaves the font null, which later
		// drawText calls would then dereference.
		try {
			fontWhite = BitmapFont.load("/text/15_Fugu_w.fnt", 15);
			fontBlack = BitmapFont.load("/text/15_Fugu_b.fnt", 15);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sound is on until the player answers the sound-choice screen.
		TournamentScreen.soundOn = true;

		// All images load in one try, so an IOException leaves every image after the failing one
		// null.
		try {
			titleImage = Image.createImage("/graphics/title.png");
			loadingImage = Image.createImage("/graphics/loading.png");
			introImage = Image.createImage("/graphics/intro.png");
			soundImage = Image.createImage("/graphics/soundImg.png");
			button0Image = Image.createImage("/graphics/btn0.png");
			button1Image = Image.createImage("/graphics/btn1.png");
			joystickImage = Image.createImage("/graphics/joystick.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// loading screen
		screenState = 8;

	}

	// MAIN CANVAS METHODS

	public void keyReleased(int keyCode) {
		// Forwards the translated game action to the int overload of keyReleased.
		keyReleased(getGameAction(keyCode));
	}

	public void keyPressed(int keyCode) {
		// getGameAction maps the raw key to UP/DOWN/LEFT/RIGHT/FIRE or another value. The branches
		// below choose between the action and the raw code.
		int gameAction = getGameAction(keyCode);

		// gameplay: direction and fire keys are passed as game actions, all
		// other keys as key codes
		if (screenState == 11) {
			// During play (state 11), direction and fire keys reach the subclass as game actions,
			// and all other keys as raw key codes. The method returns so that no menu logic runs.
			if (gameAction != UP && gameAction != FIRE && gameAction != DOWN
					&& gameAction != LEFT && gameAction != RIGHT) {
				handleKeyCode(keyCode);
				return;
			}
			handleKeyCode(gameAction);
			return;
		}

		// Keys that map to no direction or fire action reach only the sound-choice screen here.
		// The second switch below still sees them, by raw key code, for states 9 and 104.
		if (gameAction != DOWN && gameAction != UP && gameAction != LEFT
				&& gameAction != RIGHT && gameAction != FIRE) {
			// sound choice screen
			if (screenState == 1) {
				// KEY_POUND or the other listed codes mean No (sound off). KEY_STAR or its listed
				// codes mean Yes. Either way the next state is 7 (intro).
				if (keyCode == -7 || keyCode == KEY_POUND || keyCode == 22
						|| keyCode == -22) {
					// The No branch leaves pauseMenuItems[1] at its initial "SOUND OFF", which
					// already matches.
					mainMenuItems[2] = "SOUND OFF";
					TournamentScreen.soundOn = false;
					screenState = 7;
				} else if (keyCode == -6 || keyCode == 21 || keyCode == -21
						|| keyCode == KEY_STAR) {
					mainMenuItems[2] = "SOUND ON";
					pauseMenuItems[1] = "SOUND ON";
					TournamentScreen.soundOn = true;
					screenState = 7;
				}
			}
		} else {
			// Handle game actions for menu screens

			switch (screenState) {
			// MAIN MENU: Up, down, Fire to select Menu item
			case 0:
				if (gameAction == DOWN) {
					// Wraps around: with 7 items, DOWN from cursor 6 gives (7) % 7 = 0.
					mainMenuCursor = (++mainMenuCursor) % mainMenuItems.length;

				} else if (gameAction == UP) {
					// UP from the first item wraps to the last, the mirror of the DOWN case.
					if (mainMenuCursor > 0)
						mainMenuCursor--;
					else
						mainMenuCursor = mainMenuItems.length - 1;

				} else if (gameAction == FIRE) {
					// The cases map one-to-one to mainMenuItems indices 0..6.
					switch (mainMenuCursor) {
					// START GAME
					case 0:
						screenState = 21;
						break;
					// INSTRUCTIONS
					case 1:
						screenState = 101;
						break;
					// SOUND
					case 2:
						toggleSound();
						break;
					// TOP SCORES
					case 3:
						screenState = 103;
						break;

					// GLOBAL SCORECARD
					case 4:
						screenState = 104;
						break;

					// ABOUT
					case 5:
						screenState = 105;
						break;

					// EXIT
					case 6:
						try {
							midlet.destroyApp(true);
						} catch (MIDletStateChangeException ex) {
							ex.printStackTrace();
						}
						break;
					}
				}
				break;

			case 3:
				handleTeamKey(gameAction);
				break;

			// INTRO SCREEN
			case 7:
				if (gameAction == FIRE) {
					// The intro player is closed and dropped on leaving the intro, and the intro
					// image is released for garbage collection.
					if (introPlayer != null) {
						introPlayer.close();
						introPlayer = null;
					}
					screenState = 0;
					introImage = null;
				}
				break;

			// PAUSE MENU
			case 12:
				if (gameAction == DOWN) {
					// Same wrap-around as the main menu, over 4 pause items.
					pauseMenuCursor = (++pauseMenuCursor)
							% pauseMenuItems.length;
				} else if (gameAction == UP) {
					if (pauseMenuCursor > 0)
						pauseMenuCursor--;
					else
						pauseMenuCursor = pauseMenuItems.length - 1;
				} else if (gameAction == FIRE) {
					switch (pauseMenuCursor) {
					// CONTINUE GAME
					case 0:
						freeMenuImages();
						// Flips paused rather than clearing it, so it assumes the game was paused
						// on entering this menu.
						TournamentScreen.paused = !TournamentScreen.paused;
						// Resets the loop's tick timestamp to now before resuming, so the next
						// tick measures from this moment rather than from before the pause.
						gameTimer.lastTickMs = System.currentTimeMillis();
						screenState = 11;
						break;
					case 1:
						toggleSound();
						break;
					// GO TO MAIN MENU
					case 2:
						returnToMain();
						screenState = 0;
						break;
					// EXIT
					case 3:
						try {
							midlet.destroyApp(true);
						} catch (MIDletStateChangeException ex1) {
							ex1.printStackTrace();
						}
						break;
					}
				}
				break;

			case 21:
				handleModeKey(gameAction);
				break;

			case 22:
				if (gameAction == FIRE) {
					screenState = 23;
				}
				break;

			case 23:
				handleLayoutKey(gameAction);
				break;

			// INSTRUCTIONS
			case 101:
				if (gameAction == FIRE) {
					screenState = 0;
					// Leaving instructions also resets loadProgress and pendingScore.
					loadProgress = 0;
					pendingScore = 0;
				}
				break;

			// TOP SCORE
			case 103:
				if (gameAction == FIRE) {
					screenState = 0;
				}
				break;

			// ABOUT
			case 105:
				if (gameAction == FIRE) {
					screenState = 0;
				}
				break;

			case 109:
				handleResultsKey(gameAction);
				break;

			// GLOBAL RANKING
			case 111:
				if (gameAction == FIRE) {
					screenState = 0;
					pendingScore = 0;
				}
				break;
			default:
				break;
			}
		}

		// Runs after the menu switch for every key. States 9 and 104 are decided by raw key code
		// here, so they react to both action and non-action keys.
		switch (screenState) {
		// SUBMIT SCORE
		case 9:
			if (keyCode == -6 || keyCode == 21 || keyCode == -21
					|| keyCode == KEY_STAR) {
				// Both answers prepare the submit screen with the match score, but only Yes (star
				// and its listed codes) makes it the current Displayable. No goes straight to the
				// main menu.
				scoreSubmitScreen.prepare(false, TournamentScreen.matchScore);
				Display.getDisplay(midlet).setCurrent(scoreSubmitScreen);
				return;
			} else if (keyCode == -7 || keyCode == -22 || keyCode == 22
					|| keyCode == KEY_POUND) {
				scoreSubmitScreen.prepare(false, TournamentScreen.matchScore);
				screenState = 0;
				return;
			}
			break;

		// GLOBAL SCORECARD
		case 104:
			if (keyCode == -7 || keyCode == -22 || keyCode == 22
					|| keyCode == KEY_POUND) {
				screenState = 0;
				return;
			} else if (keyCode == -6 || keyCode == 21 || keyCode == -21
					|| keyCode == KEY_STAR) {
				// The state moves to global ranking before the request, so a failed request still
				// shows the ranking screen with whatever rankScores already holds.
				screenState = 111;
				HttpConnection conn = null;
				try {
					// Name and email are percent-encoded by encodeParam before being appended as
					// query values.
					String URL = "http://www.brightfin.example/backend/globalhighscore1.asp?game=TableFootzy&name="
							+ encodeParam(DigitRenderer.playerName) + "&email="
							+ encodeParam(DigitRenderer.playerEmail);

					conn = (HttpConnection) Connector.open(URL);
					InputStream iStrm = conn.openInputStream();
					conn.getLength();
					conn.getResponseCode();
					scoreResponse = "";
					int ch;
					while ((ch = iStrm.read()) != -1) {
						scoreResponse = scoreResponse + (char) ch;

					}
					iStrm.close();
					parseScores();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// Closes the connection and hints a garbage collection. Any failure here
						// is only printed.
						conn.close();
						System.gc();
					} catch (Exception ee) {
						ee.printStackTrace();
					}

				}
				return;
			}
			break;
		default:
			break;
		}
	}

	public void paint(Graphics g) {
		// Drawing assumes a fixed 240x320 screen. All coordinates below are absolute pixels for
		// that size.
		g.setClip(0, 0, 240, 320);
		switch (screenState) {
		// MAIN MENU / PAUSE MENU
		case 0:
		case 12:
			drawMainMenu(g);
			drawMainMenu(g);
			// Main menu and pause menu share one drawing path, choosing the item array and cursor
			// by state.
			drawMenu(g, screenState == 0 ? mainMenuItems : pauseMenuItems,
					screenState == 0 ? mainMenuCursor : pauseMenuCursor);
			break;

		// SOUND CHOICE
		case 1:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(soundImage, 120, 106, anchor);
			g.setColor(0);
			g.fillRect(0, 292, 240, 28);
			fontWhite.drawText(g, "Yes(*)", 34, 300, anchor);
			fontWhite.drawText(g, "No(#)", 204, 300, anchor);
			break;

		case 3:
			drawTeamChoice(g);
			break;

		// INTRO SCREEN
		case 7:
			// starts the intro music when it is realized
			if (TournamentScreen.soundOn && introPlayer != null
					&& introPlayer.getState() == Player.REALIZED) {
				try {
					introPlayer.start();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			if (introImage != null) {
				g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
			break;

		// LOADING: progress is stored in loadProgress
		case 8:
			// Each paint lowers loadProgress by one. At 20 the first paint gives 19, and the bar
			// width is 5 * (20 - 19) = 5. At 0 it reaches 100, filling the 101-pixel outline, and
			// the state moves to the sound-choice screen.
			loadProgress--;

			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, 240, 320);

			if (loadingImage != null)
				g.drawImage(loadingImage, 120, 80, anchor);

			g.setColor(0, 0, 0);
			g.drawRect(69, 259, 101, 9);
			g.setColor(0xFF0000);
			g.fillRect(70, 260, 5 * (20 - loadProgress), 8);
			if (loadProgress == 0) {
				screenState = 1;
				loadingImage = null; /* free up graphics memory for the game */
			}
			break;

		case 9:
			drawSubmitScore(g);
			break;

		case 11:
			drawGameplay(g);
			break;

		case 21:
			drawModeChoice(g);
			break;

		case 22:
			drawNextMatch(g);
			break;

		case 23:
			drawLayoutChoice(g);
			break;

		// INSTRUCTIONS
		case 101: {
			drawBackground(g);
			g.drawImage(joystickImage, 120, 290, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(button1Image, 120, 70, anchor);
			fontWhite.drawText(g, "INSTRUCTIONS", 120, 80, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(titleImage, 120, -3, anchor);
			// wrapText splits the text into lines no wider than 190 pixels, drawn 20 pixels apart.
			String[] list = BitmapFont.wrapText(
					"Select the team that you want to represent and then select your field layout. Use 4 & 6 to move your players left and right to connect with the ball.Defeat the opposing team to move on to the next round and become the Foosball Master.",
					fontWhite, 190);
			for (int i = 0; i < list.length; i++) {
				fontWhite.drawText(g, list[i], 115, 120 + i * 20, anchor);
			}
			break;
		}

		// TOP SCORE
		case 103: {
			drawBackground(g);
			g.drawImage(joystickImage, 120, 285, anchor);
			g.setColor(0xFFFFFF);
			g.fillRect(49, 127, 140, 135);
			g.setColor(0);
			g.fillRect(51, 129, 136, 131);
			g.setColor(0xFFFFFF);
			g.drawImage(titleImage, 120, -3, anchor);
			// Shows the first five entries of TableFootzy_N240_320.topScores, 22 pixels per row,
			// with a separator line above each.
			for (int i = 0; i < 5; i++) {
				fontWhite.drawText(g, "" + (i + 1), 79, 136 + i * 22 + 15,
						Graphics.TOP | Graphics.HCENTER);
				fontWhite.drawText(g,
						String.valueOf(TableFootzy_N240_320.topScores[i]), 154,
						136 + i * 22 + 15, Graphics.TOP | Graphics.HCENTER);
				g.drawLine(53, 132 + i * 22 + 15, 184, 132 + i * 22 + 15);
			}
			fontWhite.drawText(g, "RANK", 79, 129, Graphics.TOP | Graphics.HCENTER);
			fontWhite.drawText(g, "SCORE", 154, 129, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(button1Image, 120, 70, anchor);
			fontWhite.drawText(g, "TOP SCORE", 119, 80, Graphics.TOP | Graphics.HCENTER);
			break;
		}

		case 104:
			drawGlobalScorecard(g);
			break;

		case 105:
			drawAboutScreen(g);
			break;

		case 109:
			drawResults(g);
			break;

		// GLOBAL RANKING
		case 111:
			drawBackground(g);
			g.drawImage(joystickImage, 120, 300, Graphics.TOP | Graphics.HCENTER);
			// Draws rankCount rows from rankScores, each with an underline 15 pixels below its
			// top.
			if (rankScores != null) {
				g.drawImage(titleImage, 120, -3, anchor);
				g.drawImage(button1Image, 120, 65, anchor);
				fontWhite.drawText(g, "GLOBAL RANKING", 120, 73, anchor);
				for (int i = 0; i < rankCount; i++) {
					fontWhite.drawText(g, rankScores[i], 70, 100 + i * 20,
							textAnchor);
					g.setColor(0xFFFFFF);
					g.drawLine(40, 115 + i * 20, 210, 115 + i * 20);
				}
			}
			break;
		default:
			break;
		}
	}

	private void drawGlobalScorecard(Graphics g) {
		drawBackground(g);
		g.drawImage(titleImage, 120, -3, anchor);
		g.drawImage(button1Image, 120, 75, anchor);
		fontWhite.drawText(g, "GLOBAL SCORECARD", 120, 85, anchor);

		// Static notice screen. The actual request happens in keyPressed when the player chooses
		// Continue(*) in state 104.
		String text = "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility";
		String[] list = BitmapFont.wrapText(text, fontWhite, 180);
		for (int i = 0; i < list.length; i++) {
			fontWhite.drawText(g, list[i], 120, 145 + i * 30, anchor);
		}

		fontWhite.drawText(g, "Continue(*)", 35, 280, textAnchor);
		fontWhite.drawText(g, "Back(#)", 160, 280, textAnchor);

	}

	private void drawSubmitScore(Graphics g) {
		drawBackground(g);
		g.drawImage(titleImage, 120, -3, anchor);
		g.drawImage(button1Image, 120, 60, anchor);
		fontWhite.drawText(g, "SUBMIT SCORE", 120, 75, Graphics.TOP | Graphics.HCENTER);

		String text = "Submit your score to compete with gamers all round the globe. (This feature will depend on carrier networks and handset compatibility.)";
		// Lines are only 10 pixels apart here, unlike the 20 or 30 used on other screens.
		String[] list = BitmapFont.wrapText(text, fontWhite, 160);
		for (int i = 0; i < list.length; i++) {
			fontWhite.drawText(g, list[i], 120, 130 + i * 10, anchor);
		}

		fontWhite.drawText(g, "Yes(*)", 20, 280, textAnchor);
		fontWhite.drawText(g, "No(#)", 184, 280, textAnchor);

	}

	protected void drawTeamChoice(Graphics g) {

		drawBackground(g);
		fontWhite.drawText(g, "Instructions", 120, 290, anchor);
		fontWhite.drawText(g, "", 25, 0, 0);

	}

	private void toggleSound() {
		// Flips the shared sound flag and keeps both menus' sound labels in step with it.
		TournamentScreen.soundOn = !TournamentScreen.soundOn;

		if (TournamentScreen.soundOn) {
			mainMenuItems[2] = "SOUND ON";
			pauseMenuItems[1] = "SOUND ON";
		} else {
			mainMenuItems[2] = "SOUND OFF";
			pauseMenuItems[1] = "SOUND OFF";
		}
	}

	private void drawAboutScreen(Graphics g) {
		drawBackground(g);
		g.drawImage(joystickImage, 120, 280, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(titleImage, 120, -3, anchor);
		g.drawImage(button1Image, 120, 70, anchor);
		fontWhite.drawText(g, "ABOUT BRIGHTFIN", 120, 80, Graphics.TOP | Graphics.HCENTER);

			String text[] = BitmapFont
					.wrapText(
							"Did you know that Brightfin is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @ www.brightfin.example. What r u waiting for? Get Hooked!",
							fontWhite, 180);

			for (int i = 0; i < text.length; i++) {
				fontWhite.drawText(g, text[i], 120, 120 + i * 20, anchor);
			}

	}

	// Percent-encodes a value as UTF-8 for use in a query string
	static String encodeParam(String value) throws IOException {
		// String.valueOf turns a null argument into the text "null". The value is encoded from its
		// UTF-8 bytes.
		byte[] bytes = String.valueOf(value).getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < bytes.length; i++) {
			// The mask makes each byte 0..255, so the nibble shifts below index hex safely.
			int c = bytes[i] & 0xFF;
			// Letters, digits and - _ . * pass through unchanged, and every other byte becomes
			// %XY. For example, a space becomes "%20", and é (UTF-8 bytes C3 A9) becomes "%C3%A9".
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '*') {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4))
						.append(hex.charAt(c & 0x0F));
			}
		}
		return sb.toString();
	}

	// Splits the response at "~~" and decodes \\uXXXX escapes in each entry
	private void parseScores() {
		try {
			int count = 0;
			// Each entry ends in "~~". Text after the last "~~" is not stored. When entries exceed
			// rankCount, count stops at rankCount - 1, so later entries overwrite the last slot.
			while (scoreResponse.indexOf("~~") != -1) {
				rankNames[count] = scoreResponse.substring(0, scoreResponse
						.indexOf("~~"));
				// indexOf treats the negative start -2 as 0, so e_Index is the first escape
				// position. The loop then walks segments that each start at an escape.
				int s_Index = -2;
				int e_Index = rankNames[count].indexOf("\\u", s_Index);
				StringBuffer finalName = new StringBuffer();
				String tempString = rankNames[count];
				while (s_Index != e_Index) {
					if (e_Index == -1) {
						finalName.append(tempString);
						break;
					}
					if (s_Index < 0)
						s_Index = 0;
					// When the entry starts with an escape, the segment end moves to the next
					// escape. If there is none, the end becomes 0, giving an empty first segment
					// before the whole string is taken.
					if (e_Index == 0)
						e_Index = tempString.indexOf("\\u", s_Index + 2);
					if (e_Index == -1)
						e_Index = 0;
					String str = tempString.substring(s_Index, e_Index);
					if (str.indexOf("\\u") >= 0) {
						// Takes exactly four hex digits after the backslash-u. Anything after them
						// up to the next escape is copied verbatim.
						String hex = str.substring(2, 6);
						String rest = str.substring(6, str.length());
						char c = (char) Integer.parseInt(hex, 16);
						finalName.append(c).append(rest);
					} else {
						finalName.append(str);
					}
					s_Index = e_Index;
					e_Index = tempString.indexOf("\\u", s_Index + 2);
					// With no further escape the segment runs to the end of the string. On the
					// next pass s_Index equals e_Index, which ends the loop.
					if (e_Index == -1)
						e_Index = tempString.length();
				}
				rankScores[count] = finalName.toString();
				scoreResponse = scoreResponse.substring(scoreResponse
						.indexOf("~~") + 2);
				if (count < rankCount - 1)
					count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract void drawGameplay(Graphics g);

	protected abstract void handleKeyCode(int keyCode);

	protected abstract void freeMenuImages();

	protected abstract void returnToMain();

	protected abstract void drawMainMenu(Graphics g);

	protected abstract void drawResults(Graphics g);

	protected abstract void drawBackground(Graphics g);

	protected abstract void drawMenu(Graphics g, String[] items, int cursor);

	protected abstract void handleTeamKey(int key);

	protected abstract void handleLayoutKey(int key);

	protected abstract void handleModeKey(int key);

	protected abstract void drawLayoutChoice(Graphics g);

	protected abstract void drawModeChoice(Graphics g);

	protected abstract void drawNextMatch(Graphics g);

	protected abstract void handleResultsKey(int key);

	public void showNotify() {
		// Resumes only the players that hideNotify stopped, and only if sound is still on.
		if (TournamentScreen.soundOn && pausedByHide == 1) {
			try {
				if (introPlayer != null) {
					introPlayer.start();
				}
				if (gameTimer.soundPlayer != null) {
					gameTimer.soundPlayer.start();
				}
				pausedByHide = 0;
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}

		// Unpauses only when hideNotify did the pausing, so a pause the player chose survives a
		// hide/show cycle.
		if (unpauseOnShow == 1) {
			TournamentScreen.paused = false;
			unpauseOnShow = 0;
		}

	}

	public void hideNotify() {
		// The flag is set only after both players stop without a MediaException. If either throws,
		// the sound is not resumed on show.
		if (TournamentScreen.soundOn) {
			try {
				if (introPlayer != null) {
					introPlayer.stop();
				}
				if (gameTimer.soundPlayer != null) {
					gameTimer.soundPlayer.stop();
				}
				pausedByHide = 1;
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
		// Forces a pause while hidden and remembers that it did so.
		if (!TournamentScreen.paused) {
			TournamentScreen.paused = true;
			unpauseOnShow = 1;
		}

	}

}
