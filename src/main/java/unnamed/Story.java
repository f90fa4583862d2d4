/*
 * Story state that shows the intro image and wrapped text for the current world, chosen from the
 * world session value. For example, world 2 loads /resources/intro2.png and the text key intro2.
 * Fire leads to the game, except in world 4, where it requests an award for the session and
 * returns to the menu.
 */
package unnamed;

import com.priberex.APIClient;
import com.priberex.Record;
import com.priberex.states.GenericState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Story state class
 *  
 */
public class Story extends GenericState { 
	
	public Image introImage;
	public String[] introLines;
	public Story() {
	}
	
	public void init(Graphics g) {
		
		introImage = initImage("/resources/intro"+getIntSession("world")+".png");
		
		// The image top starts 5 pixels down, and the text begins 10 pixels below the image's
		// bottom.
		txt_y = 5;
		introLines = wrap(g,getText("intro"+getIntSession("world")), ext.wrapWidth-25);

	}
	 

	public void render(Graphics g) {
		
		g.setColor(0x000000); 
		g.setClip(0, 0,  ext.getWidth(), ext.getHeight());
		g.fillRect(0, 0,  ext.getWidth(), ext.getHeight());
		
		drawFrame(g,introImage,ext.getWidth()/2-introImage.getWidth()/2, txt_y, introImage.getWidth(),introImage.getHeight(), 0,0,0);
		
		g.setClip(0, 0,  ext.getWidth(), ext.getHeight());
		drawWrappedString(g, introLines, 0xFFFFFF, 5, txt_y+introImage.getHeight()+10);
		
		
		
	}
	
	 
	public void handleKeys(int keyCode) {
		
		if(ext.isFire(keyCode)) {
			
			if (getIntSession("world") == 4) {
					    	
				// award prize to user
		        APIClient api = APIClient.getInstance();  
		        String sessionID = Record.getInstance().getSessionID();
        		
		        api.setAward(sessionID, "0", "5");
				
				ext.changeState(ext.MENU); 		
			
			} else {
			
				ext.changeState(ext.GAME);
			}
		}
	}  
  	public void reset() {
  		
  		introImage = null;
  		
	 
		System.gc();
	}

}
