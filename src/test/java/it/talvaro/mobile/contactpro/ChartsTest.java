/*
 * Checks the charts through a Device harness under Robolectric: the board's four WebViews and
 * Home's chart by the HTML last loaded into them, and the configuration screen by its fields and
 * the CPM_ANALYSIS rows it writes. ChartClass.CreaGrafico is also called directly to check how
 * small values are grouped. Each app test starts from Home, and end then requires zero crashes and
 * impossible actions.
 */
package it.talvaro.mobile.contactpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import it.talvaro.mobile.action.ChartClass;
import it.talvaro.mobile.action.Data;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The charts board and the chart configuration through the app, and the "Altri" grouping. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private Device d;

	@After
	public void end() {
		// The grouping test starts no Device, so there is nothing to close or count.
		if (d == null) return;
		d.close();
		assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes);
	}

	private void configuration() {
		d = new Device(null).start();
		d.tap("buttonOk").tap("graficiButton").tap("btnParametri");
	}

	/**
	 * Robolectric's shadow keeps the HTML last passed to loadDataWithBaseURL, which is the page
	 * the chart code produced.
	 */
	private String page(String id) { return shadowOf((WebView) d.view(id)).getLastLoadDataWithBaseURL().data; }

	/**
	 * A Spinner gives its selected item as text; any other view is read as a TextView.
	 */
	private String shown(String id) {
		return d.view(id) instanceof Spinner ? String.valueOf(((Spinner) d.view(id)).getSelectedItem()) : ((TextView) d.view(id)).getText().toString();
	}

	private static String chart(String field, String codice) {
		// codice goes into the SQL unquoted; a missing row gives null, which the deletion check
		// compares against.
		return Device.sql("SELECT " + field + " FROM CPM_ANALYSIS WHERE CODICE=" + codice);
	}

	@Test
	public void theBoardDrawsTheEnabledChartOfEachAreaAndHomeUsesTheSameCode() {
		d = new Device(null).start();
		d.tap("buttonOk");
		String home = page("webviewChart");
		assertTrue(home, home.contains("'Aziende per provincia'") && home.contains("$.jqplot.PieRenderer"));
		d.tap("opportunitaButton").tapText("AZ004").tap("delButton").tap("Ok").back().tap("graficiButton");   // OP004 (Prodotti) is flagged D
		// Each area has its own WebView; the funnel shows 2 for Qualificazione and the horizontal
		// bars show 2 for Prodotti.
		String ul = page("webviewUL"), ur = page("webviewUR"), dl = page("webviewDL"), dr = page("webviewDR");
		assertTrue(ul, ul.contains("'Opportunità per stato'") && ul.contains("FunnelRenderer") && ul.contains("['Qualificazione', 2]"));
		assertTrue(ur, ur.contains("'Opportunità per prodotto'") && ur.contains("barDirection: 'horizontal'") && ur.contains("[2, 'Prodotti']"));
		assertTrue(dl, dl.contains("'Aziende per località'") && dl.contains("ticks: ["));
		assertTrue(dr, dr.contains("'Contatti per professione'") && dr.contains("$.jqplot.PieRenderer"));
		for (String p : new String[] {ul, ur, dl, dr}) assertTrue(p, p.contains("src=\"www/jqplot/jquery.jqplot.min.js\""));
	}

	@Test
	public void theConfigurationEditsAddsAndDeletesCharts() {
		configuration();
		// The first chart is selected when the screen opens, and its fields are shown.
		assertEquals("Aziende per provincia|Aziende|Provincia|Grafico a torta|Home|sì", String.join("|", shown("editTextDescrizione"),
				shown("spinnerTabella"), shown("spinnerAscissa"), shown("spinnerCategoria"), shown("spinnerAreaDisplay"), shown("spinnerAbilitato")));
		d.type("editTextDescrizione", "Aziende per provincia 2026").tap("btnTick");   // an enabled chart may be edited
		assertEquals("Aziende per provincia 2026", chart("DESCRIZIONE", "1"));
		d.tapText("Contatti per professione").select("spinnerAbilitato", "no").tap("btnTick");
		assertEquals("no", chart("ABILITATO", "5"));
		// The positive answer to the add dialog clears the form for a new chart, which is saved as
		// CODICE 6 and enabled by default.
		d.tap("addRecord").dialogButton("positive").type("editTextDescrizione", "Opportunità per località")
				.select("spinnerTabella", "Opportunity").select("spinnerAscissa", "Localita").select("spinnerCategoria", "Barre verticali")
				.select("spinnerAreaDisplay", "Grafici DR").tap("btnTick");
		assertEquals("Opportunity|Localita|Barre verticali|sì|Grafici DR", chart("TABELLA||'|'||ASCISSA||'|'||CATEGORIA||'|'||ABILITATO||'|'||AREA_DISPLAY", "6"));
		d.tapText("Opportunità per località").tap("delButton").dialogButton("positive");
		assertEquals(null, chart("CODICE", "6"));
		d.tap("backButton");
		// With chart 6 deleted and chart 5 disabled, no enabled chart is left for DR, so its
		// WebView shows Data.graficoNonDisponibile.
		assertEquals(Data.graficoNonDisponibile, page("webviewDR"));
	}

	@Test
	public void aCancelledAddLeavesTheSelectedChartToUpdateAndANewChartRefusedForAnEmptyFieldIsStillAdded() {
		configuration();
		// Answering no to the add dialog keeps the selected chart, so the tick updates chart 1 and
		// no chart 6 exists.
		d.tap("addRecord").dialogButton("negative").type("editTextDescrizione", "Aziende per provincia 2026").tap("btnTick");
		assertEquals("Aziende per provincia 2026|" + null, chart("DESCRIZIONE", "1") + "|" + chart("CODICE", "6"));
		d.tap("addRecord").dialogButton("positive").type("editTextDescrizione", "Opportunità per località").select("spinnerTabella", "Opportunity")
				.select("spinnerAscissa", "Localita").select("spinnerCategoria", "Barre verticali").select("spinnerAbilitato", "no").tap("btnTick");   // no area display
		// The refusal brings up a dialog; after its positive answer the same form takes an area,
		// and the tick adds it as chart 6 while chart 1 keeps its edit.
		d.dialogButton("positive").select("spinnerAreaDisplay", "Grafici DR").tap("btnTick");
		assertEquals("Opportunità per località|Grafici DR|Aziende per provincia 2026", chart("DESCRIZIONE||'|'||AREA_DISPLAY", "6") + "|" + chart("DESCRIZIONE", "1"));
	}

	@Test
	public void aSecondEnabledChartInAnAreaIsRefusedAndTheAxisFollowsTheTable() {
		configuration();
		d.tapText("Opportunità per stato").select("spinnerTabella", "Aziende");
		// Switching the table to Aziende puts Id_anag in the axis spinner.
		assertEquals("Id_anag", shown("spinnerAscissa"));
		d.select("spinnerAscissa", "Localita").select("spinnerAreaDisplay", "Grafici UR").tap("btnTick");
		// Grafici UR already holds an enabled chart, so saving this enabled one there is refused
		// and chart 2 stays as stored.
		assertEquals("Non puoi abilitare più grafici nella stessa area display", d.toasts.get(d.toasts.size() - 1));
		assertEquals("Opportunity|Grafici UL", chart("TABELLA||'|'||AREA_DISPLAY", "2"));
		d.select("spinnerAbilitato", "no").tap("btnTick");   // a disabled chart is never refused
		assertEquals("Aziende|Localita|Grafici UR|no", chart("TABELLA||'|'||ASCISSA||'|'||AREA_DISPLAY||'|'||ABILITATO", "2"));
	}

	@Test
	public void altriSumsAllButTheFiveLargestValuesFromSevenUp() {
		String[] names = {"a", "b", "c", "d", "e", "f", "g"};
		// The values are already sorted from the largest: with seven of them, the five largest (10
		// to 6) stay and 2 + 1 = 3 becomes Altri.
		int[] values = {10, 9, 8, 7, 6, 2, 1};
		Map<String, String> pages = new HashMap<>();
		// Four pages, keyed by count and flag: 6 or 7 values, each with and without Altri.
		for (int n : new int[] {6, 7}) for (boolean altri : new boolean[] {true, false}) {
			HashMap<String, Integer> data = new HashMap<>();
			for (int i = 0; i < n; i++) data.put(names[i], values[i]);
			pages.put(n + " " + altri, new ChartClass().CreaGrafico("Grafico a torta", data, "100", "100", "t", "x", "y", altri));
		}
		String grouped = pages.get("7 true");
		assertTrue(grouped, grouped.contains("['Altri', 3]") && grouped.contains("['e', 6]"));
		assertFalse(grouped, grouped.contains("['f', ") || grouped.contains("['g', "));
		// Neither six values nor a false flag produces an Altri slice.
		for (String k : new String[] {"7 false", "6 true"}) assertFalse(k, pages.get(k).contains("Altri"));
		assertTrue(pages.get("7 false").contains("['g', 1]"));
	}
}
