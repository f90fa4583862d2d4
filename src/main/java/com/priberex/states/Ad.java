/*
 * Timed ad screen: shows the image from AdManager as background with the logo and a progress bar
 * that fills over 100 render calls, then switches to the PRIBEREX state. Pressing OK opens a
 * browser at a URL built from the ad ID held in Record.
 */
package com.priberex.states;

import com.priberex.AdManager;
import com.priberex.M2;
import com.priberex.Record;

import javax.microedition.lcdui.Graphics;

public class Ad extends GenericState {
	
	public void init(Graphics g) {
		
		System.out.println("Init get ad");
		bgCol = 0x0;
		bg = AdManager.getInstance().getAd();
                logo = initImage("/com/priberex/resources/logo.png");
	}
	
	public void render(Graphics g) {
		
		drawBG(g);
		
		g.setColor( 0x0 );
		g.fillRect( 0, ext.getHeight() - 39, ext.getWidth(), 29 );
		
		g.setColor( 0xF7AD16 );
		// Bar width scales with eventTimer from 0 to 100; on a 240-pixel-wide screen with
		// eventTimer 50 it is 230 * 50 / 100 = 115 pixels.
		g.fillRoundRect( 5, ext.getHeight() - 38, ( ext.getWidth() - 10 ) * eventTimer / 100, 5, 2, 2 );
		g.setColor( 0xFBEC99 );
		g.drawLine( 7, ext.getHeight() - 37, ( ext.getWidth() - 10 ) * eventTimer / 100, ext.getHeight() - 37 );
		g.setColor( 0xFE5F03 );
		g.drawLine( 7, ext.getHeight() - 35, ( ext.getWidth() - 10 ) * eventTimer / 100, ext.getHeight() - 35 );
		
		g.setColor( 0xffffff );
		g.drawRoundRect( 3, ext.getHeight() - 40, ext.getWidth() - 6, 9, 5, 5 );
                g.drawImage( logo, ext.getWidth() / 2, ext.getHeight() - 40, Graphics.HCENTER | Graphics.BOTTOM );
		// Drawn twice, black one pixel up and left, then white, to give the text a shadow.
		drawString( g, getTemplateText("follow_ad"), 0, ext.getWidth() - 51, ext.getHeight() - 21, ext.wrapWidth );
		drawString( g, getTemplateText("follow_ad"), 0xffffff, ext.getWidth() - 50, ext.getHeight() - 20, ext.wrapWidth );
		
		eventTimer++;
		// eventTimer advances once per render, so the ad lasts 100 frames.
		if ( eventTimer >= 100 ) {
			ext.changeState( ext.PRIBEREX );
		}
		
	}
	
	public void handle() {}
	
	public void handleKeys( int keyCode ) {
		
		if ( ext.isOK( keyCode ) ) {
                    Record record = Record.getInstance();
                    String ad_id = record.getAdID();
                    String url = "http://www.game-portal.example/ad/" + ad_id;
                    System.out.println("wap url = "+url);
			try {
                            // M2 is loaded by name and built with its no-argument constructor; any
                            // exception is swallowed, so a failed lookup or browser call leaves
                            // the screen as it is.
                            Class m2 = Class.forName("com.priberex.M2");
                            M2 m2Instance = (M2) m2.newInstance();
                            m2Instance.openWapBrowser( ext.midlet, url );

			} catch ( Exception e ) { }
		}
		
	}
	
	public void reset() {
		
		bg = null;
		logo = null;
		System.gc();
		
	}
}
