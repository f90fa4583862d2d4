/*
 * Abstract shop state: a subclass supplies the items through addBuyItems, and this class lists,
 * sells and reports them. init loads the four shot counts, asks APIClient for the coin balance,
 * enters the Loader state and builds arrays of descriptions and item IDs. render waits until
 * loading ends, then lists the items with price and shots, followed by a Done entry. Fire on an
 * item spends coins through Payment and saves the new shot counts. Fire on Done sends the bought
 * items to the server as XML and leaves the shop.
 */
package com.priberex.states;

import com.priberex.APIClient;
import com.priberex.BuyItem;
import com.priberex.Payment;
import com.priberex.Record;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameShop extends GenericState {
	
	public String message;
	public Vector buyItems;
	public int coins;
	/**
	 * Evaluated when the object is built, from the screen width at that moment.
	 */
	public int wrapWidth = ext.getWidth() - 25;
        public String[] savedAmmo;
        /**
         * purchased[i] counts buys of item i + 1, because the item at index 0 shows instructions;
         * the XML step reads itemIDs[x + 1] to match.
         */
        public int[] purchased;
        public int[] itemIDs;
        /**
         * Shot counts by item position, mirrored in the session keys amm0 to amm3 and in Record's
         * saved ammo.
         */
        public int[] ammo = { 0, 0, 0, 0 };
        public String[] descriptions;
        public boolean isLoaded = false;
        public String shopAd = "";
	
	public void init( Graphics g ) {

                System.out.println("Init Shop!!!!!");
                shopAd = (String) getSession( "shopAd" );

                //load saved ammo
                if(getIntSession("amm0") == 0)
                {
                    // Runs when amm0 is 0, so a zero count in slot 0 reloads all four counts from
                    // Record.
                    Record record = Record.getInstance();
                    savedAmmo = record.getSavedAmmo();
                    setIntSession("amm0", Integer.parseInt(savedAmmo[0]) );
                    setIntSession("amm1", Integer.parseInt(savedAmmo[1]) );
                    setIntSession("amm2", Integer.parseInt(savedAmmo[2]) );
                    setIntSession("amm3", Integer.parseInt(savedAmmo[3]) );
               
                }
                
                ammo[0] = getIntSession("amm0");
                ammo[1] = getIntSession("amm1");
                ammo[2] = getIntSession("amm2");
                ammo[3] = getIntSession("amm3");


		buyItems = new Vector();
		
		bgUrl = "/resources/bg.png";
		bg = initImage( bgUrl );
		
		message = "";
		
		txt_y = 5;
		
		buyItems.removeAllElements();
                Record record = Record.getInstance();
		
                System.out.println("session = "+record.getSessionID());
		// The balance request is followed by the Loader state; loadComplete later waits for
		// loadState to be cleared before reading coins from Payment.
		APIClient.getInstance().getCoins(record.getSessionID());
                ext.loadState("Loader");
		
		addBuyItems();
                
                menuPointer = 0;

                // Sized after addBuyItems, so each array has one slot per item.
                purchased = new int[buyItems.size()];
                itemIDs = new int[buyItems.size()];
                descriptions = new String[buyItems.size()];

                for(int x = 0; x < buyItems.size(); x++) {

                    BuyItem item = (BuyItem) buyItems.elementAt(x);
                    descriptions[x] = item.desc;
                    itemIDs[x] = item.itemID;

                }
		
	}
	
	public abstract void addBuyItems();
	
	public void render( Graphics g ) {

            // Spins inside render until loadComplete returns true; after that, isLoaded skips the
            // check.
            while(!isLoaded){ if(loadComplete()) { isLoaded = true; } }
		drawBGTile( g );
		
		if ( message.equals( "" ) ) {
			int cur_y = 25;
			
			g.setClip( 0, 0, ext.getWidth(), ext.getHeight() );
			g.setColor( 0xf2c40d );
			g.drawString( "Coins: " + coins, ( ext.getWidth() - 10), 3, Graphics.TOP | Graphics.RIGHT );
			
			// Starts at menuPointer, so the selected item is always at the top and earlier ones
			// scroll off; with menuPointer 2 only items 2 onward are shown.
			for ( int x = menuPointer ; x < buyItems.size() ; x++ ) {
				
				int start_y = cur_y;
				cur_y += 3;
				BuyItem item = (BuyItem) buyItems.elementAt( x );
				g.setClip( 0, 0, ext.getWidth(), ext.getHeight() );
				drawSingleLine( g, item.header, 0x0, 6, cur_y + 1 );
				drawSingleLine( g, item.header, 0xffffff, 5, cur_y );
                                // The Help entry shows no price or shots line.
                                if(!item.header.equals("Help"))
                                {

				cur_y += 20;

                                g.setClip( 0, 0, ext.getWidth(), ext.getHeight() );
                                drawSingleLine( g, "Price: " + item.points, 0xf2c40d, 10, cur_y );
                                drawSingleLine( g, "Shots: " + ammo[x], 0xf2c40d, 99, cur_y );

                                }

				if ( menuPointer == x ) {
					cur_y += 20;
                                        g.setClip( 0, 0, ext.getWidth(), ext.getHeight() );
					g.setColor( 0xf2c40d );
					// The outline spans the item's block, from start_y - 2 with height cur_y -
					// start_y + 6.
					g.drawRoundRect( 3, start_y - 2, ext.getWidth() - 6, cur_y - start_y + 6, 3, 3 );
				}
				else { cur_y += 20; }
				
			}

                        // menuPointer equal to the item count selects Done; the loop then drew
                        // nothing, so Done sits at y 25 inside this box.
                        if ( menuPointer == buyItems.size() ) {

                                cur_y = 25;
                                g.setClip( 0, 0, ext.getWidth(), ext.getHeight() );
				g.setColor( 0xf2c40d );
				g.drawRoundRect( 3, cur_y - 2, ext.getWidth() - 6, 25, 3, 3 );

                        }

                        drawSingleLine( g, "Done", 0xffffff, 5, cur_y );
			
		}
		else {
			drawString( g, message, 0xffffff, 5, 5, wrapWidth );
		}
		// Refreshed from Payment every frame, replacing the local subtraction made on purchase.
		coins = Payment.getInstance().getCoins();
		
	}
	
	public void handle() {}
	
	public void handleKeys( int keyCode ) {
		
		if ( ext.isFire( keyCode ) ) {
			// While a message is shown, Fire only clears it.
			if ( message.equals( "" ) ) {
                            System.out.println("Menupointer = "+menuPointer);
				if ( menuPointer < buyItems.size() ) {
					// subtractPoints decides whether the price can be paid; index 0 is charged its
					// own price like any item before its help message is shown.
					if ( Payment.getInstance().subtractPoints( ( ( BuyItem ) buyItems.elementAt( menuPointer ) ).points ) ) {
						coins = coins - ( ( BuyItem ) buyItems.elementAt( menuPointer ) ).points;
						switch ( menuPointer ) {
							case 0 :
								message = "Click on each item to buy. Press down to choose between the" +
									"different items. Press DONE when finished.";
							break;
							case 1 : setIntSession("amm1", getIntSession("amm1") + 1);
                                                                 ammo[1] = ammo[1] + 1;
                                                                 purchased[0] += 1;
							break;
							case 2 : setIntSession("amm2", getIntSession("amm2") + 1);
                                                                 ammo[2] = ammo[2] + 1;
                                                                 purchased[1] += 1;
							break;
							case 3 : setIntSession("amm3", getIntSession("amm3") + 1);
                                                                 ammo[3] = ammo[3] + 1;
                                                                 purchased[2] += 1;
                                        break;
						}
                                                
                                                // Saved after each successful buy so the counts
                                                // persist.
                                                String[] ammoSave = { ammo[0]+"", ammo[1]+"", ammo[2]+"", ammo[3]+"" };
                                                Record.getInstance().setSavedAmmo(ammoSave);
					}
					else {
						message = "You don't have enough coins. Transfer coins to your online profile. To learn more go to www.game-portal.example/GetCoins.";
					}
				}
                                else
                                {
                                    //alert the server to the buy items

                                    String xml = "<gameItems>";
                                    // Example: purchased {2, 0, 1} with itemIDs {h, 10, 11, 12}
                                    // adds item 10 with amount 2 and item 12 with amount 1.
                                    for(int x = 0; x < purchased.length; x++) {
                                        if(purchased[x] > 0) {
                                            xml = xml+"<gameItem><gameItemID>"+itemIDs[x+1]+"</gameItemID><amount>"+purchased[x]+"</amount></gameItem>";
                                        }
                                    }

                                    String endxml = xml +"</gameItems>";
                                    System.out.println("Done buying!! xml = "+endxml);
                                    // The array is dropped after sending; init builds a new one
                                    // the next time.
                                    purchased = null;
                                    APIClient.getInstance().buyItems(Record.getInstance().getSessionID(), "1", endxml );

                                    buyItems.removeAllElements();
                                    menuPointer = 0;
					
                                        ext.loadGameVariables = true;
                                        // Exit path: a shop opened with shopAd "true" goes to the
                                        // state named in afterShop, a shop opened during GAME
                                        // clears addState and loadState to return to the game, and
                                        // any other goes to the menu.
                                        if ( shopAd.equals( "true" ) ) {
                                            setSession( "shopAd", "false" );
                                            ext.changeState( ( String ) getSession( "afterShop" ) );
					}
					else if ( ext.gameState.equals( ext.GAME ) ) {
						ext.addState = "";
						ext.loadState = "";
                                                ext.delayPause = false;
					}
					else {
						ext.changeState( ext.MENU );
					}
				
                                }
			}
			else { message = ""; }
		}
		if ( ext.isDown( keyCode ) ) {

                    // menuPointer runs from 0 to the item count inclusive, the last value being
                    // Done; Down past Done wraps to 0.
                    menuPointer = menuPointer < buyItems.size() ? menuPointer + 1 : 0;

                }
                if ( ext.isUp( keyCode ) ) {

                    menuPointer = menuPointer > 0 ? menuPointer - 1 : buyItems.size();

                }
            // Key 9 clears loadState and addState.
            if ( keyCode == Canvas.KEY_NUM9 ) {
                ext.loadState = "";
				ext.addState = "";
            } 
		
	}
	
	public void reset() {
		
		bg = null;
		buyItems.removeAllElements();
		
	}

        public boolean loadComplete() {

            // Loading counts as finished only once loadState is empty; only then is the coin
            // balance read.
            if ( !ext.loadState.equals( "" ) ) { return false; }

            coins = Payment.getInstance().getCoins();

            return true;

        }
	
}
