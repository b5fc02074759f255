/*
 * Shows the songs stored in SongDatabase as a list and sends taps to other screens. loadSongs
 * opens the database, copies column 1 of every row into the static songTitles and binds a
 * CreationAdapter over the cursor. The context-menu delete repeats that rebuild after removing the
 * long-pressed song. onPause closes the database and nulls songDb, which makes onResume call
 * loadSongs again. The banner and interstitial live in static LearnBasic fields: this screen
 * attaches the banner on resume and detaches it on pause.
 */
package com.projeto.criacao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.R;

import java.util.ArrayList;

import ui.songs.CreationAdapter;

public class Selecao_criacao extends Activity {
	
	 private ListView lista_criar;
	 protected Context context;
	
	 protected SongDatabase songDb;
	 protected Cursor cursor;
	 protected CreationAdapter adapter;
	 
	 /**
	  * Rebuilt from scratch by loadSongs and by the delete handler; static, so it can be reached
	  * without an instance of this screen.
	  */
	 public static  ArrayList<String> songTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		context = this;
		setupLayout();	
		LearnBasic.currentScreen=0;
		
		loadSongs();
		
					
	}
	
	private void loadSongs(){
		registerForContextMenu(lista_criar);
		 
	       
        songDb = new SongDatabase(this);
      songDb.openDatabase();
        // Null on the first call; on later calls the old cursor is closed before it is replaced,
        // so it is not left open.
        if (cursor != null)
            cursor.close();
        cursor = songDb.queryAll();  
        songTitles = new ArrayList<>();		         
        		        
        // On an empty table isAfterLast is true at once, and songTitles stays empty.
        cursor.moveToFirst();
        
        while(!cursor.isAfterLast()) {
        	
            songTitles.add(cursor.getString(1));
            		
            cursor.moveToNext();
        }
        // Leaves the cursor before the first row (position -1), where a freshly queried cursor
        // starts, before the adapter gets it.
        cursor.moveToFirst();
        cursor.moveToPrevious();

        adapter = new CreationAdapter(this,cursor);
        lista_criar.setAdapter(adapter);
        lista_criar.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        // The adapter records which row was long-pressed; the delete handler reads that id through
        // getLongClickId.
        lista_criar.setOnItemLongClickListener(adapter);		

	}

	private com.google.android.gms.ads.AdSize getBannerAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Converts pixels to dp: 1080 px at density 2.75 gives 392 after truncation. onResume
		// compares the top banner's width with this size.
		int adWidth = (int) (adWidthPixels / density);

		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	

	/**
	 * Window flags and requestWindowFeature come before setContentView, because requesting a
	 * window feature after content is set throws.
	 */
	protected void setupLayout(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.criacoes);
		
		lista_criar = (ListView) findViewById(R.id.musicListViewGroup);

	}
	
	public void onClick(View view){

		Intent intent;
		switch(view.getId()){
		case R.id.button_share_download:
				intent = new Intent(this, ShareDownload.class);	 
				startActivity(intent);
				break;	
		case R.id.button_criar:
				intent = new Intent(this, Crie.class);	 
				startActivity(intent);
				break;	
				
		default:
			// Any other view is taken as a song row, and its view id is passed as the int extra
			// id_song.
			intent = new Intent(this, Pre_exercicio_criado.class);	
			
			intent.putExtra("id_song",view.getId());
			
			startActivity(intent);
			break;	
		
		}
		
			
	}


   @Override
	   public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
     MenuItem itemDeletar = menu.add(0, 1, 0, R.string.deletar);
        MenuItem itemCancelar = menu.add(0, 2, 0, R.string.cancelar);
        
        itemDeletar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
        			
        				
        				if(songDb == null)
        		        	loadSongs();
        				
        				// Deletes the song whose id the adapter recorded on the last long-press.
        				// It then rebuilds titles and adapter as loadSongs does, using the context
        				// field because this code runs inside a listener.
        				songDb.deleteSong(adapter.getLongClickId());
        				
        				
        				
        				
        				if(songDb == null)
        		        	loadSongs();
        	    		
        	    		cursor.close();
        	    		
        				cursor = songDb.queryAll();
        		        songTitles = new ArrayList<>();		         
        				        		        
        		        cursor.moveToFirst();
        		        
        		        while(!cursor.isAfterLast()) {
        		        	
        		            songTitles.add(cursor.getString(1));
        		            		
        		            cursor.moveToNext();
        		        }
        		        cursor.moveToFirst();
        		        cursor.moveToPrevious();

        		        adapter = new CreationAdapter(context,cursor);
        		        lista_criar.setAdapter(adapter);
        		        lista_criar.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        		        lista_criar.setOnItemLongClickListener(adapter);
        	    		
        	    		


				// Returning false marks the click as not consumed.
				return false;
                }
        });

        itemCancelar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
                        return false;
                }
        });

}
 
  @Override
  protected void onPause() {
      super.onPause();
      IronSource.onPause(this);
      if(LearnBasic.topAdView != null) {
          LearnBasic.topAdView.pause();

          if(findViewById(R.id.ll_principal).findViewById(R.id.adView) != null)
            ((LinearLayout)findViewById(R.id.ll_principal)).removeView(LearnBasic.topAdView);
      }
      songDb.close();
      songDb = null;
  }
  @Override
  protected void onResume() {
      super.onResume();

      LearnBasic.currentScreen=0;

      if(songDb == null)
          loadSongs();
      songDb.openDatabase();

      IronSource.onResume(this);

	   if(LearnBasic.topAdView != null && LearnBasic.topAdView.getAdSize() != null) {


		   // If the current anchored width differs from the top banner's, for example after a
		   // rotation, the two shared banners swap: the old bottom one is resumed as the top and
		   // the old top one is paused.
		   if(LearnBasic.topAdView.getAdSize().getWidth() != getBannerAdSize().getWidth()){

			   AdView temp = LearnBasic.topAdView;
			   LearnBasic.topAdView = LearnBasic.bottomAdView;
			   LearnBasic.bottomAdView = temp;

			   LearnBasic.topAdView.resume();
			   LearnBasic.bottomAdView.pause();

		   }else {
			   LearnBasic.topAdView.resume();
		   }
		   // Added at index 0 only when ll_principal holds no adView yet and the banner has no
		   // parent, since adding a view that already has a parent throws.
		   if(findViewById(R.id.ll_principal).findViewById(R.id.adView) == null && LearnBasic.topAdView.getParent() == null)
		   ((LinearLayout)findViewById(R.id.ll_principal)).addView(LearnBasic.topAdView,0);
	   }

	   // Once two or more launches are counted, the interstitial is shown once and the counter
	   // restarts at 0.
	   if(LearnBasic.launchCount >= 2 && LearnBasic.interstitialAd != null) {
		   LearnBasic.launchCount = 0;
		   LearnBasic.interstitialAd.show(this);
	   }

  }

}
