/*
 * Reads a 16-bit PCM WAV by walking its chunks for the format and data chunks, then splits the
 * samples into frames of 1024 samples per channel. Each frame's gain is its mean absolute sample
 * value divided by 128. WriteFile writes a new 44-byte header followed by a raw slice of the data
 * chunk.
 */
package com.yl.lyxhl.activity.ringutile.soundfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 16位PCM的WAV：每帧1024个采样，帧的gain是其中采样绝对值的平均
 */
public class CheapWAV extends CheapSoundFile {
	private int channels;
	private int dataOffset;
	private int dataLength;

	@Override
	protected void parse() throws IOException {
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (data.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
			throw new IOException("not a WAV file");
		}
		int pos = 12;
		// The walk stops at the data chunk, so a format chunk placed after it is never read and
		// parse then fails.
		while (pos + 8 <= data.length && dataOffset == 0) {
			int id = b.getInt(pos);
			int size = b.getInt(pos + 4);
			if (id == 0x20746d66) { // "fmt "
				if (b.getShort(pos + 8) != 1 || b.getShort(pos + 22) != 16) {
					throw new IOException("only 16-bit PCM WAV is supported");
				}
				channels = b.getShort(pos + 10);
				sampleRate = b.getInt(pos + 12);
			} else if (id == 0x61746164) { // "data"
				dataOffset = pos + 8;
				dataLength = Math.min(size, data.length - dataOffset);
			}
			// Chunks are padded to an even size, so an odd size skips one extra byte.
			pos += 8 + size + (size & 1);
		}
		if (channels == 0 || dataOffset == 0) {
			throw new IOException("no PCM data");
		}
		samplesPerFrame = 1024;
		int frameBytes = samplesPerFrame * channels * 2;
		// Rounded up, so a partial last frame counts. Example: stereo gives 4096 bytes per frame,
		// so 10000 data bytes make 3 frames.
		numFrames = (dataLength + frameBytes - 1) / frameBytes;
		frameGains = new int[numFrames];
		for (int f = 0; f < numFrames; f++) {
			int from = dataOffset + f * frameBytes;
			int to = Math.min(from + frameBytes, dataOffset + dataLength);
			long sum = 0;
			for (int i = from; i + 1 < to; i += 2) {
				sum += Math.abs(b.getShort(i));
			}
			// Averages the samples of all channels together, dividing by this frame's own sample
			// count so a short last frame is not underweighted. Example: a mean of 12800 gives
			// 100.
			frameGains[f] = (int) (sum / Math.max(1, (to - from) / 2) / 128);
		}
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		int frameBytes = samplesPerFrame * channels * 2;
		int from = dataOffset + startFrame * frameBytes;
		// Clamped to the bytes left after from, and never negative.
		int len = Math.max(0, Math.min(numFrames * frameBytes, dataOffset + dataLength - from));
		ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the 36 header bytes that follow it plus the data length.
		h.put("RIFF".getBytes()).putInt(36 + len).put("WAVE".getBytes());
		h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
		h.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
		h.put("data".getBytes()).putInt(len);
		OutputStream out = new FileOutputStream(outputFile);
		try {
			out.write(h.array());
			out.write(data, from, len);
		} finally {
			out.close();
		}
	}

	@Override
	public String getExtension() {
		return ".wav";
	}
}
