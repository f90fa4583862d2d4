/*
 * Pause menu whose actions are chosen by menuPointer position, not by command text, so the switch
 * cases must stay in the same order as the items added in addMenuItems.
 */
package unnamed;

import com.priberex.Midlet;
import com.priberex.states.Menu;

/**
 * Pause Menu Class
 *  
 */
public class Pause extends Menu { 

	public void addMenuItems() {
		addMenu("MAIN MENU"); 
		addMenu("HELP");
		addMenu("SHOP");
		addMenu("BACK TO GAME");
		addMenu("QUIT");
	}
	
	
	
	
	public void handleMenuAction(String cmd, int index) { 
		System.out.println("pauseMenuPointer = " + menuPointer);
		switch (menuPointer) { 
			case 0:
				ext.changeState(ext.MENU);
				break;
			case 1:
				// Help and shop are pushed with addState, while MAIN MENU uses changeState.
				ext.addState(ext.INSTRUCTIONS);
				break;
			case 2:
				ext.addState(ext.SHOP);
				break;
			case 3: 
				ext.pauseOver();
				break; 
			case 4:
	          	try {
	          		Midlet.getInstance().destroyApp(true); 
	    		} catch (Exception ex) { 
	          		ex.printStackTrace();
	    		} 
	    		break; 
			default: 
				break;			
		}
	}
	
}
