/*
 * Screen shown when a play period ends. On init it either reports play statistics or asks for a
 * stat id through the shared APIClient, then switches to the Loader state. The statsUpdated and
 * adIDUpdated callbacks each request an ad sized to the screen, using the session and ad ids held
 * by Record. Render shows a loading line and the logo on black, and up and down keys move that
 * line by 15 pixels.
 */
package com.priberex.states;

import com.priberex.APIClient;
import com.priberex.AssetManager;
import com.priberex.Record;
import com.priberex.Statistics;

import javax.microedition.lcdui.Graphics;

public class PeriodOver extends GenericState {
    
    public AssetManager assetManager = AssetManager.getInstance();
    public Statistics stats = Statistics.getInstance();
    public APIClient apiClient = APIClient.getInstance();
    public Record record = Record.getInstance();
    private static PeriodOver instance = null;

    public static PeriodOver getInstance() {
        if (instance == null) {
            instance = new PeriodOver();
        }
        return instance;
    }

    /**
     * The constructor also overwrites the shared instance, so getInstance returns the most
     * recently built PeriodOver.
     */
    public PeriodOver() {
        instance = this;
    }

    public void init(Graphics g) {
        // Sends the play statistics when an ad is known, otherwise asks for a stat id first.
        System.out.println("Period Over");        
        logo = initImage("/com/priberex/resources/logo.png");
        arw = initImage("/com/priberex/resources/arw.png");
        bgUrl = "/resources/bg.png";
        bg = initImage("/resources/bg.png");
        System.out.println("adID = " + record.getAdID());
        // The ad id is compared with the literal text "null", not with a null reference, so only
        // that stored text takes the stat-id branch.
        if (!record.getAdID().equals("null")) {
            apiClient.updateStats(record.getSessionID(), stats.getCounter(), stats.getTime(), assetManager.getProperty("Game-Id"), record.getAdID(), ext);
        } else {
            apiClient.getUserStatID(record.getSessionID(), assetManager.getProperty("Game-Id"));
        }
        // The API call is made first in both branches, then the Loader state is shown.
        ext.loadState("Loader");
    }

    /**
     * Requests the ad for the current session and ad id at the current screen width and height, as
     * adIDUpdated does.
     */
    public void statsUpdated() {
        System.out.println("updated Stats");
        apiClient.getAd(record.getSessionID(), record.getAdID(), ext.getWidth(), ext.getHeight());
    }

    public void adIDUpdated() {
        System.out.println("Got the AdID");
        apiClient.getAd(record.getSessionID(), record.getAdID(), ext.getWidth(), ext.getHeight());
    }
    
    public void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, ext.getWidth(), ext.getHeight());
        drawSingleLine(g, "Loading Ad...", 0xFFFFFF, 5, txt_y);
        drawLogo(g);
    }

    public void adUpdated() {
    }

    public void handle() {
    }

    /**
     * Down lowers txt_y by 15 and up raises it, so the text moves opposite to the key.
     */
    public void handleKeys(int k) {
        if (ext.isDown(k)) {
            txt_y -= 15;
        }
        if (ext.isUp(k)) {
            txt_y += 15;
        }
    }

    public void reset() {
    }
}
