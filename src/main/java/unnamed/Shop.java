/*
 * Shop state that fills buyItems with four entries; each BuyItem gets two numbers, a title and a
 * description.
 */
package unnamed;

import com.priberex.BuyItem;
import com.priberex.states.GameShop;

/**
 * Shop Class
 *  
 */
public class Shop extends GameShop { 

	public void addBuyItems() {
		buyItems.addElement(new BuyItem(10, 0, "Help", ""));
		buyItems.addElement(new BuyItem(25, 6, "Molotov Cocktails", "Fire up the party with the russian's favorite hot drink"));
		buyItems.addElement(new BuyItem(35, 7, "Pure Plasma Pistols", "Plasma's the pistol of choice for every mexican that wants to get a bit loco"));
		buyItems.addElement(new BuyItem(35, 8, "Nepalm Slingers", "This baby wipes away gringos like tequila on a bad day"));
    }
	
	
	
}
