import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The form that submits a finished run's score; it also enters the score into
 * the MIDlet's top scores.
 */
public class ScoreSubmitScreen extends Form implements CommandListener {
	private TableFootzy_N240_320 midlet;

	private StringItem scoreItem = new StringItem("Score", "");

	private TextField nameField = new TextField("Name", "", 32, TextField.ANY);

	private TextField emailField = new TextField("Email", "", 64,
			TextField.EMAILADDR);

	private Command backCommand = new Command("Back", Command.BACK, 1);

	private Command submitCommand = new Command("Submit", Command.OK, 1);

	private boolean sent;

	private int score;

	public ScoreSubmitScreen(TableFootzy_N240_320 midlet) {
		super("SUBMIT SCORE");
		this.midlet = midlet;
		append(scoreItem);
		append(nameField);
		append(emailField);
		addCommand(backCommand);
		addCommand(submitCommand);
		setCommandListener(this);
	}

	// Takes a finished run's score, and enters it into the top scores when it
	// ranks among the five
	public void setScore(boolean sent, int score) {
		int[] top = TableFootzy_N240_320.topScores;
		for (int i = 0; i < top.length; i++) {
			if (score > top[i]) {
				System.arraycopy(top, i, top, i + 1, top.length - i - 1);
				top[i] = score;
				break;
			}
		}
	}

	// Fills the form for a score; sent tells whether it went out already
	public void prepare(boolean sent, int score) {
		this.sent = sent;
		this.score = score;
		scoreItem.setText(String.valueOf(score));
		nameField.setString(DigitRenderer.playerName);
		emailField.setString(DigitRenderer.playerEmail);
	}

	// Submit keeps the name and email for the next requests and sends the
	// score once; both commands show the canvas again
	public void commandAction(Command c, Displayable d) {
		if (c == submitCommand) {
			DigitRenderer.playerName = nameField.getString();
			DigitRenderer.playerEmail = emailField.getString();
			if (!sent) {
				HttpConnection conn = null;
				try {
					String URL = "http://www.brightfin.example/backend/submitscore1.asp?game=TableFootzy&name="
							+ GameCanvas.encodeParam(DigitRenderer.playerName)
							+ "&email="
							+ GameCanvas.encodeParam(DigitRenderer.playerEmail)
							+ "&score=" + score;

					conn = (HttpConnection) Connector.open(URL);
					InputStream iStrm = conn.openInputStream();
					while (iStrm.read() != -1) {
					}
					iStrm.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				sent = true;
			}
		}
		Display.getDisplay(midlet).setCurrent(midlet.canvas);
	}
}
