package com.projeto.learnsing;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone thread: records mono 16-bit PCM at LearnBasic.recordRate and, once beginCapture has
 * been called, hands every block of LearnBasic.bufferLength samples to the listener, voiced when
 * its level passes LearnBasic.decibelLevel.
 */
public class AudioCapture extends Thread {

	public interface AudioCaptureListener {
		void onPitch(double[] samples, int blockSize, boolean voiced);
	}

	/**
	 * Null until run starts.
	 */
	public AudioRecord recorder;
	private final Activity activity;
	private AudioCaptureListener listener;
	/**
	 * Volatile because stopCapture writes it on another thread and the read loop checks it without
	 * the lock.
	 */
	private volatile boolean running = true;
	private boolean capturing = false;

	public AudioCapture(Activity activity) {
		super("captura");
		this.activity = activity;
	}

	public void setListener(AudioCaptureListener listener) {
		this.listener = listener;
	}

	public synchronized void beginCapture() {
		capturing = true;
		notifyAll();
	}

	public synchronized void stopCapture() {
		running = false;
		notifyAll();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Level of a block in decibels over one sample step: 20*log10 of its RMS, so silence gives 0
	 * and a full-scale tone about 87.
	 */
	static double levelDb(short[] block, int count) {
		double sum = 0;
		for (int i = 0; i < count; i++) {
			sum += (double) block[i] * block[i];
		}
		// max(count, 1) keeps an empty block from dividing by zero.
		double rms = Math.sqrt(sum / Math.max(count, 1));
		// An RMS below 1 counts as silence, so log10 never gives a negative or infinite level.
		return rms < 1 ? 0 : 20 * Math.log10(rms);
	}

	@Override
	public void run() {
		int minSize = AudioRecord.getMinBufferSize(LearnBasic.recordRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, LearnBasic.recordRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minSize, LearnBasic.bufferLength * 2));
		recorder.startRecording();
		// The piano dialog stays locked until the microphone is ready.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog may not exist yet.
				if (Exercicio.resultDialog != null) {
					Exercicio.resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
					Exercicio.resultDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
				}
			}
		});
		synchronized (this) {
			// Waits for beginCapture or stopCapture. An interruption only prints and the wait goes
			// on.
			while (running && !capturing) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		short[] block = new short[LearnBasic.bufferLength];
		while (running) {
			int count = recorder.read(block, 0, block.length);
			// Zero or negative counts carry no samples and are skipped.
			if (count <= 0) {
				continue;
			}
			// A fresh array per block, so a listener holding an earlier one never sees it
			// overwritten. On a short read the slots past count stay 0.
			double[] samples = new double[LearnBasic.bufferLength];
			for (int i = 0; i < count; i++) {
				samples[i] = block[i];
			}
			if (listener != null) {
				listener.onPitch(samples, count, levelDb(block, count) > LearnBasic.decibelLevel);
			}
		}
		// Reached only after stopCapture, once the current read returns.
		recorder.stop();
		recorder.release();
	}
}
