/*
 * Scrollable help text: init wraps the "helptext" entry once, and render draws it shadowed over
 * the tiled background at txt_y, which up and down shift by 15 px.
 */
package com.priberex.states;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Instructions extends GenericState {

	public String[] lines;
			
	public void init(Graphics g){		
		System.out.println("Init Instructions");
		
		lines = wrap(g,getText("helptext"),ext.wrapWidth - 5);
		
		
		bg = initImage("/resources/bg.png");	
		bgUrl =  "/resources/bg.png"; 
		txt_y=5;
	}
	
	public void render(Graphics g){		
		drawBGTile(g);
		drawWrappedString(g,lines,0,6,txt_y+1);			
		drawWrappedString(g,lines,0xffffff,5,txt_y);		
	}
	
	public void handle(){
		
	}
	
	public void handleKeys(int keyCode){		
		if(ext.isUp(keyCode)){
			txt_y+=15;
		}
		if(ext.isDown(keyCode)){
			txt_y-=15;
		}
		// In the game state, fire clears ext.addState and ext.loadState instead of changing state;
		// elsewhere it returns to Help.
		if(ext.isFire(keyCode)){
			if(ext.gameState.equals(ext.GAME)){
				ext.addState = "";
				ext.loadState = "";
			}else{
				ext.changeState("Help");
			}
		}
		if(keyCode == Canvas.KEY_NUM9){
			ext.addState = "";
		}
	}
	public void reset(){
		resetBG();
	}
}
