import java.util.TimerTask;

/**
 * Repaints the canvas on every run: each paint moves the loading bar and the
 * match animations on.
 */
public class RefreshTask extends TimerTask {
	private GameCanvas canvas;

	public RefreshTask(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.repaint();
	}
}
