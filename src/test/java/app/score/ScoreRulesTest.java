/*
 * Checks the rules under scoring with Robolectric: PitchDetector and NoteFrequencies turn
 * frequencies into note indexes, ScoreDatabase stores scores, stars and a vowel cycle, and
 * ExerciseTracker writes a MIDI file whose bytes are compared as hex text. The tests set
 * LearnBasic statics such as appliedTranspose, bpm and selectedVoice, and the default Locale,
 * directly.
 */
package app.score;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.projeto.learnsing.AppState;
import com.projeto.learnsing.LearnBasic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The rules under scoring: note detection, stored scores and vowels, and the piano's MIDI file. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {
	/**
	 * Runs before each test, because the tests below change LearnBasic and ExerciseTracker statics
	 * that would otherwise carry into the next test.
	 */
	@Before
	public void reset() {
		AppState.reset();
	}

	/**
	 * One detector window of a pure sine at frequency with amplitude 8000, sampled at
	 * LearnBasic.recordRate and sized to LearnBasic.bufferLength.
	 */
	private static double[] tone(double frequency) {
		double[] samples = new double[LearnBasic.bufferLength];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = 8000 * Math.sin(2 * Math.PI * frequency * i / LearnBasic.recordRate);
		}
		return samples;
	}

	@Test
	public void detectorFindsTheSungNoteRelativeToTheTranspose() {
		PitchDetector detector = new PitchDetector(LearnBasic.bufferLength);
		detector.process(tone(220));
		// 220 Hz is an octave below 440, so its index 16 is 12 below the 28 that findNote gives
		// 440.
		assertEquals(16, detector.getNote());
		detector.process(tone(130.81));
		assertEquals(7, detector.getNote());
		// No new buffer is processed, so getNote applies the transpose when read: 7 - 12 = -5.
		LearnBasic.appliedTranspose = 12;
		assertEquals(-5, detector.getNote());

		assertEquals(28, NoteFrequencies.findNote(440));
		// 445 Hz still maps to note 28, the closest one; 87.3071 is index 0, and 30 and 2100 lie
		// outside the table and give -1.
		assertEquals(28, NoteFrequencies.findNote(445));
		assertEquals(0, NoteFrequencies.findNote(87.3071));
		assertEquals(-1, NoteFrequencies.findNote(30));
		assertEquals(-1, NoteFrequencies.findNote(2100));
	}

	@Test
	public void bestScoreStaysStarsFollowBandsAndVowelsCycle() {
		ScoreDatabase store = new ScoreDatabase(RuntimeEnvironment.getApplication());
		store.openDatabase();
		// -1 marks a song with no stored score.
		assertEquals(-1, store.getBestScore(7));
		assertEquals(-1, store.getScore(7));
		store.saveScore(7, 65);
		assertEquals(65, store.getScore(7));
		store.saveScore(7, 40);
		// A lower score does not replace the best, so after 65 and then 40 the best stays 65.
		assertEquals(65, store.getBestScore(7));
		store.saveScore(7, 95);
		store.saveScore(8, 30);
		assertEquals(95, store.getBestScore(7));
		// Song 7 at 95 gives 5 stars and song 8 at 30 gives 1, for 6 in all.
		assertEquals(6, store.getTotalStars());
		// Each pair straddles a band edge: 30, 50, 60, 70 and 90 each add one star, and 29 gives
		// none.
		int[] bands = {29, 30, 49, 50, 59, 60, 69, 70, 89, 90};
		int[] stars = {0, 1, 1, 2, 2, 3, 3, 4, 4, 5};
		for (int i = 0; i < bands.length; i++) {
			assertEquals(stars[i], store.getStarsForScore(bands[i]));
		}

		// Under pt-BR, each getVowel after saveVowel gives the next vowel, and the eighth round
		// wraps back to i.
		Locale.setDefault(new Locale("pt", "BR"));
		String cycle = "";
		for (int i = 0; i < 8; i++) {
			String vowel = store.getVowel();
			cycle += vowel;
			store.saveVowel(vowel);
		}
		assertEquals("iêéaóôui", cycle);
		// Under US the vowel after u is Ah and the one after Ah is Eh.
		Locale.setDefault(Locale.US);
		store.saveVowel("u");
		assertEquals("Ah", store.getVowel());
		store.saveVowel("Ah");
		assertEquals("Eh", store.getVowel());
	}

	@Test
	public void pianoFileHoldsTempoNotesRestsAndOneShotDelay() throws Exception {
		// playNotes reads these statics, and each call below rewrites arquivo.mid in the app's
		// files dir.
		LearnBasic.bpm = 120;
		LearnBasic.selectedVoice = "Padrao";
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "arquivo.mid");
		// -1 is a rest, and the codes 1, 3 and 6 pick each entry's length.
		ExerciseTracker.playNotes(RuntimeEnvironment.getApplication(), new int[] {7, -1, 19}, new int[] {1, 3, 6});
		String midi = hex(Files.readAllBytes(file.toPath()));
		assertTrue(midi, midi.startsWith("4d546864000000060000000101e04d54726b"));
		assertTrue(midi, midi.contains("00ff510307a120"));
		assertTrue(midi, midi.endsWith("00c0008740" + "90" + "307f8f00300000" + "28008360280000" + "3c7f3c3c0000" + "ff2f00"));
		// With the sirene on, the file has 8448 where the default run has 8740, and the next call
		// has 8740 again, so the setting lasts one call.
		ExerciseTracker.setSireneEnabled(true);
		ExerciseTracker.playNotes(RuntimeEnvironment.getApplication(), new int[] {7}, new int[] {2});
		assertTrue(hex(Files.readAllBytes(file.toPath())).contains("00c000" + "8448" + "90"));
		ExerciseTracker.playNotes(RuntimeEnvironment.getApplication(), new int[] {7}, new int[] {2});
		assertTrue(hex(Files.readAllBytes(file.toPath())).contains("00c000" + "8740" + "90"));
		// A note placed before a length is chosen has code 0: it gets a zero length.
		ExerciseTracker.playNotes(RuntimeEnvironment.getApplication(), new int[] {7}, new int[] {0});
		assertTrue(hex(Files.readAllBytes(file.toPath())).endsWith("307f" + "00" + "300000" + "ff2f00"));
		ExerciseTracker.release();
	}

	/**
	 * Two lowercase hex digits per byte, so the assertions can match byte runs as text.
	 */
	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b));
		}
		return text.toString();
	}
}
