/*
 * Base class for the screen states. It holds each screen's images, colors and menu and scroll
 * positions, leaves the lifecycle hooks empty for subclasses, and supplies shared drawing and
 * lookup helpers. A background is built once into bg by initBG, initMenuBG or initGameBG, or
 * loaded directly by a subclass. It is then painted each frame by drawBG, drawBGTile or
 * drawMenuBG, and resetBG drops it. Text is split to a pixel width by wrapString, which wrap and
 * drawString call. Text and session values come from the static tables of AssetManager and
 * SessionManager, so all states share them.
 */
package com.priberex.states;

import com.priberex.AssetManager;
import com.priberex.Cvs;
import com.priberex.SessionManager;
import com.priberex.utils.StringUtil;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GenericState {

	/**
	 * Shared canvas singleton that supplies the screen size, key tests and state switching used
	 * throughout.
	 */
	public Cvs ext = Cvs.getInstance();
	public Image icon;
	public Image bg;
	public Image nums;
	public Image arw;
	public Image logo;
	public String bgUrl;
	/**
	 * Fill color drawn behind backgrounds by drawBG, drawMenuBG and the background builders; it is
	 * 0 unless a subclass sets it.
	 */
	public int bgCol;
	public String txts;
	
	public int bg_y =0;
	
	public String[] codes = {"124332","164894","897613"};
	public String phoneNumber = "";

	public int stringIndex = 0;
	public int menuTextY = 0;

	public int menuSize = 3;
	public int menuIndex = 5;

	public int endIndex = 0;
	public String tmp = "";
	public byte arrIndex = 0;

	public int menuPointer = 0;
	public int pauseMenuNum = 5;
	public int menuX;

	public Random random = new Random();

	public int eventTimer = 0;
	public String code = "";
	public long codeStartInterval = 0;
	/**
	 * Top y of the wrapped text that subclasses draw; Instructions scrolls it in 15-px steps.
	 */
	public int txt_y = 5;
	public int wrapWidth = 150;
	public int[] ammo = {99,99,99,99};
	
	public GenericState(){	
	}
	
	public void init(Graphics g){		
	}
	
	public void render(Graphics g){		
	}
	
	public void handle(){		
	}
	
	public void handleKeys(int keyCode){		
	}
	
	public void handleKeyReleased(int keyCode){		
	}
	
	public void reset(){		
	}

	/**
	 * Resets the clip to the whole screen so an earlier clipped draw cannot hide the arrow, then
	 * anchors arw at the bottom-right, 3 px in.
	 */
	public void drawArrow(Graphics g){
		if(arw!=null){
			g.setClip(0, 0, ext.getWidth(), ext.getHeight());
			g.drawImage(arw, ext.getWidth()-3, ext.getHeight()-3, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	/**
	 * nums is a strip of ten equal-width glyphs for the digits 0 to 9; factor is the power of ten
	 * of the leading digit. For num 407 and factor 100, the loop draws 4, 0 and 7, each digit
	 * being (num / factor) mod 10.
	 */
	public void drawNums(Graphics g, Image nums,int num, int w, int y, int factor) {
		int dupFactor = factor;
		while(dupFactor >= 1){
			int digit_to_draw = (num / dupFactor);
			int tens = digit_to_draw / 10;
			tens *= 10;
			int digit = digit_to_draw - tens;
			// Clips to one glyph cell and shifts the strip left by digit times the glyph width;
			// with 8-px glyphs, digit 7 draws the strip at w - 56.
			g.setClip(w, y, nums.getWidth()/10, nums.getHeight());
			g.drawImage(nums,  (w - (digit * (nums.getWidth()/10)) ) , y, 0);
			dupFactor /= 10;
			if(dupFactor < 1){
				break;
			}
			// Each next cell starts one pixel short of a full glyph width, so adjacent digits
			// overlap by one column.
			w += (nums.getWidth()/10) - 1;
		}
	}

	/**
	 * Mirrors a w by h region horizontally, one column per clipped draw: destination column x+i
	 * shows source column pointX + w - i - 1.
	 */
	public void drawFlipped(Graphics g, Image img,int x,int y,int w,int h,int pointX, int pointY){
		for(int i = 0; i<w;i++){
			g.setClip(x+i, y, 1, h);
			g.drawImage(img, (x+i) - ( pointX +( (w-i) - 1) ), y - pointY , 0);				
		}
	}
	
	public void drawLogo(Graphics g){
		// The logo is drawn only on screens taller than 170 px, anchored bottom-left 2 px in.
		if(ext.getHeight()>170)
		g.drawImage(logo, 2 , ext.getHeight()-2, Graphics.BOTTOM | Graphics.LEFT);
	}

	public int getRandom(int min, int max){
		// The range is inclusive: min 1 and max 6 give a modulus of 6 and results from 1 to 6.
		return min + (Math.abs(random.nextInt()) % (1 + max - min));
	}

	/**
	 * Builds a full-screen, four-way mirrored bg from img. The image's bottom-right goes at the
	 * center of a half-height buffer, and mirrored columns fill the right half. The buffer is then
	 * copied row-mirrored into the lower half of bg. The g parameter is replaced by bg's own
	 * Graphics, so nothing is drawn on the caller's target.
	 */
	public void initBG(Graphics g, String img){
		if(bgUrl==null)
			bgUrl =  "/resources/bg.png"; 
		System.out.println("Bg url = " + bgUrl);
		try {
			Image all = initImage(img);				
			Image reversed = Image.createImage(ext.getWidth(),ext.getHeight()/2);
			Graphics gg = reversed.getGraphics();				
			gg.drawImage(all, ext.getWidth()/2, ext.getHeight()/2, Graphics.BOTTOM | Graphics.RIGHT);

			for(int i = 0; i<all.getWidth();i++){
				gg.setClip(ext.getWidth()/2 + i, 0, 1, ext.getHeight()/2);
				gg.drawImage(all,  (ext.getWidth()/2 +i) - (((all.getWidth()-i)) - 1), (ext.getHeight()/2) - all.getHeight(), 0);				
			}

			bg = Image.createImage(ext.getWidth(),ext.getHeight());
			g = bg.getGraphics();			
			g.drawImage(reversed, 0,0, 0);				

			// Row i below the middle shows buffer row (half height - i - 1), so the bottom half
			// mirrors the top.
			for(int i = 0; i<ext.getHeight()/2 ;i++){
				g.setClip( 0, ext.getHeight()/2 +i, ext.getWidth(), 1);
				g.drawImage(reversed, 0, (ext.getHeight()/2 + i) - ((reversed.getHeight()-i) - 1), 0);				
			}

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds bg at screen size, filled with bgCol, with the image at bgUrl laid in a strip along
	 * the bottom edge.
	 */
	public void initMenuBG(){
		try {
			if(bgUrl==null || bgUrl.equals(""))
				bgUrl =  "/resources/bg.png"; 
			bg = Image.createImage(ext.getWidth(),ext.getHeight());
			Graphics g = bg.getGraphics();
			g.setColor(bgCol);
			g.fillRect(0, 0, ext.getWidth(), ext.getHeight());


			Image all = initImage(bgUrl);					
			int cnt=0;
			// Alternate plain and mirrored copies of the tile across the width
			for(int i=0;i<=ext.getWidth();i+=all.getWidth()-1){
				if(cnt++%2==0){					
					g.setClip(0, 0, ext.getWidth(), ext.getHeight());
					g.drawImage(all, i, (ext.getHeight()- all.getHeight()), Graphics.TOP | Graphics.LEFT);
				}else{
					for(int j = 0; j<all.getWidth();j++){
						g.setClip(i + j, 0, 1, ext.getHeight());
						g.drawImage(all,(i+j) - (((all.getWidth()-j)) - 1), (ext.getHeight() - all.getHeight()), Graphics.TOP | Graphics.LEFT);				
					}
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}	
	
	/**
	 * Builds the same bottom strip as initMenuBG, but loads the tile from img; bgUrl is only
	 * defaulted here.
	 */
	public void initGameBG(String img){
		try {
			if(bgUrl==null || bgUrl.equals(""))
				bgUrl =  "/resources/bg1.png"; 
			bg = Image.createImage(ext.getWidth(),ext.getHeight());
			Graphics g = bg.getGraphics();
			g.setColor(bgCol);
			g.fillRect(0, 0, ext.getWidth(), ext.getHeight());


			Image all = initImage(img);
			int cnt=0;
			// Alternate plain and mirrored copies of the tile across the width
			for(int i=0;i<=ext.getWidth();i+=all.getWidth()-1){
				if(cnt++%2==0){					
					g.setClip(0, 0, ext.getWidth(), ext.getHeight());
					g.drawImage(all, i, (ext.getHeight()- all.getHeight()), Graphics.TOP | Graphics.LEFT);
				}else{
					for(int j = 0; j<all.getWidth();j++){
						g.setClip(i + j, 0, 1, ext.getHeight());
						g.drawImage(all,(i+j) - (((all.getWidth()-j)) - 1), (ext.getHeight() - all.getHeight()), Graphics.TOP | Graphics.LEFT);				
					}
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}	
	
	public void resetBG(){
		bg = null;
		System.gc();
	}
	
	/**
	 * Fills the screen with bgCol and centers bg over it; exceptions are ignored, so a null bg
	 * leaves only the fill.
	 */
	public void drawBG(Graphics g){		
		try {
			g.setClip(0, 0, ext.getWidth(), ext.getHeight());
			g.setColor(bgCol);
			g.fillRect(0, 0, ext.getWidth(), ext.getHeight());
			g.drawImage(bg, ext.getWidth()/2, ext.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		
		} catch (Exception e) {
		}
	}

	/**
	 * Repeats bg from the top-left at its own size, with no fill and no clip reset. Each loop
	 * stops once the tile just drawn starts at or past the screen edge. Exceptions, such as one
	 * from a null bg, are swallowed.
	 */
	public void drawBGTile(Graphics g){		
		try {
			int x = 0;
			int row = 0;
			for(int y=0;y<ext.getHeight();){
				for(int xx=0;x<ext.getWidth();){
					g.drawImage(bg, xx * (bg.getWidth()), row * (bg.getHeight()),Graphics.TOP | Graphics.LEFT);
					x = xx * (bg.getWidth()); 
					xx++;
				}
				x = 0;
				y = row * (bg.getHeight());
				row++;
			}
		
		} catch (Exception e) {
		}
	}
	
	public void drawMenuBG(Graphics g){		
		try {
			g.setClip(0, 0, ext.getWidth(), ext.getHeight());
			g.setColor(bgCol);
			g.fillRect(0, 0, ext.getWidth(), ext.getHeight());
			g.drawImage(bg, 0, ext.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null, after printing the stack trace, when the resource cannot be loaded.
	 */
	public Image initImage(String img){
		System.out.println("img = " + img);
		try {
			return Image.createImage(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    /*
     * Takes a string and returns a Vector of strings wrapped to the width passed
     *
     */
    public static Vector wrapString (String text, int wrapWidth, Font font) {
        // Null or empty text gives one empty line, so callers always get at least one element.
        Vector lines = new Vector(1);
        if ((text == null) || text.equals("")) {
			lines.addElement("");
            return lines;
        }
        int width = font.stringWidth(text);
		
		String s = text;
		
		if(width<=wrapWidth)
			lines.addElement(s);
		// Each pass works on the remaining text s. It either cuts an over-wide first word or
		// greedily joins words into one line, then rebuilds s from the rest. The loop ends when
		// the rest fits and is added, or when every word is used.
		while(width > wrapWidth){
			
			int wid = font.stringWidth(s);			
			if(wid <=wrapWidth)
				lines.addElement(s);
			String wrd [] = StringUtil.split(s, " ");
			String word = wrd[0];
			int len1 = font.stringWidth(word);
			boolean flag = false;
			int wordLen = word.length();
			String txt = "";			
			// Grows a prefix one character at a time. The longest prefix that fits becomes a line,
			// and the remainder txt is retried, then put back in front of the text that followed
			// the word.
			while(len1 > wrapWidth){				
				 flag = true;				 
				int wordLen2 = word.length();
				
				for(int ii=1;ii<=wordLen2;ii++){
					 txt = word.substring(0, ii);
					 
					int wid2 = font.stringWidth(txt);
					if(wid2>wrapWidth){
						 txt = word.substring(0, ii - 1);
						 lines.addElement(word.substring(0, ii - 1));
						 txt = word.substring( ii - 1, wordLen2);
						 word = txt;
						 len1 = font.stringWidth(txt);
						 wordLen2 = txt.length();
						 break;
					}
				}				
			}
			if(flag){
				s = s.substring(wordLen,s.length());
				s = txt + s;
				width = font.stringWidth(s);
				if(width<=wrapWidth){
					lines.addElement(s);
					break;
				}
				continue;
			}
			String[] st = StringUtil.split(s, " ");
			int j = 0;
			String line = st[0];
			// Take 40-px words, a 5-px space and wrapWidth 90: "aa bb" (85 px) fits but "aa bb cc"
			// (130 px) does not, so "aa bb" becomes a line and j stops at "cc".
			while(font.stringWidth(line)<=wrapWidth){
				String oldWord = line;
				if(j==st.length-1){
					lines.addElement(line);
					break;
				}
				j++;
				line =oldWord + " "+st[j];
				if(font.stringWidth(line)>wrapWidth){
					lines.addElement(oldWord);
					break;
				}	
			}
			// The remaining words are rejoined, each followed by a space; if the result fits, it
			// is the last line, otherwise the loop runs again on it.
			if(j!=st.length-1){
			s = "";
			for(int u=j;u< st.length;u++){
				s+=st[u] + " ";
			}
			width = font.stringWidth(s);
			if(width<=wrapWidth){
				lines.addElement(s);
				break;
			}	
			}else{
				break;
			}
		}         
        return lines;
    }

	public String[] wrap(Graphics g,String txt,int width){
		Vector v = wrapString(txt,width, g.getFont());
		int cnt = 0;
		String[] ret = new String[v.size()];
		Enumeration e = v.elements();
		while(e.hasMoreElements()){
			ret[cnt] = (String)e.nextElement();
			System.out.println("wrapping = " + ret[cnt]);
			cnt++;
		}		
		return ret;
	}
	
	public void drawString(Graphics g, String txt, int col,int x, int y, int width){
		Vector v = wrapString(txt,width, g.getFont());
		g.setColor(col);
		Enumeration e = v.elements();
		int y1 = y;
		while(e.hasMoreElements()){
			g.drawString((String)e.nextElement(), x, y1, 0);
			y1+=g.getFont().getHeight()+2;
		}
	}
	public void drawSingleLine(Graphics g, String txt, int col,int x, int y){
		
		g.setColor(col);
		g.drawString(txt, x, y, 0);
	}

	/**
	 * Draws pre-wrapped lines with the same font height + 2 spacing as drawString, so wrapping can
	 * happen once in init.
	 */
	public void drawWrappedString(Graphics g,String[] str, int col,int x, int y){
		
		g.setColor(col);
		int y1 = y;
		for(int i=0;i<str.length;i++){
			g.drawString(str[i], x, y1, 0);
			y1+=g.getFont().getHeight()+2;
		}
	}
	/**
	 * Clips to the w by h box at (x, y) and offsets the sheet by (xx, yy), so only that region of
	 * the sheet shows in the box.
	 */
	public void drawFrame(Graphics g, Image img, int x, int y, int w, int h, int xx, int yy, int anchor){
		g.setClip(x,y,w,h);
		g.drawImage(img, x-xx, y-yy, anchor);
	}

	/**
	 * Adds a fixed prefix to the key; returns null when AssetManager.texts has no entry for it.
	 */
	public String getTemplateText(String replaceStr){
		return (String)AssetManager.texts.get("897cA2_" + replaceStr);
	}

	public String getText(String key){
		return (String)AssetManager.texts.get(key);
	}

	public Object getSession(String key){
		return SessionManager.session.get(key);
	}

	public void setSession(Object key, Object value){
		SessionManager.session.put(key, value);
	}
	public void setIntSession(Object key, int value){
		SessionManager.session.put(key, new Integer(value));
	}

	/**
	 * Parses the stored value's toString, so both an Integer and a numeric String work; a missing
	 * key gives 0, and a non-numeric value throws NumberFormatException.
	 */
	public int getIntSession(Object key){
		Object obj = SessionManager.session.get(key);
		if(obj!=null)
			return Integer.parseInt(obj.toString());
		return 0;
	}

	/**
	 * Layers rounded rectangles: a dark shadow offset (3, 4), a light border, the bg1 body inset 1
	 * px, then the bg2 band. The label is drawn at a fixed x of 28, whatever x is passed, with a
	 * black copy one pixel right and down.
	 */
	public void drawMenuItem(Graphics g, String lbl, int bg1, int bg2, int x, int y, int width, int height, int color){
		
		g.setClip(0, 0, ext.getWidth(), ext.getHeight());
		int curveGap=5;
		
		// shadow
		g.setColor(0x222222);
		g.fillRoundRect(x+3, y+4 , width, height, curveGap, curveGap);
		
		g.setColor(0xBBBBBB);
		g.fillRoundRect(x, y , width, height, curveGap, curveGap);
		
		g.setColor(bg1);
		g.fillRoundRect(x+1, y+1 , width, height-1, curveGap, curveGap);
		
		g.setColor(bg2);
		g.fillRoundRect(x+6, y+2 , width, height-8, curveGap-2, curveGap-2);
		
		g.setColor(0x000000);
		if(lbl!=null)
		g.drawString(lbl, 29, y, 0);
		
		g.setColor(color);
		if(lbl!=null)
		g.drawString(lbl, 28, y - 1, 0);
	}	
}
