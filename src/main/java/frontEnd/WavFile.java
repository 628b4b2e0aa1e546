package frontEnd;

import audio.internal.RawReader;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Fichier son (wav...) lu trame par trame.
 */
public class WavFile {
	AudioInputStream in;

	public WavFile(String path) throws IOException, UnsupportedAudioFileException {
		in = AudioSystem.getAudioInputStream(new File(path));
	}

	public AudioFormat getFormat() {
		return in.getFormat();
	}

	/**
	 * Echantillons de la trame suivante, un par canal ; null a la fin.
	 */
	public short[] getShortSamples() throws IOException {
		short[] sh = RawReader.readAudioData(in, getFormat(), getFormat().getFrameSize());
		return sh.length == 0 ? null : sh;
	}
}
