package audio.internal;

/**
	signal audio 16 bits mono et sa frequence d'echantillonnage
	@see AudioPlayer
*/
public class AudioData{
	short[] samples = new short[0];
	float sampleRate = 16000;

	public AudioData(){
	}

	public AudioData( short[] samples, float sampleRate ){
		this.samples=samples;
		this.sampleRate=sampleRate;
	}

	public void setAudioData( short[] samples ){
		this.samples=samples;
	}

	public short[] getAudioData(){
		return samples;
	}
}
