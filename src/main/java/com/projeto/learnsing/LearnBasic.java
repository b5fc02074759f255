/*
 * Main menu activity that also holds app-wide settings and run state in static fields read by
 * Exercicio and other screens. onCreate opens ScoreDatabase, derives scale, scrollSpeed and
 * noteWidth from the screen size, reads the stored voice type and asks for record-audio
 * permission. Banners are built once the ads SDK has initialized. Menu buttons need a voice type
 * first: when none is stored, a dialog asks for one, saves it and opens the screen held in
 * pendingAction. onPause and onResume detach, reattach and swap the two banners.
 */
package com.projeto.learnsing;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.projeto.criacao.Selecao_criacao;

import app.score.ScoreDatabase;

public class LearnBasic extends Activity implements View.OnClickListener {

	
	public static final int sdkVersion=android.os.Build.VERSION.SDK_INT;
	/**
	 * Static, so the banners outlive this activity. onResume may swap the two.
	 */
	public static AdView topAdView;
	public static AdView bottomAdView;
	public static AdSize topAdSize;
	public static AdSize bottomAdSize;
	public static InterstitialAd interstitialAd;
	
	
	/**
	 * Id of the last menu button tapped. openPendingScreen opens its screen after the voice
	 * choice.
	 */
	private int pendingAction;
	private TextView starsText;
	/**
	 * Shared with Exercicio, which recreates it when null.
	 */
	public static ScoreDatabase progressStore=null;
	private String[] audioPermissions=new String[]{Manifest.permission.RECORD_AUDIO};
	
	/**
	 * Null until read from the database or chosen. loadVoiceType turns its position in the
	 * tipo_cantor array into voiceIndex 0 or 1.
	 */
	public static String voiceType=null;
	public static int voiceIndex=0;
	public static String savedText;
	/**
	 * Exercicio.showResult scores a run as correctCount*100/totalCount.
	 */
	public static int correctCount=0;
	public static int totalCount=0;
	public static int ballRadius=19;
	public static int extraCount=0;
	public static int speedChange=0;
	
	public static boolean soundEnabled=true;
	public static boolean pianoEnabled=false;
	public static boolean finishing=false;
	public static int appliedTranspose=0;
	public static String selectedVoice="Padrao";
	public static int currentScreen=0;
	public static int strokeWidth=5;
	/**
	 * Kept within 0 to 100 by Exercicio's +/- buttons.
	 */
	public static int decibelLevel=20;
	
	/**    CONSTANTES USADAS    **/
	public static float scale;

	public static int maxStars=5;
	/**
	 * Overwritten in onCreate with maxStars*scale.
	 */
	public static int scrollSpeed=5; /** FEITO PARA MELHORAR UM POUCO A UNIFORMIZAÇÃO DE TELAS **/
	
	/**VARIAVEIS DE AUDIO**/
	public static int launchCount=1;
	/**
	 * 44100/5 = 8820.
	 */
	public static int recordRate=44100/5;
	public static int bufferLength=1024;
	public static int frameRate=30;
	/**
	 * 1000/30 = 33 by integer division. It is computed once when the class loads, so later changes
	 * to frameRate don't reach it.
	 */
	public static int frameDelayMs=1000/frameRate;
	public static long startTime=System.currentTimeMillis(); 
	/**
	 * Exercicio adds speedChange to this each time it is created.
	 */
	public static double bpm=120;
	public static int transposeSetting=0;
	public static double noteWidth;
	
	public static int lastIndex;
	public static boolean audioPermitted=false;
	

	/**
	 * Routes the same three ids as onClick. Any other id opens nothing.
	 */
	public void openPendingScreen(){
		if (pendingAction==R.id.exercicio){
			startActivity(new Intent(this, Selecao_exercicio.class));
		}else if (pendingAction==R.id.configuracoes){
			startActivity(new Intent(this, Configuracoes.class));
		}else if (pendingAction==R.id.create){
			startActivity(new Intent(this, Selecao_criacao.class));
		}
	}
	
