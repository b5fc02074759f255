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
        public void onCreate(SQLiteDatabase _db) {
            // Song names are unique. Matrices are stored in the text form written by the format
            // methods. rating is declared integer, but a fractional rating is kept as it is, so it
            // is read back with Double.valueOf.
            _db.execSQL("create table tbl_songs_novas (_id integer primary key autoincrement, song_nome text not null unique, song_text text not null, song_nota text not null, song_intervalo text not null, rating integer, author text, pontuacao integer);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
            // An upgrade drops every stored song; nothing is migrated.
            _db.execSQL("drop table if exists tbl_songs_novas");
            onCreate(_db);
        }
    }

    public SongDatabase(Context context) {
        this.helper = new DatabaseHelper(context, "Song_novaListDatabase.db", null, 1);
    }

    /**
     * Reads only the list fields by column position from the queryByRating projection. The
     * matrices are left null, and the cursor is neither moved nor closed.
     */
    public static Song cursorToSong(Cursor c) {
        if (c == null) {
            return null;
        }
        if (c.getCount() == 0) {
            return null;
        }
        Song aux = new Song();
        aux.setName(c.getString(1));
        aux.setAuthor(c.getString(6));
        // A null rating column would make this throw.
        aux.setRating(Double.valueOf(c.getString(5)).doubleValue());
        aux.setId(Integer.valueOf(c.getString(0)).intValue());
        aux.setScore(c.getInt(7));
        return aux;
    }

    /**
     * Throws if openDatabase was never called.
     */
    public void close() {
        this.database.close();
    }

    public Cursor queryAll() {
        return queryByRating(null);
    }

    public Cursor queryByRating(String rating) {
        String selection = rating == null ? null : "rating=?";
        String[] selectionArgs = rating == null ? null : new String[]{rating};
        return this.database.query("tbl_songs_novas", new String[]{"_id", "song_nome", "song_text", "song_nota", "song_intervalo", "rating", "author", "pontuacao"}, selection, selectionArgs, null, null, null);
    }

    public Song getSongById(long rowIndex) {
        Cursor aux = this.database.query("tbl_songs_novas", new String[]{"_id", "song_nome", "song_text", "song_nota", "song_intervalo", "rating", "author", "pontuacao"}, "_id=" + rowIndex, null, null, null, null);
        // When no row has this id, moveToFirst fails and getString throws.
        aux.moveToFirst();
        Song songAux = new Song();
        songAux.setName(aux.getString(1));
        songAux.setAuthor(aux.getString(6));
        songAux.setRating(Double.valueOf(aux.getString(5)).doubleValue());
        songAux.setId(Integer.valueOf(aux.getString(0)).intValue());
        songAux.setText(aux.getString(2));
        songAux.setNota(aux.getString(3));
        songAux.setIntervalo(aux.getString(4));
        songAux.setScore(aux.getInt(7));
        aux.close();
        return songAux;
    }

    public long insertSong(Song _song) {
        ContentValues newSongValues = new ContentValues();
        newSongValues.put("song_text", _song.getText());
        newSongValues.put("rating", Double.valueOf(_song.getRating()));
        newSongValues.put("author", _song.getAuthor());
        newSongValues.put("song_nome", _song.getName());
        newSongValues.put("song_nota", _song.getNota());
        newSongValues.put("song_intervalo", _song.getIntervalo());
        newSongValues.put("pontuacao", Integer.valueOf(_song.getScore()));
        // A duplicate song_nome breaks the unique constraint. SQLiteDatabase.insert then returns
        // -1 instead of throwing.
        return this.database.insert("tbl_songs_novas", "nullColHack", newSongValues);
    }

    /**
     * Reopens only when there is no handle yet or it was closed, so repeated calls reuse one
     * connection.
     */
    public void openDatabase() {
        if (this.database == null) {
            this.database = this.helper.getWritableDatabase();
        } else if (!this.database.isOpen()) {
            this.database = this.helper.getWritableDatabase();
        }
    }

    public boolean deleteSong(long rowIndex) {
        return ((long) this.database.delete("tbl_songs_novas", "_id=" + rowIndex, null)) > 0;
    }

    public boolean updateScore(int rowIndex, int score) {
        ContentValues starValue = new ContentValues();
        starValue.put("pontuacao", Integer.valueOf(score));
        return ((long) this.database.update("tbl_songs_novas", starValue, "_id=" + rowIndex, null)) > 0;
    }

    /**
     * Deletes the row with the same name, if there is one, and then inserts, so the song gets a
     * new _id.
     */
    public long replaceSong(Song _song) {
        Cursor aux = this.database.query("tbl_songs_novas", new String[]{"_id"}, "song_nome= ?", new String[]{_song.name}, null, null, null);
        if (aux.moveToFirst())
            deleteSong((long) Integer.valueOf(aux.getString(0)).intValue());
        aux.close();
        return insertSong(_song);
    }
}
