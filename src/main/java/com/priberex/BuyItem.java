/*
 * Holds an item's id and points value together with its header and description text.
 */
package com.priberex;

public class BuyItem {
	public int points;
	public int itemID;
	public String header;
	public String desc;
	
	public BuyItem(int points, int itemID, String header, String desc){
		this.points = points;
		this.itemID = itemID;
		this.header = header;
		this.desc = desc;
	}

}
