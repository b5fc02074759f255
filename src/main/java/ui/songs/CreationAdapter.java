/*
 * Cursor adapter that turns each database row into a CreatedSongView through
 * SongDatabase.cursorToSong. It creates views in newView and rebinds recycled ones in bindView. It
 * also records the row id of the most recent long click so getLongClickId can return it later.
 */
package ui.songs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.projeto.criacao.SongDatabase;

public class CreationAdapter extends CursorAdapter implements AdapterView.OnItemLongClickListener {
    /**
     * Held until the first long click stores a row id.
     */
    private long longClickId = Integer.MIN_VALUE;
    private Context context;

    public CreationAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
    }

    public long getLongClickId() {
        return this.longClickId;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cast relies on newView producing only CreatedSongView instances for this adapter.
        CreatedSongView songview = (CreatedSongView) view;
        songview.setSong(SongDatabase.cursorToSong(cursor));
        songview.setOnSongChangeListener(null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        CreatedSongView songview = new CreatedSongView(this.context, SongDatabase.cursorToSong(cursor));
        songview.setOnSongChangeListener(null);
        return songview;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        this.longClickId = id;
        // Returning false leaves the long click unconsumed, so the list can still carry out its
        // other long-press handling.
        return false;
    }
}
