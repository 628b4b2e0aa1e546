/*
 * Every 100 ms, a Swing timer prints the player line's frame position, free bytes and buffer size,
 * but only while the line exists, is open and is active.
 */
package audio2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class PlayerAnalyser {
	
	Player player;

	public PlayerAnalyser(Player p) {
		this.player = p;
		
		  new Timer( 100,
 			  new ActionListener() {

 				@Override
 				public void actionPerformed(ActionEvent ae) {
 					// The line stays null if the player could not obtain one.
 					if ( player.line != null ) {
	 					if ( player.line.isOpen() && player.line.isActive() ) {
	 						int pos = player.line.getFramePosition();
	 						int avail = player.line.available();
	 						System.err.println( "line observer: pos="+pos+" avail="+avail+" linebuf="+player.line.getBufferSize() );
	 					}
 					}

 				};
 				
 			}).start();
	}	
	

}
