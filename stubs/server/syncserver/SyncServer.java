/*
 * A small stand-in for the app's synchronisation server (the SOAP web service that CPM_PARAM
 * ENVIRONMENT/URLWEBSERVICE names), written for this project. It answers the ten operations
 * SynchronizedActivity calls, .NET style (SOAP 1.1), on 127.0.0.1; its data is kept by SyncStore.
 *
 * Start: java syncserver.SyncServer [port=8089] [dbfile=target/syncserver.db] [script] [ms]
 * ms: how long the download takes to prepare (FileDownloadAvailable answers false till then;
 * default 0), so that a sync can be stopped while it runs.
 *
 * Transactions: FileUploadCommit applies the uploaded rows in a JDBC transaction of its own and
 * builds the download from that same connection, so the download holds the upload. The
 * transaction is committed by SyncronizationCommit and rolled back by SyncronizationAbort. One
 * sync at a time: SyncronizationStart aborts any unfinished one (e.g. from a killed client).
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SyncServer {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String DEFAULT_NS = "http://vendor.example/synchronization/";
	static final String SCRIPT = "src/main/sql/contactpro.sql";

	/** Per-GUID state: STARTED, UPLOADING, READY, DOWNLOADING, DOWNLOADED, COMMITTED, ABORTED. */
	private static class Sessione {
		String stato = "STARTED";
		int fileAttesi, fileRicevuti;
		final List<SyncStore.Upload> uploads = new ArrayList<>();
		Connection tx;
		Map<String, String> fileDownload = new LinkedHashMap<>();
		final Set<String> scaricati = new HashSet<>();
		boolean downloadFallito;
		long pronto;

		boolean aperta() {
			return !stato.equals("COMMITTED") && !stato.equals("ABORTED");
		}
	}

	private final HttpServer http;
	private final SyncStore store;
	private final Map<String, Sessione> sessioni = new HashMap<>();
	private long preparazione;

	private SyncServer(HttpServer http, SyncStore store) {
		this.http = http;
		this.store = store;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String db = args.length > 1 ? args[1] : "target/syncserver.db";
		SyncServer s = start(port, db, args.length > 2 ? args[2] : SCRIPT);
		if (args.length > 3)
			s.setPreparazione(Long.parseLong(args[3]));
		System.out.println("SyncServer: http://127.0.0.1:" + s.getPort() + "/CpmSync.asmx, data in " + db);
	}

	/** Port 0 takes a free port (see getPort). The database is seeded from the script when empty. */
	public static SyncServer start(int port, String dbFile) throws IOException, SQLException {
		return start(port, dbFile, SCRIPT);
	}

	public static SyncServer start(int port, String dbFile, String script) throws IOException, SQLException {
		SyncStore store = new SyncStore(dbFile, script);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		SyncServer s = new SyncServer(http, store);
		http.createContext("/", s::gestisci);
		http.start();
		return s;
	}

	/** Milliseconds from FileUploadCommit before FileDownloadAvailable answers true. */
	public void setPreparazione(long millis) {
		preparazione = millis;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public synchronized void stop() {
		http.stop(0);
		for (Sessione s : sessioni.values())
			annulla(s);
	}

	private void gestisci(HttpExchange ex) throws IOException {
		int code = 200;
		String risposta;
		try (InputStream in = ex.getRequestBody()) {
			if (!"POST".equalsIgnoreCase(ex.getRequestMethod()))
				throw new IllegalArgumentException("POST a SOAP 1.1 envelope here");
			risposta = rispondi(operazione(in));
		} catch (Exception e) {
			code = 500;
			boolean client = e instanceof IllegalArgumentException || e instanceof IllegalStateException;
			risposta = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
					+ "\"><soap:Body><soap:Fault><faultcode>soap:" + (client ? "Client" : "Server")
					+ "</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"
					+ "</soap:Body></soap:Envelope>";
			System.err.println("SyncServer fault: " + e);
		}
		byte[] b = risposta.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// the JDK server closes after a "Connection: close" request: say so, or the client may
		// reuse the closed connection for its next call
		if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection")))
			ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** The first element child of the SOAP Body (namespace-agnostic, by local names). */
	private static Element operazione(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new DefaultHandler()); // throws on fatal errors, prints nothing
		Element env = b.parse(in).getDocumentElement();
		for (Element body : figli(env))
			if ("Body".equals(body.getLocalName()))
				for (Element op : figli(body))
					return op;
		throw new IllegalArgumentException("no operation in the SOAP Body");
	}

	private static List<Element> figli(Element e) {
		List<Element> l = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add((Element) n);
		return l;
	}

	private String rispondi(Element op) throws Exception {
		Map<String, String> p = new HashMap<>();
		for (Element e : figli(op)) {
			boolean nullo = false;
			NamedNodeMap attr = e.getAttributes();
			for (int i = 0; i < attr.getLength(); i++) {
				String nome = attr.item(i).getLocalName(), v = attr.item(i).getNodeValue();
				if (("nil".equals(nome) || "null".equals(nome)) && ("true".equals(v) || "1".equals(v)))
					nullo = true;
			}
			p.put(e.getLocalName(), nullo ? null : e.getTextContent());
		}
		String nome = op.getLocalName(), ns = op.getNamespaceURI() != null ? op.getNamespaceURI() : DEFAULT_NS;
		Object r = chiama(nome, p);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SOAP_NS).append("\"><soap:Body><").append(nome).append("Response xmlns=\"").append(esc(ns))
				.append("\"><").append(nome).append("Result>");
		if (r instanceof String)
			sb.append(esc((String) r));
		else
			for (Map.Entry<?, ?> e : ((Map<?, ?>) r).entrySet())
				sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue().toString()))
						.append("</").append(e.getKey()).append('>');
		return sb.append("</").append(nome).append("Result></").append(nome).append("Response></soap:Body></soap:Envelope>")
				.toString();
	}

	/** Returns the result's fields in order, or a String for a text-only result (DownloadFile). */
	private synchronized Object chiama(String op, Map<String, String> p) throws Exception {
		if (op.equals("SyncronizationStart")) {
			for (Sessione s : sessioni.values())
				annulla(s);
			if (!store.utenteValido(p.get("user"), p.get("password_hash"), p.get("DB_ID")))
				return esito("false", "Utente, password o database non validi:" + UUID.randomUUID());
			String guid = UUID.randomUUID().toString();
			sessioni.put(guid, new Sessione());
			return esito("true", guid);
		}
		String guid = p.get("GUID") != null ? p.get("GUID") : p.get("guid");
		Sessione s = guid == null ? null : sessioni.get(guid.toLowerCase());
		if (op.equals("SyncronizationAbort")) {
			if (s != null)
				annulla(s);
			return esito("true", "OK");
		}
		if (s == null || s.stato.equals("ABORTED"))
			throw new IllegalStateException((s == null ? "unknown" : "aborted") + " GUID " + guid);
		switch (op) {
		case "FileUploadStart":
			attendi(s, op, "STARTED");
			s.fileAttesi = Integer.parseInt(p.get("total_files").trim());
			s.stato = "UPLOADING";
			return esito("true", "OK");
		case "UploadFile": {
			attendi(s, op, "UPLOADING");
			String file = p.get("filename");
			if (file == null || file.isEmpty())
				return esito("true", "OK"); // CpmSynchronizerService sends an empty one for 0 tables
			String tabella = file.toUpperCase().endsWith(".TXT") ? file.substring(0, file.length() - 4) : file;
			String testo = new String(Base64.getMimeDecoder().decode(p.get("filestream")), StandardCharsets.UTF_8);
			s.uploads.add(store.leggiUpload(tabella, testo));
			s.fileRicevuti++;
			return esito("true", "OK");
		}
		case "FileUploadCommit":
			attendi(s, op, "UPLOADING");
			if (s.fileRicevuti != s.fileAttesi)
				throw new IllegalStateException(s.fileAttesi + " files announced, " + s.fileRicevuti + " received");
			s.tx = store.inizia();
			try {
				store.applica(s.tx, s.uploads);
				s.fileDownload = store.download(s.tx);
			} catch (Exception e) {
				annulla(s);
				throw e;
			}
			s.stato = "READY";
			s.pronto = System.currentTimeMillis() + preparazione;
			return esito("true", "OK");
		case "FileDownloadAvailable":
			attendi(s, op, "READY", "DOWNLOADING");
			return System.currentTimeMillis() < s.pronto ? esito("false", "In preparazione") : esito("true", "OK");
		case "FileDownloadStart": {
			attendi(s, op, "READY", "DOWNLOADING");
			s.stato = "DOWNLOADING";
			Map<String, String> r = esito("true", "OK");
			r.put("FilenamesList", String.join(";", s.fileDownload.keySet()));
			return r;
		}
		case "DownloadFile": {
			attendi(s, op, "DOWNLOADING");
			String nome = p.get("SecureKey"), testo = nome == null ? null : s.fileDownload.get(nome);
			if (testo == null) {
				s.downloadFallito = true;
				throw new IllegalArgumentException("no download file " + nome);
			}
			s.scaricati.add(nome);
			return Base64.getEncoder().encodeToString(testo.getBytes(StandardCharsets.UTF_8));
		}
		case "FileDownloadCommit":
			attendi(s, op, "DOWNLOADING");
			if (s.downloadFallito || !s.scaricati.containsAll(s.fileDownload.keySet()))
				return esito("false", "Download incompleto");
			s.stato = "DOWNLOADED";
			return esito("true", "OK");
		case "SyncronizationCommit":
			attendi(s, op, "DOWNLOADED");
			s.tx.commit();
			s.tx.close();
			s.tx = null;
			s.stato = "COMMITTED";
			return esito("true", "OK");
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	private static void attendi(Sessione s, String op, String... stati) {
		for (String st : stati)
			if (s.stato.equals(st))
				return;
		throw new IllegalStateException(op + " not allowed in state " + s.stato);
	}

	/** Rolls back whatever the session applied; a finished session stays as it is. */
	private static void annulla(Sessione s) {
		if (s.tx != null) {
			try {
				s.tx.rollback();
				s.tx.close();
			} catch (SQLException e) {
				System.err.println("SyncServer rollback: " + e);
			}
			s.tx = null;
		}
		if (s.aperta())
			s.stato = "ABORTED";
	}

	private static Map<String, String> esito(String value, String status) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("Value", value);
		r.put("Status", status);
		return r;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
