package network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ListView;

import com.projeto.criacao.ShareDownload;
import com.projeto.criacao.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Talks to the song server at ShareDownload.serverUrl: every call POSTs one JSON object with an
 * "acao" field and reads one JSON object back, {"ok":true,...} or {"ok":false,"erro":"..."}.
 * The work runs on a plain Thread; results go back to the screen through activity.runOnUiThread.
 * The progressDialog handed in is only dismissed at the end, when there is one.
 */
public class ServerClient {

	/**
	 * Lists a page of 20 songs from offset inicio, ordered by "ordena_por_nota" (average rating)
	 * or "ordena_por_mais_novo" (newest first), into listView.
	 */
	public void fetchSongs(ProgressDialog progressDialog, AlertDialog sendDialog, Context context, Activity activity, ListView listView, String ordem, int inicio) {
		try {
			JSONObject pedido = new JSONObject();
			pedido.put("acao", "listar");
			pedido.put("ordem", ordem);
			pedido.put("inicio", inicio);
			// Only put can throw here. Network failures are reported from the worker thread, and
			// this call returns at once.
			loadList(progressDialog, sendDialog, context, activity, listView, pedido);
		} catch (JSONException e) {
			showMessage(progressDialog, sendDialog, activity, "Falha no servidor: " + e.getMessage());
		}
	}

	/**
	 * Lists a page of 20 songs whose field campo ("nome") holds texto, from offset inicio.
	 */
	public void searchSongs(ProgressDialog progressDialog, AlertDialog sendDialog, Context context, Activity activity, ListView listView, String campo, String texto, int inicio) {
		try {
			JSONObject pedido = new JSONObject();
			pedido.put("acao", "buscar");
			pedido.put("campo", campo);
			pedido.put("texto", texto);
			pedido.put("inicio", inicio);
			loadList(progressDialog, sendDialog, context, activity, listView, pedido);
		} catch (JSONException e) {
			showMessage(progressDialog, sendDialog, activity, "Falha no servidor: " + e.getMessage());
		}
	}

	/**
	 * Sends the song with its notes, durations and text in the Song text forms, plus the author
	 * name and comment. The outcome is shown in sendDialog.
	 */
	public void uploadSong(final ProgressDialog progressDialog, final AlertDialog sendDialog, Context context, final Activity activity, final Song song, final String autor, final String comentario) {
		// A new thread per call, so calls running together finish in no set order.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject pedido = new JSONObject();
					pedido.put("acao", "enviar");
					pedido.put("nome", song.getName());
					pedido.put("notas", song.getNota());
					pedido.put("intervalos", song.getIntervalo());
					pedido.put("texto", song.getText());
					pedido.put("autor", autor);
					pedido.put("comentario", comentario);
					send(pedido);
					// Reached only after send returns without throwing. Any exception, runtime
					// ones included, shows as a failure instead.
					showMessage(progressDialog, sendDialog, activity, "Música enviada: " + song.getName());
				} catch (Exception e) {
					showMessage(progressDialog, sendDialog, activity, "Falha ao enviar: " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Sends a rating 0..5 for the server song with id songId. The outcome is shown in sendDialog.
	 */
	public void rateSong(final ProgressDialog progressDialog, final AlertDialog sendDialog, Context context, final Activity activity, final int songId, final int nota) {
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject pedido = new JSONObject();
					pedido.put("acao", "avaliar");
					pedido.put("id", songId);
					pedido.put("nota", nota);
					send(pedido);
					showMessage(progressDialog, sendDialog, activity, "Avaliação enviada: " + nota);
				} catch (Exception e) {
					showMessage(progressDialog, sendDialog, activity, "Falha ao avaliar: " + e.getMessage());
				}
			}
		}).start();
	}

	private void loadList(final ProgressDialog progressDialog, final AlertDialog sendDialog, final Context context, final Activity activity, final ListView listView, final JSONObject pedido) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A missing "musicas" throws and is shown as a server failure.
					JSONArray musicas = send(pedido).getJSONArray("musicas");
					final ArrayList<Song> songs = new ArrayList<Song>();
					for (int i = 0; i < musicas.length(); i++) {
						JSONObject musica = musicas.getJSONObject(i);
						// id, nome, avaliacao, notas, intervalos and texto must be present or the
						// load fails; a missing autor or comentario becomes an empty string.
						songs.add(new Song(musica.getInt("id"), musica.getString("nome"), musica.getDouble("avaliacao"),
								Song.parseIntMatrix(musica.getString("notas")), Song.parseIntMatrix(musica.getString("intervalos")),
								Song.parseStringMatrix(musica.getString("texto")), musica.optString("autor"), musica.optString("comentario")));
					}
					// Views may only be touched on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							ServerSongAdapter serverSongAdapter = new ServerSongAdapter(context, songs);
							listView.setAdapter(serverSongAdapter);
							// Replaced on every load, so when two loads overlap, the one finishing
							// last owns the list.
							ShareDownload.serverSongAdapter = serverSongAdapter;
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					});
				} catch (Exception e) {
					showMessage(progressDialog, sendDialog, activity, "Falha no servidor: " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * POSTs pedido to ShareDownload.serverUrl and returns the answer; an answer without "ok" true
	 * is thrown as an IOException with the server's "erro".
	 */
	private JSONObject send(JSONObject pedido) throws IOException, JSONException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(ShareDownload.serverUrl).openConnection();
		try {
			// 10 seconds each to connect and to read.
			conexao.setConnectTimeout(10000);
			conexao.setReadTimeout(10000);
			conexao.setRequestMethod("POST");
			conexao.setDoOutput(true);
			conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream saida = conexao.getOutputStream();
			// UTF-8, matching the charset in the header.
			saida.write(pedido.toString().getBytes("UTF-8"));
			saida.close();

			// Any status but 200 fails before the body is read.
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conexao.getResponseCode());

			BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream(), "UTF-8"));
			StringBuilder texto = new StringBuilder();
			String linha;
			// readLine drops line breaks, which the JSON does not need.
			while ((linha = leitor.readLine()) != null)
				texto.append(linha);
			leitor.close();

			JSONObject resposta = new JSONObject(texto.toString());
			// A missing "ok" counts as false; a missing "erro" gives an empty message.
			if (!resposta.optBoolean("ok"))
				throw new IOException(resposta.optString("erro"));
			return resposta;
		} finally {
			// Runs on every path, including the throws above.
			conexao.disconnect();
		}
	}

	private void showMessage(final ProgressDialog progressDialog, final AlertDialog sendDialog, Activity activity, final String mensagem) {
		// Runs on the UI thread. sendDialog must not be null; only progressDialog is optional.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				sendDialog.setMessage(mensagem);
				sendDialog.show();
			}
		});
	}

}
