/*
 * Tests the exercise list, one exercise's intro screen and the stars that saved scores give. One
 * test goes from the menu to the list, opens the maior1 intro, starts the exercise and checks the
 * transposed notes it passes on. It then checks the vowel shown after the exercise pauses, and the
 * star images and menu total after a score of 65 is saved.
 */
package com.projeto.learnsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The exercise list, an exercise's intro and the stars that a saved score gives. */
@RunWith(RobolectricTestRunner.class)
public class SelecaoExercicioTest {
	@Before
	public void reset() {
		AppState.reset();
	}

	private static int star(ImageView view) {
		// Stars are compared by the drawable resource id each image was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String vowel(String portuguese, String other) {
		// The expected vowel text depends on the default locale: Portuguese or any other language.
		return Locale.getDefault().getLanguage().equals("pt") ? portuguese : other;
	}

	@Test
	public void listIntroAndStartOfAnExercise() {
		ActivityController<LearnBasic> menu = Robolectric.buildActivity(LearnBasic.class).setup();
		LearnBasic.progressStore.createUser("Agudo");
		LearnBasic.voiceIndex = 1;
		// With voice index 1 and a transpose setting of 2, the applied transpose below becomes 14.
		LearnBasic.transposeSetting = 2;
		ActivityController<Selecao_exercicio> list = Robolectric.buildActivity(Selecao_exercicio.class).setup();
		for (int i = 0; i < Selecao_exercicio.exerciseIds.length; i++) {
			assertEquals(R.drawable.star0, star(list.get().findViewById(Selecao_exercicio.starIds[i])));
		}
		// There are 46 exercises, and with no saved scores every one shows star0.
		assertEquals(46, Selecao_exercicio.exerciseIds.length);

		Button maior1 = list.get().findViewById(R.id.maior1);
		maior1.performClick();
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(R.id.maior1, open.getIntExtra("id_exercicio", 0));
		ActivityController<Pre_exercicio> intro = Robolectric.buildActivity(Pre_exercicio.class, open).setup();
		assertEquals(maior1.getText(), ((TextView) intro.get().findViewById(R.id.titulo)).getText());
		assertEquals(R.drawable.star0, star(intro.get().findViewById(R.id.star)));
		assertEquals(vowel("i", "Ah"), ((TextView) intro.get().findViewById(R.id.vogal)).getText().toString());

		intro.get().findViewById(R.id.botao_seguir).performClick();
		Intent start = shadowOf(intro.get()).getNextStartedActivity();
		assertEquals(Exercicio.class.getName(), start.getComponent().getClassName());
		// maior1 starts with one note array repeated 4 times.
		assertEquals(1, start.getIntExtra("tam_vetor_nota", 0));
		assertEquals(4, start.getIntExtra("n_repeticao", 0));
		assertEquals(14, LearnBasic.appliedTranspose);
		// The stored notes are the exercise's pitches {7, 9, 11, 9, 7} plus the applied transpose
		// of 14.
		assertArrayEquals(new int[] {21, 23, 25, 23, 21}, Pre_exercicio.notes[0]);
		assertArrayEquals(new int[] {3, 3, 3, 3, 2}, Pre_exercicio.octaves[0]);
		ActivityController<Exercicio> exercise = Robolectric.buildActivity(Exercicio.class, start).setup();
		// The exercise view shows the pitches without the transpose.
		assertArrayEquals(new int[] {7, 9, 11, 9, 7}, exercise.get().notas.pitches);
		exercise.pause();
		shadowOf(Looper.getMainLooper()).idle();
		intro.pause().resume();
		// After the exercise pauses, the resumed intro shows a different vowel.
		assertEquals(vowel("ê", "Eh"), ((TextView) intro.get().findViewById(R.id.vogal)).getText().toString());

		// A saved score of 65 gives maior1 three stars, leaves other exercises at star0 and makes
		// the menu total 3.
		LearnBasic.progressStore.saveScore(R.id.maior1, 65);
		list.pause().resume();
		assertEquals(R.drawable.star3, star(list.get().findViewById(R.id.star_maior1)));
		assertEquals(R.drawable.star0, star(list.get().findViewById(R.id.star_notas)));
		menu.pause().resume();
		assertEquals("3", ((TextView) menu.get().findViewById(R.id.atual_estrelas)).getText().toString());
	}
}
