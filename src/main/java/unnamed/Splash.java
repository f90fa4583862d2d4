/*
 * Splash state that composes one screen-sized image in init, while render only calls drawBGTile,
 * so the composition is paid for once. init layers a sky, a building strip, a central building
 * with its mirror, the ground, black letterbox strips, a centered image, and a fire image with its
 * mirror. handleKeys collects digit keys into code, clearing it after a pause of over two seconds,
 * and moves to the menu on fire.
 */
package unnamed;

import com.priberex.states.GenericState;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash state class
 *  
 */
public class Splash extends GenericState {
	public Splash() {
	}
	
	public void init(Graphics g) { 
		
			try {
				bg = Image.createImage(ext.getWidth(),ext.getHeight()); 
			    // here our product is a pre-initialized image 
			    Graphics gr = bg.getGraphics();
			    

			    Image sky = initImage("/resources/spl_blue.png");
			    // Sky is drawn at every x, one pixel apart, with its bottom on the screen's middle
			    // line.
			    for (int i1 = 0; i1 < ext.getWidth(); i1++) {
			    	gr.drawImage(sky, i1, (ext.getHeight()/2)-sky.getHeight(), 0);
			   	
			    }                                             
			        
			    Image buildings = initImage("/resources/bg1.png");
			    
			    // Building strip tiles edge to edge, with its bottom 50 pixels below the middle
			    // line.
			    for (int i1 = 0; i1 < ext.getWidth(); i1+=buildings.getWidth()) {
			    	gr.drawImage(buildings, i1, (ext.getHeight()/2)-buildings.getHeight()+50, 0);
			   	
			    }
			    
			    
			    Image build = initImage("/resources/spl_build.png");
			     
			    // This image's right edge lands on the screen center, and the mirrored copy drawn
			    // below fills the space to its right.
			    gr.drawImage(build, ext.getWidth()/2-build.getWidth(), ext.getHeight()/2-build.getHeight()/2, 0);
			   
			    
			    int x1=ext.getWidth()/2;
			    int y1=ext.getHeight()/2-build.getHeight()/2;
			    
			    int w1=build.getWidth();
			    int h1=build.getHeight();
			            
			    // draw a mirrored copy column by column
			    for(int colCount1=0;colCount1<w1;colCount1++){
			            
			           
			            
			            gr.setClip(x1+colCount1,y1,1,h1);
			            
			            
			          // The image is drawn at x1+c-(w1-c-1), so destination x1+c shows source
			          // column w1-c-1. With w1 = 4, c = 0 shows column 3 and c = 3 shows column 0,
			          // and the one-pixel clip keeps only that column.
			          int offcolCount1=(w1-colCount1-1);
			          
			          gr.drawImage(build,x1+colCount1-offcolCount1,y1, 0);
			   	}
			                       
			    
			    // Without this reset, every later drawing would be limited to the last one-pixel
			    // column.
			    gr.setClip(0,0,ext.getWidth(),ext.getHeight());
			    
			    
			    gr.setColor(0x432b13);   
			    
			    // Ground starts two pixels above the building's bottom; the oversized height is
			    // cut off at the image edge.
			    gr.fillRect(0, (ext.getHeight()/2)+(build.getHeight()/2)-2, ext.getWidth(), ext.getHeight());    
			       
			        
			    
			    
			        	int strip1_w = ext.getWidth();
			        	// Strip height is whatever lies more than 8 pixels below the building's
			        	// bottom edge. For a 320-pixel screen and a 100-pixel building it is
			        	// 320-(160+50+8) = 102, giving black bands over 0-102 and 218-320; the
			        	// check below skips heights of zero or less.
			        	int strip1_h = ext.getHeight()-((ext.getHeight()/2)+(build.getHeight()/2)+8);
			        
			        if ((ext.getHeight()/2)+(build.getHeight()/2)+8 < ext.getHeight()) {
				        gr.setColor(0x000000);
				        gr.fillRect(0, 0, strip1_w, strip1_h);
				           
				        gr.fillRect(0, ext.getHeight()-strip1_h, strip1_w, strip1_h); 
			        }
			        
			        Image poco = initImage("/resources/spl_poco.png");
			         
					int x2 = ext.getWidth()/2 - poco.getWidth()/2;
					int y2 = (ext.getHeight()/2)-(poco.getHeight()/2);
			    
			    gr.drawImage(poco ,x2, y2, 0);   
			                       
			    Image fire = initImage("/resources/spl_fire.png");
			         
				// Fire sits up and to the left of the centered image, reaching 6 pixels into it
				// horizontally and 15 pixels vertically.
				int x3 = x2-fire.getWidth()+6;
				int y3 = y2-fire.getHeight()+15;
			    
			    gr.drawImage(fire ,x3, y3, 0);
			    
			    // The mirrored fire starts 153 pixels right of the first and 2 pixels lower, using
			    // the same column-by-column reversal.
			    int x4=x3+153;
			    int y4=y3+2;
			    
			    int w2=fire.getWidth();
			    int h2=fire.getHeight();
			            
			    // draw a mirrored copy column by column
			    for(int colCount2=0;colCount2<w2;colCount2++){
			            
			           
			            
			            gr.setClip(x4+colCount2,y4,1,h2);
			            
			            
			          int offcolCount2=(w2-colCount2-1);
			          
			          gr.drawImage(fire,x4+colCount2-offcolCount2,y4, 0);
			   	}
			         
			} catch (Exception e) { 
			} 
		 
		
	}

	
	public void render(Graphics g) { 
		 
		drawBGTile(g);
		
	}
	 
	
	
	
	public void handleKeys(int keyCode) { 
	// The gap is measured between consecutive key presses, since the timestamp is refreshed on
	// every key; a pause of over 2000 ms starts a new code.
	if(System.currentTimeMillis()-codeStartInterval > 2000) code = ""; 
	codeStartInterval = System.currentTimeMillis();	
		
	// Keys 0 and 5 are not added to code.
	if (keyCode == Canvas.KEY_NUM1) { 
		code += "1";
	}  
	if (keyCode == Canvas.KEY_NUM2) {
		code += "2";
		
	}  
	if (keyCode == Canvas.KEY_NUM3) {
		code += "3"; 
	}  
	if (keyCode == Canvas.KEY_NUM4) {
		code += "4";
	}   
	if (keyCode == Canvas.KEY_NUM6) {
		code += "6";
	}  
	if (keyCode == Canvas.KEY_NUM7) {
		code += "7";
	}  
	if (keyCode == Canvas.KEY_NUM8) {
		code += "8";
	}  
	if (keyCode == Canvas.KEY_NUM9) {
		code += "9";
	}  
  	
	
	
	
	if(ext.isFire(keyCode)) {
		ext.changeState(ext.MENU);
	}
	
	for (int i=0; i<codes.length; i++) { 
		if (code.equals(codes[i])) { 
			break; 
		} 
	
	}
}
	 
	    
  	public void reset() { 
  		 bg = null;
  		 logo = null;
	 
		System.gc();
	}

}
