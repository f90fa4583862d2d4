/*
 * Menu shown before play that offers power-ups, using the same list layout and key handling as the
 * playlist menu. GET POWER-UPS stores shopAd as true in the session and opens the shop. PLAY
 * stores shopAd as false and switches to the state named by the session value afterShop. init
 * resets the selection to the first entry, GET POWER-UPS, and quit returns to the main menu.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

public class ShopAd extends Menu {
    
    public String message = "";
    private static ShopAd instance = null;
    
    public static ShopAd getInstance() {
        if (instance==null) {
            instance = new ShopAd();
            System.out.println("Made new instance");
        }
        return instance;
    }
    
    /**
     * The constructor replaces the shared instance, so getInstance yields the latest ShopAd.
     */
    public ShopAd() {
        instance = this;
    }
    
    public void handleMenuAction(String action,int index) {
        if (action.equals("PLAY")) {
            // shopAd records in the session whether the player went to the shop from this screen.
            setSession("shopAd","false");
            System.out.println("aftershop = "+getSession("afterShop"));                       
            // The target is whatever state name the session holds under afterShop. The cast throws
            // if that value is not a String.
            ext.changeState((String)getSession("afterShop"));
        } else if (action.equals("GET POWER-UPS")) {
            setSession("shopAd","true");
            ext.changeState(ext.SHOP);            
        } else if (action.equals("BACK")) {
            ext.changeState(ext.MENU);
        }
        
    }
    
    public void addMenuItems() {
        addMenu("GET POWER-UPS");
        addMenu("PLAY");
    }
    
    public void init(Graphics g){
        System.out.println("Menu init");
        
        icon = initImage("/com/priberex/resources/cube.png");
        logo = initImage("/com/priberex/resources/logo.png");
        bgUrl = "/resources/bg.png";
        bg = initImage("/resources/bg.png");
        
        menuPointer = 0;
        // Entries are appended in display order, so index 0 is GET POWER-UPS and is selected
        // first.
        addMenuItems();
    }
    
    public void render(Graphics g){
        drawBGTile(g);
        
        if (message.equals("")) {
            g.setColor(0x000000);
            menuX = 20;
            // Starts the list walk at the entry after the selection, wrapping to 0 past the end.
            int next = menuPointer>=menuName.size()-1?0:menuPointer+1;
            
            drawMenuItem(g, "PLAYLIST",0x0d4561,0x4397de,menuX-35, 10,ext.getWidth()+20,17,0xf2c40d);
            drawMenuItem(g, (String)menuName.elementAt(menuPointer),0x0d4561,0x4397de,menuX+1, 35+10,ext.getWidth(),17,0xFFFFFF);
            
            int y = 45+20;
            
            // list the remaining entries below the selected one, wrapping around
            menuX = 26;
            // Visits each unselected entry once and stops when next comes back to menuPointer.
            // With a single entry the loop body never runs.
            while(next!=menuPointer){
                
                g.setColor(0x000000);
                g.drawString((String)menuName.elementAt(next),menuX+1,y+1,0);
                g.setColor(0xFFFFFF);
                g.drawString((String)menuName.elementAt(next),menuX,y,0);
                if (next<menuName.size()) {
                    next++;
                    y += 17;
                }
                if (next>=menuName.size()) {
                    next = 0;
                }
            }
        } else {
            g.drawString("The Playlist is emtpy...",menuX, 100, 0);
        }
            
        
        drawSingleLine(g, "Back", 0, 26, ext.getHeight()-21);
        drawSingleLine(g, "Back", 0xFFFFFF, 25, ext.getHeight()-20);
        
    }
    
    public void handleKeys(int k){
        
        // Fire runs the selected entry's action using the selection as it is before this key's
        // movement checks.
        if (ext.isFire(k)) {
            handleMenuAction((String)menuName.elementAt(menuPointer),menuPointer);            
        }
        
        if (ext.isDown(k)) {
            if (menuPointer<menuName.size()-1)
                menuPointer++;
            else
                menuPointer = 0;
        }
        if (ext.isUp(k)) {            
            if (menuPointer>0)
                menuPointer--;
            else
                menuPointer = menuName.size()-1 ;
        }
        
        if (ext.isQuit(k)) {
            ext.changeState(ext.MENU);
        }
    }   
    
    /**
     * Setting message replaces the list view in render, and ext.loadState is cleared.
     */
    public void emptyPlaylist() {
        System.out.println("empty playlist");
        message = "The Playlist is empty.";
        ext.loadState = "";
    }
    
}
