/*
 * Runs a settings screen with a voice type spinner, a music volume seek bar, press-and-hold
 * buttons that step the transpose and speed values, a system settings shortcut and a privacy
 * policy dialog. The settings live in static fields of LearnBasic. The voice type is also written
 * to LearnBasic.progressStore, which onResume reads back. Holding a step button starts a
 * background thread that repeats the step until the finger lifts; the repeating and repeatThreads
 * fields guard against starting a second one. onResume and onPause also attach, swap, resume,
 * pause and detach a banner ad view shared through LearnBasic.
 */
package com.projeto.learnsing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;

import app.score.ScoreDatabase;

public class Configuracoes extends Activity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {
    private AudioManager audioManager;
    /**
     * Set true when a step button is pressed and false on lift or cancel; the repeat thread loops
     * while it is true.
     */
    private volatile boolean repeating = false;
    private Spinner voiceSpinner;
    private SeekBar volumeBar;
    private TextView tv_sem;
    private TextView tv_speed;
    /**
     * The target stream volume, applied only when the finger leaves the seek bar.
     */
    private int volume = 0;
    private volatile int repeatThreads = 0;

    /**
     * Banner size for the screen width in dp, which is pixels divided by density: 1080 px at
     * density 3.0 gives 360. onResume compares its width with the current top ad's width.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    private void setupLayout() {
        // Both window calls come before setContentView, which requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.configuracao_ads);
        this.voiceSpinner = (Spinner) findViewById(R.id.spinner_tipo_cantor);
        // Spinner entries come from the tipo_cantor array resource, so the position kept in
        // LearnBasic.voiceIndex indexes into that array.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipo_cantor, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.voiceSpinner.setAdapter(adapter);
    }

    // Repeats the pressed button's step every 200 ms while it stays held
    private void startRepeat(final View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // repeatThreads counts live repeat threads. onTouch counts this one before
                // starting it and starts a new thread only when repeatThreads is 0, which keeps a
                // second finger from running two loops at once.
                while (Configuracoes.this.repeating) {
                    // One step runs before each 200 ms sleep, so the first step happens as soon as
                    // the thread starts, and a one-second hold gives about five steps.
                    switch (view.getId()) {
                        case R.id.mais_semitons:
                            // Transpose stays within -24 to 24 semitones. At a limit the loop
                            // keeps sleeping without changes until release.
                            if (LearnBasic.transposeSetting < 24) {
                                LearnBasic.transposeSetting++;
                                // Views may only be touched on the main thread, so the new value
                                // is shown through post.
                                Configuracoes.this.tv_sem.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Configuracoes.this.tv_sem.setText(String.valueOf(LearnBasic.transposeSetting));
                                    }
                                });
                                break;
                            }
                            break;
                        case R.id.mais_velocidade:
                            LearnBasic.speedChange++;
                            Configuracoes.this.tv_speed.post(new Runnable() {
                                @Override
                                public void run() {
                                    Configuracoes.this.tv_speed.setText(String.valueOf(LearnBasic.speedChange));
                                }
                            });
                            break;
                        case R.id.menos_semitons:
                            if (LearnBasic.transposeSetting > -24) {
                                LearnBasic.transposeSetting--;
                                Configuracoes.this.tv_sem.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Configuracoes.this.tv_sem.setText(String.valueOf(LearnBasic.transposeSetting));
                                    }
                                });
                                break;
                            }
                            break;
                        case R.id.menos_velocidade:
                            // Speed is not lowered below -50.
                            if (LearnBasic.speedChange > -50) {
                                LearnBasic.speedChange--;
                                Configuracoes.this.tv_speed.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Configuracoes.this.tv_speed.setText(String.valueOf(LearnBasic.speedChange));
                                    }
                                });
                                break;
                            }
                            break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs once repeating turns false, letting onTouch start a thread on the next
                // press.
                Configuracoes.this.repeatThreads--;
            }
        }).start();
    }

    /**
     * Shows the stored index first, then attaches this activity as the listener, which writes
     * later choices back.
     */
    public void selectSpinnerItem() {
        this.voiceSpinner.setSelection(LearnBasic.voiceIndex);
        this.voiceSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the device's main settings screen as a new task.
            case R.id.botao_lingua:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            case R.id.privacy_policy:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View inflatedDialogLayout = inflater.inflate(R.layout.privacy_policy, null);
                // From API level N the HTML mode flag is passed; older levels use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ((TextView) inflatedDialogLayout.findViewById(R.id.politica_de_privacidade)).setText(Html.fromHtml(getString(R.string.politica_de_privacidade), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    ((TextView) inflatedDialogLayout.findViewById(R.id.politica_de_privacidade)).setText(Html.fromHtml(getString(R.string.politica_de_privacidade)));
                }
                // The OK button has no action of its own; the dialog closes when it is clicked.
                builder.setView(inflatedDialogLayout).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create();
                builder.show();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        this.volumeBar = (SeekBar) findViewById(R.id.seekBarSom);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Maps stream volume onto 0..100 progress by the real maximum, as onProgressChanged does;
        // a release without a move applies the current volume again.
        this.volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        this.volumeBar.setProgress((this.volume * 100) / this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Listeners are attached after setProgress, so the initial progress does not run
        // onProgressChanged, and volume keeps the exact stream value.
        this.volumeBar.setOnSeekBarChangeListener(this);
        this.volumeBar.setOnTouchListener(this);
        this.tv_sem = (TextView) findViewById(R.id.mudanca_semitons);
        this.tv_sem.setText(String.valueOf(LearnBasic.transposeSetting));
        this.tv_speed = (TextView) findViewById(R.id.mudanca_velocidade);
        this.tv_speed.setText(String.valueOf(LearnBasic.speedChange));
        Button botao_mais_semitons = (Button) findViewById(R.id.mais_semitons);
        Button botao_menos_semitons = (Button) findViewById(R.id.menos_semitons);
        Button botao_mais_velocidade = (Button) findViewById(R.id.mais_velocidade);
        Button botao_menos_velocidade = (Button) findViewById(R.id.menos_velocidade);
        // The four step buttons get only touch listeners; all of their behaviour goes through
        // onTouch.
        botao_mais_semitons.setOnTouchListener(this);
        botao_menos_semitons.setOnTouchListener(this);
        botao_mais_velocidade.setOnTouchListener(this);
        botao_menos_velocidade.setOnTouchListener(this);
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int pos, long id) {
        // progressStore is created here if nothing has set it yet, and it is opened before each
        // use.
        if (LearnBasic.progressStore == null) {
            LearnBasic.progressStore = new ScoreDatabase(this);
        }
        LearnBasic.progressStore.openDatabase();
        // voiceType keeps the spinner text and voiceIndex its position; only the text is saved to
        // the store.
        LearnBasic.voiceType = (String) this.voiceSpinner.getSelectedItem();
        LearnBasic.voiceIndex = this.voiceSpinner.getSelectedItemPosition();
        LearnBasic.progressStore.updateUserType(LearnBasic.voiceType);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
        if (LearnBasic.topAdView != null) {
            LearnBasic.topAdView.pause();
            // The shared ad view is removed from this layout on pause, so it has no parent when a
            // screen adds it again.
            if (findViewById(R.id.ll_principal).findViewById(R.id.adView) != null) {
                ((LinearLayout) findViewById(R.id.ll_principal)).removeView(LearnBasic.topAdView);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps 0..100 progress back to stream steps with integer division: a maximum of 15 and
        // progress 50 give 7.
        this.volume = (this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress) / 100;
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // A top ad whose width no longer matches the current screen width is swapped with the
        // bottom ad, which then becomes the one shown and resumed. This can happen, for example,
        // after the orientation changes.
        if (LearnBasic.topAdView != null && LearnBasic.topAdView.getAdSize() != null) {
            if (LearnBasic.topAdView.getAdSize().getWidth() == computeAdSize().getWidth()) {
                LearnBasic.topAdView.resume();
            } else {
                AdView previousTop = LearnBasic.topAdView;
                LearnBasic.topAdView = LearnBasic.bottomAdView;
                LearnBasic.bottomAdView = previousTop;
                LearnBasic.topAdView.resume();
                LearnBasic.bottomAdView.pause();
            }
            // A view can have only one parent, so the ad goes to the top of ll_principal only when
            // it is detached and the layout holds no ad view yet.
            if (findViewById(R.id.ll_principal).findViewById(R.id.adView) == null && LearnBasic.topAdView.getParent() == null) {
                ((LinearLayout) findViewById(R.id.ll_principal)).addView(LearnBasic.topAdView, 0);
            }
        }
        if (LearnBasic.progressStore == null) {
            LearnBasic.progressStore = new ScoreDatabase(this);
        }
        LearnBasic.progressStore.openDatabase();
        // voiceType is refreshed from the store, while the spinner position comes from
        // LearnBasic.voiceIndex.
        LearnBasic.voiceType = LearnBasic.progressStore.getUserType();
        selectSpinnerItem();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every branch returns false and leaves the event to the view's own handling, so the seek
        // bar still drags and the buttons still show their pressed state.
        if (view == this.volumeBar) {
            // Volume is set once on release (up or cancel), and FLAG_PLAY_SOUND plays the feedback
            // sound.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volume, AudioManager.FLAG_PLAY_SOUND);
            }
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press made while a repeat thread is still finishing its last sleep is ignored, so
            // a quick tap right after a release may do nothing.
            if (!this.repeating && this.repeatThreads == 0) {
                this.repeating = true;
                this.repeatThreads++;
                startRepeat(view);
            }
            return false;
        } else {
            // Move events pass with no change; only up or cancel stops the repeat.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.repeating = false;
            }
            return false;
        }
    }
}
