/*
 * Stand-in for the VservManager ad SDK, which is not rebuilt here: it shows no ad and hands straight
 * over to the MIDlet's startMainApp(), so the game starts.
 */
package GartaNix;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

    static boolean startMainApp;
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        ((GartaNix_2) midlet).startMainApp();
    }
}
