/*
 * Runs a two-panel screen: local songs from SongDatabase in one list, and songs fetched through
 * ServerClient in another. The server list is paged 20 at a time at offset pageIndex * 20 and
 * ordered by the spinner. Tapping a local song opens an upload chooser and then a form whose send
 * button uploads that song with the typed author name and comment. Buttons in a server row either
 * rate the song, with plus and minus buttons that repeat while held, or download it into the local
 * database under a unique name. A vertical bar sets the divider through its left margin; it can be
 * dragged or moved by buttons.
 */
package com.projeto.criacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.projeto.learnsing.LearnBasic;
import com.projeto.learnsing.R;
import com.projeto.servidor.Barra_vertical;

import ui.songs.ShareSongAdapter;
import network.ServerClient;
import network.ServerSongAdapter;

public class ShareDownload extends Activity  implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener{
	
	protected SongDatabase songDb;
	protected Cursor cursor;
	protected ShareSongAdapter adapter;
	/**
	 * Holds 150 dp in pixels, set in loadMySongs (300 at density 2). It bounds the bar drag in
	 * onTouch and gives the divider position panelWidth + 15.
	 */
	private int panelWidth;
	private Spinner sortSpinner;
	private ArrayAdapter sortAdapter;
	private  ListView globalListView;
	/**
	 * The spinner position last acted on; 0 together with filterMode 3 means a search is active,
	 * and the page buttons then repeat it.
	 */
	private int sortMode;
	/**
	 * Zero-based page number; the server offset is pageIndex * 20, so page 2 asks from row 40.
	 */
	private int pageIndex;
	public static String serverUrl = "https://www.songshare.example/post_json.php/";
	/**
	 * The first time the bar's margin is set, its CENTER_HORIZONTAL rule is cleared (addRule with
	 * 0) so that leftMargin decides the position. This flag makes that happen only once.
	 */
	private boolean firstLayoutPending = true;
	/**
	 * The expanded row of this screen; onCreate resets selectedId.
	 */
	public LinearLayout selectedRow;	
	/**
	 * Id of the last tapped view in the global list, set in onClick.
	 */
	public static int selectedId=-1;
	private ListView myListView;
	protected ProgressDialog progressDialog;
	/**
	 * View id of the tapped local row; the upload form fetches the song by this id.
	 */
	private int selectedSongId=0;
	/**
	 * Becomes 3 when a search is started from the spinner.
	 */
	private int filterMode=1;
	
	private Button uploadButton;
	private AlertDialog.Builder uploadDialogBuilder;
	private AlertDialog.Builder uploadInfoDialogBuilder;	
	private AlertDialog.Builder sendDialogBuilder;
	private AlertDialog.Builder commentDialogBuilder;
	private AlertDialog.Builder searchDialogBuilder;
	private AlertDialog uploadDialog;
	private AlertDialog uploadInfoDialog;
	private AlertDialog sendDialog;
	private AlertDialog commentDialog;
	private AlertDialog searchDialog;
	private EditText authorNameEdit;
	private EditText authorCommentEdit;
	private Barra_vertical  verticalBar;
	private Song selectedSong;
	/**
	 * Kept between 0 and 5 by startRatingRepeat and sent by the rate dialog's send button.
	 */
	private int rating;
	private TextView ratingText;
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private String searchText;
	private boolean ratingEnabled=false;
	private volatile boolean ratingPressed=false;
	private volatile int activeRatingThreads;

	public static Button nextPageButton;
	private Button previousPageButton;
	
	/**
	 * onClick reads songs from it by their position in globalListView.
	 */
	public static ServerSongAdapter serverSongAdapter;
	/**
	 * Created in loadGlobalSongs; every server request on this screen goes through it.
	 */
	public static ServerClient serverClient ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		context = this;

		selectedId=-1;
		setupViews();

