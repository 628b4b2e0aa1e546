package audio;

import java.io.File;

import junit.framework.TestCase;

public class FileAudioAccessorTest extends TestCase {

	/** AudioGUI et AudioPanel : un fichier absent est une erreur, pas un signal vide */
	public void testMissingFile() throws Exception {
		File f = File.createTempFile("absent", ".wav");
		f.delete();
		try {
			new FileAudioAccessor(f.getPath());
			fail();
		} catch (Exception e) {
		}
	}
}
