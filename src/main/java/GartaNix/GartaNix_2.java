/*
 * Runs the app as a MIDlet. startApp either launches the game directly, once
 * VservManager.startMainApp is set, or first hands a configuration table to VservManager and calls
 * showAtStart. A guard flag keeps a repeated startApp from doing that twice. startMainApp makes a
 * GameCanvas current and runs it on its own thread, and pauseApp forwards to pauseMainApp only
 * after the main app has been allowed to start.
 */
package GartaNix;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GartaNix_2
extends MIDlet {

    private GameCanvas gameCanvas;
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isStartInstanceRunning;

    public void startMainApp() {
        System.gc();
        gameCanvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(gameCanvas);
        // GameCanvas is run as a Runnable on a new thread, so startApp returns while the canvas
        // keeps working.
        new Thread(gameCanvas).start();
    }

    public void pauseMainApp() {
        try {
            // a running game is switched to its paused state
            if (GameResources.gameState == 4) {
                GameResources.gameState = 7;
            }
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean param) {
        System.gc();
        notifyDestroyed();
    }

    public void pauseApp() {
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void constructorMainApp() {
    }

    protected void startApp() {
        if (VservManager.startMainApp) {
            startMainApp();
        } else {
            // The flag is never cleared in this class, so a second startApp before
            // VservManager.startMainApp becomes true returns at once instead of building another
            // VservManager.
            if (isStartInstanceRunning) {
                return;
            }
            isStartInstanceRunning = true;
            configHashTable = new Hashtable();
            configHashTable.put("staticAdOnlyOnFailure", "false");
            configHashTable.put("staticAdTemplate", "staticAd_start.txt");
            configHashTable.put("zoneId", "YOUR_ZONE_ID");
            configHashTable.put("viewMandatory", "true");
            configHashTable.put("staticAdPosition", "0");
            configHashTable.put("showAt", "both");
            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
            configHashTable.put(
                    "supportedScreens", "352x288|300x250|216x162|168x126|120x90");
            configHashTable.put("showAds", "true");
            new VservManager(this, configHashTable).showAtStart();
        }
    }
}
