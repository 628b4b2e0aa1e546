/*
 * Loads a headerless 16 kHz mono 16-bit file into memory and plays or saves parts of it through an
 * AudioPlayer. load16kLE must run first, because it builds the AudioData and starts the player
 * that play, play(deb,fin), stop and saveSegment use.
 */
package audio;

import audio.internal.AudioData;
import audio.internal.AudioPlayer;
import audio.internal.RawReader;
import audio.internal.RawWriter;

import java.io.File;
import java.io.FileInputStream;

import javax.sound.sampled.AudioFormat;

public class Player {

	AudioData data;
	AudioPlayer pl;
	int len;
	/**
	 * Byte order used for reading: big-endian until littleEndian is called.
	 */
	boolean be = true;
	public int MAXLEN = 16000 * 60;

	public void littleEndian() {
		be = false;
	}

	public void load16kLE(String fpath) {
		try (FileInputStream fin = new FileInputStream(fpath)) {
			short [] res = new short[0];
			File f = new File(fpath);
			System.err.println("debug " + f.length() + " " + f.getAbsolutePath());
			while (true) {
				// Sets RawReader's static MAXSAMP to MAXLEN before each chunk is read.
				RawReader.MAXSAMP = MAXLEN;
				short[] sh = RawReader.readAudioData(fin, new AudioFormat(16000, 16, 1, true, be));
				if (sh == null || sh.length <= 0)
					break;
				// Appends the chunk by copying both arrays into a new one, and stops once MAXLEN
				// samples are reached.
				short []tmp = new short[res.length + sh.length];
				System.arraycopy(res, 0, tmp, 0, res.length);
				System.arraycopy(sh, 0, tmp, res.length, sh.length);
				res = tmp;
				if (res.length >= MAXLEN)
					break;
			}
			len = res.length;
			System.out.println("read " + len);

			// start a player, in place of the one of the previous file
			data = new AudioData();
			data.setAudioData(res);
			if (pl != null)
				pl.close();
			pl = new AudioPlayer(data);
			pl.start();
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void saveSegment(String fname, int deb, int fin) {
		System.out.println("save in " + fname);
		short[] res = data.getAudioData();
		// deb is inclusive and fin exclusive, so fin - deb samples are copied.
		short[] out = new short[fin - deb];
		System.arraycopy(res, deb, out, 0, fin - deb);
		RawWriter.saveRawFile(fname, out);
	}

	public void play(int deb, int fin) {
		pl.play(deb, fin);
	}

	/** Before a file is loaded, there is no player and play and stop do nothing. */
	public void play() {
		if (pl != null)
			pl.play(0, len);
	}

	public void stop() {
		if (pl != null)
			pl.autostop = true;
	}

	public static void main(String[] args) {
		Player p = new Player();
		int i;
		for (i = 0; i < args.length-1; i++) {

			if (args[i].equals("-le"))
				p.littleEndian();
		}
		// Little-endian is set even without -le, and the last argument is taken as the file path.
		p.littleEndian();
		p.load16kLE(args[i]);
		System.err.println("loaded " + p.len);
		p.play();
	}
}
