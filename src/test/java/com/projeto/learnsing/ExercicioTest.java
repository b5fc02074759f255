/*
 * Runs the singing screen under Robolectric, with the microphone fed a sine tone built from the
 * note the running Exercicio currently shows, shifted by offset semitones. Each test starts an
 * exercise from its intro screen, waits for the piano dialog, picks a button, then waits for the
 * result dialog and checks the score, where it was saved and what the result buttons start next.
 * The audio source runs off the main thread and reads the singing and offset fields, so they are
 * volatile. The last test draws the trace and note views straight onto a bitmap canvas.
 */
package com.projeto.learnsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.projeto.criacao.Pre_exercicio_criado;
import com.projeto.criacao.Song;
import com.projeto.criacao.SongDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Singing an exercise with the microphone fed a generated tone and the screen drawn as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExercicioTest {
	/**
	 * Null until startNext sets it; while null, the audio source writes silence because pitch
	 * becomes -2.
	 */
	private volatile Exercicio singing;
	/**
	 * Semitones added to the fed tone: 0 sings on pitch, and 3 makes every note wrong.
	 */
	private volatile int offset;
	/**
	 * Carried across reads so that consecutive buffers continue one sine wave without a jump.
	 */
	private double phase;
	/**
	 * Kept so startNext can take the activity it launched, and so tests can pause and resume it to
	 * trigger a repeat.
	 */
	private ActivityController<? extends Activity> intro;

	/** The microphone hears a tone at the note under the guide line, moved by offset semitones. */
	@Before
	public void feedMicrophone() {
		// Installed before any activity is built, so the recorder Exercicio creates reads from
		// this source.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int start, int size, boolean blocking) {
				// Each read takes 15 ms; if the thread is interrupted, it returns 0 samples read.
				try { Thread.sleep(15); } catch (InterruptedException e) { return 0; }
				int pitch = singing == null ? -2 : singing.notas.pitchValue;
				// Equal temperament: each 12 semitones double the frequency. For pitch 7,
				// appliedTranspose 0 and offset 3, the tone is 87.3071 × 2^(10/12).
				double frequency = 87.3071 * Math.pow(2, (pitch + LearnBasic.appliedTranspose + offset) / 12.0);
				for (int i = 0; i < size; i++) {
					// Each sample advances the phase by 2πf divided by the sample rate.
					phase += 2 * Math.PI * frequency / LearnBasic.recordRate;
					// A negative pitch, from no activity or a rest, gives silence; any other pitch
					// gives a sine of amplitude 8000.
					buffer[start + i] = (short) (pitch >= 0 ? 8000 * Math.sin(phase) : 0);
				}
				return size;
			}
		});
		// Every media source reports a 500 ms duration and no preparation delay, so playback can
		// complete.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Real draw traversals make the custom views' onDraw run during the test.
		ShadowView.setUseRealDrawTraversals(true);
		AppState.reset();
	}

	/**
	 * Builds the intro, presses its continue button and returns the Exercicio it launched.
	 */
	private Exercicio start(Class<? extends Activity> introClass, Intent extras) {
		intro = Robolectric.buildActivity(introClass, extras).setup();
		intro.get().findViewById(R.id.botao_seguir).performClick();
		return startNext();
	}

	private Exercicio startNext() {
		Intent started = shadowOf(intro.get()).getNextStartedActivity();
		assertEquals(Exercicio.class.getName(), started.getComponent().getClassName());
		// Builds the exercise from the started intent itself, so it receives the intro's extras.
		singing = Robolectric.buildActivity(Exercicio.class, started).setup().get();
		return singing;
	}

	/**
	 * Advances the main looper by 33 ms of fake time, then sleeps 20 ms of real time so the audio
	 * thread can deliver samples.
	 */
	private void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		Thread.sleep(20);
	}

	private AlertDialog pianoDialogWhenReady() throws InterruptedException {
		// Polls up to 300 times until the negative button is enabled; the positive button must
		// then be enabled as well.
		for (int i = 0; i < 300 && !Exercicio.resultDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled(); i++) {
			idle();
		}
		assertTrue(Exercicio.resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		return Exercicio.resultDialog;
	}

	/** Returns the score of the result dialog, after checking its stars against it. */
	private int result() throws InterruptedException {
		AlertDialog piano = Exercicio.resultDialog;
		// Waits, up to 2000 idles, until a new dialog replaces the piano dialog.
		for (int i = 0; i < 2000 && ShadowAlertDialog.getLatestAlertDialog() == piano; i++) {
			idle();
		}
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// A message ending "…: 3 estrelas (65%)" gives 3 stars and a score of 65, and the star
		// count must equal getStarsForScore(65).
		Matcher m = Pattern.compile(".*: (\\d) estrelas \\((\\d+)%\\)").matcher(message);
		assertTrue(message, m.matches());
		int score = Integer.parseInt(m.group(2));
		assertEquals(LearnBasic.progressStore.getStarsForScore(score), Integer.parseInt(m.group(1)));
		return score;
	}


	@Test
	public void singingTheNotesScoresHighIsSavedAndRepeats() throws Exception {
		Exercicio exercise = start(Pre_exercicio.class, new Intent().putExtra("id_exercicio", R.id.livro56));
		// The negative button goes straight to singing. The positive button first plays the
		// reference pass, as the threshold test shows.
		pianoDialogWhenReady().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		int score = result();
		// With offset 0 the tone matches every note, so the score is high and is stored as the
		// exercise's best.
		assertTrue("score " + score, score >= 70);
		assertEquals(score, LearnBasic.progressStore.getBestScore(R.id.livro56));

		// Positive on the result dialog finishes the exercise, and once the intro resumes it
		// launches the same exercise again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(exercise.isFinishing());
		intro.pause().resume();
		assertEquals(R.id.livro56, startNext().getIntent().getIntExtra("id_exercicio", 0));
	}

	@Test
	public void wrongToneOnOwnSongScoresLowAndIsSavedInTheSong() throws Exception {
		SongDatabase songs = new SongDatabase(RuntimeEnvironment.getApplication());
		songs.openDatabase();
		// The song is inserted directly, and the long id it returns is narrowed to an int for the
		// intent extra.
		int id = (int) songs.insertSong(new Song("Escala", new int[][] {{7, 9, 11, 12}},
				new int[][] {{3, 3, 3, 2}}, new String[][] {{"a", "a", "a", "a"}}, null));
		offset = 3;
		Exercicio exercise = start(Pre_exercicio_criado.class, new Intent().putExtra("id_song", id));
		pianoDialogWhenReady().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		int score = result();
		assertTrue("score " + score, score < 30);
		// The database is opened again before the stored score is read back.
		songs.openDatabase();
		assertEquals(score, songs.getSongById(id).getScore());

		// Negative on the result dialog finishes without queuing another exercise, so nextExercise
		// stays -1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(exercise.isFinishing());
		assertEquals(-1, Pre_exercicio.nextExercise);
	}

	@Test
	public void thresholdButtonsAndPianoReferencePass() throws Exception {
		Exercicio exercise = start(Pre_exercicio.class, new Intent().putExtra("id_exercicio", R.id.maior1));
		AlertDialog piano = pianoDialogWhenReady();
		TextView shown = piano.findViewById(R.id.mudanca_decibeis);
		int level = LearnBasic.decibelLevel;
		// Holding the button for 500 ms keeps raising the level, and the text view must show the
		// final value.
		AppState.hold(piano.findViewById(R.id.mais_decibeis), 500);
		assertTrue(LearnBasic.decibelLevel > level);
		assertEquals(String.valueOf(LearnBasic.decibelLevel), shown.getText().toString());
		level = LearnBasic.decibelLevel;
		AppState.hold(piano.findViewById(R.id.menos_decibeis), 500);
		assertTrue(LearnBasic.decibelLevel < level);
		assertEquals(String.valueOf(LearnBasic.decibelLevel), shown.getText().toString());

		piano.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The reference pass writes this MIDI file. Its hex dump must contain each note plus 41,
		// in hex, followed by 7f.
		byte[] midi = Files.readAllBytes(new File(exercise.getFilesDir(), "arquivo.mid").toPath());
		String hex = new java.math.BigInteger(1, midi).toString(16);
		int[] notes = Pre_exercicio.notes[0];
		for (int note : notes) {
			assertTrue(hex.contains(Integer.toHexString(note + 41) + "7f"));
		}
		// The reference pass scrolls the notes and the trace follows them, then singing starts.
		java.util.Set<Integer> traced = new java.util.HashSet<>();
		// While the scorer is done, the reference pass is still scrolling; this loop collects
		// every traced value until singing starts, or until 1000 idles have passed.
		for (int i = 0; i < 1000 && exercise.scorer.isDone(); i++) {
			idle();
			traced.addAll(exercise.drawPoints.history);
		}
		assertTrue(!exercise.scorer.isDone());
		for (int note : notes) {
			// The trace holds pitches with the applied transpose removed.
			assertTrue(traced.contains(note - LearnBasic.appliedTranspose));
		}
	}

	@Test
	public void sirenBandAndTraceScaleFollowTheNotes() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888));
		Drawpoints trace = new Drawpoints(RuntimeEnvironment.getApplication(), null);
		Notas notes = new Notas(RuntimeEnvironment.getApplication(), null);
		try {
			trace.onDraw(canvas);
			// With finishing set and maxValue 40, pixelsPerUnit is (250 − 250/6)/40 in integer
			// arithmetic for the first part: (250 − 41)/40 = 5.225.
			LearnBasic.finishing = true;
			Notas.maxValue = 40;
			trace.onDraw(canvas);
			assertEquals((250 - 250 / 6) / 40f, trace.pixelsPerUnit, 0);

			LearnBasic.selectedVoice = "Sirene";
			LearnBasic.noteWidth = 200;
			notes.setData(new int[] {0, 5}, new int[] {1, 1}, new String[] {"a", "a"});
			notes.onDraw(canvas);
			// Drawing twice checks that the second setData replaces the first band rather than
			// adding to it.
			notes.setData(new int[] {0, 5, 10, 15}, new int[] {1, 2, 3, 3}, new String[] {"a", "a", "a", "a"});
			notes.onDraw(canvas);
			// Both edges of the band turn at the same x: where each note starts.
			java.util.TreeSet<Float> turns = new java.util.TreeSet<>();
			// approximate returns triples of fraction, x and y, so stepping by 3 from index 1
			// reads every x, taken relative to the first one.
			float[] points = notes.path.approximate(0.5f);
			for (int i = 1; i < points.length; i += 3) {
				turns.add(points[i] - points[1]);
			}
			assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(0f, 200f, 300f)), turns);
		} finally {
			// AppState.reset does not restore these two statics, so the test puts them back
			// itself.
			LearnBasic.finishing = false;
			LearnBasic.selectedVoice = "Padrao";
		}
	}
}
