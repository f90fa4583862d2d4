/*
 * Game-start state whose init logs a message and stores world 1 in the integer session.
 */
package unnamed;

import com.priberex.states.GenericState;

import javax.microedition.lcdui.Graphics;

public class Init extends GenericState {
	
	public Init() {
	}
	
	public void init(Graphics g) {
		System.out.println("Init Game Session Variables"); 
	
    	setIntSession("world", 1); 
	}
	
		

}
