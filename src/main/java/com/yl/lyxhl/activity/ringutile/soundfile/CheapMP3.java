/*
 * Splits an MP3 into frames by scanning for valid MPEG Layer III frame headers, after skipping an
 * ID3v2 tag at the start if there is one. Bytes that do not begin a valid header are skipped one
 * at a time. Each frame's byte offset, length and gain are recorded, and the sample rate and
 * samples per frame come from the last frame parsed. WriteFile copies the chosen frames' bytes
 * unchanged.
 */
package com.yl.lyxhl.activity.ringutile.soundfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MPEG Layer III：按帧头找出每一帧，帧的gain取边信息里第一个颗粒第一个声道的global_gain
 */
public class CheapMP3 extends CheapSoundFile {
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] RATES_V1 = { 44100, 48000, 32000 };
	private int[] frameOffsets;
	private int[] frameLens;

	@Override
	protected void parse() throws IOException {
		int pos = 0;
		if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			// The ID3v2 tag size is stored 7 bits per byte in bytes 6 to 9, after a 10-byte
			// header.
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
		}
		List<int[]> frames = new ArrayList<int[]>();
		while (pos + 4 <= data.length) {
			int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
			int version = (h >> 19) & 3; // 3: MPEG1, 2: MPEG2, 0: MPEG2.5
			int layer = (h >> 17) & 3; // 1: Layer III
			int bitrateIndex = (h >> 12) & 15;
			int rateIndex = (h >> 10) & 3;
			// Requires the 11-bit sync, and rejects the reserved version, any layer other than
			// III, a free or invalid bitrate, and the reserved sample rate.
			if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrateIndex == 0
					|| bitrateIndex == 15 || rateIndex == 3) {
				pos++;
				continue;
			}
			boolean v1 = version == 3;
			// Example: rate index 0 gives 44100 Hz for MPEG1, 22050 for MPEG2 and 11025 for
			// MPEG2.5.
			int rate = RATES_V1[rateIndex] / (v1 ? 1 : version == 2 ? 2 : 4);
			int bitrate = (v1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
			int padding = (h >> 9) & 1;
			// Example: MPEG1 at 128 kbps and 44100 Hz gives 144*128000/44100 = 417 bytes, plus 1
			// when padded.
			int len = (v1 ? 144 : 72) * bitrate / rate + padding;
			// A truncated last frame ends the scan.
			if (pos + len > data.length) {
				break;
			}
			boolean mono = ((h >> 6) & 3) == 3;
			// Side information follows the 4-byte header, after a 2-byte CRC when the protection
			// bit is 0.
			int side = pos + 4 + (((h >> 16) & 1) == 0 ? 2 : 0);
			// Bit offset of global_gain for the first granule and channel. It comes after
			// main_data_begin, the private bits, scfsi (MPEG1 only), part2_3_length and
			// big_values.
			int gainBit = v1 ? (mono ? 39 : 41) : (mono ? 30 : 31);
			int gain = 0;
			for (int i = 0; i < 8; i++) {
				int bit = gainBit + i;
				gain = gain << 1 | (data[side + bit / 8] >> (7 - bit % 8) & 1);
			}
			frames.add(new int[] { pos, len, gain });
			sampleRate = rate;
			samplesPerFrame = v1 ? 1152 : 576;
			pos += len;
		}
		if (frames.isEmpty()) {
			throw new IOException("no MP3 frames");
		}
		numFrames = frames.size();
		frameOffsets = new int[numFrames];
		frameLens = new int[numFrames];
		frameGains = new int[numFrames];
		for (int i = 0; i < numFrames; i++) {
			frameOffsets[i] = frames.get(i)[0];
			frameLens[i] = frames.get(i)[1];
			frameGains[i] = frames.get(i)[2];
		}
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		OutputStream out = new FileOutputStream(outputFile);
		try {
			// Stops at the last parsed frame, even when more frames were requested.
			for (int i = startFrame; i < startFrame + numFrames && i < this.numFrames; i++) {
				out.write(data, frameOffsets[i], frameLens[i]);
			}
		} finally {
			out.close();
		}
	}

	@Override
	public String getExtension() {
		return ".mp3";
	}
}
