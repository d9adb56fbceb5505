/*
 * Pins down the numbers behind the jobs by setting the game's fields to edge values and painting
 * ticks by hand on a held canvas. The areas covered are the per-level countdown, the grace before
 * a look takes a life, and the score formula. That formula is 5 per second left, plus 100 per
 * life, plus any carried score. Store seeding and last-record reads, nearest-pixel scaling and the
 * ends of the menus are checked as well.
 */
package GartaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on: countdown, watchers and lives, score, the store, scaling, highlights. */
public class RulesTest extends GameHost {

    @Test
    public void countdownStartsPerLevelAndEveryLevelsWatchersLook() throws Exception {
        // All five levels are opened, and pickLevel starts each one at once on the held canvas.
        // The countdown is 30 + 30 × level, so 60 for level 1 and 180 for level 5.
        state.highestUnlockedLevel = 5;
        hold();
        for (int level = 1; level <= 5; level++) {
            pickLevel(level);
            assertEquals(4, GameResources.gameState);
            assertEquals(30 + 30 * level, state.countdown);
            frame();
            // watchTimer is set 40 short of screenWidth so a look comes within the 400 frames. A
            // look shows as any of the four away flags going false, and pausing then leaving
            // returns to the menu each time.
            state.watchTimer = state.screenWidth - 40;
            boolean looked = false;
            for (int i = 0; i < 400 && !looked; i++) {
                frame();
                looked = !(state.santaAway && state.manAway && state.girlAway && state.roamerAway);
            }
            assertTrue("a watcher looks on level " + level, looked);
            press(RIGHT_SOFT);
            press(LEFT_SOFT);
        }
    }

    @Test
    public void aLifeGoesOnlyWhileActingDuringALookAfterItsGraceAndTheLastEndsTheGame() throws Exception {
        play(1);
        hold();
        // A look forced while idle takes no life.
        state.watchTimer = state.screenWidth;
        frames(30);
        assertEquals("a look while idle costs nothing", 3, state.livesLeft);
        assertTrue(state.santaAway);
        int off = colour(state.lifeOffImage);
        // Each pass starts acting and forces a fresh look with lookTimer at 0. The life is still
        // there after 21 frames and gone on the 22nd, which also stops acting.
        for (int lives = 2; lives >= 0; lives--) {
            press(LEFT_SOFT);
            state.watchTimer = state.screenWidth;
            state.lookTimer = 0;
            frames(21);
            assertEquals("still in the grace", lives + 1, state.livesLeft);
            frame();
            assertEquals(lives, state.livesLeft);
            assertFalse("acting stops", state.isActing);
            // Lost lives turn the icons off from the left: 520 goes first, 560 from the second
            // loss and 605 on the third. For example, with one life left the first two are off.
            Image screen = frame();
            assertTrue(pixel(screen, 520, 5) == off);
            assertEquals(lives < 2, pixel(screen, 560, 5) == off);
            assertEquals(lives < 1, pixel(screen, 605, 5) == off);
        }
        // With no lives left, play ends on the game-over screen. timeLeft adds back the second the
        // countdown stepped on the last tick when countdownDelay is 0: with countdown 40 and delay
        // 0 the score is 5 × 41 = 205.
        playUntilLeft();
        assertEquals(8, GameResources.gameState);
        int timeLeft = state.countdown + (state.countdownDelay == 0 ? 1 : 0);
        assertEquals("time left, no lives", 5 * timeLeft, state.totalScore);
    }

    @Test
    public void scoreIsTimeLeftAfterALostLifeAndCarriesToTheNextLevel() throws Exception {
        play(1);
        hold();
        // One life is lost as above, 22 frames after a forced look while acting. LEFT_SOFT then
        // restarts acting and play runs to a win.
        frames(30);
        press(LEFT_SOFT);
        state.watchTimer = state.screenWidth;
        frames(22);
        assertEquals(2, state.livesLeft);
        press(LEFT_SOFT);
        playUntilLeft();
        assertEquals(9, GameResources.gameState);
        // Two lives left gives 5 × timeLeft + 200. On level 2 the score is its own 5 × countdown,
        // plus 300 for three lives, plus the won score, read on a steadyFrame so the countdown
        // matches what the score counted.
        int timeLeft = state.countdown + (state.countdownDelay == 0 ? 1 : 0);
        assertEquals(5 * timeLeft + 200, state.totalScore);
        int won = state.totalScore;
        press(RIGHT_SOFT);
        steadyFrame();
        assertEquals(5 * state.countdown + 300 + won, state.totalScore);
    }

