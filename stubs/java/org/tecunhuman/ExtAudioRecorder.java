/*
 * Stand-in for the org.tecunhuman WAV recorder: records the microphone with AudioRecord
 * (44.1 kHz, 16-bit PCM, mono) into a RIFF/WAV file whose header is complete when stop()
 * returns.
 */
package org.tecunhuman;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ExtAudioRecorder {
	private static final int RATE = 44100;
	private AudioRecord audioRecord;
	private RandomAccessFile out;
	private String path;
	private Thread thread;
	private volatile boolean recording = false;
	private int dataBytes = 0;

	/** only the uncompressed (WAV) recorder is offered */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		return new ExtAudioRecorder();
	}

	public void setOutputFile(String path) {
		this.path = path;
	}

	public void prepare() throws IOException {
		int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		out = new RandomAccessFile(path, "rw");
		out.setLength(0);
		out.write(Wav.header(RATE, 1, 0));
	}

	public void start() {
		audioRecord.startRecording();
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[RATE / 10 * 2];
				try {
					while (recording) {
						int n = audioRecord.read(buf, 0, buf.length);
						if (n > 0) {
							out.write(buf, 0, n);
							dataBytes += n;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	public void stop() throws IOException, InterruptedException {
		if (!recording) {
			return;
		}
		recording = false;
		thread.join();
		audioRecord.stop();
		out.seek(0);
		out.write(Wav.header(RATE, 1, dataBytes));
		out.close();
	}

	public void release() throws IOException, InterruptedException {
		stop();
		if (audioRecord != null) {
			audioRecord.release();
		}
	}
}
