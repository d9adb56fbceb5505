/*
 * Checks each job end to end through the GameHost helpers. Every test starts on the main menu and
 * drives the canvas with game keys, soft keys and touches. It then checks the screen number in
 * GameResources.gameState, fields of the shared state, pixels of frames painted off-screen, the
 * record stores and the audio players. The screens seen here are 3 main menu, 4 play, 7 pause, 8
 * game over, 9 win, 10 high score and 11 level select. Tests run in name order and share one
 * emulator, so a test that depends on the best score or the unlocked level sets it before playing.
 */
package GartaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** One test for each job in shared/JOBS.md, numbered as there; job 1 meets the emulator's first run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends GameHost {

    @Test
    public void job01StartShowsLogoAndSplashThenTheMenuAndSeedsTheStores() throws Exception {
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        assertEquals(30, state.logoFrames);
        assertEquals(30, state.splashFrames);
        // These are the counts right after seeding: one record in each single-value store and six
        // score records. RulesTest checks that a second start adds none.
        assertEquals(1, RecordStore.openRecordStore("GartaNixDB", false).getNumRecords());
        assertEquals(1, RecordStore.openRecordStore("LEVEL", false).getNumRecords());
        assertEquals(6, RecordStore.openRecordStore("Score", false).getNumRecords());
        assertEquals(1, new GameDataStore().readLevelValue());
    }

    @Test
    public void job02MenuHighlightWrapsIsDrawnScaledAndActs() throws Exception {
        // The canvas is hidden first, so each frame() below is the only painting and the pixel
        // reads see this test's frame alone.
        hold();
        // DOWN from the fresh menu lands on item 1, play, which is drawn at 285,145 from the first
        // play-button image.
        press(key(Canvas.DOWN));
        assertEquals(1, state.highlight);
        assertEquals(colour(state.playButtons[0]), pixel(frame(), 285, 145));
        // UP from item 1 wraps round to item 6. Item 1 then shows only the menu background at the
        // same point.
        press(key(Canvas.UP));
        assertEquals(6, state.highlight);
        assertEquals(colour(state.menuBgImage), pixel(frame(), 285, 145));
        // From 6, two DOWNs wrap to 1 and then to 2, and firing item 2 opens the high-score
        // screen, 10.
        press(key(Canvas.DOWN));
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        assertEquals(10, GameResources.gameState);
        // RIGHT_SOFT goes back to the menu. A touch highlights its item as soon as it is pressed,
        // but the screen only changes on release, here to screen 5 for item 5.
        press(RIGHT_SOFT);
        canvas.pointerPressed(260, 240);
        assertEquals(5, state.highlight);
        assertEquals(3, GameResources.gameState);
        canvas.pointerReleased(260, 240);
        assertEquals(5, GameResources.gameState);
    }

    @Test
    public void job03SoundButtonTogglesAndNoTrackPlaysWhileOff() throws Exception {
        // Three DOWNs reach item 3, the sound toggle, and firing it turns sound off.
        for (int i = 0; i < 3; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
        assertFalse(state.soundOn);
        play(1);
        // The test waits until blinkTimer has moved 50 past its value here, so play has run a
        // while before the track is checked.
        int from = state.blinkTimer;
        waitFor("play frames", () -> state.blinkTimer > from + 50);
        assertNotEquals(Player.STARTED, playerState("bgPlayer"));
        // Pausing with RIGHT_SOFT and leaving with LEFT_SOFT returns to the menu, where touching
        // 260,180 turns sound back on.
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        touch(260, 180);
        assertTrue(state.soundOn);
        play(1);
        waitFor("the background track", () -> playerState("bgPlayer") == Player.STARTED);
    }

    @Test
    public void job04HelpAboutAndHighScoreScreensOpenAndGoBack() throws Exception {
        // Item 4 opens screen 6 and RIGHT_SOFT backs out of it. The touch at 620,330 backs out of
        // screen 5.
        for (int i = 0; i < 4; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
        assertEquals(6, GameResources.gameState);
        press(RIGHT_SOFT);
        assertEquals(3, GameResources.gameState);
        touch(260, 240);
        assertEquals(5, GameResources.gameState);
        touch(620, 330);
        assertEquals(3, GameResources.gameState);
        // Touching 380,120 opens the high-score screen. bestScore is set after hold, so the frame
        // draws 1234: the fourth digit covers 335 in the font colour, while 345, where a fifth
        // would go, does not.
        touch(380, 120);
        assertEquals(10, GameResources.gameState);
        hold();
        state.bestScore = 1234;
        Image screen = frame();
        assertEquals("fourth digit", colour(state.fontStripImage), pixel(screen, 335, 185));
        assertNotEquals("no fifth digit", colour(state.fontStripImage), pixel(screen, 345, 185));
        touch(620, 330);
        assertEquals(3, GameResources.gameState);
    }

    @Test
    public void job05LevelSelectStartsOnlyUnlockedLevels() throws Exception {
        // Only level 1 is open. Level 2's row shows the lock at 165,85, touching it at 320,100
        // does nothing, and firing with the highlight on 2 keeps the level-select screen.
        state.highestUnlockedLevel = 1;
        touch(260, 120);
        assertEquals(11, GameResources.gameState);
        hold();
        assertEquals("level 2 lock", colour(state.lockImage), pixel(frame(), 165, 85));
        touch(320, 100);
        press(key(Canvas.DOWN));
        press(key(Canvas.DOWN));
        press(key(Canvas.FIRE));
        assertEquals("locked level 2 stays shut", 11, GameResources.gameState);
        // UP moves the highlight back to 1, which does start, on level 1.
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        assertEquals(4, GameResources.gameState);
        assertEquals(1, state.currentLevel);
        // Pausing and then leaving gets back to the menu before level 2 is opened.
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        state.highestUnlockedLevel = 2;
        touch(260, 120);
        Image screen = frame();
        assertNotEquals(colour(state.lockImage), pixel(screen, 165, 85));
        assertEquals("level 3 lock", colour(state.lockImage), pixel(screen, 165, 165));
        // Both 620,330 and RIGHT_SOFT leave level select for the menu. Once level 2 is open,
        // touching its row starts it straight away.
        touch(620, 330);
        assertEquals(3, GameResources.gameState);
        touch(260, 120);
        press(RIGHT_SOFT);
        assertEquals(3, GameResources.gameState);
        touch(260, 120);
        touch(320, 100);
        assertEquals(4, GameResources.gameState);
        assertEquals(2, state.currentLevel);
    }

    @Test
    public void job06ActingRaisesTheGiftBarAndALookWhileActingCostsALife() throws Exception {
        play(1);
        hold();
        // Level 1 starts with 60 seconds, from 30 + 30 × level.
        assertEquals(60, state.countdown);
        int bar = state.giftBarY;
        // LEFT_SOFT starts acting. giftBarY falling means the bar rises up the screen.
        press(LEFT_SOFT);
        frames(30);
        assertTrue("the gift bar rises", state.giftBarY < bar);
        // With watchTimer one past screenHeight, the next frame shows the warning arrow at 555,75
        // in either of its two images.
        state.watchTimer = state.screenHeight + 1;
        int warning = pixel(frame(), 555, 75);
        assertTrue("warning arrow", warning == colour(state.downArrowImages[0])
                || warning == colour(state.downArrowImages[1]));
        // At screenWidth a look starts, and since the player is still acting, a life goes within
        // 30 frames.
        state.watchTimer = state.screenWidth;
        for (int i = 0; i < 30 && state.livesLeft == 3; i++) {
            frame();
        }
        assertEquals(2, state.livesLeft);
        // The leftmost life icon, at 520,5, turns off. steadyFrame reads the score on a tick where
        // the countdown did not step, at 5 points per second left plus 100 per life: for example,
        // 50 seconds and 2 lives give 450.
        assertEquals("one life shown lost", colour(state.lifeOffImage), pixel(steadyFrame(), 520, 5));
        assertEquals(5 * state.countdown + 200, state.totalScore);
    }

    @Test
    public void job07PauseMenuResumesTheSameRoundOrLeavesForTheMenu() throws Exception {
        play(1);
        hold();
        // Touching 60,340 starts acting as LEFT_SOFT does, and touching 620,340 opens the pause
        // screen, 7.
        touch(60, 340);
        frames(40);
        int bar = state.giftBarY;
        int time = state.countdown;
        touch(620, 340);
        assertEquals(7, GameResources.gameState);
        // Frames painted while paused must leave the bar, the countdown and acting as they were,
        // and RIGHT_SOFT then resumes the same round.
        frames(5);
        press(RIGHT_SOFT);
        assertEquals(4, GameResources.gameState);
        assertEquals(bar, state.giftBarY);
        assertEquals(time, state.countdown);
        assertTrue(state.isActing);
        // Leaving through LEFT_SOFT on the pause menu resets the score carried from a won level.
        state.carriedScore = 500;
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        assertEquals(3, GameResources.gameState);
        assertEquals("carried score dropped", 0, state.carriedScore);
    }

    @Test
    public void job08TimeRunningOutEndsTheGameSavesTheBestAndReplays() throws Exception {
        // Score record 1 and bestScore are cleared, so any score from this run beats the best and
        // gets written.
        new GameDataStore().writeScore(0, 1);
        state.bestScore = 0;
        play(1);
        hold();
        // With one second left, play runs out of time within the playUntilLeft frames and the
        // game-over screen, 8, follows.
        lastSecond();
        playUntilLeft();
        assertEquals(8, GameResources.gameState);
        // One frame is painted on screen 8 before the checks. With no seconds left and three lives
        // the score is 300, and it becomes the best both in memory and in record 1.
        frame();
        assertEquals("no time left, three lives", 300, state.totalScore);
        assertEquals(state.totalScore, state.bestScore);
        assertEquals(state.totalScore, new GameDataStore().readScore(1));
        // RIGHT_SOFT replays the same level with the full 60 seconds and three lives.
        press(RIGHT_SOFT);
        assertEquals(4, GameResources.gameState);
        assertEquals(1, state.currentLevel);
        assertEquals(60, state.countdown);
        assertEquals(3, state.livesLeft);
    }

    @Test
    public void job09FullGiftBarWinsUnlocksAndCarriesTheScoreOn() throws Exception {
        new GameDataStore().writeScore(0, 1);
        state.bestScore = 0;
        state.highestUnlockedLevel = 1;
        play(1);
        // With the canvas still painting on its own thread, one LEFT_SOFT is enough to act until
        // the gift bar fills and the win screen, 9, opens.
        press(LEFT_SOFT);
        waitForScreen(9);
        hold();
        // The win frame shows the win image and the next-level button. Winning level 1 raised the
        // unlocked level to 2 in memory and in the level store, and saved the score.
        Image screen = frame();
        assertEquals(colour(state.gameWinImage), pixel(screen, 140, 145));
        assertEquals(colour(state.nextLevelImage), pixel(screen, 605, 325));
        assertEquals(2, state.highestUnlockedLevel);
        assertEquals(2, new GameDataStore().readLevelValue());
        assertEquals(state.totalScore, new GameDataStore().readScore(1));
        int won = state.totalScore;
        // RIGHT_SOFT on the win screen starts level 2 with 90 seconds and carries the won score
        // into it.
        press(RIGHT_SOFT);
        assertEquals(4, GameResources.gameState);
        assertEquals(2, state.currentLevel);
        assertEquals(90, state.countdown);
        assertEquals(won, state.carriedScore);
        // The test leaves, then replays level 1 to a win, and since level 2 is already open,
        // highestUnlockedLevel stays 2.
        press(RIGHT_SOFT);
        press(LEFT_SOFT);
        play(1);
        press(LEFT_SOFT);
        playUntilLeft();
        assertEquals(9, GameResources.gameState);
        assertEquals("a replay unlocks nothing", 2, state.highestUnlockedLevel);
        // LEFT_SOFT leaves the win screen for the menu. Level 5 is then opened by hand and won,
        // after which the frame shows the congratulations image with no next-level button, and
        // RIGHT_SOFT stays on screen 9.
        press(LEFT_SOFT);
        state.highestUnlockedLevel = 5;
        play(5);
        press(LEFT_SOFT);
        playUntilLeft();
        assertEquals(9, GameResources.gameState);
        screen = frame();
        assertEquals(colour(state.congratulationsImage), pixel(screen, 190, 5));
        assertNotEquals(colour(state.nextLevelImage), pixel(screen, 605, 325));
        press(RIGHT_SOFT);
        assertEquals("no next level after level 5", 9, GameResources.gameState);
    }

    @Test
    public void job10NewStartRestoresTheUnlockedLevelAndBestScore() throws Exception {
        new GameDataStore().writeScore(0, 1);
        state.bestScore = 0;
        play(1);
        press(LEFT_SOFT);
        waitForScreen(9);
        // After a win, the test waits for the canvas thread to save the best score. start() then
        // brings up a new canvas, whose state must read the unlocked level and best score back.
        waitFor("the best score saved", () -> state.bestScore == state.totalScore);
        int unlocked = state.highestUnlockedLevel;
        int best = state.bestScore;
        start();
        assertEquals(unlocked, state.highestUnlockedLevel);
        assertEquals(best, state.bestScore);
        // Level select on the new canvas shows level 2 without its lock.
        touch(260, 120);
        hold();
        Image screen = frame();
        assertNotEquals("level 2 open", colour(state.lockImage), pixel(screen, 165, 85));
    }

    @Test
    public void job11ExitButtonEndsTheMidlet() throws Exception {
        // DOWN then UP wraps the highlight to item 6. Firing it ends the MIDlet, seen when the
        // bridge no longer reports it as current.
        press(key(Canvas.DOWN));
        press(key(Canvas.UP));
        press(key(Canvas.FIRE));
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void job12PlatformPauseOpensThePauseMenuOnceTheGameHasStarted() throws Exception {
        play(1);
        hold();
        // With VservManager.startMainApp false, the platform pause leaves play running, and a
        // second pause with the flag true opens the pause screen. The flag is static and outlives
        // this test, so finally restores it.
        VservManager.startMainApp = false;
        try {
            MIDletBridge.getMIDletAccess(midlet).pauseApp();
        } finally {
            VservManager.startMainApp = true;
        }
        assertEquals(4, GameResources.gameState);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(7, GameResources.gameState);
    }

    @Test
    public void job13EachTrackPlaysOnItsScreenAndStopsWhenItIsLeft() throws Exception {
        // The background track plays during play, stops on the pause screen and starts again on
        // resume.
        play(1);
        waitFor("the background track", () -> playerState("bgPlayer") == Player.STARTED);
        press(RIGHT_SOFT);
        assertNotEquals(Player.STARTED, playerState("bgPlayer"));
        press(RIGHT_SOFT);
        waitFor("the background track again", () -> playerState("bgPlayer") == Player.STARTED);
        // Winning swaps it for the win track, which stops when LEFT_SOFT leaves the win screen.
        press(LEFT_SOFT);
        waitForScreen(9);
        waitFor("the win track", () -> playerState("winPlayer") == Player.STARTED);
        assertNotEquals(Player.STARTED, playerState("bgPlayer"));
        press(LEFT_SOFT);
        assertNotEquals(Player.STARTED, playerState("winPlayer"));
        play(1);
        // Game over is reached with lastSecond on a held canvas. On the one frame painted on
        // screen 8 the game-over track plays and the background track is stopped, and leaving
        // stops the game-over track.
        hold();
        lastSecond();
        playUntilLeft();
        frame();
        assertEquals(Player.STARTED, playerState("gameOverPlayer"));
        assertNotEquals(Player.STARTED, playerState("bgPlayer"));
        press(LEFT_SOFT);
        assertNotEquals(Player.STARTED, playerState("gameOverPlayer"));
    }
}
