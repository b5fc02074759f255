/*
 * An Android screen for composing a song on the Linhas staff view. Six step buttons take their
 * images from a menu that cycles through three image sets. Touches on the staff add or change
 * notes, and arrow buttons pan the staff and resize the notes. The song can be saved to
 * SongDatabase or played as an exercise. onCreate opens the database, builds the views and can
 * load a stored song by id. onClick and onTouch then drive everything through the shared
 * passoAtual and modoMenu state, and data reaches other screens through static fields of
 * LearnBasic, Pre_exercicio, Exercicio and Selecao_criacao.
 */
package com.projeto.criacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.projeto.learnsing.Exercicio;
import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.Pre_exercicio;
import com.projeto.learnsing.R;

import java.util.ArrayList;

public class Crie extends Activity implements View.OnTouchListener
{
	// Estado da visualização		
	public static int tamanhoNota = 40;
	/**
	 * Horizontal scroll offset in steps, reset to 0 in onCreate; the left arrow never takes it
	 * below 0, and the right arrow has no upper limit.
	 */
	public static int deslocamento = 0;
	public Context contexto;
	/**
	 * Set in onCreate and used by the overwrite dialog to read its title string.
	 */
	public static Activity atividadeAtual;
	//Interface
	EditText campoNome;
	private AlertDialog dialogo;

	/**
	 * Each step's switcher is advanced once to show that step as selected and once more to undo
	 * it, so every select call must be matched by an unselect call.
	 */
	private ViewSwitcher trocadorNota1;
	private ViewSwitcher trocadorNota2;
	private ViewSwitcher trocadorNota3;
	private ViewSwitcher trocadorNota4;
	private ViewSwitcher trocadorNota5;
	private ViewSwitcher trocadorNota6;
	
	private Button botaoNota1;
	private Button botaoNota2;
	private Button botaoNota3;
	private Button botaoNota4;
	private Button botaoNota5;
	private Button botaoNota6;
	
	/**
	 * Images for the selected state; atualizarMenu swaps them together with the normal ones.
	 */
	private Button botaoNota1Selecionado;
	private Button botaoNota2Selecionado;
	private Button botaoNota3Selecionado;
	private Button botaoNota4Selecionado;
	private Button botaoNota5Selecionado;
	private Button botaoNota6Selecionado;	

	private Linhas linhas;
	/**
	 * 0 before any selection, 1 to 6 for the selected step, -1 after a menu change, which means no
	 * switcher needs undoing.
	 */
	private int passoAtual = 0;
	/**
	 * Menu state: 1 after the pausa images are applied, 2 after the action images, 0 after the
	 * nota images; Linhas receives it to decide what a touch means.
	 */
	private int modoMenu = 0;
	/**
	 * True while a step is shown as selected, so atualizarMenu knows whether to undo it.
	 */
	private boolean deveAvancar = true;

	// Dados da música
	protected SongDatabase repositorio;
	private String nome;
	private AlertDialog.Builder construtorDialogo;

