/*
 * Stand-in for the org.tecunhuman SoundTouch binding (native libsoundtouch/libsoundstretch).
 * soundStretch.process changes a 16-bit PCM WAV file in Java: rate (percent) changes speed and
 * pitch together, pitch (semitones) shifts the pitch and keeps the length, tempo (percent)
 * changes the length and keeps the pitch.
 */
package org.tecunhuman;

public class AndroidJNI {
	public static final SoundStretch soundStretch = new SoundStretch();

	public static class SoundStretch {
		private static final int FRAME = 1024;
		private static final int SEEK = 256;

		public void process(String inWav, String outWav, float tempo, float pitch, float rate) {
			try {
				Wav wav = Wav.read(inWav);
				double pitchFactor = Math.pow(2, pitch / 12.0);
				double speed = (1 + rate / 100.0) * pitchFactor;
				double stretch = (1 + tempo / 100.0) / pitchFactor;
				short[][] channels = new short[wav.channels][];
				for (int c = 0; c < wav.channels; c++) {
					short[] one = new short[wav.samples.length / wav.channels];
					for (int i = 0; i < one.length; i++) {
						one[i] = wav.samples[i * wav.channels + c];
					}
					channels[c] = timeStretch(resample(one, speed), stretch);
				}
				int len = channels[0].length;
				wav.samples = new short[len * wav.channels];
				for (int c = 0; c < wav.channels; c++) {
					for (int i = 0; i < len; i++) {
						wav.samples[i * wav.channels + c] = channels[c][i];
					}
				}
				wav.write(outWav);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/** plays the samples faster by step (pitch and speed together), linear interpolation */
		private static short[] resample(short[] in, double step) {
			short[] out = new short[(int) (in.length / step)];
			for (int i = 0; i < out.length; i++) {
				double pos = i * step;
				int p = (int) pos;
				double f = pos - p;
				int next = Math.min(p + 1, in.length - 1);
				out[i] = (short) Math.round(in[p] * (1 - f) + in[next] * f);
			}
			return out;
		}

		/**
		 * makes the samples faster by speed keeping the pitch: waveform-similarity overlap-add of Hann
		 * windowed frames, each frame taken within SEEK of its nominal start where it best continues
		 * the frame before it
		 */
		private static short[] timeStretch(short[] in, double speed) {
			if (Math.abs(speed - 1) < 1e-6 || in.length < FRAME) {
				return in;
			}
			int hop = FRAME / 2;
			int outLen = (int) (in.length / speed);
			double[] acc = new double[outLen + FRAME];
			int prev = 0;
			for (int k = 0; k * hop < outLen; k++) {
				int from = k == 0 ? 0 : align(in, (int) (k * hop * speed), prev + hop, hop);
				for (int n = 0; n < FRAME && from + n < in.length; n++) {
					double w = 0.5 - 0.5 * Math.cos(2 * Math.PI * n / FRAME);
					acc[k * hop + n] += in[from + n] * w;
				}
				prev = from;
			}
			short[] out = new short[outLen];
			for (int i = 0; i < outLen; i++) {
				out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(acc[i])));
			}
			return out;
		}

		/** the start within SEEK of from whose next len samples best match those at target (normalised correlation) */
		private static int align(short[] in, int from, int target, int len) {
			len = Math.min(len, in.length - target);
			if (len <= 0) {
				return from;
			}
			int lo = Math.max(0, from - SEEK), hi = Math.min(in.length - len, from + SEEK);
			int best = from;
			double bestScore = Double.NEGATIVE_INFINITY;
			for (int c = lo; c <= hi; c++) {
				double dot = 0, energy = 1;
				for (int i = 0; i < len; i++) {
					dot += (double) in[c + i] * in[target + i];
					energy += (double) in[c + i] * in[c + i];
				}
				double score = dot / Math.sqrt(energy);
				if (score > bestScore) {
					bestScore = score;
					best = c;
				}
			}
			return best;
		}
	}
}
