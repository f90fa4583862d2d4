/*
 * Start-up screen that composes its picture once into the background image, so each frame only
 * tiles that image. init draws the splash picture centred on bg and, on screens taller than 170
 * pixels, adds the logo at the bottom left. Fire goes to the main menu. Number keys other than 0
 * and 5 are collected into code, which restarts after a two-second pause.
 */
package com.priberex.states;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Splash extends GenericState {
    
    public void init(Graphics g) {
        bgUrl = "/com/priberex/resources/bg.png";
        bg = initImage("/resources/bg.png");
        // Drawing through bg.getGraphics requires bg to be a mutable image. The splash and logo
        // become part of bg, so render draws nothing else.
        Graphics g_bg = bg.getGraphics();
        Image img = initImage("/com/priberex/resources/splash.png");        
        g_bg.drawImage(img,ext.getWidth()/2,ext.getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
        // Clearing the splash reference before System.gc lets its memory be reclaimed before the
        // logo loads.
        img = null;
        System.gc();
        if (ext.getHeight()>170) {
            img = initImage("/com/priberex/resources/logo.png");        
            // The logo is anchored by its bottom-left corner, 3 pixels in from the left and bottom
            // edges.
            g_bg.drawImage(img,3,ext.getHeight()-3,Graphics.BOTTOM|Graphics.LEFT);
        }
        System.gc();
    }
    
    public void render(Graphics g) {
        drawBGTile(g);
    }
    
    public void handle() {
        
    }
    
    public void handleKeys(int k) {
        
        // a code sequence restarts after two seconds without a key press
        if ((System.currentTimeMillis()-codeStartInterval)>2000) {
            code = "";
        }
        // The timer restarts on every key. Pressing 1 then 2 within two seconds gives 12, but a
        // third press after three seconds starts again from that digit.
        codeStartInterval = System.currentTimeMillis();
                
        if (k==Canvas.KEY_NUM1) {
            code = code+"1";
        }
        if (k==Canvas.KEY_NUM2) {
            code = code+"2";
        }
        if (k==Canvas.KEY_NUM3) {
            code = code+"3";
        }
        if (k==Canvas.KEY_NUM4) {
            code = code+"4";
        }
        if (k==Canvas.KEY_NUM6) {
            code = code+"6";
        }
        if (k==Canvas.KEY_NUM7) {
            code = code+"7";
        }
        if (k==Canvas.KEY_NUM8) {
            code = code+"8";
        }
        if (k==Canvas.KEY_NUM9) {
            code = code+"9";
        }
        
        if (ext.isFire(k)) {
            ext.changeState(ext.MENU);
        }
        
        for (int i = 0;i<codes.length;i++) {
            code.equals(codes[i]);
        }
               
        
    }
    
    /**
     * Frees bg and the logo, so init must rebuild them before the next render.
     */
    public void reset() {
        bg = null;
        logo = null;
        System.gc();
    }
    
}
