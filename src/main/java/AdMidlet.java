import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows an ad before the main screen and another on exit; VservManager.startMainApp
 * decides whether startApp runs the app or the start ad.
 */
public class AdMidlet extends MIDlet {
	static AdMidlet instance;
	
	private static MainScreen mainScreen = null;	
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	
	/**
	 * Guard flags keep startApp and showEndAd from building a second VservManager when the
	 * platform calls them again.
	 */
	static boolean isStartInstanceRunning = false;
	static boolean isEndInstanceRunning = false;

	public AdMidlet (){
		
	}
	
	
	public void startMainApp() {	
		
		System.out.println("start 1");
		
		// The screen and the backlight thread are created once; later resumes only make the
		// existing screen current again.
		if (mainScreen==null) {

			mainScreen = new MainScreen();
            
            new BacklightThread(this).start();
			
		}
		
		// Uses the static instance, so constructorMainApp must have run before this, or getDisplay
		// receives null.
		Display.getDisplay(instance).setCurrent( mainScreen );	
	}

	public void pauseMainApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Ends the app by way of the end ad; destroyApp is called before the guard, so repeated calls
	 * still reach it.
	 */
	static void showEndAd(){    	
    	instance.destroyApp(true);
    	vservMidlet = instance;
    	if (isEndInstanceRunning){
    		return;
    	}
    	isEndInstanceRunning = true;
    	configHashTable = new Hashtable();    	
    	
    	configHashTable.put("staticAdOnlyOnFailure", "false");		/* Should a static viewad be displayed in spite of ad fetch success/failure */
    	configHashTable.put("zoneId", "YOUR_ZONE_ID");						/* Change this zone id to match yours */						
    	configHashTable.put("viewMandatory", "true");				/* Enter "true" if the ad has to be viewed */
    	configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");	/* Note: ".Extention" needs to be provided */
    	configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");		
    	configHashTable.put("staticAdPosition", "0");				/* set positioning of the viewad on the screen */
    	configHashTable.put("staticAdTemplate", "staticAd_end.txt");
    	configHashTable.put("showAds", "true");
    	
    	// The end ad is handed vservMidlet, which is the same object as instance.
    	new VservManager(vservMidlet, configHashTable).showAtEnd();    	
    }
    
    public void pauseApp() {
    	// While the start ad is still showing, a pause does not reach the main app.
    	if(!VservManager.startMainApp){
    		return;
    	}
    	pauseMainApp();
    }
    
    public void constructorMainApp() {
    	System.out.println("constructor - in()");
    	// Sets the static instance that startMainApp, showEndAd and BacklightThread all read.
    	instance = this;
    	System.out.println("constructor - out()");
    }
    
    protected void startApp() {
    	// Once the start ad has finished, every later startApp, including a resume after a pause,
    	// goes straight to the main app.
    	if (VservManager.startMainApp) {
			startMainApp();
			return;
		}
    	if(isStartInstanceRunning){
    		return;
    	}
    	// Set before building the config so a second startApp during the ad returns early.
    	isStartInstanceRunning = true;
    	configHashTable = new Hashtable();
    	
    	configHashTable.put("staticAdOnlyOnFailure", "false");		// Should a static viewad be displayed in spite of ad fetch success/failure
    	configHashTable.put("staticAdTemplate", "staticAd_start.txt");		// This file should be present with your application
    	configHashTable.put("zoneId", "YOUR_ZONE_ID");						// Change this zone id to match yours						
    	configHashTable.put("viewMandatory", "true");				// Enter "true" if the ad has to be viewed
    	configHashTable.put("staticAdPosition", "0");				// set positioning of the viewad on the screen
    	configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");	// Note: ".Extention" needs to be provided
    	configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    	configHashTable.put("showAds", "true");

    	new VservManager(this, configHashTable).showAtStart();

    }

}
