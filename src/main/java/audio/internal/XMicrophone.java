package audio.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
	enregistre le micro (16 kHz, 16 bits mono) en memoire
	@see XAudioRecord
*/
public class XMicrophone{
	AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
	ByteArrayOutputStream data = new ByteArrayOutputStream();
	public int totalSamplesRead = 0;
	TargetDataLine line;
	Thread lecteur;

	public AudioFormat getAudioFormat(){
		return format;
	}

	/** @return false si aucune entree ne s'ouvre */
	public boolean startRecording(){
		try{
			line = AudioSystem.getTargetDataLine(format);
			line.open(format);
		}
		catch(LineUnavailableException | IllegalArgumentException e){
			e.printStackTrace();
			return false;
		}
		line.start();
		lecteur = new Thread(){
			public void run(){
				try{
					record(new AudioInputStream(line));
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		};
		lecteur.start();
		return true;
	}

	/** lit in jusqu'a sa fin (pour la ligne : jusqu'a son arret) */
	void record( InputStream in ) throws IOException{
		byte[] b = new byte[3200];
		int n;
		while( (n=in.read(b)) > 0 ){
			synchronized(this){
				data.write(b, 0, n);
				totalSamplesRead += n/format.getFrameSize();
			}
		}
	}

	public void stopRecording(){
		if(line==null) return;
		line.stop();
		try{
			lecteur.join();
		}
		catch(InterruptedException e){
		}
		line.close();
		line=null;
	}

	public synchronized void clear(){
		data.reset();
		totalSamplesRead=0;
	}

	/** tout ce qui a ete enregistre, dans l'ordre */
	public synchronized byte[] getData(){
		return data.toByteArray();
	}
}
