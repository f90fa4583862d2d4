/*
 * Screen for typing a phone number and sending an invite by SMS. Number keys append digits to
 * phoneNumber, and up and down scroll the text by 15 pixels. Star removes the last digit, and so
 * does quit while the number is non-empty. OK loads the M2 class by name, creates it, calls
 * sendSMS with the number and the midlet, and then returns to the main menu. Render shows template
 * texts with one-pixel shadows around a white entry box.
 */
package com.priberex.states;

import com.priberex.AssetManager;
import com.priberex.M2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SendSMS extends GenericState {
    
    public AssetManager assetManager = AssetManager.getInstance();    
         
    /**
     * Each init clears phoneNumber, so a revisit starts empty. reset sets it to null, so init must
     * run again before render or handleKeys.
     */
    public void init(Graphics g) {        
        
        bgUrl = "/resources/bg.png";
        logo = initImage("/com/priberex/resources/logo.png");
        nums = initImage("/resources/numbers.png");
        bg = initImage("/resources/bg.png");

        phoneNumber = "";
    }
    
    public void render(Graphics g) {
        drawBGTile(g);
        drawString(g, this.getTemplateText("invite"), 0x000000, 19, 6+txt_y,ext.wrapWidth-5); 
        drawString(g, this.getTemplateText("invite"), 0xFFFFFF, 18, 5+txt_y,ext.wrapWidth-5);                    
        g.setColor(0xFFFFFF);
        // The entry box starts at x 15, is 32 pixels narrower than the screen and 33 pixels high,
        // and scrolls with txt_y.
        g.fillRect(15, 54+txt_y, ext.getWidth()-32, 33);                                    
        g.setColor(0x000000);
        g.drawRect(15, 54+txt_y, ext.getWidth()-32, 33);                            
        drawString(g, phoneNumber, 0x000000, 18, 55+txt_y,ext.wrapWidth-10);                            
        drawString(g, this.getTemplateText("invite_number"), 0x000000, 19, 91+txt_y,ext.wrapWidth-5);        
        drawString(g, this.getTemplateText("invite_number"), 0xFFFFFF, 18, 90+txt_y,ext.wrapWidth-5);
        drawString(g, this.getTemplateText("sms_send"), 0x000000, ext.getWidth()-50-1, ext.getHeight()-21,ext.wrapWidth);
        drawString(g, this.getTemplateText("sms_send"), 0xFFFFFF, ext.getWidth()-50, ext.getHeight()-20,ext.wrapWidth); 
        // The left soft label reads Delete while digits exist, matching quit acting as backspace.
        if (phoneNumber.length()>0) {
            drawString(g, "Delete", 0x000000, 26, ext.getHeight()-21,ext.wrapWidth);
            drawString(g, "Delete", 0xFFFFFF, 25, ext.getHeight()-20,ext.wrapWidth);            
        } else {
            drawString(g, this.getTemplateText("sms_quit"), 0x000000, 26, ext.getHeight()-21,ext.wrapWidth);
            drawString(g, this.getTemplateText("sms_quit"), 0xFFFFFF, 25, ext.getHeight()-20,ext.wrapWidth);       
        }
    }
    
    public void handle() {
    }
    
    public void handleKeys(int k) {
        // ytemp holds the offset from before this key. If the 2 or 8 key was also read as UP or
        // DOWN above, restoring it cancels that scroll, so the key only types a digit.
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
        
        // Star deletes only when a digit exists, so substring never gets a negative end index.
        if ((k==Canvas.KEY_STAR)&&(phoneNumber.length()>0)) {
            phoneNumber = phoneNumber.substring(0,phoneNumber.length()-1);
        }
        if (ext.isOK(k)) {                    
            try {
                // M2 is loaded by name and created with its no-argument constructor. A failure to
                // find or create it, or an exception from sendSMS, is caught and printed, and this
                // screen stays active.
                Class c = Class.forName("com.priberex.M2");
                M2 m2 = (M2)c.newInstance();                
                m2.sendSMS(phoneNumber, ext.midlet);                
                // The main menu is entered only when sendSMS returns without throwing.
                ext.changeState(ext.MENU);                                          
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }    
        }
        // Quit acts as backspace while digits remain and leaves only when the number is empty. For
        // example, 123 needs four quit presses to exit.
        if (ext.isQuit(k)) {
            if (phoneNumber.length()>0) {                
                phoneNumber = phoneNumber.substring(0,phoneNumber.length()-1);
            } else {
                ext.changeState(ext.MENU);
            }
        }
        
    }
    
    /**
     * Drops the images and the number and asks for garbage collection. phoneNumber stays null
     * until the next init.
     */
    public void reset() {
        resetBG();
        logo = null;
        nums = null;
        phoneNumber = null;
        System.gc();
    }
    
}
