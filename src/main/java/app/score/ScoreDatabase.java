/*
 * Stores exercise scores, a user row and the current vowel in a local SQLite database. The
 * database handle and helper are static, so all instances share one connection, and each
 * constructor replaces the helper; every query first calls openDatabase to open it lazily.
 * saveScore keeps one score row per exercise and discards the cursor getScore caches, while
 * getVowel and saveVowel step through a fixed vowel cycle.
 */
package app.score;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class ScoreDatabase {
	/**
	 * Shared by all instances; openDatabase opens it on first use and reopens it if found closed.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHelper helper;
	public static Cursor scoreCursor=null;
	
	public ScoreDatabase(Context context) {
		helper = new DatabaseHelper(context, "SingDatabase.db", null, 1);
	}
	
	/**
	 * Returns the highest pontos among the exercise's rows, or -1 when none exist; rows 40 and 75
	 * give 75.
	 */
	public int getBestScore(int exercisePos){
		int pontos=0;
		openDatabase();
		String[] col={"pontos"};
		Cursor cursor = database.query("tbl_pontuacao", col, "_idexercicio = "+exercisePos, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst(); 
			for(int i=0; i<cursor.getCount(); i++){
				if (cursor.getInt(0)>pontos){
					pontos=cursor.getInt(0);
				}
				cursor.moveToNext();
			}
		}else
			pontos=-1;
		cursor.close();
		return pontos;
	}

	public int getScore(int exercisePos){
		openDatabase();

		// The cursor is static and built once; saveScore resets it, so a saved score is seen by
		// the next call.
		if (scoreCursor==null) {
			String[] col = {"_idexercicio", "pontos"};
			scoreCursor = database.query("tbl_pontuacao", col, null, null, null, null, null);
		}
		
		if (scoreCursor.getCount() > 0) {
			scoreCursor.moveToFirst(); 
			for(int i=0; i<scoreCursor.getCount(); i++){
				// Column 0 is _idexercicio and column 1 is pontos, per the col array; the first
				// matching row wins.
				if (scoreCursor.getInt(0)==exercisePos){
					return scoreCursor.getInt(1);
				}
				scoreCursor.moveToNext();
			}
		}
		return -1;
	}

	public String getUserType(){
		String[] col={"tipo"};
		
		openDatabase();
		Cursor cursor = database.query("tbl_usuario", col, null, null, null, null, null);
		// Only the first user row is read; null means createUser has not run yet.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst(); 
			String tipo=cursor.getString(0);
			cursor.close();
			return tipo;
		}else{
			cursor.close();
			return null;
		}
	}
	
	public int getTotalStars(){
		String[] col={"pontos"};
		openDatabase();
		Cursor cursor = database.query("tbl_pontuacao", col, null, null, null, null, null);
		int estrelas=0;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst(); 
			for(int i=0; i<cursor.getCount(); i++){
				// Stars are summed per row, so scores 45 and 95 give 1 + 5 = 6.
				estrelas+=getStarsForScore(cursor.getInt(0));
				cursor.moveToNext();
			}
			cursor.close();
			return estrelas;
		}else{
			cursor.close();
			return 0;				
		}
	}
	
	public String getVowel(){
		String vogal;
		openDatabase();
		String[] col={"vogal"};
		Cursor cursor = database.query("tbl_variaveis", col, null , null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			vogal=cursor.getString(0);
			cursor.close();
		}else{
			// With no stored row the cycle starts at "i", the value onCreate seeds.
			vogal="i";
		}
		//fora do português, a vogal é exibida por extenso
		if (!Locale.getDefault().getLanguage().equals("pt")) {
			// saveVowel accepts these spelled forms back; "i" and "u" both become "Ah".
			if (vogal.equalsIgnoreCase("i") || vogal.equalsIgnoreCase("u")) {
				vogal = "Ah";
			} else if (vogal.equalsIgnoreCase("ê")) {
				vogal = "Eh";
			} else if (vogal.equalsIgnoreCase("é")) {
				vogal = "Ee";
			} else if (vogal.equalsIgnoreCase("a")) {
				vogal = "Oh";
			} else if (vogal.equalsIgnoreCase("ó")) {
				vogal = "Oo";
			} else if (vogal.equalsIgnoreCase("ô")) {
				vogal = "hum";
			}
		}
		return vogal;
	}

	public int getStarsForScore(int score){
		// Bands are half-open: 29 gives 0, 30 gives 1, 65 gives 3 and 90 or more gives 5.
		if (score<30)
			return 0;
		else if (score < 50)
			return 1;
		else if (score < 60)
			return 2;
		else if (score < 70)
			return 3;
		else if (score < 90)
			return 4;
		else if (score >= 90)
			return 5;
		return 0;
	}
	
	public void saveScore(int exercisePos, int score){
		ContentValues values;
		values = new ContentValues();
		openDatabase();
		//salva se o escore foi melhor que o anterior
		int bestScore = getBestScore(exercisePos);
		// With no prior row getBestScore returns -1, so any score of -1 or more is saved; a score
		// equal to the best rewrites the row.
		if(score < bestScore)
			return;
		//apaga melhor escore (pode haver mais do que um)
		database.delete("tbl_pontuacao", "_idexercicio="+exercisePos, null);
		values.put("_idexercicio", exercisePos);
		values.put("pontos", score);
		database.insert("tbl_pontuacao", "nullColHack", values);
		if (scoreCursor!=null){
			scoreCursor.close();
			scoreCursor=null;
		}
	}
	
	public long createUser(String tipo){
		ContentValues values;
		values = new ContentValues();
		openDatabase();
		values.put("tipo", tipo);
		values.put("nivel", 0);
		// Returns the new row id, or -1 if the insert failed.
		return database.insert("tbl_usuario", "nullColHack", values);
	}
	
	public boolean isDatabaseOpen(){
		if (database==null)
			return false;
		return database.isOpen();
	}
	
	public void openDatabase(){
		if (database==null || !database.isOpen())
			database = helper.getWritableDatabase();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper{
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table tbl_usuario (_id integer primary key autoincrement, "+
					"tipo text not null, nivel integer not null); ");
			// Several rows may share one _idexercicio; getBestScore takes their maximum.
			db.execSQL("create table tbl_pontuacao (_id integer primary key autoincrement, "+
					"_idexercicio integer, pontos integer not null); ");
			db.execSQL("create table tbl_variaveis (_id integer primary key autoincrement, "+
					"vogal text not null); ");
			db.execSQL("create table tbl_vale (_id integer primary key autoincrement, "+
					"item text not null); ");
			ContentValues values;
			values = new ContentValues();
			values.put("vogal", "i");
			db.insert("tbl_variaveis", "nullColHack", values);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// All four tables are dropped, so onCreate can recreate them.
			db.execSQL("drop table if exists tbl_usuario");
			db.execSQL("drop table if exists tbl_pontuacao");
			db.execSQL("drop table if exists tbl_variaveis");
			db.execSQL("drop table if exists tbl_vale");
			// Recreating the tables discards all stored scores, users and the vowel.
			onCreate(db);
		}
	}
	
	//grava a vogal seguinte à informada
	public void saveVowel(String vogal){
		// Input matching neither chain leaves this value unchanged, and it is stored as is.
		String novaVogal = "";
		openDatabase();
		// All vowel rows are deleted first, so getVowel later reads only the new one.
		database.delete("tbl_variaveis", null, null);
		if (vogal.contentEquals("i")) {
			novaVogal="ê";
		}
		else if (vogal.contentEquals("ê")) {
			novaVogal = "é";
		}
		else if (vogal.contentEquals("é")) {
			novaVogal = "a";
		}
		else if (vogal.contentEquals("a")) {
			novaVogal = "ó";
		}
		else if (vogal.contentEquals("ó")) {
			novaVogal = "ô";
		}
		else if (vogal.contentEquals("ô")) {
			novaVogal = "u";
		}
		else if (vogal.contentEquals("u")) {
			novaVogal = "i";
		}
		// This separate chain takes the spelled forms getVowel returns outside Portuguese; "Oh",
		// shown for "a", stores "ó", the vowel after "a".
		if (vogal.contentEquals("Ah")) {
			novaVogal="ê";
		}
		else if (vogal.contentEquals("Eh")) {
			novaVogal = "é";
		}
		else if (vogal.contentEquals("Ee")) {
			novaVogal = "a";
		}
		else if (vogal.contentEquals("Oh")) {
			novaVogal = "ó";
		}
		else if (vogal.contentEquals("Oo")) {
			novaVogal = "ô";
		}
		else if (vogal.contentEquals("hum")) {
			novaVogal = "u";
		}
			
		ContentValues values = new ContentValues();
		values.put("vogal", novaVogal);
		database.insert("tbl_variaveis", "nullColHack", values);
	}

	public boolean updateUserType(String tipo) {
		ContentValues values = new ContentValues();
		openDatabase();
		values.put("tipo", tipo);
		// With no where clause every user row gets the type; false means no row existed.
		return database.update("tbl_usuario", values, null, null) > 0;
	}
}
