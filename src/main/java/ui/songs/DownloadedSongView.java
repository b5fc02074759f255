/*
 * List row for a downloaded song: it inflates its layout and binds the name and id to a title
 * button. It shows the rating and its star only when the rating is non-zero, and fills the first
 * comment pair from the song's author and composer. The expandable section is shown only on the
 * row whose title id equals the shared ShareDownload.selectedId, so rebinding after that value
 * changes moves which row is open.
 */
package ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.projeto.criacao.ShareDownload;
import com.projeto.criacao.Song;
import com.projeto.learnsing.R;

public class DownloadedSongView extends RelativeLayout {
  private Button titleButton;
  private LinearLayout expandableSection;
  private TextView ratingText, authorComment1, authorComment2, comment1,
  comment2;
  private ImageView starImage;
  private Song song;
  private boolean expanded;

  public DownloadedSongView(Context context, Song song) {
    super(context);
    this.expanded = false;
    this.song = song;
    ((LayoutInflater) context
     .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
      R.layout.songview_download, this, true);
    this.titleButton = (Button) findViewById(R.id.song_created);
    this.ratingText = (TextView) findViewById(R.id.song_nota_media);
    this.starImage = (ImageView) findViewById(R.id.song_created_star);
    this.expandableSection = ((LinearLayout) findViewById(R.id.parte_expandivel));
    this.authorComment1 = ((TextView) findViewById(R.id.author_comentario1));
    this.comment1 = ((TextView) findViewById(R.id.comentario1));
    this.authorComment2 = ((TextView) findViewById(R.id.author_comentario2));
    this.comment2 = ((TextView) findViewById(R.id.comentario2));
    setSong(song);
  }

  public void setSong(Song song) {
    this.song = song;
    this.titleButton.setText(song.getName());
    this.titleButton.setId(song.getId());
    // A rating of exactly 0.0 counts as unrated; INVISIBLE rather than GONE keeps the space
    // reserved, so rows line up whether or not a song is rated.
    if (song.getRating() != 0.0D) {
      this.ratingText.setText(String.valueOf(song.getRating()));
      this.starImage.setVisibility(View.VISIBLE);
      this.ratingText.setVisibility(View.VISIBLE);
    } else {
      this.starImage.setVisibility(View.INVISIBLE);
      this.ratingText.setVisibility(View.INVISIBLE);
    }

    // Only the song whose id matches the expanded one shows its comments section.
    if (ShareDownload.selectedId != this.titleButton.getId()) {
      this.expandableSection.setVisibility(View.GONE);
    } else {
      this.expandableSection.setVisibility(View.VISIBLE);
    }

    // Null, or text containing the substring null, is shown as empty text.
    if (song.getAuthor() == null) {
      this.authorComment1.setText("");
    } else if (song.getAuthor().contains("null")) {
      this.authorComment1.setText("");
    } else {
      this.authorComment1.setText(song.getAuthor());
    }

    if (song.getComposer() == null) {
      this.comment1.setText("");
    } else if (song.getComposer().contains("null")) {
      this.comment1.setText("");
    } else {
      // The composer goes into the first comment field, paired with the author above it.
      this.comment1.setText(song.getComposer());
    }
  }
}
