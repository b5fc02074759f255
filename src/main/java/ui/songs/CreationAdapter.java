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
     * Integer.MIN_VALUE widened to long; held until the first long click stores a row id.
     */
    private long longClickId = -2147483648;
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
        CreatedSongView songview = (CreatedSongView) view;
        songview.setSong(SongDatabase.cursorToSong(cursor));
        songview.setOnSongChangeListener(null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        // Uses the context given to the constructor, not the one passed in.
        CreatedSongView songview = new CreatedSongView(this.context, SongDatabase.cursorToSong(cursor));
        songview.setOnSongChangeListener(null);
        return songview;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // Stores the row id. Returning false leaves the event unconsumed, so normal list handling
        // still runs.
        this.longClickId = l;
        return false;
    }
}
