/*
 * Starts a sync server in-process for each test on a free port with its own SQLite file, then
 * drives the phone app through a Device to its sync screen. The helpers phone and server read and
 * write each side directly, so a test can seed changes on either side, run a sync and compare both
 * databases afterwards. Because the sync runs on a worker thread, sync taps the button and then
 * polls through waitFor until the expected toast has appeared and no dialog is shown. After each
 * test the device and server are shut and the server file removed, and the test fails if the
 * Device counted crashes or impossible actions.
 */
package it.talvaro.mobile.contactpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.localservice.LocalServiceTestActivity;
import it.talvaro.mobile.localservice.NotificationActivity;
import it.talvaro.mobile.sincronizzazione.SynchronizedActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import syncserver.SyncServer;

/**
 * Synchronisation with the stand-in server on a free loopback port, reached as
 * the paid version reaches it: log in, then open the sync screen from Home.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * File name of the phone's database under Universe.DATABASE_PATH.
	 */
	private static final String DB = "contactpro.db";
	private SyncServer server;
	private File serverDb;
	private Device d = new Device(null);

	@Before
	public void serverUp() throws Exception {
		// Loading the driver class registers it, so DriverManager can resolve jdbc:sqlite URLs.
		Class.forName("org.sqlite.JDBC");
		serverDb = File.createTempFile("syncserver", ".db");
		// createTempFile only reserves a unique name; deleting it means no file exists at that
		// path when the server starts.
		serverDb.delete();
		// Port 0 lets the server take any free port; url reads the chosen one back with getPort.
		server = SyncServer.start(0, serverDb.getPath());
	}

	@After
	public void end() {
		d.close();
		server.stop();
		serverDb.delete();
		// The assertion comes last, so the server is stopped and its file removed even when it
		// fails.
		assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes);
	}

	/** Runs a statement on the phone's database; the first column of the first row of a query. */
	static String phone(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Universe.DATABASE_PATH + DB, null, SQLiteDatabase.OPEN_READWRITE);
		// moveToFirst is what runs the compiled statement, so UPDATE and INSERT take effect too
		// and return null for lack of a row; the database is opened and closed on every call.
		try (Cursor c = db.rawQuery(sql, null)) { return c.moveToFirst() ? c.getString(0) : null; } finally { db.close(); }
	}

	/** The same on the server's data. */
	private String server(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + serverDb); Statement st = c.createStatement()) {
			// execute returns false for statements that produce no result set, such as UPDATE or
			// DELETE.
			if (!st.execute(sql)) return null;
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private String url() { return "http://127.0.0.1:" + server.getPort() + "/CpmSync.asmx"; }
	/** From Home to the sync screen, pointed at the test server through its settings screen. */
	private void openSync() {
		// The sync screen is opened over whatever screen is current; saving the settings is
		// expected to return to it.
		d.open(SynchronizedActivity.class).tap("btnParametri").type("indirizzoWebSerice", url()).tap("updateButton");
		assertEquals(SynchronizedActivity.class, d.current().getClass());
	}

	/** Lets the worker thread run until a toast from index "from" on shows that text and the dialog closed. */
	private void waitFor(String toast, int from) {
		// Polls at most 60 times, half a second each, and stops early once the toast is seen and
		// the screen text no longer contains a dialog marker.
		for (int i = 0; i < 60 && !(shown(toast, from) && !d.screen().contains("-- dialog")); i++)
			d.waitFor(0.5);
		// Only the toast is asserted, so a dialog still open after the last poll does not fail the
		// test here.
		assertTrue(d.toasts + " lacks " + toast, shown(toast, from));
	}

	/**
	 * Toasts before index from are ignored, so a message left over from an earlier sync cannot
	 * satisfy the wait.
	 */
	private boolean shown(String toast, int from) { return d.toasts.subList(from, d.toasts.size()).contains(toast); }

	private void sync(String toast) {
		// The index is taken before the tap so that toasts shown during this sync are included.
		int from = d.toasts.size();
		d.tap("btnSincronizza");
		waitFor(toast, from);
	}

	@Test
	public void statusShowsRecordsToSendAndTheLastSyncs() {
		d.start();
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE='U' WHERE ID_ANAG='AZ001'");
		phone("UPDATE TODO_LIST SET CP_FLAG_MOBILE='D' WHERE ID=1");
		d.tap("buttonOk").open(SynchronizedActivity.class);
		assertEquals("2", d.text("recordExport"));
		assertEquals("2", d.text("recordImport"));
		assertEquals("05-01-2024 18:30", d.text("data"));
		// the upload and download chart pages of the last syncs
		assertTrue(shadowOf((WebView) d.view("webviewupload")).getLastLoadDataWithBaseURL().data.contains("syncbarupload.js"));
		assertTrue(shadowOf((WebView) d.view("webviewdownload")).getLastLoadDataWithBaseURL().data.contains("syncbardownload.js"));
		d.tap("backButton");
		assertEquals(MainActivity.class, d.current().getClass());
	}

	@Test
	public void syncSendsThePhonesChangesAndBringsTheServers() throws Exception {
		server("UPDATE AZIENDE SET TELEFONO='011 0000000' WHERE ID_ANAG='AZ002'");
		// The phone's change to AZ001 is made through the company form, while AZ002 was changed on
		// the server beforehand.
		d.start().tap("buttonOk").tap("PrimaryButton").tapText("AZ001").tap("dettaglioButton").type("#11", "02 9999999").tap("updateRecord");
		d.back().back().tap("TodoListButton").tap("addRecord").tap("Ok").type("editText1", "Richiamare Rossi");
		d.tap("editText2").date("2030-01-15").tap("editText3").dialogButton("positive");
		d.tap("editText4").date("2030-01-15").tap("editText5").dialogButton("positive").tap("updateTodo").back();
		openSync();
		assertEquals("2", d.text("recordExport"));
		Field screenData = SynchronizedActivity.class.getDeclaredField("data");
		screenData.setAccessible(true);
		((Data) screenData.get(d.current())).calendar.add(Calendar.DATE, -1);   // the screen was opened yesterday
		sync("Sincronizzazione completata");
		// The number of imported records is read from CP_PARAM so the import toast can be checked
		// against it.
		String records = phone("SELECT PAR_VALUE FROM CP_PARAM WHERE PAR_SECTION='SYNCRONIZATION' AND PAR_KEY='RECORDS'");
		assertTrue(d.toasts.contains("Importati " + records + " record"));
		assertEquals("02 9999999", server("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		assertEquals("6", server("SELECT ID FROM TODO_LIST WHERE DESCRIPTION='Richiamare Rossi'"));
		assertEquals("011 0000000", phone("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ002'"));
		assertEquals("6", phone("SELECT ID FROM TODO_LIST WHERE DESCRIPTION='Richiamare Rossi' AND CP_FLAG_MOBILE IS NULL"));
		// The third sync row holds today's date as yyyyMMdd, 2 records sent, the imported count
		// and 0 refused.
		assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "|2|" + records + "|0",
				phone("SELECT DATE_SYNC||'|'||REC_UP||'|'||REC_DOWN||'|'||REC_UP_KO FROM SYNCHRO_MOBILE WHERE PROG_SYNC=3"));
		assertEquals("0", d.text("recordExport"));
		assertEquals(records, d.text("recordImport"));
	}

	@Test
	public void settingsAreKeptAndWrongCredentialsLeaveTheDataAsItWas() throws Exception {
		d.start().tap("buttonOk");
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE='U', TELEFONO='1' WHERE ID_ANAG='AZ001'");
		openSync();
		d.tap("btnParametri");
		Activity settings = d.current();
		// The user name is typed in lower case; the stored value below is DEMO, so it is
		// upper-cased on saving.
		d.type("user", "demo").type("password", "sbagliata").type("db_id", "ALTRO").tap("updateButton");
		assertTrue("the settings screen is left, not kept below", settings.isDestroyed());
		// Ordering the subquery by rowid keeps the values in the order the settings rows are
		// stored.
		assertEquals(url() + "|DEMO|sbagliata|ALTRO", phone("SELECT group_concat(PAR_VALUE, '|') FROM (SELECT PAR_VALUE FROM CPM_PARAM "
				+ "WHERE PAR_KEY IN ('URLWEBSERVICE','USERWEBSERVICE','PASSWORDWEBSERVICE','DBWEBSERVICE') ORDER BY rowid)"));
		sync("Sincronizzazione fallita");
		assertTrue(d.toasts.contains("Problemi di comunicazione con il server"));
		// After the failure the flag, the phone's value and the two sync rows are unchanged, and
		// the server still has its own phone number.
		assertEquals("U|1|2", phone("SELECT CP_FLAG_MOBILE||'|'||TELEFONO||'|'||(SELECT COUNT(*) FROM SYNCHRO_MOBILE) FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		assertEquals("02 1234567", server("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		assertFalse(new File(Universe.DATABASE_PATH + Universe.DATABASE_RECOVERY).exists());
		// the right password again: the same screen syncs
		d.tap("btnParametri").type("password", "aaaaaa").type("db_id", "DEMO").tap("updateButton");
		sync("Sincronizzazione completata");
		assertEquals("1", server("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'"));
	}

	@Test
	public void stopAbortsTheRunningSync() throws Exception {
		server.setPreparazione(60000);
		d.start().tap("buttonOk");
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE='U', TELEFONO='1' WHERE ID_ANAG='AZ001'");
		openSync();
		// Two seconds into the sync, the dialog's positive button is pressed; a stop-in-progress
		// toast and then the not-successful toast are expected.
		d.tap("btnSincronizza").waitFor(2);
		d.dialogButton("positive");
		waitFor("Sincronizzazione non riuscita", 0);
		assertTrue(d.toasts.contains("Interruzione in corso..."));
		assertEquals("02 1234567", server("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		// Neither side changed: the server kept its value and the phone kept its flag and its two
		// sync rows.
		assertEquals("U|1|2", phone("SELECT CP_FLAG_MOBILE||'|'||TELEFONO||'|'||(SELECT COUNT(*) FROM SYNCHRO_MOBILE) FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		// Back (once the progress dialog is closed) stops it too, and the screen answers at once
		int from = d.toasts.size();
		// The first Back closes the progress dialog; the second is timed and must return within
		// 2000 ms while the stop goes on in the background.
		d.tap("btnSincronizza").waitFor(2).back();
		long t = System.currentTimeMillis();
		d.back();
		assertTrue("Back froze the screen", System.currentTimeMillis() - t < 2000);
		waitFor("Sincronizzazione non riuscita", from);
		assertEquals("02 1234567", server("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'"));
	}

	@Test
	public void aPhoneWithoutMobileNetworkSyncsOverWifi() {
		d.start().tap("buttonOk");
		// set once Home is shown (Home's own network check does not allow for it)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Home was already reached with the mobile network present, so only the sync screen sees
		// WiFi without a mobile network.
		openSync();
		sync("Sincronizzazione completata");
	}

	@Test
	public void aDownloadThatCannotBeImportedIsNoSuccess() {
		d.start().tap("buttonOk");
		// Making the recovery path a directory, with an entry inside it, leaves no place to write
		// the copy there.
		new File(Universe.DATABASE_PATH + Universe.DATABASE_RECOVERY, "x").mkdirs();   // the backup copy cannot be written
		openSync();
		sync("Sincronizzazione fallita");
		assertFalse(d.toasts.contains("Sincronizzazione completata"));
		// No third sync row is written when the import fails.
		assertEquals("2", phone("SELECT COUNT(*) FROM SYNCHRO_MOBILE"));
	}

	@Test
	public void restoreBringsBackTheDatabaseOfBeforeTheLastSync() {
		// Before any sync the restore from the login menu finds no recovery database.
		d.start().menu("restore").dialogButton("positive");
		assertTrue(d.toasts.contains("Mi spiace, non è presente un database di ripristino"));
		d.tap("buttonOk");
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE='U' WHERE ID_ANAG='AZ001'");
		openSync();
		sync("Sincronizzazione completata");
		// The copy made before the sync still has AZ001 flagged U, so restoring brings the flag
		// back and one record to send.
		d.menu("restore").dialogButton("positive");
		assertTrue(d.toasts.contains("Database restorato correttamente"));
		assertEquals("U", phone("SELECT CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		assertEquals("1", d.text("recordExport"));
		// from the login menu too
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE=NULL");
		d.restart().menu("restore").dialogButton("positive");
		assertEquals("U", phone("SELECT CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		d.tap("buttonOk");
		assertEquals(MainActivity.class, d.current().getClass());
	}

	@Test
	public void backupIsCopiedAndMailed() throws Exception {
		d.start().tap("buttonOk").open(SynchronizedActivity.class).menu("email_talvaro");
		Intent mail = d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"assistenza@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The copy sits in the app's external cache directory, not on shared storage, and must
		// match the phone database byte for byte.
		File copy = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ContactProMobileDb.s3db");
		assertFalse("no copy on the shared storage", new File(Environment.getExternalStorageDirectory(), "ContactProMobileDb.s3db").exists());
		assertEquals(Uri.fromFile(copy).getPath(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertArrayEquals(Files.readAllBytes(new File(Universe.DATABASE_PATH + DB).toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void uploadKeepsValuesAndKeysAndImportReplacesThePhonesData() throws Exception {
		d.start();
		// Accented letters, a doubled quote and guillemets check that text survives the UTF-8
		// upload; E_MAIL is set to NULL as well.
		phone("UPDATE AZIENDE SET RAG_SOC_1='Caffè dell''Arco «Più»', E_MAIL=NULL, CP_FLAG_MOBILE='U' WHERE ID_ANAG='AZ001'");
		phone("UPDATE AZIENDE SET CP_FLAG_MOBILE='D' WHERE ID_ANAG='AZ006'");
		for (int id = -1; id >= -2; id--)
			phone("INSERT INTO TODO_LIST (ID, DESCRIPTION, DUEDATE, DURATION, PRIORITY_ID, CATEGORY_ID, STATUS_ID, USER_CREATED, ID_ANAG, "
					+ "CP_FLAG_MOBILE) VALUES (" + id + ", 'Città " + id + "', '2030-01-15 10:00:00', '2030-01-15 11:00:00', 0, 0, 1, 'DEMO', 'AZ001', 'I')");
		server("UPDATE AZIENDE SET RAG_SOC_1='L''Òro Srl' WHERE ID_ANAG='AZ002'");
		server("DELETE FROM TODO_LIST WHERE ID=4");
		d.tap("buttonOk");
		openSync();
		assertEquals("4", d.text("recordExport"));
		sync("Sincronizzazione completata");
		// upload: Base64 of the columns and the flagged rows, UTF-8, applied by their flags
		assertEquals("Caffè dell'Arco «Più»", server("SELECT RAG_SOC_1 FROM AZIENDE WHERE ID_ANAG='AZ001'"));
		assertNull(server("SELECT ID_ANAG FROM AZIENDE WHERE ID_ANAG='AZ006'"));
		assertEquals("Città -2|Città -1", server("SELECT group_concat(DESCRIPTION, '|') FROM (SELECT DESCRIPTION FROM TODO_LIST WHERE ID IN (6, 7) ORDER BY ID)"));
		// import: the phone holds what the server holds, with its keys and no flags left
		for (String q : new String[] {"SELECT group_concat(ID_ANAG||RAG_SOC_1, '|') FROM AZIENDE", "SELECT group_concat(ID||DESCRIPTION, '|') FROM TODO_LIST",
				"SELECT COUNT(*) FROM TAB_FRMX", "SELECT group_concat(ID||NODO) FROM USERS"})
			assertEquals(q, server(q), phone(q));
		assertEquals("0", phone("SELECT COUNT(*) FROM AZIENDE WHERE CP_FLAG_MOBILE IS NOT NULL"));
		assertEquals("2", phone("PRAGMA user_version"));
		assertEquals(url(), phone("SELECT PAR_VALUE FROM CPM_PARAM WHERE PAR_KEY='URLWEBSERVICE'"));
		// a second sync from the same screen applies only its own download
		String params = phone("SELECT COUNT(*) FROM CP_PARAM");
		sync("Sincronizzazione completata");
		assertEquals(params, phone("SELECT COUNT(*) FROM CP_PARAM"));
		assertEquals("L'Òro Srl", phone("SELECT RAG_SOC_1 FROM AZIENDE WHERE ID_ANAG='AZ002'"));
	}

	@Test
	public void serviceNotificationOpensItsScreen() {
		d.start(LocalServiceTestActivity.class).tap("Button01");
		// Polls up to 30 times, half a second apart, until any notification is posted.
		for (int i = 0; i < 30 && !hasNotification(); i++) d.waitFor(0.5);
		d.notification();
		assertEquals(NotificationActivity.class, d.current().getClass());
		assertEquals("Sincronizzazione terminata", d.text("outputView"));
		d.back().tap("Button02").tap("Button03");
		// After Button02 and Button03 no activity is current.
		assertNull(d.current());
	}

	private boolean hasNotification() {
		// True as soon as the notification manager holds any notification, whatever posted it.
		return !shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty();
	}
}
