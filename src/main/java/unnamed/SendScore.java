/*
 * Score submission screen: init loads images and clears the digit buffer, render draws a
 * scrollable message with Send and Quit labels, and handleKeys scrolls, edits the buffer, submits
 * or leaves. On OK it gathers the session ID, the current level, the Game-Id property, the stored
 * score and the ghostData session value, then passes them to APIClient.sendScore before returning
 * to the menu. init must run before key handling, because reset sets phoneNumber to null and the
 * star key calls length() on it.
 */
package unnamed;

import com.priberex.APIClient;
import com.priberex.AssetManager;
import com.priberex.LevelManager;
import com.priberex.Record;
import com.priberex.states.GenericState;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Send score state class
 *  
 */
public class SendScore extends GenericState {
	public AssetManager assetManager = AssetManager.getInstance();
	
	
	public SendScore() {
	}

	public void init(Graphics g) {
		bgUrl= "/resources/bg.png"; 
		logo = initImage("/com/priberex/resources/logo.png"); 
		nums = initImage("/resources/numbers.png"); 
		bg = initImage("/resources/bg.png");  
		
		phoneNumber = "" ; 
		
	}
	
	public void render(Graphics g) {	
		drawBGTile(g); 

		// Each label is drawn twice, black then white, so the black copy shows as a one-pixel
		// shadow. Here it sits one pixel right of and below the white text; for Send and Quit it
		// sits one pixel left of and above it.
		drawString(g, "Congratulations! You just beat your own highscore. Click Send to submit the score.", 0x000000, 19, txt_y+6, ext.wrapWidth-5) ;
		drawString(g, "Congratulations! You just beat your own highscore. Click Send to submit the score.", 0xFFFFFF, 18, txt_y+5, ext.wrapWidth-5) ;
		
		
		
		drawString(g, "Send", 0x000000, ext.getWidth()-51, ext.getHeight()-21, ext.wrapWidth) ; 
		drawString(g, "Send", 0xFFFFFF, ext.getWidth()-50, ext.getHeight()-20, ext.wrapWidth) ; 
		
		
	  	drawString(g, "Quit", 0x000000, 26, ext.getHeight()-21, ext.wrapWidth) ; 
	  	drawString(g, "Quit", 0xFFFFFF, 25, ext.getHeight()-20, ext.wrapWidth) ; 
		
	}
	
	public void handle() { 
		
	}
	
	
	public void handleKeys(int keyCode) { 
	int prevTxtY = txt_y;
	System.out.println("handle keys = "+keyCode);    
	
   		// UP raises txt_y by 15 and DOWN lowers it, moving the message down or up. Starting from
   		// 5, one UP press puts the white text at 25.
   		if(ext.getAction(keyCode).equals("UP")) {
   			txt_y += 15;
   		}  
   		if(ext.getAction(keyCode).equals("DOWN")) {
   			txt_y -= 15;
   		} 
 
		if (keyCode == Canvas.KEY_NUM0) { 
			phoneNumber += "0";
		}  
		if (keyCode == Canvas.KEY_NUM1) { 
			phoneNumber += "1";
		}  
		if (keyCode == Canvas.KEY_NUM2) {
			phoneNumber += "2";
			// undo any scrolling caused by this key
			txt_y = prevTxtY;
		}  
		if (keyCode == Canvas.KEY_NUM3) {
			phoneNumber += "3"; 
		}  
		if (keyCode == Canvas.KEY_NUM4) {
			phoneNumber += "4";
		}  
		if (keyCode == Canvas.KEY_NUM5) {
			phoneNumber += "5";
		}  
		if (keyCode == Canvas.KEY_NUM6) {
			phoneNumber += "6";
		}  
		if (keyCode == Canvas.KEY_NUM7) {
			phoneNumber += "7";
		}  
		if (keyCode == Canvas.KEY_NUM8) {
			phoneNumber += "8";
			// undo any scrolling caused by this key
			txt_y = prevTxtY;
		}  
		if (keyCode == Canvas.KEY_NUM9) {
			phoneNumber += "9";
		}  
  
   		// Star removes the last digit; on an empty buffer it does nothing.
   		if (keyCode == Canvas.KEY_STAR) { 
			if (phoneNumber.length() > 0) {
				phoneNumber = phoneNumber.substring(0, phoneNumber.length()-1);
			}
   		}  
	
		if(ext.isOK(keyCode)) {  
        // If any step throws, the trace is printed and the screen stays as it is, since
        // changeState comes after sendScore.
        try {
        	
        	String ghostData = getSession("ghostData").toString();
	        String levelString = LevelManager.getInstance().currentLevelID+""; 
	        String sessionId = Record.getInstance().getSessionID(); 
	        String gameId = AssetManager.getInstance().getProperty("Game-Id");
	        String userScore = Record.getInstance().loadScore();
        	
        	APIClient.getInstance().sendScore(sessionId, levelString, gameId, userScore, ghostData);

            
			ext.changeState(ext.MENU);
        	
		} catch (Exception e) {
			e.printStackTrace();
		} 
			}
			
		if(ext.isQuit(keyCode)) {
			ext.changeState(ext.MENU);
		}
	  	 
	  	if(ext.getAction(keyCode).equals("FIRE")) { 
	 	
		}
  	
	}
	
	 
	    
  	public void reset() { 
  		resetBG();
  		logo = null; 
  		nums = null; 
  		phoneNumber = null;
	 	System.gc();
	}

}
