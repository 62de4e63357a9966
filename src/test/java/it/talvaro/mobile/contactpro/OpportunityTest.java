package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.talvaro.mobile.action.Data;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opportunities through the app, from Home, and the rules of the opportunity form. */
@RunWith(RobolectricTestRunner.class)
public class OpportunityTest {
	private Device d;

	@Before
	public void freshProcess() {   // the app keeps its navigation state in statics, which a new process starts without
		Data.mascheraCompilata = Data.mascheraOpportunityCompilata = Data.dett_toPrimary_back = false;
	}

	@After
	public void end() {
		d.close();
		assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes);
	}

	private void opportunities() {
		d = new Device(null).start();
		d.tap("buttonOk").tap("opportunitaButton");
	}

	/** The views of a class under the view with that id, in screen order. */
	private <T extends View> List<T> all(String id, Class<T> cls) {
		List<T> r = new ArrayList<>();
		collect(d.view(id), cls, r);
		return r;
	}

	private static <T extends View> void collect(View v, Class<T> cls, List<T> r) {
		if (cls.isInstance(v)) r.add(cls.cast(v));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, r);
	}

	private List<String> codes() {
		TableLayout list = (TableLayout) d.view("List_Opportunity");
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) r.add(((TextView) ((TableRow) list.getChildAt(i)).getChildAt(0)).getText().toString());
		return r;
	}

	private String page(String id) { return shadowOf((WebView) d.view(id)).getLastLoadDataWithBaseURL().data; }


	/** The company search button of the form, then the company picked in the companies list. */
	private void pickCompany(String code) {
		d.tap("ImageButton").tapText(code);
	}

	private static List<String> items(Spinner s) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) r.add(String.valueOf(s.getItemAtPosition(i)));
		return r;
	}

	@Test
	public void listsTheOpportunitiesWithBarAndPipelineChartsOfTheWeightedAmounts() {
		opportunities();
		assertEquals(List.of("OP001", "OP002", "OP003", "OP004", "OP005", "OP006", "OP007"), codes());
		// amount x % summed per state: Qualificazione 1400, Offerta 4000, Trattativa 4800, Sospesa 900, Vinta 15000, Persa 0
		String bars = page("webviewhorbar"), pipeline = page("webviewpipeline");
		assertTrue(bars, bars.contains("horbar.js") && bars.contains("Totale: 26.100,00") && bars.contains("style=\"height: "));
		// the funnel shows the visible levels only, largest first
		assertTrue(pipeline, pipeline.contains("s1 = [['Trattativa', 4800.0],['Offerta', 4000.0],['Qualificazione', 1400.0],['Sospesa', 900.0]];"));
		assertTrue(pipeline, pipeline.contains("Totale: 11.100,00"));
		sql("UPDATE OPPORTUNITY SET IMPORTO='' WHERE ID_OPP='OP003'");   // an empty amount counts as 0 and the rows after it stay
		d.back().tap("opportunitaButton");
		assertEquals(7, codes().size());
		assertTrue(page("webviewpipeline").contains("Totale: 6.300,00"));
	}

	@Test
	public void theFilterShowsOnlyMatchingOpportunitiesUntilItIsRemoved() {
		opportunities();
		all("List_Data_filter", EditText.class).get(3).setText("qualif");   // the box under "Stato"
		d.tap("btnFilter");
		assertEquals(List.of("OP002", "OP007"), codes());
		assertEquals("one header row", 1, ((android.view.ViewGroup) d.view("List_Data_text")).getChildCount());
		d.tap("btnRemoveFilter");
		assertEquals(7, codes().size());
	}

	@Test
	public void anOpportunityIsSelectedOpenedAddedAndDeleted() {
		opportunities();
		d.tap("dettaglioanag");
		assertEquals("Selezionare un'opportunità", d.lastToast());
		d.tapText("AZ004").tap("dettaglioanag");
		assertEquals("OP004", d.text("#1"));
		d.back().tapText("OP003");   // the code is a link too
		assertEquals("OP003", d.text("#1"));
		d.back().tap("addRecord");
		assertEquals("-2", d.text("#1"));
		d.back().tapText("AZ006").tap("delButton").tap("Ok");
		assertEquals("Opportunità eliminata", d.lastToast());
		assertFalse(codes().contains("OP006"));
		assertEquals("D", sql("SELECT CP_FLAG_MOBILE FROM OPPORTUNITY WHERE ID_OPP='OP006'"));
		d.tapText("AZ005").tap("delButton").tap("Ok");   // the charts leave out the deleted Sospesa 900
		assertTrue(page("webviewpipeline").contains("Totale: 10.200,00"));
	}

	@Test
	public void aNewOpportunityTakesThePickedCompanyIsSavedAndDeleted() {
		opportunities();
		d.tap("addRecord").type("#3", "Nuova trattativa").type("#11", "2600");
		pickCompany("AZ003");
		assertEquals(List.of("-2", "Nuova trattativa", "AZ003", "2600"), List.of(d.text("#1"), d.text("#3"), d.text("#5"), d.text("#11")));
		d.tap("updateRecord");
		assertEquals("Record inserito", d.lastToast());
		assertTrue(codes().contains("-2"));
		String pipeline = page("webviewpipeline");   // Qualificazione now sums 4000, as Offerta does
		assertTrue(pipeline, pipeline.contains("['Qualificazione', 4000.0],['Offerta', 4000.0]") && pipeline.contains("Totale: 13.700,00"));
		assertEquals("Nuova trattativa|AZ003|Qualificazione|2600|100|Demo|I", sql("SELECT DESCRIZIONE||'|'||ID_ANAG||'|'||STATO||'|'||IMPORTO"
				+ "||'|'||PERCENTUALE||'|'||OPERATORE||'|'||CP_FLAG_MOBILE FROM OPPORTUNITY WHERE ID_OPP='-2'"));
		assertEquals("0", sql("SELECT COUNT(*) FROM OPPORTUNITY WHERE ID_OPP LIKE '%tmp'"));   // the row saved for the search is gone
		assertEquals("2", sql("SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_OPPORTUNITY'"));
		d.tapText("-2").tap("delButton").tap("Ok");   // a record made on the device is deleted outright
		assertEquals("0", sql("SELECT COUNT(*) FROM OPPORTUNITY WHERE ID_OPP='-2'"));
	}

	@Test
	public void theFormOffersNeighbourStatesRefusesBadValuesAndKeepsWhatWasTypedBeforeTheSearch() {
		opportunities();
		d.tapText("OP003");   // Trattativa: level 3, previous 2, next 4
		List<Spinner> spinners = all("Tbl_Data", Spinner.class);
		assertEquals(List.of("Offerta", "Trattativa", "Sospesa"), items(spinners.get(0)));
		assertEquals(List.of("Prodotti", "Servizi", "Altro"), items(spinners.get(1)));
		assertEquals("Demo", d.text("#19"));
		assertFalse(d.view("#19").isFocusable());
		d.type("#13", "150").tap("updateRecord");
		assertEquals("Percentuale non valida (massimo 100)", d.lastToast());
		assertEquals("60", sql("SELECT PERCENTUALE FROM OPPORTUNITY WHERE ID_OPP='OP003'"));
		d.type("#13", "50").type("#11", "abc").tap("updateRecord");   // a refused save can be corrected and saved again
		assertEquals("Inserire un valore numerico", d.lastToast());
		d.type("#11", "9000").type("#3", "Manutenzione annuale");
		pickCompany("AZ002");
		assertEquals(List.of("Manutenzione annuale", "AZ002"), List.of(d.text("#3"), d.text("#5")));
		d.doubleTap("updateRecord");   // the second tap comes after the save cleared the form's mode
		assertEquals("Opportunità aggiornata", d.lastToast());
		assertEquals("Manutenzione annuale|AZ002|9000|50|U", sql("SELECT DESCRIZIONE||'|'||ID_ANAG||'|'||IMPORTO||'|'||PERCENTUALE"
				+ "||'|'||CP_FLAG_MOBILE FROM OPPORTUNITY WHERE ID_OPP='OP003'"));
		d.tap("addRecord").type("#3", "Senza azienda").type("#11", "10").tap("updateRecord");
		assertEquals("Inserire un'azienda", d.toasts.get(d.toasts.size() - 2));
		assertEquals("0", sql("SELECT COUNT(*) FROM OPPORTUNITY WHERE DESCRIZIONE='Senza azienda'"));
	}
}
