/*
 * Main menu state: addMenuItems builds the entries, and some appear only when a system property
 * allows them. handleMenuAction picks its branch by the command text rather than by index.
 * Depending on the entry, it sets up session values, changes state, opens a browser page through
 * M2, or destroys the MIDlet.
 */
package unnamed;

import com.priberex.M2;
import com.priberex.Midlet;
import com.priberex.Record;
import com.priberex.states.Menu;

/**
 * Main Menu Class
 *  
 */
public class MainMenu extends Menu { 
	
	public void addMenuItems() {
		addMenu(this.getTemplateText("cap_play")); 
		addMenu(this.getTemplateText("cap_help")); 
		// INVITE FRIENDS appears only when the SMS service-center property is set and non-empty,
		// because null is checked before equals is called.
		if (System.getProperty("wireless.messaging.sms.smsc") != null && !System.getProperty("wireless.messaging.sms.smsc").equals("")) {
		   addMenu("INVITE FRIENDS");
		}
		// MORE GAMES is offered only when the profile string is exactly MIDP-2.0 or MIDP-2.1, so
		// any other value leaves it out.
		if (System.getProperty("microedition.profiles").equals("MIDP-2.0") || System.getProperty("microedition.profiles").equals("MIDP-2.1")) {     
		    addMenu("MORE GAMES");      
		}
		
		addMenu("CHALLENGES");
		addMenu("PLAYLIST");
		addMenu("SHOP");
		addMenu("QUIT");
	}


	public void handleMenuAction(String cmd, int index) {  
		System.out.println("menuPointer = " + menuPointer);
	    // PLAY starts a new run at level 1, world 1, three lives and a score of zero, and stores
	    // Story under afterShop before showing the shop ad.
	    if(cmd.equals("PLAY")) { 
	    	setIntSession("level", 1);
	    	setIntSession("world", 1); 
	    	setIntSession("lives", 3);  
	    	setIntSession("score", 0);  
	    	setSession("ghostView", "false");
	    	setSession("afterShop", "Story");
	    	ext.changeState("ShopAd");
	    } else if(cmd.equals("HELP")) { 
	    	ext.changeState(ext.INSTRUCTIONS);  
	    } else if(cmd.equals("INVITE FRIENDS")) {  
	    	ext.changeState(ext.SendSMS);
	    } else if(cmd.equals("MORE GAMES")) {
		    	String sessionID = Record.getInstance().getSessionID();
		    	String url = "http://wap.games.example/"+sessionID;
		    	System.out.println("wap url = "+url);
		    	
		    	
		    	try {
		    		// M2 is loaded by name through reflection, so the class is only resolved when
		    		// this entry is chosen.
		    		Class m2Class = Class.forName("com.priberex.M2");
		    		
		    		
		    		
		    		M2 m2 = (M2) m2Class.newInstance();
		    	    m2.openWapBrowser(ext.midlet, url); 
		    		
		    		
				} catch (Exception e) {
				}
		    	
		    	
	    } else if(cmd.equals("CHALLENGES")){
	    	ext.changeState(ext.CHALLENGES);
	    } else if(cmd.equals("PLAYLIST")){
	    	ext.changeState("Playlist");
	    } else if(cmd.equals("SHOP")) {
	    	setSession("shopAd", "false");
	    	ext.changeState(ext.SHOP);
	    } else if(cmd.equals("QUIT")) { 
          	try {
          		Midlet.getInstance().destroyApp(true); 
    		} catch (Exception ex) { 
          		ex.printStackTrace();
    		}
		} 
     
    }
}
