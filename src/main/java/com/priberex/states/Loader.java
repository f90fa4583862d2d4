/*
 * Loading screen: render draws the background, a caption and ten dots with a moving highlight;
 * loadComplete and loadCoinsComplete clear ext.loadState, and playGame and menu switch states.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

public class Loader extends GenericState {
	    /**
	     * Both the constructor and getInstance set this, so it refers to the Loader built most
	     * recently.
	     */
	    private static Loader instance;

	    public static Loader getInstance() {
	        if (instance == null) {
	            instance = new Loader();
	            System.out.println("Made new instance");
	        }

	        return instance;
	    }

	public Loader(){
		instance = this;
	}
	
	public void init(Graphics g){		
	}
	
	public void render(Graphics g){
		drawBG(g);
		g.setColor(0x2B86A4);
		g.drawString("loading...",ext.getWidth()/2, 85,Graphics.BOTTOM | Graphics.HCENTER);
		int xp = 5+((ext.getWidth() - 100)/2);
		// Ten dots, with a fading highlight that moves along them
		for(int i=0;i<10;i++){
			// eventTimer cycles from 0 to 19, so eventTimer/2 picks the brightest dot and the
			// three behind it take darker shades. At eventTimer 7, dot 3 is brightest and dots 2,
			// 1 and 0 fade out.
			if(eventTimer/2 == i){
				g.setColor(0xD9F1F9);
			}else if((eventTimer/2)-1 == i){
				g.setColor(0xBFE6F3);
			}else if((eventTimer/2)-2 == i){
				g.setColor(0xA0D6E8);
			}else if((eventTimer/2)-3 == i){
				g.setColor(0x81C4DA);
			}else{
				g.setColor(0x5BAECA);
			}
			g.fillArc(xp + (i * 10), 100,5,5,0,360);
		}
		eventTimer=eventTimer<19?eventTimer+1:0;

	}
	
	public void handle(){
		
	}
	
	public void handleKeys(int keyCode){		
	}
	
	public void loadComplete(){
		ext.loadState = "";
	}
	
	public void loadCoinsComplete(int coinsBeforeLoad){
		ext.loadState = "";
		
	}
	
	public void playGame(){
		ext.changeState(ext.GAME);
	}
	
	public void menu(){
		ext.changeState("Playlist");
	}
	
	public void reset(){
	}

}
