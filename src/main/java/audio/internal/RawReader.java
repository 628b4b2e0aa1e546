package audio.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;

/** 
    read raw data from input stream (ByteArrayInputStream, FileInputStream, ...) or Java-line
    @see XMicrophone
*/
public class RawReader
{
	/**
	 * Upper bound on samples returned by the overload without a length. It is public and writable,
	 * and the fixed-length overload ignores it.
	 */
	public static int MAXSAMP = Integer.MAX_VALUE;

	/** skip audio data of length lenInBytes */
	public static void skipAudioData( InputStream input, AudioFormat format, int lenInBytes  ) throws IOException{
		input.skip(lenInBytes);
	}
	
	/** read audio data of length lenInBytes and put them into a short[] array
		@param input the sound source
		@param format the audio format (see AudioSystem.getAudioFileFormat(file).getFormat() to get it)
		@param lenInBytes
	*/
	public static short[] readAudioData( InputStream input, AudioFormat format, int lenInBytes ) throws IOException{
		boolean signed=true;
		AudioFormat.Encoding encoding=format.getEncoding();
		// 8-bit audio gives 1. 8-bit values are not rescaled, so they stay within -128..127; 24-
		// and 32-bit values keep their 16 high bits.
		int sampleSizeInBytes = format.getSampleSizeInBits() / 8;//normalement 2 ou 4
		if (encoding == AudioFormat.Encoding.PCM_SIGNED)
			signed=true;
		else if (encoding == AudioFormat.Encoding.PCM_UNSIGNED)
			signed=false;
		else
	    {
			throw new IOException("Unsupported audio encoding: " + encoding);
	    }
        boolean bigEndian = format.isBigEndian();
        
		byte data[] = new byte[ lenInBytes ];
	
		ArrayList<Short> alData=new ArrayList<Short>();
		int offset = 0;
		// Reads until lenInBytes bytes or the end of the stream; only whole samples are decoded and
		// a partial sample at the end is dropped. At end of stream the result is empty.
		int bytesRead = input.readNBytes(data, 0, data.length);
		while ( offset+sampleSizeInBytes <= bytesRead )
		{
			int sampleValue;
			if (bigEndian)
			{
		    	// The most significant byte is loaded as a signed byte so its sign extends; the
		    	// remaining bytes are masked to 0..255.
		    	sampleValue = data[offset++];
		    	if (!signed)
		    	{
				    sampleValue &= 0xFF;
		    	}
		    	for (int j = 1; j < sampleSizeInBytes; j++)
		    	{
				    sampleValue <<= 8;
				    sampleValue += (data[offset++] & 0xFF);
		    	}
			}
			else
			{
		    	// Little endian starts from the last byte, the most significant, then adds the
		    	// lower ones, e.g. 16-bit bytes 0x34, 0x12 give 0x1234.
		    	sampleValue = data[offset + sampleSizeInBytes - 1];
		    	if (!signed)
		    	{
					sampleValue &= 0xFF;
		    	}
		    	for (int j = sampleSizeInBytes - 2; j >= 0; j--)
		    	{
				    sampleValue <<= 8;
				    sampleValue += (data[ offset+j] & 0xFF);
		    	}
		    	offset += sampleSizeInBytes;
			}
			if (!signed)
	    		sampleValue -= (1 << ((8 * sampleSizeInBytes) - 1));
			if (sampleSizeInBytes > 2)
				sampleValue >>= 8 * (sampleSizeInBytes - 2);
			alData.add( (short) sampleValue );
		}
		short[] sdata=new short[alData.size()];
		for(int i=0;i<sdata.length;i++)
			sdata[i]=alData.get( i );
		return sdata;
	}
	
	/** read audio data from an input stream of an unknown size, and put the raw audio as 
		an array of short[] values.
		@param input the sound source
		@param format the audio format (see AudioSystem.getAudioFileFormat(file).getFormat() to get it)
	*/
	public static short[] readAudioData( InputStream input, AudioFormat format ) throws IOException{
		boolean signed=true;
		AudioFormat.Encoding encoding=format.getEncoding();
		int sampleSizeInBytes = format.getSampleSizeInBits() / 8;//normalement 2 ou 4
		if (encoding == AudioFormat.Encoding.PCM_SIGNED)
			signed=true;
		else if (encoding == AudioFormat.Encoding.PCM_UNSIGNED)
			signed=false;
		else
	    {
			throw new IOException("Unsupported audio encoding: " + encoding);
	    }
        boolean bigEndian = format.isBigEndian();
        
		byte data[] = new byte[ sampleSizeInBytes ];
	
		ArrayList<Short> alData=new ArrayList<Short>();
	    boolean finished = false;
		int nSampleRead=0;
	    while (!finished)
	    {
			int n;
			int off = 0;
			int len = sampleSizeInBytes;
			n = input.read(data, off, len);
			// Retries short reads until one whole sample is buffered. End of stream in the middle
			// of a sample drops those bytes.
			while (n < len)
			{
		    	if (n == -1)
		    	{
					finished = true;
					break;
		    	}
		    	off += n;
		    	len -= n;
		    	n = input.read(data, off, len);
			}
			if (finished) break;
			
			int sampleValue;
			if (bigEndian)
			{
		    	sampleValue = data[0];
		    	if (!signed)
		    	{
					sampleValue &= 0xFF;
		    	}
		    	for (int j = 1; j < sampleSizeInBytes; j++)
		    	{
					sampleValue <<= 8;
					sampleValue += (data[j] & 0xFF);
		    	}
			}
			else
			{
		    	sampleValue = data[sampleSizeInBytes - 1];
		    	if (!signed)
		    	{
					sampleValue &= 0xFF;
		    	}
		    	for (int j = sampleSizeInBytes - 2; j >= 0; j--)
		    	{
					sampleValue <<= 8;
					sampleValue += (data[j] & 0xFF);
		    	}
			}
			if (!signed)
	    		sampleValue -= (1 << ((8 * sampleSizeInBytes) - 1));
			if (sampleSizeInBytes > 2)
				sampleValue >>= 8 * (sampleSizeInBytes - 2);
			alData.add( (short) sampleValue );
			nSampleRead++;
			if(nSampleRead>=MAXSAMP) break;
		}
		short[] sdata=new short[alData.size()];
		for(int i=0;i<sdata.length;i++)
			sdata[i]=alData.get( i );
		return sdata;
	}
	
	
}
