/*
 * Tests the main menu: its star counters, the voice-type dialog that appears only on the first
 * exercise click, the screens its buttons open, the rate button and the denied-microphone message.
 * It also tests that the single ad banner moves between the menu and the list layouts and that a
 * loaded interstitial is used up once. The settings screen is tested for the stored voice type,
 * the transpose and speed limits, and its policy and language buttons. Before each test, the app
 * statics are reset and a fresh menu is built.
 */
package com.projeto.learnsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu, its ad banner and interstitial, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LearnBasicTest {
	private ActivityController<LearnBasic> menu;

	@Before
	public void launch() {
		AppState.reset();
		menu = Robolectric.buildActivity(LearnBasic.class).setup();
		// Drops the intents started during setup, so nextScreen sees only those caused by clicks.
		shadowOf(menu.get()).clearNextStartedActivities();
	}

	private void click(View view) {
		view.performClick();
		// Runs the work that the click posted, such as dismissing a dialog or starting an
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Class<?> nextScreen(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Takes the next started intent off the queue. It returns null if none was started,
		// Intent.class for an implicit intent, or the target activity class otherwise.
		return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A target class missing from the classpath fails the test instead of throwing a
			// checked exception.
			throw new AssertionError(e);
		}
	}


	@Test
	public void menuAsksVoiceTypeOnceAndOpensScreens() {
		LearnBasic activity = menu.get();
		assertEquals("0", ((TextView) activity.findViewById(R.id.atual_estrelas)).getText().toString());
		// A new user has 0 stars out of 230.
		assertEquals("230", ((TextView) activity.findViewById(R.id.total_estrelas)).getText().toString());

		click(activity.findViewById(R.id.exercicio));
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_sexo_titulo), shadowOf(voice).getTitle().toString());
		// The first exercise click only shows the voice dialog and opens no screen yet.
		assertNull(nextScreen(activity));
		// Negative picks the second tipo_cantor entry; it is stored as the user type, sets
		// voiceIndex to 1 and then opens the list.
		click(voice.getButton(AlertDialog.BUTTON_NEGATIVE));
		String second = activity.getResources().getStringArray(R.array.tipo_cantor)[1];
		assertEquals(second, LearnBasic.progressStore.getUserType());
		assertEquals(1, LearnBasic.voiceIndex);
		assertEquals(Selecao_exercicio.class, nextScreen(activity));

		click(activity.findViewById(R.id.exercicio));
		// The latest dialog is still the first one, which shows the second click did not ask
		// again.
		assertSame(voice, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Selecao_exercicio.class, nextScreen(activity));
		click(activity.findViewById(R.id.configuracoes));
		assertEquals(Configuracoes.class, nextScreen(activity));
		click(activity.findViewById(R.id.create));
		assertEquals(com.projeto.criacao.Selecao_criacao.class, nextScreen(activity));

		click(activity.findViewById(R.id.rate));
		// Rating shows a thank-you toast and then opens a view intent for the app's store page.
		assertEquals(activity.getString(R.string.obrigado), ShadowToast.getTextOfLatestToast());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.projeto.learnsing"));
	}

	@Test
	public void deniedMicrophoneShowsMessage() {
		LearnBasic activity = menu.get();
		// Launching the menu requests RECORD_AUDIO; a denied result must show the Sem_audio
		// message.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(200, new String[] {Manifest.permission.RECORD_AUDIO},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.Sem_audio),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void bannerMovesBetweenScreensAndInterstitialShowsOnce() {
		LinearLayout menuLayout = menu.get().findViewById(R.id.ll_principal);
		// On launch, the banner is the first child of the menu layout.
		assertSame(LearnBasic.topAdView, menuLayout.getChildAt(0));

		LearnBasic.progressStore.createUser("Grave");
		menu.pause();
		ActivityController<Selecao_exercicio> list = Robolectric.buildActivity(Selecao_exercicio.class).setup();
		// The same banner view now sits in the list layout and has left the menu, because a view
		// has only one parent.
		assertSame(LearnBasic.topAdView, ((LinearLayout) list.get().findViewById(R.id.ll_principal)).getChildAt(0));
		assertEquals(-1, menuLayout.indexOfChild(LearnBasic.topAdView));

		list.pause();
		// Static exercise data is set directly, so Exercicio can be built without an intro screen.
		Pre_exercicio.notes = new int[][] {{7, 9}};
		Pre_exercicio.octaves = new int[][] {{3, 3}};
		Exercicio.lyrics = new String[][] {{"a", "a"}};
		Robolectric.buildActivity(Exercicio.class, new Intent().putExtra("id_exercicio", R.id.notas)).setup().pause();
		// Pausing the exercise leaves an interstitial loaded.
		assertTrue(LearnBasic.interstitialAd != null);
		list.resume();
		// Resuming the list uses up the interstitial and sets launchCount to 0.
		assertNull(LearnBasic.interstitialAd);
		assertEquals(0, LearnBasic.launchCount);
		list.pause();
		menu.resume();
		// When the menu resumes, the banner moves back into its layout.
		assertSame(LearnBasic.topAdView, menuLayout.getChildAt(0));
	}

	@Test
	public void settingsStoreVoiceTypeAndLimitTransposeAndSpeed() throws Exception {
		LearnBasic.progressStore.createUser("Grave");
		Configuracoes settings = Robolectric.buildActivity(Configuracoes.class).setup().get();
		Spinner voice = settings.findViewById(R.id.spinner_tipo_cantor);
		// The spinner starts at index 0 for a user created as "Grave".
		assertEquals(0, voice.getSelectedItemPosition());
		voice.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(settings.getResources().getStringArray(R.array.tipo_cantor)[1], LearnBasic.progressStore.getUserType());

		LearnBasic.transposeSetting = 23;
		// Starting one step below the limit and holding for 700 ms shows the repeats stop there:
		// transpose stays at 24.
		AppState.hold(settings.findViewById(R.id.mais_semitons), 700);
		assertEquals(24, LearnBasic.transposeSetting);
		assertEquals("24", ((TextView) settings.findViewById(R.id.mudanca_semitons)).getText().toString());
		LearnBasic.speedChange = -49;
		AppState.hold(settings.findViewById(R.id.menos_velocidade), 700);
		// Speed likewise stops at −50, and both text views show the clamped values.
		assertEquals(-50, LearnBasic.speedChange);
		assertEquals("-50", ((TextView) settings.findViewById(R.id.mudanca_velocidade)).getText().toString());

		click(settings.findViewById(R.id.privacy_policy));
		TextView policy = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.politica_de_privacidade);
		assertTrue(policy.getText().toString().contains("microfone"));
		click(settings.findViewById(R.id.botao_lingua));
		// The language button opens the system settings screen.
		assertEquals("android.settings.SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
	}
}
