/*
 * List row for a user-created song: it inflates its layout into itself, then binds the song's
 * name, id and level to a title button and a star image. setSong does the binding, both from the
 * constructor and when CreationAdapter rebinds a recycled row.
 */
package ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.projeto.criacao.Song;
import com.projeto.learnsing.R;

public class CreatedSongView extends RelativeLayout {
    private Button titleButton;
    private ImageView starImage;
    private Song song;

    public CreatedSongView(Context context, Song song) {
        super(context);
        this.song = song;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.songview, this, true);
        this.titleButton = (Button) findViewById(R.id.song_created);
        this.starImage = (ImageView) findViewById(R.id.song_created_star);
        setSong(song);
    }

    private void refresh() {}

    public void updateStars() {
        // Levels 0 to 5 select the matching star drawable; any other level leaves the current
        // image in place, which on a recycled row is the one set for its earlier song.
        switch (song.getLevel()) {
            case 0:
                starImage.setImageResource(R.drawable.star0);
                break;
            case 1:
                starImage.setImageResource(R.drawable.star1);
                break;
            case 2:
                starImage.setImageResource(R.drawable.star2);
                break;
            case 3:
                starImage.setImageResource(R.drawable.star3);
                break;
            case 4:
                starImage.setImageResource(R.drawable.star4);
                break;
            case 5:
                starImage.setImageResource(R.drawable.star5);
                break;
        }
    }

    public void setOnSongChangeListener(OnSongChangeListener onSongChangeListener) {}

    public void setSong(Song song) {
        this.song = song;
        titleButton.setText(song.getName());
        // Once this runs the button no longer carries R.id.song_created, which is why the
        // constructor looks it up before calling setSong.
        titleButton.setId(song.getId());
        updateStars();
        refresh();
    }

    public static interface OnSongChangeListener {}
}
