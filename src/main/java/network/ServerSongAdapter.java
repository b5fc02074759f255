package network;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.projeto.criacao.Song;

import java.util.ArrayList;

import ui.songs.DownloadedSongView;

/**
 * One page of server songs; each row is a DownloadedSongView built with the context given here
 * (the activity, so the rows' android:onClick reaches it).
 */
public class ServerSongAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Song> songs;

	public ServerSongAdapter(Context context, ArrayList<Song> songs) {
		this.context = context;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Song getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the song's own id rather than its position in this page.
		return songs.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled DownloadedSongView is rebound with setSong; any other convertView is
		// ignored and a new row is built with the stored context.
		if (convertView instanceof DownloadedSongView) {
			((DownloadedSongView) convertView).setSong(songs.get(position));
			return convertView;
		}
		return new DownloadedSongView(context, songs.get(position));
	}

}
