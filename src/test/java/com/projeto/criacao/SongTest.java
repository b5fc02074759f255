/*
 * Checks that int and string matrices survive formatting to brace-and-comma text and parsing back,
 * that a score of 65 gives level 3, and that two new songs are equal until one gets a different
 * id.
 */
package com.projeto.criacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The text form in which songs are stored and sent. */
public class SongTest {
	@Test
	public void matricesRoundTripThroughTheirTextForm() {
		int[][] notes = {{7, -1, 19}, {12}};
		String text = Song.formatIntMatrix(notes);
		assertEquals("{{7,-1,19}{12}}", text);
		assertArrayEquals(notes, Song.parseIntMatrix(text));
		String[][] lyrics = {{"a", ""}, {"ê"}};
		assertArrayEquals(lyrics, Song.parseStringMatrix(Song.formatStringMatrix(lyrics)));
		// An empty outer brace pair parses to a matrix with no rows.
		assertEquals(0, Song.parseIntMatrix("{}").length);

		Song song = new Song();
		song.setScore(65);
		assertEquals(3, song.getLevel());
		Song same = new Song();
		assertEquals(song, same);
		same.setId(4);
		assertNotEquals(song, same);
	}
}
