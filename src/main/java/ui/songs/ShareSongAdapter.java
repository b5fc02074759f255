/*
 * Cursor adapter that maps each row through SongDatabase.cursorToSong into a ShareSongView. It
 * builds rows in newView, rebinds reused ones in bindView, and remembers the id of the last
 * long-clicked item.
 */
package ui.songs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.projeto.criacao.Song;
import com.projeto.criacao.SongDatabase;

public class ShareSongAdapter extends CursorAdapter implements AdapterView.OnItemLongClickListener {
    private long longClickId;
    private Context context;

    public ShareSongAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        // Held until the first long click stores a row id.
        longClickId = Integer.MIN_VALUE;
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cast holds because newView produces only ShareSongView instances for this adapter.
        ShareSongView shareSongView = (ShareSongView) view;
        Song song = SongDatabase.cursorToSong(cursor);
        shareSongView.setSong(song);
        shareSongView.setOnSongChangeListener(null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Uses the context saved at construction rather than the one passed to this method.
        ShareSongView shareSongView = new ShareSongView(this.context, SongDatabase.cursorToSong(cursor));
        shareSongView.setOnSongChangeListener(null);
        return shareSongView;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        longClickId = id;
        // Returning false leaves the event unconsumed for other long-press handling.
        return false;
    }
}
