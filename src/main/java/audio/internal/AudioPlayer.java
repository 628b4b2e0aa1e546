package audio.internal;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
	thread qui joue des parties d'un AudioData sur la sortie de la carte son :
	start() puis play(deb, fin), autant de fois qu'on veut, et close() a la fin
	@see AudioData
*/
public class AudioPlayer extends Thread{
	AudioData data;
	SourceDataLine line = null;
	/** mis a true pour arreter ce qui est joue */
	public volatile boolean autostop = false;
	int deb, fin;
	volatile boolean demande = false;
	boolean joue = false, ferme = false;

	/** ouvre la sortie en 16 bits mono signe a la frequence de data */
	public AudioPlayer( AudioData data ){
		this.data=data;
		AudioFormat format = new AudioFormat(data.sampleRate, 16, 1, true, false);
		try{
			line = AudioSystem.getSourceDataLine(format);
			line.open(format);
		}
		catch(LineUnavailableException | IllegalArgumentException e){
			// pas de sortie : rien ne sera joue
			e.printStackTrace();
			line = null;
			ferme = true;
		}
	}

	/** joue les echantillons de deb (inclus) a fin (exclu), a la place de ce qui est joue */
	public synchronized void play( int deb, int fin ){
		this.deb=deb;
		this.fin=fin;
		autostop=false;
		demande=true;
		notifyAll();
	}

	/** attend que ce qui est demande soit joue */
	public synchronized void waitUntilTheEnd(){
		try{
			while( (demande || joue) && !ferme )
				wait();
		}
		catch(InterruptedException e){
		}
	}

	/** arrete ce qui est joue et ferme la sortie */
	public synchronized void close(){
		ferme=true;
		autostop=true;
		notifyAll();
	}

	/** nombre d'echantillons joues depuis l'ouverture de la sortie */
	public int getFramePosition(){
		if(line==null) return -1;
		return line.getFramePosition();
	}

	public void run(){
		if(line==null) return;
		line.start();
		byte[] b = new byte[3200];
		while(true){
			int d, f;
			synchronized(this){
				joue=false;
				notifyAll();
				try{
					while( !demande && !ferme )
						wait();
				}
				catch(InterruptedException e){
					break;
				}
				if(ferme) break;
				demande=false;
				joue=true;
				d=deb;
				f=fin;
			}
			short[] s = data.samples;
			// par blocs de 0,1 s a 16 kHz, pour voir vite autostop ou une nouvelle demande
			for( int i=d; i<f && !autostop && !demande; ){
				int n=0;
				for( ; n<b.length && i<f; i++ ){
					b[n++]=(byte)s[i];
					b[n++]=(byte)(s[i]>>8);
				}
				line.write(b, 0, n);
			}
			if( autostop || demande ) line.flush();
			else line.drain();
		}
		line.close();
	}
}
