/*
 * Abstract list menu: subclasses supply labels in addMenuItems and handle a chosen label in
 * handleMenuAction. init clears the list, loads images and the title, then calls addMenuItems.
 * render draws the title bar, the highlighted item and the others in wrap-around order. handleKeys
 * moves the pointer with wrap-around and dispatches on fire, and reset frees the images and the
 * list.
 */
package com.priberex.states;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Menu extends GenericState {

	public Vector menuName = new Vector();
	public String title = "";
	public abstract void handleMenuAction(String itemName, int index);
	public abstract void addMenuItems();
	
	public void handle(){
		
	}
	public void addMenu(String name){
		menuName.addElement(name);
	}
	
	public void init(Graphics g){		
		System.out.println("Menu init");
		// The list is cleared before addMenuItems so that re-entering the state does not duplicate
		// items.
		menuName.removeAllElements();
		icon = initImage("/com/priberex/resources/cube.png");
		logo = initImage("/com/priberex/resources/logo.png");
				
		bgUrl =  "/resources/bg.png"; 
		bg = initImage("/resources/bg.png");	
		
		menuPointer = 0;
		title = getTemplateText("cap_menu");
		addMenuItems();
	}
	
	public void render(Graphics g){		
		drawBGTile(g);			
		g.setColor(0);
		
		 menuX = 20;	
		
		drawMenuItem(g,title,0x0D4861, 0x4397DE, -15 , 10, ext.getWidth() +20, 17,0xF2C40D);
			
		// With three items and pointer 2, drawing starts at item 0, so items 0 and 1 go at 65 and
		// 82 under the highlighted bar at 45; with one item, nothing extra is drawn.
		int itemIndex = ( menuPointer >= (menuName.size() - 1) ) ? 0 : menuPointer + 1;
		int showTextY = 17;
		int showTextYHigh = 45;
		
		drawMenuItem(g,((String)menuName.elementAt(menuPointer)),0x0D4861,0x4397DE, menuX + 1 , showTextYHigh,ext.getWidth(), 17,0xffffff);		

		int showTextLow = 65;
		menuX = 26;
		
		while(true){
			// 		No more Strings to Draw.
			if(itemIndex == menuPointer) break;
			
			// Print String at Fixed Location.
			g.setColor(0x000000);
			g.drawString( (String)menuName.elementAt(itemIndex) , menuX + 1 , showTextLow + 1 , 0);
			g.setColor(0xffffff);
			g.drawString( (String)menuName.elementAt(itemIndex) , menuX , showTextLow , 0);
			// Advance Index to New String.
			itemIndex++;
			// Advance Y Value of Next String
			showTextLow += showTextY;
			
			if(itemIndex >= menuName.size()){
				itemIndex = 0;			
		       }
		}	
		drawLogo(g);
	}
		
	public void handleKeys(int keyCode){
		// The list must hold at least one item here, because elementAt throws on an empty Vector.
		if(ext.isFire(keyCode)){			
			String itemName = (String)menuName.elementAt(menuPointer);
				handleMenuAction(itemName,menuPointer);
							
		}
		
		if(ext.isDown(keyCode)){
			// Down from the last item wraps to 0, and up from 0 wraps to the last item.
			menuPointer = (menuPointer < menuName.size() - 1) ? menuPointer + 1 : 0;
		}
		if(ext.isUp(keyCode)){			
			menuPointer = (menuPointer > 0 ) ? menuPointer - 1 : ((menuName.size()-1));
		}
	}
	
	public void reset(){
		bg = null;
		icon = null;
		logo = null;
		menuName.removeAllElements();
		System.gc();
	}
}
