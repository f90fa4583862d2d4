/*
 * Screen offering to submit a new personal highscore. init wraps a fixed congratulation message
 * once, and render draws it with a one-pixel shadow beside Send and Don't send labels. OK sends
 * the session id, the current level id, the game id, the stored score and the session's ghostData
 * to the APIClient, then returns to the game. Quit returns to the game without sending. Up and
 * down scroll the text by 15 pixels.
 */
package com.priberex.states;

import com.priberex.APIClient;
import com.priberex.AssetManager;
import com.priberex.LevelManager;
import com.priberex.Record;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SendScore extends GenericState {
    
    public AssetManager assetManager = AssetManager.getInstance();    
    /**
     * The wrapped lines are computed in init, and render reuses them every frame.
     */
    public String[] wrappedText;
         
    public void init(Graphics g) {
        
        bgUrl = "/resources/bg.png";
        logo = initImage("/com/priberex/resources/logo.png");
        nums = initImage("/resources/numbers.png");
        bg = initImage("/resources/bg.png");
        
        phoneNumber = "";
        
        // Wrapping uses the Graphics passed to init, with 5 pixels less than ext.wrapWidth to
        // leave a margin.
        wrappedText = wrap(g, "Congratulations! You just beat your own highscore. Click Send to submit the score.", ext.wrapWidth-5);
    }
    
    public void render(Graphics g) {
        drawBGTile(g);
        drawWrappedString(g, wrappedText, 0x000000, 19, 6+txt_y);
        drawWrappedString(g, wrappedText, 0xFFFFFF, 18, 5+txt_y);
        
        drawSingleLine(g, "Send", 0x000000, ext.getWidth()-50-1, ext.getHeight()-21);
        drawSingleLine(g, "Send", 0xFFFFFF, ext.getWidth()-50, ext.getHeight()-20);
        
        drawSingleLine(g, "Don't send", 0x000000, 26, ext.getHeight()-21);
        drawSingleLine(g, "Don't send", 0xFFFFFF, 25, ext.getHeight()-20);
    }
    
    public void handle() {
    }
    
    public void handleKeys(int k) {
        // ytemp lets the 2 and 8 branches undo any scroll those keys caused above when they also
        // count as UP or DOWN.
        int ytemp = txt_y;
        
        System.out.println("handle keys = "+k);
        if (ext.getAction(k).equals("UP")) {
            txt_y += 15;
        }
        if (ext.getAction(k).equals("DOWN")) {
            txt_y -= 15;
        }
        if (k==Canvas.KEY_NUM0) {
            phoneNumber = phoneNumber+"0";
        }
        if (k==Canvas.KEY_NUM1) {
            phoneNumber = phoneNumber+"1";
        }
        if (k==Canvas.KEY_NUM2) {
            phoneNumber = phoneNumber+"2";
            txt_y = ytemp;
        }
        if (k==Canvas.KEY_NUM3) {
            phoneNumber = phoneNumber+"3";
        }
        if (k==Canvas.KEY_NUM4) {
            phoneNumber = phoneNumber+"4";
        }
        if (k==Canvas.KEY_NUM5) {
            phoneNumber = phoneNumber+"5";
        }
        if (k==Canvas.KEY_NUM6) {
            phoneNumber = phoneNumber+"6";
        }
        if (k==Canvas.KEY_NUM7) {
            phoneNumber = phoneNumber+"7";
        }
        if (k==Canvas.KEY_NUM8) {
            phoneNumber = phoneNumber+"8";
            txt_y = ytemp;
        }
        if (k==Canvas.KEY_NUM9) {
            phoneNumber = phoneNumber+"9";
        }
        
        if ((k==Canvas.KEY_STAR)&&(phoneNumber.length()>0)) {
            phoneNumber = phoneNumber.substring(0,phoneNumber.length()-1);
        }
        if (ext.isOK(k)) {                    
            try {
                // The session must hold ghostData. If it is null, toString throws, the catch below
                // prints the error, nothing is sent and the screen stays.
                String ghostData = getSession("ghostData").toString();
                // The level id becomes a string by concatenation with empty text, and the score
                // comes from Record's stored value.
                APIClient.getInstance().sendScore(Record.getInstance().getSessionID(), LevelManager.getInstance().currentLevelID+"", AssetManager.getInstance().getProperty("Game-Id"),
                Record.getInstance().loadScore(), ghostData);                
                // The game state is entered only after sendScore returns without throwing.
                ext.changeState(ext.GAME);                                          
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }    
        }
        // Quit skips sending and goes straight back to the game.
        if (ext.isQuit(k)) {
           ext.changeState(ext.GAME);
        }
        
    }
    
    /**
     * Frees images and the number. init must run again before this screen is used.
     */
    public void reset() {
        resetBG();
        logo = null;
        nums = null;
        phoneNumber = null;
        System.gc();
    }
    
}
