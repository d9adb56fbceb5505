package GartaNix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as its host does: MicroEmulator, headless in this JVM, on a 640x360 device. Every
 * test begins on the main menu of a newly started canvas; the record stores last as long as the
 * emulator.
 */
abstract class GameHost {

    /**
     * Soft keys have no game action, so these are passed to press() as raw key codes.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /**
     * The previous test's canvas can still be current when start() runs, so start() waits for one
     * that differs from it.
     */
    private static GameCanvas lastCanvas;

    GartaNix_2 midlet;
    GameCanvas canvas;
    GameResources state;

    @Before
    public final void start() throws Exception {
        // Later tests restart the MIDlet that is already running, so the in-memory record stores
        // carry over from test to test.
        MIDlet running = MIDletBridge.getCurrentMIDlet();
        if (running instanceof GartaNix_2) {
            MIDletBridge.getMIDletAccess(running).startApp();
        } else {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "640", "360", "GartaNix.GartaNix_2"});
        }
        waitFor("a new game canvas", () -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m instanceof GartaNix_2 && Display.getDisplay(m).getCurrent() instanceof GameCanvas
                    && Display.getDisplay(m).getCurrent() != lastCanvas;
        });
        midlet = (GartaNix_2) MIDletBridge.getCurrentMIDlet();
        canvas = lastCanvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        // The private field is read by reflection, so renaming it in GameCanvas breaks every test
        // here.
        Field field = GameCanvas.class.getDeclaredField("state");
        field.setAccessible(true);
        state = (GameResources) field.get(canvas);
        waitFor("the main menu", () -> GameResources.gameState == 3);
    }

    /**
     * Polls every 5 ms. The condition is checked before the deadline, so a condition that is met
     * on the last poll still passes.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    void waitForScreen(int gameState) throws InterruptedException {
        waitFor("screen " + gameState, () -> GameResources.gameState == gameState);
    }

    /**
     * Keys are looked up through getKeyCode, so no device key codes are written into the tests.
     */
    int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    /**
     * The handlers are called on the test thread, so their effect is in place when this returns
     * and tests can assert straight away.
     */
    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    void touch(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** From the main menu: touches play, then picks the level with the down key and fires. */
    void pickLevel(int level) {
        touch(260, 120);
        for (int i = 0; i < level; i++) {
            press(key(Canvas.DOWN));
        }
        press(key(Canvas.FIRE));
    }

    void play(int level) throws InterruptedException {
        pickLevel(level);
        waitForScreen(4);
    }

    /** Shows another screen, so the canvas's own thread stops painting and the test paints. */
    void hold() throws InterruptedException {
        // Once the canvas is held, only frame() advances the game, so tests count ticks exactly.
        Display.getDisplay(midlet).setCurrent(new Form("held"));
        waitFor("the canvas to hide", () -> !canvas.isShown());
        // lets a paint that was already under way end
        Thread.sleep(100);
    }

    /** Paints one game tick into an off-screen image and returns it. */
    Image frame() {
        // The image is the size of the device, so pixel coordinates match screen coordinates.
        Image screen = Image.createImage(640, 360);
        canvas.paint(screen.getGraphics());
        return screen;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Paints play ticks until one in which the countdown did not step, as the score counts it. */
    Image steadyFrame() {
        Image screen = frame();
        while (state.countdownDelay == 0) {
            screen = frame();
        }
        return screen;
    }

    /** Moves the countdown on to its last second, as if the rest of the time had been used. */
    void lastSecond() {
        // The next countdown step uses the last second. Job 8 then expects game over with no time
        // score.
        state.timeUsed = state.timeAllowed - 1;
        state.countdown = 1;
    }

    void playUntilLeft() {
        // Bounded, so a round that never ends returns and the following assertion fails instead of
        // hanging.
        for (int i = 0; i < 1000 && GameResources.gameState == 4; i++) {
            frame();
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped so screen pixels compare with colour() whatever the transparency of the
        // source image.
        return rgb[0] & 0xFFFFFF;
    }

    static int colour(Image image) {
        // Tests rely on the sampled screen point showing the image's top-left colour.
        return pixel(image, 0, 0);
    }

    int playerState(String name) {
        try {
            Field field = GameResources.class.getDeclaredField(name);
            field.setAccessible(true);
            return ((Player) field.get(state)).getState();
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test as an assertion rather than erroring.
            throw new AssertionError(e);
        }
    }
}
