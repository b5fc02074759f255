package com.projeto.learnsing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import app.score.ScoreDatabase;

/** Clears the process-wide state that the app keeps in statics, as a new process would have it. */
public class AppState {
	/** Holds a finger on the button for millis, then lets the repeats it started show. */
	public static void hold(View button, long millis) throws InterruptedException {
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// The wait after release lets the repeats that the hold started come due before idle runs
		// them on the main looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void reset() {
		try {
			// ScoreDatabase.database is private, so it is cleared by reflection; a renamed field
			// fails the test instead of leaving the old database.
			Field database = ScoreDatabase.class.getDeclaredField("database");
			database.setAccessible(true);
			database.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ScoreDatabase.scoreCursor = null;
		LearnBasic.progressStore = null;
		LearnBasic.voiceType = null;
		LearnBasic.voiceIndex = 0;
		LearnBasic.topAdView = null;
		LearnBasic.bottomAdView = null;
		LearnBasic.interstitialAd = null;
		// A new process starts with launchCount 1, not 0.
		LearnBasic.launchCount = 1;
		LearnBasic.transposeSetting = 0;
		LearnBasic.speedChange = 0;
		LearnBasic.appliedTranspose = 0;
		Pre_exercicio.nextExercise = -1;
	}
}
