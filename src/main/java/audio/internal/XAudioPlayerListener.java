/*
 * Polls an XAudioPlayer on a Swing timer and prints its frame position on each tick, or -1 when
 * the player has no open line.
 */
package audio.internal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
    a simple timer task that print the frame position 
*/
public class XAudioPlayerListener implements ActionListener{
	XAudioPlayer player;
	Timer timer;
	public XAudioPlayerListener( XAudioPlayer player ){
		this.player=player;
	}
	public void startListening( int ms ){
		timer = new Timer(ms,this);
		timer.start();
	}
	public void stopListening(){
		// Needs an earlier startListening call, since timer is null until then.
		timer.stop();
	}
	public void actionPerformed(ActionEvent event) {
		int pos=player.getFramePosition();
		System.out.println("pos "+pos);
    }
}