	/**
	 * Builds the screen and ends by handling a click on the first button, so the screen opens with
	 * step 1 selected and its value already sent to Linhas.
	 */
	private void inicializarViews(){
		//Coisa de barra de estado
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which is why this comes before
		// inflating the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.crie);

		//Linhas principais
		linhas =				(Linhas) 				findViewById(R.id.linhas);
		trocadorNota1 = 		(ViewSwitcher) 			findViewById(R.id.vs1);
		trocadorNota2 = 		(ViewSwitcher) 			findViewById(R.id.vs2);
		trocadorNota3 = 		(ViewSwitcher) 			findViewById(R.id.vs3);
		trocadorNota4 = 		(ViewSwitcher) 			findViewById(R.id.vs4);
		trocadorNota5 = 		(ViewSwitcher) 			findViewById(R.id.vs5);
		trocadorNota6 = 		(ViewSwitcher) 			findViewById(R.id.vs6);
		//Botões
		botaoNota1 =			(Button) 				findViewById(R.id.b_nota1);
		botaoNota2 =			(Button) 				findViewById(R.id.b_nota2);
		botaoNota3 =			(Button) 				findViewById(R.id.b_nota3);
		botaoNota4 =			(Button) 				findViewById(R.id.b_nota4);
		botaoNota5 =			(Button) 				findViewById(R.id.b_nota5);
		botaoNota6 =			(Button) 				findViewById(R.id.b_nota6);

		botaoNota1Selecionado =	(Button) 				findViewById(R.id.b_nota11);
		botaoNota2Selecionado =	(Button) 				findViewById(R.id.b_nota22);
		botaoNota3Selecionado =	(Button) 				findViewById(R.id.b_nota33);
		botaoNota4Selecionado =	(Button) 				findViewById(R.id.b_nota44);
		botaoNota5Selecionado =	(Button) 				findViewById(R.id.b_nota55);
		botaoNota6Selecionado =	(Button) 				findViewById(R.id.b_nota66);
		
		//Listeners das linhas
		linhas.setOnTouchListener(this);

		//Prepara as teclas
		onClick(findViewById(R.id.b_nota1));
	}
	/**
	 * Undoes the current selection and then moves to the next image set in the cycle 0 → 1 → 2 →
	 * 0.
	 */
	private void atualizarMenu(){
		// desfaz a seleção do passo atual antes de trocar o menu
		if (deveAvancar){
			switch (passoAtual){
			case 1:
				trocadorNota1.showNext();
				break;
			case 2:
				trocadorNota2.showNext();
				break;
			case 3:
				trocadorNota3.showNext();
				break;
			case 4:
				trocadorNota4.showNext();
				break;
			case 5:
				trocadorNota5.showNext();
				break;
			case 6:
				trocadorNota6.showNext();
				break;
			}
		}
		// Resetting passoAtual to -1 stops selecionarPasso from flipping an old switcher back, and
		// indece is cleared in Linhas as well.
		deveAvancar = false;
		passoAtual = -1;
		linhas.indece = -1;
		// For example, with modoMenu 0 the pausa images are applied and the mode becomes 1; a
		// third press on mais brings the nota images and mode 0 back.
		switch (modoMenu){
		case 0:
			botaoNota1.setBackgroundResource(R.drawable.pausa1);
			botaoNota1Selecionado.setBackgroundResource(R.drawable.pausa1_s);			
			botaoNota2.setBackgroundResource(R.drawable.pausa2);
			botaoNota2Selecionado.setBackgroundResource(R.drawable.pausa2_s);						
			botaoNota3.setBackgroundResource(R.drawable.pausa3);
			botaoNota3Selecionado.setBackgroundResource(R.drawable.pausa3_s);						
			botaoNota4.setBackgroundResource(R.drawable.pausa4);
			botaoNota4Selecionado.setBackgroundResource(R.drawable.pausa4_s);						
			botaoNota5.setBackgroundResource(R.drawable.pausa5);
			botaoNota5Selecionado.setBackgroundResource(R.drawable.pausa5_s);						
			botaoNota6.setBackgroundResource(R.drawable.pausa6);
			botaoNota6Selecionado.setBackgroundResource(R.drawable.pausa6_s);
			modoMenu = 1;
			break;
		case 1:
			// botoes adicionais
			// descrição da coisa
			// apagar musica selecionada
			// novo
			// edit
			// duvida

			botaoNota1.setBackgroundResource(R.drawable.texto);
			botaoNota1Selecionado.setBackgroundResource(R.drawable.texto_s);			
			botaoNota2.setBackgroundResource(R.drawable.delete);
			botaoNota2Selecionado.setBackgroundResource(R.drawable.delete_s);
			botaoNota3.setBackgroundResource(R.drawable.novo);
			botaoNota3Selecionado.setBackgroundResource(R.drawable.novo_s);
			botaoNota4.setBackgroundResource(R.drawable.edit);
			botaoNota4Selecionado.setBackgroundResource(R.drawable.edit_s);
			botaoNota5.setBackgroundResource(R.drawable.duvida);
			botaoNota5Selecionado.setBackgroundResource(R.drawable.duvida);
			botaoNota6.setBackgroundResource(R.drawable.branco);
			botaoNota6Selecionado.setBackgroundResource(R.drawable.branco);			
			modoMenu = 2;
			break;
		case 2:
			botaoNota1.setBackgroundResource(R.drawable.nota1);
			botaoNota1Selecionado.setBackgroundResource(R.drawable.nota1_s);			
			botaoNota2.setBackgroundResource(R.drawable.nota2);
			botaoNota2Selecionado.setBackgroundResource(R.drawable.nota2_s);						
			botaoNota3.setBackgroundResource(R.drawable.nota3);
			botaoNota3Selecionado.setBackgroundResource(R.drawable.nota3_s);						
			botaoNota4.setBackgroundResource(R.drawable.nota4);
			botaoNota4Selecionado.setBackgroundResource(R.drawable.nota4_s);						
			botaoNota5.setBackgroundResource(R.drawable.nota5);
			botaoNota5Selecionado.setBackgroundResource(R.drawable.nota5_s);						
			botaoNota6.setBackgroundResource(R.drawable.nota6);
			botaoNota6Selecionado.setBackgroundResource(R.drawable.nota6_s);
			modoMenu = 0;
			break;
		}
		// Linhas has to learn the new mode before redrawing, because it affects how later touches
		// are handled.
		linhas.set_menu(modoMenu);
		linhas.invalidate();
	}
	/**
	 * Shows the save dialog. The name field is looked up only after show(), once the inflated
	 * layout is attached, and it is filled with nome: empty for a new song, or the loaded song's
	 * name.
	 */
	private void mostrarDialogoSalvar(){
		construtorDialogo = new AlertDialog.Builder(this);
		LayoutInflater inflador = this.getLayoutInflater();
		construtorDialogo.setView(inflador.inflate(R.layout.salvando,null));
		construtorDialogo.setPositiveButton(getString(R.string.salvar),
				new DialogInterface.OnClickListener()
		{   
			@Override
			public void onClick(DialogInterface dialog, int which)
			{   
				// Refuses to save when the name is empty or the first notes array has no entries.
				if ((campoNome.getText().toString().length() == 0) //Nome da música não preenchido
						||(linhas.get_notas()[0].length==0)){ //Nenhuma nota colocada
					Toast.makeText(getApplicationContext(), R.string.nao_salvo , Toast.LENGTH_LONG).show();
				}
				else {
					Song nova = new Song(campoNome.getText().toString(), 
							linhas.get_notas(), linhas.get_intervalos(), 
							linhas.get_text(), null);
					// The shared title list is created lazily if Selecao_criacao has not filled it
					// yet.
					if (Selecao_criacao.songTitles==null)
						Selecao_criacao.songTitles=new ArrayList<String>();
					// Titles are compared through getName(), so an existing title sends the user
					// to the overwrite confirmation instead of inserting a duplicate.
					if (Selecao_criacao.songTitles.contains(nova.getName())){ //Nome da música já usado
						confirmarSobrescrita();
					}
					else {//Nome da música não usado
						// A result of -1 means the insert failed; then no message is shown and the
						// title is not added.
						if(repositorio.insertSong(nova)!=-1){ //conseguiu inserir no repositorio
							Toast.makeText(getApplicationContext(), R.string.salvo , Toast.LENGTH_LONG).show();
							Selecao_criacao.songTitles.add(nova.getName());
						}
					}
				}
			};   
			// A second dialog that asks before replacing a song that already has the same title.
			private void confirmarSobrescrita(){
				AlertDialog.Builder confirmar = new AlertDialog.Builder(contexto);
				confirmar.setTitle(atividadeAtual.getString(R.string.sobrescrever));
				confirmar.setPositiveButton(contexto.getString(R.string.sim),
						new DialogInterface.OnClickListener()
				{   
					@Override
					public void onClick(DialogInterface dialog, int which)
					{   
						// The name field and staff are read again when the user confirms.
						Song nova = new Song(campoNome.getText().toString(), 
								linhas.get_notas(), linhas.get_intervalos(), 
								linhas.get_text(), null);

						if (Selecao_criacao.songTitles==null)
							Selecao_criacao.songTitles=new ArrayList<String>();
						
						// The title is recorded only when the replace succeeds.
						if(repositorio.replaceSong(nova)!=-1){ //substitui 
							Toast.makeText(getApplicationContext(), R.string.salvo , Toast.LENGTH_LONG).show();
							// The title is added only if it is not in the list yet, so it is never
							// held twice.
							if (!Selecao_criacao.songTitles.contains(nova.getName()))
								Selecao_criacao.songTitles.add(nova.getName());
						}
					}
				});
				// Choosing no just closes the dialog and leaves the stored song as it was.
				confirmar.setNegativeButton(contexto.getString(R.string.nao),
						new DialogInterface.OnClickListener()
				{   
					@Override
					public void onClick(DialogInterface dialog, int which)
					{   
					}
				});
				AlertDialog confirmarDecisao = confirmar.create();
				confirmarDecisao.show();
			}
		}
				);
		// Cancel closes the dialog without saving.
		construtorDialogo.setNegativeButton(getString(R.string.cancelar), 
				new DialogInterface.OnClickListener()
		{   
			@Override
			public void onClick(DialogInterface dialog, int which)
			{   
			};   
		});

		dialogo = construtorDialogo.create();
		dialogo.show();


		campoNome = (EditText)dialogo.findViewById(R.id.nome_salvar);
		campoNome.setText(nome);

	}
	/**
	 * Flips the previous step's switcher back and then the new one. For example, with passoAtual 2
	 * and passo 4, switcher 2 and then switcher 4 are advanced and passoAtual becomes 4; when
	 * passoAtual is 0 or -1, only the new one is flipped.
	 */
	private void selecionarPasso(int passo){
		// muda a opçao que tava antes
		// muda a opção pra esse passo
		// atualiza o passo
		deveAvancar = true;
		switch (passoAtual){
		case 1:
			trocadorNota1.showNext();
			break;
		case 2:
			trocadorNota2.showNext();
			break;
		case 3:
			trocadorNota3.showNext();
			break;
		case 4:
			trocadorNota4.showNext();
			break;
		case 5:
			trocadorNota5.showNext();
			break;
		case 6:
			trocadorNota6.showNext();
			break;
		}
		passoAtual = passo;
		switch (passo){
		case 1:
			trocadorNota1.showNext();
			break;
		case 2:
			trocadorNota2.showNext();
			break;
		case 3:
			trocadorNota3.showNext();
			break;
		case 4:
			trocadorNota4.showNext();
			break;
		case 5:
			trocadorNota5.showNext();
			break;
		case 6:
			trocadorNota6.showNext();
			break;
		}
		// In menu mode 2 the fifth button shows the duvida image, and pressing it opens an
		// ACTION_VIEW intent for the parsed URI instead of setting a note value; the switcher is
		// still flipped.
		if ((passo == 5)&& (modoMenu==2)){
			Intent abrirTuturial = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=k0-_1vxX6EA"));
			startActivity(abrirTuturial);
		}
		else{
			// Otherwise Linhas is given the value for this step under the current menu mode.
			linhas.setNoteValue(passo, modoMenu);
		}
	}
	/**
	 * The piano is disabled even when the method returns early because there are no notes.
	 */
	private void iniciarExercicio(){
		LearnBasic.pianoEnabled=false;

		if (linhas.get_notas()[0].length==0){
			return;
		}
		// Fixed voice, tempo and transpose, so playback does not depend on earlier exercise
		// settings.
		LearnBasic.selectedVoice="Padrao";
		LearnBasic.bpm = 120.0;
		LearnBasic.appliedTranspose = 0;
		// The duration scales with 60/bpm; at 120 bpm each beat is 0.5 s, giving
		// scrollSpeed*4*frameRate*0.5 pixels.
		LearnBasic.noteWidth = LearnBasic.scrollSpeed*4*LearnBasic.frameRate*(60.0/LearnBasic.bpm);

		// The composed song reaches the Exercicio screen through static fields, so they must be
		// set before startActivity.
		Pre_exercicio.notes = linhas.get_notas();
		Pre_exercicio.octaves = linhas.get_intervalos();
		Pre_exercicio.idExercicio = -1;
		Exercicio.lyrics = linhas.get_text();
		Intent abrirExercicio = new Intent(this, Exercicio.class);
		// The criacao extra marks the run as coming from this screen; the id extra repeats the -1
		// stored above.
		abrirExercicio.putExtra("variacao_tom_repeticao",0);
		abrirExercicio.putExtra("n_repeticao",0);
		abrirExercicio.putExtra("id_exercicio", Pre_exercicio.idExercicio);
		abrirExercicio.putExtra("tam_vetor_nota",1);
		abrirExercicio.putExtra("criacao",true);
		startActivity(abrirExercicio);
	}
	/**
	 * Dispatches by view id, and is also called directly from inicializarViews.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.b_nota1:
			selecionarPasso(1);
			break;
		case R.id.b_nota2:
			selecionarPasso(2);
			break;
		case R.id.b_nota3:
			selecionarPasso(3);
			break;
		case R.id.b_nota4:
			selecionarPasso(4);
			break;
		case R.id.b_nota5:
			selecionarPasso(5);
			break;
		case R.id.b_nota6:
			selecionarPasso(6);
			break;

		case R.id.mais:
			atualizarMenu();
			break;

		case R.id.setas_esquerda:
			if (deslocamento>0){
				deslocamento--;
				linhas.invalidate();
			}
			break;

		case R.id.setas_direita:
			deslocamento++;
			linhas.invalidate();
			break;

		case R.id.setas_cima:
			// Decrements only while above -1; for example, from 0 one press gives -1 and further
			// presses do nothing.
			if (tamanhoNota>-1){
				tamanhoNota--;
				linhas.invalidate();
			}
			break;

		case R.id.setas_baixo:
			// Increments only while below 50, so 50 is the largest size.
			if (tamanhoNota<50){
				tamanhoNota++;
				linhas.invalidate();
			}
			break;
			
		case R.id.play:
			iniciarExercicio();
			break;
			
		case R.id.salvar:
			mostrarDialogoSalvar();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Set before super.onCreate; the exercise code reads this static flag.
		LearnBasic.finishing = true;
		super.onCreate(icicle);
		nome = "";
		tamanhoNota = 40;
		deslocamento = 0;
		atividadeAtual = this;
		contexto = this;
		// The database must be open before a song is loaded below.
		repositorio = new SongDatabase(this);
		repositorio.openDatabase();
		inicializarViews();
		
		Bundle bundle = getIntent().getExtras();
		int id_exercicio = -1;
		if(bundle != null)
			id_exercicio = bundle.getInt("id_exercicio",-1);
		// Only a non-negative id extra loads a stored song; a missing bundle or missing key leaves
		// -1, which starts an empty song.
		if (id_exercicio>=0){
			Song musica = repositorio.getSongById(id_exercicio);
			linhas.loadSong(musica);
			// The loaded name pre-fills the save dialog, so saving again goes through the
			// overwrite check.
			nome = musica.name;
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		// The database is closed whenever the screen pauses, and onResume reopens it.
		repositorio.close();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Recreates the repository if the field is null, then opens it.
		if (repositorio == null)
			repositorio = new SongDatabase(this);
		repositorio.openDatabase();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.linhas){
			switch (modoMenu){
			case 0:
				linhas.addNote(event.getX(),event.getY(), passoAtual, modoMenu);
				linhas.invalidate();
				break;
			case 1:
				linhas.addNote(event.getX(),event.getY(), passoAtual, modoMenu);
				linhas.invalidate();
				break;
			case 2:
				linhas.mudarNota(event.getX(),event.getY(), passoAtual);
				linhas.invalidate();
				break;
			}
		}
		return false;
	}
}
