/*
 * Exercises the company screens through a Device harness under Robolectric. It covers the list
 * with its filter row, the detail form with its save, delete, message and map buttons, the
 * NOTE_AZIENDE child table, and the lists that pick a company for a to-do, an opportunity or an
 * appointment. Before each test, freshProcess clears the static navigation flags and starts
 * logging created Activities into created. The helpers read on-screen tables as texts joined by
 * "|", and Device.sql checks the stored rows. end closes the device and requires zero crashes and
 * impossible actions.
 */
package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DatiAgenda;
import it.talvaro.mobile.classiLibrerie.EngineNa1Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Companies, their child table, messages, message history and map through the app, from Home. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
	Device d;
	/** Simple names of the screens the app created, in order. */
	final List<String> created = new ArrayList<>();

	@Before
	public void freshProcess() throws Exception {   // the app keeps its navigation state in statics, which a new process starts without
		// Every static boolean of Data and DatiAgenda goes back to false, private ones too through
		// setAccessible; fields of other types are left alone, except f_anagTodo_gl below.
		for (Class<?> c : new Class<?>[] {Data.class, DatiAgenda.class})
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) { f.setAccessible(true); f.setBoolean(null, false); }
		Data.f_anagTodo_gl = "";
		// A dynamic Proxy implements ActivityLifecycleCallbacks with one handler:
		// onActivityCreated appends the simple name of a[0], the Activity, and every other
		// callback returns null, as all of them return void.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (p, m, a) -> {
					if (m.getName().equals("onActivityCreated")) created.add(a[0].getClass().getSimpleName());
					return null;
				}));
	}

	@After
	public void end() { d.close(); assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes); }

	Device home() { return d = new Device(null).start().tap("buttonOk"); }

	/**
	 * The direct children of a ViewGroup, in index order; any other view fails the cast.
	 */
	static List<View> children(View g) { return IntStream.range(0, ((ViewGroup) g).getChildCount()).mapToObj(((ViewGroup) g)::getChildAt).collect(Collectors.toList()); }

	/** The rows of a table on screen, each as the texts of its cells joined by "|" (filter boxes left out). */
	static List<String> rows(Device d, String table) {
		// EditText is itself a TextView, so it has to be excluded explicitly; cells of other types
		// are dropped, and a row with no text cells gives an empty string.
		return children(d.view(table)).stream().map(row -> children(row).stream().filter(c -> c instanceof TextView && !(c instanceof EditText))
				.map(c -> ((TextView) c).getText().toString()).collect(Collectors.joining("|"))).collect(Collectors.toList());
	}

	/** The first cell of each row. */
	static List<String> keys(Device d, String table) { return rows(d, table).stream().map(r -> r.split("\\|")[0]).collect(Collectors.toList()); }

	/** The filter box under a column of the list. */
	static EditText filterBox(Device d, int column) { return (EditText) children(children(d.view("List_Data_filter")).get(0)).get(2 * column + 1); }

	static String lastToast(Device d) { return d.toasts.get(d.toasts.size() - 1); }
	String screen() { return d.current().getClass().getSimpleName(); }

	/** The text fields of the child detail form (they have no ids), in order. */
	List<EditText> childFields() { return children(d.view("Tbl_Data")).stream().filter(v -> v instanceof EditText).map(v -> (EditText) v).collect(Collectors.toList()); }

	@Test
	public void theListShowsTheColumnsOfTheMetadataWithTheNameAsLink() {
		home().tap("PrimaryButton");
		assertEquals(List.of("Cod. azienda|Ragione sociale|Località|Provincia|Telefono"), rows(d, "List_Data_text"));
		assertEquals(List.of("AZ001", "AZ002", "AZ003", "AZ004", "AZ005", "AZ006"), keys(d, "List_Data"));
		assertEquals("AZ001|ROSSI SRL|MILANO|MI|02 1234567", rows(d, "List_Data").get(0));
		ViewGroup first = (ViewGroup) ((ViewGroup) d.view("List_Data")).getChildAt(0);
		// Only the second cell, the company name, is a link.
		assertEquals(List.of(false, true, false), List.of(first.getChildAt(0).hasOnClickListeners(), first.getChildAt(1).hasOnClickListeners(), first.getChildAt(2).hasOnClickListeners()));
	}

	@Test
	public void filterKeepsTheMatchingRowsOnceAndRemoveFilterShowsAllAgain() {
		home();
		sql("UPDATE AZIENDE SET LOCALITA=NULL WHERE ID_ANAG='AZ001'");   // no town: the empty town box does not filter it out
		d.tap("PrimaryButton");
		filterBox(d, 1).setText("srl");
		// Filtering twice in a row must not duplicate the matching rows, nor the header and filter
		// rows.
		d.tap("btnFilter").tap("btnFilter");
		// The lower-case srl keeps the three companies whose upper-case names contain SRL.
		assertEquals(List.of("AZ001", "AZ004", "AZ005"), keys(d, "List_Data"));
		assertEquals(1, rows(d, "List_Data_text").size());
		assertEquals(1, rows(d, "List_Data_filter").size());
		d.tap("btnRemoveFilter");
		assertEquals(6, rows(d, "List_Data").size());
		// Removing the filter also empties its box.
		assertEquals("", filterBox(d, 1).getText().toString());
	}

	@Test
	public void aRecordOpensFromItsLinkOrFromTheSelectedRowAndNotWithoutSelection() {
		home().tap("PrimaryButton").tap("dettaglioButton");
		// Without a selected row, the detail button only shows a toast.
		assertEquals("Selezionare un record", lastToast(d));
		d.tapText("ROSSI SRL");
		// The list shows names in upper case, while the detail keeps the stored case, such as
		// Rossi Srl.
		assertEquals(List.of("DettaglioPrimaryActivity", "AZ001", "Rossi Srl", "Via Roma 1", "Milano", "info@rossi.example"),
				List.of(screen(), d.text("#1"), d.text("#3"), d.text("#5"), d.text("#7"), d.text("#13")));
		// Tapping the key selects the row, and the detail button then opens it.
		d.tap("backButton").tapText("AZ003").tap("dettaglioButton");
		assertEquals("AZ003", d.text("#1"));
	}

	@Test
	public void aNewRecordGetsTheNextLocalIdAndAnEmailWithoutAtIsRefused() {
		home().tap("PrimaryButton").tap("addButton");
		// A new company gets the local key -2 before it is saved.
		assertEquals("-2", d.text("#1"));
		d.type("#3", "Nuova Srl").type("#13", "nuova.example").tap("updateRecord");
		// An email without @ is refused: the toast shows, the form stays and AZIENDE still counts
		// six rows.
		assertEquals(List.of("Campo email non corretto", "DettaglioPrimaryActivity", "6"), List.of(lastToast(d), screen(), sql("SELECT COUNT(*) FROM AZIENDE")));
		d.type("#13", "info@nuova.example").tap("updateRecord");
		assertEquals(List.of("Record inserito", "PrimaryActivity"), List.of(lastToast(d), screen()));
		// Once saved, the row appears with its name in upper case and its town, province and phone
		// empty.
		assertTrue(rows(d, "List_Data").contains("-2|NUOVA SRL|||"));
		assertEquals(List.of("Nuova Srl|info@nuova.example|I", "2"), List.of(sql("SELECT RAG_SOC_1||'|'||E_MAIL||'|'||CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='-2'"),
				sql("SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_PRI'")));
	}

	@Test
	public void deletingFromTheListRemovesALocalRecordAndFlagsAServerOne() {
		home().tap("PrimaryButton").tap("delButton");
		assertEquals("Selezionare un record", lastToast(d));
		d.tap("addButton").type("#3", "Locale").tap("updateRecord");
		// The local -2 is deleted outright, while the server company AZ002 only gets flag D and
		// leaves the list.
		d.tapText("-2").tap("delButton").tap("Ok").tapText("AZ002").tap("delButton").tap("Ok");
		assertEquals("Record eliminato", lastToast(d));
		assertEquals(List.of("AZ001", "AZ003", "AZ004", "AZ005", "AZ006"), keys(d, "List_Data"));
		assertEquals(List.of("0", "D"), List.of(sql("SELECT COUNT(*) FROM AZIENDE WHERE ID_ANAG='-2'"), sql("SELECT CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='AZ002'")));
	}

	@Test
	public void aCompanyPickedFromTheListIsFilledIntoTheToDoTheOpportunityAndTheAppointment() {
		// From the to-do screen, btnFilter brings up the company list; picking AZ003 fills its id
		// and name into the to-do.
		home().tap("TodoListButton").tap("btnFilter").tapText("AZ003");
		assertEquals(List.of("TodoListActivity", "AZ003", "Verdi Impianti Snc"), List.of(screen(), d.text("editIdAnagTodo"), d.text("editPrimary")));
		d.tap("backButton").tap("opportunitaButton").tapText("FORNITURA");
		children(children(d.view("Tbl_Data")).get(0)).stream().filter(v -> v instanceof ImageButton).forEach(View::performClick);   // the company search
		d.waitFor(0).tapText("AZ004");
		// Picking AZ004 from the search replaces OP001's company.
		assertEquals(List.of("DettaglioOpportunityActivity", "OP001", "AZ004"), List.of(screen(), d.text("#1"), d.text("#5")));
		d.tap("backButton").tap("backButton").tap("agendaButton").tap("btnSettimanaAvanti");
		children(children(d.view("tbl_agenda")).get(10)).get(3).performClick();   // next week, Wednesday 10.00
		d.waitFor(0).tap("addAppu").tap("ImageButton").tapText("AZ006");
		// Picking AZ006 puts its id and name into the appointment's company and description
		// fields.
		assertEquals(List.of("DettaglioCpaAppActivity", "AZ006", "Romano Consulting Sas"), List.of(screen(), d.text("#5"), d.text("#3")));
	}

	@Test
	public void anEditedRecordIsSavedAndFlaggedForUpload() {
		home().tap("PrimaryButton").tapText("ROSSI SRL").type("#11", "02 7654321").select("#23", "Renault");
		Spinner models = (Spinner) d.view("#24");   // the brand narrows the models
		// The model list starts with an empty entry, followed by Renault's two models.
		assertEquals(List.of("", "Clio", "Captur"), IntStream.range(0, models.getCount()).mapToObj(i -> String.valueOf(models.getItemAtPosition(i))).collect(Collectors.toList()));
		d.select("#24", "Clio").select("#27", "Acquisto entro 3 mesi").tap("updateRecord");
		assertEquals(List.of("Record aggiornato", "PrimaryActivity"), List.of(lastToast(d), screen()));
		assertEquals("AZ001|ROSSI SRL|MILANO|MI|02 7654321", rows(d, "List_Data").get(0));
		// The edit stores the phone, brand, model and intention, and flags the row U.
		assertEquals("02 7654321|Renault|Clio|Acquisto entro 3 mesi|U", sql("SELECT TELEFONO||'|'||MARCA_FUORI_ATTUAL||'|'||MODELLO_FUORI_ATTUAL||'|'||INTENZIONE||'|'||CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='AZ001'"));
	}

	@Test
	public void deletingFromTheDetailFlagsAServerRecordAndReturnsToTheList() {
		// ESPOSITO is AZ005, a server record: it is flagged D and disappears from the list.
		home().tap("PrimaryButton").tapText("ESPOSITO").tap("delButton").tap("Ok");
		assertEquals(List.of("Record eliminato", "PrimaryActivity"), List.of(lastToast(d), screen()));
		assertEquals(List.of("AZ001", "AZ002", "AZ003", "AZ004", "AZ006"), keys(d, "List_Data"));
		assertEquals("D", sql("SELECT CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='AZ005'"));
	}

	@Test
	public void localRecordsKeepFlagIWhenEditedAndAreDeletedOutright() {   // id and flag rules
		home().tap("PrimaryButton").tap("addButton").type("#3", "Uno").tap("updateRecord").tap("addButton").type("#3", "Due").tap("updateRecord");
		// Each new company takes the next local key, -2 then -3, and PROG_PRI counts up to 3.
		assertEquals(List.of("-2", "-3", "3"), List.of(sql("SELECT ID_ANAG FROM AZIENDE WHERE RAG_SOC_1='Uno'"), sql("SELECT ID_ANAG FROM AZIENDE WHERE RAG_SOC_1='Due'"),
				sql("SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_PRI'")));
		d.tapText("UNO").type("#9", "TO").tap("updateRecord").tapText("DUE").tap("delButton").tap("Ok");
		assertEquals("TO|I", sql("SELECT PROVINCIA||'|'||CP_FLAG_MOBILE FROM AZIENDE WHERE ID_ANAG='-2'"));
		assertEquals("0", sql("SELECT COUNT(*) FROM AZIENDE WHERE ID_ANAG='-3'"));
	}

	@Test
	public void aMessageIsLoggedHandedOnAndListedOnceInTheHistory() {
		home().tap("PrimaryButton").tapText("ROSSI SRL").tap("messageButton");
		// The address field starts with the email and follows the message type, showing the
		// LinkedIn handle for Linkedin.
		assertEquals("info@rossi.example", d.text("Campoindirizzo"));
		d.select("spinnerTipoMessagio", "Linkedin");
		assertEquals("rossi-srl", d.text("Campoindirizzo"));
		d.select("spinnerTipoMessagio", "Email").type("editSubject", "Rinnovo").type("editText", "Ci sentiamo").tap("sendMessage");
		// d.outside holds the Intents that left the app; the last one is the mail handed on.
		Intent sent = d.outside.get(d.outside.size() - 1);
		assertEquals(List.of(Intent.ACTION_SENDTO, "mailto:info@rossi.example", "Rinnovo", "Ci sentiamo"),
				List.of(sent.getAction(), sent.getDataString(), sent.getStringExtra(Intent.EXTRA_SUBJECT), sent.getStringExtra(Intent.EXTRA_TEXT)));
		// The message is logged in REQUEST_OUTBOX with local id -1 and the company's key.
		assertEquals("-1|info@rossi.example|Email|AZ001", sql("SELECT SO_ID||'|'||SO_TO||'|'||SO_TYPE||'|'||SO_ID_ANAG FROM REQUEST_OUTBOX WHERE SO_SUBJECT='Rinnovo'"));
		// A dialog then says that the free version does not send the mail, and its Ok returns to
		// the company.
		assertTrue(d.screen().contains("Nella versione free la mail non viene inviata"));
		d.tap("Ok");
		assertEquals(List.of("DettaglioPrimaryActivity", "AZ001"), List.of(screen(), d.text("#1")));
		d.tap("contattiButton");
		assertEquals(List.of("Id|Destinatario|Oggetto|Tipo|Data|Testo"), rows(d, "table_intestazione"));
		List<String> log = rows(d, "table_Contact");
		assertEquals(2, log.size());
		// The history lists the new message first, then the one already stored.
		assertTrue(log.toString(), log.get(0).contains("info@rossi.example|Rinnovo|Email") && log.get(1).contains("info@rossi.example|Informazioni|Email|02-01-2024 11.26.00"));
		d.tap("addContact");
		assertEquals("DettaglioPrimaryActivity", screen());
	}

	@Test
	public void theMapShowsAddressAndTownAndIsRefusedWithoutThem() {
		home().tap("PrimaryButton").tapText("ROSSI SRL").tap("mapButton");
		assertEquals("GoogleMapsActivity", screen());
		// The map query joins the address and the town with a comma.
		assertTrue(shadowOf((WebView) d.view("webview")).getLastLoadedUrl().contains("q=Via Roma 1,Milano&"));
		d.tap("backButton").tap("backButton").tap("addButton").tap("mapButton");
		// A new, empty company has no address or town, so the map is refused and the detail stays.
		assertEquals(List.of("Operazione non consentita", "DettaglioPrimaryActivity"), List.of(lastToast(d), screen()));
	}

	@Test
	public void theChildTableListsAndFiltersOnlyThatRecordsRowsKeepingTheUnsavedForm() {
		home().tap("PrimaryButton").tapText("ROSSI SRL").type("#11", "02 000");
		// Cleared here, created then holds only the screens that the next tap opens.
		created.clear();
		d.tapText("NOTE_AZIENDE");
		// Only the child list is created, so the company detail underneath is not rebuilt and
		// keeps the unsaved phone.
		assertEquals(List.of("EngineNa1Activity"), created);
		assertEquals(List.of("NT001", "NT002"), keys(d, "List_Data"));
		d.tap("btnFilter");   // with empty boxes
		assertEquals(List.of("NT001", "NT002"), keys(d, "List_Data"));
		// The letter e is in both notes, so both rows stay; sconto then matches only NT002,
		// leaving one header row.
		filterBox(d, 2).setText("e");
		d.tap("btnFilter");
		assertEquals(List.of("NT001", "NT002"), keys(d, "List_Data"));
		filterBox(d, 2).setText("sconto");
		d.tap("btnFilter");
		assertEquals(List.of(List.of("NT002"), 1), List.of(keys(d, "List_Data"), rows(d, "List_Data_text").size()));
		d.tap("btnRemoveFilter");
		assertEquals(List.of(List.of("NT001", "NT002"), ""), List.of(keys(d, "List_Data"), filterBox(d, 2).getText().toString()));
		d.tap("backButton");
		// The unsaved 02 000 is still in the form, the stored phone is unchanged, and no row with
		// a key starting AZ001 was added.
		assertEquals(List.of("DettaglioPrimaryActivity", "02 000"), List.of(screen(), d.text("#11")));
		assertEquals(List.of("0", "02 1234567"), List.of(sql("SELECT COUNT(*) FROM AZIENDE WHERE ID_ANAG<>'AZ001' AND ID_ANAG LIKE 'AZ001%'"),
				sql("SELECT TELEFONO FROM AZIENDE WHERE ID_ANAG='AZ001'")));
		d.tap("backButton").tapText("BIANCHI").tapText("NOTE_AZIENDE");   // no child rows yet: the form for a new one
		// The form for a new note opens with key -2 and the parent key AZ002 in its first two
		// fields.
		assertEquals(List.of("DettaglioNa1Activity", "-2", "AZ002"), List.of(screen(), childFields().get(0).getText().toString(), childFields().get(1).getText().toString()));
	}

	@Test
	public void childRowsAreAddedEditedAndDeletedOrFlaggedByTheirOwnKey() {
		home().tap("PrimaryButton").tapText("ROSSI SRL").tapText("NOTE_AZIENDE").tap("addButton");
		// The third text field of the child form holds the note.
		childFields().get(2).setText("Nuova nota");
		d.tap("updateRecord");
		assertEquals(List.of("Record inserito", "EngineNa1Activity"), List.of(lastToast(d), screen()));
		assertEquals(List.of("NT001", "NT002", "-2"), keys(d, "List_Data"));
		// The note takes the company's key and flag I, and the PROG_NA1 counter moves to 2.
		assertEquals(List.of("AZ001|Nuova nota|I", "2"), List.of(sql("SELECT ID_ANAG||'|'||NOTA||'|'||CP_FLAG_MOBILE FROM NOTE_AZIENDE WHERE ID_NOTA='-2'"),
				sql("SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_NA1'")));
		d.tapText("-2");
		childFields().get(2).setText("Nota cambiata");
		d.tap("updateRecord");
		assertEquals("Nota cambiata", sql("SELECT NOTA FROM NOTE_AZIENDE WHERE ID_NOTA='-2'"));
		// The local -2 note is deleted outright; NT001, from the server, is flagged D and leaves
		// the list.
		d.tapText("-2").tap("delButton").tap("Ok");
		d.tapText("NT001").tap("delButton").tap("Ok");
		assertEquals(List.of(List.of("NT002"), "Record eliminato con successo!"), List.of(keys(d, "List_Data"), lastToast(d)));
		assertEquals(List.of("0", "D"), List.of(sql("SELECT COUNT(*) FROM NOTE_AZIENDE WHERE ID_NOTA='-2'"), sql("SELECT CP_FLAG_MOBILE FROM NOTE_AZIENDE WHERE ID_NOTA='NT001'")));
		d.tap("addButton");
		childFields().get(2).setText("Altra nota");
		d.tap("updateRecord").tapText("ALTRA NOTA").tap("delButton").tap("Ok");   // selected in the list
		assertEquals(List.of(List.of("NT002"), "0"), List.of(keys(d, "List_Data"), sql("SELECT COUNT(*) FROM NOTE_AZIENDE WHERE ID_NOTA='-3'")));
		d.tapText("CHIEDE").tap("delButton").tap("Ok");   // the last one: back to the company
		assertEquals(List.of("DettaglioPrimaryActivity", "D"), List.of(screen(), sql("SELECT CP_FLAG_MOBILE FROM NOTE_AZIENDE WHERE ID_NOTA='NT002'")));
	}

	@Test
	public void aChildFormWithALabelForEveryFieldSavesNewAndEditedRows() {
		home();
		sql("INSERT INTO TAB_FRMX SELECT FRM_CODE,FRM_PAGE,10,FRM_FIELD,FRM_TEXT,'L','00',FRM_LIST,'0',FRM_BUTTON,FRM_XTOP,FRM_XLEFT,FRM_XWIDTH,"
				+ "FRM_XHEIGHT,COL_TYPE,COL_INPUT FROM TAB_FRMX WHERE FRM_FIELD='ID_NOTA' AND FRM_TYPE='T'");   // a label for the key too
		d.tap("PrimaryButton").tapText("ROSSI SRL").tapText("NOTE_AZIENDE").tap("addButton");
		childFields().get(2).setText("Nuova nota");
		d.tap("updateRecord");
		assertEquals("AZ001|Nuova nota|I", sql("SELECT ID_ANAG||'|'||NOTA||'|'||CP_FLAG_MOBILE FROM NOTE_AZIENDE WHERE ID_NOTA='-2'"));
		d.tapText("NT001");
		childFields().get(2).setText("Nota cambiata");
		d.tap("updateRecord");
		assertEquals("Nota cambiata|U", sql("SELECT NOTA||'|'||CP_FLAG_MOBILE FROM NOTE_AZIENDE WHERE ID_NOTA='NT001'"));
	}

	@Test
	public void backReturnsToTheScreenTheDetailWasOpenedFrom() {
		// Back from a detail opened in the list returns to the list.
		home().tap("PrimaryButton").tapText("ROSSI SRL").tap("backButton");
		assertEquals("PrimaryActivity", screen());
		d.tap("backButton").tap("#1@2").tapText("NOTE_AZIENDE").tap("backButton");   // Home: the company of the first due to-do
		// When opened from Home, the child list's back leads to that company's detail, and the
		// detail's back leads to Home.
		assertEquals(List.of("DettaglioPrimaryActivity", "AZ001"), List.of(screen(), d.text("#1")));
		d.tap("backButton");
		assertEquals("MainActivity", screen());
		d.tap("referentiButton");   // the contacts list is not taken for a search from the company
		assertEquals("SecondaryActivity", screen());
	}
}
