/*
 * Shows a saved song's name and star level before practice, lets the user hold buttons to change
 * the transpose and speed settings kept in LearnBasic, and toggles the piano option. The song is
 * loaded from SongDatabase by the id in the launching intent; the database is opened in onCreate
 * and onResume and closed and dropped in onPause. Starting practice transposes the loaded song in
 * place and hands its arrays to the exercise screen through static fields, while the edit button
 * reopens the song in Crie and closes this screen.
 */
package com.projeto.criacao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.projeto.learnsing.Exercicio;
import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.Pre_exercicio;
import com.projeto.learnsing.R;

public class Pre_exercicio_criado extends Activity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener{
	private ImageView imgv_star;
	private TextView mudan_semitons;
	private TextView mudan_velocidade;
	private TextView titulo;
	private Button edit_song;
	private int id;
	private Song song;
	private volatile boolean buttonHeld = false; // true enquanto um botao de ajuste esta pressionado
	/**
	 * Number of repeat loops still running; onTouch starts a new one only when this is 0, so a new
	 * press waits until the previous loop has ended.
	 */
	private volatile int count = 0;
	private SongDatabase db;
	private CheckBox checkbox;

	private void initializeWidgets() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.pre_exercicio_criado);

		edit_song = (Button) findViewById(R.id.song_edicao);
		titulo = (TextView) findViewById(R.id.titulo);
		imgv_star = (ImageView) findViewById(R.id.star);
		mudan_semitons = (TextView) findViewById(R.id.mudanca_semitons);
		mudan_semitons.setText(String.valueOf(LearnBasic.transposeSetting));
		mudan_velocidade = (TextView) findViewById(R.id.mudanca_velocidade);
		mudan_velocidade.setText(String.valueOf(LearnBasic.speedChange));
		Button plus_semitons = (Button) findViewById(R.id.mais_semitons);
		Button minus_semitons = (Button) findViewById(R.id.menos_semitons);
		Button plus_velocidade = (Button) findViewById(R.id.mais_velocidade);
		Button minus_velocidade = (Button) findViewById(R.id.menos_velocidade);
		plus_semitons.setOnTouchListener(this);
		minus_semitons.setOnTouchListener(this);
		plus_velocidade.setOnTouchListener(this);
		minus_velocidade.setOnTouchListener(this);

		this.checkbox = (CheckBox) this.findViewById(R.id.check_box_head_phone);
		this.checkbox.setChecked(LearnBasic.pianoEnabled);
		this.checkbox.setOnCheckedChangeListener(this);

		Intent intent = getIntent();
		id = intent.getExtras().getInt("id_song");

		if (this.db == null) {
			this.db = new SongDatabase(this);
		}
		this.db.openDatabase();
		song = db.getSongById(id);

		// Levels 0 to 5 pick a star image; any other value leaves the image unset.
		int n_star = song.getLevel();
		switch (n_star) {
		case 0:
			imgv_star.setImageResource(R.drawable.star0);
			break;
		case 1:
			imgv_star.setImageResource(R.drawable.star1);
			break;
		case 2:
			imgv_star.setImageResource(R.drawable.star2);
			break;
		case 3:
			imgv_star.setImageResource(R.drawable.star3);
			break;
		case 4:
			imgv_star.setImageResource(R.drawable.star4);
			break;
		case 5:
			imgv_star.setImageResource(R.drawable.star5);
			break;
		}
		titulo.setText(song.getName());
	}

	/**
	 * Steps the setting tied to the pressed button once at once and then every 200 ms while
	 * buttonHeld stays true, so holding for about one second gives around five steps. Transpose
	 * stays within -24..24 and speed within -50..310.
	 */
	private void startRepeatingTask(View button) {
		new Thread (new Runnable() {
			@Override
			public void run() {
				while (buttonHeld) {
					switch (button.getId()) {
					case R.id.mais_semitons:
						if(LearnBasic.transposeSetting < 24) {
							LearnBasic.transposeSetting++;
							// This runs on a background thread, so the label is updated through
							// post, which runs it on the UI thread.
							mudan_semitons.post(new Runnable() {
								@Override
								public void run() {
									mudan_semitons.setText(String.valueOf(LearnBasic.transposeSetting));
								}
							});
						}
						break;
					case R.id.menos_semitons:
						if(LearnBasic.transposeSetting > -24) {
							LearnBasic.transposeSetting--;
							mudan_semitons.post(new Runnable() {
								@Override
								public void run() {
									mudan_semitons.setText(String.valueOf(LearnBasic.transposeSetting));
								}
							});
						}

						break;
					case R.id.mais_velocidade:
						if(LearnBasic.speedChange < 310) {
							LearnBasic.speedChange++;
							mudan_velocidade.post(new Runnable() {
								@Override
								public void run() {
									mudan_velocidade.setText(String.valueOf(LearnBasic.speedChange));	
								}
							});
						}
						break;
					case R.id.menos_velocidade:
						if(LearnBasic.speedChange > -50) {
							LearnBasic.speedChange--;
							mudan_velocidade.post(new Runnable() {
								@Override
								public void run() {
									mudan_velocidade.setText(String.valueOf(LearnBasic.speedChange));	
								}
							});
						}
						break;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Marks this loop as finished so the next press can start a new one.
				count--;
			}
		}).start();
	}

	/**
	 * Transposes the song by transposeSetting semitones. Only non-negative values (notes) are shifted,
	 * so rests keep their negative marker.
	 */
	private void transposeSong() {
		// Recorded even when it is 0, so the applied value always matches the setting used.
		LearnBasic.appliedTranspose = LearnBasic.transposeSetting;

		if(LearnBasic.transposeSetting != 0) {
			for(int contador1 = 0; contador1 < song.nota.length; contador1++) {
				for(int contador2 = 0; contador2 < song.nota[contador1].length; contador2++) {
					if(song.nota[contador1][contador2] >= 0) {
						// With transposeSetting 3, row 20 becomes 23, while a rest stored as -6
						// stays -6.
						song.nota[contador1][contador2] += LearnBasic.transposeSetting;
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Mirrors the checkbox into LearnBasic.pianoEnabled, which initializeWidgets reads to set
		// the box's initial state.
		LearnBasic.pianoEnabled = button.isChecked();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.botao_seguir:
			LearnBasic.selectedVoice = "Padrao";
			// Fixed tempo here; with bpm 120 the factor 60/bpm is 0.5, so noteWidth becomes 2 ×
			// frameRate × scrollSpeed.
			LearnBasic.bpm = 120.0;
			// noteWidth must be recomputed before notes are sent, because note lengths
			// elsewhere are derived from it.
			LearnBasic.noteWidth = LearnBasic.frameRate * 4 * LearnBasic.scrollSpeed *(60.0/LearnBasic.bpm);

			// Changes song.nota in place before it is handed over, so the exercise gets the
			// transposed rows.
			transposeSong();

			// The song's arrays travel through static fields; the intent below carries only the id
			// and flags.
			Pre_exercicio.notes = song.nota;
			Pre_exercicio.octaves = song.intervalo;
			Pre_exercicio.idExercicio = song.getId();
			Exercicio.lyrics = song.text;

			Intent intent = new Intent(this, Exercicio.class);
			intent.putExtra("variacao_tom_repeticao", 0);
			intent.putExtra("n_repeticao", 0);
			intent.putExtra("id_exercicio", song.getId());
			intent.putExtra("tam_vetor_nota", 1);
			intent.putExtra("criacao", true);
			startActivity(intent);
			break;
		case R.id.song_edicao:
			Intent editIntent = new Intent(this, Crie.class);
			editIntent.putExtra("id_exercicio", song.getId());
			startActivity(editIntent);
			// finish() removes this screen, so going back from the editor does not return here.
			this.finish();		
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initializeWidgets();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// db is set to null so onResume builds a fresh SongDatabase.
		this.db.close();
		this.db = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LearnBasic.finishing = true;
		if (this.db == null) {
			this.db = new SongDatabase(this);
		}
		this.db.openDatabase();
		// Reloading here replaces the copy transposeSong changed, so coming back from the exercise
		// does not stack transpositions.
		song = db.getSongById(id);

		int n_star = song.getLevel();
		switch (n_star) {
		case 0:
			imgv_star.setImageResource(R.drawable.star0);
			break;
		case 1:
			imgv_star.setImageResource(R.drawable.star1);
			break;
		case 2:
			imgv_star.setImageResource(R.drawable.star2);
			break;
		case 3:
			imgv_star.setImageResource(R.drawable.star3);
			break;
		case 4:
			imgv_star.setImageResource(R.drawable.star4);
			break;
		case 5:
			imgv_star.setImageResource(R.drawable.star5);
			break;
		}

		// Shows the interstitial ad once launchCount reaches 2 and resets the count.
		if((LearnBasic.launchCount >= 2) && (LearnBasic.interstitialAd != null)) {
			LearnBasic.launchCount = 0;
			LearnBasic.interstitialAd.show(this);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new repeat loop starts only if no button is held and no loop is still running.
			if (!this.buttonHeld && this.count == 0) {
				this.buttonHeld = true;
				this.count++;
				startRepeatingTask(v);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			this.buttonHeld = false;
		}
		// Returning false leaves the event unconsumed, so the button still gets its normal touch
		// handling.
		return false;	
	}
}
