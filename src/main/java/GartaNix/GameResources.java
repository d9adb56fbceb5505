/*
 * Holds the game's shared state and assets. loadResources fills the image fields and the three
 * MIDI players from jar resources. The other fields are plain package-visible values that the rest
 * of the game reads and writes directly, and gameState is static so the MIDlet can change it
 * without an instance. beginPlayFrame copies the canvas size into screenWidth and screenHeight and
 * calls playBgMusic. Like the win and game-over play methods, playBgMusic rebuilds a prefetched
 * player and starts it unless it is already started. loadResources has to run before any sound
 * method, because until then each player is null and every sound call does nothing.
 */
package GartaNix;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameResources {

    /**
     * Shared by all instances; GartaNix_2.pauseMainApp reads it and turns 4 into 7 when the app is
     * paused.
     */
    public static int gameState = 0;

// SPLASH AND LOGO
    public Image logoImage;
    public Image splashImage;
    public Image menuBgImage;
    /**
     * beginPlayFrame overwrites these with canvasWidth and canvasHeight, so any other value set
     * here lasts only until the next play frame.
     */
    public int screenWidth;
    public int screenHeight;
    int menuX;
    int menuY;

// BUTTONS
    Image[] playButtons;
    Image[] aboutButtons;
    Image[] helpButtons;
    Image[] highscoreButtons;
    Image[] exitButtons;
    Image[] instructionButtons;
    int menuSelection;

// BACKGROUNDS
    Image helpImage;
    Image aboutImage;
    Image highscoreImage;
    Image[] backButtons;
    Image[] backgrounds;
    Image pausedImage;
    Image[] pauseButtons;
    Image[] menuButtons;
    Image[] replayButtons;

// INGAME IMAGES
    Image[] santaStandImages;
    Image[] santaImages;
    Image[] boyCostumeImages;
    Image giftImage;
    Image[] boyExpressionImages;
    int carType;
    int santaY;
    int boyX;
    int boyY;
    boolean giftFalling;
    boolean giftReceived;
    int giftX;
    Image[] startButtons;
    Image[] stopButtons;
    int buttonFrame;
    Image[] downArrowImages;
    int arrowFrame = 0;
    Image gameOverImage;
    Image[] tbuttonImages;
    int levelIndex;
    int unlockedLevels;
    int lookTimer;
    int highScore;
    int lives;
    int timeLeft;
    int frameCounter;
    int animFrame;
    Image lockImage;
    Image santaVehicleImage;
    int watchTimer = 1;
    int giftCount;
    Image[] giftBarImages;
    int giftBarFrame = 0;
    int giftsDelivered;
    boolean levelWon;
    boolean levelLost;
    Image gameWinImage;
    Image nextLevelImage;
    Image[] manImages;
    Image[] manChangeImages;
    int manX;
    int girlPoseDelayB;
    int manFrame;
    int manState;
    int manTimer;
    boolean manChanged;
    Image[] santaFrames;
    Image[] girlPoseImagesA;
    Image[] girlPoseImagesB;
    int carPassX;
    int girlY;
    int walkerX;
    int santaFrame;
    int santaDirection;
    int santaSpeed;
    boolean carReturning;
    boolean walkerReachedEnd;
    Image[] santaFlipFrames;
    boolean santaVisible;
    Image car1FlippedImage;
    Image car2FlippedImage;
    Image car3FlippedImage;
    Image car4FlippedImage;
    Image car1Image;
    Image car2Image;
    Image car3Image;
    Image car4Image;
    int watcherSlot;
    boolean car1Active;
    boolean car2Active;
    boolean car3Active;
    boolean car4Active;
    boolean cameraActive;
    float manImageDelay;
    Image cameraRecordingImage;
    int cameraX;
    int cameraY;
    boolean sirenOn;
    int sirenFrame;
    Image[] sirenImages;
    Image lifeBarImage;
    Image timeBarImage;
    Image lifeOffImage;
    Image livesPanelImage;
    int barWidth;
    /**
     * Scale at which the highlighted menu and level button is redrawn.
     */
    float speedScale = 1.2F;
    Image[] soundButtonImages;
    int countdown = 60;
    Image fontStripImage;
    int fontCharWidth;
    int maxStrikes = 3;
    int textX;
    int giftBarY;
    /**
     * Created in loadResources and replaced by playBgMusic whenever it is found prefetched; it
     * stays null if its creation failed, and then every background sound call does nothing.
     */
    private Player bgPlayer;
    private Player winPlayer;
    private Player gameOverPlayer;
    /**
     * Only the play methods check this; the stop methods halt a player whatever its value, and
     * turning it off does not stop a track that is already playing.
     */
    boolean soundOn = true;
    Image congratulationsImage;
    int congratsX;
    int congratsY;
    int waitTimer;
    int waitDelay;
    int blinkCounter;
    boolean paused;
    int pauseSelection;
    int popupWidth = 150;
    int popupHeight = 130;
    int bestScore;
    boolean isLoading;
    int gameLoop;

// CANVAS STATE
    int canvasWidth;
    int canvasHeight;
    /**
     * Highest unlocked level; the first run stores it as the unlock level, so it starts at 1.
     */
    int highestUnlockedLevel = 1;
    int livesLeft;
    int currentLevel;
    boolean lastLevelWon;
    boolean outOfLives;
    int totalScore;
    int timeUsed;
    int graceDelay;
    int gameOverDelay;
    int countdownDelay;
    int timeAllowed;
    int scoredTimeLeft;
    int highlight;
    boolean isActing;
    boolean santaAway;
    boolean girlAway;
    boolean manAway;
    boolean roamerAway;
    boolean watcherChosen;
    int costumeTicks;
    int giftBarDelay;
    boolean walkerReturning;
    float poseScale;
    int roamerX;
    int roamerY;
    int roamerDelay;
    int logoFrames;
    int splashFrames;
    int blinkTimer;
    boolean carChosen;
    boolean car1Shown;
    boolean car2Shown;
    boolean car3Shown;
    boolean car4Shown;
    int actButtonHighlight;
    int carriedScore;
    int backHighlight;
    int santaImageDelay;
    int santaImageFrame;
    int santaStandDelay;
    int santaStandFrame;
    int costumeDelay;
    int costumeFrame;
    int actingExpressionDelay;
    int actingExpressionFrame;
    int idleExpressionDelay;
    int idleExpressionFrame;
    int idleCostumeDelay;
    int idleCostumeFrame;
    int manImageFrame;
    int manChangeDelay;
    int manChangeFrame;
    int girlPoseDelayA;
    int girlPoseFrameA;
    int girlPoseFrameB;

    /**
     * Must run before images are drawn or sounds played. A missing image file leaves its field or
     * array slot null rather than failing the whole load; a missing mirror source is the
     * exception, noted below.
     */
    public final void loadResources() {
        // These three names already start with '/', and loadImage adds it to the rest, so all of
        // them resolve from the jar root.
        logoImage = loadImage("/logo.jpg");
        menuBgImage = loadImage("/menubg.jpg");
        splashImage = loadImage("/splash.jpg");

// MENU BUTTONS
        playButtons = new Image[1];
        playButtons[0] = loadImage("play.png");

        helpButtons = new Image[1];
        helpButtons[0] = loadImage("help.png");
        
        aboutButtons=new Image[1];
        aboutButtons[0]=loadImage("aboutus.png");

        highscoreButtons = new Image[1];
        highscoreButtons[0] = loadImage("highscore.png");

        exitButtons = new Image[1];
        exitButtons[0] = loadImage("exit.png");

        instructionButtons = new Image[1];
        instructionButtons[0] = loadImage("instructions.png");

        helpImage = loadImage("helpimg.jpg");
       
        aboutImage = loadImage("aboutimg.jpg");
        highscoreImage = loadImage("highscoreimg.png");

        // Slot 0 is the button and slot 1 the selection image menuSel.png, which is loaded again
        // for each of the back, pause, menu and replay arrays.
        backButtons = new Image[2];
        backButtons[0] = loadImage("back.png");
        backButtons[1] = loadImage("menuSel.png");

        backgrounds = new Image[4];
        backgrounds[0] = loadImage("bg.jpg");
        backgrounds[1] = loadImage("bg1.jpg");
        backgrounds[2] = loadImage("bg2.jpg");
        backgrounds[3] = loadImage("bg3.png");

        pausedImage = loadImage("gamepaused.png");
        pauseButtons = new Image[2];
        pauseButtons[0] = loadImage("pause.png");
        pauseButtons[1] = loadImage("menuSel.png");

        menuButtons = new Image[2];
        menuButtons[0] = loadImage("menu.png");
        menuButtons[1] = loadImage("menuSel.png");

        replayButtons = new Image[2];
        replayButtons[0] = loadImage("replay.png");
        replayButtons[1] = loadImage("menuSel.png");

        santaStandImages = new Image[2];
        santaStandImages[0] = loadImage("santaStand0.png");
        santaStandImages[1] = loadImage("santaStand1.png");

        santaImages = new Image[6];
        santaImages[0] = loadImage("santa0.png");
        santaImages[1] = loadImage("santa1.png");
        santaImages[2] = loadImage("santa2.png");
        santaImages[3] = loadImage("santa3.png");
        santaImages[4] = loadImage("santa4.png");
        santaImages[5] = loadImage("santa5.png");

        boyCostumeImages = new Image[4];
        boyCostumeImages[0] = loadImage("Boy costume1.png");
        boyCostumeImages[1] = loadImage("Boy costume2.png");
        boyCostumeImages[2] = loadImage("Boy costume3.png");
        boyCostumeImages[3] = loadImage("Boy costume4.png");

        giftImage = loadImage("gift.png");

        // Here slot 1 is a selected image of its own rather than menuSel.png.
        startButtons = new Image[2];
        startButtons[0] = loadImage("start.png");
        startButtons[1] = loadImage("startSel.png");

        stopButtons = new Image[2];
        stopButtons[0] = loadImage("stop.png");
        stopButtons[1] = loadImage("stopSel.png");

        downArrowImages = new Image[2];
        downArrowImages[0] = loadImage("down_arrow0.png");
        downArrowImages[1] = loadImage("down_arrow1.png");

        gameOverImage = loadImage("gameover.png");

        tbuttonImages = new Image[5];
        tbuttonImages[0] = loadImage("tbutton1.png");
        tbuttonImages[1] = loadImage("tbutton2.png");
        tbuttonImages[2] = loadImage("tbutton3.png");
        tbuttonImages[3] = loadImage("tbutton4.png");
        tbuttonImages[4] = loadImage("tbutton5.png");

        boyExpressionImages = new Image[6];
        loadImage("levelSel.png");
        boyExpressionImages[0] = loadImage("Boy expression1.png");
        boyExpressionImages[1] = loadImage("Boy expression2.png");
        boyExpressionImages[2] = loadImage("Boy expression3.png");
        boyExpressionImages[3] = loadImage("Boy expression4.png");
        boyExpressionImages[4] = loadImage("Boy expression5.png");
        boyExpressionImages[5] = loadImage("Boy expression6.png");

        lockImage = loadImage("lock.png");
        santaVehicleImage = loadImage("Santa vehicle.png");

        giftBarImages = new Image[3];
        giftBarImages[0] = loadImage("gift_bar0.png");
        giftBarImages[1] = loadImage("gift_bar1.png");
        giftBarImages[2] = loadImage("gift_bar2.png");

        gameWinImage = loadImage("gamewin.png");
        nextLevelImage = loadImage("nextLevel.png");

        manImages = new Image[3];
        manImages[0] = loadImage("Man1.png");
        manImages[1] = loadImage("Man2.png");
        manImages[2] = loadImage("Man3.png");

        manChangeImages = new Image[3];
        manChangeImages[0] = loadImage("ManChange1.png");
        manChangeImages[1] = loadImage("ManChange2.png");
        manChangeImages[2] = loadImage("ManChange3.png");

        girlPoseImagesA = new Image[2];
        girlPoseImagesA[0] = loadImage("girlposes1.png");
        girlPoseImagesA[1] = loadImage("girlposes2.png");

        girlPoseImagesB = new Image[2];
        girlPoseImagesB[0] = loadImage("girlposes3.png");
        girlPoseImagesB[1] = loadImage("girlposes4.png");

        santaFrames = new Image[2];
        santaFrames[0] = loadImage("Santa 1.png");
        santaFrames[1] = loadImage("Santa 2.png");

        // The mirrored frames are made in memory with TRANS_MIRROR instead of loaded from files,
        // so each Santa frame has a copy facing the other way at the same size. If a source frame
        // failed to load, getWidth throws a NullPointerException that loadResources does not
        // catch.
        santaFlipFrames = new Image[2];
        santaFlipFrames[0] = Image.createImage(santaFrames[0], 0, 0,
                santaFrames[0].getWidth(), santaFrames[0].getHeight(), Sprite.TRANS_MIRROR);
        santaFlipFrames[1] = Image.createImage(santaFrames[1], 0, 0,
                santaFrames[1].getWidth(), santaFrames[1].getHeight(), Sprite.TRANS_MIRROR);

        car1Image = loadImage("car1.png");
        car2Image = loadImage("car2.png");
        car3Image = loadImage("car3.png");
        car4Image = loadImage("car4.png");

        // Each car gets a mirrored copy the same way, the same size as its source; a null source
        // car stops loadResources here too.
        car1FlippedImage = Image.createImage(car1Image, 0, 0,
                car1Image.getWidth(), car1Image.getHeight(), Sprite.TRANS_MIRROR);
        car2FlippedImage = Image.createImage(car2Image, 0, 0,
                car2Image.getWidth(), car2Image.getHeight(), Sprite.TRANS_MIRROR);
        car3FlippedImage = Image.createImage(car3Image, 0, 0,
                car3Image.getWidth(), car3Image.getHeight(), Sprite.TRANS_MIRROR);
        car4FlippedImage = Image.createImage(car4Image, 0, 0,
                car4Image.getWidth(), car4Image.getHeight(), Sprite.TRANS_MIRROR);

        cameraRecordingImage = loadImage("camerarecording.png");

        sirenImages = new Image[2];
        sirenImages[0] = loadImage("siran0.png");
        sirenImages[1] = loadImage("siran1.png");

        lifeBarImage = loadImage("life_bar.png");
        timeBarImage = loadImage("time_bar.png");
        lifeOffImage = loadImage("life_off.png");
        livesPanelImage = loadImage("lives_panel.png");

        soundButtonImages = new Image[2];
        soundButtonImages[0] = loadImage("soundon_btn.png");
        soundButtonImages[1] = loadImage("soundoff_btn.png");

        fontStripImage = loadImage("fontstrip.png");

        congratulationsImage = loadImage("congratulations_txt.png");

        // All three players are created in one try block, so the first failure skips the rest and
        // leaves them null. Each new player starts unrealized, and start() realizes and prefetches
        // it on first use.
        try {
            bgPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                    "/bg.mid"), "audio/midi");

            winPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                    "/gw.mid"), "audio/midi");

            gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                    "/go.mid"), "audio/midi");

        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Adds '/' so a bare name such as gift.png resolves as /gift.png from the jar root. Only
     * IOException is caught, and it is turned into a null return, so callers must handle null
     * images.
     */
    private static Image loadImage(String name) {
        try {
            if (name.charAt(0) != '/') {
                name = "/" + name;
            }
            // Image.createImage(String) reads the resource into an immutable image; a missing or
            // unreadable file lands in the IOException branch.
            return Image.createImage(name);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Called at the top of every play frame: the watcher cycles run to the screen's width and
     * height, and the background track is kept playing.
     */
    public final void beginPlayFrame() {
        screenWidth = canvasWidth;
        screenHeight = canvasHeight;
        // Runs every frame. That is why playBgMusic skips start() while the player is STARTED and
        // rebuilds it only once it has fallen back to PREFETCHED.
        playBgMusic();
    }

    /* SOUND - a prefetched player is rebuilt before it is started again */

    public final void playBgMusic() {
        // With sound off nothing is touched here, so a track already playing keeps playing until
        // stopBgMusic is called.
        try {
            if (soundOn) {
                // A player returns to PREFETCHED after stop() or when its track ends, so closing
                // and recreating it makes the next start play from the beginning. Because this
                // runs every frame, the background track starts over after each end, while a
                // STARTED player is left alone.
                if (bgPlayer != null && bgPlayer.getState() == Player.PREFETCHED) {
                    bgPlayer.deallocate();
                    bgPlayer.close();
                    bgPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                            "/bg.mid"), "audio/midi");
                }
                // If bgPlayer is null, this throws a NullPointerException that the empty catch
                // swallows, so a failed load just means no background music.
                if (bgPlayer.getState() != Player.STARTED) {
                    bgPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * stop() leaves the player PREFETCHED, so the next playBgMusic rebuilds it and restarts the
     * track instead of resuming it; an exception from a null player is swallowed.
     */
    public final void stopBgMusic() {
        try {
            bgPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same rebuild-then-start steps as playBgMusic, for the /gw.mid player; it is not
     * called per frame here, so one call plays the track once.
     */
    public final void playWinMusic() {
        try {
            if (soundOn) {
                if (winPlayer != null && winPlayer.getState() == Player.PREFETCHED) {
                    winPlayer.deallocate();
                    winPlayer.close();
                    winPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                            "/gw.mid"), "audio/midi");
                }
                if (winPlayer.getState() != Player.STARTED) {
                    winPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * As with stopBgMusic, the next playWinMusic call rebuilds the player and starts from the
     * beginning.
     */
    public final void stopWinMusic() {
        try {
            winPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same rebuild-then-start steps again, for the /go.mid player.
     */
    public final void playGameOverMusic() {
        try {
            if (soundOn) {
                if (gameOverPlayer != null && gameOverPlayer.getState() == Player.PREFETCHED) {
                    gameOverPlayer.deallocate();
                    gameOverPlayer.close();
                    gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream(
                            "/go.mid"), "audio/midi");
                }
                if (gameOverPlayer.getState() != Player.STARTED) {
                    gameOverPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * As with the other stop methods, the next playGameOverMusic call starts the track over; a
     * null player is ignored.
     */
    public final void stopGameOverMusic() {
        try {
            gameOverPlayer.stop();
        } catch (Exception e) {
        }
    }
}
