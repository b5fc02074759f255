/*
 * Draws and edits a melody on a scrolling grid of ten visible rows, where each note is a bar whose
 * row is its pitch and whose width is its length. nota, intervalo and comentario hold one entry
 * per note, while duracao holds pixel lengths behind a leading 0, so note i starts at the sum of
 * duracao[0..i] and its own length sits at index i+1. Touch handlers edit these lists and the
 * selected index indece, and onDraw repaints them. onDraw also stores the canvas size in static
 * fields that the touch handlers read.
 */
package com.projeto.criacao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.R;

import java.util.ArrayList;

public class Linhas extends View {
	private Paint partiturahPaint; 
	private Paint textpaint; 
	private Paint notePaint; // notas
	private Paint endLinePaint; // linha do fim da partitura
	private Paint barPaint; // divisões dos compassos
	private Paint staffSelectPaint; // nota selecionada
	private Paint highlightPaint; // fundo do comentario
	private AlertDialog.Builder commentDialogBuilder;
	private AlertDialog commentDialog;
	private EditText editText;
	private Context context;
	/**
	 * Pitch row per note, 0 to 55 counting up from the bottom; a rest on row r is stored as
	 * -(r+1), so any negative value is a rest and is not drawn.
	 */
	private ArrayList<Integer> nota = new ArrayList<Integer>();
	/**
	 * Length exponent per note: the note's pixel length is noteWidth / 2^intervalo.
	 */
	private ArrayList<Integer> intervalo = new ArrayList<Integer>();
	/**
	 * Pixel lengths offset by one: the constructor's leading 0 means duracao always has one entry
	 * more than nota, and note i's length is at index i+1.
	 */
	private ArrayList<Integer> duracao = new ArrayList<Integer>();
	/**
	 * Comment text per note, drawn above it; an empty string means no comment.
	 */
	private ArrayList<String> comentario = new ArrayList<String>();
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * -1 means nothing is selected; otherwise it indexes nota, intervalo and comentario, and
	 * duracao at indece+1.
	 */
	public int indece = -1; // definir o indece da nota que recebeu o click

	/**
	 * Lets the dialog's button listener repaint this view after a comment is saved.
	 */
	private View attached_linha = this;
	/**
	 * Set through set_menu; when it is 2 the selected note is drawn in the normal note color
	 * instead of the selection color.
	 */
	private int menu_atual;

