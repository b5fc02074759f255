/*
 * Lists the exercises, each with a star rating, and opens Pre_exercicio for the one tapped. Every
 * resume reattaches and resumes the banner ad held in LearnBasic, shows the interstitial once
 * launchCount reaches 2, opens the score database and redraws all stars from stored scores. Every
 * pause pauses the ad and detaches it again.
 */
package com.projeto.learnsing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;

import app.score.ScoreDatabase;

public class Selecao_exercicio extends Activity implements View.OnClickListener {
	// star image for each exercise in exerciseIds, same order
	public static int[] starIds = {
		R.id.star_notas, R.id.star_maior1, R.id.star_salmonado, R.id.star_livro05, R.id.star_livro06,
		R.id.star_livro07, R.id.star_livro10, R.id.star_maior2, R.id.star_livro11, R.id.star_livro13,
		R.id.star_livro14, R.id.star_aumentada, R.id.star_maior3, R.id.star_sirene, R.id.star_musica1,
		R.id.star_exercicio002, R.id.star_salmonado2, R.id.star_livro17, R.id.star_livro19,
		R.id.star_livro20, R.id.star_livro21, R.id.star_livro22, R.id.star_livro25, R.id.star_livro28,
		R.id.star_livro29, R.id.star_aumentada2, R.id.star_sirene2, R.id.star_musica2,
		R.id.star_livro35, R.id.star_livro36, R.id.star_livro37, R.id.star_livro40, R.id.star_livro41,
		R.id.star_livro44, R.id.star_livro47, R.id.star_livro49, R.id.star_livro50, R.id.star_livro51,
		R.id.star_melisma, R.id.star_livro53, R.id.star_livro55, R.id.star_livro56, R.id.star_livro57,
		R.id.star_aleatorio, R.id.star_sirene3, R.id.star_musica3
	};

	/**
	 * Entries are the keys scores are read under. updateStars indexes starIds with the same i up
	 * to this length, so starIds must be at least as long.
	 */
	public static int[] exerciseIds = {
		R.id.notas, R.id.maior1, R.id.salmonado, R.id.livro05, R.id.livro06, R.id.livro07,
		R.id.livro10, R.id.maior2, R.id.livro11, R.id.livro13, R.id.livro14, R.id.aumentada,
		R.id.maior3, R.id.sirene, R.id.musica1, R.id.exercicio002, R.id.salmonado2,
		R.id.livro17, R.id.livro19, R.id.livro20, R.id.livro21, R.id.livro22, R.id.livro25,
		R.id.livro28, R.id.livro29, R.id.aumentada2, R.id.sirene2, R.id.musica2, R.id.livro35,
		R.id.livro36, R.id.livro37, R.id.livro40, R.id.livro41, R.id.livro44, R.id.livro47,
		R.id.livro49, R.id.livro50, R.id.livro51, R.id.melisma, R.id.livro53, R.id.livro55,
		R.id.livro56, R.id.livro57, R.id.exercicio_aleatorio, R.id.sirene3, R.id.musica3
	};

	public int selectedId = 0;

	private void refresh() {
		updateStars();
	}

	private AdSize buildAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Adaptive banners take a width in dp, so 1080 px at density 2.75 gives 392 dp.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void setupWindow() {
		// set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selecao_exercicios_fake);
	}

	private void openPreExercise() {
		Intent intent = new Intent(this, Pre_exercicio.class);
		intent.putExtra("id_exercicio", selectedId);
		startActivity(intent);
	}

	public void updateStars() {
		// The shared cursor is cleared here and closed after the loop, so the getScore calls must
		// leave it set.
		ScoreDatabase.scoreCursor = null;
		if (LearnBasic.progressStore == null || !LearnBasic.progressStore.isDatabaseOpen()) {
			LearnBasic.progressStore = new ScoreDatabase(this);
			LearnBasic.progressStore.openDatabase();
		}

		for (int i = 0; i < exerciseIds.length; i++) {
			ImageView iv = (ImageView)findViewById(starIds[i]);	
			int score = LearnBasic.progressStore.getScore(exerciseIds[i]);
								
			// Score bands: below 30 is star0, 30-49 star1, 50-59 star2, 60-69 star3, 70-89 star4,
			// and 90 and up star5. For example, 65 shows star3.
			if (score < 30){
						
				iv.setImageResource(R.drawable.star0);
			}
			else if (score < 50)
				iv.setImageResource(R.drawable.star1);
			else if (score < 60)
				iv.setImageResource(R.drawable.star2);
			else if (score < 70)
				iv.setImageResource(R.drawable.star3);
			else if (score < 90)
				iv.setImageResource(R.drawable.star4);
			else if (score >= 90)
				iv.setImageResource(R.drawable.star5);
		}
		ScoreDatabase.scoreCursor.close();
	}

	@Override
	public void onClick(View view) {
		// The tapped view's resource id, the same kind of id as in exerciseIds, is sent as the
		// exercise id.
		selectedId = view.getId();
		openPreExercise();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(this);	
		// The ad view lives in a static field and a View can have only one parent, so it leaves
		// this layout on pause and is re-added on resume.
		if (LearnBasic.topAdView != null) {
			LearnBasic.topAdView.pause();
			if (findViewById(R.id.ll_principal).findViewById(R.id.adView) != null)
				((LinearLayout) findViewById(R.id.ll_principal)).removeView(LearnBasic.topAdView);
		}
		
	}	

	@Override
	protected void onResume() {
		super.onResume();
		IronSource.onResume(this);
		if (LearnBasic.topAdView != null && LearnBasic.topAdView.getAdSize() != null) {
			// If the current banner's width no longer matches the adaptive width for this screen,
			// the top and bottom views swap roles and the unused one is paused.
			if (LearnBasic.topAdView.getAdSize().getWidth() == buildAdSize().getWidth()) {
				LearnBasic.topAdView.resume();
			} else {
				AdView temp = LearnBasic.topAdView;
				LearnBasic.topAdView = LearnBasic.bottomAdView;
				LearnBasic.bottomAdView = temp;
				LearnBasic.bottomAdView.pause();
				LearnBasic.topAdView.resume();
			}
			// Insert at the top only if the layout lacks it and no other parent holds it.
			if (findViewById(R.id.ll_principal).findViewById(R.id.adView) == null && LearnBasic.topAdView.getParent() == null)
				((LinearLayout) findViewById(R.id.ll_principal)).addView(LearnBasic.topAdView, 0);
		}
		// Resetting launchCount first means the interstitial shows again only after the count
		// climbs back to 2.
		if (LearnBasic.launchCount >= 2 && LearnBasic.interstitialAd != null) {
			LearnBasic.launchCount = 0;
			LearnBasic.interstitialAd.show(this);
		}
		if (LearnBasic.progressStore == null)
			LearnBasic.progressStore = new ScoreDatabase(this);
		// Opened on every resume, before refresh reads scores.
		LearnBasic.progressStore.openDatabase();
		refresh();
	}
}
