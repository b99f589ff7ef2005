/*
 * Stub server standing in for the app's three servers, which can't be had here: the portal
 * (www.portal.example: newsletter registration), the news feed (www.news-portal.example) and the
 * forum service (www.forum-service.example: forum check, categories, questions, messages, search,
 * sending questions and replies with images, and the images themselves). It binds 127.0.0.1 on
 * ports 80 (HTTP) and 443 (HTTPS, with stubs/server.p12); the stubs/hosts setting points the three
 * names at it. Its seed data are news.json, forum.json and seed.png beside this file; what is sent
 * to it is kept in memory, and the forum's closed or notice state is set by a test on the object.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortalServer implements HttpHandler {
	public static final String IMAGES = "http://www.forum-service.example/images/";
	/** The DermaHelp photo inbox: an argument that takes questions but is not listed. */
	public static final String DERMAHELP_ARG = "9999";
	private static final String DATA = "stubs/server/stubserver/";
	private static final int PREVIEW = 60;

	/** While set, the forum is closed with this message. */
	public volatile String closedMessage;
	/** While set, the forum answers with this notice beside its data. */
	public volatile String notice;
	/** Images larger than this are refused. */
	public volatile int maxImageBytes = 2 * 1024 * 1024;
	/** The addresses registered to the newsletter. */
	public final Set<String> newsletter = new HashSet<String>();
	/** Questions: {id, argID, titolo, messaggi: [{id, utente, email, oggetto, corpo, data, immagini, mostraImmagini}]}. */
	public final List<JSONObject> questions = new ArrayList<JSONObject>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();

	/** The news items per language. */
	public final JSONObject news;
	private final JSONArray categories;
	/** Messages opened by op=richiesta and not sent yet, by their new id. */
	private final Map<String, JSONObject> pending = new HashMap<String, JSONObject>();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ITALY);
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1000;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static PortalServer start() throws Exception {
		return new PortalServer();
	}

	private PortalServer() throws Exception {
		news = new JSONObject(read("news.json"));
		JSONObject forum = new JSONObject(read("forum.json"));
		categories = forum.getJSONArray("categorie");
		JSONArray seeded = forum.getJSONArray("domande");
		for (int i = 0; i < seeded.length(); i++) questions.add(seeded.getJSONObject(i));
		images.put("seed.png", Files.readAllBytes(Paths.get(DATA + "seed.png")));

		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream("stubs/server.p12");
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this);
			server.setExecutor(executor);
			server.start();
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		executor.shutdownNow();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(params(new String(body, StandardCharsets.UTF_8)));
		}
		try {
			JSONObject reply;
			synchronized (this) {
				if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
					send(exchange, "image/png", images.get(path.substring(8)));
					return;
				} else if (path.equals("/services/jsonNews.asp")) {
					reply = news(params);
				} else if (path.equals("/services/registerNewsletter.asp")) {
					reply = register(params);
				} else if (path.equals("/services/checkForum.asp")) {
					reply = status();
				} else if (path.equals("/services/jsonForum.asp")) {
					reply = forum(params);
				} else if (path.equals("/services/sendDomanda.asp")) {
					reply = sendDomanda(params, body, type);
				} else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
			}
			send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | ParseException e) {
			throw new IOException(e);
		}
	}

	private JSONObject news(Map<String, String> params) throws JSONException {
		JSONArray items = news.optJSONArray(String.valueOf(params.get("lang")));
		if (items == null) return error("Nessuna news in questa lingua");
		return new JSONObject().put("status", "ok").put("news", items);
	}

	private JSONObject register(Map<String, String> params) throws JSONException {
		for (String field : new String[] {"Name", "Surname", "Title", "Email"}) {
			if (empty(params.get(field))) return error("Campo obbligatorio mancante: " + field);
		}
		if (!"true".equals(params.get("Privacy"))) return error("Manca il consenso al trattamento dei dati");
		String email = params.get("Email").trim().toLowerCase(Locale.ROOT);
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Indirizzo e-mail non valido");
		if (!newsletter.add(email)) return error("Indirizzo già iscritto alla newsletter");
		return ok();
	}

	/** ok, forumAvviso with the notice, or forumChiuso with the closed message. */
	private JSONObject status() throws JSONException {
		if (closedMessage != null) return new JSONObject().put("status", "forumChiuso").put("message", closedMessage);
		if (notice != null) return new JSONObject().put("status", "forumAvviso").put("message", notice);
		return ok();
	}

	private JSONObject forum(Map<String, String> params) throws JSONException, ParseException {
		JSONObject reply = status();
		if (closedMessage != null) return reply;
		String arg = params.get("argID");
		String search = params.get("search");
		if (arg != null && !listed(arg)) return error("Argomento inesistente");
		String questionId = params.get("domID");
		if (search != null || (arg != null && questionId == null)) return reply.put("domande", topics(arg, search));
		if (arg == null) return reply.put("categorie", categories);
		JSONObject question = question(arg, questionId);
		if (question == null) return error("Domanda inesistente");
		JSONArray messages = question.getJSONArray("messaggi");
		JSONArray out = new JSONArray();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			JSONObject item = new JSONObject();
			for (String key : new String[] {"id", "utente", "oggetto", "corpo"}) item.put(key, message.getString(key));
			item.put("dataInserimento", "Inserito: " + message.getString("data"));
			JSONArray names = message.optJSONArray("immagini");
			if (names != null && names.length() > 0) {
				if (message.optBoolean("mostraImmagini")) {
					JSONArray urls = new JSONArray();
					for (int k = 0; k < names.length(); k++) urls.put(new JSONObject().put("url", IMAGES + names.getString(k)));
					item.put("img", urls);
				} else {
					item.put("img", names.length() + " immagini allegate, non visibili nel forum");
				}
			}
			out.put(item);
		}
		return reply.put("messaggi", out);
	}

	private JSONObject sendDomanda(Map<String, String> params, byte[] body, String type) throws JSONException {
		String op = String.valueOf(params.get("op"));
		if (closedMessage != null) return status();
		if (op.equals("richiesta")) {
			String arg = params.get("argID");
			String replyTo = params.get("id");
			if (!DERMAHELP_ARG.equals(arg) && !listed(arg)) return error("Argomento inesistente");
			if (!"0".equals(replyTo) && question(arg, replyTo) == null) return error("Domanda inesistente");
			String newId = String.valueOf(nextId++);
			String token = Long.toHexString(random.nextLong());
			pending.put(newId, new JSONObject().put("strRnd", token).put("argID", arg).put("id", replyTo)
					.put("immagini", new JSONArray()));
			return status().put("newID", newId).put("strRnd", token);
		}
		if (op.equals("invioImg")) {
			JSONObject message = pending(params.get("newmsgid"), params.get("strRnd"));
			byte[] file = type == null ? null : part(body, type, "file");
			if (message == null || file == null) return error("Immagine rifiutata");
			if (file.length > maxImageBytes) return error("Immagine troppo grande");
			JSONArray names = message.getJSONArray("immagini");
			String name = params.get("newmsgid") + "_" + names.length() + ".jpg";
			images.put(name, file);
			names.put(name);
			return ok();
		}
		if (op.equals("invioMsg")) {
			JSONObject message = pending(params.get("NewID"), params.get("strRnd"));
			if (message == null || !message.getString("argID").equals(params.get("ArgID"))
					|| !message.getString("id").equals(params.get("msgId")) || !"true".equals(params.get("confirmed"))) {
				return error("Messaggio non valido");
			}
			for (String field : new String[] {"headerStr", "detailStr", "author_nameStr", "author_emailStr"}) {
				if (empty(params.get(field))) return error("Campo obbligatorio mancante: " + field);
			}
			String newId = params.get("NewID");
			JSONObject sent = new JSONObject().put("id", newId).put("utente", params.get("author_nameStr"))
					.put("email", params.get("author_emailStr")).put("oggetto", params.get("headerStr"))
					.put("corpo", params.get("detailStr")).put("data", dateFormat.format(new Date()))
					.put("immagini", message.getJSONArray("immagini"))
					.put("mostraImmagini", "true".equals(params.get("enableImages")));
			if (message.getString("id").equals("0")) {
				questions.add(new JSONObject().put("id", newId).put("argID", message.getString("argID"))
						.put("titolo", params.get("headerStr")).put("messaggi", new JSONArray().put(sent)));
			} else {
				question(message.getString("argID"), message.getString("id")).getJSONArray("messaggi").put(sent);
			}
			pending.remove(newId);
			return ok();
		}
		return error("Operazione sconosciuta");
	}

	private JSONObject pending(String newId, String token) throws JSONException {
		JSONObject message = newId == null ? null : pending.get(newId);
		return message != null && message.getString("strRnd").equals(token) ? message : null;
	}

	/**
	 * Rows of the questions in arg (any, when null) whose text holds search (all, when null), newest
	 * first, with the preview, message count and first date computed.
	 */
	private JSONArray topics(String arg, String search) throws JSONException, ParseException {
		final Map<JSONObject, Long> firstTimes = new HashMap<JSONObject, Long>();
		for (JSONObject question : questions) {
			if ((arg == null || arg.equals(question.getString("argID")))
					&& (search == null || matches(question, search.toLowerCase(Locale.ROOT)))) {
				String first = question.getJSONArray("messaggi").getJSONObject(0).getString("data");
				firstTimes.put(question, dateFormat.parse(first).getTime());
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>(firstTimes.keySet());
		found.sort((a, b) -> Long.compare(firstTimes.get(b), firstTimes.get(a)));
		JSONArray out = new JSONArray();
		for (JSONObject question : found) {
			JSONArray messages = question.getJSONArray("messaggi");
			JSONObject first = messages.getJSONObject(0);
			String body = first.getString("corpo");
			out.put(new JSONObject().put("id", question.getString("id")).put("argID", question.getString("argID"))
					.put("titolo", question.getString("titolo"))
					.put("corpoPreview", body.length() > PREVIEW ? body.substring(0, PREVIEW) + "..." : body)
					.put("numMess", messages.length()).put("dataPrimoMsg", first.getString("data")));
		}
		return out;
	}

	private boolean matches(JSONObject question, String query) throws JSONException {
		if (question.getString("titolo").toLowerCase(Locale.ROOT).contains(query)) return true;
		JSONArray messages = question.getJSONArray("messaggi");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			String text = message.getString("oggetto") + "\n" + message.getString("corpo");
			if (text.toLowerCase(Locale.ROOT).contains(query)) return true;
		}
		return false;
	}

	private boolean listed(String arg) throws JSONException {
		for (int i = 0; i < categories.length(); i++) {
			JSONArray args = categories.getJSONObject(i).getJSONArray("argomenti");
			for (int k = 0; k < args.length(); k++) {
				if (args.getJSONObject(k).getString("argID").equals(arg)) return true;
			}
		}
		return false;
	}

	public synchronized JSONObject question(String arg, String id) throws JSONException {
		for (JSONObject question : questions) {
			if (question.getString("argID").equals(arg) && question.getString("id").equals(id)) return question;
		}
		return null;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", "ok");
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "error").put("message", message);
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) return params;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The bytes of the named part of a multipart body, or null. */
	private static byte[] part(byte[] body, String type, String name) {
		int at = type.indexOf("boundary=");
		if (at < 0) return null;
		String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0];
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
				return part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
	}
}
