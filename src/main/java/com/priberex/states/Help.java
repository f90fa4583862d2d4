/*
 * Help menu: its four labels use the Menu list keys, and fire runs handleMenuAction on the
 * highlighted label. Two labels switch to other states. The two FAQ labels only set a flag, and
 * while a flag is set, render draws that FAQ's pre-wrapped text instead of the list until the next
 * fire clears it.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

public class Help extends Menu {
	
	public boolean showChallengeFaq = false;
	public boolean showPlaylistFaq = false;

	public String [] challengeFaqLines;
	public String [] playlistFaqLines;

	public Help(){
	}
	
	/**
	 * Matches on the exact label text, so a label changed in addMenuItems must be changed here as
	 * well.
	 */
	public void handleMenuAction(String itemName, int index){
		if(itemName.equals("GAME INSTRUCTIONS")){
			ext.changeState("Instructions");					
		}else if(itemName.equals("CHALLENGE FAQ")){
			showChallengeFaq = true;
		}else if(itemName.equals("PLAYLIST FAQ")){
			showPlaylistFaq = true;
		}else if(itemName.equals("BACK TO MENU")){
			ext.changeState(ext.MENU);					
		
		}
	}
	public void addMenuItems(){
		addMenu("GAME INSTRUCTIONS");
		addMenu("PLAYLIST FAQ");
		addMenu("CHALLENGE FAQ");
		addMenu("BACK TO MENU");	
	}

	/**
	 * Replaces Menu.init: it wraps both FAQ texts once at ext.wrapWidth - 5, but it does not clear
	 * menuName, so it relies on Menu.reset to empty the list.
	 */
	public void init(Graphics g){		
		System.out.println("Menu init");		
			challengeFaqLines = wrap(g,"You can challenge your friends in the level of your choice. Your friends can then play against your ghost from that level. Just press challenge and pick a friend.",ext.wrapWidth - 5);
			playlistFaqLines = wrap(g,"You can create your own playlist with all your favorite levels. You can change the order of the levels on www.levelhub.example.",ext.wrapWidth - 5);		

		icon = initImage("/com/priberex/resources/cube.png");
		logo = initImage("/com/priberex/resources/logo.png");
				
		bgUrl =  "/resources/bg.png"; 
		bg = initImage("/resources/bg.png");	
		
		menuPointer = 0;
		addMenuItems();
	}
	
	public void render(Graphics g){					
		drawBGTile(g);
		
		g.setColor(0);
		if(showChallengeFaq){
			// Draws each text twice: black one pixel right and down as a shadow, then white on
			// top.
			drawWrappedString(g,challengeFaqLines,0,6,txt_y+1);			
			drawWrappedString(g,challengeFaqLines,0xffffff,5,txt_y);
			return;
		}
		if(showPlaylistFaq){
			drawWrappedString(g,playlistFaqLines,0,6,txt_y+1);			
			drawWrappedString(g,playlistFaqLines,0xffffff,5,txt_y);
			return;
		}	
		 menuX = 20;	
		
		drawMenuItem(g,"HELP",0x0D4861, 0x4397DE, -15 , 10, ext.getWidth() +20, 17,0xF2C40D);
			
		// Draws the highlighted item as a bar at y 45 and the others from y 65, 17 px apart,
		// wrapping round. With four items and pointer 2, items 3, 0 and 1 go at 65, 82 and 99.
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
		// While a FAQ is open, fire only closes it; up and down still move the pointer.
		if(ext.isFire(keyCode)){	
			if(showChallengeFaq){
				showChallengeFaq = false;
			}else if(showPlaylistFaq){
				showPlaylistFaq = false;
			}else{
				String itemName = (String)menuName.elementAt(menuPointer);
					handleMenuAction(itemName,menuPointer);
			}
		}
		
		if(ext.isDown(keyCode)){
			menuPointer = (menuPointer < menuName.size() - 1) ? menuPointer + 1 : 0;
		}
		if(ext.isUp(keyCode)){			
			menuPointer = (menuPointer > 0 ) ? menuPointer - 1 : ((menuName.size()-1));
		}
	}
}