	/**
	 * Both buttons store the chosen tipo_cantor entry with createUser, then map it to voiceIndex
	 * and open the pending screen. The dialog can be cancelled, in which case nothing opens.
	 */
	public void askVoiceType(){
		AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.dialog_sexo_titulo));
		alertDialog.setMessage(getResources().getString(R.string.dialog_sexo_mensagem));
		alertDialog.setPositiveButton(getResources().getStringArray(R.array.tipo_cantor)[0], new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				voiceType=getResources().getStringArray(R.array.tipo_cantor)[0];
				progressStore.createUser(voiceType);
				loadVoiceType();
				openPendingScreen();
			}
		});
		alertDialog.setNegativeButton(getResources().getStringArray(R.array.tipo_cantor)[1], new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				voiceType=getResources().getStringArray(R.array.tipo_cantor)[1];
				progressStore.createUser(voiceType);
				loadVoiceType();
				openPendingScreen();
			}
		});
		AlertDialog dialog=alertDialog.create();
		dialog.show();
	}
	/**
	 * Returns false and opens the dialog when no type is set. A stored value matching neither
	 * entry leaves voiceIndex unchanged.
	 */
	private boolean loadVoiceType(){
		if (voiceType==null){
			askVoiceType();
			return false;
		}
		if (voiceType.compareTo(getResources().getStringArray(R.array.tipo_cantor)[0])==0){
			voiceIndex=0;
		} else if (voiceType.compareTo(getResources().getStringArray(R.array.tipo_cantor)[1])==0){
			voiceIndex=1;
		}
		return true;
	}

	int screenWidth, screenHeight;
	
	/**
	 * Width in dp: 1080 px at density 3.0 gives 360.
	 */
	private AdSize buildTopAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	/**
	 * Passes the screen height in dp as the width, giving the banner size for the rotated screen.
	 * onResume swaps this banner in when the top one's width no longer matches.
	 */
	private AdSize buildBottomAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;

        int adHeight = (int) (heightPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adHeight);
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void readScreenSize(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point sz = new Point();
        display.getSize(sz);
        screenWidth=sz.x;
        screenHeight=sz.y;
    }
    
    @SuppressWarnings("deprecation")
	private void readScreenSizeLegacy(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight= display.getHeight();
    }

    /**
     * The bottom banner is loaded and then paused; it is not added to the layout here.
     */
    private void loadBanners() {
        AdRequest topAdRequest = new AdRequest.Builder().build();
        AdRequest bottomAdRequest = new AdRequest.Builder().build();
        topAdSize=buildTopAdSize();
        bottomAdSize=buildBottomAdSize();
        topAdView.setAdSize(topAdSize);
        bottomAdView.setAdSize(bottomAdSize);
        topAdView.loadAd(topAdRequest);
        bottomAdView.loadAd(bottomAdRequest);
        bottomAdView.pause();
    }
		
	private void showMessage(String text,DialogInterface.OnClickListener okClickListener){
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setMessage(text).setPositiveButton("OK",okClickListener).create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learn_basic_ads);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus unused) {
        		// Builds the banners only on the first pass, since they are static. Only the top
        		// one is inserted, at index 0.
        		if (topAdView==null || bottomAdView==null){
        			topAdView=new AdView(getApplicationContext());
        			bottomAdView=new AdView(getApplicationContext());
        			topAdView.setId(R.id.adView);
        			bottomAdView.setId(R.id.adView);
        			topAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        			bottomAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        			((LinearLayout)findViewById(R.id.ll_principal)).addView(topAdView,0);
        			loadBanners();
        		}
            }
        });
		progressStore=new ScoreDatabase(this);
		progressStore.openDatabase();
		starsText= (TextView) findViewById(R.id.atual_estrelas);
		TextView totalStarsText=(TextView) findViewById(R.id.total_estrelas);
		// Five stars per entry of Selecao_exercicio.starIds.
		totalStarsText.setText(String.valueOf(Selecao_exercicio.starIds.length*5));

		if (sdkVersion>=Build.VERSION_CODES.HONEYCOMB_MR2){
			readScreenSize();
		}else{
			readScreenSizeLegacy();
		}
		voiceType=progressStore.getUserType();
		// Scale factor from the shorter screen side against 240 px. For example, 720 px gives 3.0,
		// and then scrollSpeed is 15.
		scale=((screenHeight<screenWidth)?screenHeight:screenWidth)/240.0f;
		// scrollSpeed takes maxStars as its multiplier, so 5 times a scale of 3.0 gives 15.
		scrollSpeed=(int) (maxStars*scale);
		noteWidth=frameRate*4*scrollSpeed*(60.0/bpm);
		/** 4/4 de tempo **/
		if (sdkVersion>=Build.VERSION_CODES.M && !audioPermitted){  // REQUEST PERMISSIONS//
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, audioPermissions,  200);
            } else {
                ActivityCompat.requestPermissions(this, audioPermissions, 200);
            }
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.rate){
			Toast.makeText(getApplicationContext(), R.string.obrigado, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.projeto.learnsing"));
			startActivity(intent);
		}else{
			// Menu actions wait until the database is open. pendingAction is stored before
			// loadVoiceType so the voice dialog can open the same screen afterwards.
			if (progressStore==null || !progressStore.isDatabaseOpen()){
				return;
			}
			
			pendingAction=v.getId();
			
			if (!loadVoiceType()){
				return;
			}
			if (v.getId()==R.id.exercicio){
				startActivity(new Intent(this, Selecao_exercicio.class));
			} else if(v.getId()==R.id.configuracoes){
				startActivity(new Intent(this, Configuracoes.class));
			} else if(v.getId()==R.id.create){
				startActivity(new Intent(this, Selecao_criacao.class));
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause(); 
		
		// Detaches the static banner so onResume can add it back to a layout without it already
		// having a parent.
		if (topAdView!=null){
			topAdView.pause();
			if(findViewById(R.id.ll_principal).findViewById(R.id.adView)!=null){
				((LinearLayout)findViewById(R.id.ll_principal)).removeView(topAdView);
			}
		}
		
	    IronSource.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 200:
				// On denial, only a message is shown; audioPermitted stays false, so the next
				// onCreate asks again.
				if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					audioPermitted=true;
				}else{
					showMessage(getResources().getString(R.string.Sem_audio),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
				});
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IronSource.onResume(this);
		// If the top banner's width no longer fits the current width, the orientation changed, and
		// the banner built for the other orientation takes its place.
		if (topAdView!=null && topAdView.getAdSize()!=null){
			if (topAdView.getAdSize().getWidth()==this.buildTopAdSize().getWidth()){
				topAdView.setVisibility(View.VISIBLE);
				topAdView.resume();
			}else{ //SWAP ADS FOR RIGHT ORIENTATION//
				AdView auxAdView=topAdView;
				topAdView=bottomAdView;
				bottomAdView=auxAdView;
				auxAdView.pause();
				topAdView.resume();
			}
			// Both banners share the id adView, so this lookup finds either one.
			if(findViewById(R.id.ll_principal).findViewById(R.id.adView)==null && (topAdView.getParent()==null)){
				((LinearLayout)findViewById(R.id.ll_principal)).addView(topAdView,0);
			}
		}
		if (progressStore==null){
			progressStore=new ScoreDatabase(this);
		}
		progressStore.openDatabase();
		// Refreshes the star total on each return, after an exercise may have saved a new score.
		starsText.setText(String.valueOf(progressStore.getTotalStars()));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
