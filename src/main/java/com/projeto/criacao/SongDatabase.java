/*
 * Stores songs in one SQLite table through an SQLiteOpenHelper, keeping the matrices as the brace
 * text that Song's getters and setters write and read. openDatabase must run before any query,
 * insert, update, delete or close, since all of these use the database field it fills. replaceSong
 * keys on the song name, which the table keeps unique; the other lookups key on _id.
 */
package com.projeto.criacao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SongDatabase {
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Song names are unique. Matrices are stored in the text form written by the format
            // methods. rating is declared integer, but a fractional rating is kept as it is, so it
            // is read back with Double.valueOf.
            db.execSQL("create table tbl_songs_novas (_id integer primary key autoincrement, song_nome text not null unique, song_text text not null, song_nota text not null, song_intervalo text not null, rating integer, author text, pontuacao integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table, and every stored song with it, before creating it
            // again.
            db.execSQL("drop table if exists tbl_songs_novas");
            onCreate(db);
        }
    }

    public SongDatabase(Context context) {
        this.helper = new DatabaseHelper(context, "Song_novaListDatabase.db", null, 1);
    }

    /**
     * Reads the row the cursor is on, so the caller must have moved it to a row. Column indexes
     * follow the projection used by queryByRating. Matrices are not read, so the returned song has
     * null matrices.
     */
    public static Song cursorToSong(Cursor c) {
        if (c == null) {
            return null;
        }
        if (c.getCount() == 0) {
            return null;
        }
        Song song = new Song();
        song.setName(c.getString(1));
        song.setAuthor(c.getString(6));
        song.setRating(Double.parseDouble(c.getString(5)));
        song.setId(Integer.parseInt(c.getString(0)));
        song.setScore(c.getInt(7));
        return song;
    }

    public void close() {
        this.database.close();
    }

    public Cursor queryAll() {
        return queryByRating(null);
    }

    public Cursor queryByRating(String rating) {
        // With a null rating no filter is used and every row comes back; otherwise the value is
        // bound as a parameter.
        String selection = rating == null ? null : "rating=?";
        String[] selectionArgs = rating == null ? null : new String[]{rating};
        return this.database.query("tbl_songs_novas", new String[]{"_id", "song_nome", "song_text", "song_nota", "song_intervalo", "rating", "author", "pontuacao"}, selection, selectionArgs, null, null, null);
    }

    public Song getSongById(long rowIndex) {
        // The row must exist, since reading columns from a cursor with no row throws.
        Cursor cursor = this.database.query("tbl_songs_novas", new String[]{"_id", "song_nome", "song_text", "song_nota", "song_intervalo", "rating", "author", "pontuacao"}, "_id=" + rowIndex, null, null, null, null);
        cursor.moveToFirst();
        Song song = new Song();
        song.setName(cursor.getString(1));
        song.setAuthor(cursor.getString(6));
        song.setRating(Double.parseDouble(cursor.getString(5)));
        song.setId(Integer.parseInt(cursor.getString(0)));
        song.setText(cursor.getString(2));
        song.setNota(cursor.getString(3));
        song.setIntervalo(cursor.getString(4));
        // setScore also sets level from the stored score.
        song.setScore(cursor.getInt(7));
        cursor.close();
        return song;
    }

    public long insertSong(Song song) {
        ContentValues newSongValues = new ContentValues();
        newSongValues.put("song_text", song.getText());
        newSongValues.put("rating", song.getRating());
        newSongValues.put("author", song.getAuthor());
        newSongValues.put("song_nome", song.getName());
        newSongValues.put("song_nota", song.getNota());
        newSongValues.put("song_intervalo", song.getIntervalo());
        newSongValues.put("pontuacao", song.getScore());
        // Returns the new _id, or -1 when the insert fails, for example when the name already
        // exists, since song_nome is unique.
        return this.database.insert("tbl_songs_novas", "nullColHack", newSongValues);
    }

    public void openDatabase() {
        // Opens a handle only when none exists or the previous one was closed, so a second call
        // keeps the current handle.
        if (this.database == null) {
            this.database = this.helper.getWritableDatabase();
        } else if (!this.database.isOpen()) {
            this.database = this.helper.getWritableDatabase();
        }
    }

    public boolean deleteSong(long rowIndex) {
        return this.database.delete("tbl_songs_novas", "_id=" + rowIndex, null) > 0;
    }

    public boolean updateScore(int rowIndex, int score) {
        ContentValues starValue = new ContentValues();
        starValue.put("pontuacao", score);
        // Changes only the stored pontuacao; a Song already read keeps its old score and level.
        return this.database.update("tbl_songs_novas", starValue, "_id=" + rowIndex, null) > 0;
    }

    /**
     * Deletes the row with the same name, if there is one, and then inserts, so the song gets a
     * new _id.
     */
    public long replaceSong(Song song) {
        Cursor cursor = this.database.query("tbl_songs_novas", new String[]{"_id"}, "song_nome= ?", new String[]{song.name}, null, null, null);
        if (cursor.moveToFirst())
            deleteSong(Integer.parseInt(cursor.getString(0)));
        cursor.close();
        return insertSong(song);
    }
}
