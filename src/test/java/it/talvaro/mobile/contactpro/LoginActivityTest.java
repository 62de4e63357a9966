/*
 * Drives the app from its login screen through a Device and checks what each screen shows after
 * taps, menu choices, a language choice and a restart. Expected counts and values are read from
 * the app's database with the statically imported sql helper, so the checks follow the stored data
 * rather than fixed numbers. Every test ends in close, which shuts the Device and fails the test
 * if it counted crashes or actions it could not carry out.
 */
package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableLayout;

import it.talvaro.mobile.action.Universe;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Login, language, Home and the options menus, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Device.
	 */
	private final Device d = new Device(null);

	@After
	public void close() {
		// The Device is shut before the counters are checked, so it is closed even when the
		// assertion fails.
		d.close();
		assertEquals("crashes and actions that could not be done", 0, d.crashes + d.mistakes);
	}

	@Test
	public void showsLoginButtonAndLanguageSpinner() {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Error output is captured only while the app starts; finally puts the real stream back
		// even if start throws.
		System.setErr(new PrintStream(err, true));
		try { d.start(); } finally { System.setErr(stderr); }
		// A stack frame of that method in the captured output fails the test, and the whole
		// captured output goes into the message.
		assertFalse("the phone runs no tablet setup: " + err, err.toString().contains("LoginActivity.inizialize("));
		Spinner language = (Spinner) d.view("spinnerLanguage");
		assertTrue(d.view("buttonOk").isShown());
		assertEquals("Italiano", language.getSelectedItem().toString());
		assertEquals(2, language.getCount());
	}

	@Test
	public void loginShowsHomeWithUserNodeChartAndOnlyTheDueTodos() {
		d.start().tap("buttonOk");
		assertTrue(d.current() instanceof MainActivity);
		assertTrue(d.text("textUtente").endsWith("Demo"));
		assertTrue(d.text("textNodo").endsWith("DEMO"));
		assertEquals("Aziende", d.text("PrimaryButton"));
		assertTrue(shadowOf((WebView) d.view("webviewChart")).getLastLoadDataWithBaseURL().data.contains("jqplot"));
		// The minute-precision stamp compares as text against DUEDATE; with equal prefixes SQLite
		// ranks the longer string higher, so a stored '2024-05-01 09:30:00' is not counted as due
		// at '2024-05-01 09:30'.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		int due = Integer.parseInt(sql("select count(*) from TODO_LIST where DUEDATE <= '" + now + "'"));
		assertTrue(due > 0 && due < Integer.parseInt(sql("select count(*) from TODO_LIST")));
		assertEquals(due, ((TableLayout) d.view("List_Data_Todo")).getChildCount());
	}

	@Test
	public void homeOpensOnADeviceWithoutAMobileRadio() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		d.start().tap("buttonOk");
		assertTrue(d.current() instanceof MainActivity);
	}

	@Test
	public void englishShowsEnglishTextsAndHelp() {
		d.start().select("spinnerLanguage", "English").tap("buttonOk");
		assertEquals("Companies", d.text("PrimaryButton"));
		assertTrue(d.text("textUtente").startsWith("User"));
		d.menu("help");
		assertTrue(shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webviews)).getLastLoadedUrl().endsWith("help_eng.html"));
	}

	@Test
	public void dueTodoOpensWithItsTimesAndItsIconOpensItsCompany() {
		d.start().tap("buttonOk");
		// DUEDATE begins yyyy-MM-dd HH:mm, so characters 11 to 16 are the time, e.g. '2030-01-15
		// 10:00:00' gives '10:00'.
		String due = sql("select DUEDATE from TODO_LIST where ID=1");
		d.tapText(sql("select DESCRIPTION from TODO_LIST where ID=1"));
		assertTrue(d.current() instanceof TodoListActivity);
		assertEquals(due.substring(11, 16), d.text("editText3"));
		assertTrue(d.text("editText5").matches("\\d\\d:\\d\\d"));
		// "@2" picks the second view with id #1, the row's icon.
		d.back().tap("#1@2");
		assertTrue(d.current() instanceof DettaglioPrimaryActivity);
		assertEquals(sql("select ID_ANAG from TODO_LIST where ID=1"), d.text("#1"));
	}

	@Test
	public void menusShowAboutAndMailTheVendorAndExitEndsTheApp() {
		d.start().tap("buttonOk").menu("info");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imgAbout).isShown());
		d.tap("Chiudi").menu("email_talvaro");
		// The last intent sent outside the app carries the mail intent in its EXTRA_INTENT extra.
		Intent mail = d.outside.get(d.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Universe.EmailInfo, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		d.tap("exitButton").tap("Ok");
		assertEquals("(the app's process has ended)\n", d.screen());
	}

	@Test
	public void dataEnteredStaysAfterTheAppIsStartedAgain() {
		d.start().tap("buttonOk");
		// The change is written straight into the database, bypassing the form.
		sql("update AZIENDE set RAG_SOC_1='Rossi e Figli' where ID_ANAG='AZ001'");
		d.restart().tap("buttonOk").tap("PrimaryButton");
		assertEquals("Rossi e Figli", sql("select RAG_SOC_1 from AZIENDE where ID_ANAG='AZ001'"));
		// The companies list is expected to show the name in capitals; this tap has no assertion
		// of its own.
		d.tapText("ROSSI E FIGLI");
	}
}
