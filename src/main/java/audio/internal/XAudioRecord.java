/*
 * A Swing panel with a REC toggle: selecting it clears the microphone and starts recording, and
 * deselecting it stops recording and writes the capture as a WAVE file to a fixed path.
 * getLastRecordedAudio wraps the microphone's data in a new AudioInputStream on each call. Both
 * the save step and main's play button read the recording through it, and each click of the play
 * button replays it with a new XAudioPlayer.
 */
package audio.internal;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
	small graphic interface for recording audio data

	@see XAudioPlayer	
*/
public class XAudioRecord extends JPanel{
	JToggleButton rec = new JToggleButton("REC");
	XMicrophone mike = new XMicrophone();

	public XAudioRecord(){
		initGUI();
	}
	
	public AudioInputStream getLastRecordedAudio(){
		// AudioInputStream takes its length in sample frames, so the length comes from the
		// microphone's totalSamplesRead count.
		long nsamples = mike.totalSamplesRead;
		System.out.println("nsamples "+nsamples);
		return new AudioInputStream( new InputStream(){
			byte[] buf=null;
			int posInBuf=0;
			public int read(){//a byte input stream
				// Fetches the next array from mike.getData whenever the current one is used up.
				// Masking with 0xff returns each byte in 0..255, as InputStream.read requires.
				if(buf==null || posInBuf>=buf.length){
					buf=mike.getData();
					posInBuf=0;
				}
				return buf[ posInBuf++ ]&0xff;
			}
		}, mike.getAudioFormat(), nsamples );
	}
	
	void startRecording(){
		mike.clear();
		if( !mike.startRecording() ){
			System.err.println("mike didnt started !");
			return;
		}
	}
	
	void stopRecording(){
		mike.stopRecording();

		File file = new File("/tmp/recorderout.wav");
		System.out.println("save in "+file.getAbsolutePath());
		// try-with-resources closes the file even when AudioSystem.write throws.
		try( FileOutputStream fos = new FileOutputStream(file) ){
			AudioSystem.write( getLastRecordedAudio(), AudioFileFormat.Type.WAVE, fos);
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	void initGUI(){
		add(rec);
		rec.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				if( rec.isSelected() ) startRecording();
				else stopRecording();
			}
		} );
	}

	public static void main( String arg[] ){
		XAudioRecord record=new XAudioRecord();
		JFrame f=new JFrame("xaudiorecord");
		f.getContentPane().setLayout( new FlowLayout() );
		f.getContentPane().add(record);

		/** replay the last recorded audio */
		JButton play=new JButton( "play" );
		f.getContentPane().add( play );
		play.addActionListener( new ActionListener(){
			XAudioPlayer player=null;
			public void actionPerformed(ActionEvent e){
				// Closes the previous player's line before replacing it, so each click plays a
				// fresh stream from the start.
				if( player!=null ) player.terminate();
				player=new XAudioPlayer(record.getLastRecordedAudio());
				player.start();
			}
		} );

		
		f.setSize(300,300);
		f.setVisible(true);
	}

}
