/*
 * Tests ShareDownload, which lists own songs from SongDatabase next to songs served in pages of 20
 * by a SongServer started for each test, with sorting, search, upload, rating, download and a
 * movable divider bar. Server answers arrive later, so the helpers poll the main looper until a
 * new list adapter or the Enviar dialog appears. A row is found by scrolling the ListView to it
 * and taking the first Button in it, whose text is the song title. setUp gives each test one own
 * song, Minha canção.
 */
package com.projeto.criacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.projeto.learnsing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDownloadTest {

	private SongServer server;
	private ShareDownload activity;
	/**
	 * The activity's own-song and server-song lists, set by open.
	 */
	private ListView mine, global;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and the activity gets its URL before any
		// screen starts.
		server = SongServer.start(0);
		ShareDownload.serverUrl = server.getUrl();
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.insertSong(new Song("Minha canção", new int[][]{{60, 62, 64}}, new int[][]{{4, 4, 8}}, new String[][]{{"dó", "ré", "mi"}}, null));
		db.close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsSortsSearchesAndPages() throws Exception {
		// 25 server songs, Canto 01 to Canto 25; song 3 is rated 5.
		for (int i = 1; i <= 25; i++)
			server.adicionaMusica(String.format("Canto %02d", i), "{{60}}", "{{4}}", "{{la}}", "Rui", "");
		server.avalia(3, 5);
		open();
		assertEquals(Arrays.asList("Minha canção"), names(mine));
		List<String> page = names(global);
		assertEquals(20, page.size());
		// The rated Canto 03 comes first, then the others from Canto 25 down.
		assertEquals(Arrays.asList("Canto 03", "Canto 25", "Canto 24"), page.subList(0, 3));

		reload(() -> click(R.id.proxima_pagina));
		// Page two holds the other five and skips Canto 03, which is on page one.
		assertEquals(Arrays.asList("Canto 06", "Canto 05", "Canto 04", "Canto 02", "Canto 01"), names(global));
		reload(() -> click(R.id.anterior_pagina));
		assertEquals(page, names(global));

		reload(() -> sort(2));
		// Sort item 2 puts the last added song first, and item 1 brings back the first order.
		assertEquals("Canto 25", names(global).get(0));
		reload(() -> sort(1));
		assertEquals(page, names(global));

		sort(3);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.id_busca)).setText("NTO 2");
		reload(() -> search.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// The search matches part of the title without regard to case, so NTO 2 finds Canto 20 to
		// 25, listed by name.
		assertEquals(Arrays.asList("Canto 20", "Canto 21", "Canto 22", "Canto 23", "Canto 24", "Canto 25"), names(global));
		sort(3);
		AlertDialog search2 = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search2.findViewById(R.id.id_busca)).setText("anto");
		reload(() -> search2.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("Canto 01", names(global).get(0));
		// anto matches all 25 in name order, so page two holds Canto 21 to 25.
		reload(() -> click(R.id.proxima_pagina));
		assertEquals(Arrays.asList("Canto 21", "Canto 22", "Canto 23", "Canto 24", "Canto 25"), names(global));
	}

	@Test
	public void uploadsAndRatesAnOwnSong() throws Exception {
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.insertSong(new Song("Segunda", new int[][]{{60}}, new int[][]{{4}}, new String[][]{{"lá"}}, null));
		db.insertSong(new Song("Terceira", new int[][]{{62}}, new int[][]{{4}}, new String[][]{{"si"}}, null));
		db.close();
		Selecao_criacao songs = Robolectric.buildActivity(Selecao_criacao.class).setup().get();
		songs.findViewById(R.id.button_share_download).performClick();
		open(shadowOf(songs).getNextStartedActivity());
		// 150 dp in pixels; after an upload the bar stands at this plus 15.
		int panel = (int) (150 * activity.getResources().getDisplayMetrics().density);
		assertTrue(ownListEndsAtBar() > 0);
		assertEquals(0, names(global).size());
		upload("Minha canção", "Feita em casa");
		assertEquals(panel + 15, ownListEndsAtBar());

		reload(() -> sort(2));
		assertEquals(Arrays.asList("Minha canção"), names(global));
		Button title = row(global, "Minha canção");
		title.performClick();
		// Expanding a server row moves the bar to 10 and shows its author and comment.
		assertEquals(10, ownListEndsAtBar());
		ViewGroup shown = (ViewGroup) title.getParent().getParent();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.parte_expandivel).getVisibility());
		assertEquals("Ana", text(shown, R.id.author_comentario1));
		assertEquals("Feita em casa", text(shown, R.id.comentario1));

		// The song is rated twice, first up to 4 and then down to 2, and each send dialog names
		// the rating.
		for (String target : new String[]{"4", "2"}) {
			shown.findViewById(R.id.botao_comentar).performClick();
			AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
			hold(rate, target.equals("4") ? R.id.mais_nota : R.id.menos_nota, target);
			rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(sendDialogMessage().contains(target));
		}
		reload(() -> sort(1));
		View rated = (View) row(global, "Minha canção").getParent();
		// The average of 4 and 2 shows as 3.0.
		assertEquals("3.0", text(rated, R.id.song_nota_media));
		assertEquals(View.VISIBLE, rated.findViewById(R.id.song_created_star).getVisibility());

		// The two toggle buttons put the bar back at panel + 15 for own songs or at 10 for the
		// server list.
		click(R.id.botao_mostrar_minhas_musicas);
		assertEquals(panel + 15, ownListEndsAtBar());
		click(R.id.botao_mostrar_musicas_globais);
		assertEquals(10, ownListEndsAtBar());
		// A move on the bar at x 100 puts the bar at 100.
		activity.findViewById(R.id.barra_vertical).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 5, 0));
		assertEquals(100, ownListEndsAtBar());
		upload("Segunda", "");
		reload(() -> sort(2));
		// Sort item 2 again lists the later upload first.
		assertEquals(Arrays.asList("Segunda", "Minha canção"), names(global));
	}

	/** Taps the own song, uploads it as Ana's with the comment, and checks the server's answer. */
	private void upload(String name, String comment) throws InterruptedException {
		// Finds the UPLOAD button by its text in the own row's dialog, then fills the author
		// dialog.
		row(mine, name).performClick();
		findButton(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "UPLOAD").performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) info.findViewById(R.id.edit_text_nome_autor)).setText("Ana");
		((EditText) info.findViewById(R.id.edit_text_comentarios_autor)).setText(comment);
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(sendDialogMessage().contains(name));
	}

	/** After the layout that a move asks for: the own list spans from 0 to the bar's left. */
	private int ownListEndsAtBar() {
		// Idles so that the layout a bar move asked for runs before positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		int barLeft = activity.findViewById(R.id.barra_vertical).getLeft();
		assertEquals(0, mine.getLeft());
		assertEquals(barLeft, mine.getRight());
		return barLeft;
	}

	@Test
	public void downloadsTwiceAndSurvivesAStoppedServer() throws Exception {
		server.adicionaMusica("Seresta", "{{60,64,67}}", "{{4,4,8}}", "{{lua,sol,mar}}", "Rui", "Ao luar");
		open();
		Button title = row(global, "Seresta");
		title.performClick();
		View download = ((View) title.getParent().getParent()).findViewById(R.id.botao_download);
		download.performClick();
		// A second download stores another copy, with 1 added to its name because Seresta is
		// taken.
		download.performClick();
		assertEquals("Seresta1 baixada", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Minha canção", "Seresta", "Seresta1"), names(mine));
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		Song copy = db.getSongById(row(mine, "Seresta1").getId());
		db.close();
		assertEquals("Seresta1", copy.getName());
		// The copy keeps the server's matrix strings exactly.
		assertEquals("{{60,64,67}}", copy.getNota());
		assertEquals("{{4,4,8}}", copy.getIntervalo());
		assertEquals("{{lua,sol,mar}}", copy.getText());
		db.openDatabase();
		copy.setRating(3.5);
		copy.setName("Avaliada");
		// A rating set on a Song survives insert and read-back, with insertSong returning the new
		// id.
		assertEquals(3.5, db.getSongById(db.insertSong(copy)).getRating(), 0);
		db.close();

		// With the server stopped, the next page fails into a Falha message, while the screen
		// stays open and keeps the previous page.
		server.stop();
		click(R.id.proxima_pagina);
		assertTrue(sendDialogMessage().startsWith("Falha"));
		assertFalse(activity.isFinishing());
		assertEquals(Arrays.asList("Seresta"), names(global));
	}

	@Test
	public void ownListReadsOnAfterPauseAndResume() throws Exception {
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		// Each of the 150 songs carries 2000 notes, lengths and lyrics.
		String notes = "{{" + "60,".repeat(1999) + "60}}";
		String lyrics = "{{" + "la,".repeat(1999) + "la}}";
		for (int i = 1; i <= 150; i++)
			db.insertSong(new Song(String.format("Longa %03d", i), Song.parseIntMatrix(notes), Song.parseIntMatrix(notes), Song.parseStringMatrix(lyrics), null));
		db.close();
		ActivityController<ShareDownload> screen = Robolectric.buildActivity(ShareDownload.class).setup();
		screen.pause().resume();
		activity = screen.get();
		mine = activity.findViewById(R.id.musicListViewGroup_mine);
		// setUp's song is at index 0, so index 150 must be Longa 150, the last inserted, even
		// after the pause and resume.
		assertEquals("Longa 150", rowTitle(mine, 150).getText().toString());
	}

	private void open() throws Exception {
		open(null);
	}

	/**
	 * A null intent starts the screen as if launched directly; open then waits for the first
	 * server page's adapter.
	 */
	private void open(android.content.Intent intent) throws Exception {
		activity = Robolectric.buildActivity(ShareDownload.class, intent).setup().get();
		mine = activity.findViewById(R.id.musicListViewGroup_mine);
		global = activity.findViewById(R.id.musicListViewGroup_global);
		waitFor(() -> global.getAdapter() != null);
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of idling plus a 10 ms sleep, about 5 s, before failing; the sleep
		// leaves time for the server request.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Runs action and waits until the server list is replaced. */
	private void reload(Runnable action) throws InterruptedException {
		// Compares adapter identity, so it relies on each load setting a new adapter object.
		Object before = global.getAdapter();
		action.run();
		waitFor(() -> global.getAdapter() != before);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void sort(int item) {
		((Spinner) activity.findViewById(R.id.spinner1)).performClick();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the send dialog, reads its message and presses its OK. */
	private String sendDialogMessage() throws InterruptedException {
		// Waits for a showing dialog titled Enviar, since it only arrives after the server
		// answers.
		waitFor(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest.isShowing() && "Enviar".contentEquals(shadowOf(latest).getTitle());
		});
		AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
		String message = text(send.getWindow().getDecorView(), android.R.id.message);
		send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK must close the dialog, or a later wait would find this one again.
		assertFalse(send.isShowing());
		return message;
	}

	/** Holds a rating button down until the rating reads target. */
	private void hold(AlertDialog dialog, int id, String target) throws InterruptedException {
		View button = dialog.findViewById(id);
		TextView rating = dialog.findViewById(R.id.mudanca_nota);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Holding repeats the step until the label reads target; after the release and 450 ms the
		// label must still read target, so no step fires after release.
		waitFor(() -> rating.getText().toString().equals(target));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 5, 5, 0));
		Thread.sleep(450);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(target, rating.getText().toString());
	}

	/** The titles the list shows, scrolling through it. */
	private List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Only visible rows have views, so each row is scrolled into view before it is read.
		for (int i = 0; i < list.getCount(); i++)
			names.add(rowTitle(list, i).getText().toString());
		return names;
	}

	private Button row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (rowTitle(list, i).getText().toString().equals(name))
				return rowTitle(list, i);
		}
		// A title that is not in the list fails the test with its name.
		throw new AssertionError(name + " not listed");
	}

	private Button rowTitle(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// After scrolling, the row's view is the child at its offset from the first visible
		// position.
		return findButton(list.getChildAt(position - list.getFirstVisiblePosition()), null);
	}

	/** The first Button under view, or the first with the given text. */
	private static Button findButton(View view, String text) {
		// Searches depth-first, and a null text takes the first Button found.
		if (view instanceof Button && (text == null || text.contentEquals(((Button) view).getText())))
			return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findButton(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
