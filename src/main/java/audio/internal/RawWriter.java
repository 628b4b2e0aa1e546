package audio.internal;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
	write raw audio data, 16 bits little endian, as RawReader reads it
	@see RawReader
*/
public class RawWriter{
	public static void saveRawFile( String fname, short[] samples ){
		try{
			OutputStream out = new BufferedOutputStream( new FileOutputStream(fname) );
			for( short s : samples ){
				out.write( s & 0xFF );
				out.write( (s >> 8) & 0xFF );
			}
			out.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
}
