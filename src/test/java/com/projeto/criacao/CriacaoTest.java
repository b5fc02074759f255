/*
 * Drives the own-song screens end to end under Robolectric with native graphics. The list
 * Selecao_criacao starts Crie, touches on the Linhas staff place, change and edit notes, a name
 * dialog saves the song into SongDatabase, and the intro Pre_exercicio_criado transposes, plays or
 * reopens it. The main looper is idled after each action so that queued UI work runs before the
 * next assertion. Crie's statics deslocamento and tamanhoNota and the LearnBasic statics carry
 * state from one step to the next, so the order of the steps matters.
 */
package com.projeto.criacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.projeto.learnsing.AppState;
import com.projeto.learnsing.Exercicio;
import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.Pre_exercicio;
import com.projeto.learnsing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Own songs: the list, the editor and the song's intro. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CriacaoTest {
	/**
	 * The open editor, which the helpers act on; the test replaces it each time it starts a new
	 * Crie.
	 */
	private Crie editor;

	private static void idle() {
		// Runs queued main-thread work so that dialogs, toasts and list updates exist before the
		// assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	/** A tap on the staff, at row (0 on top) of its ten, through the window as a finger gives it. */
	private void touch(float x, int row) {
		Linhas staff = editor.findViewById(R.id.linhas);
		int[] at = new int[2];
		staff.getLocationInWindow(at);
		// Aims at the middle of the row in window coordinates; for a staff 500 px tall, row 3
		// lands at its top plus (3 + 0.5) * 50 = 175.
		float y = at[1] + (row + 0.5f) * staff.getHeight() / 10f;
		// Down and then up at one point, given to the activity so that the view hierarchy routes
		// them as it would a finger.
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + x, y, 0));
		idle();
	}

	private void save(String name) {
		// Opens the save dialog, types the name and confirms; the outcome is a toast or a further
		// dialog.
		click(R.id.salvar);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.nome_salvar)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Button row(ActivityController<Selecao_criacao> list, int position) {
		// Lets 100 ms of main-looper time pass before reading; returns null when the list has
		// fewer rows than position.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		ListView songs = list.get().findViewById(R.id.musicListViewGroup);
		// The title button takes the song's id as its own, so it is found by its place in the row.
		return songs.getChildCount() > position
				? (Button) ((android.view.ViewGroup) ((android.view.ViewGroup) songs.getChildAt(position)).getChildAt(0)).getChildAt(0) : null;
	}

	private static int star(View intro) {
		// Resource id the star drawable was built from, to compare with R.drawable.star0.
		return shadowOf(((ImageView) intro.findViewById(R.id.star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void writeSaveOpenEditAndDeleteASong() {
		AppState.reset();
		// Real draw traversals make the staff lay out with a size, which touch uses.
		ShadowView.setUseRealDrawTraversals(true);
		Robolectric.buildActivity(LearnBasic.class).setup();
		ActivityController<Selecao_criacao> list = Robolectric.buildActivity(Selecao_criacao.class).setup();
		// There are no own songs yet, so there is no first row.
		assertEquals(null, row(list, 0));
		list.get().findViewById(R.id.button_criar).performClick();
		// The editor is built from the Intent the list started; the list is paused meanwhile and
		// resumed after saving.
		editor = Robolectric.buildActivity(Crie.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		list.pause();
		idle();

		// An empty staff is refused with the not-saved toast.
		save("Vazia");
		assertEquals(editor.getString(R.string.nao_salvo), ShadowToast.getTextOfLatestToast());

		// Notes of three lengths, then a rest, each past the end line.
		click(R.id.b_nota3);
		touch(200, 3);
		click(R.id.b_nota2);
		touch(250, 4);
		click(R.id.b_nota4);
		touch(300, 8);
		click(R.id.mais);
		click(R.id.b_nota2);
		touch(318, 3);
		Linhas staff = editor.findViewById(R.id.linhas);
		int[] placed = staff.get_notas()[0];
		// high and low keep the first and third pitches, because later steps move notes around.
		int high = placed[0], low = placed[2];
		// Each note takes the pitch of its row's label, as drawn on the line below the row.
		assertArrayEquals(new String[] {"F#3", "F3", "C#3", ""},
				new String[] {staff.noteName(high), staff.noteName(placed[1]), staff.noteName(low), staff.noteName(placed[3])});
		// Each length is the number of the b_nota button pressed before the touch.
		assertArrayEquals(new int[] {3, 2, 4, 2}, staff.get_intervalos()[0]);
		// Rest mode: a touch selects the second note, a length makes it a rest.
		touch(250, 0);
		click(R.id.b_nota3);
		// The rest keeps its place, and its pitch becomes -1.
		assertArrayEquals(new int[] {high, -1, low, -1}, staff.get_notas()[0]);
		// Tools: comment the first note, duplicate it, delete the third.
		click(R.id.mais);
		click(R.id.b_nota1);
		touch(180, 0);
		AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) comment.findViewById(R.id.nome_salvar)).setText("forte");
		comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Trace: after the rest the lengths are 3, 3, 4, 2; copying the first note makes notes
		// high, high, -1, low, -1 with lengths 3, 3, 3, 4, 2; deleting the note at x 300 removes
		// low and its 4, which leaves the arrays below.
		click(R.id.b_nota3);
		touch(180, 0);
		click(R.id.b_nota2);
		touch(300, 0);
		assertArrayEquals(new int[] {high, high, -1, -1}, staff.get_notas()[0]);
		assertArrayEquals(new int[] {3, 3, 3, 2}, staff.get_intervalos()[0]);
		// The comment written on the first note is at index 1 once the copy is in.
		assertArrayEquals(new String[] {"", "forte", "", ""}, staff.get_text()[0]);
		click(R.id.setas_direita);
		click(R.id.setas_cima);
		// One step right and one up, read from Crie's statics.
		assertEquals(1, Crie.deslocamento);
		assertEquals(39, Crie.tamanhoNota);

		// An empty name is refused just like the empty staff.
		save("");
		assertEquals(editor.getString(R.string.nao_salvo), ShadowToast.getTextOfLatestToast());
		save("Teste");
		assertEquals(editor.getString(R.string.salvo), ShadowToast.getTextOfLatestToast());
		// After resuming, the list shows the saved song as its first row.
		list.resume();
		assertEquals("Teste", row(list, 0).getText().toString());

		// Saving again under the same name asks before it replaces the song.
		click(R.id.setas_baixo);
		click(R.id.mais);
		click(R.id.b_nota2);
		touch(318, 3);
		save("Teste");
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.sobrescrever), shadowOf(overwrite).getTitle().toString());
		overwrite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SongDatabase songs = new SongDatabase(editor);
		songs.openDatabase();
		Cursor all = songs.queryAll();
		// A single row shows that the song was replaced rather than added, and it holds all five
		// notes.
		assertEquals(1, all.getCount());
		all.moveToFirst();
		int id = all.getInt(0);
		assertArrayEquals(new int[] {high, high, -1, -1, high}, songs.getSongById(id).nota[0]);

		// Pause and resume refresh the list before its first row is opened.
		list.pause().resume();
		Button song = row(list, 0);
		song.performClick();
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		ActivityController<Pre_exercicio_criado> intro = Robolectric.buildActivity(Pre_exercicio_criado.class, open).setup();
		assertEquals("Teste", ((TextView) intro.get().findViewById(R.id.titulo)).getText().toString());
		// star0 is shown for a song with no score yet.
		assertEquals(R.drawable.star0, star(intro.get().getWindow().getDecorView()));
		// With transposeSetting 1, the intro hands Pre_exercicio each pitch raised by one, while
		// rests stay -1.
		LearnBasic.transposeSetting = 1;
		intro.get().findViewById(R.id.botao_seguir).performClick();
		assertArrayEquals(new int[] {high + 1, high + 1, -1, -1, high + 1}, Pre_exercicio.notes[0]);
		// The criacao extra marks the started exercise as an own song.
		assertEquals(true, shadowOf(intro.get()).getNextStartedActivity().getBooleanExtra("criacao", false));
		intro.get().findViewById(R.id.song_edicao).performClick();
		// Opening the song for editing brings back its saved notes and prefills the save name.
		editor = Robolectric.buildActivity(Crie.class, shadowOf(intro.get()).getNextStartedActivity()).setup().get();
		assertArrayEquals(new int[] {high, high, -1, -1, high}, ((Linhas) editor.findViewById(R.id.linhas)).get_notas()[0]);
		click(R.id.salvar);
		assertEquals("Teste", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nome_salvar)).getText().toString());

		// A long press opens a menu whose first item deletes the song, and deleting removes both
		// the row and the database record.
		row(list, 0).performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(list.get().getString(R.string.deletar), menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		idle();
		assertEquals(null, row(list, 0));
		assertEquals(0, songs.queryAll().getCount());

		// A new song: a tap in each row places that row's label, also with the staff shifted up,
		// and Mover takes the tapped row's pitch.
		list.get().findViewById(R.id.button_criar).performClick();
		editor = Robolectric.buildActivity(Crie.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		staff = editor.findViewById(R.id.linhas);
		click(R.id.b_nota2);
		// x stays at 318 and each round ends with a step right, so round r sets note r; at r 10
		// the staff moves up one step first. For example, with tamanhoNota at 39, row 3 must read
		// as index 57 - 39 - 4 = 14.
		for (int r = 0; r < 20; r++, click(R.id.setas_direita)) {
			if (r == 10) {
				click(R.id.setas_cima);
			}
			touch(318, r % 10);
			assertEquals(staff.noteName(57 - Crie.tamanhoNota - (r % 10 + 1)), staff.noteName(staff.get_notas()[0][r]));
		}
		// Down again; two presses of mais and then b_nota4 pick Mover, and a touch in row 4 near
		// the middle gives note 19 that row's pitch, F3 as in the first song.
		click(R.id.setas_baixo);
		click(R.id.mais);
		click(R.id.mais);
		click(R.id.b_nota4);
		touch(staff.getWidth() / 2f - (float) LearnBasic.noteWidth / 8, 4);
		assertEquals("F3", staff.noteName(staff.get_notas()[0][19]));

		// Played after an exercise sung as Agudo, the notes reach the staff as placed.
		LearnBasic.voiceIndex = 1;
		Robolectric.buildActivity(Pre_exercicio.class, new Intent().putExtra("id_exercicio", R.id.maior1)).setup()
				.get().findViewById(R.id.botao_seguir).performClick();
		assertTrue(LearnBasic.appliedTranspose != 0);
		click(R.id.play);
		ActivityController<Exercicio> played = Robolectric.buildActivity(Exercicio.class, shadowOf(editor).getNextStartedActivity()).setup();
		assertArrayEquals(staff.get_notas()[0], played.get().notas.pitches);
		// Pauses the exercise and runs the work it queued before the test ends.
		played.pause();
		idle();
	}
}
