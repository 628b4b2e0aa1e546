/*
 * Decodes the first frame of a compressed audio stream with the javazoom decoder into a byte
 * buffer of 16-bit samples. The constructor wraps the input in a Bitstream and sets a DMAISObuffer
 * as the Decoder's output buffer. process then reads one frame header and decodes that frame, so
 * the decoder calls append for each sample. It then closes the frame and resets the buffer
 * pointers. A missing header, or a bitstream or decoder exception, ends process quietly.
 */
package audio;

import audio.internal.AudioPlayer;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.Obuffer;

public class PlayFile {

	Decoder m_decoder;
	DMAISObuffer m_oBuffer;
	Bitstream m_bitstream;

	AudioPlayer pl;

	public static void main(String[] args) throws Exception {
		FileInputStream in = new FileInputStream(args[0]);
		new PlayFile(in).process();
	}

	public PlayFile(InputStream is) {
		m_bitstream = new Bitstream(is);
		AudioFormat fmt = new AudioFormat(16000, 16, 1, true, true);
		m_decoder = new Decoder(null);
		// One channel, taken from the 16 kHz mono format, and big-endian order, so each sample is
		// stored high byte first.
		m_oBuffer = new DMAISObuffer(fmt.getChannels(), true);
		m_decoder.setOutputBuffer(m_oBuffer);
	}

	public void process() {
		try {
			Header h = m_bitstream.readFrame();
			if (h == null)
				return;
			m_decoder.decodeFrame(h, m_bitstream);
			m_bitstream.closeFrame();
			m_oBuffer.getBuffer();
			m_oBuffer.reset();
		} catch (BitstreamException e) {

		} catch (DecoderException e) {
		}
	}

	private class DMAISObuffer extends Obuffer {
		private int m_nChannels;
		private byte[] m_abBuffer;
		private int[] m_anBufferPointers;
		private boolean m_bIsBigEndian;

		public DMAISObuffer(int nNumberOfChannels, boolean bIsBigEndian) {
			m_nChannels = nNumberOfChannels;
			// OBUFFERSIZE bytes per channel, with the samples of all channels interleaved in one
			// array.
			m_abBuffer = new byte[OBUFFERSIZE * m_nChannels];
			m_anBufferPointers = new int[m_nChannels];
			reset();
			m_bIsBigEndian = bIsBigEndian;
		}

		public void append(int nChannel, short sValueToAppend) {
			byte bFirstByte;
			byte bSecondByte;
			if (m_bIsBigEndian) {
				bFirstByte = (byte) ((sValueToAppend >>> 8) & 0xFF);
				bSecondByte = (byte) (sValueToAppend & 0xFF);
			} else {
				bFirstByte = (byte) (sValueToAppend & 0xFF);
				bSecondByte = (byte) ((sValueToAppend >>> 8) & 0xFF);
			}
			m_abBuffer[m_anBufferPointers[nChannel]] = bFirstByte;
			m_abBuffer[m_anBufferPointers[nChannel] + 1] = bSecondByte;
			// Each channel starts at byte 2*channel and steps over one two-byte sample of every
			// channel. With two channels, channel 0 fills bytes 0,1 then 4,5, and channel 1 fills
			// 2,3 then 6,7.
			m_anBufferPointers[nChannel] += 2 * m_nChannels;
		}

		public void set_stop_flag() {
		}

		public void close() {
		}

		public void write_buffer(int nSignal) {
		}

		public void clear_buffer() {
		}

		public byte[] getBuffer() {
			return m_abBuffer;
		}

		public int getCurrentBufferSize() {
			// Channel 0's pointer sits just past its last written sample, so it gives the number
			// of bytes filled.
			return m_anBufferPointers[0];
		}

		public void reset() {
			for (int i = 0; i < m_nChannels; i++) {
				m_anBufferPointers[i] = i * 2;
			}
		}
	}
}