	@SuppressLint("InflateParams")
	public Linhas(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		partiturahPaint = new Paint(); 
		partiturahPaint.setColor(Color.BLACK);
		textpaint = new Paint(); 
		textpaint.setColor(Color.BLACK);
		notePaint = new Paint();
		notePaint.setColor(Color.RED);
		notePaint.setAlpha(150);
		endLinePaint = new Paint();
		endLinePaint.setColor(Color.YELLOW);
		barPaint = new Paint();
		barPaint.setColor(Color.GRAY);
		barPaint.setAlpha(180);
		staffSelectPaint = new Paint();
		staffSelectPaint.setColor(Color.BLUE);
		staffSelectPaint.setAlpha(100);
		// Leading 0 so a note's start x is the running sum up to its own index; every loop over
		// duracao depends on this extra entry.
		duracao.add(0);

		// highlight color
		String color_str = "add8e6";
		int color_int = Integer.parseInt(color_str, 16);
		highlightPaint = new Paint();
		// The parsed value has a zero alpha byte, so without setAlpha(255) the highlight would be
		// fully transparent.
		highlightPaint.setColor(color_int);
		highlightPaint.setAlpha(255);

		// create dialog
		commentDialogBuilder = new AlertDialog.Builder(this.context);
		// Crie.atividadeAtual must already be set when this view is built, since its inflater
		// supplies the dialog's layout.
		commentDialogBuilder.setView(Crie.atividadeAtual.getLayoutInflater().inflate(R.layout.salvando, null));
		commentDialogBuilder.setPositiveButton(context.getString(R.string.ok),new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Relies on mudarNota leaving indece set when it opens the dialog, and writes the
				// edited text into that note's comment.
				comentario.set(indece,editText.getText().toString());
				attached_linha.invalidate();
			}
		});
		commentDialogBuilder.setNegativeButton(context.getString(R.string.cancelar),new android.content.DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		commentDialog = commentDialogBuilder.create();
		// Not cancelable, so the dialog closes only through its two buttons.
		commentDialog.setCancelable(false);
	}

	/**
	 * Draws a gray line at the end of every note but the last and a yellow line after the last,
	 * shifted by the same scroll offset as the notes. With duracao [0, 1000, 500] and no scroll,
	 * lines fall at centre+1000 (gray) and centre+1500 (yellow); with no notes only the yellow
	 * line at the centre is drawn.
	 */
	private void DesenharLinhas(Canvas canvas) {
		int profundidade = 0;
		int i;
		for(i = 0; i < duracao.size()-1; i++) {
			// Skips zero lengths such as the leading 0, so no line is drawn where nothing has
			// advanced.
			if(duracao.get(i) != 0) {
				profundidade += duracao.get(i);
				canvas.drawLine(
						(float)(profundidade + canvas.getWidth()/2.0F - Crie.deslocamento*LearnBasic.noteWidth/4.0),
						0, 
						(float)(profundidade + canvas.getWidth()/2.0F - Crie.deslocamento*LearnBasic.noteWidth/4.0),
						canvas.getHeight(),
						barPaint);
			}
		}

		// create side line on right
		profundidade += duracao.get(i);
		canvas.drawLine(
				(float)(profundidade + canvas.getWidth()/2.0F - Crie.deslocamento*LearnBasic.noteWidth/4.0),
				0, 
				(float)(profundidade + canvas.getWidth()/2.0F - Crie.deslocamento*LearnBasic.noteWidth/4.0),
				canvas.getHeight(),
				endLinePaint);
	}

	/**
	 * Each note is a rectangle one grid row tall (height / 10). Its width is noteWidth /
	 * 2^intervalo, so if noteWidth is 4000 and intervalo is 2, the width is 1000 px. x is
	 * centred, then shifted by deslocamento * noteWidth / 4.
	 */
	private void DesenharNotas(Canvas canvas) {
		for(int i = 0, profundidade = 0; i < duracao.size()-1;i++) {
			// Added before the rest check, so rests still push later notes to the right even
			// though they are not drawn.
			profundidade += duracao.get(i);
			if(nota.get(i) >= 0) {
				if(indece == i && menu_atual!=2) {
					
					// Row r's top sits (56 - r) rows down, raised by tamanhoNota rows of scroll;
					// with height 1000, r 50 and tamanhoNota 0 the top is at y 600.
					float topleftY = (56-nota.get(i))*(Linhas.screenHeight/10.0F) - (float)Crie.tamanhoNota*canvas.getHeight()/10.0F; // y position of rect 'top' 
					float topleftX = (float)(canvas.getWidth()/2+profundidade-Crie.deslocamento*LearnBasic.noteWidth/4.0); // x position of rect 'left'
					float bottomrightX = (float)(canvas.getWidth()/2+profundidade+LearnBasic.noteWidth/Math.pow(2, intervalo.get(i))-Crie.deslocamento*LearnBasic.noteWidth/4.0); // x position of rect 'right'
					float line_spacing =(float) 2.0;	// height of breakline 
					String comment = comentario.get(i);
					// A nonempty comment gets a highlight box one row tall directly above the
					// note.
					if(!comment.equalsIgnoreCase("")) {
						canvas.drawRect(topleftX, 1.0F + (topleftY - canvas.getHeight()/10.0F), bottomrightX, topleftY, highlightPaint);
					}
					// The text baseline is 2 px above the note's top, inside the highlight box.
					canvas.drawText(comentario.get(i), topleftX, topleftY-(int)line_spacing, textpaint); // right above selector
					canvas.drawRect(topleftX,topleftY,bottomrightX,
							(56-nota.get(i))*(Linhas.screenHeight/10.0F)+canvas.getHeight()/10.0F - Crie.tamanhoNota*(canvas.getHeight()/10.0F),
							staffSelectPaint);
				}else {
					float topleftY = (56-nota.get(i))*(Linhas.screenHeight/10.0F) - (float)Crie.tamanhoNota*canvas.getHeight()/10.0F; // y position of rect 'top' 
					float topleftX = (float)(canvas.getWidth()/2+profundidade-Crie.deslocamento*LearnBasic.noteWidth/4.0); // x position of rect 'left'
					float bottomrightX = (float)(canvas.getWidth()/2+profundidade+LearnBasic.noteWidth/Math.pow(2, intervalo.get(i))-Crie.deslocamento*LearnBasic.noteWidth/4.0); // x position of rect 'right'
					float line_spacing =(float) 2.0;	// height of breakline 
					String comment = comentario.get(i);
					if(!comment.equalsIgnoreCase("")) {
						canvas.drawRect(topleftX, 1.0F + (topleftY - canvas.getHeight()/10.0F), bottomrightX, topleftY, highlightPaint);
					}
					canvas.drawText(comentario.get(i), topleftX, topleftY-(int)line_spacing, textpaint); // right above selector
					canvas.drawRect(topleftX,topleftY,bottomrightX,
							(56-nota.get(i))*(Linhas.screenHeight/10.0F)+canvas.getHeight()/10.0F - Crie.tamanhoNota*(canvas.getHeight()/10.0F),
							notePaint);
				}
			}
		}
	}

	public void mudarNota(float x, float y, int selecao_menu) {
		// Snapping y to the top of its row and adding tamanhoNota rows of scroll makes 56 -
		// y/rowHeight the row number; rows outside 0..55 are ignored.
		y -= (y % (Linhas.screenHeight/10.0F));
		y += Crie.tamanhoNota*(Linhas.screenHeight/10.0F);
		if((Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) >= 56) || (Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) <= -1)) {
			return;
		}
		indece = -1;
		int profundidade = 0;
		for(int i = 0; i < duracao.size(); i++) {
			profundidade += duracao.get(i);
			// Stops at the first cumulative end past x, so i-1 is the note spanning x. With
			// duracao [0, 1000, 500], centre 540 and no scroll, x 1200 stops at i 1 and selects
			// note 0; x below 540 stops at i 0 and selects nothing.
			if(x + Crie.deslocamento*LearnBasic.noteWidth/4.0 < Linhas.screenWidth/2+profundidade) {
				indece = i-1;
				break;
			}
		}
		if( duracao.size() < 2 || indece == -1) { // caso n haja notas OU caso n tenha selecionado uma nota
			return;
		}

		switch(selecao_menu) {
		case 1: { // chamar o dialog para mudar o comentario da nota
			if(nota.get(indece) < 0) { // pausas nao recebem comentario
				return;
			}
			commentDialog.show();
			// Looked up only after show(), once the dialog's content view has been installed.
			editText = (EditText)commentDialog.findViewById(R.id.nome_salvar);
			editText.setHint("");
			editText.setText(comentario.get(indece));
			editText.setLines(1);
			// Returns before the reset below so indece still names the note when OK is pressed,
			// and the note stays drawn as selected.
			return;
		}
		case 2: { // apagar nota selecionada
			// Length is at indece+1 because of duracao's leading entry; all four lists shrink
			// together to stay aligned.
			duracao.remove(indece + 1);
			nota.remove(indece);
			intervalo.remove(indece);
			comentario.remove(indece);
			break;
		}
		case 3: { // adicionar nota em cima da que está selecionada
			// Inserts a copy before the note with the same pitch and length but an empty comment,
			// pushing the original and everything after it right by one length.
			duracao.add(indece + 1, duracao.get(indece + 1));
			nota.add(indece, nota.get(indece));
			intervalo.add(indece, intervalo.get(indece));
			comentario.add(indece, "");
			break;
		}
		case 4: { // mudar posicao que a nota está alocada
			// Stores the touched row as it is, so the result is a note value even when a rest was
			// selected.
			nota.set(indece, Math.round(56.0F - y/(Linhas.screenHeight/10.0F)));
			break;
		}
		}
		// Clears the selection after every action except the comment dialog.
		indece = -1;
	}

	/**
	 * Appends every row of the song's 2-D arrays to the flat lists without clearing them first; a
	 * missing text entry becomes an empty comment. With noteWidth 4000 and intervalo 3 a note gets
	 * length 500.
	 */
	public void loadSong(Song song) {
		int i;
		for(i = 0; i < song.nota.length; i++) {
			for(int j = 0; j < song.nota[i].length; j++) {
				nota.add(song.nota[i][j]);
				intervalo.add(song.intervalo[i][j]);
				if(song.text.length > i && song.text[i].length > j) 
					comentario.add(song.text[i][j]);
				else
					comentario.add("");
				duracao.add((int)(LearnBasic.noteWidth/Math.pow(2, song.intervalo[i][j])));
			}
		}
	}

	public void drawGrid(Canvas canvas) {
		// Draws a line every tenth of the height; each label's baseline is on the line, so it sits
		// in the row above, whose pitch is 57 - tamanhoNota - i. Values of 56 and above get no
		// label.
		for(int i = 0; i*((float)canvas.getHeight()/ (float)10.0) < canvas.getHeight(); i++) {
			canvas.drawLine(0, i*((float)canvas.getHeight()/(float)10.0), canvas.getWidth(), i*((float)canvas.getHeight()/(float)10.0), partiturahPaint);			
			String note=noteName(57-Crie.tamanhoNota-i);
			if(57-Crie.tamanhoNota-i<56)
			canvas.drawText(note, 
					canvas.getWidth()/2.0F, i*((float)canvas.getHeight()/(float)10.0), textpaint);
		}
	}

	public int [][] get_intervalos(){
		// Wraps the list in a single-row 2-D array, the shape Song's arrays use.
		int[][] retorno = new int[1][intervalo.size()];
		for (int i=0;i<intervalo.size();i++){
			retorno[0][i]=intervalo.get(i);
		}
		return(retorno);
	}

	public int [][] get_notas(){
		int[][] retorno = new int[1][nota.size()];
		for (int i=0;i<nota.size();i++){
			// Every rest collapses to -1, so the row a rest was placed on is not kept.
			if(nota.get(i) < 0) {
				retorno[0][i] = -1;
			}else {
				retorno[0][i] = nota.get(i);
			}
		}
		return(retorno);
	}

	public String[][] get_text(){
		String[][] retorno = new String[1][comentario.size()];
		for (int i=0;i<comentario.size();i++){
			retorno[0][i]=comentario.get(i);
		}
		return(retorno);
	}

	/**
	 * flag 1 turns the selected note into a rest and flag 0 turns it back, keeping its row: a rest
	 * on row r is stored as -(r+1). Both set the length to noteWidth / 2^selection.
	 */
	public void setNoteValue(int selection, int flag) {
		if(indece == -1) {
			return;
		}
		switch (flag) {
		case 1: { // nota -> pausa
			// Updates the length slot at indece+1 so the following notes shift to the new length.
			this.duracao.set(indece + 1, (int)(LearnBasic.noteWidth/Math.pow(2, selection)));
			// Row 0 maps to -1, as the general -r-1 would also give; already negative values are
			// kept, so applying this twice leaves the value unchanged.
			if(nota.get(indece) == 0) {
				nota.set(indece, -1);
			}else {
				nota.set(indece, nota.get(indece) < 0 ? nota.get(indece) : -nota.get(indece) - 1);
			}
			this.intervalo.set(indece, selection);
			break;
		}
		case 0: { // pausa -> nota
			this.duracao.set(indece + 1, (int)(LearnBasic.noteWidth/Math.pow(2, selection)));
			this.nota.set(indece, nota.get(indece) < 0 ? -nota.get(indece) - 1 : nota.get(indece));
			this.intervalo.set(indece, selection);
			break;
		}
		}
		invalidate();
	}
	
	public String noteName(int notei) {
		String note = "";
		if(notei < 0) {
			return "";
		}
		// Offset so value 0 is F; the octave is (value+5)/12 + 2, so 0 gives F2 and 7 gives C3.
		notei += 5;
		switch(notei%12) {
		case 0: {
			note="C";
			break;
		}
		case 1: {
			note="C#";
			break;
		}
		case 2: {
			note="D";
			break;
		}
		case 3: {
			note="D#";
			break;
		}
		case 4: {
			note="E";
			break;
		}
		case 5: {
			note="F";
			break;
		}
		case 6: {
			note="F#";
			break;
		}
		case 7: {
			note="G";
			break;
		}
		case 8: {
			note="G#";
			break;
		}
		case 9: {
			note="A";
			break;
		}
		case 10: {
			note="A#";
			break;
		}
		case 11: {
			note="B";
			break;
		}
		default: {
			break;
		}
		}
		return note + Integer.toString(notei/12+2);
	}

	/**
	 * Touching inside a note selects it and returns its length exponent, so the caller's current
	 * length follows it; touching before the first note clears the selection; touching at or past
	 * the end appends a note of length intervalo_atual unless that is -1.
	 */
	public int addNote(float x, float y, int intervalo_atual,int modo_menu) {
		y -= (y % (Linhas.screenHeight/10.0F));
		y += Crie.tamanhoNota*(Linhas.screenHeight/10.0F);
		if((Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) >= 56) || (Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) <= -1)) {
			return (intervalo_atual);
		}
		int profundidade = 0;
		for(int i = 0; i < duracao.size(); i++) {
			profundidade += duracao.get(i);
			if(x+ Crie.deslocamento*LearnBasic.noteWidth/4.0 < Linhas.screenWidth/2+profundidade) { // click sobre uma nota existente
				indece = i-1;
				if(indece >= 0)
					return (intervalo.get(indece));
				else	
					return (intervalo_atual);
			}
		}

		if(intervalo_atual == -1) {
			return (intervalo_atual);
		}
		if(profundidade + Linhas.screenWidth/2 > x+ Crie.deslocamento*LearnBasic.noteWidth/4.0 ) {
			return intervalo_atual;
		}
		indece = -1;

		// Every list gains one entry to stay aligned; modo_menu 0 stores the row as a note, 1 as a
		// rest encoded -(r+1).
		duracao.add((int)(LearnBasic.noteWidth/Math.pow(2, intervalo_atual)));
		comentario.add("");
		if(modo_menu == 0) {
			nota.add(Math.round(56.0F - y/(Linhas.screenHeight/10.0F)));
		}else if(modo_menu == 1) {
			if(Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) == 0) {
				nota.add(-1);
			}else {
				nota.add(-Math.round(56.0F - y/(Linhas.screenHeight/10.0F)) - 1);
			}
		}
		intervalo.add(intervalo_atual);

		return intervalo_atual;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Kept in static fields because mudarNota and addNote convert touch coordinates using the
		// last drawn size.
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();

		// Text is half a row tall.
		textpaint.setTextSize(canvas.getHeight()/20f);
		textpaint.setAlpha(160);

		// Bar lines are painted last so they lie over the notes.
		drawGrid(canvas);
		DesenharNotas(canvas);
		DesenharLinhas(canvas);
	}
	public void set_menu(int qual) {
		menu_atual = qual;
	}
}
