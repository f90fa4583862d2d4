/*
 * The transition runs in two phases over successive render calls. Phase 0 raises the rectangle's
 * top edge 10 pixels per frame until the screen is covered, then builds the next state. Phase 1
 * renders that state while the edge sinks, then installs it. previous must be set beforehand,
 * because loadNewState resets it.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

/**
 * Tween state that adds a timed fade in and out effect between the states.
 */
public class Tween extends GenericState {
    
    public GenericState previous;
    
    public GenericState state;    
    public int fade_y;
    public int phase = 0;
    public int tweenCol = 0x000000;
    
    
    public void init(Graphics g) {
        
        // Starts 20 pixels below the bottom edge. On a 160-pixel screen, phase 0 takes 19 frames
        // to go from 180 to -10.
        fade_y = ext.getHeight()+20;
        phase = 0;        
        
        System.out.println("init tween");
    }
    
    public void render(Graphics g) {                
            if (phase==0) {
                fade_y -= 10;                
               
                
                if (fade_y<0) {
                    phase = 1;            
                    loadNewState(g);                                                       
                } else {
                    ext.tweenState = ext.oldState;                    
                }
            } else {
                
                state.render(g);                                
                fade_y += 10;                
                // Once the edge passes the bottom, the new state becomes ext.gs and the game
                // state, and phase 0 is ready for the next transition.
                if (fade_y>ext.getHeight()) {
                    phase = 0;
                    ext.gs = state;                    
                    ext.gameState = ext.newState;                  
                }                
            }
            
            g.setClip(0, 0, ext.getWidth(), ext.getHeight()+20);                
            g.setColor(tweenCol);
            g.fillRect(0, fade_y, ext.getWidth(), ext.getHeight()+20);
        
        
    }
    
    public final void loadNewState(Graphics g) {
        
        previous.reset();
        try{
        Class c;
        // Names that ext.exists accepts are loaded from package unnamed, and others from this
        // package. Any failure is printed and state keeps its previous value.
        if (ext.exists(ext.newState)) {
            c = Class.forName("unnamed." + ext.newState);
        } else {
            c = Class.forName("com.priberex.states."+ext.newState);
        }                    
        state = (GenericState)c.newInstance();
        System.out.println("newstate = "+ext.newState);
        state.init(g);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }                            
    }
    
}
