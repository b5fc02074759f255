package com.projeto.learnsing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.projeto.criacao.Song;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import app.score.ScoreDatabase;

/**
 * Intro of one exercise: shows its name, stars and the vowel to sing, and starts Exercicio with
 * the exercise's notes. Its data is the line of res/raw/exercicios.txt at the exercise's place in
 * Selecao_exercicio.exerciseIds.
 */
public class Pre_exercicio extends Activity {
	/**
	 * Read by Exercicio: one row of pitches per phrase, and their duration codes.
	 */
	public static int[][] notes;
	public static int[][] octaves;
	public static int idExercicio;
	/**
	 * Set by Exercicio's "repetir" to the exercise to start again when this screen resumes; -1
	 * for none.
	 */
	public static int nextExercise=-1;

	private static final int[] starImages={R.drawable.star0, R.drawable.star1, R.drawable.star2,
		R.drawable.star3, R.drawable.star4, R.drawable.star5};

	private String[] dados;
	private String vogal;

	private void carregarExercicio(){
		int posicao=0;
		// idExercicio must be in exerciseIds, or the index runs past the end.
		while (Selecao_exercicio.exerciseIds[posicao]!=idExercicio){
			posicao++;
		}
		try (BufferedReader leitor=new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.exercicios), "UTF-8"))){
			String linha;
			while ((linha=leitor.readLine())!=null){
				// Short-circuit: lines starting with # are skipped without being counted. With
				// posicao 2, the third data line is taken.
				if (!linha.startsWith("#") && posicao--==0){
					// The fields are title, notes, octaves, repetitions and the key change per
					// repetition.
					dados=linha.split("\\|");
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void atualizar(){
		// Created once and shared through LearnBasic.
		if (LearnBasic.progressStore==null){
			LearnBasic.progressStore=new ScoreDatabase(this);
		}
		LearnBasic.progressStore.openDatabase();
		// Stars run 0 to 5 and index starImages.
		int estrelas=LearnBasic.progressStore.getStarsForScore(LearnBasic.progressStore.getBestScore(idExercicio));
		((ImageView) findViewById(R.id.star)).setImageResource(starImages[estrelas]);
		vogal=LearnBasic.progressStore.getVowel();
		((TextView) findViewById(R.id.vogal)).setText(vogal);
	}

	/**
	 * Transposes a fresh copy of the notes by the setting, plus an octave for the second voice
	 * type; Pre_exercicio_criado transposes songs by the setting alone. Rests (-1) stay.
	 */
	private void iniciarExercicio(){
		LearnBasic.selectedVoice=(idExercicio==R.id.sirene || idExercicio==R.id.sirene2
				|| idExercicio==R.id.sirene3) ? "Sirene" : "Padrao";
		LearnBasic.bpm=120.0;
		// 60/bpm is seconds per beat. With frameRate 30 and scrollSpeed 2 at 120 bpm, this gives
		// 30*4*2*0.5 = 120.
		LearnBasic.noteWidth=LearnBasic.frameRate*4*LearnBasic.scrollSpeed*(60.0/LearnBasic.bpm);
		LearnBasic.appliedTranspose=LearnBasic.transposeSetting+(LearnBasic.voiceIndex==1 ? 12 : 0);

		// Parsed again from dados on every start, so a repeat never transposes notes that are
		// already transposed.
		notes=Song.parseIntMatrix(dados[1]);
		octaves=Song.parseIntMatrix(dados[2]);
		Random sorteio=new Random();
		Exercicio.lyrics=new String[notes.length][];
		for (int i=0;i<notes.length;i++){
			Exercicio.lyrics[i]=new String[notes[i].length];
			for (int j=0;j<notes[i].length;j++){
				if (idExercicio==R.id.exercicio_aleatorio){
					// nextInt(13) gives 0..12, so each note becomes 7..19, rests included, before
					// transposition.
					notes[i][j]=7+sorteio.nextInt(13);
				}
				if (notes[i][j]>=0){
					notes[i][j]+=LearnBasic.appliedTranspose;
				}
				Exercicio.lyrics[i][j]=vogal;
			}
		}
		LearnBasic.progressStore.saveVowel(vogal);

		Intent intent=new Intent(this, Exercicio.class);
		intent.putExtra("id_exercicio", idExercicio);
		intent.putExtra("n_repeticao", Integer.parseInt(dados[3]));
		intent.putExtra("variacao_tom_repeticao", Integer.parseInt(dados[4]));
		// Number of phrases, one row of notes each.
		intent.putExtra("tam_vetor_nota", notes.length);
		intent.putExtra("criacao", false);
		startActivity(intent);
	}

	public void onClick(View v){
		if (v.getId()==R.id.botao_seguir){
			iniciarExercicio();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pre_exercicio);
		idExercicio=getIntent().getIntExtra("id_exercicio", R.id.notas);
		carregarExercicio();
		((TextView) findViewById(R.id.titulo)).setText(dados[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		atualizar();
		// Cleared before starting, so a repeat fires only once and only for this exercise.
		if (nextExercise==idExercicio){
			nextExercise=-1;
			iniciarExercicio();
		}
	}
}
