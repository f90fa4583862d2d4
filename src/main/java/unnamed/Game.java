/*
 * Runs one level of a side-scrolling shooter in which the player walks with a crosshair, fires
 * automatically along the aim, and can throw arcing bubble shots. init reads world, level, lives,
 * score and ammo from session and record storage, builds the background, loads images and spawns
 * enemies for that world. Each tick handle moves the aim, re-centres the player and advances
 * scrollX. renderGame draws and also updates the missiles, explosions, bonuses and enemies, all
 * held as int arrays in Vectors, with world x turned into screen x by subtracting scrollX.
 * eventTimer cycles 0..99 and sets the timing of firing, animation and enemy shots, and a message
 * overlay takes over rendering and keys while messageActive is set.
 */
package unnamed;

import com.priberex.APIClient;
import com.priberex.Record;
import com.priberex.states.GenericState;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends GenericState{

    /**
     * Used by atan: (t*SQRT3-1)/(t+SQRT3) is tan(a-30°) for t = tan(a), which shrinks the argument
     * by 30° per step.
     */
    public static final double SQRT3 = 1.7320508075688772;
    /**
     * targetX/targetY is the arm pivot on the player sprite and aimX/aimY is the crosshair, which
     * handle eases toward the pivot. inputKey is a bitmask of held directions: 1 left, 2 right, 4
     * up, 8 down. ammo is indexed by weapon number, and ammo[1] also counts the bubble shots
     * thrown with the fire key. missileHalfW and missileHalfH hold the frame size of the current
     * missile image for drawing and hit tests.
     */
    public int playerX=ext.getWidth()/2-23, playerY=ext.getHeight()-73, targetX=playerX+10, targetY=playerY+30, aimX=targetX, aimY=targetY, maxScroll=0, inputKey=0, bgOffsetX=100, scrollX=0, playerFrameW, armFrameW, armFrameH, walkFrame=0, armFrame=0, hudColor=0x0, lastJeepType, missileHalfH, missileHalfW, weapon, healthBar, footieFrameW, footieFrameH, bossDrop, bossX, bossY, bossW, bossH, bossHealth, bossTargetY, level=0, lives=0, score=0, world=0, boxCount=0, ammo[] = {0,0,0,0};
    /**
     * Filled by updateAim: aimDy is negated so that up is positive, and aimAngle is in degrees
     * from 0 up to 360, counted counter-clockwise from the right.
     */
    public double aimDx, aimDy=0.0, aimAngle=0.0;
    /**
     * Each walk sprite index is repeated four times, so drawPlayer, which steps one entry per
     * frame, changes the sprite every fourth frame; footies alternate their base frame 0 with
     * frames 1 and 2.
     */
    public int[] walkSequence = new int[] { 0,0,0,0,1,1,1,1,2,2,2,2,3,3,3,3 }, footieFrames = new int[] { 0,1,0,2 };
    public Image boxImage, jeepImage, missileImage, groundImage, markImage, explosionImage, hookImage, bossImage, headImage, moloImage, lettersImage, popupImage, playerImage, armImage, bonusImage, chopperImage, chopTailImage, chopWingImage, footieImage;
    /**
     * Array layouts: missiles {x, y, angle in degrees, sprite frame, speed, type (image and
     * damage), owner 0 player or 1 enemy}; boxes {x, y}; jeeps {x, y, type, health, width,
     * height}; explosions {x, y, frame}; bonuses {x, y, blink frame}; popups {age, bonus type};
     * footies {x, y, frame index, x step, health}; bubbleShots {x, y, x step, y step, falling
     * flag}; choppers {x, y, target y, health}. All x values are world coordinates.
     */
    public Vector missiles=new Vector(), boxes=new Vector(), jeeps=new Vector(), explosions=new Vector(), bonuses=new Vector(), popups=new Vector(), footies=new Vector(), bubbleShots=new Vector(), choppers=new Vector();
    public boolean bossLevel=false;
    /**
     * hiddenWord always has the length of words[wordIndex], with '+' at every position whose
     * letter is not yet revealed.
     */
    public String jeepImageName, missileImageName, popupImageName="", hiddenWord, words[];
    /**
     * bossPhase 0 means hooks up and idle, 1 means hooks dropping and 2 means hooks rising;
     * popupTimer counts the frames of the level banner up to 100.
     */
    public int bossPhase=0, wordIndex=0, popupTimer=0;
    /**
     * A letter's index here is its cell in lettersImage, which holds 13 cells of 16x16 per row.
     */
    public String alphabet = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Order matters: world and level must be read before bossLevel and loadWorld use them, loadArm
     * must run before armImage is measured, and missileImageName must be set before its image is
     * loaded.
     */
    public void init(Graphics g) {
        world = getIntSession("world");
        lives = getIntSession("lives");
        score = getIntSession("score");
        level = getIntSession("level");
        // World 3 level 4 is the only boss level; nextLevel sets the same flag when it advances to
        // it.
        bossLevel = (world == 3 && level == 4);
        // The four saved ammo strings must all parse as integers, or parseInt throws. They are
        // copied into the amm0..amm3 session keys so that renderGame can save and restore them
        // around a pause.
        String[] ammoInit = Record.getInstance().getSavedAmmo();
        setIntSession("amm0", Integer.parseInt(ammoInit[0]));
        setIntSession("amm1", Integer.parseInt(ammoInit[1]));
        setIntSession("amm2", Integer.parseInt(ammoInit[2]));
        setIntSession("amm3", Integer.parseInt(ammoInit[3]));
        ammo[0] = Integer.parseInt(ammoInit[0]);
        ammo[1] = Integer.parseInt(ammoInit[1]);
        ammo[2] = Integer.parseInt(ammoInit[2]);
        ammo[3] = Integer.parseInt(ammoInit[3]);
        // The stored box counter is read only when the record does not hold the literal text
        // "null".
        if (!Record.getInstance().getDataFromRS("boxes").equals("null")) {
            boxCount = Integer.parseInt(Record.getInstance().getDataFromRS("boxes"));
        }
        words = new String[]{"donkey", "sombrero", "jackass", "mexico", "pocoloco", "tijuana"};
        wordIndex = 0;
        // codes gets twelve slots, but only indexes 0 to 9 are filled here, so indexes 10 and 11
        // stay null.
        menuSize=3; codes=new String[12]; codes[0]="112"; codes[1]="211"; codes[2]="212"; codes[3]="213"; codes[4]="311";
        codes[5]="312"; codes[6]="313"; codes[7]="314"; codes[8]="911"; codes[9]="912"; menuIndex=5;
        scrollX=0; maxScroll=0;
        // Every entity list is emptied before spawning, so entering the state again does not keep
        // enemies or shots from the last run.
        boxes.removeAllElements(); footies.removeAllElements(); choppers.removeAllElements(); explosions.removeAllElements(); jeeps.removeAllElements(); missiles.removeAllElements(); bonuses.removeAllElements(); popups.removeAllElements(); bubbleShots.removeAllElements();
        loadWorld();
        popupTimer=0;
        // Only worlds 1 to 3 set a HUD colour; any other value keeps the previous hudColor, which
        // starts as black.
        switch (world) {
            case 1: hudColor=0x5a94; break;
            case 2: hudColor=0xf52e00; break;
            case 3: hudColor=0xf52e00; break;
        }
        // healthBar runs from 100 down; the HUD draws it at half width, so full health fills 49
        // pixels.
        eventTimer=0; healthBar=100;
        playerImage = initImage("/resources/poco.png");
        // The player sheet holds four walk frames side by side.
        playerFrameW = playerImage.getWidth()/4;
        weapon = 1;
        loadArm();
        missileImageName = "/resources/mis1.png";
        moloImage=initImage("/resources/molo.png");
        headImage = initImage("/resources/head.png");
        // Outside the boss level, worlds 2 and 3 add a jeep, world 3 also adds a chopper, and all
        // worlds get boxes and footies. The boss level instead starts the boss just above the
        // screen (bossY = -bossH) with target height 0, so drawBoss lowers it into view.
        if (!bossLevel) {
            if (world > 1) {
                if (world > 2) { chopperImage=initImage("/resources/chopper.png"); chopTailImage=initImage("/resources/chop_tail.png"); chopWingImage=initImage("/resources/chop_wing.png"); spawnChopper(); }
                spawnJeep();
            }
            boxImage=initImage("/resources/box.png"); spawnBoxes();
            footieImage = initImage("/resources/footie.png"); footieFrameW=footieImage.getWidth()/3; footieFrameH = footieImage.getHeight(); spawnFooties();
            bonusImage=initImage("/resources/bonus.png");
        } else {
            bossImage=initImage("/resources/boss.png"); bossW = bossImage.getWidth(); bossH=bossImage.getHeight(); bossHealth=200; bossX=-50; bossY=-bossH; bossTargetY=0; bossPhase=0;
            hookImage=initImage("/resources/hook.png");
        }
        // mis1 is a sheet of 4 columns by 2 rows, so the frame is a quarter of the width and half
        // of the height.
        missileImage = initImage(missileImageName); missileHalfH = missileImage.getHeight()/2; missileHalfW = missileImage.getWidth()/4;
        // The arm sheet is measured only here, so sheets that loadArm loads later are cut with
        // arm1's frame size.
        armFrameW = armImage.getWidth()/4; armFrameH = armImage.getHeight()/2;
        explosionImage=initImage("/resources/exp.png"); 
        // playerX is reset, but the first handle call places the player again from aimX.
        groundImage = initImage("/resources/ground" + world + ".png"); markImage = initImage("/resources/mark.png"); nums=initImage("/resources/nums.png"); playerX=0;
        // The word is picked at random and fully masked, e.g. "mexico" becomes "++++++".
        lettersImage = initImage("/resources/letters.png"); wordIndex = getRandom(0,words.length-1); hiddenWord="";
        for (int x1=0; x1<words[wordIndex].length(); ++x1) { hiddenWord+="+"; }
    }
    /**
     * While a message is showing, drawMessage replaces the game frame, so the updates done inside
     * renderGame are paused until the box starts closing.
     */
    public void render(Graphics g) {
        if (messageActive) {
            drawMessage(g);
        } else {
            renderGame(g);
        }
    }
    /**
     * Rendering and simulation are mixed: the draw helpers called here also move missiles, resolve
     * hits and spawn enemies, so the call order sets which objects react first in a frame.
     */
    public void renderGame(Graphics g) {
        drawBG(g); updateAim(); g.setColor(0x0); 
        // The ground starts at minus scrollX modulo the tile width so that it appears to scroll.
        // For example, tile width 64 and scrollX 100 give start -36 and tiles at -36, 28, 92 and
        // so on until the screen is covered.
        int j=-(scrollX % groundImage.getWidth());
        while (j <= ext.getWidth()) {
            g.drawImage(groundImage,j,ext.getHeight()-groundImage.getHeight(),0);
            j+=groundImage.getWidth();
        }
        g.setClip(0,0,ext.getWidth(),ext.getHeight());
        // bgOffsetX is recycled: once it is more than 300 pixels left of the view it jumps to the
        // right edge, and once it is more than 300 pixels past the right edge it jumps back to 67
        // pixels before scrollX.
        if (bgOffsetX - scrollX < -300) {
            bgOffsetX = ext.getWidth() + scrollX;
        } else if (bgOffsetX - scrollX > ext.getWidth() + 300) {
            bgOffsetX = scrollX-67;
        }
        // The player is drawn after the missiles, so enemy shots that hit this frame have already
        // lowered healthBar before the HUD below shows it.
        updateMissiles(g); drawPlayer(g);
        if (bossLevel) { drawBoss(g); }
        drawBoxes(g); drawJeeps(g); drawBubbleShots(g); drawChoppers(g); drawFooties(g);
        g.setClip(0,0,ext.getWidth(),ext.getHeight());
        // The crosshair mark is drawn 8 pixels up and left of the aim point, followed by two
        // offset rounded frames for the health bar.
        g.drawImage(markImage,aimX-8,aimY-8,0); g.setColor(0x0); g.drawRoundRect(4,4,50,10,2,2); g.setColor(0xa5adbd); g.drawRoundRect(3,3,50,10,2,2);
        // Above 30 health the bar is always drawn. At 30 or below it shows only when eventTimer%10
        // is 6 to 9, so it blinks.
        if (healthBar > 30 || eventTimer%10 > 5) // health
        { g.setColor(hudColor); g.fillRect(5,5,(healthBar/2) - 1, 8); }            
        g.setColor(0xffffff); g.drawLine(6,6,50,6);
        drawNums(g, nums, score, 14, 11, 10000); // score
        // Life heads sit 18 pixels apart from x=63, each clipped to 15x15.
        for (int x1=0; x1<lives; ++x1) { g.setClip(45+18*(x1+1),3,15,15); // lives
          g.drawImage(headImage,45+18*(x1+1),3,0);
        }
        updateBonuses(g);
        drawExplosions(g); drawTextPopups(g); drawBubbles(g);
        // One clipped molo icon per bubble shot left, packed leftward from the right edge; the
        // image is drawn at y=-4 so only part of it shows through the 9x14 clip.
        if (ammo[1] > 0) {
            for (int x1=0; x1<ammo[1]; ++x1) {
                g.setClip(ext.getWidth()-3-moloImage.getWidth()*(x1+1), 3, 9, 14);
                g.drawImage(moloImage,ext.getWidth()-3-moloImage.getWidth()*(x1+1),-4,0);
            }
        }
        // The comparison uses the value before the increment, so the banner shows for 100 frames:
        // steady for the first 49, then blinking. After that the timer is pinned at 100 so it
        // cannot keep growing. The number shown is level+(world-1)*world, e.g. world 2 level 1
        // shows 3. The banner shares popupImageName with drawTextPopups, so the image is reloaded
        // whenever the two alternate.
        if (popupTimer++ < 100) {
            if (!popupImageName.equals("/resources/txt5.png")) {
                popupImageName = "/resources/txt5.png";
                popupImage = initImage(popupImageName);
            }
            if (popupTimer < 50) {
                drawFrame(g,popupImage,ext.getWidth()/2-28, ext.getHeight()/2-8, 36, 8, 0, 0, 0);
                drawNums(g, nums, level+((world-1)*world), ext.getWidth()/2+12, ext.getHeight()/2-8, 10);
            } else if (eventTimer%10 > 5) {
                drawFrame(g,popupImage,ext.getWidth()/2-28, ext.getHeight()/2-8, 36, 8, 0, 0, 0);
                drawNums(g, nums, level+((world-1)*world), ext.getWidth()/2+12, ext.getHeight()/2-8, 10);
            }
        } else {
            popupTimer = 100;
        }
        // While paused, the ammo is copied into the session every frame. When loadGameVariables is
        // set it is read back once and the flag is cleared, so later frames do not overwrite it
        // again.
        if (ext.paused) {
            System.out.println("Save AMMO!!!!!!!!!!!!!"+ammo[0]+".."+ammo[1]+".."+ammo[2]+".."+ammo[3]);
            setIntSession("amm0", ammo[0]);
            setIntSession("amm1", ammo[1]);
            setIntSession("amm2", ammo[2]);
            setIntSession("amm3", ammo[3]);
        }
        if (ext.loadGameVariables) {
            System.out.println("get ammo!!!");
            ammo[0] = getIntSession("amm0");
            ammo[1] = getIntSession("amm1");
            ammo[2] = getIntSession("amm2");
            ammo[3] = getIntSession("amm3");
            ext.loadGameVariables = false;
        }
    }
    /**
     * Does nothing while a message is showing, so the aim, scroll and auto-fire freeze with it.
     */
    public void handle() {
        if (!messageActive) {
            // The aim eases one tenth of the gap toward the pivot, and integer division stops it
            // for gaps under 10. The two shift steps reduce to playerX = width - aimX, mirroring
            // the crosshair about the screen centre. For example, width 240 and aimX 150 give
            // playerX 90 and targetX 100.
            aimX -= (aimX - targetX)/10; aimY -= (aimY - targetY)/10; int shift=(aimX - ext.getWidth()/2);
                  shift = (ext.getWidth()/2 - playerX) - shift; playerX+=shift; targetX=playerX+10;
                  // The scroll step is the pivot-to-crosshair gap divided by 15. With aimX 150 and
                  // targetX 100 it is -3, so scrollX grows by 3 per tick; any gap under 15 pixels
                  // gives 0 and the view does not scroll.
                  int aimOffset = (aimX - targetX); shift=(targetX - aimX)/15;
                  // Held keys move the crosshair 10 pixels per tick; when both opposite bits are
                  // set, left beats right and up beats down.
                  if ((inputKey&1)==1) { aimX-=10; } else if ((inputKey&2)==2) { aimX+=10; }
                  if ((inputKey&4)==4) { aimY-=10; } else if ((inputKey&8)==8) { aimY+=10; }
                  // With no horizontal key held, a crosshair within 10 pixels of the pivot is
                  // snapped to exactly 10 pixels left or right of it, so aimDx never stays at 0
                  // and the facing keeps its side.
                  if ((inputKey&1)!=1 && (inputKey&2)!=2) {
                      if (aimOffset < 11 && aimOffset > -11) {
                          if (aimOffset > 0) { aimX=targetX+10; } else { aimX=targetX-10; }
                      }
                  }
                  // With no vertical key held, a crosshair within 10 pixels of the pivot height
                  // snaps level with it.
                  if ((inputKey&4)!=4 && (inputKey&8)!=8) {
                      if (aimY - targetY < 11 && aimY - targetY > -11) {
                          aimY=targetY;
                      }
                  }
                  // Auto-fire on every tenth tick: the shot starts 20 pixels out along the aim
                  // from the pivot, converted to world x by adding scrollX.
                  if (eventTimer%10 == 0)
                  {
                      int dx=(int)(Math.cos(0.017453292519943295D * aimAngle) * 20.0); int dy=(int)(-Math.sin(0.017453292519943295D * aimAngle) * 20.0);
                      // Facing right, angles 10..90 map to frames 0..3 (e.g. 45 gives 1) and
                      // 270..349 map to 4..7 (e.g. 300 gives 4+31/23 = 5); angles under 10 or from
                      // 350 use frame 7. Facing left uses (angle-90)/23+1, e.g. 180 gives 4.
                      if (aimX >= targetX) { if (aimAngle >= 10 && aimAngle < 350) { armFrame=((aimAngle <= 90) ? (int)(aimAngle/23.0) : (int)(4+(aimAngle-269)/23.0)); } else { armFrame=7; } }
                      else { armFrame=(((int)((aimAngle-90)/23.0))+1); }
                      // Weapons 2 and 3 use one ammo per shot and fall back to weapon 1 when the
                      // count reaches zero or a multiple of 100, e.g. 201 becomes 200 and switches
                      // back.
                      if (weapon > 1) {
                          ammo[weapon]--;
                          if (ammo[weapon] % 100 == 0 || ammo[weapon] <= 0) {
                              weapon=1;
                              loadArm();
                          }
                      }
                      // The weapon number goes into the type slot, which later picks the missile
                      // image and is also used as its damage.
                      missiles.addElement(new int[] {dx+scrollX+targetX, dy+targetY, (int)aimAngle, armFrame, 20, weapon, 0});
                  }
                  // eventTimer wraps from 99 to 0, so every "% n == 0" check inside one cycle of
                  // 100 ticks is tied to that period.
                  eventTimer=((eventTimer < 99) ? eventTimer + 1 : 0);
                  // scrollX cannot go below 0, so the view never moves left of the world start.
                  scrollX-=shift; if (scrollX < 0) { scrollX = 0; }
                  // While facing right, overlapping a jeep undoes this tick's scroll, so jeeps
                  // block forward movement.
                  for (int x1=0; x1<jeeps.size(); ++x1) {
                      int[] jeep=(int[])jeeps.elementAt(x1);
                      if (aimX >= targetX) {
                        if (rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), jeep[0]-scrollX, jeep[1], jeep[4], jeep[5])) { scrollX+=shift; }
                      }
                  }
                  // In the boss level, scrolling stops past 500 or when the player touches either
                  // hook. Touching a hook during the drop costs 10 health, and any contact while
                  // the hooks are lowered sends them back up.
                  if (bossLevel) { // block scrolling in boss level
                      if (scrollX > 500 || rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), bossX + 60 - scrollX, bossY + bossH + bossDrop, 17, 19) || rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), bossX + 101 - scrollX, bossY + bossH + bossDrop, 17, 19)) {
                          scrollX+=shift;
                          if (bossPhase == 1) {
                              healthBar-=10;
                              // On death, a score above the stored high score is saved. The state
                              // restarts as GAME while lives remain, otherwise it goes to MENU.
                              // loadScore must return digits for parseInt.
                              if (healthBar <= 0) {
                                  lives--;
                                  String hiscore = Record.getInstance().loadScore();
                                  System.out.println(Integer.parseInt(hiscore) + " < " + score);
                                  if (Integer.parseInt(hiscore) < score) {
                                      Record.getInstance().saveScore(score+"");
                                  }
                                  ext.changeState(lives > 0 ? ext.GAME : ext.MENU);
                              }
                          }
                          if (bossDrop > 0) {
                              bossPhase = 2;
                          }
                      }
                  }
                  // maxScroll is the farthest the view has reached; drawBoxes and hitBox compare
                  // against it to spawn new boxes only while the player is at the front.
                  if (scrollX > maxScroll) {
                      maxScroll = scrollX;
                  }
        }
    }
    /**
     * A bit is cleared only if it is set, so a release without a matching press cannot push the
     * mask negative or clear another direction.
     */
    public void handleKeyReleased(int key) {
        if (ext.isLeft(key)) {
            if ((inputKey&1)==1) { inputKey--; }
        } else if (ext.isRight(key)) {
            if ((inputKey&2)==2) { inputKey-=2; }
        } else if (ext.isUp(key)) {
            if ((inputKey&4)==4) { inputKey-=4; }
        } else if (ext.isDown(key)) {
            if ((inputKey&8)==8) { inputKey-=8; }
        }
    }
    /**
     * Key presses go to the message while one is showing, so game keys are ignored until it
     * closes.
     */
    public void handleKeys(int key) {
        if (messageActive) {
            handleMessageKeys(key);
        } else {
            // Weapons cycle 1→2→3→1 and skip those without ammo. From 1 with no weapon 2 ammo it
            // tries 3. From 2 with no weapon 3 ammo it stays on 2.
            if (key == Canvas.KEY_NUM9) { // switch weapon
                int j = ((weapon < 3) ? weapon + 1 : 1);
                if (j > 1 && ammo[j] <= 0) {
                    if (j == 2 && ammo[3] > 0) { weapon=3; loadArm(); }
                } else { weapon=j; loadArm(); }
            }
            // The shop is added as another state with shopAd set to "false" in the session; this
            // state's fields are not reset by it.
            if (key == Canvas.KEY_NUM7) { // open shop
                setSession("shopAd", "false");
                ext.addState("Shop");
            }
            // A press adds the direction's bit value and handleKeyReleased removes it, so the mask
            // stays correct as long as each key's presses and releases alternate.
            if (ext.isLeft(key))                            { aimX-=10; inputKey++; }
            if (ext.isRight(key))                           { aimX+=10; inputKey+=2; }
            if (ext.isUp(key))                              { aimY-=10; inputKey+=4; }
            if (ext.isDown(key))                            { aimY+=10; inputKey+=8; }
            // Fire throws a bubble shot and uses one of ammo[1].
            if (ext.isFire(key) && ammo[1] > 0)
            {ammo[1]--;
              // The bubble starts 20 pixels into the player sprite and 15 above it, moves 3 pixels
              // per tick toward the facing side and starts rising at 1 pixel per tick.
              bubbleShots.addElement(new int[] {playerX + scrollX+20, playerY - 15, ((aimX >= targetX) ? 3 : -3), -1, 0});
            }
        }
    }

    /* Handle message here */
    public int messageSize=0, messageMaxSize=0;
    public String messageText="";
    /**
     * messageActive diverts both render and handleKeys; messageClosing makes drawMessage shrink
     * the box instead of growing it.
     */
    public boolean messageActive=false, messageClosing=false;
    public int textAnchor=150;
    public final void showMessage(String message)
    {
        messageText = message;
        messageActive = true;
        messageSize = 0;
        messageMaxSize = ext.getWidth() < ext.getHeight() ? ext.getWidth() - 4 : ext.getHeight() - 4;
        messageClosing = false;
        txt_y = ext.getHeight()/2 - messageMaxSize/2 + 5;
    }
    /**
     * The square grows 30 pixels per frame until clamped at messageMaxSize; with a 240x320 screen
     * the maximum is 236, reached after 8 frames. While closing it shrinks 30 per frame with the
     * game frame drawn behind it, and once the size drops below 0 hideMessage ends the overlay.
     */
    public final void drawMessage(Graphics g)
    {
        g.setClip(2, ext.getHeight()/2 - messageMaxSize/2, ext.getWidth() - 4, messageMaxSize);
        if (!messageClosing)
        {
            messageSize += 30;
        } else
        {
            messageSize -= 30;
            renderGame(g);
        }
        // The size is clamped before drawing, so the box never exceeds the clip area set above.
        if (messageSize > messageMaxSize)
        {
            messageSize = messageMaxSize;
        } else if (messageSize < 0)
        {
            hideMessage();
        }
        g.setClip(2, ext.getHeight()/2 - messageMaxSize/2, ext.getWidth() - 4, messageMaxSize);
        g.setColor(0xffffff);
        g.fillRoundRect(ext.getWidth()/2 - messageSize/2, ext.getHeight()/2 - messageSize/2, messageSize, messageSize, 3, 3);
        g.setColor(0x0);
        g.drawRoundRect(ext.getWidth()/2 - messageSize/2, ext.getHeight()/2 - messageSize/2, messageSize-1, messageSize-1, 3, 3);
        // Text appears only when the box is fully open, which is also the only time
        // handleMessageKeys reacts.
        if (messageSize == messageMaxSize) {
            drawString(g,messageText,0,5,txt_y,textAnchor);
        }
    }
    public final void hideMessage()
    {
        messageActive = false;
    }
    /**
     * Fire starts closing the box, and up or down scroll the text by 15 pixels; all three are
     * ignored while the box is still opening or closing.
     */
    public final void handleMessageKeys(int key)
    {
        if (ext.isFire(key) && messageSize == messageMaxSize)
        {
            messageClosing = true;
        }
        if (ext.isUp(key) && messageSize == messageMaxSize)
        {
            txt_y+=15;
        }
        if (ext.isDown(key) && messageSize == messageMaxSize)
        {
            txt_y-=15;
        }
    }

    /* reset Game */
    public void reset() {
        // Writes the current ammo to the record store and level, lives, score and world to the
        // session, so that init can restore them. The box counter is stored as text for the next
        // init to parse.
        Record.getInstance().setSavedAmmo(new String[] {ammo[0]+"", ammo[1]+"", ammo[2]+"", ammo[3]+""});
        setIntSession("level", level);
        setIntSession("lives", lives);
        setIntSession("score", score);
        setIntSession("world", world);
        Record.getInstance().setDataInRS("boxes", boxCount+"");
    }
    /**
     * Builds the full-screen background image once per init. The field bg is filled with the world
     * colour, then the local bg, which is the world's tile, is repeated across the width 50 pixels
     * above the bottom.
     */
    public final void loadWorld() {
                    System.out.println("World = "+world);
                     // A new image is created each call, so calling this again replaces the old
                     // background.
                     bg = Image.createImage(ext.getWidth(),ext.getHeight()); Graphics g = bg.getGraphics();
                     switch (world) {
                         case 1: g.setColor(0x5F98AA); break;
                         case 2: g.setColor(0x3F8195); break;
                         case 3: g.setColor(0x595941); break;
                     }
                     g.fillRect(0,0,ext.getWidth(),ext.getHeight());
                     // bgCol is set to the same value whatever the world.
                     bgCol = 0x595941;
                     Image bg = initImage("/resources/bg" + world + ".png");
                     for (int j=0; j < ext.getWidth(); j+=bg.getWidth()) {
                         g.drawImage(bg,j,ext.getHeight()-bg.getHeight()-50,0);
                     }
    }
    /**
     * Only jeeps at least partly on screen fire and are drawn. The image is reloaded only when a
     * jeep's type differs from the last one loaded, and every type maps to the same file.
     */
    public final void drawJeeps(Graphics g) {
        for (int x=0; x<jeeps.size(); ++x) {
            int[] jeep=(int[])jeeps.elementAt(x);
            // fireJeepShot is called every frame for visible jeeps, but it fires only on ticks
            // that are multiples of 20.
            if (jeep[0]-scrollX > 0-jeep[4] && jeep[0]-scrollX < ext.getWidth()) {
                g.setClip(0,0,ext.getWidth(),ext.getHeight());
                fireJeepShot(jeep[0],jeep[1]);
                if (lastJeepType != jeep[2]) {
                    switch (jeep[2]) {
                        case 0:
                            jeepImageName = "/resources/jeep.png";
                            break;
                        case 1:
                            jeepImageName = "/resources/jeep.png";
                            break;
                        case 2:
                            jeepImageName = "/resources/jeep.png";
                            break;
                    }
                    lastJeepType = jeep[2];
                    jeepImage=initImage(jeepImageName);
                }
                g.drawImage(jeepImage,jeep[0]-scrollX,jeep[1],0);
            }
        }
    }
    /**
     * For example, the crosshair 10 right of and 10 above the pivot gives aimDx 10 and aimDy 10,
     * so atan(1) gives 45°. Mirrored to the left gives -45 + 180 = 135, and 10 right and 10 below
     * gives -45 + 360 = 315.
     */
    public final void updateAim() {
        aimDx=(aimX - targetX);
        // The ratio is a double, so aimDx 0 gives an infinite ratio, which atan maps to ±90°, e.g.
        // straight down ends up as 270.
        aimDy=((aimY - targetY)*-1); aimAngle=(atan(aimDy/aimDx)/0.017453292519943295);
        if (aimDx < 0) { aimAngle+=180; } if (aimDx >= 0 && aimDy < 0) { aimAngle+=360; }
    }
    /**
     * Boss shots fire only while the app state is GAME. The boss moves 1 pixel toward bossTargetY
     * every second tick and meanwhile shifts 2 pixels to keep its centre (bossX+110) within 5 of
     * the player. Once it arrives, a new random height is picked on ticks that are multiples of
     * 10.
     */
    public final void drawBoss(Graphics g) {
        if (ext.gameState.equals(ext.GAME)) {
            if (eventTimer%20 == 0) { fireBossShot(bossX+160,bossY+bossH); }
        }
        if (eventTimer % 2 == 0) {
            if (bossY == bossTargetY) {
                if (eventTimer % 10 == 0) {
                    bossTargetY=getRandom(0,ext.getHeight()-180);
                } else { bossY=bossTargetY; }
            } else {
                bossY=((bossY < bossTargetY) ? bossY + 1 : bossY - 1);
                if (bossX+110-scrollX-5 > playerX) { bossX-=2; } else if (bossX+110-scrollX+5 < playerX) { bossX+=2; }
            }
        }
        g.setColor(0x0); g.setClip(0,0,ext.getWidth(),ext.getHeight());
        // The two 3-pixel ropes run from 40 pixels below the boss top down to the hooks, so they
        // lengthen with bossDrop.
        g.fillRect(bossX-scrollX+109,bossY+40,3,bossH-40+bossDrop);
        g.fillRect(bossX-scrollX+68, bossY+40, 3, bossH-40+bossDrop);
        drawFrame(g,hookImage, bossX+60-scrollX, bossY+bossH+bossDrop, 17, 19, 0, 0, 0);
        drawFrame(g,hookImage, bossX+101-scrollX, bossY+bossH+bossDrop, 17, 19, 0, 0, 0);
        drawFrame(g,bossImage, bossX-scrollX, bossY, bossW, bossH, 0, 0, 0);
        // The hooks drop once per 100-tick cycle, when eventTimer returns to 0 while they are up.
        if (eventTimer == 0 && bossPhase == 0) { bossPhase = 1; } // drop hooks
        if (bossPhase == 1) {
            bossDrop+=10;
            // Hooks that reach 40 pixels above the bottom explode at both hook positions and start
            // rising.
            if (bossDrop+bossY + bossH >= ext.getHeight()-40) { // hooks hit the ground
                explosions.addElement(new int[] {bossX + 60, bossDrop+bossY + bossH - 20, 0});
                explosions.addElement(new int[] {bossX + 101, bossDrop+bossY + bossH - 20, 0});
                bossPhase = 2;
            }
            // A hook touching the player costs 10 health and sends the hooks back up, so each drop
            // can hurt only once from this check.
            if (rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), bossX + 60 - scrollX, bossY + bossH + bossDrop, 17, 19) || rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), bossX + 101 - scrollX, bossY + bossH + bossDrop, 17, 19)) {
                healthBar-=10;
                if (healthBar <= 0) {
                    lives--;
                    String hiscore = Record.getInstance().loadScore();
                    System.out.println(Integer.parseInt(hiscore) + " < " + score);
                    if (Integer.parseInt(hiscore) < score) {
                        Record.getInstance().saveScore(score+"");
                    }
                    ext.changeState(lives > 0 ? ext.GAME : ext.MENU);
                }
                bossPhase = 2;
            }
        } else if (bossPhase == 2) {
            // Rising 10 pixels per frame; at 0 the hooks count as up and phase 0 allows the next
            // drop.
            bossDrop-=10; // go up again
            if (bossDrop <= 0) { bossDrop = 0; bossPhase = 0; }
        }
    }
    /**
     * A footie with a negative step is drawn unflipped, and one moving right is drawn flipped. It
     * moves by its step each frame and jumps 10 extra when more than 200 pixels behind the player.
     * It turns when it has passed the player in its direction of travel.
     */
    public final void drawFooties(Graphics g) {
        for (int x=0; x<footies.size(); ++x) {
            int[] footie=(int[])footies.elementAt(x);
            if (footie[3] < 0) { // face the walking direction
                drawFrame(g, footieImage, footie[0]-scrollX, footie[1], footieFrameW, footieFrameH, footieFrames[footie[2]]*footieFrameW, 0, 0);
            } else {
                drawFlipped(g, footieImage, footie[0]-scrollX, footie[1], footieFrameW, footieFrameH, footieFrames[footie[2]]*footieFrameW, 0);
            }
            footie[0]+=footie[3];
            // The catch-up is checked after the move, so a footie left behind advances step+10 per
            // frame until it is back within 200 pixels.
            if (footie[0]-scrollX < playerX-200) { // catch up when far behind
                footie[0]+=10;
            }
            if (eventTimer % 5 == 0) {
                footie[2]=(footie[2] < footieFrames.length-1) ? footie[2]+1 : 0; // animation
            }
            // Every 15 ticks each footie fires at 180°, straight left, type 1, from 13 pixels
            // below its top, whatever way it faces.
            if (eventTimer % 15 == 0) { // shoot
                missiles.addElement(new int[] {footie[0], footie[1]+13, 180, 4, 20, 1, 1});
            }
            if ((footie[3] < 0 && footie[0]-scrollX + footieFrameW < playerX) || (footie[3] > 0 && footie[0]-scrollX > playerX+playerFrameW)) {
                footie[3]*=-1; // turn around
            }
        }
    }

    /**
     * The word is centred as 16-pixel cells at y=30. A '+' is not in the alphabet, so its index is
     * -1, which gives frameX -16 and frameY 0.
     */
    public void drawBubbles(Graphics g) {
        int frameX=0, frameY=0;
        int startX = ext.getWidth()/2-hiddenWord.length()*16/2;
        for (int i=0; i<hiddenWord.length(); ++i) {
            int letterIndex = getLetterIndex(hiddenWord.charAt(i));
            frameX =                                         16*(letterIndex%13);
            frameY =                                                 16*(letterIndex/13); drawFrame(g,lettersImage,startX+i*16,30,16,16,frameX,frameY,0);
        }
    }
    /**
     * Linear search; returns -1 for any character outside the lowercase alphabet.
     */
    public int getLetterIndex(char letter)
    {
        for (int i=0; i<alphabet.length(); ++i)
        {
            if (alphabet.charAt(i) == letter) { return i; }
        }
        return -1;
    }
    /**
     * Each bubble follows an arc: the y step falls by 1 per tick until it is below -5, then the
     * falling flag makes it grow by 1 per tick. Starting at -1, it reaches -6 on the fifth tick,
     * then goes -5, -4 and so on downward.
     */
    public final void drawBubbleShots(Graphics g) {
        for (int x=0; x<bubbleShots.size(); ++x) {
            int[] bubble=(int[])bubbleShots.elementAt(x);
            // The flag is tested after the step changes, so the rise reaches -6 before it turns.
            bubble[3]=((bubble[4] == 0) ? bubble[3] - 1 : bubble[3] + 1);
            if (bubble[3] < -5) { bubble[4]=1; }
            bubble[0]+=bubble[2]; bubble[1]+=bubble[3];
            // The tests run in order and stop at the first true one, so a bubble can break only
            // one box, or hit one footie or enemy, per tick.
            if (hitBox(bubble[0], bubble[1], 9, 21) || hitFootie(bubble[0],bubble[1],9,21,0) || hitEnemies(bubble[0],bubble[1],9,21,0)) {
                bubbleShots.removeElementAt(x--);
            } else {
                // A bubble whose 21-pixel bottom passes 17 pixels above the screen bottom explodes
                // on the ground instead of being drawn.
                if (bubble[1]+21 <= ext.getHeight()-17) {
                    g.setClip(0,0,ext.getWidth(),ext.getHeight());
                    g.drawImage(moloImage,bubble[0]-scrollX,bubble[1],0);
                } else {
                    explosions.addElement(new int[] {bubble[0],bubble[1], 0});
                    bubbleShots.removeElementAt(x--);
                }
            }
        }
    }
    /**
     * An untouched bonus blinks between its two 28x35 frames every 5 ticks; touching it picks a
     * reward. Below 90 health there is a 50% chance of type 3 before the general random pick.
     */
    public final void updateBonuses(Graphics g) {
        for (int x=0; x<bonuses.size(); ++x) {
            int[] bonus=(int[])bonuses.elementAt(x);
            if (!rectsOverlap(playerX, playerY, playerFrameW, playerImage.getHeight(), bonus[0]-scrollX, bonus[1], 28, 35)) {
                drawFrame(g,bonusImage,bonus[0]-scrollX, bonus[1],28,35,bonus[2]*28,0,0);
                if (eventTimer % 5 == 0) { bonus[2]=((bonus[2] == 0) ? 1 : 0); }
            } else {
                int bonusType = ((healthBar < 90 && getRandom(0,1) == 1) ? 3 : getRandom(1,4));
                switch (bonusType) {
                    case 1:
                        // Weapon upgrades happen only at world 2 level 1 on weapon 1, or world 3
                        // level 1 below weapon 3. In all other cases the reward becomes 5 points,
                        // and setting bonusType to 4 only changes which popup is shown.
                        if ((world == 2 && level == 1 && weapon == 1) || (world == 3 && level == 1 && weapon < 3)) { weapon++; loadArm(); } else
                        { score+=5; bonusType=4; }
                    break;
                    case 2:
                        // Bubble shots are capped at 3; a full stock turns into 5 points.
                        if (ammo[1] < 3) { ammo[1]++; } else { score+=5; bonusType = 4; }
                    break;
                    case 3:
                        // Health rises by 10 up to 100, e.g. 95 becomes 100; at full health it
                        // becomes 5 points.
                        if (healthBar < 100) { healthBar=((healthBar <= 90) ? healthBar + 10 : 100); } else { score+=5; bonusType = 4; }
                    break;
                    case 4:
                        // Letters are revealed only while the app state is GAME. When every letter
                        // but one is already shown, the whole word is revealed and nextLevel runs,
                        // returning before the popup is added or the bonus removed.
                        if (ext.gameState.equals(ext.GAME)) {
                            int hiddenCount = 0;
                            for (int i=0; i < hiddenWord.length(); ++i) { if (hiddenWord.charAt(i) != '+') { hiddenCount++; } }
                            if (hiddenCount >= hiddenWord.length()-1) { hiddenWord = words[wordIndex]; nextLevel(); return; }
                            int reveal = 0;
                            // At least two letters are still hidden here, so the random retry loop
                            // always finds a '+'.
                            do { reveal = getRandom(0,words[wordIndex].length()-1); } while (hiddenWord.charAt(reveal) != '+');
                            String newW = "";
                            for (int i=0; i < hiddenWord.length(); ++i) {
                                if (i == reveal) { newW+=words[wordIndex].charAt(i); } else { newW+=hiddenWord.charAt(i); }
                            } hiddenWord = newW; score+=5;
                        }
                    break;
                }
                // Removing with x-- makes the loop look at the element that moved into this index.
                popups.addElement(new int[] {0, bonusType});
                bonuses.removeElementAt(x--);
            }
        }
    }
    /**
     * Lays out columns 50 pixels apart across the 500 pixels just past the right edge of the view.
     * Each column is a random stack of boxes counted down from bY+100, e.g. a stack of 4 gets y
     * offsets 100, 75, 50 and 25.
     */
    public final void spawnBoxes() {
      if (!bossLevel) {
        // On a 320-pixel-high screen bY is 100, so the lowest box sits at 200; screens under 220
        // high start at 0.
        int bY=(ext.getHeight()-220>0) ? ext.getHeight()-220 : 0;
        for (int x=scrollX+ext.getWidth(); x < scrollX+ext.getWidth()+500; x+=50) {
            // A stack of 0 skips the inner loop, so the 100/stacksize division never sees zero.
            int stacksize = getRandom(0,4);
            for (int i=0; i<stacksize; ++i) {
                // Integer division rounds the spacing down, so a stack of 3 uses 33-pixel steps.
                boxes.addElement(new int[] {x, bY+100/stacksize*(stacksize-i)});
            }
        }
      }
    }
    /**
     * Footies are added only while scrollX is below levelWorld*2000. Their number is levelWorld-1,
     * spaced 50 pixels apart from 200 pixels past the right edge, so world 1 level 1 gets none.
     */
    public final void spawnFooties() {
      if (!bossLevel) {
        int levelWorld=level+((world-1)*world); // footies
        if (scrollX < levelWorld*2000) {
            for (int x=scrollX+ext.getWidth()+200; x<scrollX+ext.getWidth()+200+(levelWorld-1)*50; x+=50) {
                // Each footie starts on the ground 16 pixels above the bottom, walks left at a
                // random speed bounded by levelWorld/2, and has 5 health.
                footies.addElement(new int[] {x, ext.getHeight()-footieFrameH-16, 0, -getRandom(1,levelWorld/2), 5});
                System.out.println("footie inserted at: "+x);
            }
        }
      }
    }
    /**
     * Only world 3 outside the boss level gets choppers, and only while scrollX is below
     * levelWorld*2000. A chopper starts behind the view, e.g. level 1 places it 500 pixels left of
     * scrollX.
     */
    public final void spawnChopper() {
        int levelWorld=level+((world-1)*world);
        if (!bossLevel && world == 3) { if (scrollX < levelWorld*2000) {
            choppers.addElement(new int[] {scrollX-((4-level)*100)-200, 0, 30, 100});
          }
        }
    }
    /**
     * A jeep is placed ahead of the view at a random gap between (9-levelWorld)*100 and
     * (9-levelWorld)*200 pixels. For example, world 2 level 1 gives levelWorld 3 and a gap of 600
     * to 1200. It has type 1, 50 health and a 66x64 box.
     */
    public final void spawnJeep() {
      if (!bossLevel) {
        int levelWorld=level+((world-1)*world); // jeeps
        if (world > 1) { if (scrollX < levelWorld*2000) {
            jeeps.addElement(new int[] {scrollX+ext.getWidth()+getRandom((9-levelWorld)*100,(9-levelWorld)*200),ext.getHeight()-80,1,50,66,64});
          }
        }
      }
    }
    /**
     * The sheet is chosen by weapon number, so weapon must be 1, 2 or 3 for the resource to exist.
     */
    public final void loadArm() { armImage = initImage("/resources/arm" + weapon + ".png"); }
    /**
     * A popup ages one step every second tick and disappears at age 10, about 20 ticks. It floats
     * 1 pixel right and up per step, offset by the list size minus 8 pixels per index, so stacked
     * popups spread out.
     */
    public final void drawTextPopups(Graphics g) {
        for (int x=0; x<popups.size(); ++x) {
            int[] popup=(int[])popups.elementAt(x);
            // The image is cached by name and is loaded again only when the popup type changes.
            if (!popupImageName.equals("/resources/txt" + popup[1] + ".png")) {
                popupImageName = "/resources/txt" + popup[1] + ".png";
                popupImage = initImage(popupImageName);
            }
            if (eventTimer % 2 == 0) { popup[0]++; }
            if (popup[0] < 10) {
                int offset=popups.size()-(x*8);
                g.setClip(0,0,ext.getWidth(),ext.getHeight());
                g.drawImage(popupImage, playerX+popup[0]+offset, playerY-popup[0]-offset, 0);
                // Types 1, 3 and 4 draw their value (1, 10 and 5) beside the text; type 2 shows
                // only the text image.
                switch (popup[1]) {
                    case 1:
                        drawNums(g, nums, 1, playerX+popup[0]+53+offset, playerY-popup[0]-offset, 1);
                    break;
                    case 3:
                        drawNums(g, nums, 10, playerX+popup[0]+53+offset, playerY-popup[0]-offset, 10);
                    break;
                    case 4:
                        drawNums(g, nums, 5, playerX+popup[0]+53+offset, playerY-popup[0]-offset, 1);
                    break;
                }
            } else { popups.removeElementAt(x--); }
        }
    }
    /**
     * The arm frame is recomputed every draw from the current aimAngle. Facing left, the sheet
     * column is mirrored with 3-column so that the flipped arm matches.
     */
    public final void drawPlayer(Graphics g) {
        if (aimX >= targetX) { if (aimAngle >= 10 && aimAngle < 350) { armFrame=((aimAngle <= 90) ? (int)(aimAngle/23.0) : (int)(4+(aimAngle-269)/23.0)); } else { armFrame=7; } }
        else { armFrame=(((int)((aimAngle-90)/23.0))+1); }
        if (aimX >= targetX) {
            drawFrame(g, playerImage, playerX, playerY, playerFrameW, playerImage.getHeight(), walkSequence[walkFrame]*playerFrameW, 0, 0);
            drawFrame(g, armImage, playerX + 10, playerY, armFrameW, armFrameH, (armFrame%4)*armFrameW, (armFrame/4)*armFrameH, 0);
        } else {
            drawFlipped(g,playerImage, playerX, playerY, playerFrameW, playerImage.getHeight(), walkSequence[walkFrame]*playerFrameW, 0);
            drawFlipped(g,armImage, playerX - 10, playerY, armFrameW, armFrameH, (3-armFrame%4)*armFrameW, (armFrame/4)*armFrameH);
        }
        // The walk frame advances on every draw, whether or not the view scrolls.
        walkFrame=((walkFrame < walkSequence.length-1) ? walkFrame+1 : 0);
    }
    /**
     * True only when the x spans and the y spans both overlap, each given as a start and a length.
     */
    public final boolean rectsOverlap(int rect1X, int rect1Y, int rect1W, int rect1H, int rect2X, int rect2Y, int rect2W, int rect2H) {
        if (rangesOverlap(rect1X, rect1W, rect2X, rect2W) && rangesOverlap(rect1Y, rect1H, rect2Y, rect2H)) { return true; } else { return false; }
    }
    /**
     * Checks whether an end of the shorter range lies strictly inside the longer one, so edges
     * that only touch do not count, and neither do identical ranges: (0,10,0,10) gives false. For
     * example (0,50,40,20): 40 lies inside 0..50, so it is true.
     */
    public static boolean rangesOverlap(int range1A, int range1B, int range2A, int range2B)
    {
        if (range1B > range2B) {
            if (range2A > range1A && range2A < range1A + range1B || range2A + range2B > range1A && range2A + range2B < range1A + range1B) { return true; } else { return false; }
        } else {
            if (range1A > range2A && range1A < range2A + range2B || range1A + range1B > range2A && range1A + range1B < range2A + range2B) { return true; } else { return false; }
        }
    }
    /**
     * Each chopper shoots every 20 ticks while in GAME state and bobs toward a random height every
     * third tick. When its centre (x+40) is right of the player it flies left 2 pixels per frame
     * drawn flipped; otherwise it flies right or hovers, drawn unflipped.
     */
    public final void drawChoppers(Graphics g) {
        if (!bossLevel) {
        for (int x=0; x<choppers.size(); ++x) {
            int[] chopper=(int[])choppers.elementAt(x);
            if (ext.gameState.equals(ext.GAME)) { fireChopperShot(chopper[0], chopper[1]); }
            // When at its target height, a new one is chosen on ticks that are multiples of 10;
            // otherwise it closes in 1 pixel per step.
            if (eventTimer%3 == 0) {
                if (chopper[1] == chopper[2]) {
                    if (eventTimer % 10 == 0) {
                        chopper[2]=getRandom(0,ext.getHeight()-110);
                    } else { chopper[1]=chopper[2]; }
                } else {
                    chopper[1]=((chopper[1] < chopper[2]) ? chopper[1] + 1 : chopper[1] - 1);
                }
            }
            // Flying left: the rotor frame follows the tick parity and the tail alternates normal
            // and flipped draws, giving the spinning effect.
            if (chopper[0]-scrollX+40 > playerX) {
                chopper[0]-=2;
            g.setClip(0,0,ext.getWidth(),ext.getHeight());
            drawFlipped(g,chopperImage,chopper[0]-scrollX,chopper[1],69,37,0,0);
            if (eventTimer % 2 == 0) {
          drawFrame(g, chopWingImage, chopper[0]-scrollX+14-3, chopper[1]-2, chopWingImage.getWidth(), chopWingImage.getHeight()/2, 0, 0, 0);
              if (eventTimer % 4 == 0) {
                  drawFrame(g, chopTailImage, chopper[0]-scrollX+69-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), 0, 0, 0);
              } else {
                  drawFlipped(g, chopTailImage, chopper[0]-scrollX+69-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), 0, 0);
              }
          } else {
          drawFrame(g, chopWingImage, chopper[0]-scrollX+14-3, chopper[1]-2, chopWingImage.getWidth(), chopWingImage.getHeight()/2, 0, chopWingImage.getHeight()/2, 0);
              if (eventTimer % 3 == 0) {
                  drawFrame(g, chopTailImage, chopper[0]-scrollX+69-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), chopTailImage.getWidth()/2, 0, 0);
              } else {
                  drawFlipped(g, chopTailImage, chopper[0]-scrollX+69-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), chopTailImage.getWidth()/2, 0);
              }
          }
            } else {
                // More than 10 pixels behind the player it chases at 2 pixels per frame, plus 10
                // when over 200 behind. Within 10 pixels it hovers and drops a bomb straight down
                // (270°, speed 5, type 0, enemy owner) every 50 ticks.
                if (chopper[0]-scrollX+40 < playerX-10) {
                    chopper[0]+=2;
                    if (chopper[0]-scrollX+40 < playerX-200) {
                        chopper[0]+=10; // catch up when far behind
                    }
                } else {
                    if (eventTimer%50 == 0) {
                        missiles.addElement(new int[] {chopper[0]+40, chopper[1]+37, 270, 4, 5, 0, 1});
                    }
                }
            g.setClip(0,0,ext.getWidth(),ext.getHeight());
                g.drawImage(chopperImage,chopper[0]-scrollX,chopper[1],0);
                if (eventTimer % 2 == 0) {
          drawFrame(g, chopWingImage, chopper[0]-scrollX+3, chopper[1]-2, chopWingImage.getWidth(), chopWingImage.getHeight()/2, 0, 0, 0);
              if (eventTimer % 4 == 0) {
                  drawFrame(g, chopTailImage, chopper[0]-scrollX-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), 0, 0, 0);
              } else {
                  drawFlipped(g, chopTailImage, chopper[0]-scrollX-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), 0, 0);
              }
          } else {
          drawFrame(g, chopWingImage, chopper[0]-scrollX+3, chopper[1]-2, chopWingImage.getWidth(), chopWingImage.getHeight()/2, 0, chopWingImage.getHeight()/2, 0);
              if (eventTimer % 3 == 0) {
                  drawFrame(g, chopTailImage, chopper[0]-scrollX-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), chopTailImage.getWidth()/2, 0, 0);
              } else {
                  drawFlipped(g, chopTailImage, chopper[0]-scrollX-8, chopper[1]+2, chopTailImage.getWidth()/2, chopTailImage.getHeight(), chopTailImage.getWidth()/2, 0);
              }
          }
            }
        }
      }
    }
    /**
     * Frames come from a 3x2 sheet of 33x32 cells and advance every second tick; after frame 5 the
     * explosion is removed, so it lasts about 12 ticks.
     */
    public final void drawExplosions(Graphics g){
        for (int x=0; x<explosions.size(); ++x)
        {
            int[] explosion=(int[])explosions.elementAt(x);
            drawFrame(g, explosionImage, explosion[0]-scrollX, explosion[1], 33, 32, (explosion[2]%3)*33, (explosion[2]/3)*32, 0);
            if (eventTimer % 2 == 0) {
                explosion[2]++;
                if (explosion[2] > 5)
                {
                    explosions.removeElementAt(x--);
                }
            }
        }
    }
    public final void drawBoxes(Graphics g) {
    // New boxes are spawned when none are left, or when the player is within 50 pixels of
    // maxScroll and the last box added is more than 500 pixels left of the view.
    if (boxes.isEmpty() || (maxScroll-scrollX < 50 && ((int[])boxes.elementAt(boxes.size()-1))[0]-scrollX < -500)) { spawnBoxes(); }
        g.setClip(0,0,ext.getWidth(),ext.getHeight());
        for (int x=0; x<boxes.size(); ++x) { // boxes
            int[] box=(int[])boxes.elementAt(x);
            if (box[0]-scrollX > -27 && box[0]-scrollX < ext.getWidth())
            {
                g.drawImage(boxImage,box[0]-scrollX,box[1],0);
            }
        }
    }
    /**
     * Aims from (x, y) at the player's pivot using the same angle convention as updateAim, with dy
     * = y - targetY so that shots aimed downward get angles above 180. Only shots pointing between
     * 190° and 350°, below the boss and not near level, are added, as type 2 enemy missiles. Any
     * exception in the calculation is dropped without adding a shot.
     */
    public final void fireBossShot(int x, int y) {
        if (eventTimer % 20 == 0) {
            try {
                double angle;
                // dx is targetX minus the origin's screen x, so a player to the right of the
                // origin gives a positive dx.
                int dx = (x-scrollX-targetX)*-1, dy;
                angle=(atan((double)(dy = (y-targetY))/dx)/0.017453292519943295D);
                if (dx < 0) { angle+=180; }
                if (dx >= 0 && dy < 0) { angle+=360; }
                int frame=0;
                // With the range limited to 190..350, dx >= 0 covers 270..349 and gives frames
                // 4..7, while dx < 0 covers 190..269 and gives (angle-90)/23+1.
                if (angle > 190 && angle < 350) {
                    if (dx >= 0) {
                        if (angle >= 10 && angle < 350) { frame=((angle <= 90) ? (int)(angle/23.0) : (int)(4+(angle-269)/23.0)); } else { frame=7; }
                    } else { frame=(((int)((angle-90)/23.0))+1); }
                    missiles.addElement(new int[] {x,y,(int)angle,frame,20, 2, 1});
                }
            } catch (Exception e) { }
        }
    }
    /**
     * Aims from the chopper's centre (x+40, y+30) at the pivot and adds a type 1 enemy missile at
     * speed 20 with frame 4; any exception drops the shot.
     */
    public final void fireChopperShot(int x, int y) {
        if (eventTimer % 20 == 0) {
            try {
                int dx = (x-scrollX+40-targetX)*-1, dy;
                double angle=(atan((double)(dy = (y+30-targetY))/dx)/0.017453292519943295D);
                if (dx < 0) { angle+=180; }
                if (dx >= 0 && dy < 0) { angle+=360; }
                missiles.addElement(new int[] {x+40,y+30,(int)angle,4,20, 1, 1});
            } catch (Exception e) { }
        }
    }
    /**
     * Aims from 14 pixels below the jeep's top at the pivot and adds a type 2 enemy missile at
     * speed 20; any exception drops the shot.
     */
    public final void fireJeepShot(int x, int y) {
        if (eventTimer % 20 == 0) {
            try {
                double angle;
                int dx=(x-scrollX-targetX)*-1, dy; angle=(atan((double)(dy=(y-targetY+14))/dx)/0.017453292519943295);
                if (dx < 0) { angle+=180; }
                if (dx >= 0 && dy < 0) { angle+=360; }
                missiles.addElement(new int[] {x,y+14,(int)angle,4,20,2,1});
            } catch (Exception e) { }
        }
    }
    /**
     * Arctangent in radians. Negative input is mirrored, input above 1 is inverted and subtracted
     * from π/2, and the rest is reduced by 30° steps until it is at most π/12, then a rational
     * formula is applied and the steps are added back. For example, t=1 reduces to 0.268 and then
     * to -0.268 (two steps); the formula gives -0.2618, and adding 2×π/6 gives 0.7854, which is
     * π/4.
     */
    public static double atan(double t) {
        int n=0, recip=0, pw2=0;
        if (t<0.0) { t=-t; n=1; }
        while (t>1.0) { t=1.0/t; recip=1; }
        while (t>(Math.PI/12.0)) { // PI/12 = 15 deg
            t=(t*SQRT3-1.0)*(1.0/(t+SQRT3));
            pw2++;
        }
        double tsq = t*t;
        // Rational approximation of arctan valid for the small reduced range.
        t=((0.55913709/(tsq+1.4087812))+0.60310579-(0.05160454*tsq))*t;
        while (pw2>0) { t+=Math.PI/6.0; pw2--; } // PI/6 = 30 deg
        if (recip!=0) t=(Math.PI/2.0)-t;
        if (n!=0) t=-t;
        return(t);
    }
    /**
     * World 1 has levels 1-2, world 2 has 1-3, and world 3 has 1-3 plus the boss at 4. Moving to a
     * new world shows the Story state; otherwise GAME is entered again.
     */
    public final void nextLevel() {
        int oldWorld=world; level++;
        // The test is level > world+1, e.g. world 1 level 3 becomes world 2 level 1.
        if (level > world + 1) { world++; level=1; }
        if (world == 3 && level == 4) { bossLevel=true; } // last level is the boss level
        if (oldWorld != world) { ext.changeState("Story"); } else { ext.changeState(ext.GAME); }
    }
    /**
     * Each missile moves by speed along its angle, with y negated because screen y grows downward;
     * e.g. 270° at speed 5 moves 0, +5. Player-owned missiles (owner 0) test boxes, footies and
     * enemies; any owner other than 0 or 1 explodes at once. Missiles that survive are drawn, then
     * culled off-screen, grounded or checked against the boss or the player.
     */
    public final void updateMissiles(Graphics g) {
        g.setClip(0,0,ext.getWidth(),ext.getHeight()); g.setColor(0x0);
        for (int i = 0; i < missiles.size(); i++) {
            int[] missile = (int[])missiles.elementAt(i);
            // The cast to int cuts toward zero, so shallow angles at low speed can lose their
            // small step entirely.
            int xs = (int)(Math.cos(0.017453292519943295D * missile[2]) * missile[4]);
            int ys = (int)(-Math.sin(0.017453292519943295D * missile[2]) * missile[4]);
            missile[0]+=xs;
            missile[1]+=ys;
            // The hit helpers also apply damage, remove targets and add score, so a single call
            // here both tests and resolves the hit.
            if ((missile[6] != 1) && (missile[6] != 0 || hitBox(missile[0], missile[1], missileHalfW, missileHalfH) || hitFootie(missile[0],missile[1],missileHalfW, missileHalfH, missile[5]) || hitEnemies(missile[0], missile[1], missileHalfW, missileHalfH, missile[5]))) {
                explosions.addElement(new int[] {missile[0], missile[1], 0});
                missiles.removeElementAt(i--);
            } else {
                // One missileImage is shared by all missiles and cached by name, so the image and
                // frame size are swapped whenever consecutive missiles differ in type. Types 0 and
                // 1 use the whole image as their size, types 2 and 3 a cell of a 4x2 sheet.
                switch (missile[5]) {
                    case 0: if (missile[6]==1 && !missileImageName.equals("/resources/bomb.png")) { missileImageName = "/resources/bomb.png"; missileImage = initImage(missileImageName); missileHalfW = missileImage.getWidth(); missileHalfH = missileImage.getHeight(); } break; // loads new image for missile
                    case 1: if (!missileImageName.equals("/resources/mis1.png")) { missileImageName = "/resources/mis1.png"; missileImage = initImage(missileImageName); missileHalfW = missileImage.getWidth(); missileHalfH = missileImage.getHeight(); } break;
                    case 2: if (!missileImageName.equals("/resources/mis2.png")) { missileImageName = "/resources/mis2.png"; missileImage = initImage(missileImageName); missileHalfW = missileImage.getWidth()/4; missileHalfH = missileImage.getHeight()/2; } break;
                    case 3: if (!missileImageName.equals("/resources/mis3.png")) { missileImageName = "/resources/mis3.png"; missileImage = initImage(missileImageName); missileHalfW = missileImage.getWidth()/4; missileHalfH = missileImage.getHeight()/2; } break;
                }
                // Types 0 and 1 are drawn whole; a player-owned type 0 is box debris and uses
                // boxImage. Types 2 and 3 use a sheet frame, mirrored when moving left.
                if (missile[5] < 2) {
                    g.setClip(0,0,ext.getWidth(),ext.getHeight());
                    g.drawImage((missile[5] == 0 && missile[6] == 0) ? boxImage : missileImage,missile[0]-scrollX,missile[1],0);
                } else {
                    if (xs >= 0) {
                        drawFrame(g, missileImage, missile[0]-scrollX, missile[1], 23, 23, ((missile[3]%4)*missileHalfW),((missile[3]/4)*missileHalfH), 0);
                        System.out.println((missile[3]%4)*missileHalfW + ", " + missileHalfW);
                    } else {
                        drawFlipped(g, missileImage, missile[0]-scrollX, missile[1], missileHalfW, missileHalfH, ((3-missile[3]%4)*missileHalfW), ((missile[3]/4)*missileHalfH));
                    }
                }
                // A missile leaving the view left or right, or above the top, is dropped without
                // an explosion.
                if (missile[0]-scrollX <= ext.getWidth() && missile[0]-scrollX >= 0 && missile[1] >= 0) {
                    // On reaching 17 pixels above the bottom the missile explodes. Type 0
                    // missiles, both box debris and chopper bombs, then have a 50% chance to leave
                    // a bonus.
                    if (missile[1]+missileHalfH > ext.getHeight()-17) {
                        explosions.addElement(new int[] {missile[0], missile[1]-20 , 0});
                        if (missile[5] == 0 && getRandom(0,1) == 1) {
                            bonuses.addElement(new int[] {missile[0], missile[1]-20, 0});
                        }
                        missiles.removeElementAt(i--);
                    } else {
                        // In the boss level, player missiles are also tested against the boss,
                        // which takes damage equal to the type, or 10 for type 0.
                        if (bossLevel && missile[6]==0) {
                            if (hitBoss(missile[0], missile[1], missileHalfW, missileHalfH, missile[5])) {
                                missiles.removeElementAt(i--);
                            }
                        } else if (missile[6] == 1) {
                            if (rectsOverlap(missile[0]-scrollX, missile[1], missileHalfW, missileHalfH, playerX, playerY, playerFrameW, playerImage.getHeight())) {
                                missiles.removeElementAt(i--); explosions.addElement(new int[] {missile[0], missile[1]-20 , 0});
                                // Enemy damage is the missile type, so 1 or 2, with type 0 bombs
                                // doing 3.
                                healthBar = ((missile[5] == 0) ? healthBar - 3 : healthBar - missile[5]);
                                if (healthBar <= 0) {
                                    lives--;
                                    // At zero lives, a challenge run (ghostView "true") stores the
                                    // score and ends in ChallengeComplete. Otherwise a new high
                                    // score is saved, ghostData is cleared and the score-sending
                                    // state opens, and any other score goes to MENU. With lives
                                    // left the level restarts.
                                    if (lives <= 0 && "true".equals(getSession("ghostView"))) { setIntSession("challengeScore", score); ext.changeState("ChallengeComplete"); } else if (lives <= 0) { String hiscore = Record.getInstance().loadScore(); System.out.println("Game over med score = "+score + " og highscore = "+hiscore); if (score > Integer.parseInt(hiscore)) { System.out.println("saving score = " + score); Record.getInstance().saveScore(score+""); setSession("ghostData", "null"); ext.changeState(ext.SENDSCORE); } else { ext.changeState(ext.MENU); } } else { ext.changeState(ext.GAME); }
                                }
                            }
                        }
                    }
                } else { missiles.removeElementAt(i--); }
            }
        }
    }
    /**
     * Damage is dmg, or 10 when dmg is 0, as with bubbles and type 0. A jeep hit that does not
     * kill returns false, so the projectile keeps flying; any chopper hit returns true. Jeeps have
     * 50 health: 5 bubbles or 50 type 1 shots.
     */
    public final boolean hitEnemies(int x, int y, int w, int h, int dmg)
    {
        for (int q=0; q<jeeps.size(); ++q)
        {
            int[] jeep=(int[])jeeps.elementAt(q);
            if (rectsOverlap(x,y,w,h, jeep[0],jeep[1],jeep[4],jeep[5])) {
                explosions.addElement(new int[] {x,y,0});
                jeep[3]=((dmg == 0) ? jeep[3] - 10 : jeep[3] - dmg);
                if (jeep[3] <= 0) {
                    // When the last jeep dies a new one is queued ahead before removal, so the
                    // level keeps one coming while scrollX allows it.
                    if (jeeps.size() <= 1) { spawnJeep(); }
                    jeeps.removeElementAt(q); score+=10; return true;
                }
            }
        }
        for (int i = 0; i<choppers.size(); ++i)
        {
            int[] chopper=(int[])choppers.elementAt(i);
            if (rectsOverlap(x,y,w,h, chopper[0],chopper[1],69,37)) {
                explosions.addElement(new int[] {x,y,0});
                chopper[3]=((dmg == 0) ? chopper[3] - 10 : chopper[3] - dmg);
                if (chopper[3] <= 0) {
                    // A destroyed chopper bursts into 7 explosions across its 69-pixel width at
                    // random heights, a replacement is spawned behind the view, and 15 points are
                    // added.
                    for (int q=0; q<69; q+=10) {
                        explosions.addElement(new int[] {chopper[0] + q,getRandom(chopper[1],chopper[1]+37),0});
                    }
                    choppers.removeElementAt(i);
                    spawnChopper();
                    score+=15; return true;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Uses the boss's whole image as its hit box; 200 health means 20 bubbles or 100 type 2 shots.
     * Defeat gives 1000 points and advances the level.
     */
    public final boolean hitBoss(int x, int y, int w, int h, int dmg)
    {
        if (rectsOverlap(x,y,w,h, bossX, bossY, bossW, bossH)) {
            explosions.addElement(new int[] {x,y,0});
            bossHealth = ((dmg == 0) ? bossHealth-10 : bossHealth-dmg);
            if (bossHealth <= 0) { score+=1000; nextLevel(); return true; }
            return true;
        }
        return false;
    }
    /**
     * Footies use a fixed 30x48 box and 5 health, so one bubble (damage 5) kills, while type 1
     * shots need five. Non-lethal hits return false and the projectile continues.
     */
    public final boolean hitFootie(int x, int y, int w, int h, int dmg)
    {
        for (int b=0; b<footies.size(); ++b) {
            int[] footie=(int[])footies.elementAt(b);
            if (rectsOverlap(x,y,w,h, footie[0],footie[1], 30, 48)) {
                footie[4]=((dmg == 0) ? footie[4] - 5 : footie[4] - dmg);
                explosions.addElement(new int[] {x,y,0});
                if (footie[4] <= 0) {
                    footies.removeElementAt(b);
                    // When one or no footies remain, a new group is spawned ahead, subject to the
                    // same scroll limit.
                    if (footies.size() <= 1) { spawnFooties(); }
                    score++;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Unlike rectsOverlap, this counts a hit only when a corner of the projectile lies strictly
     * inside a box; the first matching box in list order is the one broken.
     */
    public final boolean hitBox(int x, int y, int w, int h) {
        for (int b=0; b<boxes.size(); ++b) {
            int[] box=(int[])boxes.elementAt(b);
            if ((((x>box[0] && x<box[0]+boxImage.getWidth()) || (x+w>box[0] && x+w<box[0]+boxImage.getWidth())) && ((y>box[1] && y<box[1]+boxImage.getHeight()) || (y+h>box[1] && y+h<box[1]+boxImage.getHeight())))) {
                // The broken box falls as a player-owned type 0 missile at 270°, speed 5, so it
                // runs the same hit tests and can break boxes it falls onto, and on landing it may
                // drop a bonus.
                missiles.addElement(new int[] {box[0], box[1], 270, 4, 5, 0, 0});
                boxes.removeElementAt(b);
                boxCount++;
                // The award fires only when the stored counter equals 300 exactly, showing a
                // message and sending the award with the record's session ID.
                if (boxCount == 300) { showMessage("Congratulations! You won the Big Box Award by destroying 300 boxes!"); APIClient.getInstance().setAward(Record.getInstance().getSessionID(),"4","300"); }
                if (boxes.size()<=1 && maxScroll-scrollX < 50) { spawnBoxes(); }
                score++;
                return true;
            }
        }
        return false;
    }
}
