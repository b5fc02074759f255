/*
 * Runs an exercise frame by frame on its own thread. Each frame reads Notas.pitchValue, scores it
 * against targetPitch into the shared LearnBasic counters, and posts the redraw and note label to
 * the UI thread. A pitchValue of -10 means the notes ran out; the next pass is then loaded into
 * Notas through setData, either repeating with a transposed key or moving to the next exercise
 * index. play starts the loop and feeds later targets; stopRunning ends it.
 */
package com.projeto.learnsing;

import android.graphics.Color;

import app.score.ExerciseTracker;

public class PitchAnimationThread extends Thread {

	private Notas notasView = null;
	private boolean running;
	private int targetPitch;
	private double frameTime;
	private String noteName = "";
	private int frameCount = 0;
	private Exercicio exercicio;
	private boolean repeatMode;
	private Drawpoints drawpoints;
	/**
	 * Phase 0 frames copy the view's pitch into targetPitch and Drawpoints without scoring; phase
	 * 1 frames score.
	 */
	private int phase;
	/**
	 * Label colour: blue after a match, red after a miss; rests leave it as it was.
	 */
	private boolean hit;

	public PitchAnimationThread(Notas notasView, Exercicio exercicio,
			Drawpoints drawpoints) {
		super("pano_de_fundo");
		this.notasView = notasView;
		running = false;
		targetPitch = 0;
		LearnBasic.totalCount = 0;
		LearnBasic.correctCount = 0;
		phase = 1;
		this.exercicio = exercicio;
		this.drawpoints = drawpoints;
	}

	public boolean isDone() {
		return phase == 0;
	}

	synchronized void stopRunning() {
		running = false;
	}

	/**
	 * Turns a shifted pitch back into a note name with octave. For example, note = 7 gives
	 * (7+5)%12 = 0, so "C", and octave 12/12+2 = 3, so "C3".
	 */
	public void updateNoteName(int pitch) {
		int note = pitch + LearnBasic.appliedTranspose;
		if (note < 0) {
			noteName = "";
			return;
		}
		switch ((note + 5) % 12) {
			case 0:
				noteName = "C";
				break;
			case 1:
				noteName = "C";
				noteName += "#";
				break;
			case 2:
				noteName = "D";
				break;
			case 3:
				noteName = "D";
				noteName += "#";
				break;
			case 4:
				noteName = "E";
				break;
			case 5:
				noteName = "F";
				break;
			case 6:
				noteName = "F";
				noteName += "#";
				break;
			case 7:
				noteName = "G";
				break;
			case 8:
				noteName = "G";
				noteName += "#";
				break;
			case 9:
				noteName = "A";
				break;
			case 10:
				noteName = "A";
				noteName += "#";
				break;
			case 11:
				noteName = "B";
				break;
		}
		noteName += (note + 5) / 12 + 2;
	}

	/**
	 * Only the first call starts the loop and stamps startTime; later calls just replace
	 * targetPitch for the next frame to compare.
	 */
	public void play(int targetPitch) {
		this.targetPitch = targetPitch;
		if (this.getState() == State.NEW) {
			running = true;
			this.start();
			LearnBasic.startTime = System.currentTimeMillis();
		}
	}

	public void setRepeatMode(boolean repeatMode) {
		this.repeatMode = repeatMode;
		phase = 0;
	}

