/*
 * Result screen for a challenge: init reads the player's score and the ghost's score from the
 * session, render shows a win, loss or draw message, and Fire returns to the menu.
 */
package com.priberex.states;

import javax.microedition.lcdui.Graphics;

public class ChallengeComplete extends GenericState {
	
	public int ghostScore = 0;
    public int challengeScore = 0;
	
	public void init( Graphics g ) {
		
		bg = initImage( "/resources/bg.png" );
		bgUrl = "/resources/bg.png";
		
		// The ghost score is kept in the session as a string and parsed here, so a missing or
		// non-numeric value throws NumberFormatException.
		ghostScore = Integer.parseInt( ( String ) getSession( "ghostScore" ) );
        
        challengeScore = getIntSession( "challengeScore" );
        
        System.out.println( "Our score = " + challengeScore + " and ghost score = " + ghostScore );
		
	}
	
	public void render( Graphics g ) {
		
		drawBGTile( g );
		
		//player won
		if ( challengeScore > ghostScore ) {
			drawString( g, "Congratulations. You won the challenge!", 0, 6, txt_y + 1, ext.wrapWidth );
			drawString( g, "Congratulations. You won the challenge!", 0xffffff, 5, txt_y, ext.wrapWidth );
		}
		else if ( challengeScore < ghostScore ) {//ghost won
			drawString( g, "You lost the challenge.", 0, 6, txt_y + 1, ext.wrapWidth );
			drawString( g, "You lost the challenge.", 0xffffff, 5, txt_y, ext.wrapWidth );
		}
		else {//draw
			drawString( g, "The challenge was a draw.", 0, 6, txt_y + 1, ext.wrapWidth );
			drawString( g, "The challenge was a draw.", 0xffffff, 5, txt_y, ext.wrapWidth );
		}
		
	}
	
	public void handle() {
		
	}
	
	public void handleKeys( int keyCode ) {
		
		if ( ext.isFire( keyCode ) ) {
			ext.changeState( ext.MENU );
		}
		
	}
	
	public void reset() { resetBG(); }
	
}