    @Test
    public void aScoreBelowTheBestLeavesTheBestAlone() throws Exception {
        // A best of 100000 written to record 1 is read back by the restarted canvas, and the
        // game-over score must leave it alone in memory and in the store.
        new GameDataStore().writeScore(100000, 1);
        start();
        assertEquals(100000, state.bestScore);
        play(1);
        hold();
        lastSecond();
        playUntilLeft();
        frame();
        assertEquals(8, GameResources.gameState);
        assertEquals(100000, state.bestScore);
        assertEquals(100000, new GameDataStore().readScore(1));
    }

    @Test
    public void storesAreSeededOnceAndReadBackTheirLastRecord() throws Exception {
        // A second start must not reseed, so the counts match the first run. Each read returns the
        // value of the store's last record, so appending 3 or 7 reads back as that number.
        start();
        assertEquals(1, RecordStore.openRecordStore("GartaNixDB", false).getNumRecords());
        assertEquals(1, RecordStore.openRecordStore("LEVEL", false).getNumRecords());
        assertEquals(6, RecordStore.openRecordStore("Score", false).getNumRecords());
        GameDataStore store = new GameDataStore();
        store.appendLevelRecord("3");
        assertEquals(3, store.readLevelValue());
        store.appendDbRecord("7");
        assertEquals(7, store.readDbValue());
        store = new GameDataStore();
        store.readDbValue();
        store.replaceLevelRecord("");
        assertEquals("no level in the level store", 0, store.readLevelValue());
        // Level 1 is written back because the level store outlives this test.
        store.replaceLevelRecord("1");
    }

    @Test
    public void scaleImageTakesTheNearestPixelAtBothFactorsTheGameUses() throws Exception {
        Method scale = GameCanvas.class.getDeclaredMethod("scaleImage", Image.class, double.class, double.class);
        scale.setAccessible(true);
        // Each source pixel gets its own colour, i × 97 for i below 1600. That stays within 24
        // bits, so it survives the mask in pixel().
        int[] rgb = new int[40 * 40];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xFF000000 | i * 97;
        }
        Image source = Image.createRGBImage(rgb, 40, 40, false);
        // Both scale factors the game keeps are tried, and reflection widens the float factors to
        // the double parameters. The scaled size is factor × 40 cut down, and scaled pixel (x, y)
        // must equal source pixel (x × 40 / size, y × 40 / size) in integer division: with size
        // 20, scaled x 3 reads source x 6.
        for (float factor : new float[] {state.speedScale, state.poseScale}) {
            Image scaled = (Image) scale.invoke(null, source, factor, factor);
            int size = (int) (factor * 40);
            assertEquals(size, scaled.getWidth());
            assertEquals(size, scaled.getHeight());
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    assertEquals(rgb[y * 40 / size * 40 + x * 40 / size] & 0xFFFFFF, pixel(scaled, x, y));
                }
            }
        }
    }

    @Test
    public void levelSelectStopsAtItsEndsAndThePauseMenuWraps() throws Exception {
        // Level select clamps: UP at level 1 stays on 1, and six DOWNs stop at 5. In the level-5
        // game, RIGHT_SOFT opens the pause menu on item 2, RIGHT moves to 1, LEFT moves back to 2,
        // and firing 2 resumes play.
        state.highestUnlockedLevel = 5;
        touch(260, 120);
        press(key(Canvas.DOWN));
        press(key(Canvas.UP));
        assertEquals("stops at level 1", 1, state.highlight);
        for (int i = 0; i < 6; i++) {
            press(key(Canvas.DOWN));
        }
        assertEquals("stops at level 5", 5, state.highlight);
        press(key(Canvas.FIRE));
        assertEquals(5, state.currentLevel);
        press(RIGHT_SOFT);
        assertEquals(2, state.highlight);
        press(key(Canvas.RIGHT));
        assertEquals(1, state.highlight);
        press(key(Canvas.LEFT));
        assertEquals(2, state.highlight);
        press(key(Canvas.FIRE));
        assertEquals("resumes", 4, GameResources.gameState);
    }
}
