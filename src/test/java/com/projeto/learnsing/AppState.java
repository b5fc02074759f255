package com.projeto.learnsing;

import java.lang.reflect.Field;

import app.score.ScoreDatabase;

/** Clears the process-wide state that the app keeps in statics, as a new process would have it. */
public class AppState {
	public static void reset() {
		try {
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
		LearnBasic.launchCount = 1;
		LearnBasic.sessionCount = 0;
		LearnBasic.bonus = 0;
		LearnBasic.activeCount = 0;
		Pre_exercicio.nextExercise = -1;
	}
}
