/*
 * Challenge picker state that keeps the challenge list in three Vectors indexed together, one
 * entry per challenge. init requests the list from APIClient and switches to the Loader state;
 * addChallenge fills the Vectors and loaded sets isLoaded. Selecting an entry stores game settings
 * in the session, requests that challenge and goes back to Loader. loadLevel and loadGame then
 * place the ghost and level data in the session and switch to GAME, loadLevel first requesting the
 * level when its number is positive.
 */
package com.priberex.states;

import com.priberex.APIClient;
import com.priberex.AssetManager;
import com.priberex.Record;
import com.priberex.utils.StringUtil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Challenges extends GenericState {
    
    private static Challenges instance;
    /**
     * challengeID, challengeName and levelID must stay the same length; index i in each describes
     * the same challenge.
     */
    public Vector challengeID;
    public Vector challengeName;
    public Vector levelID;
    public boolean isLoaded;


    public static Challenges getInstance() { 
        
        if ( instance == null ) { 
            instance = new Challenges();
            System.out.println("Made new instance");
        } 

        return instance;
    }

    public Challenges() {

        challengeID = new Vector();
        challengeName = new Vector();
        levelID = new Vector();

        // The constructor also registers itself, so the latest instance built, even outside
        // getInstance, becomes the shared one.
        instance = this;

    }

    public void handle() {
	
    }

    public void loaded() {

        isLoaded = true;
        System.out.println("Now "+isLoaded);

    }

    public void addChallenge( String id, String name, String levelId ) {

        System.out.println("Now adding a challenge!!!");
        challengeName.addElement( name );
        challengeID.addElement( id );
        levelID.addElement( levelId );

    }

    public void deleteChallenge( int index ) {

        // Removes from all three Vectors to keep them aligned; an index outside the list throws
        // ArrayIndexOutOfBoundsException.
        challengeName.removeElementAt( index );
        challengeID.removeElementAt( index );
        levelID.removeElementAt( index );

    }

    public void handleMenuAction( String input, int index ) {     //handle menu commands - sub-class
        System.out.println("menuPointer = "+menuPointer);
        // Switches on menuPointer; the index argument is not read.
        switch ( menuPointer )
        {

            // Starts a ghost-view, non-story game with 3 lives.
            case 0:
                setIntSession( "lives", 3 );
                setSession( "ghostView", "true" );
                setSession( "storyMode", "false" );
                ext.changeState( ext.GAME );
                break;

            case 1:
                ext.changeState( ext.INSTRUCTIONS );
                break;

            case 2:
                ext.changeState( ext.SendSMS );
                break;
            case 3:

                String url = "http://wap.game-portal.example/";
                Record.getInstance().getSessionID();
                System.out.println("wap url = "+url);

                break;

            case 4:

                ext.changeState( ext.CHALLENGES );

                break;

            // Closes the MIDlet; an exception is printed and the state stays as it is.
            case 5:
                try {
                    ext.midlet.destroyApp( true );
                }
                catch ( Exception e ) { e.printStackTrace(); }
                break;

            default:
                break;

        }


    }

    public void init(Graphics g) {                 //load assets- sub-class

        System.out.println("Menu challenges");
        isLoaded = false;

        icon = initImage("/com/priberex/resources/cube.png");
        logo = initImage("/com/priberex/resources/logo.png");

        bgUrl = "/resources/bg.png";
        bg = initImage( bgUrl );

        menuPointer = 0;

        String sessionID = Record.getInstance().getSessionID();
        String app_id = AssetManager.getInstance().getProperty( "Game-Id" );

        // Requests the list, then hands control to the Loader state.
        APIClient.getInstance().getChallenges(sessionID, app_id);

        ext.loadState("Loader");

    }

    public void render( Graphics g ) {         //render state - sub-class

        drawBGTile(g);
        g.setColor( 0x0 );

        menuX = 20;
        drawMenuItem( g, "Challenges", 0x0d4861, 0x4397de, -15, 10, ext.getWidth() + 20, 17, 0xf2c40d );


        if(challengeName.size() > 0)
        {

        int x = 0;
        // x starts at the entry after the selected one, wrapping to 0, so the loop draws the
        // others in list order until it comes back round; with 3 entries and menuPointer 1 it
        // draws entry 1 highlighted, then 2 and 0 below it.
        if(menuPointer >= (challengeName.size() - 1))
        {
            x = 0;
        }
        else
        {
            x = menuPointer + 1;
        }

        drawMenuItem(g, (String)challengeName.elementAt(menuPointer), 0x0d4861, 0x4397de, menuX + 1, 45, ext.getWidth(), 17, 0xffffff);
        // Each following entry sits 17 pixels lower, drawn black one pixel down and right under
        // white for a shadow.
        int y = 65;
        menuX = 26;

        
        while(!(x == menuPointer))
        {

 
            g.setColor(0x0);
            g.drawString((String)challengeName.elementAt(x), menuX + 1, y + 1, 0);
                g.setColor(0xffffff);
                g.drawString((String)challengeName.elementAt(x), menuX, y, 0);
            x++;
            y += 17;
                if(x >= challengeName.size())
                    x = 0;

        }

        }
        else
        {

            // Shown when the list is empty.
            g.drawString("You have no challenges." , menuX, 100, 0);

        }



        drawSingleLine( g, "Back", 0x0, 26, ext.getHeight() - 21 );
        drawSingleLine( g, "Back", 0xffffff, 25, ext.getHeight() - 20 );


    }

    public void handleKeys( int keyCode ) {    //key event handling - sub-class

        if ( ext.isFire( keyCode ) && challengeName.size() > 0 ) {

            setIntSession( "lives", 3 );
            setSession( "ghostView", "true" );
            setSession( "storyMode", "false" );
            // The selected challenge's ID goes into the session before the challenge is requested.
            setSession("challengeID", challengeID.elementAt(menuPointer)+"");
            String sessionID = Record.getInstance().getSessionID();
            String challenge_id = (String)challengeID.elementAt(menuPointer);
            String level_id = (String)levelID.elementAt(menuPointer);
            APIClient.getInstance().getChallenge(sessionID, challenge_id, level_id);


            ext.loadState("Loader");

        }

        // Down and Up wrap at the list ends, e.g. Down on the last of 3 entries returns to 0.
        if ( ext.isDown( keyCode ) ) { menuPointer = menuPointer < challengeName.size() - 1 ? menuPointer + 1 : 0; }
        if ( ext.isUp( keyCode ) ) { menuPointer = menuPointer > 0 ? menuPointer - 1 : challengeName.size() - 1; }

        if ( ext.isQuit( keyCode ) ) { ext.changeState( ext.MENU ); }    

    }

    public void reset() {                          //release assets- sub-class

        bg = null;
        icon = null;
        logo = null;
        challengeName.removeAllElements();

        System.gc();            

    }

    /**
     * Stores the ghost's name and score for the game and the result screen. A game_id above 0
     * requests that level from APIClient; otherwise the game starts at once. game_id must be
     * numeric, or parseInt throws NumberFormatException.
     */
    public void loadLevel(String ghost, String game_id, String username, String score ) {

        setSession("ghostUserName", username);
        setSession("ghostScore", score);

        System.out.println("levelid = "+game_id);

        if(Integer.parseInt(game_id) > 0)
        {


            setSession("ghost", ghost);
            setSession("ghostView", "true");
            String sessionID = Record.getInstance().getSessionID();

            APIClient.getInstance().getLevel( sessionID, game_id );


        }
        else
        {

            setSession("ghost", ghost);
            setSession("ghostView", "true");

            System.out.println("Now calling game state");
            
            // Clearing loadState ends the loading phase before the switch to GAME.
            ext.loadState = "";
            ext.changeState(ext.GAME);
        }

    }

    public void loadGame(String level_id, String name, String level_data, String ghost)
    {
        System.out.println("Now calling game state");
        level_data = StringUtil.replace(level_data,"\u00c2", "");
        level_data = StringUtil.replace(level_data,"\u00c3","");

        setSession("levelData", level_data);
        setSession("levelName", name);
        setSession("username", ghost);
        // level_id must be numeric; its parsed value goes into the int session key level.
        setIntSession("level", Integer.parseInt(level_id));
        ext.loadState = "";
        ext.changeState(ext.GAME);
        
    }



}
