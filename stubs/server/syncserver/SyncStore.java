/*
 * The data of SyncServer, the small stand-in for the app's synchronisation server written for
 * this project: an SQLite file (org.xerial:sqlite-jdbc) seeded from the app's own script
 * src/main/sql/contactpro.sql. It checks the credentials, applies the uploaded rows and writes
 * the download as SQL lines (one statement a line, each file its own CREATE before its INSERTs).
 */
package syncserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SyncStore {

	/** Tables the download leaves out: DatabaseSync.onCreate makes them, or the app copies them. */
	static final Set<String> NON_INVIATE = Set.of("ANDROID_METADATA", "SYNCHRO_MOBILE", "LANGUAGE_RESOURCE",
			"CPM_PARAM", "CPM_ANALYSIS", "TODO_CATEGORIES", "TODO_PRIORITY", "TIME_COMBO", "LANGUAGE_COMBO",
			"SYS_PROG_MOBILE", "OPPORTUNITY_PRODOTTO", "MESSAGE_TYPE");

	/** One uploaded file: the table, its header columns and its rows (fields as sent). */
	static class Upload {
		final String tabella;
		final String[] colonne;
		final List<String[]> righe = new ArrayList<>();

		Upload(String tabella, String[] colonne) {
			this.tabella = tabella;
			this.colonne = colonne;
		}
	}

	private final String url;

	SyncStore(String dbFile, String script) throws IOException, SQLException {
		File f = new File(dbFile).getAbsoluteFile();
		f.getParentFile().mkdirs();
		url = "jdbc:sqlite:" + f.getPath();
		try (Connection c = apri()) {
			if (numero(c, "SELECT COUNT(*) FROM sqlite_master WHERE type='table'") == 0)
				carica(c, Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8));
		}
	}

	Connection apri() throws SQLException {
		return DriverManager.getConnection(url);
	}

	Connection inizia() throws SQLException {
		Connection c = apri();
		c.setAutoCommit(false);
		return c;
	}

	/** Runs the script in one transaction: '--' comments dropped, a statement ends with ';' at a line end. */
	private static void carica(Connection c, List<String> righe) throws SQLException {
		c.setAutoCommit(false);
		try (Statement st = c.createStatement()) {
			StringBuilder sb = new StringBuilder();
			for (String riga : righe) {
				String codice = senzaCommento(riga);
				if (codice.isBlank())
					continue;
				sb.append(codice).append('\n');
				if (codice.trim().endsWith(";")) {
					String sql = sb.toString().trim();
					sb.setLength(0);
					if (!sql.matches("(?is)(BEGIN|COMMIT|END)\\b.*"))
						st.execute(sql);
				}
			}
			c.commit();
		} catch (SQLException e) {
			c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}

	/** The line without a '--' comment that is outside quotes. */
	static String senzaCommento(String riga) {
		boolean apice = false;
		for (int i = 0; i < riga.length(); i++) {
			char ch = riga.charAt(i);
			if (ch == '\'')
				apice = !apice;
			else if (!apice && riga.startsWith("--", i))
				return riga.substring(0, i);
		}
		return riga;
	}

	boolean utenteValido(String user, String password, String db) throws SQLException {
		if (user == null || password == null || db == null)
			return false;
		try (Connection c = apri()) {
			return numero(c, "SELECT COUNT(*) FROM USERS WHERE UPPER(ID)=? AND PASSWORD=? AND NODO=?",
					user.toUpperCase(), password, db) > 0;
		}
	}

	/** Header up to the first CRLF, rows ended by LF, fields by TAB; checks table and columns. */
	Upload leggiUpload(String tabella, String testo) throws SQLException {
		Map<String, String> tipi;
		try (Connection c = apri()) {
			tipi = colonne(c, tabella);
		}
		if (tipi.isEmpty())
			throw new IllegalArgumentException("unknown table " + tabella);
		int fine = testo.indexOf("\r\n");
		Upload u = new Upload(tabella, (fine < 0 ? testo : testo.substring(0, fine)).split("\t", -1));
		for (String col : u.colonne)
			if (!tipi.containsKey(col.toUpperCase()))
				throw new IllegalArgumentException("unknown column " + tabella + "." + col);
		if (fine < 0)
			return u;
		String parziale = null;
		for (String riga : testo.substring(fine + 2).split("\n", -1)) {
			String r = parziale == null ? riga : parziale + "\n" + riga;
			String[] campi = r.split("\t", -1);
			if (campi.length < u.colonne.length) {
				parziale = r.isEmpty() ? null : r; // a value with a line break goes on in the next line
				continue;
			}
			if (campi.length > u.colonne.length)
				throw new IllegalArgumentException("row with " + campi.length + " fields in " + tabella);
			u.righe.add(campi);
			parziale = null;
		}
		if (parziale != null)
			throw new IllegalArgumentException("incomplete row in " + tabella);
		return u;
	}

	/**
	 * By CP_FLAG_MOBILE: I inserts the row under a new server key (the client's key is temporary,
	 * and later rows of the upload that name it in a column of the same name get the new key), U
	 * updates by key (inserts when the key is unknown), D deletes by key. Stored rows get
	 * CP_FLAG_MOBILE NULL.
	 */
	void applica(Connection c, List<Upload> uploads) throws SQLException {
		Map<String, Map<String, String>> nuoveChiavi = new HashMap<>();
		for (Upload u : uploads) {
			Map<String, String> tipi = colonne(c, u.tabella);
			String chiave = chiave(c, u.tabella, tipi);
			int k = indice(u.colonne, chiave), flag = indice(u.colonne, "CP_FLAG_MOBILE");
			if (k < 0)
				throw new IllegalArgumentException("key column " + chiave + " missing in " + u.tabella);
			for (String[] riga : u.righe) {
				String f = flag < 0 ? "" : riga[flag].trim().toUpperCase();
				for (int i = 0; i < riga.length; i++) {
					Map<String, String> m = nuoveChiavi.get(u.colonne[i].toUpperCase());
					if (m != null && m.containsKey(riga[i]))
						riga[i] = m.get(riga[i]);
				}
				if (f.equals("D")) {
					esegui(c, "DELETE FROM " + id(u.tabella) + " WHERE " + id(chiave) + "=?", riga[k]);
				} else if (f.equals("I")) {
					String nuova = nuovaChiave(c, u.tabella, chiave, tipi.get(chiave.toUpperCase()));
					nuoveChiavi.computeIfAbsent(chiave.toUpperCase(), x -> new HashMap<>()).put(riga[k], nuova);
					riga[k] = nuova;
					scrivi(c, u, tipi, riga, null);
				} else if (f.equals("U") && scrivi(c, u, tipi, riga, chiave) == 0) {
					scrivi(c, u, tipi, riga, null);
				}
			}
		}
	}

	/** INSERT (chiave null) or UPDATE by chiave of one row, CP_FLAG_MOBILE set to NULL. */
	private static int scrivi(Connection c, Upload u, Map<String, String> tipi, String[] riga, String chiave)
			throws SQLException {
		List<String> cols = new ArrayList<>();
		List<Object> valori = new ArrayList<>();
		for (int i = 0; i < u.colonne.length; i++) {
			if (u.colonne[i].equalsIgnoreCase("CP_FLAG_MOBILE"))
				continue;
			String tipo = tipi.get(u.colonne[i].toUpperCase()).toUpperCase();
			boolean numerico = !tipo.isEmpty() && !tipo.matches(".*(CHAR|CLOB|TEXT|BLOB).*");
			cols.add(id(u.colonne[i]));
			valori.add(riga[i].isEmpty() && numerico ? null : riga[i]);
		}
		if (tipi.containsKey("CP_FLAG_MOBILE")) {
			cols.add("CP_FLAG_MOBILE");
			valori.add(null);
		}
		String sql;
		if (chiave == null) {
			sql = "INSERT INTO " + id(u.tabella) + " (" + String.join(", ", cols) + ") VALUES ("
					+ String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
		} else {
			sql = "UPDATE " + id(u.tabella) + " SET " + String.join("=?, ", cols) + "=? WHERE " + id(chiave) + "=?";
			valori.add(riga[indice(u.colonne, chiave)]);
		}
		return esegui(c, sql, valori.toArray());
	}

	/** As DatabaseHelper.getPrimaryKeyTable: the FRM_KEY='1' field of the table's form; TODO_LIST by ID. */
	private static String chiave(Connection c, String tabella, Map<String, String> tipi) {
		String k = tabella.equalsIgnoreCase("TODO_LIST") ? "ID" : null;
		if (k == null)
			try (PreparedStatement ps = prepara(c, "SELECT TAB_FRMX.FRM_FIELD FROM TAB_FRMX INNER JOIN TAB_FORM ON "
					+ "TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE WHERE TAB_FORM.TAB_NAME=? AND TAB_FRMX.FRM_KEY='1'", tabella);
					ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					k = rs.getString(1);
			} catch (SQLException e) {
				k = null;
			}
		return k != null && tipi.containsKey(k.toUpperCase()) ? k : tipi.keySet().iterator().next();
	}

	/** Integer keys: MAX+1 (at least 1). Text keys: the highest key's prefix and the next number, e.g. AZ003. */
	private static String nuovaChiave(Connection c, String tabella, String chiave, String tipo) throws SQLException {
		String t = id(tabella), k = id(chiave);
		if (tipo.toUpperCase().contains("INT"))
			return String.valueOf(Math.max(1, numero(c, "SELECT COALESCE(MAX(" + k + "),0)+1 FROM " + t)));
		String max = null;
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT MAX(" + k + ") FROM " + t + " WHERE " + k + " NOT LIKE '-%'")) {
			if (rs.next())
				max = rs.getString(1);
		}
		String prefisso = max == null ? tabella.substring(0, Math.min(2, tabella.length())).toUpperCase()
				: max.replaceFirst("\\d+$", "");
		String cifre = max == null ? "" : max.substring(prefisso.length());
		long n = cifre.isEmpty() || cifre.length() > 15 ? 0 : Long.parseLong(cifre);
		String nuova;
		do
			nuova = prefisso + String.format("%0" + Math.max(3, cifre.length()) + "d", ++n);
		while (numero(c, "SELECT COUNT(*) FROM " + t + " WHERE " + k + "=?", nuova) > 0);
		return nuova;
	}

	/**
	 * One file per table, named as the table: its CREATE (and indexes) from sqlite_master, then one
	 * INSERT a row. CP_PARAM gets SYNCRONIZATION/RECORDS = the number of rows sent.
	 */
	Map<String, String> download(Connection c) throws SQLException {
		Map<String, String> tabelle = new LinkedHashMap<>();
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT name, sql FROM sqlite_master WHERE type='table' "
						+ "AND name NOT LIKE 'sqlite%' AND sql IS NOT NULL ORDER BY rowid")) {
			while (rs.next())
				if (!NON_INVIATE.contains(rs.getString(1).toUpperCase()))
					tabelle.put(rs.getString(1), rs.getString(2));
		}
		Map<String, StringBuilder> file = new LinkedHashMap<>();
		int righe = 0;
		for (Map.Entry<String, String> t : tabelle.entrySet()) {
			String nome = t.getKey();
			StringBuilder sb = new StringBuilder(unaRiga(t.getValue())).append(";\n");
			try (PreparedStatement ps = prepara(c, "SELECT sql FROM sqlite_master WHERE type='index' AND tbl_name=? "
					+ "AND sql IS NOT NULL", nome); ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					sb.append(unaRiga(rs.getString(1))).append(";\n");
			}
			boolean cpParam = nome.equalsIgnoreCase("CP_PARAM");
			try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + id(nome))) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					if (cpParam && "SYNCRONIZATION".equals(rs.getString("PAR_SECTION"))
							&& "RECORDS".equals(rs.getString("PAR_KEY")))
						continue;
					sb.append("INSERT INTO ").append(id(nome)).append(" VALUES (");
					for (int i = 1; i <= md.getColumnCount(); i++)
						sb.append(i > 1 ? ", " : "").append(letterale(rs.getObject(i)));
					sb.append(");\n");
					righe++;
				}
			}
			file.put(nome.replaceAll("[^A-Za-z0-9_]", "_"), sb);
		}
		file.computeIfAbsent("CP_PARAM", x -> new StringBuilder("CREATE TABLE CP_PARAM (PAR_SECTION text, PAR_KEY text, PAR_VALUE text);\n"))
				.append("INSERT INTO CP_PARAM (PAR_SECTION, PAR_KEY, PAR_VALUE) VALUES ('SYNCRONIZATION', 'RECORDS', '")
				.append(righe).append("');\n");
		Map<String, String> r = new LinkedHashMap<>();
		file.forEach((n, sb) -> r.put(n, sb.toString()));
		return r;
	}

	/** A stored statement on one line, its '--' comments dropped. */
	private static String unaRiga(String sql) {
		StringBuilder sb = new StringBuilder();
		for (String riga : sql.split("\r?\n"))
			sb.append(sb.length() > 0 ? " " : "").append(senzaCommento(riga).trim());
		return sb.toString();
	}

	private static String letterale(Object v) {
		if (v == null)
			return "NULL";
		if (v instanceof Number)
			return v.toString();
		if (v instanceof byte[])
			return "X'" + HexFormat.of().formatHex((byte[]) v) + "'";
		return "'" + v.toString().replace("'", "''").replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ') + "'";
	}

	/** Column name (upper case) to declared type, in table order; empty for an unknown table. */
	private static Map<String, String> colonne(Connection c, String tabella) throws SQLException {
		Map<String, String> m = new LinkedHashMap<>();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("PRAGMA table_info(" + id(tabella) + ")")) {
			while (rs.next())
				m.put(rs.getString("name").toUpperCase(), rs.getString("type") == null ? "" : rs.getString("type"));
		}
		return m;
	}

	private static int indice(String[] colonne, String nome) {
		for (int i = 0; i < colonne.length; i++)
			if (colonne[i].equalsIgnoreCase(nome))
				return i;
		return -1;
	}

	private static String id(String nome) {
		return "\"" + nome.replace("\"", "\"\"") + "\"";
	}

	private static PreparedStatement prepara(Connection c, String sql, Object... valori) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < valori.length; i++)
			ps.setObject(i + 1, valori[i]);
		return ps;
	}

	private static int esegui(Connection c, String sql, Object... valori) throws SQLException {
		try (PreparedStatement ps = prepara(c, sql, valori)) {
			return ps.executeUpdate();
		}
	}

	private static long numero(Connection c, String sql, Object... valori) throws SQLException {
		try (PreparedStatement ps = prepara(c, sql, valori); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getLong(1) : 0;
		}
	}
}