	@Override
	public void run() {
		/* Loop enquanto não for interrompido */
		while (true) {
			synchronized (this) {
				if (!running)
					break;
			}

			// Repeat mode gives each key or exercise two passes: phase 0, then a phase 1 that
			// reloads the same notes. Only after phase 1 does transposeNotes run or the exercise
			// index advance.
			if (notasView.pitchValue == -10) {
				if (repeatMode) {
					if (phase == 0) {
						phase = 1;
						drawpoints.set_params(-1);
						if (LearnBasic.pianoEnabled) {
							ExerciseTracker.setSireneEnabled(true);
							ExerciseTracker.playNotes(exercicio, exercicio.getNotes(), exercicio.getOctaves());
						}
						notasView.setData(exercicio.getNotes(), exercicio.getOctaves(), exercicio.getLyrics());
					} else {
						if (exercicio.repeatCount > 0) {
							exercicio.repeatCount--;
							exercicio.transposeNotes();
							ExerciseTracker.playNotes(exercicio, exercicio.getNotes(), exercicio.getOctaves());
							notasView.setData(exercicio.getNotes(), exercicio.getOctaves(), exercicio.getLyrics());
							phase = 0;
						} else if (exercicio.currentIndex < exercicio.noteCount - 1) {
							exercicio.currentIndex++;
							ExerciseTracker.playNotes(exercicio, exercicio.getNotes(), exercicio.getOctaves());
							notasView.setData(exercicio.getNotes(), exercicio.getOctaves(), exercicio.getLyrics());
							phase = 0;
						} else {
							exercicio.finishOnDismiss = true;
						}
					}
				} else {
					// Without repeat mode the exercise index advances first; at the last index,
					// each remaining repeat transposes and reloads it.
					if (exercicio.currentIndex < exercicio.noteCount - 1) {
						exercicio.currentIndex++;
						if (LearnBasic.pianoEnabled) {
							ExerciseTracker.setSireneEnabled(true);
							ExerciseTracker.playNotes(exercicio, exercicio.getNotes(), exercicio.getOctaves());
						}
						notasView.setData(exercicio.getNotes(), exercicio.getOctaves(), exercicio.getLyrics());
					} else if (exercicio.repeatCount > 0) {
						exercicio.repeatCount--;
						exercicio.transposeNotes();
						notasView.setData(exercicio.getNotes(), exercicio.getOctaves(), exercicio.getLyrics());
					} else {
						// No passes are left, and Notas leaves pitchValue at -10, so this branch
						// runs again on each frame.
						exercicio.finishOnDismiss = true;
					}
				}
			}

			if (phase == 0) {
				targetPitch = notasView.pitchValue;
				drawpoints.set_params(targetPitch);
				hit = true;
			} else if (notasView.pitchValue != -2 && notasView.pitchValue != -10) {
				LearnBasic.totalCount++;
				if (notasView.pitchValue == -1) {
					LearnBasic.correctCount++;
				} else if (LearnBasic.selectedVoice.equals("Sirene")) {
					// With tolerance 3 and targetPitch 10, view pitches 7 to 13 count as correct
					// and 14 sets hit false; other voices need an exact match.
					if (notasView.pitchValue <= targetPitch + Notas.tolerance
							&& notasView.pitchValue >= targetPitch
									- Notas.tolerance) {
						LearnBasic.correctCount++;
						hit = true;
					} else if (notasView.pitchValue > targetPitch
							+ Notas.tolerance) {
						hit = false;
					} else if (notasView.pitchValue < targetPitch
							- Notas.tolerance) {
						hit = false;
					}
				} else {
					if (notasView.pitchValue == targetPitch) {
						LearnBasic.correctCount++;
						hit = true;
					} else if (notasView.pitchValue > targetPitch) {
						hit = false;
					} else if (notasView.pitchValue < targetPitch) {
						hit = false;
					}
				}
			}

			updateNoteName(targetPitch);
			// Views may only be touched on the UI thread, so the update is posted with this frame's
			// name and hit.
			final String shownName = noteName;
			final boolean shownHit = hit;
			notasView.post(new Runnable() {
				@Override
				public void run() {
					notasView.invalidate();
					drawpoints.invalidate();
					exercicio.noteText.setText(shownName);
					if (shownHit)
						exercicio.noteText.setTextColor(Color.BLUE);
					else
						exercicio.noteText.setTextColor(Color.RED);
				}
			});

			// calculate frame timing
			if (frameCount == 0) {
				frameTime = System.currentTimeMillis();
			}
			// frameTime steps along a fixed 33.33 ms grid started at the first frame and becomes
			// the next startTime. Each wait is therefore measured from the schedule, and a slow
			// frame does not delay later ones.
			frameTime += 33.33333333;
			frameCount++;

			if (System.currentTimeMillis() - LearnBasic.startTime < LearnBasic.frameDelayMs) {
				try {
					Thread.sleep(Math.abs(LearnBasic.frameDelayMs
							- (System.currentTimeMillis() - LearnBasic.startTime)));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			LearnBasic.startTime = (long) frameTime;
		}
	}
}
