/*
 * Minimal list row for sharing: it inflates its layout into itself and shows the song's name on a
 * button whose view id is set to the song id. setSong rebinds the row when it is recycled.
 */
package ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.projeto.criacao.Song;
import com.projeto.learnsing.R;

public class ShareSongView extends RelativeLayout {
    private Button titleButton;
    private Song song;

    public ShareSongView(Context context, Song song) {
        super(context);
        this.song = song;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.songview_share, this, true);
        this.titleButton = (Button) findViewById(R.id.song_created);
        
        setSong(song);
    }

    private void refresh() {}

    public void setOnSongChangeListener(ShareSongChangeListener shareSongChangeListener) {}

    public void setSong(Song song) {
        this.song = song;
        titleButton.setText(song.getName());
        // Once this runs the button no longer carries R.id.song_created, which is why the
        // constructor looks it up before calling setSong.
        titleButton.setId(song.getId());
        refresh();
    }

    public static interface ShareSongChangeListener {}
}
