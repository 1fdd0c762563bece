/*
 * Simulates a match in which rows of keepers bounce a ball between two goals, on a thread that
 * runs run(). Each 50 ms pass moves the key-driven enemyPaddle. Once more than 80 ms have passed
 * since the last tick, the pass also moves the ball, counts goals, detects keeper bounces, steers
 * playerPaddle itself and plays sounds. State is shared through public fields and TournamentScreen
 * statics (matchOver, paused, soundOn, winStreak, gameImagesLoaded) that other threads read or
 * set. reset() must run first because it allocates hitInfo, picks playerLayout and serves, and
 * enemyLayout must also be set before run() indexes it.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Runs a match on its own thread until TournamentScreen.matchOver is set. It blocks on its own
 * monitor at goals, time-up and a draw until woken.
 */
public final class GameLoop implements Runnable {
	/**
	 * Drives the serve direction, the choice of lane pattern and a jitter on each bounce. In Java,
	 * nextInt() % 2 keeps the sign of nextInt(), so the jitter is -1, 0 or 1.
	 */
	public Random random = new Random();
	/**
	 * Gains homeGoals when a match ends with unequal goals. reset() leaves it untouched, so it
	 * carries over from match to match.
	 */
	public int totalScore; // accumulated score
	/**
	 * Ball centre in pixels. The wall checks only allow moves that keep x within 18..219 and y
	 * within 16..304, and serve() puts the ball back at (120, 160).
	 */
	public int ballX;
	public int ballY;
	/**
	 * homeGoals rises when the ball leaves through the top edge (y at or below 15), and awayGoals
	 * rises when it leaves through the bottom.
	 */
	public int homeGoals;
	public int awayGoals;
	/**
	 * The horizontal offset added to every enemy keeper's x. The limit is tested before each 5 px
	 * step, so a value of -30 can still step to -35.
	 */
	public int enemyPaddle;
	/**
	 * The horizontal offset for the player rows, moved by run() toward the ball in steps of 2 +
	 * winStreak/2. With winStreak 4 the step is 4, and a paddle at 30 can still step to 34.
	 */
	public int playerPaddle;
	public Player soundPlayer;
	/**
	 * Both flags are only set to true here. Within this class, only reset() sets them back to
	 * false.
	 */
	public boolean goalScored;
	public boolean paddleHit;
	/**
	 * goldenGoal is raised when time runs out on a draw. inGoldenGoal is set after the restart
	 * serve, and from then on a goal does not re-serve and the tick carries on.
	 */
	public boolean goldenGoal;
	private boolean inGoldenGoal;
	/**
	 * Makes the time-up pause happen once per match, even though the 90 s check is repeated on
	 * every later tick.
	 */
	private boolean endShown;
	private boolean woken; // set by wakeUp(), taken by the wait it releases
	public boolean timeExpired;
	/**
	 * After a bounce, [0] holds the keeper's index within its row and [1] holds the row, from 0
	 * (the keeper at y 20) to 7 (the keeper at y 300). reset() sets both to -1.
	 */
	public int[] hitInfo;
	/**
	 * Set to 3 on each bounce. Nothing in this class counts it down.
	 */
	public int flashTimer;
	/**
	 * The sum of tick-to-tick gaps, counted only for unpaused ticks. lastTickMs is refreshed after
	 * each tick block, so time spent paused or blocked at a goal is not added.
	 */
	public long elapsedMs;
	public long lastTickMs;
	/**
	 * Holds the single key last pressed, so a new press replaces the one before it.
	 */
	private int heldKey;
	/**
	 * Ball velocity in pixels per tick. ballDy is always ±7 after a serve or a bounce, and ballDx
	 * is set from the keeper-relative hit offset or from the serve table.
	 */
	private int ballDx;
	private int ballDy;
	/**
	 * Keeper counts for three rows each: enemyLayout[0..2] for rows at y 100, 180 and 260, and
	 * playerLayout[2], [1], [0] for rows at y 60, 140 and 220.
	 */
	public int[] enemyLayout;
	public int[] playerLayout;
	/**
	 * The two patterns playerLayout can take. Only the first three entries are read here. With a
	 * count of n, the keepers sit at k*240/(n+1) for k = 1..n, so n = 3 gives x = 60, 120 and 180
	 * plus the paddle offset.
	 */
	public static final int[][] lanePatterns = { { 4, 3, 2, 1 }, { 3, 4, 2, 1 } };
	/**
	 * Loops until matchOver is set. The sleep sets the key-polling rate, and the 80 ms gate makes
	 * the physics step about every second pass.
	 */
	public final void run() {
		lastTickMs = System.currentTimeMillis();
		while (!TournamentScreen.matchOver) {
			try {
				GameLoop gL = this;
				// LEFT and RIGHT move the enemy paddle 5 px per pass while it is inside (-31, 31).
				if (heldKey == Canvas.LEFT)
					if (gL.enemyPaddle > -31)
						gL.enemyPaddle -= 5;
				if (heldKey == Canvas.RIGHT)
					if (gL.enemyPaddle < 31)
						gL.enemyPaddle += 5;
				// slight pause each iteration
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// No ticks run until the images are loaded. The block ends by refreshing lastTickMs
			// whether or not the tick ran, so the next gap starts from here.
			if (TournamentScreen.gameImagesLoaded && System.currentTimeMillis() - lastTickMs > 80L) {
				tick: if (!TournamentScreen.paused) {
					// The ball moves only if the full step stays inside the walls. Otherwise the
					// velocity component flips and the ball stays put for this tick.
					GameLoop gL = this;
					// add to elapsed match time
					elapsedMs += System.currentTimeMillis() - gL.lastTickMs;
					// move ball horizontally, reverse at side walls
					if (gL.ballX + gL.ballDx > 17 && gL.ballX + gL.ballDx < 220)
						gL.ballX += gL.ballDx;
					else
						gL.ballDx = -gL.ballDx;
					// move ball vertically, check for goal
					if (gL.ballY + gL.ballDy > 15 && gL.ballY + gL.ballDy < 305)
						gL.ballY += gL.ballDy;
					else if (Math.abs(120 - gL.ballX) < 38) {
						// ballX within 38 of 120 (x 83..157) counts as the goal mouth, and the
						// direction of the step picks which side scores. A step that misses the
						// mouth bounces instead.
						if (gL.ballY + gL.ballDy <= 15)
							gL.homeGoals++;
						else
							gL.awayGoals++;
						gL.goalScored = true;
						// play goal sound
						if (TournamentScreen.soundOn) {
							if (gL.soundPlayer != null) {
								gL.soundPlayer.close();
								gL.soundPlayer = null;
							}
							gL.soundPlayer = DigitRenderer.createPlayer("/sound/goal.mid");
							try {
								gL.soundPlayer.start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
						}
						// Blocks until another thread calls wakeUp() or endMatch() after the goal is
						// shown.
						synchronized (gL) {
							// wait for notification to resume
							try {
								// The loop guards against spurious wake-ups, and woken is cleared
								// after the wait so each wakeUp() releases one pause only.
								while (!gL.woken)
									gL.wait();
								gL.woken = false;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Once the draw restart has happened (inGoldenGoal), a goal no longer
						// re-serves.
						if (!gL.inGoldenGoal) {
							// A goal in normal play re-centres the ball and skips the rest of the
							// tick. In golden-goal play the tick carries on to the time check,
							// which then sees unequal goals and ends the match.
							gL.serve();
							break tick;
						}
					} else
						gL.ballDy = -gL.ballDy;
					// per-lane keeper collision checks (8 possible positions)
					switch ((gL.ballY - 20) / 40) {
					// The case is chosen by (ballY - 20) / 40. Java truncates toward zero, so y
					// 16..59 gives 0 and y 300..304 gives 7. Each case tests the two rows that
					// bound its band, so a row is caught within 6 px on either side whichever band
					// the ball is in.
					case 0:
						// The single top keeper sits at x 120 plus playerPaddle. A hit within 10
						// px sends the ball down, with ballDx set to the signed offset from the
						// keeper.
						if (Math.abs(gL.ballY - 20) < 6
								&& Math.abs(gL.ballX - gL.playerPaddle - 120) < 10) {
							gL.ballDy = 7;
							// The offset makes the rebound angle: a ball 6 px right of the keeper
							// leaves with ballDx 6, plus the jitter.
							gL.ballDx = gL.ballX - gL.playerPaddle - 120;
							gL.ballDx += gL.random.nextInt() % 2;
							gL.hitInfo[0] = 0;
							gL.hitInfo[1] = 0;
							gL.flashTimer = 3;
							gL.paddleHit = true;
						}
						if (Math.abs(gL.ballY - 20 - 40) < 6) {
							// Checks each keeper in the row against its own spaced x, and every
							// keeper within 10 px rewrites ballDx. With keepers 60 px apart, at
							// most one can match.
							for (int i = 0; i < gL.playerLayout[2]; i++)
								if (Math.abs(gL.ballX - gL.playerPaddle
										- 240 / (1 + gL.playerLayout[2]) - i * 240
												/ (gL.playerLayout[2] + 1)) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX
											- gL.playerPaddle
											- 240 / (1 + gL.playerLayout[2])
											- i * 240
													/ (gL.playerLayout[2]
															+ 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 1;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						}
						// Moves playerPaddle toward the ball by comparing against the single top
						// keeper.
						if (gL.ballX - gL.playerPaddle - 120 < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2 + (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2 + (TournamentScreen.winStreak >> 1);
						break;
					// playerPaddle hits set ballDy to +7 (downward) and enemyPaddle hits set it to
					// -7 (upward).
					case 1:
						if (Math.abs(gL.ballY - 20 - 40) < 6)
							for (int i = 0; i < gL.playerLayout[2]; i++)
								if (Math.abs(gL.ballX - gL.playerPaddle - 240 / (1
										+ gL.playerLayout[2]) - i * 240
												/ (1 + gL.playerLayout[2])) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX - gL.playerPaddle - 240 / (1 + gL.playerLayout[2]) - i
											* 240 / (gL.playerLayout[2] + 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 1;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						if (Math.abs(gL.ballY - 20 - 80) < 6)
							for (int i = 0; i < gL.enemyLayout[0]; i++)
								if (Math.abs(gL.ballX - gL.enemyPaddle
										- 240 / (1 + gL.enemyLayout[0]) * (i + 1)) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX - gL.enemyPaddle - 240 / (1 + gL.enemyLayout[0]) * (i + 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 2;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						// Works out which keeper in the row is nearest, then steers that keeper.
						// With 3 keepers, ballX 100 and paddle 0: ki = 300/240 = 1, that keeper is
						// at 2*240/4 = 120, and 100 - 120 < 0 moves the paddle left.
						int ki2 = (gL.ballX - gL.playerPaddle) * gL.playerLayout[2] / 240;
						if (gL.ballX - gL.playerPaddle - (ki2 + 1) * 240 / (gL.playerLayout[2] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2 + (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2 + (TournamentScreen.winStreak >> 1);
						break;
					case 2:
						if (Math.abs(gL.ballY - 20 - 80) < 6)
							for (int i = 0; i < gL.enemyLayout[0]; i++)
								if (Math.abs(gL.ballX - gL.enemyPaddle - 240
										/ (gL.enemyLayout[0] + 1) - (i * 240) / (1
												+ gL.enemyLayout[0])) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX
											- gL.enemyPaddle
											- 240 / (gL.enemyLayout[0] + 1)
											- i * 240
													/ (1 + gL.enemyLayout[0]);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 2;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						if (Math.abs(gL.ballY - 20 - 120) < 6)
							for (int i = 0; i < gL.playerLayout[1]; i++)
								if (Math.abs(gL.ballX - gL.playerPaddle - 240 / (1
										+ gL.playerLayout[1]) - i * 240
												/ (1 + gL.playerLayout[1])) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX - gL.playerPaddle - 240 / (1 + gL.playerLayout[1]) - i
											* 240 / (1 + gL.playerLayout[1]);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 3;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						ki2 = (gL.ballX - gL.playerPaddle) * gL.playerLayout[2]
								/ 240;
						if (gL.ballX - gL.playerPaddle - (ki2 + 1) * 240 / (gL.playerLayout[2] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2
										+ (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2
									+ (TournamentScreen.winStreak >> 1);
						break;
					// The same checks for the rows at y 140 and 180, with steering based on the y
					// 140 row's count.
					case 3:
						if (Math.abs(gL.ballY - 20 - 120) < 6)
							for (int i = 0; i < gL.playerLayout[1]; i++) {
								if (Math.abs(gL.ballX
										- gL.playerPaddle - 240
										/ (gL.playerLayout[1] + 1) - i
										* 240 / (gL.playerLayout[1] + 1)) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX
											- gL.playerPaddle
											- 240 / (gL.playerLayout[1] + 1)
											- i * 240
													/ (gL.playerLayout[1] + 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 3;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
							}
						if (Math.abs(gL.ballY - 20 - 160) < 6)
							for (int i = 0; i < gL.enemyLayout[1]; i++)
								if (Math.abs(gL.ballX - gL.enemyPaddle - 240
										/ (gL.enemyLayout[1] + 1) - i * 240
												/ (1 + gL.enemyLayout[1])) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX
											- gL.enemyPaddle
											- 240 / (1 + gL.enemyLayout[1])
											- i * 240
													/ (1 + gL.enemyLayout[1]);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 4;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						int ki = (gL.ballX - gL.playerPaddle) * gL.playerLayout[1]
								/ 240;
						if (gL.ballX - gL.playerPaddle - (ki + 1) * 240 / (gL.playerLayout[1] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2
										+ (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2
									+ (TournamentScreen.winStreak >> 1);
						break;
					// Steering here still uses playerLayout[1], while the hit check at y 220 uses
					// playerLayout[0].
					case 4:
						if (Math.abs(gL.ballY - 20 - 160) < 6)
							for (int i = 0; i < gL.enemyLayout[1]; i++) {
								if (Math.abs(gL.ballX
										- gL.enemyPaddle - 240
										/ (gL.enemyLayout[1] + 1) - i
										* 240 / (1 + gL.enemyLayout[1])) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX
											- gL.enemyPaddle
											- 240 / (gL.enemyLayout[1] + 1)
											- i * 240
													/ (1 + gL.enemyLayout[1]);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 4;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
							}
						if (Math.abs(gL.ballY - 20 - 200) < 6)
							for (int i = 0; i < gL.playerLayout[0]; i++)
								if (Math.abs(gL.ballX - gL.playerPaddle - 240 / (1
										+ gL.playerLayout[0]) - i * 240
												/ (1 + gL.playerLayout[0])) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX - gL.playerPaddle - 240 / (1 + gL.playerLayout[0]) - i
											* 240 / (gL.playerLayout[0] + 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 5;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						ki = (gL.ballX - gL.playerPaddle)
								* gL.playerLayout[1] / 240;
						if (gL.ballX - gL.playerPaddle
								- (ki + 1) * 240 / (1 + gL.playerLayout[1]) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2
										+ (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2
									+ (TournamentScreen.winStreak >> 1);
						break;
					// The checks for the rows at y 220 and 260, with steering based on the y 220
					// row.
					case 5:
						if (Math.abs(gL.ballY - 20 - 200) < 6)
							for (int i = 0; i < gL.playerLayout[0]; i++)
								if (Math.abs(gL.ballX
										- gL.playerPaddle - 240
										/ (gL.playerLayout[0] + 1) - i
										* 240 / (1 + gL.playerLayout[0])) < 10) {
									gL.ballDy = 7;
									gL.ballDx = gL.ballX
											- gL.playerPaddle
											- 240 / (gL.playerLayout[0] + 1)
											- i * 240
													/ (1 + gL.playerLayout[0]);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 5;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						if (Math.abs(gL.ballY - 20 - 240) < 6)
							for (int i = 0; i < gL.enemyLayout[2]; i++)
								if (Math.abs(gL.ballX - gL.enemyPaddle - 240
										/ (gL.enemyLayout[2] + 1) - i * 240
												/ (1 + gL.enemyLayout[2])) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX
											- gL.enemyPaddle
											- 240 / (gL.enemyLayout[2] + 1)
											- i * 240
													/ (gL.enemyLayout[2]
															+ 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 6;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						ki = (gL.ballX - gL.playerPaddle) * gL.playerLayout[0] / 240;
						if (gL.ballX - gL.playerPaddle - (ki + 1) * 240 / (gL.playerLayout[0] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2 + (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2 + (TournamentScreen.winStreak >> 1);
						break;
					case 6:
						if (Math.abs(gL.ballY - 20 - 240) < 6)
							for (int i = 0; i < gL.enemyLayout[2]; i++)
								if (Math.abs(gL.ballX - gL.enemyPaddle - 240 / (gL.enemyLayout[2] + 1)
										- (i * 240) / (gL.enemyLayout[2] + 1)) < 10) {
									gL.ballDy = -7;
									gL.ballDx = gL.ballX
											- gL.enemyPaddle
											- 240 / (gL.enemyLayout[2] + 1)
											- i * 240
													/ (gL.enemyLayout[2]
															+ 1);
									gL.ballDx += gL.random.nextInt() % 2;
									gL.hitInfo[0] = i;
									gL.hitInfo[1] = 6;
									gL.flashTimer = 3;
									gL.paddleHit = true;
								}
						// The single bottom keeper is at x 120 plus enemyPaddle and sends the ball
						// upward.
						if (Math.abs(gL.ballY - 20 - 280) < 6)
							if (Math.abs(gL.ballX - gL.enemyPaddle - 120) < 10) {
								gL.ballDy = -7;
								gL.ballDx = gL.ballX - gL.enemyPaddle - 120;
								gL.ballDx += gL.random.nextInt() % 2;
								gL.hitInfo[0] = 0;
								gL.hitInfo[1] = 7;
								gL.flashTimer = 3;
								gL.paddleHit = true;
							}
						ki = (gL.ballX - gL.playerPaddle) * gL.playerLayout[0] / 240;
						if (gL.ballX - gL.playerPaddle - (ki + 1) * 240 / (gL.playerLayout[0] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2 + (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2 + (TournamentScreen.winStreak >> 1);
						break;
					// The lowest band holds only the bottom keeper, and steering still follows the
					// y 220 row.
					case 7:
						if (Math.abs(gL.ballY - 20 - 280) < 6)
							if (Math.abs(gL.ballX - gL.enemyPaddle - 120) < 10) {
								gL.ballDy = -7;
								gL.ballDx = gL.ballX - gL.enemyPaddle - 120;
								gL.ballDx += gL.random.nextInt() % 2;
								gL.hitInfo[0] = 0;
								gL.hitInfo[1] = 7;
								gL.flashTimer = 3;
								gL.paddleHit = true;
							}
						ki = (gL.ballX - gL.playerPaddle) * gL.playerLayout[0] / 240;
						if (gL.ballX - gL.playerPaddle - (ki + 1) * 240 / (gL.playerLayout[0] + 1) < 0) {
							if (gL.playerPaddle > -31)
								gL.playerPaddle -= 2 + (TournamentScreen.winStreak >> 1);
						} else if (gL.playerPaddle < 31)
							gL.playerPaddle += 2 + (TournamentScreen.winStreak >> 1);
						break;
					}
					// ball bounced off a keeper — play kick sound
					if (TournamentScreen.soundOn) {
						// Uses whatever player is open. After a serve that is the kick sound,
						// since serve() replaces the player.
						if (gL.soundPlayer == null)
							gL.soundPlayer = DigitRenderer.createPlayer("/sound/kick.mid");
						if (gL.paddleHit)
							try {
								// Stopping and prefetching before starting restarts the sound on
								// each hit instead of leaving it playing through.
								gL.soundPlayer.stop();
								gL.soundPlayer.prefetch();
								gL.soundPlayer.start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
					}
					// check for end of match time (90 seconds)
					if (gL.elapsedMs >= 90000L) {
						// Parks once so the time-up can be shown. Goals can no longer change while
						// the thread waits.
						if (!gL.endShown) {
							System.out.println(111);
							gL.timeExpired = true;
							synchronized (gL) {
								// wait for notification to resume
								try {
									while (!gL.woken)
										gL.wait();
									gL.woken = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							gL.endShown = true;
						}
						// Unequal goals end the loop through matchOver, and homeGoals is added
						// to totalScore.
						if (gL.homeGoals != gL.awayGoals) {
							// Once matchOver is set, the loop exits at its next check. With a 3-1
							// result, totalScore gains 3.
							TournamentScreen.matchOver = true;
							gL.totalScore += gL.homeGoals;
						} else if (!gL.inGoldenGoal) {
							// A draw at time-up raises goldenGoal and waits once more. It then
							// re-serves and marks golden-goal play, so the next goal on either
							// side decides the match.
							gL.goldenGoal = true;
							synchronized (gL) {
								// wait for notification to resume
								try {
									while (!gL.woken)
										gL.wait();
									gL.woken = false;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							gL.serve();
							gL.inGoldenGoal = true;
						}
					}
				}
				// Runs on every gated pass, paused or not, so the next elapsed gap starts here.
				lastTickMs = System.currentTimeMillis();
			}
		}
	}

	/**
	 * The pauses in run() wait on this object until woken is set; a wake-up that comes before the
	 * wait is kept for it.
	 */
	public final void wakeUp() {
		// Setting woken inside the monitor before notify() keeps a wake-up that comes before run()
		// waits, so it is not lost.
		synchronized (this) {
			woken = true;
			notify();
		}
	}

	/**
	 * Clears only if the held key is still the released one, so a late release cannot cancel a key
	 * pressed since.
	 */
	public final void releaseKey(int key) {
		// Passing a key that is not held changes nothing.
		if (heldKey == key)
			heldKey = 0;
	}

	/**
	 * matchOver ends the run loop. wakeUp() releases the thread if it is blocked in wait(), so
	 * it can see the flag.
	 */
	public final void endMatch() {
		// Clearing paused lets the tick block run again after it wakes, so the loop can reach its
		// matchOver check.
		TournamentScreen.matchOver = true;
		TournamentScreen.paused = false;
		wakeUp();
	}

	public final void pressKey(int key) {
		heldKey = key;
	}

	/**
	 * Restores per-match state but keeps totalScore and the Random. heldKey and enemyLayout are
	 * left as they are. It ends by serving, which also restarts the kick sound when sound is on.
	 */
	public final void reset() {
		lastTickMs = System.currentTimeMillis();
		TournamentScreen.matchOver = false;
		endShown = woken = false;
		timeExpired = goldenGoal = inGoldenGoal = paddleHit = goalScored = false;
		elapsedMs = 0L;
		hitInfo = new int[2];
		hitInfo[1] = -1;
		hitInfo[0] = -1;
		flashTimer = 0;
		homeGoals = 0;
		awayGoals = 0;
		playerPaddle = 0;
		// randomly choose player's lane pattern;
		// lanePatterns has 2 entries, mask keeps index in [0, 1]
		playerLayout = lanePatterns[random.nextInt() & 1];
		enemyPaddle = 0;
		serve();
	}

	/**
	 * Puts the ball at the centre (120, 160) with a random vertical direction and one of nine
	 * horizontal speeds, the even values from -8 to 8.
	 */
	private void serve() {
		ballX = 120;
		ballY = 160;
		ballDy = (random.nextInt() & 1) == 1 ? 7 : -7;
		// Masking the sign bit keeps the remainder in 0..8. For example, nextInt 13 gives 13 % 9 =
		// 4, and case 4 sets ballDx to -4.
		switch ((random.nextInt() & 0x7fffffff) % 9) {
			case 0:
				ballDx = 0;
				break;
			case 1:
				ballDx = 2;
				break;
			case 2:
				ballDx = -2;
				break;
			case 3:
				ballDx = 4;
				break;
			case 4:
				ballDx = -4;
				break;
			case 5:
				ballDx = 6;
				break;
			case 6:
				ballDx = -6;
				break;
			case 7:
				ballDx = 8;
				break;
			case 8:
				ballDx = -8;
				break;
		}
		// With sound on, any open player is replaced by a fresh kick sound.
		if (TournamentScreen.soundOn) {
			// Closing the old player before creating a new one keeps only one open at a time.
			if (soundPlayer != null) {
				soundPlayer.close();
				soundPlayer = null;
			}
			soundPlayer = DigitRenderer.createPlayer("/sound/kick.mid");
			if (soundPlayer != null)
				try {
					soundPlayer.stop();
					soundPlayer.start();
				} catch (MediaException e) {
					e.printStackTrace();
				}
		}
	}
}
