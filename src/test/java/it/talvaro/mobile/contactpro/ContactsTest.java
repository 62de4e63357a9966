/*
 * Drives the contacts screens of the running app under Robolectric and checks both what they show
 * and what the PERSONE table holds, read through Device.sql. Each test gets a fresh process from
 * the CompaniesTest helper, opens the contact list from Home, and then chains actions on the same
 * Device, since every action returns it. Before each test freshProcess rebuilds the app, and after
 * each test end shuts it down.
 */
package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.CompaniesTest.*;
import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts through the app, from Home. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final CompaniesTest app = new CompaniesTest();
	private Device d;

	@Before
	public void freshProcess() throws Exception {
		app.freshProcess();
		// Every test starts on the contact list, and d stays the driver for all later taps and
		// reads.
		d = app.home().tap("referentiButton");
	}

	@After
	public void end() { app.end(); }

	@Test
	public void contactsAreListedFilteredOpenedAndDeleted() {
		assertEquals(List.of("Cod. contatto|Nome|Cognome|E-mail|Telefono|Località"), rows(d, "List_Data_text"));
		assertEquals(List.of("PE001", "PE002", "PE003", "PE004", "PE005", "PE006"), keys(d, "List_Data"));
		filterBox(d, 2).setText("ro");
		d.tap("btnFilter").tap("btnFilter");
		assertEquals(List.of(List.of("PE001"), 1), List.of(keys(d, "List_Data"), rows(d, "List_Data_filter").size()));
		d.tap("btnRemoveFilter").tapText("PE002").tap("delButton").tap("Ok");
		assertEquals(List.of("PE001", "PE003", "PE004", "PE005", "PE006"), keys(d, "List_Data"));
		// A deleted contact keeps its row in PERSONE with CP_FLAG_MOBILE set to D, so sql still
		// finds it while the list drops it.
		assertEquals(List.of(1, "D"), List.of(rows(d, "List_Data_text").size(), sql("SELECT CP_FLAG_MOBILE FROM PERSONE WHERE ID_PERS='PE002'")));
		d.tapText("MARIO");
		assertEquals(List.of("DettaglioSecondaryActivity", "PE001", "Rossi"), List.of(app.screen(), d.text("#1"), d.text("#5")));
	}

	@Test
	public void savingAnEditedOrNewContactOpensTheListOnce() {
		d.tapText("MARIO").select("#7", "Ingegnere");
		// Clearing the record of created screens makes the next assertion count only what the save
		// opens: exactly one SecondaryActivity.
		app.created.clear();
		d.tap("updateRecord");
		assertEquals(List.of("SecondaryActivity"), app.created);
		assertEquals("Ingegnere|U", sql("SELECT PROFESSIONE||'|'||CP_FLAG_MOBILE FROM PERSONE WHERE ID_PERS='PE001'"));
		d.tap("addButton").type("#3", "Ugo").type("#5", "Neri").type("#9", "ugo.neri").tap("updateRecord");
		// A malformed e-mail is rejected with a toast, leaving the detail open on the unsaved
		// contact, whose key field shows -2.
		assertEquals(List.of("Campo email non corretto", "DettaglioSecondaryActivity", "-2"), List.of(lastToast(d), app.screen(), d.text("#1")));
		app.created.clear();
		d.type("#9", "ugo@neri.example").tap("updateRecord");
		assertEquals(List.of("SecondaryActivity"), app.created);
		assertTrue(rows(d, "List_Data").contains("-2|UGO|NERI|UGO@NERI.EXAMPLE||"));
		// The new contact is stored with the flag I, and the PROG_SEC counter reads 2.
		assertEquals(List.of("Ugo|Neri|I", "2"), List.of(sql("SELECT NOME||'|'||COGNOME||'|'||CP_FLAG_MOBILE FROM PERSONE WHERE ID_PERS='-2'"),
				sql("SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_SEC'")));
	}

	@Test
	public void aProfessionWithAnApostropheIsSaved() {
		// The doubled quote is SQL's escape, so the stored description has a single apostrophe,
		// which the save must keep.
		sql("INSERT INTO PROFESSIONI (ID, DESCRIPTION) VALUES (7, 'Addetto all''ufficio')");
		d.tapText("MARIO").select("#7", "Addetto all'ufficio").tap("updateRecord");
		assertEquals("Addetto all'ufficio|U", sql("SELECT PROFESSIONE||'|'||CP_FLAG_MOBILE FROM PERSONE WHERE ID_PERS='PE001'"));
	}

	@Test
	public void aContactsHistoryMessageAndMapOpenFromItsDetailAndItCanBeDeleted() {
		d.tapText("MARIO").tap("contattiButton");
		assertEquals(1, rows(d, "table_Contact").size());
		assertTrue(rows(d, "table_Contact").get(0).contains("mario.rossi|Aggiornamento|Facebook"));
		d.tap("addContact").tap("messageButton");
		assertEquals("mario@rossi.example", d.text("Campoindirizzo"));
		d.tap("backButton").tap("mapButton");
		assertTrue(shadowOf((WebView) d.view("webview")).getLastLoadedUrl().contains("q=Via Roma 1,Milano&"));
		d.tap("backButton").tap("delButton").tap("Ok");
		// A delete from the detail screen returns to the list and flags the row D, as a delete
		// from the list does.
		assertEquals(List.of("Record eliminato", "SecondaryActivity", "D"), List.of(lastToast(d), app.screen(), sql("SELECT CP_FLAG_MOBILE FROM PERSONE WHERE ID_PERS='PE001'")));
		assertEquals(List.of("PE002", "PE003", "PE004", "PE005", "PE006"), keys(d, "List_Data"));
	}
}
