// Stand-in for the song-sharing server: keeps the songs in memory and answers network.ServerClient's JSON posts.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One POST endpoint (any path) taking a JSON object with an "acao" field:
 * <ul>
 * <li>{"acao":"listar","ordem":"ordena_por_nota"|"ordena_por_mais_novo","inicio":n}</li>
 * <li>{"acao":"buscar","campo":"nome","texto":"...","inicio":n} (part of the name, any case)</li>
 * <li>{"acao":"enviar","nome","notas","intervalos","texto","autor","comentario"} (the matrices in
 * the Song text forms)</li>
 * <li>{"acao":"avaliar","id":n,"nota":0..5}</li>
 * </ul>
 * Answers {"ok":true,...} (lists: "musicas", a page of 20 from "inicio", each with "id", "nome",
 * "avaliacao" = average of its ratings, "notas", "intervalos", "texto", "autor", "comentario") or
 * {"ok":false,"erro":"..."}.
 */
public class SongServer implements HttpHandler {

	private static final int PAGINA = 20;

	private static class Musica {
		int id;
		String nome, notas, intervalos, texto, autor, comentario;
		int somaNotas, numNotas;

		double media() {
			return numNotas == 0 ? 0.0 : (double) somaNotas / numNotas;
		}
	}

	private HttpServer http;
	private final List<Musica> musicas = new ArrayList<Musica>();
	private int proximoId = 1;

	/**
	 * Starts on 127.0.0.1 at porta (0 picks a free port).
	 */
	public static SongServer start(int porta) throws IOException {
		SongServer servidor = new SongServer();
		servidor.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.http.createContext("/", servidor);
		servidor.http.start();
		return servidor;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Stores a song and returns its id; the highest id is the newest song.
	 */
	public synchronized int adicionaMusica(String nome, String notas, String intervalos, String texto, String autor, String comentario) {
		Musica musica = new Musica();
		musica.id = proximoId++;
		musica.nome = nome;
		musica.notas = notas;
		musica.intervalos = intervalos;
		musica.texto = texto;
		musica.autor = autor;
		musica.comentario = comentario;
		musicas.add(musica);
		return musica.id;
	}

	/**
	 * Adds a rating 0..5 to the song; returns its new average.
	 */
	public synchronized double avalia(int id, int nota) {
		if (nota < 0 || nota > 5)
			throw new IllegalArgumentException("nota fora de 0..5: " + nota);
		for (Musica musica : musicas) {
			if (musica.id == id) {
				musica.somaNotas += nota;
				musica.numNotas++;
				return musica.media();
			}
		}
		throw new IllegalArgumentException("música não encontrada: " + id);
	}

	@Override
	public void handle(HttpExchange troca) throws IOException {
		JSONObject resposta;
		try {
			if (!"POST".equals(troca.getRequestMethod()))
				throw new IllegalArgumentException("use POST");
			String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			resposta = responde(new JSONObject(corpo));
		} catch (Exception e) {
			resposta = new JSONObject();
			try {
				resposta.put("ok", false);
				resposta.put("erro", String.valueOf(e.getMessage()));
			} catch (JSONException ignorada) {
			}
		}
		byte[] bytes = resposta.toString().getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(200, bytes.length);
		OutputStream saida = troca.getResponseBody();
		saida.write(bytes);
		saida.close();
	}

	private synchronized JSONObject responde(JSONObject pedido) throws JSONException {
		JSONObject resposta = new JSONObject();
		String acao = pedido.getString("acao");
		if (acao.equals("listar") || acao.equals("buscar")) {
			List<Musica> lista = new ArrayList<Musica>();
			if (acao.equals("listar")) {
				lista.addAll(musicas);
				String ordem = pedido.getString("ordem");
				if (ordem.equals("ordena_por_nota"))
					lista.sort(Comparator.comparingDouble((Musica m) -> m.media()).thenComparingInt(m -> m.id).reversed());
				else if (ordem.equals("ordena_por_mais_novo"))
					lista.sort(Comparator.comparingInt((Musica m) -> m.id).reversed());
				else
					throw new IllegalArgumentException("ordem desconhecida: " + ordem);
			} else {
				if (!pedido.getString("campo").equals("nome"))
					throw new IllegalArgumentException("campo desconhecido: " + pedido.getString("campo"));
				String texto = pedido.getString("texto").toLowerCase(Locale.ROOT);
				for (Musica musica : musicas) {
					if (musica.nome.toLowerCase(Locale.ROOT).contains(texto))
						lista.add(musica);
				}
				lista.sort(Comparator.comparing((Musica m) -> m.nome, String.CASE_INSENSITIVE_ORDER));
			}
			int inicio = Math.max(0, pedido.getInt("inicio"));
			JSONArray pagina = new JSONArray();
			for (int i = inicio; i < lista.size() && i < inicio + PAGINA; i++) {
				Musica musica = lista.get(i);
				JSONObject item = new JSONObject();
				item.put("id", musica.id);
				item.put("nome", musica.nome);
				item.put("avaliacao", musica.media());
				item.put("notas", musica.notas);
				item.put("intervalos", musica.intervalos);
				item.put("texto", musica.texto);
				item.put("autor", musica.autor);
				item.put("comentario", musica.comentario);
				pagina.put(item);
			}
			resposta.put("musicas", pagina);
		} else if (acao.equals("enviar")) {
			resposta.put("id", adicionaMusica(pedido.getString("nome"), pedido.getString("notas"), pedido.getString("intervalos"),
					pedido.getString("texto"), pedido.optString("autor"), pedido.optString("comentario")));
		} else if (acao.equals("avaliar")) {
			resposta.put("avaliacao", avalia(pedido.getInt("id"), pedido.getInt("nota")));
		} else {
			throw new IllegalArgumentException("acao desconhecida: " + acao);
		}
		resposta.put("ok", true);
		return resposta;
	}

	/**
	 * Starts the stand-in on 127.0.0.1 at the port given as first argument (8080 when none) and
	 * serves until stopped.
	 */
	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		SongServer servidor = start(porta);
		System.out.println("Song server stand-in at " + servidor.getUrl());
	}

}
