/*
 * Runs one singing exercise. It shows the current row of notes, then opens a setup dialog where
 * the user sets the decibel level and chooses to play with or without the piano, and only then
 * begins capture. Each captured block comes back through onPitch. Voiced samples are handed to
 * pitchWorker under bufferLock, and the detected note goes to the scorer thread. When the run
 * ends, showResult turns the shared LearnBasic counters into a percentage, saves it, and offers
 * repeat or finish. stopAll, called from showResult and onPause, stops the capture, worker and
 * scorer threads and releases ExerciseTracker.
 */
package com.projeto.learnsing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.projeto.criacao.SongDatabase;

import app.score.ExerciseTracker;
import app.score.PitchDetector;
import app.score.ScoreDatabase;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Exercicio extends Activity implements AudioCapture.AudioCaptureListener,
	DialogInterface.OnDismissListener,View.OnTouchListener{

	/**
	 * Set to this in onCreate. Dialog callbacks use it to finish the activity and as the result
	 * dialog's dismiss listener.
	 */
	private Context host;
	public int noteCount;
	/**
	 * Row of notes, octaves and lyrics being sung. onCreate sets it to 0, and getNotes,
	 * getOctaves, getLyrics and transposeNotes all read that row.
	 */
	public int currentIndex;
	public int toneVariation;
	public int repeatCount;
	private boolean creating;
	/**
	 * Key the score is saved under. The repeat button copies it to Pre_exercicio.nextExercise and
	 * then sets it to 1, which onDismiss checks.
	 */
	private int exerciseId;
	/**
	 * notes and octaves are assigned the Pre_exercicio arrays themselves, so transposeNotes
	 * changes those arrays too.
	 */
	private int[][]notes;
	private int[][]octaves;

	private String [] audioPermissions=new String[]{Manifest.permission.RECORD_AUDIO};
	
	private AlertDialog.Builder	setupBuilder;
	/**
	 * Static, so onPause can dismiss whichever dialog was shown last, the setup dialog or the
	 * result dialog; onPause then lets it go.
	 */
	public static AlertDialog resultDialog;
	private AlertDialog.Builder resultBuilder;
	private TextView decibelText;

	public ParamsUpdateThread pitchWorker=null;
	public PitchAnimationThread scorer=null;

	public AudioCapture capture;
	public Notas notas;
	public Drawpoints drawPoints;
	public FrameLayout frameLayout;
	public PitchDetector pitchDetector=null;

	public TextView noteText;
	/**
	 * Set by showResult and stopAll and cleared in onCreate. Once it is set, showResult returns
	 * early, so the result is saved and shown once per run.
	 */
	public static boolean exerciseDone;

	/**
	 * onPitch waits on bufferReady until pitchWorker is idle, hands it the samples, then signals
	 * bufferConsumed. The worker is built with these same three objects.
	 */
	final Lock bufferLock=new ReentrantLock();
	final Condition bufferReady=bufferLock.newCondition();
	final Condition bufferConsumed=bufferLock.newCondition();
	private Handler handler;

	/**
	 * Static lyric rows indexed like notes. setupViews reads lyrics[currentIndex], so the array
	 * must be filled before onCreate.
	 */
	public static String[][] lyrics;

	/**
	 * When true, the next onPitch call shows the result and onDismiss finishes the activity.
	 */
	public boolean finishOnDismiss=false;

	/**
	 * Score is the integer percentage correct: 7 of 9 gives 700/9 = 77. A total of 0 gives 0, with
	 * no message and no save. The dialog is created through handler, which onCreate bound to the
	 * main thread, because this runs from onPitch.
	 */
	private void showResult(){
		if (LearnBasic.progressStore==null){
			LearnBasic.progressStore=new ScoreDatabase(this);
		}
		LearnBasic.progressStore.openDatabase();
		if (exerciseDone){
			return; 
		}
		
		
		// Setting the flag before stopAll makes any later call return at the check above.
		exerciseDone=true; //class state lock//
		stopAll(); //stop threads//
		
		int score=LearnBasic.totalCount>0 ? LearnBasic.correctCount*100/LearnBasic.totalCount : 0;
		
		if (!creating){
			resultBuilder.setTitle(getString(R.string.exercicio_finalizado));
			if(LearnBasic.totalCount>0){
				resultBuilder.setMessage(getString(R.string.sua_pontuacao)+LearnBasic.progressStore.getStarsForScore(score) +getString(R.string.estrelas) +" ("+score+"%)");
				LearnBasic.progressStore.saveScore(exerciseId, LearnBasic.correctCount*100/LearnBasic.totalCount);
			}
		}else{
			SongDatabase songDb=new SongDatabase(this);
			songDb.openDatabase();
			resultBuilder.setTitle(getString(R.string.exercicio_finalizado));
			if(LearnBasic.totalCount>0){
				resultBuilder.setMessage(getString(R.string.sua_pontuacao)+LearnBasic.progressStore.getStarsForScore(score)+getString(R.string.estrelas) +" ("+score+"%)");
				songDb.updateScore(exerciseId, LearnBasic.correctCount*100/LearnBasic.totalCount);
			}
			songDb.close();
		}
		// Only normal exercises get a repeat button. It stores this exercise as next in
		// Pre_exercicio and sets exerciseId to 1 so onDismiss leaves that value alone.
		if (!creating){
			resultBuilder.setPositiveButton(getString(R.string.repetir), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Pre_exercicio.nextExercise=exerciseId;
					exerciseId=1;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					});
				}
			});
		}
		resultBuilder.setNegativeButton(getString(R.string.finalizar), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finish clears nextExercise to -1.
				Pre_exercicio.nextExercise=-1;
				((Activity)host).finish();
			}
		});
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				resultDialog=resultBuilder.create();
				resultDialog.show();
				resultDialog.setOnDismissListener((DialogInterface.OnDismissListener) host);
			}
		});
	}
	
	/**
	 * The setup dialog can't be cancelled, and both buttons start disabled. The capture thread is
	 * started here, but beginCapture is called only from a button.
	 */
	private void showPianoDialog(){
		
		LayoutInflater inflater = getLayoutInflater();
		setupBuilder.setView(inflater.inflate(R.layout.dialog_ini_exercicio, null));
		setupBuilder.setMessage(getString(R.string.escutar_piano));
		setupBuilder.setPositiveButton(getString(R.string.com_piano),
						new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	// With piano: raises the music stream to 9 if it is lower, plays
                            	// the current row and puts the scorer in repeat mode.
                            	AudioManager amanager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        		if (amanager.getStreamVolume(AudioManager.STREAM_MUSIC)<9){
                        			amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, AudioManager.FLAG_PLAY_SOUND);
                        		}
                            	ExerciseTracker.playNotes(host,notes[currentIndex],octaves[currentIndex]);	    // toca uma nota do piano
								scorer.setRepeatMode(true);
		                        capture.beginCapture();
                            }
                        });
		setupBuilder.setNegativeButton(getString(R.string.sem_piano),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// Without piano: the row is still played, with the siren on, only when
                    	// pianoEnabled is set.
                    	if (LearnBasic.pianoEnabled){
	                    	ExerciseTracker.setSireneEnabled(true);
	                    	ExerciseTracker.playNotes(host,notes[currentIndex],octaves[currentIndex]);	    // toca uma nota do piano
                    	}
                    	capture.beginCapture();
                    }
                });
		resultDialog=setupBuilder.create(); 
		resultDialog.setCancelable(false);
		resultDialog.setCanceledOnTouchOutside(false); 
		resultDialog.show();
		resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		resultDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
		resultDialog.findViewById(R.id.mais_decibeis).setOnTouchListener(this);		// seta os listeners de toque pros botoes +/-
		resultDialog.findViewById(R.id.menos_decibeis).setOnTouchListener(this);
		decibelText=((TextView)resultDialog.findViewById(R.id.mudanca_decibeis));
		decibelText.setText(String.valueOf(LearnBasic.decibelLevel));
		
		// Starting a thread that already runs throws IllegalThreadStateException; it is logged and
		// setup goes on.
		try {
			capture.start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
		// With this listener, closing the setup dialog also calls onDismiss.
		resultDialog.setOnDismissListener(this);
	}
	private void setupViews(){
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.exercicio);
		// Loads row currentIndex into the staff, so notes, octaves and lyrics must already be set.
		notas = ((Notas) findViewById(R.id.notas));
		notas.setData(notes[currentIndex],octaves[currentIndex],lyrics[currentIndex]);
		noteText    = (TextView) findViewById(R.id.texto_nota);
		noteText.setTextSize(35);
		noteText.bringToFront();
		drawPoints = (Drawpoints)findViewById(R.id.draw1);
		drawPoints.setId(R.id.draw1Id);
		frameLayout    = (FrameLayout)findViewById(R.id.framexe);
	} 

	/**
	 * While the scorer reports the note done, this stops the recorder and advances the scorer with
	 * notas.pitchValue. It sleeps one frame, 1000/30 = 33 ms, then restarts recording and returns
	 * if the scorer is busy again. The loop only repeats while the scorer stays done and capture
	 * keeps running. Once exerciseDone is set, it returns without touching the recorder.
	 */
	@Override
	public void onPitch(double[] samples, int blockSize, boolean voiced) {
		
		if (finishOnDismiss){
			showResult();
		}
		while (scorer.isDone()){ // nota já tocada//
			if (capture.recorder!=null){
				if (exerciseDone ){
					return;
				}
				capture.recorder.stop();
			}
			scorer.play(notas.pitchValue);
			try {
				Thread.sleep(LearnBasic.frameDelayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!scorer.isDone()){ // se ainda nao terminou, volta a ler//
				if (exerciseDone ){
					return;
				}
				capture.recorder.startRecording();
				return;
			}
			if (!capture.isRunning()){
				return;
			}
		}
		// Voiced block: the handoff blocks until pitchWorker.idle, then marks the worker busy.
		// After that, the detector's current note is sent to the scorer.
		if (voiced) { // se tem um valor de pitch//
			bufferLock.lock();
			try {
				while(!pitchWorker.idle){
					bufferReady.await();
				}
				pitchWorker.setSamples(samples);
				pitchWorker.idle=false;
				bufferConsumed.signal();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				bufferLock.unlock();
			}
			scorer.play(pitchDetector.getNote());
		}else{
			// No pitch: -1 is sent to both the drawing and the scorer.
			drawPoints.set_params(-1);
			scorer.play(-1);
		}
	}

	public int[] getOctaves(){
		return octaves[currentIndex];
	}
	public int[] getNotes(){
		return notes[currentIndex];
	}

	/**
	 * Order matters here: the extras and arrays come before setupViews, the detector before the
	 * worker that uses it, and all threads before showPianoDialog starts capture.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		exerciseDone=false;
		handler=new Handler();
		// The speed change adds to the shared bpm every time this screen is created, so repeated runs get
		// faster tempos.
		LearnBasic.bpm+=LearnBasic.speedChange;
		// Pixels per 4/4 bar, scaled by screen size. For example, at 30 fps, scrollSpeed 5 and
		// 120 bpm: 30*4*5*0.5 = 300.
		LearnBasic.noteWidth=LearnBasic.frameRate*4*LearnBasic.scrollSpeed*(60.0/LearnBasic.bpm);/** 4/4 de tempo **/
		// launchCount starts at 1, so the first exercise already reaches 2. An ad is loaded only
		// when none is held.
		if(++LearnBasic.launchCount>=2){
			if (LearnBasic.interstitialAd==null){
				loadInterstitialAd();
			}
		}
		
		Bundle extras=getIntent().getExtras(); //obtém os extras//

		if (extras!=null){
			exerciseId=extras.getInt("id_exercicio");
			this.notes=Pre_exercicio.notes;
			this.octaves=Pre_exercicio.octaves;
			// Without these extras there is no transposition, no repeats, one note row, and the
			// run counts as a normal exercise.
			this.toneVariation=extras.getInt("variacao_tom_repeticao", 0);
			this.repeatCount=extras.getInt("n_repeticao", 0);
			this.noteCount=extras.getInt("tam_vetor_nota",1);
			this.creating=extras.getBoolean("criacao",false);
		}
		
		currentIndex=0; 
		setupViews();
		host=this;
		pitchDetector= new PitchDetector(LearnBasic.bufferLength);
		resultBuilder = new AlertDialog.Builder(this);
		setupBuilder = new AlertDialog.Builder(this);
		capture= new AudioCapture(this);
		pitchWorker= new ParamsUpdateThread(drawPoints, pitchDetector,bufferLock, bufferReady,
				bufferConsumed);
		scorer=new PitchAnimationThread(notas,this,drawPoints);    
		capture.setListener(this);    
		showPianoDialog();
		
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finishOnDismiss){
			// exerciseId is 1 only after the repeat button, whose nextExercise is kept.
			if (exerciseId!=1){
				Pre_exercicio.nextExercise=-1;
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}); 
		}
	}
	@Override
	public void onPause() {
		// Leaving the screen ends the run. Threads stop, the shown dialog is dismissed and
		// dropped, and the activity finishes, so coming back means a fresh onCreate.
		stopAll();
		if (resultDialog!=null && resultDialog.isShowing()){
			resultDialog.dismiss();
		}
		resultDialog=null;
		super.onPause(); //	// MUST CALL THE SUPERCLASS	//
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			// 200 is the same request code LearnBasic uses. The answer updates the shared
			// audioPermitted flag.
			case 200:
				LearnBasic.audioPermitted= grantResults[0]==PackageManager.PERMISSION_GRANTED;
				break;
		}
	}
	@Override
	public void onResume() {
		super.onResume(); //	// MUST CALL THE SUPERCLASS	//
	}
	
	@Override
	public void onStart() {
		super.onStart(); //	// MUST CALL THE SUPERCLASS	//
	}
	@Override
	public void onStop() {
		super.onStop(); //	// MUST CALL THE SUPERCLASS	//
	}

	/**
	 * onTouch starts a repeat thread on ACTION_DOWN only when none is running. Releasing or
	 * cancelling clears touchHeld, which ends that thread.
	 */
	private volatile boolean touchHeld=false;
	private volatile int activeRepeats=0;
	@Override
	public boolean onTouch(final View v, MotionEvent e) { //ajustar os decibeis do sinal//
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if(!touchHeld && activeRepeats == 0){
                touchHeld=true;
                activeRepeats++;
                startVolumeRepeat(v);
            }
		} else if (e.getAction() == MotionEvent.ACTION_UP ||
				  e.getAction() == MotionEvent.ACTION_CANCEL) {            
            touchHeld=false;
		}

		// Returning false leaves the event unconsumed.
		return false;
	}
	
	/**
	 * While held, this steps decibelLevel by one every 200 ms, kept within 0 to 100, and posts the
	 * new value to the label's thread. Holding + for a second from 20 reaches about 25.
	 */
	private void startVolumeRepeat(final View v){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(touchHeld){
					switch (v.getId()) {
					case R.id.mais_decibeis:
                    	if (LearnBasic.decibelLevel<100){
                    		LearnBasic.decibelLevel++;
                    		decibelText.post(new Runnable() {
								
								@Override
								public void run() {
									decibelText.setText(String.valueOf(LearnBasic.decibelLevel));
								}
							});
                    	}
						break;
					case R.id.menos_decibeis:
                    	if (LearnBasic.decibelLevel>0){
                    		LearnBasic.decibelLevel--;
                    		decibelText.post(new Runnable() {
								
								@Override
								public void run() {
									decibelText.setText(String.valueOf(LearnBasic.decibelLevel));
								}
							});
                    	}
						break;
					}
					try { Thread.sleep(200); } catch (InterruptedException e) { e.printStackTrace(); }
				}
				// Lets the next ACTION_DOWN start a new thread.
				activeRepeats--;
			}
		}).start();
	}
	public String[] getLyrics(){
		return Exercicio.lyrics[currentIndex];
	}
	
	/**
	 * The loaded ad is kept in LearnBasic.interstitialAd. It is cleared when shown or when loading
	 * fails, so a later onCreate loads another.
	 */
	protected void loadInterstitialAd(){
		InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
	            new InterstitialAdLoadCallback() {
	                @Override
	                public void onAdLoaded(InterstitialAd interstitialAd) {
	                    LearnBasic.interstitialAd = interstitialAd;
	                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
							}
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {}
							@Override
							public void onAdShowedFullScreenContent() {
								LearnBasic.interstitialAd=null;
							}
	                    });
	                }
	                @Override
	                public void onAdFailedToLoad(LoadAdError loadAdError) {
	                    LearnBasic.interstitialAd = null;
	                }
	            });
	}
	
	/**
	 * Entries equal to -1 stay as they are. With toneVariation 2, the row {60,-1,62} becomes
	 * {62,-1,64}.
	 */
	public void transposeNotes(){
		for (int i=0;i<notes[currentIndex].length;i++){
			if (notes[currentIndex][i]!=-1){
				notes[currentIndex][i]+=toneVariation;
			}
		}
	}

	/**
	 * Only threads that are still alive are told to stop. exerciseDone is set first, so onPitch
	 * and showResult return early from then on.
	 */
	public void stopAll(){
		
		exerciseDone=true;
		if (capture!=null && capture.isAlive()){
			capture.stopCapture(); //Thread must be stopped//
		}
		if (pitchWorker!=null && pitchWorker.isAlive()){
			pitchWorker.stopRunning();
		}
		if (scorer!=null && scorer.isAlive()){
			scorer.stopRunning();
		}

		ExerciseTracker.release();     
	}

}
