/*
 * Opening logo screen: it fills the screen dark grey and centers the logo, counting render calls
 * and switching to ext.SPLASH at the 100th call, or sooner on fire.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

public class Priberex extends GenericState {
	public void init(Graphics g){
		bgCol = 0x3c3c3c;
		logo = initImage("/com/priberex/resources/priberex.png");
	}
	
	public void render(Graphics g){
		g.setColor(bgCol);
		g.fillRect(0, 0, ext.getWidth(), ext.getHeight());
		
		g.drawImage(logo, ext.getWidth()/2 , ext.getHeight()/2,Graphics.BOTTOM | Graphics.HCENTER);
		eventTimer++;
		if(eventTimer >=100){
			ext.changeState(ext.SPLASH);
		}
	}
	
	public void handle(){
		
	}
	
	public void handleKeys(int keyCode){
		if(ext.isFire(keyCode)){
			ext.changeState(ext.SPLASH);
		}		
	}
	
	public void reset(){
		bg = null;
		logo = null;
		System.gc();
	}
}
