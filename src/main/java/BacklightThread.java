/*
 * Keeps the screen lit: run loops forever, asking the display of AdMidlet.instance for a 10000 ms
 * backlight flash every 5000 ms, so each request overlaps the last.
 */
import javax.microedition.lcdui.Display;

final class BacklightThread extends Thread {
    
    BacklightThread( AdMidlet midlet ){
    }
    
    public final void run(){
        
        while( true ){
            
            Display.getDisplay( AdMidlet.instance ).flashBacklight( 10000 );
            
            try {
                Thread.sleep( 5000 );
             }
            catch( InterruptedException ie ){
               ie.printStackTrace();
            }
        }   
    }
}
