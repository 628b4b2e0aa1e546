package audio.internal;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
	audio player, play an audio stream
*/
public class XAudioPlayer extends Thread{
	AudioInputStream audio;
	private SourceDataLine line = null;
	private volatile boolean stop = false;//true : pause

	/** give the audio stream to the constructor */
	public XAudioPlayer( AudioInputStream audio ){
		this.audio=audio;
		AudioFormat format = this.audio.getFormat();
		DataLine.Info info = new DataLine.Info(SourceDataLine.class,format);
		try{
			// If no line can be opened, line stays null: getFramePosition then returns -1, and
			// terminate and run do nothing.
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(format);
		}
		catch(LineUnavailableException e){
			e.printStackTrace();
		}
	}

	/**
		get the current position (in number of constant frames)
		or -1 when errors
	*/
	public int getFramePosition(){
		if(line==null) return -1;
		return line.getFramePosition();
	}
	/**
	    start the audio
	*/
	public void play(){
		stop=false;
		// A Thread can be started only once, so play cannot resume after pause; a second call
		// throws IllegalThreadStateException.
		start();
	}

	/**
		stop the playing loop
	*/
	public void pause(){
		stop=true;
	}

	/** when the player is destroyed */
	public void terminate(){
		if(line!=null)
			line.close();
	}
	
	public void run(){
		if(line==null) return;
		int audioLength = (int)audio.getFrameLength();
		System.err.println("frame len "+audioLength);
		// The stream, whose length may be unknown (-1), is read a line buffer at a time, a whole
		// number of frames.
		byte[] buffer=new byte[line.getBufferSize()];
		try{
			line.start();
			// pause is seen only between buffer writes, since SourceDataLine.write blocks until
			// the whole buffer is written.
			while(!stop){
				int nBytesRead = audio.read(buffer);
				if(nBytesRead<0){ System.err.println("end of stream reached"); line.drain(); break; }
				line.write(buffer, 0, nBytesRead);
			}
		    // flush discards data still queued in the line after pause; at end of stream drain has played it.
		    line.flush();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
    
	public static void main(String arg[]){
    	try{
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(arg[0]));
			XAudioPlayer player=new XAudioPlayer(audioInputStream);
			XAudioPlayerListener listener=new XAudioPlayerListener(player);
			
			listener.startListening(10);
			System.err.println("start playing...");
			player.play();
			// Plays for 1.4 s while the listener prints the position every 10 ms.
			Thread.sleep(1400);

			listener.stopListening();
			System.err.println("stop playing...");
			player.pause();
			
			player.terminate();
		}
		catch(InterruptedException e){ e.printStackTrace(); }
		catch(UnsupportedAudioFileException e){ e.printStackTrace(); }
		catch(IOException e){ e.printStackTrace(); }
	}
}
