/*
 * Records from the microphone on a background thread and encodes straight to an MP3 file with
 * LAME. startRecording opens the file and AudioRecord and starts the loop. stopRecording clears
 * the volatile flag, joins the thread so the last frames are flushed and the file closed, then
 * releases the recorder and rethrows any I/O error the thread saw. Calls must alternate: a start
 * while recording and a stop while idle both return at once.
 */
package com.zallevia.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音直接编码成MP3(44.1kHz单声道)
 */
public class Mp3Recorder {
	private static final int RATE = 44100;
	private AudioRecord audioRecord;
	private Thread thread;
	private volatile boolean isRecording = false;
	private IOException error;

	public void startRecording(String path) throws IOException {
		if (isRecording) {
			return;
		}
		// The encoder expects 16-bit signed little-endian mono PCM at 44.1 kHz and outputs 128
		// kbps MP3.
		final LameEncoder encoder = new LameEncoder(
				new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false), 128,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		final OutputStream out = new FileOutputStream(path);
		// The record buffer is the larger of the platform minimum and the encoder's PCM chunk, so
		// one read of a full chunk fits.
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), encoder.getPCMBufferSize()));
		audioRecord.startRecording();
		// Set before the thread starts, so its loop runs at least one check with the flag true.
		isRecording = true;
		error = null;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] pcm = new byte[encoder.getPCMBufferSize()];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				try {
					// Reads that return 0 or an error code are skipped. The loop ends only when
					// stopRecording clears the flag.
					while (isRecording) {
						int n = audioRecord.read(pcm, 0, pcm.length);
						if (n > 0) {
							out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
						}
					}
					// encodeFinish flushes the frames LAME still holds; without it the file would
					// end early.
					out.write(mp3, 0, encoder.encodeFinish(mp3));
				} catch (IOException e) {
					// Stored for stopRecording to rethrow; the join there makes this write visible
					// to the calling thread.
					error = e;
				} finally {
					encoder.close();
					try {
						out.close();
					} catch (IOException e) {
						// A close failure replaces any earlier write error.
						error = e;
					}
				}
			}
		});
		thread.start();
	}

	public void stopRecording() throws IOException {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		try {
			// Waiting for the thread first keeps read from being called on a stopped or released
			// AudioRecord. An interrupt here is reported as an IOException, and AudioRecord is
			// then left unstopped.
			thread.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		audioRecord.stop();
		audioRecord.release();
		if (error != null) {
			throw error;
		}
	}
}