		// Must run before loadGlobalSongs, which passes sendDialog to fetchSongs; until this call
		// sendDialog is still null.
		createDialogs();
		loadMySongs();
		loadGlobalSongs();
		globalListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	private void loadMySongs(){
	registerForContextMenu(myListView);
			 
        songDb = new SongDatabase(this);
      songDb.openDatabase();
        if (cursor != null)
            cursor.close();
        cursor = songDb.queryAll();
        
        adapter = new ShareSongAdapter(this,cursor);
        myListView.setAdapter(adapter);
        myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
        myListView.setOnItemLongClickListener(adapter);
		panelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		        150,getResources().getDisplayMetrics());

	}			
	
	private void loadGlobalSongs(){
		
		
	serverClient = new ServerClient();
		// Fetches the first page (pageIndex is 0 at creation) ordered by ordena_por_nota, the same
		// order spinner position 1 requests.
		serverClient.fetchSongs(progressDialog,sendDialog,this, this, globalListView,"ordena_por_nota",pageIndex*20);
	
    		

	}

	private com.google.android.gms.ads.AdSize getBannerAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Converts pixels to dp as in Selecao_criacao; onResume compares the top banner's width
		// with this.
		int adWidth = (int) (adWidthPixels / density);

		return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	
	private void setupViews(){
		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_download);

		myListView = (ListView)findViewById(R.id.musicListViewGroup_mine);
		sortAdapter = ArrayAdapter.createFromResource(
		        this, R.array.ordenacao_spinner, android.R.layout.simple_spinner_item);
		sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		verticalBar = (Barra_vertical)findViewById(R.id.barra_vertical);
		verticalBar.setOnTouchListener(this);
			 
		globalListView	 = (ListView)findViewById(R.id.musicListViewGroup_global);
		sortSpinner = (Spinner)findViewById(R.id.spinner1);
		sortSpinner.setAdapter(sortAdapter);
		// Once the listener is set, the spinner reports its initial position 0; since sortMode is
		// also 0, onItemSelected returns at once.
		sortSpinner.setOnItemSelectedListener(this);
		
		nextPageButton = (Button)findViewById(R.id.proxima_pagina);
		previousPageButton = (Button)findViewById(R.id.anterior_pagina);
		
		
	}
	
	/**
	 * While ratingPressed stays true, moves rating by one every 200 ms, toward 5 for the plus
	 * button or toward 0 for the minus button. Holding plus from 3 gives 4 at once, 5 after 200
	 * ms, then no further change. Text updates are posted to ratingText so they run on the UI
	 * thread.
	 */
	private void startRatingRepeat(final View buttonView) {

		new Thread(new Runnable(){
				public void run(){
					// ratingPressed and activeRatingThreads are volatile; onTouch counts this
					// thread before starting it.
					while(ratingPressed){
					switch(buttonView.getId()){
					case R.id.mais_nota:
						if(rating<5){			
						rating++;

						
						ratingText.post( new Runnable() {
							  public void run() {
								  ratingText.setText(String.valueOf(rating));
							  }                     
							});
						
						
						}
					break;
					case R.id.menos_nota:
						if(rating>0){			
							rating--;
								
							
							ratingText.post( new Runnable() {
								  public void run() {
									  ratingText.setText(String.valueOf(rating));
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
					// Once this thread ends, onTouch can start a new one on the next press.
					activeRatingThreads--;
				}
			}).start();
	}
	
	private void createDialogs(){

		sendDialogBuilder = new AlertDialog.Builder(this);
		sendDialogBuilder.setTitle(getString(R.string.enviar));
		sendDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				try {
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
		sendDialog = sendDialogBuilder.create();
		
// UPLOAD MUSIC DIALOG		

		uploadDialogBuilder = new AlertDialog.Builder(this);
		// onClick recognizes this button by its text UPLOAD.
		uploadButton = new Button(this);
		uploadButton.setOnClickListener(this);
		uploadButton.setText("UPLOAD");
        uploadDialogBuilder.setView(uploadButton);
        uploadDialogBuilder.setTitle(getString(R.string.upload_servidor));
        uploadDialogBuilder.setPositiveButton(R.string.cancelar, new DialogInterface.OnClickListener() {

        	 public void onClick(DialogInterface dialog, int which) {
             
            }
        });
        uploadDialog = uploadDialogBuilder.create();
        
// UPLOAD FORM DIALOG    
        
        LayoutInflater inflater = getLayoutInflater();
        uploadInfoDialogBuilder = new AlertDialog.Builder(this);
        // Its edit fields are looked up from the dialog in onClick, only after show().
        uploadInfoDialogBuilder.setView(inflater.inflate(R.layout.upload_dialog, null));
        uploadInfoDialogBuilder.setTitle(getString(R.string.upload_servidor));
        uploadInfoDialogBuilder.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {

        	 public void onClick(DialogInterface dialog, int which) {
		// Needs songDb open, which holds while the activity is resumed, and the edits found after
		// the form was shown.
		serverClient.uploadSong(progressDialog,sendDialog,context, activity,songDb.getSongById(selectedSongId),authorNameEdit.getText().toString(),authorCommentEdit.getText().toString());

            }
        });
        
        uploadInfoDialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        
        uploadInfoDialog = uploadInfoDialogBuilder.create();
// RATE DIALOG
        
        LayoutInflater inflaterComment = getLayoutInflater();
       
        commentDialogBuilder = new AlertDialog.Builder(this);
        commentDialogBuilder.setView(inflaterComment.inflate(R.layout.upload_comentario_dialog, null));
        commentDialogBuilder.setTitle(getString(R.string.avaliar));
        commentDialogBuilder.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {

        	 public void onClick(DialogInterface dialog, int which) {
         
        		 // Sends the song chosen in onClick with whatever rating the plus and minus
        		 // buttons left.
        		 serverClient.rateSong(progressDialog,sendDialog,context, activity,selectedSong.getId(),rating);
        	 
            }
        });
        
        commentDialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        commentDialog = commentDialogBuilder.create();
        

	}

	@Override
	public void onClick(View view){
		
		// Branches are tested in order and only the first match runs, so the id checks for the row
		// buttons come before the list-position checks.
		if(view.getId() == R.id.botao_comentar){

			// getPositionForView finds the row that holds the tapped button; its position indexes
			// the server adapter.
			selectedSong = serverSongAdapter.getItem(globalListView.getPositionForView(view));
			commentDialog.show();
			// Looked up after show(), when the dialog's content is in place. The plus and minus
			// buttons get onTouch as their touch listener for hold-to-repeat.
			ratingText = (TextView)commentDialog.findViewById(R.id.mudanca_nota);
			final Button plusButton = (Button)commentDialog.findViewById(R.id.mais_nota);
			final Button minusButton = (Button)commentDialog.findViewById(R.id.menos_nota);
			plusButton.setOnTouchListener(this);
			minusButton.setOnTouchListener(this);

		}	
		else if(view.getId() == R.id.botao_download){
			
			
			// Builds a new Song from the adapter item; it is renamed below when needed.
			selectedSong = new Song(serverSongAdapter.getItem(globalListView.getPositionForView(view)));
			
			
//DOWNLOAD SONG
			
			
			int i =0;
			String name = selectedSong.getName();
			
			// An insertSong result of -1 counts as a failed insert, so the name is retried with a
			// counter added to the original: Song, then Song1, Song2 and so on, without suffixes
			// stacking.
			while(songDb.insertSong(selectedSong) == -1){
			i++;
			selectedSong.setName(name+String.valueOf(i));
			}
			
			Toast.makeText(getApplicationContext(), selectedSong.getName()+" "+getResources().getString(R.string.baixado), Toast.LENGTH_SHORT).show();
			
			// Reloads the local list so the downloaded song shows up.
			cursor.close();
			cursor = songDb.queryAll();
			
			adapter = new ShareSongAdapter(this,cursor);
	        myListView.setAdapter(adapter);
	        myListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
	        myListView.setOnItemLongClickListener(adapter);	
					
		}
		
		else if(((Button)view).getText().toString().equalsIgnoreCase("UPLOAD")){ // the UPLOAD button of the upload dialog
			
			uploadDialog.dismiss();
			uploadInfoDialog.show();
			
			authorNameEdit = (EditText)uploadInfoDialog.findViewById(R.id.edit_text_nome_autor);
			authorCommentEdit = (EditText)uploadInfoDialog.findViewById(R.id.edit_text_comentarios_autor);


		}
		else if (myListView.getPositionForView(view) != ListView.INVALID_POSITION){


			// The row's view id is taken as the local song id for the upload form.
			selectedSongId = view.getId();
			uploadDialog.show();

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalBar.getLayoutParams();

			// Moves the divider to panelWidth + 15, which is 315 px at density 2.
			layoutParams.leftMargin = panelWidth +15;
			if(firstLayoutPending){
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				firstLayoutPending=false;
			}
			// apply the changes
			verticalBar.setLayoutParams(layoutParams);
			verticalBar.invalidate();
		}
		else if(globalListView.getPositionForView(view) != ListView.INVALID_POSITION){
		
			// Hides child 1 of the previously expanded row, then shows it in the tapped row, found
			// two parents above the clicked view, so only the latest tapped row stays expanded.
			if(selectedRow !=null){
				
				View textLayout = selectedRow.getChildAt(1);			 
				textLayout.setVisibility(View.GONE);
			}
			selectedId = view.getId();
			
			
			selectedRow = (LinearLayout) view.getParent().getParent();
			View textLayout = selectedRow.getChildAt(1);			 
			textLayout.setVisibility(View.VISIBLE);

			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalBar.getLayoutParams();
			
			layoutParams.leftMargin = 10;

			if(firstLayoutPending){
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				firstLayoutPending=false;
			}

			verticalBar.setLayoutParams(layoutParams);
			verticalBar.invalidate();

		}
		else if(view.getId() == R.id.proxima_pagina){
			
			// Moves to the next page, then fetches again at the new offset with the current order.
			// In case 0 with no search active, the switch falls through to case 1 and fetches by
			// ordena_por_nota.
			pageIndex++;
			switch(sortMode){
				case 0:
					if(filterMode == 3){
						serverClient.searchSongs(progressDialog,sendDialog,context, activity, globalListView,"nome",searchText,pageIndex*20);
						break;
					}
				case 1:
					serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_nota",pageIndex*20);
				break;
				case 2:
					serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_mais_novo",pageIndex*20);
				break;
				case 3:
					serverClient.searchSongs(progressDialog,sendDialog,context, activity, globalListView,"nome",searchText,pageIndex*20);
					break;
				default:
					
				break;
			}
			
		}
		
		else if(view.getId() == R.id.anterior_pagina){
				// Stops at page 0, so the offset never goes negative.
				if(pageIndex>0){
					pageIndex--;
					switch(sortMode){
					case 0:
						if(filterMode == 3){
							serverClient.searchSongs(progressDialog,sendDialog,context, activity, globalListView,"nome",searchText,pageIndex*20);
							break;
						}
					case 1:
						serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_nota",pageIndex*20);
						break;
					case 2:
						serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_mais_novo",pageIndex*20);
						break;
						case 3:	
				    		serverClient.searchSongs(progressDialog,sendDialog,context, activity, globalListView,"nome",searchText,pageIndex*20);
					break;	
						default:
						
					break;
				}
			}

		}
		
		else if(view.getId()==R.id.botao_mostrar_minhas_musicas){
			// Moves the divider as tapping a local row does, without opening the upload chooser.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalBar.getLayoutParams();

			layoutParams.leftMargin = panelWidth+15; 
			if(firstLayoutPending){
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				firstLayoutPending=false;
			}
			// apply the changes
			verticalBar.setLayoutParams(layoutParams);
			verticalBar.invalidate();
		}
		else if(view.getId()==R.id.botao_mostrar_musicas_globais){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) verticalBar.getLayoutParams();

			// Sets the same divider position as tapping a global row.
			layoutParams.leftMargin = 10;

			if(firstLayoutPending){
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				firstLayoutPending=false;
			}

			verticalBar.setLayoutParams(layoutParams);
			verticalBar.invalidate();

		}

		
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		
		// Choosing the current order again for 0, 1 or 2 does nothing; position 3 always passes,
		// so the search dialog can be opened again.
		if(sortMode == position && (position == 1 ||  position == 2 || position == 0)){
			return;
		}
		
		// Position 0 cannot be picked by hand: the spinner is set back to sortMode. From 2,
		// picking 0 sets it to 2 again, and that callback hits the early return above.
		if(position == 0){
			sortSpinner.setSelection(sortMode);
		return;
		}
		
		sortMode = position;
		switch(sortMode){
		
		
		// Each new order restarts at page 0.
		case 1:
			pageIndex = 0;
			serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_nota",pageIndex*20);
		break;
		case 2:
			pageIndex = 0;
			serverClient.fetchSongs(progressDialog,sendDialog,this, this,globalListView,"ordena_por_mais_novo",pageIndex*20);
		break;
		case 3:	
			pageIndex = 0;
			inflater = getLayoutInflater();

			searchDialogBuilder = new AlertDialog.Builder(this);
			searchDialogBuilder.setView(inflater.inflate(R.layout.busca_dialog, null));
			searchDialogBuilder.setTitle(getString(R.string.buscar));
			searchDialogBuilder.setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Reads the query when send is pressed; pageIndex was reset, so the search
					// starts at offset 0.
					searchText = ((EditText)searchDialog.findViewById(R.id.id_busca)).getText().toString();
					serverClient.searchSongs(progressDialog,sendDialog,context, activity, globalListView,"nome",searchText,pageIndex*20);
				}
			});

			searchDialogBuilder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});

			searchDialog = searchDialogBuilder.create();
			searchDialog.show();
			// sortMode becomes 0 before setSelection(0), so the resulting callback sees position 0
			// equal to sortMode and returns. With filterMode 3, the page buttons then repeat this
			// search.
			sortMode = 0;
			filterMode = 3;
			sortSpinner.setSelection(0);
		break;
		
		default:
			 
			break;
		
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		 
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		IronSource.onResume(this);

		if(LearnBasic.topAdView != null && LearnBasic.topAdView.getAdSize() != null) {


			// Swaps the banners as in Selecao_criacao when the anchored width has changed.
			if(LearnBasic.topAdView.getAdSize().getWidth() != getBannerAdSize().getWidth()){

				com.google.android.gms.ads.AdView temp = LearnBasic.topAdView;
				LearnBasic.topAdView = LearnBasic.bottomAdView;
				LearnBasic.bottomAdView = temp;

				LearnBasic.topAdView.resume();
				LearnBasic.bottomAdView.pause();

			}else {
				LearnBasic.topAdView.resume();
			}
		   // Adds the banner only if it has no parent, since addView throws for a view that
		   // already has one.
		   if(findViewById(R.id.ll_principal).findViewById(R.id.adView) == null && LearnBasic.topAdView.getParent() == null)
		((LinearLayout)findViewById(R.id.ll_principal)).addView(LearnBasic.topAdView,0);
		}

		// As in Selecao_criacao, onPause sets songDb to null, so the list is reloaded with a new
		// cursor after every pause.
		if(songDb == null)
	        	loadMySongs();
		
			songDb.openDatabase();
		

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
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.menos_nota || v.getId() == R.id.mais_nota){ //rotina de clique segurando
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// A thread starts only when none is running and none is pressed, so repeated downs
				// do not stack threads. UP or CANCEL clears ratingPressed, and the thread ends
				// after its current sleep.
				if(!ratingPressed && activeRatingThreads==0){
					ratingPressed=true;
					activeRatingThreads++;
					startRatingRepeat(v);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) //rotina de clique segurando
			ratingPressed=false;
			
		}
	
		// The bar follows the finger only while the raw X lies from 10 to panelWidth + 12, which
		// is 10 to 312 at density 2. Outside that range the bar stays where it was.
		if(v.getId()==R.id.barra_vertical && !(event.getRawX() < 10 )&& !(event.getRawX() > (panelWidth+12)) ){
				if (event.getAction() == MotionEvent.ACTION_MOVE) { // arrastando
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
					layoutParams.leftMargin = (int) event.getRawX();
					if(firstLayoutPending){
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
						firstLayoutPending=false;
					}
					// apply the changes
					v.setLayoutParams(layoutParams);
				}
				verticalBar.invalidate();
			}
		// Returning true consumes every touch, so the bar and the plus and minus buttons get no
		// regular click from these events.
		return true;
	}

}
