/*
 * Runs the table-football menus, the in-match frame and the result screen. Each screen has a draw
 * method and a key handler, and the handler moves screenState on. Team choice sets homeIndex and
 * homeStrength and then draws an opponent: a single match takes one at random from opponentPool,
 * while a five-match tournament uses pickOpponents and tracks progress in winStreak. Confirming a
 * layout frees the menu images, hands a lane pattern to gameTimer and starts gameTimer on a new
 * thread. drawGameplay then reads gameTimer's goal, golden-goal and time-over flags each frame and
 * plays overlays by counting goalTimer, goldenTimer and timeOverTimer down. Menu and match images
 * load lazily behind assetsLoaded and gameImagesLoaded and are freed in bulk, and a set matchOver
 * hands play to drawResults, whose FIRE key either scores the run through scoreSubmitScreen or
 * advances a round.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TournamentScreen extends GameCanvas {

    /**
     * Cuando es true, el siguiente cuadro de juego cambia de pantalla.
     */
    public static boolean matchOver = false;
    /**
     * true cuando el juego esta en pausa.
     */
    public static boolean paused = false;
    /**
     * Puntaje enviado al terminar la partida.
     */
    public static int matchScore = 0;
    public static boolean soundOn = false;
    /**
     * Partidos ganados en el torneo (indica la ronda actual).
     */
    public static int winStreak = 0;
    /**
     * true cuando las imagenes del partido estan cargadas.
     */
    public static boolean gameImagesLoaded;
    /**
     * Indices de los equipos rivales posibles.
     */
    private static int[] opponentPool = {6, 0, 1, 7, 8, 12};
    /**
     * Team names and ratings.
     */
    private String[][] teams = {
            {"argentina", "4"}, {"brazil", "3"}, {"england", "2"}, {"france", "1"},
            {"germany", "2"}, {"ghana", "2"}, {"greece", "2"}, {"italy", "4"},
            {"ivorycoast", "1"}, {"netherlands", "3"}, {"norway", "1"}, {"southafrica", "4"},
            {"spain", "4"}, {"uruguay", "1"}, {"usa", "1"}
    };
    /**
     * Opcion seleccionada en el menu actual.
     */
    private int selectedIndex;
    /**
     * Determina si el juego es Single match.
     */
    private boolean singleMatch;
    /**
     * Index of the user's team.
     */
    private int homeIndex;
    /**
     * Strength of the user's team.
     */
    private int homeStrength;
    /**
     * Index of the current opponent.
     */
    private int awayIndex;
    /**
     * Strength of the current opponent.
     */
    private int awayStrength;
    /**
     * Fondo del menu principal.
     */
    private Image menuImage;
    /**
     * Marco de seleccion de bandera.
     */
    private Image flagSelectImage;
    /**
     * Drawn between the two strength icons on the next-match card.
     */
    private Image vsImage;
    /**
     * Titulos de ronda.
     */
    private Image oneImage;
    private Image twoImage;
    private Image quarterImage;
    private Image semiImage;
    private Image finalImage;
    /**
     * The word drawn left of the 1 or 2 digit when winStreak is 0 or 1.
     */
    private Image roundImage;
    /**
     * Decimal point of the match clock; it is loaded and freed with the match images, not the menu
     * ones.
     */
    private Image dotImage;
    /**
     * Banderas de los equipos.
     */
    private Image[] flagImages;
    /**
     * One icon per rating 1 to 4, indexed by strength minus 1, so every strength used must stay
     * within 1 to 4.
     */
    private Image[] strengthImages;
    /**
     * Clock digits 0 to 9, indexed by digit value; digitImages[0]'s width also spaces the clock.
     */
    private Image[] digitImages;
    /**
     * Imagenes de formaciones.
     */
    private Image[] layoutImages;
    /**
     * Tiled 400 times over the field on the results screen.
     */
    private Image maskImage;
    private Image timeOverImage;
    /**
     * Imagenes de banderas del equipo.
     */
    private Image homeFlag;
    private Image awayFlag;
    private Image goldenImage;
    /**
     * Cartel mostrado tras un gol.
     */
    private Image goalImage;
    /**
     * Drawn once on each of the eight rod rows.
     */
    private Image rodImage;
    /**
     * Fondo del campo.
     */
    private Image gameBgImage;
    private Image ballImage;
    /**
     * Panel behind the sliding scoreboard; its height also sets how far the flags sit above and
     * below the panels.
     */
    private Image scoreBgImage;
    private Image wonImage;
    private Image lostImage;
    /**
     * Three sparks scattered around the ball on a frame where gameTimer flags a paddle hit.
     */
    private Image[] starImages;
    /**
     * Index 0 is drawn above y 18 and index 1 below y 302, at the two ends of the field.
     */
    private Image[] goalImages;
    /**
     * Loaded from awayStrength's score folder and used for the awayGoals figure on the top panel;
     * awayDigitImages is the reverse.
     */
    private Image[] homeDigitImages;
    private Image[] awayDigitImages;
    /**
     * HOME team kit.
     */
    private Image[] homeKitImages;
    /**
     * AWAY team kit.
     */
    private Image[] awayKitImages;
    /**
     * Three copies form the row backdrop of the mode-choice screen.
     */
    private Image matchDeselectImage;
    private Image buttonImage;
    private Image menu2Image;
    private Image roundBgImage;
    /**
     * Guards loadMenuImages; set after a load attempt even if it failed, and cleared only by
     * freeMenuImages.
     */
    private boolean assetsLoaded;
    /**
     * Frames left in the goal overlay during play (starts at 80) and in the results sequence
     * (starts at 65); while it is nonzero in play, drawField hides the ball.
     */
    private int goalTimer;
    /**
     * Frames left of the golden-goal banner, started at 40 when gameTimer.goldenGoal is seen.
     */
    private int goldenTimer;
    /**
     * Frames left of the time-over banner, started at 40 when gameTimer.timeExpired is seen.
     */
    private int timeOverTimer;
    /**
     * Thread running gameTimer; it is replaced each time a layout is confirmed.
     */
    private Thread simThread;
    /**
     * Remaining teams in the draw.
     */
    private int[] remainingTeams;

    public TournamentScreen(TableFootzy_N240_320 midlet) {
        super(midlet);
    }

    /**
     * Loads the round background image.
     */
    private void loadRoundBackground() {
        // The other full-screen backgrounds are released before roundbg is loaded, so only one of
        // them is held at a time. drawTeamChoice does the same for menu2.
        if (roundBgImage == null) {
            menu2Image = null;
            menuImage = null;
            try {
                roundBgImage = Image.createImage("/graphics/roundbg.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleKeyCode(int keyCode) {

        switch (keyCode) {
            // These codes pause and also free every match image, so gameImagesLoaded is false and
            // drawGameplay reloads the whole set the next time it runs.
            case -6:
            case -21:
            case 21:
            case KEY_STAR:
                paused = true;
                freeMatchImages();
                screenState = 12;
                break;
            // These codes only flip pause; the match images stay loaded.
            case -7:
            case -22:
            case KEY_POUND:
            case 22:
                paused = !paused;
                break;
            // Movement and FIRE go to gameTimer unchanged; any other code is ignored.
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
            case FIRE:
                gameTimer.pressKey(keyCode);
                break;
            default:
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        // Release is mapped through getGameAction, so releaseKey gets the same action values that
        // pressKey got.
        gameTimer.releaseKey(getGameAction(keyCode));
    }

    /**
     * Draws the gameplay screen.
     */
    public final void drawGameplay(Graphics graphics) {
        // Match images load once per match, on the first gameplay frame after freeMatchImages;
        // homeIndex, awayIndex and the two strengths chosen in the menus decide the flag, kit and
        // score-digit files.
        if (!gameImagesLoaded) {
            homeKitImages = new Image[3];
            awayKitImages = new Image[3];
            goalImages = new Image[2];
            awayDigitImages = new Image[10];
            homeDigitImages = new Image[10];
            starImages = new Image[3];
            digitImages = new Image[10];
            try {
                homeFlag = Image.createImage("/graphics/flags/" + teams[homeIndex][0] + ".png");
                awayFlag = Image.createImage("/graphics/flags/" + teams[awayIndex][0] + ".png");
                timeOverImage = Image.createImage("/graphics/time_over.png");
                wonImage = Image.createImage("/graphics/won.png");
                dotImage = Image.createImage("/graphics/nos/dot.png");
                lostImage = Image.createImage("/graphics/lost.png");
                goalImage = Image.createImage("/graphics/goal.png");
                goldenImage = Image.createImage("/graphics/golden.png");
                maskImage = Image.createImage("/graphics/mask.png");
                scoreBgImage = Image.createImage("/graphics/score/scorebg.png");
                ballImage = Image.createImage("/graphics/ball.png");
                gameBgImage = Image.createImage("/graphics/gamebg.png");
                rodImage = Image.createImage("/graphics/rod.png");
                // Kit and star
                for (int i = 0; i < 3; i++) {
                    // Kit names join a strength, a zero and a frame number: home frames 4 to 6 and
                    // away frames 1 to 3, so homeStrength 3 gives 304, 305 and 306.
                    homeKitImages[i] = Image.createImage("/graphics/" + homeStrength + "0" + (i + 4) + ".png");
                    awayKitImages[i] = Image.createImage("/graphics/" + awayStrength + "0" + (i + 1) + ".png");
                    starImages[i] = Image.createImage("/graphics/star" + (i + 1) + ".png");
                }
                // Goal, score, numbers
                for (int i = 0; i < 10; i++) {
                    digitImages[i] = Image.createImage("/graphics/nos/" + i + ".png");
                    // The score folders cross sides: awayDigitImages come from homeStrength's
                    // folder and homeDigitImages from awayStrength's.
                    awayDigitImages[i] = Image.createImage("/graphics/score/" + homeStrength + "/" + i + ".png");
                    homeDigitImages[i] = Image.createImage("/graphics/score/" + awayStrength + "/" + i + ".png");
                }
                for (int i = 0; i < 2; i++) {
                    goalImages[i] = Image.createImage("/graphics/goal" + i + ".png");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This flag is set even when a load stopped on an IOException, so loading is not tried
            // again until freeMatchImages resets it.
            gameImagesLoaded = true;
        }

        // While paused, the frame returns after the banner, before any flag is read or any timer
        // counts down, so overlays resume where they stopped.
        if (paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(5, 140, 230, 20);
            graphics.setColor(255, 255, 255);
            graphics.drawString("- PAUSE -", 120, 142, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        // Each gameTimer flag is cleared as soon as it is read, so one event starts its overlay
        // once; a goal flagged while an overlay is running restarts goalTimer at 80.
        if (gameTimer.goalScored) {
            gameTimer.goalScored = false;
            // 80 runs four phases: 80 to 51 shows the goal banner for 30 frames, 50 to 36 slides
            // the score panel in, 35 to 16 holds it, and 15 down slides it back out.
            goalTimer = 80;
        }
        if (gameTimer.goldenGoal) {
            gameTimer.goldenGoal = false;
            goldenTimer = 40;
        }
        if (gameTimer.timeExpired) {
            gameTimer.timeExpired = false;
            timeOverTimer = 40;
        }
        graphics.drawImage(gameBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(goalImages[0], 120, 18, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawImage(goalImages[1], 120, 302, Graphics.HCENTER | Graphics.TOP);
        // drawField runs after goalTimer may have been set this frame, so the ball is already
        // hidden on the frame the goal is flagged.
        drawField(graphics);

        if (goalTimer > 0) {
            if (goalTimer > 50) {
                graphics.drawImage(goalImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            } else if (goalTimer > 35) {

                // At goalTimer 50 the left edge is at x = 240, and at 36 it is at x = 170.
                graphics.drawImage(
                        scoreBgImage,
                        240 - 5 * (50 - goalTimer),
                        150,
                        Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(
                        scoreBgImage,
                        240 - 5 * (50 - goalTimer),
                        170,
                        Graphics.TOP | Graphics.LEFT);
                // Flags are centred 36 px right of the panel's left edge, the away flag above the
                // top panel and the home flag below the bottom one.
                graphics.drawImage(
                        awayFlag,
                        240 - 5 * (50 - goalTimer) + 36,
                        147 - scoreBgImage.getHeight(),
                        Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(
                        homeFlag,
                        240 - 5 * (50 - goalTimer) + 36,
                        173 + scoreBgImage.getHeight(),
                        Graphics.HCENTER | Graphics.TOP);
                // The top figure shows gameTimer.awayGoals and the bottom one homeGoals, each 15
                // px right of its flag's centre.
                DigitRenderer.drawNumber(
                        graphics,
                        homeDigitImages,
                        240 - 5 * (50 - goalTimer) + 36 + 15,
                        96,
                        1,
                        gameTimer.awayGoals);
                DigitRenderer.drawNumber(
                        graphics,
                        awayDigitImages,
                        240 - 5 * (50 - goalTimer) + 36 + 15,
                        190,
                        1,
                        gameTimer.homeGoals);
            } else if (goalTimer > 15) {
                // While the panel holds, its right edge stays on the screen edge at x = 240.
                graphics.drawImage(
                        scoreBgImage,
                        240,
                        150,
                        Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawImage(
                        scoreBgImage,
                        240,
                        170,
                        Graphics.TOP | Graphics.RIGHT);
                // In the hold phase the flags stay at x 199 and the digits at x 214 while the
                // panels sit right-anchored at 240.
                graphics.drawImage(
                        awayFlag,
                        199,
                        147 - scoreBgImage.getHeight(),
                        Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(
                        homeFlag,
                        199,
                        173 + scoreBgImage.getHeight(),
                        Graphics.HCENTER | Graphics.TOP);
                DigitRenderer.drawNumber(
                        graphics,
                        homeDigitImages,
                        214,
                        96,
                        1,
                        gameTimer.awayGoals);
                DigitRenderer.drawNumber(
                        graphics,
                        awayDigitImages,
                        214,
                        190,
                        1,
                        gameTimer.homeGoals);
            } else {
                // Slide-out moves the left edge right 5 px a frame: at goalTimer 15 it is at 165,
                // and at 2, the last frame drawn, it is at 230.
                graphics.drawImage(
                        scoreBgImage,
                        240 - 5 * goalTimer,
                        150,
                        Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(
                        scoreBgImage,
                        240 - 5 * goalTimer,
                        170,
                        Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(
                        awayFlag,
                        240 - 5 * goalTimer + 36,
                        147 - scoreBgImage.getHeight(),
                        Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawImage(
                        homeFlag,
                        240 - 5 * goalTimer + 36,
                        173 + scoreBgImage.getHeight(),
                        Graphics.HCENTER | Graphics.TOP);
                DigitRenderer.drawNumber(
                        graphics,
                        homeDigitImages,
                        240 - 5 * goalTimer + 36 + 15,
                        96,
                        1,
                        gameTimer.awayGoals);
                DigitRenderer.drawNumber(
                        graphics,
                        awayDigitImages,
                        240 - 5 * goalTimer + 36 + 15,
                        190,
                        1,
                        gameTimer.homeGoals);
            }
            goalTimer--;
        }
        // The decrement comes before this check, so a timer that reaches 1 is zeroed at once and
        // gameTimer.wakeUp runs on that frame; goalTimer 80 therefore draws 79 frames, 80 down to
        // 2.
        if (goalTimer == 1) {
            goalTimer = 0;
            gameTimer.wakeUp();
        }

        // Same countdown pattern as goalTimer: a start of 40 draws 39 frames of the banner, then
        // calls wakeUp.
        if (goldenTimer > 0) {
            graphics.drawImage(goldenImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            goldenTimer--;
        }
        if (goldenTimer == 1) {
            goldenTimer = 0;
            gameTimer.wakeUp();
        }

        // The time-over banner ends with the same reach-1 check and wakeUp call.
        if (timeOverTimer > 0) {
            graphics.drawImage(timeOverImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            timeOverTimer--;
        }

        if (timeOverTimer == 1) {
            timeOverTimer = 0;
            gameTimer.wakeUp();
        }

        // While matchOver is true, each frame sends the screen to state 109. goalTimer 65
        // gives drawResults 30 frames of the won or lost banner (65 to 36) before the score panel
        // slides in.
        if (matchOver) {
            // Setting goalTimer here hands it to drawResults, which counts it down for its own
            // sequence.
            goalTimer = 65;
            screenState = 109;
        }

    }

    /**
     * dibujar menu.
     */
    public final void drawMenu(Graphics graphics, String[] options, int cursor) {
        // Four options start at y 125; any other count is raised 60 px, so three options put their
        // buttons at 65, 100 and 135, with each label 10 px below its button's y.
        int n = (options.length == 4) ? 0 : 60;
        graphics.drawImage(titleImage, 120, -3, anchor);
        for (int i = 0; i < options.length; i++) {
            // The option at cursor gets button1Image and white text; every other option gets
            // button0Image and black text.
            if (i == cursor) {
                graphics.drawImage(button1Image, 120, 125 + i * 35 - n, anchor);
                fontWhite.drawString(graphics, options[i], 120, (125 + i * 35 - n + 10), Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawImage(button0Image, 120, 125 + i * 35 - n, anchor);
                fontBlack.drawString(graphics, options[i], 120, (125 + i * 35 - n + 10), Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Drops every image drawGameplay loads and clears gameImagesLoaded so the next gameplay frame
     * reloads them; drawResults reads the same fields without loading them, so it relies on this
     * not having run yet.
     */
    private void freeMatchImages() {
        digitImages = null;
        starImages = null;
        homeDigitImages = null;
        awayDigitImages = null;
        goalImages = null;
        awayKitImages = null;
        homeKitImages = null;
        rodImage = null;
        gameBgImage = null;
        ballImage = null;
        scoreBgImage = null;
        maskImage = null;
        goldenImage = null;
        goalImage = null;
        lostImage = null;
        wonImage = null;
        dotImage = null;
        timeOverImage = null;
        homeFlag = null;
        awayFlag = null;
        gameImagesLoaded = false;
    }

    /**
     * Loads the menu images.
     */
    private void loadMenuImages() {
        // Team and layout images
        flagImages = new Image[teams.length];
        // Four strength icons, one per rating.
        strengthImages = new Image[4];

        layoutImages = new Image[3];
        // One IOException stops every later load in this block, leaving later fields null or
        // arrays partly filled.
        try {
            Image.createImage("/graphics/arrow.png");
            menuImage = Image.createImage("/graphics/menu.png");
            Image.createImage("/text/sMenu.png");
            Image.createImage("/text/stext.png");
            Image.createImage("/text/nsMenu.png");
            flagSelectImage = Image.createImage("/graphics/flags/select.png");
            vsImage = Image.createImage("/graphics/vs.png");
            oneImage = Image.createImage("/graphics/1.png");
            twoImage = Image.createImage("/graphics/2.png");
            quarterImage = Image.createImage("/graphics/quarter.png");
            semiImage = Image.createImage("/graphics/semi.png");
            finalImage = Image.createImage("/graphics/final.png");
            roundImage = Image.createImage("/graphics/round.png");
            matchDeselectImage = Image.createImage("/graphics/match_deselect.png");
            buttonImage = Image.createImage("/graphics/btn.png");

            // Strength icons are files 107 to 407, so strengthImages[s - 1] holds the icon for
            // rating s.
            for (int i = 0; i < 4; i++) {
                strengthImages[i] = Image.createImage("/graphics/" + (i + 1) + "07.png");
            }
            // One flag per team in table order, which the grid in drawTeamChoice relies on.
            for (int i = 0; i < flagImages.length; i++) {
                flagImages[i] = Image.createImage("/graphics/flags/" + teams[i][0] + ".png");
            }
            for (int i = 0; i < 3; i++) {
                layoutImages[i] = Image.createImage("/graphics/f" + i + ".png");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even after a failed load, so loading is not tried again until freeMenuImages clears
        // it.
        assetsLoaded = true;
    }

    /**
     * Libera las imagenes de los menus.
     */
    public final void freeMenuImages() {
        // Drops every menu image, including both the round and team-choice backgrounds, and clears
        // assetsLoaded; drawTeamChoice reads flagImages without checking assetsLoaded.
        flagImages = null;
        strengthImages = null;
        roundImage = null;
        roundBgImage = null;
        menu2Image = null;
        buttonImage = null;
        matchDeselectImage = null;
        finalImage = null;
        semiImage = null;
        quarterImage = null;
        twoImage = null;
        oneImage = null;
        vsImage = null;
        flagSelectImage = null;
        menuImage = null;
        layoutImages = null;

        assetsLoaded = false;
    }

    public final void drawBackground(Graphics graphics) {
        drawMainMenu(graphics);
    }

    public final void drawMainMenu(Graphics graphics) {
        // After freeMenuImages this reloads the whole menu set, not just menuImage.
        if (!assetsLoaded) {
            loadMenuImages();
        }
        graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void returnToMain() {
        // Only ends the match in gameTimer; no screenState change or image release happens here.
        gameTimer.endMatch();
    }

    private void drawField(Graphics graphics) {
        // The ball and its sparks are skipped while goalTimer counts the goal overlay.
        if (goalTimer == 0) {
            graphics.drawImage(ballImage, gameTimer.ballX, gameTimer.ballY, Graphics.VCENTER | Graphics.HCENTER);
            // paddleHit is cleared on the frame it is drawn, so the sparks show for that one
            // frame.
            if (gameTimer.paddleHit) {
                gameTimer.paddleHit = false;
                for (int i = 0; i < 3; i++) {
                    // nextInt() % 20 keeps nextInt's sign, so each spark is offset by -19 to 19 px
                    // on each axis.
                    graphics.drawImage(
                            starImages[i],
                            gameTimer.ballX + gameTimer.random.nextInt() % 20,
                            gameTimer.ballY + gameTimer.random.nextInt() % 20, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
        // Eight rods spaced every 40 px, from y 20 to y 300.
        for (int j = 0; j < 8; j++) {
            graphics.drawImage(rodImage, 120, 20 + j * 40, Graphics.VCENTER | Graphics.HCENTER);
        }
        // hitInfo[1] is a row code and hitInfo[0] the figure in that row; flashTimer is
        // decremented before use, so a flashTimer of 3 draws kit frames 2, 1 and 0 over three
        // frames, and a value above 3 would index past the 3-image kit arrays.
        if (gameTimer.flashTimer != 0) {
            // Codes 2, 4, 6 and 7 are enemy rows at y 100, 180, 260 and 300 using enemyLayout[0]
            // to [3]; codes 0, 1, 3 and 5 are player rows at y 20, 60, 140 and 220 using
            // playerLayout[3], [2], [1] and [0].
            if (gameTimer.hitInfo[1] == 2) {
                --gameTimer.flashTimer;
                // Figures are spaced evenly over 240 px and shifted by the paddle offset: with 3
                // figures in a row the slots are 60, 120 and 180 plus enemyPaddle.
                graphics.drawImage(
                        homeKitImages[gameTimer.flashTimer],
                        gameTimer.enemyPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.enemyLayout[0] + 1)), 100,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 4) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        homeKitImages[gameTimer.flashTimer],
                        gameTimer.enemyPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.enemyLayout[1] + 1)), 180,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 6) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        homeKitImages[gameTimer.flashTimer],
                        gameTimer.enemyPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.enemyLayout[2] + 1)), 260,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 7) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        homeKitImages[gameTimer.flashTimer],
                        gameTimer.enemyPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.enemyLayout[3] + 1)), 300,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 0) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        awayKitImages[gameTimer.flashTimer],
                        gameTimer.playerPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.playerLayout[3] + 1)), 20,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 1) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        awayKitImages[gameTimer.flashTimer],
                        gameTimer.playerPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.playerLayout[2] + 1)), 60,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 3) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        awayKitImages[gameTimer.flashTimer],
                        gameTimer.playerPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.playerLayout[1] + 1)), 140,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (gameTimer.hitInfo[1] == 5) {
                --gameTimer.flashTimer;
                graphics.drawImage(
                        awayKitImages[gameTimer.flashTimer],
                        gameTimer.playerPaddle + ((1 + gameTimer.hitInfo[0]) * 240 / (gameTimer.playerLayout[0] + 1)), 220,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            // When the flash ends, both hitInfo entries become -1, which matches no row code, so
            // every figure is drawn normally again.
            if (gameTimer.flashTimer == 0) {
                gameTimer.hitInfo[1] = gameTimer.hitInfo[0] = -1;
            }
        }
        // Enemy rows 0 to 2 sit at y 100, 180 and 260 and row 3 at 300, the same places the flash
        // branch uses.
        for (int i = 0; i < gameTimer.enemyLayout.length; i++) {

            for (int j = 0; j < gameTimer.enemyLayout[i]; j++) {
                if (i < 3) {
                    if (gameTimer.hitInfo[1] == 2 || gameTimer.hitInfo[1] == 4 || gameTimer.hitInfo[1] == 6) {
                        // The figure being flashed, where j equals hitInfo[0] and code >> 1 minus 1
                        // equals the row, is skipped because it was already drawn above.
                        if (j != gameTimer.hitInfo[0] || (gameTimer.hitInfo[1] >> 1) - 1 != i) {
                            graphics.drawImage(
                                    homeKitImages[0],
                                    gameTimer.enemyPaddle + ((j + 1) * 240 / (gameTimer.enemyLayout[i] + 1)), (20 + (i + 1) * 80),
                                    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    } else {
                        graphics.drawImage(
                                homeKitImages[0],
                                (gameTimer.enemyPaddle + ((j + 1) * 240 / (gameTimer.enemyLayout[i] + 1))),
                                (20 + (i + 1) * 80), Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else if (gameTimer.hitInfo[1] != 7) {
                    // For row 3 only the code is checked: while code 7 flashes, none of this row's
                    // static figures are drawn, only the flashed one from above.
                    graphics.drawImage(
                            homeKitImages[0],
                            (gameTimer.enemyPaddle + ((j + 1) * 240 / (gameTimer.enemyLayout[i] + 1))),
                            (20 + 80 * i + 40), Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
        // Player rows run in reverse screen order: row 0 at y 220, row 1 at 140, row 2 at 60 and
        // row 3 at 20.
        for (int i = 0; i < gameTimer.playerLayout.length; i++) {

            for (int j = 0; j < gameTimer.playerLayout[i]; j++) {
                if (i < 3) {
                    if (gameTimer.hitInfo[1] == 1 || gameTimer.hitInfo[1] == 3 || gameTimer.hitInfo[1] == 5) {
                        // code >> 1 maps codes 1, 3 and 5 to 0, 1 and 2, which equals 2 - i for
                        // rows 2, 1 and 0, so the flashed figure is skipped as on the enemy side.
                        if (j != gameTimer.hitInfo[0] || gameTimer.hitInfo[1] >> 1 != 2 - i) {
                            graphics.drawImage(
                                    awayKitImages[0],
                                    (gameTimer.playerPaddle + ((j + 1) * 240 / (gameTimer.playerLayout[i] + 1))),
                                    60 + (2 - i) * 80,
                                    Graphics.VCENTER | Graphics.HCENTER);
                        }
                    } else {
                        graphics.drawImage(
                                awayKitImages[0],
                                (gameTimer.playerPaddle + ((j + 1) * 240 / (gameTimer.playerLayout[i] + 1))),
                                60 + (2 - i) * 80,
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else if (gameTimer.hitInfo[1] != 0) {
                    // Row 3 is left out whole while code 0 flashes, as row 3 of the enemy is for
                    // code 7.
                    graphics.drawImage(
                            awayKitImages[0],
                            gameTimer.playerPaddle + ((j + 1) * 240 / (gameTimer.playerLayout[i] + 1)), 20,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }

        // elapsedMs is shown as seconds with two decimals: 45678 gives the digits 4, 5, 6 and 7
        // and reads 45.67; the limit keeps the tens index at 8 or less.
        if (gameTimer.elapsedMs < 90000) {
            // Each glyph sits one digit width plus 1 px right of the one before it: tens at 196 -
            // 4w, units at 197 - 3w, dot at 198 - 2w, tenths at 199 - w and hundredths at 200,
            // where w is digit 0's width.
            graphics.drawImage(digitImages[(int) gameTimer.elapsedMs / 10000],
                    (196 - (digitImages[0].getWidth() << 2)), 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[((int) gameTimer.elapsedMs % 10000) / 1000], 197 - 3 * digitImages[0].getWidth(),
                    2,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[((int) gameTimer.elapsedMs % 1000) / 100], 199 - 1 * digitImages[0].getWidth(), 2,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[((int) gameTimer.elapsedMs % 100) / 10], 200, 2, Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(dotImage, (198 - (digitImages[0].getWidth() << 1)), 2, Graphics.TOP | Graphics.LEFT);
        } else {
            // From 90000 on, the clock is fixed at 90.00.
            graphics.drawImage(digitImages[9], (196 - (digitImages[0].getWidth() << 2)), 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[0], 197 - 3 * digitImages[0].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[0], 199 - 1 * digitImages[0].getWidth(), 2, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[0], 200, 2, Graphics.TOP | Graphics.LEFT);

            graphics.drawImage(dotImage, (198 - (digitImages[0].getWidth() << 1)), 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Runs the result sequence on goalTimer, which drawGameplay sets to 65: the banner shows from
     * 65 to 36, the score panel slides in from 35 to 21 and then holds, and at 0 the joystick
     * prompt and, if the run ends, the score box appear; it uses the match images, which must
     * still be loaded.
     */
    protected final void drawResults(Graphics graphics) {

        graphics.drawImage(gameBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // 400 mask tiles in a 20 by 20 grid, 12 px apart across and 16 px down, cover 240 by 320.
        for (int i = 0; i < 400; i++) {
            graphics.drawImage(maskImage, (i % 20) * 12, (i / 20) << 4, Graphics.TOP | Graphics.LEFT);
        }
        if (goalTimer > 35) {
            // The won banner needs strictly more home goals than away goals; equal goals take the
            // else branch.
            if (gameTimer.awayGoals < gameTimer.homeGoals) {
                graphics.drawImage(
                        wonImage,
                        120,
                        160,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else {
                graphics.drawImage(
                        lostImage,
                        120,
                        160,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (goalTimer > 20) {

            // The panel's left edge moves 5 px left each frame: 240 at goalTimer 35 and 170 at 21.
            graphics.drawImage(
                    scoreBgImage,
                    240 - 5 * (35 - goalTimer),
                    150,
                    Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(
                    scoreBgImage,
                    240 - 5 * (35 - goalTimer),
                    170,
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(
                    awayFlag,
                    240 - 5 * (35 - goalTimer) + 36,
                    147 - scoreBgImage.getHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawImage(
                    homeFlag,
                    240 - 5 * (35 - goalTimer) + 36,
                    173 + scoreBgImage.getHeight(),
                    Graphics.HCENTER | Graphics.TOP);
            DigitRenderer.drawNumber(
                    graphics,
                    homeDigitImages,
                    240 - 5 * (35 - goalTimer) + 36 + 15,
                    96,
                    1,
                    gameTimer.awayGoals);
            DigitRenderer.drawNumber(
                    graphics,
                    awayDigitImages,
                    240 - 5 * (35 - goalTimer) + 36 + 15,
                    190,
                    1,
                    gameTimer.homeGoals);
        } else {

            // From goalTimer 20 down, including 0, the panel rests right-anchored at x 240, as in
            // the gameplay hold phase.
            graphics.drawImage(
                    scoreBgImage,
                    240,
                    150,
                    Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(
                    scoreBgImage,
                    240,
                    170,
                    Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(
                    awayFlag,
                    199,
                    147 - scoreBgImage.getHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER);
            graphics.drawImage(
                    homeFlag,
                    199,
                    173 + scoreBgImage.getHeight(),
                    Graphics.HCENTER | Graphics.TOP);
            DigitRenderer.drawNumber(
                    graphics,
                    homeDigitImages,
                    214,
                    96,
                    1,
                    gameTimer.awayGoals);
            DigitRenderer.drawNumber(
                    graphics,
                    awayDigitImages,
                    214,
                    190,
                    1,
                    gameTimer.homeGoals);
        }

        // goalTimer reaches 0 only after the whole sequence, because the decrement below stops
        // there.
        if (goalTimer == 0) {
            graphics.drawImage(joystickImage, 120, 280, Graphics.HCENTER | Graphics.TOP);

            // The score box shows when FIRE will end the run: a single match, a loss where away
            // goals exceed home goals, or winStreak above 4.
            if (winStreak > 4 || gameTimer.awayGoals > gameTimer.homeGoals || singleMatch) {

                graphics.setColor(0);
                graphics.fillRect(5, 120, 155, 105);

                // The bonus shown here uses winStreak before handleResultsKey changes it.
                fontWhite.drawString(graphics,
                        "Goals:" + gameTimer.totalScore + " * 100 = " + (gameTimer.totalScore * 100),
                        75, 140, Graphics.HCENTER | Graphics.TOP);
                // The bonus grows with the square of winStreak: after two tournament wins it is 2
                // * 2 * 200 = 800, and with totalScore 7 the total is 700 + 800 = 1500.
                fontWhite.drawString(graphics,
                        "Bonus:" + (winStreak * winStreak * 200),
                        75, 160, Graphics.HCENTER | Graphics.TOP);
                fontWhite.drawString(graphics,
                        "Total:" + (gameTimer.totalScore * 100 + winStreak * winStreak * 200),
                        75, 180, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // The countdown stops at 0, so the last frame repeats with the prompt until
        // handleResultsKey acts.
        if (goalTimer > 0) {
            goalTimer--;
        }
    }

    public final void drawTeamChoice(Graphics graphics) {
        // Releases the main and round backgrounds before loading menu2; flagImages,
        // flagSelectImage and buttonImage come from loadMenuImages, which this method does not
        // call.
        if (menu2Image == null) {
            menuImage = null;
            roundBgImage = null;
            try {
                menu2Image = Image.createImage("/graphics/menu2.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        graphics.drawImage(menu2Image, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(buttonImage, 120, 85, Graphics.HCENTER | Graphics.TOP);
        fontWhite.drawString(graphics, "CHOOSE YOUR TEAM", 120, 90, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(titleImage, 120, 0, anchor);
        // Five flags per row, 43 px apart across and 45 px down, starting at (16, 115); team 7
        // sits at (102, 160).
        for (int i = 0; i < flagImages.length; i++) {
            graphics.drawImage(flagImages[i], 16 + i % 5 * 43, (135 + i / 5 * 45 - 20), Graphics.TOP | Graphics.LEFT);
        }
        // The selection frame uses the same grid formula on selectedIndex.
        graphics.drawImage(
                flagSelectImage,
                16 + selectedIndex % 5 * 43,
                (135 + selectedIndex / 5 * 45 - 20),
                Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(buttonImage, 120, 280, Graphics.BOTTOM | Graphics.HCENTER);

        fontWhite.drawString(
                graphics,
                teams[selectedIndex][0].toUpperCase(),
                120,
                275,
                Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Maneja las teclas en la seleccion de equipo.
     */
    protected final void handleTeamKey(int keyCode) {
        // selectedIndex walks a 5-wide grid over the team table, and DOWN adds 5 only if the
        // result is still a team: 7 goes to 12, but 12 stays where it is.
        if (keyCode == DOWN) {
            if (selectedIndex + 5 < teams.length) {
                selectedIndex += 5;
            } else if (teams.length - selectedIndex > 5) {
                selectedIndex = teams.length - 1;
            }
        } else if (keyCode == UP) {
            if (selectedIndex - 5 >= 0) {
                selectedIndex -= 5;
            }
        } else if (keyCode == RIGHT) {
            // LEFT and RIGHT step by one across row ends, so RIGHT from 4 goes to 5 at the start
            // of the next row.
            if (selectedIndex + 1 < teams.length) {
                selectedIndex++;
            }
        } else if (keyCode == LEFT) {
            if (selectedIndex - 1 >= 0) {
                selectedIndex--;
            }
        } else if (keyCode == FIRE) {
            homeIndex = selectedIndex;
            // The cursor goes back to 0 so the next menu opens on its first option.
            selectedIndex = 0;
            screenState = 22;
            // The team's rating string becomes homeStrength, which selects the kit, score-digit
            // and strength-icon files.
            homeStrength = Integer.parseInt(teams[homeIndex][1]);
            if (singleMatch) {
                // opponentPool holds six different indexes, so at least five always differ from
                // homeIndex and the retry loop has a match to find.
                do {
                    // & 0x7FFFFFFF clears the sign bit so the modulus gives an index from 0 to 5.
                    awayIndex = opponentPool[(gameTimer.random.nextInt() & 0x7FFFFFFF) % opponentPool.length];
                } while (awayIndex == homeIndex);

                // If the opponent's rating equals the user's, a random strength from 1 to 4 other
                // than homeStrength is used instead, so the two sides always load kits and digits
                // from different strength folders.
                if (Integer.parseInt(teams[awayIndex][1]) != homeStrength) {
                    awayStrength = Integer.parseInt(teams[awayIndex][1]);
                } else {
                    do {
                        // & 0x03 gives 0 to 3, so awayStrength is 1 to 4.
                        awayStrength = (gameTimer.random.nextInt() & 0x03) + 1;
                    } while (awayStrength == homeStrength);
                }
            } else {
                // In a tournament, pickOpponents builds or shrinks remainingTeams and sets
                // awayIndex and awayStrength.
                pickOpponents();
            }

        }
    }

    protected final void handleLayoutKey(int keyCode) {
        if (keyCode == FIRE) {
            // Menu images are released before the match; drawGameplay loads its own set on its
            // first frame.
            freeMenuImages();
            loadProgress = 0;
            // The layout row chosen on this screen sets the enemy lane pattern. selectedIndex must
            // be a valid index into GameLoop.lanePatterns.
            gameTimer.enemyLayout = GameLoop.lanePatterns[selectedIndex];
            goalTimer = 0;
            // Spins until any earlier simulation thread has ended, so the old and new threads do
            // not run gameTimer together.
            if (simThread != null) {
                while (simThread.isAlive()) {
                }
                simThread = null;
            }
            simThread = new Thread(gameTimer);
            // reset runs before start, so the new thread begins from the reset state.
            gameTimer.reset();
            simThread.start();
            screenState = 11;
            selectedIndex = 0;
        } else {
            moveMenuCursor(keyCode);
        }
    }

    protected final void handleModeKey(int keyCode) {
        if (keyCode == FIRE) {
            loadProgress = 0;
            // Cursor 0 is single match and 1 is tournament, matching the button order in
            // drawModeChoice.
            if (selectedIndex == 0) {
                // SINGLE MATCH
                singleMatch = true;
            } else {
                // TOURNAMENT
                singleMatch = false;
                // Starting a tournament clears the draw, the round count and the goal total, so
                // the next team choice makes pickOpponents rebuild remainingTeams.
                remainingTeams = null;
                winStreak = 0;
                gameTimer.totalScore = 0;
            }
            selectedIndex = 0;
            screenState = 3;
        } else {
            moveMenuCursor(keyCode);
        }
    }

    /**
     * Two-option cursor: with selectedIndex at 0 or 1, both UP and DOWN flip it, 0 to 1 by falling
     * through to the increment and 1 to 0 by the early decrement; any other key leaves it
     * unchanged.
     */
    private void moveMenuCursor(int keyCode) {
        switch (keyCode) {
            case DOWN:
                if (selectedIndex != 0) {
                    selectedIndex--;
                    return;
                }
                break;
            case UP:
                if (selectedIndex == 1) {
                    selectedIndex--;
                    return;
                }
                break;
            default:
                return;
        }
        selectedIndex++;
    }

    /**
     * Dibuja la seleccion de formacion.
     */
    protected final void drawLayoutChoice(Graphics graphics) {
        // Reloads the menu images if a match freed them, then swaps to the round background.
        if (!assetsLoaded) {
            loadMenuImages();
        }
        loadRoundBackground();
        graphics.drawImage(roundBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(titleImage, 120, 20, Graphics.HCENTER | Graphics.TOP);

        graphics.setColor(0xFFFFFF);
        // Four white 26 by 8 bars fill the gaps between the centre formation and the side ones, at
        // y 140 and 193.
        graphics.fillRect(120 - (layoutImages[1].getWidth() >> 1) - 33, 193, 26, 8);
        graphics.fillRect(120 - (layoutImages[1].getWidth() >> 1) - 33, 140, 26, 8);

        graphics.fillRect(120 + (layoutImages[1].getWidth() >> 1) + 7, 140, 26, 8);
        graphics.fillRect(120 + (layoutImages[1].getWidth() >> 1) + 7, 193, 26, 8);
        graphics.drawImage(layoutImages[1], 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawImage(layoutImages[2], 120, 180, Graphics.HCENTER | Graphics.TOP);

        graphics.drawImage(
                layoutImages[2],
                120 - (layoutImages[1].getWidth() >> 1) - 40,
                160,
                Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(
                layoutImages[1],
                120 - (layoutImages[1].getWidth() >> 1) - 40,
                180,
                Graphics.TOP | Graphics.RIGHT);

        graphics.drawImage(
                layoutImages[0],
                120 + (layoutImages[1].getWidth() >> 1) + 40,
                160,
                Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(
                layoutImages[0],
                120 + (layoutImages[1].getWidth() >> 1) + 40,
                180,
                Graphics.TOP | Graphics.LEFT);

        graphics.setColor(0xFFFFFF);
        // The highlight starts 10 px above the top row for index 0 (the top row spans 160 - h to
        // 160, h being layoutImages[1]'s height) and moves down h + 20 per index, to y 170 for
        // index 1, 10 px above the bottom row at 180.
        graphics.drawRect(
                20,
                160 - layoutImages[1].getHeight() - 10 + selectedIndex * (layoutImages[1].getHeight() + 10 + 10),
                200,
                52);
        graphics.drawImage(buttonImage, 120, 300, Graphics.BOTTOM | Graphics.HCENTER);
        fontWhite.drawString(graphics, "CHOOSE YOUR LAYOUT", 120, 295, Graphics.BOTTOM | Graphics.HCENTER);
    }

    protected final void drawModeChoice(Graphics graphics) {
        drawMainMenu(graphics);
        graphics.drawImage(matchDeselectImage, 120, 119, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(matchDeselectImage, 120, 159, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(matchDeselectImage, 120, 199, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(titleImage, 120, 20, anchor);
        // Only two buttons are drawn; the selected one gets button1Image and white text.
        if (selectedIndex == 0) {
            graphics.drawImage(button1Image, 120, 125, anchor);
            graphics.drawImage(button0Image, 120, 165, anchor);

            fontWhite.drawString(graphics, "SINGLE MATCH", 120, (125 + 12), Graphics.HCENTER | Graphics.TOP);
            fontBlack.drawString(graphics, "TOURNAMENT", 120, (165 + 12), Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.drawImage(button0Image, 120, 125, anchor);
            graphics.drawImage(button1Image, 120, 165, anchor);

            fontBlack.drawString(graphics, "SINGLE MATCH", 120, (125 + 12), Graphics.HCENTER | Graphics.TOP);
            fontWhite.drawString(graphics, "TOURNAMENT", 120, (165 + 12), Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Dibuja la presentacion del siguiente partido.
     */
    protected final void drawNextMatch(Graphics graphics) {
        if (!assetsLoaded) {
            loadMenuImages();
        }
        loadRoundBackground();
        graphics.drawImage(roundBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(buttonImage, 120, 85, Graphics.HCENTER | Graphics.TOP);

        if (!singleMatch) {

            // winStreak counts tournament wins so far, so 0 to 4 pick round 1, round 2,
            // quarter-final, semi-final and final; any other value draws no title.
            switch (winStreak) {
                case 0: // first match
                    graphics.drawImage(
                            roundImage,
                            120 - 10, 90,
                            Graphics.HCENTER | Graphics.TOP); // display "Round"
                    graphics.drawImage(oneImage, 120 + 40, 90, Graphics.HCENTER | Graphics.TOP); // display "1"
                    break;
                case 1: // second match
                    graphics.drawImage(
                            roundImage,
                            120 - 10, 90,
                            Graphics.HCENTER | Graphics.TOP); // display "Round"
                    graphics.drawImage(twoImage, 120 + 40, 90, Graphics.HCENTER | Graphics.TOP); // display "2"
                    break;
                case 2: // cuartos de final
                    graphics.drawImage(quarterImage, 120, 90, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 3: // semifinal
                    graphics.drawImage(semiImage, 120, 90, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 4: // final
                    graphics.drawImage(finalImage, 120, 90, Graphics.HCENTER | Graphics.TOP);
                    break;
            }
        } else {
            // A single match always shows the final title.
            graphics.drawImage(finalImage, 120, 90, Graphics.HCENTER | Graphics.TOP);
        }

        // Strength icons flank the vs image, the home one right-anchored at 105 and the away one
        // left-anchored at 135; each name is centred under its icon, at 105 - w/2 for the home
        // side.
        graphics.drawImage(strengthImages[homeStrength - 1], 105, 195, Graphics.RIGHT | Graphics.VCENTER);
        fontWhite.drawString(
                graphics,
                teams[homeIndex][0].toUpperCase(),
                (105 - (strengthImages[homeStrength - 1].getWidth() >> 1)),
                (235),
                Graphics.HCENTER | Graphics.TOP);

        graphics.drawImage(vsImage, 120, 195, Graphics.HCENTER | Graphics.TOP);
        fontWhite.drawString(
                graphics,
                teams[awayIndex][0].toUpperCase(),
                (135 + (strengthImages[awayStrength - 1].getWidth() >> 1)),
                (235),
                Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(
                strengthImages[awayStrength - 1],
                135,
                195,
                Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Elige el siguiente rival al azar y lo quita de los equipos restantes.
     * La primera vez arma la lista de restantes a partir de opponentPool, sin el equipo del usuario.
     */
    private void pickOpponents() {
        // On the first call of a run, the user's team is skipped, one candidate becomes awayIndex
        // and the next four are kept; when the user's team is not in the pool, the last pool entry
        // never enters the draw.
        if (remainingTeams == null) {
            remainingTeams = new int[4];
            boolean done = false;
            int selectCount = 0;
            for (int i = 0; i < opponentPool.length; i++) {
                if (opponentPool[i] == homeIndex) {
                    continue;
                } else if (!done) {
                    if (selectCount == remainingTeams.length) {
                        // Ya hay cuatro restantes: el siguiente es el rival
                        awayIndex = opponentPool[i];
                        break;
                    }
                    // The opponent is taken with chance 1/(4 - selectCount), selectCount being
                    // the candidates passed over, own team not counted. At the fourth candidate
                    // the modulus is 1, so the pick always lands on one of the first four
                    // candidates and the divisor never reaches zero.
                    if ((gameTimer.random.nextInt()
                            & 0x7FFFFFFF) % (remainingTeams.length - selectCount) == 0) {
                        awayIndex = opponentPool[i];
                        done = true;
                        continue;
                    }
                }
                // Every candidate not picked is kept, in pool order.
                remainingTeams[selectCount++] = opponentPool[i];

                // Stops once an opponent is chosen and four teams are kept.
                if (selectCount == remainingTeams.length && done) {
                    break;
                }
            }
        } else {
            // Later calls take one remaining team and keep the rest in an array one shorter; index
            // i is taken with chance 1/(n - i) if none was taken yet, so with 4 left each team
            // gets 1/4, and the last index, with modulus 1, is always taken if reached.
            int[] newRemaining = new int[remainingTeams.length - 1];
            boolean done = false;
            int selectCount = 0;
            for (int i = 0; i < remainingTeams.length; i++) {
                if (!done
                        && (gameTimer.random.nextInt()
                        & 0x7FFFFFFF) % (remainingTeams.length - i) == 0) {
                    awayIndex = remainingTeams[i];
                    done = true;
                } else {
                    newRemaining[selectCount++] = remainingTeams[i];
                    if (selectCount == newRemaining.length && done) {
                        break;
                    }

                }
            }
            // One first opponent plus four kept teams gives five matches, so the fifth draw
            // empties remainingTeams.
            remainingTeams = newRemaining;
        }
        // The same strength rule as a single match: the opponent's strength always differs from
        // homeStrength.
        if (Integer.parseInt(teams[awayIndex][1]) != homeStrength) {
            awayStrength = Integer.parseInt(teams[awayIndex][1]);
        } else {
            do {
                awayStrength = (gameTimer.random.nextInt() & 0x03) + 1;
            } while (awayStrength == homeStrength);
        }
    }

    protected final void handleResultsKey(int keyCode) {
        if (keyCode == FIRE) {
            // Match images are freed on every FIRE path, so the next match reloads them.
            freeMatchImages();

            // A single match scores what the result screen showed, won or lost.
            // In a tournament only a loss ends the run. Equal goals count as a win and the
            // user advances.
            if (singleMatch || gameTimer.awayGoals > gameTimer.homeGoals) {
                // The bonus uses winStreak before the reset: losing the semi-final with winStreak
                // 3 and totalScore 6 scores 600 + 1800 = 2400.
                matchScore = gameTimer.totalScore * 100 + winStreak * winStreak * 200;

                // setScore gets the value computed before totalScore and winStreak are zeroed, so
                // these steps must stay in this order.
                scoreSubmitScreen.setScore(false, matchScore);

                gameTimer.totalScore = 0;
                winStreak = 0;
                screenState = 9;
            } else {
                // A tournament win or draw advances one round; the fifth win, winStreak 5, ends
                // the run with a bonus of 5 * 5 * 200 = 5000.
                ++winStreak;
                if (winStreak > 4) { // Gano la final
                    matchScore = gameTimer.totalScore * 100 + winStreak * winStreak * 200;

                    scoreSubmitScreen.setScore(false, matchScore);

                    gameTimer.totalScore = 0;
                    winStreak = 0;
                    screenState = 9;
                    return;
                }
                // The next opponent is drawn now, and goalTimer is zeroed so the next match starts
                // with no overlay and with the ball shown.
                pickOpponents();
                screenState = 22;
                goalTimer = 0;
            }
        }
    }
}
