/*
 * Plays an audio stream through a sound line, converting it to 16 kHz, 16-bit, mono, signed,
 * big-endian PCM. The constructor opens the line and starts a filler thread that copies one 2-byte
 * frame at a time from the stream into the line. Playback only sounds after start(), which main
 * calls when space is pressed. Once the stream ends, the thread waits for the buffer to drain and
 * then closes the line.
 */
package audio2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JFrame;

public class Player {
	
	AudioInputStream audioStream;
	Thread remplisseur;
	
	public Player( AudioInputStream stream ) {
    // One frame in this format is 2 bytes, which is the size of sample.
    final AudioFormat FORMAT= new AudioFormat(16*1000, 16, 1, true, true);
    audioStream= AudioSystem.getAudioInputStream( FORMAT, stream );
    try {
      line= AudioSystem.getSourceDataLine( FORMAT );
      line.open();
  		remplisseur = new Thread() {
  			
  			public void run() {
  				try {
  					
  					// remplissage du tableau sample avec les données du flux
  					while ( !fini ) {
  		    		// A negative count means the stream has ended, so the copy loop stops.
  		    		if ( audioStream.read( sample ) < 0 ) {
  		    			System.err.println( "fin du flux" );
  		    			break;
  		    		}
  		    		
    					// Zero free bytes means the line buffer is full, for example while paused,
    					// so the thread sleeps until playback frees space.
    					while ( line.available() == 0 ) 
    						Thread.sleep( 10 );	// alloue du temps au lecteur
    					
    					// Writes exactly one frame.
    					line.write( sample,0, 2 );
  					}
    				// attendre fin du jeu
    				while ( line.available() < line.getBufferSize() ) {
    					Thread.sleep(10);
    				}
    				closeall();
  					
  				} catch ( Exception e ) {e.printStackTrace();}
  			}
  		};
  		
  		remplisseur.setPriority(Thread.MAX_PRIORITY);
  		remplisseur.start();
  		
    } catch ( LineUnavailableException e ) {
      e.printStackTrace();
    }

	}

	public void closeall () {
  		System.err.println( "line closed" );
  		// Flush discards any queued data before the line is stopped and closed.
  		line.flush();
  		line.stop();
  		line.close();
	}
	
	 boolean fini = false;
   final byte[] sample= new byte[2];
   SourceDataLine line;
   
   public void start() {
   	 isPlaying = true;
   	 line.start();
   }
   
   public void stop() {
   	 line.stop();
   	 isPlaying = false;
   }
   
   boolean isPlaying = false;
  
  
   
   public static void main(String[] args) throws Exception {
    final Player p = new Player( AudioSystem.getAudioInputStream(  new File( "C:/son.wav" ) ) );
    new PlayerAnalyser(p);
    
    final JFrame frame = new JFrame();
    
    frame.addKeyListener( new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				System.err.println( "key "+e );
				// [space]
				if ( e.getKeyChar() == 32 ) {
       		// Space toggles playback, with isPlaying choosing between stop and start.
       		if ( p.isPlaying ) p.stop(); else p.start();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {}

			@Override
			public void keyTyped(KeyEvent e) {}
    	
    });
    
    frame.setSize( 400,400 );
    frame.setVisible( true );
  	
   }


	
}
