/*
 * Base class for the editor's audio files. create() picks a subclass by extension, reads the whole
 * file into data and calls parse(), which fills numFrames, frameGains, sampleRate and
 * samplesPerFrame. Callers then work in frame indices throughout, and each subclass writes a range
 * of frames back out with WriteFile.
 */
package com.yl.lyxhl.activity.ringutile.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 铃声编辑用的音频文件：按帧读出每帧的音量(gain)，并能把一段连续的帧写成同格式的新文件
 */
public abstract class CheapSoundFile {
	protected File inputFile;
	protected byte[] data;
	protected int numFrames;
	protected int[] frameGains;
	protected int sampleRate;
	protected int samplesPerFrame;

	public static String[] getSupportedExtensions() {
		return new String[] { "mp3", "wav" };
	}

	/** 按扩展名读取文件，不支持的格式返回null */
	public static CheapSoundFile create(String path) throws IOException {
		String name = path.toLowerCase();
		CheapSoundFile soundFile;
		// The extension match ignores case. Any other extension returns null, and parse problems
		// surface as an IOException.
		if (name.endsWith(".wav")) {
			soundFile = new CheapWAV();
		} else if (name.endsWith(".mp3")) {
			soundFile = new CheapMP3();
		} else {
			return null;
		}
		soundFile.inputFile = new File(path);
		soundFile.data = readAll(soundFile.inputFile);
		soundFile.parse();
		return soundFile;
	}

	private static byte[] readAll(File file) throws IOException {
		// The file size is cast to int, so the whole file has to fit in one array.
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				// If the stream ends early, the remaining bytes stay zero.
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		return bytes;
	}

	protected abstract void parse() throws IOException;

	/** 把从startFrame开始的numFrames帧写到outputFile */
	public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;

	/** 文件扩展名(带点) */
	public abstract String getExtension();

	public int getNumFrames() {
		return numFrames;
	}

	public int[] getFrameGains() {
		// Returns the internal array, not a copy.
		return frameGains;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}
}
