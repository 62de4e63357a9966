/*
 * Drives the agenda through a Device harness under Robolectric, checking its week grid, its
 * appointment forms and the CPA_APP rows behind them. Tests open the agenda from Home and move
 * between weeks by buttons, swipes or the date picker. The cell and spec helpers turn an hour and
 * a day column into a tappable view, assertWeek reads the header, and Device.sql checks what was
 * stored. After each test, end closes the device and requires zero crashes and impossible actions.
 */
package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.talvaro.mobile.action.Data;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agenda through the app, from Home, and the week arithmetic of its grid. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
	/**
	 * Both are fixed when the class loads; with(DayOfWeek.MONDAY) stays inside the
	 * Monday-to-Sunday week, so a Sunday goes back six days and a Monday stays put.
	 */
	private static final LocalDate TODAY = LocalDate.now(), MONDAY = TODAY.with(DayOfWeek.MONDAY);
	/**
	 * Column of today in the grid: Monday gives 1 - 1 = 0, Sunday 7 - 1 = 6.
	 */
	private static final int TODAY_COL = TODAY.getDayOfWeek().getValue() - 1;
	private Device d;

	private void agenda() {
		d = new Device(null).start();
		d.tap("buttonOk").tap("agendaButton");
	}

	@After
	public void end() {
		d.close();
		assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes);
	}

	private static String dmy(LocalDate x) { return x.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")); }

	/**
	 * The row index is the hour, and child 0 of each row is skipped, so day column 0 (Monday) is
	 * child 1.
	 */
	private TextView cell(int hour, int col) {
		return (TextView) ((TableRow) ((TableLayout) d.view("tbl_agenda")).getChildAt(hour)).getChildAt(col + 1);
	}

	/** The Device spec of a shown view without an id ("#-1@n", n counted in tree order). */
	private String spec(View target) {
		List<View> all = new ArrayList<>();
		shown(d.current().getWindow().getDecorView(), all);
		int n = 0;
		// Views come in the pre-order filled by shown, and n counts only id-less ones, incremented
		// before the identity check, so the third id-less view found gives "#-1@3".
		for (View v : all) if (v.getId() == View.NO_ID && ++n > 0 && v == target) return "#-1@" + n;
		throw new AssertionError("not shown: " + target);
	}

	private static void shown(View v, List<View> out) {
		// A hidden view ends the walk of its whole subtree, so its children are neither listed nor
		// counted.
		if (!v.isShown()) return;
		out.add(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), out);
	}

	private void tapCell(int hour, int col) { d.tap(spec(cell(hour, col))); }
	private void pick(LocalDate x) { d.tap("TextViewMeseAnno").date(x.toString()); }

	private void assertWeek(LocalDate monday) {
		String[] names = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};
		TableRow header = (TableRow) ((TableLayout) d.view("tbl_giorni")).getChildAt(0);
		// Header cells also start at child 1, each reading the Italian day name, a space and that
		// day's date as dd-MM-yyyy.
		for (int col = 0; col < 7; col++)
			assertEquals(names[col] + " " + dmy(monday.plusDays(col)), ((TextView) header.getChildAt(col + 1)).getText().toString());
	}

	@Test
	public void theWeekGridShowsItsAppointmentsAndMovesByWeeks() {
		d = new Device(null).start();
		d.tap("buttonOk");
		// Counted before the agenda opens, so the check after back shows that the agenda added
		// nothing to Data.myHistory.
		int history = Data.myHistory.size();
		d.tap("agendaButton");
		assertWeek(MONDAY);
		assertEquals("AP001|AP006", cell(9, 0).getText() + "|" + cell(17, TODAY_COL).getText());
		d.tap("btnSettimanaAvanti");
		assertWeek(MONDAY.plusWeeks(1));
		assertEquals("", cell(17, TODAY_COL).getText().toString());
		// A right swipe brings back the previous week; the left swipe followed by
		// btnSettimanaIndietro below cancels out.
		d.swipe("right");
		assertWeek(MONDAY);
		d.swipe("left").tap("btnSettimanaIndietro");
		assertWeek(MONDAY);
		pick(MONDAY.minusWeeks(3).plusDays(2));
		assertWeek(MONDAY.minusWeeks(3));
		d.back();
		assertEquals(MainActivity.class, d.current().getClass());
		assertEquals("the agenda leaves no history entry behind", history, Data.myHistory.size());
	}

	/** Weeks that run into the next month or year: day labels and appointments, seen from either side. */
	@Test
	public void weeksAcrossTwoMonthsOrYearsShowTheirDaysAndAppointments() {
		agenda();
		LocalDate[] mondays = new LocalDate[2];
		// Searches forward from next week for weeks whose Sunday falls in another month: index 0
		// takes one within the same year, index 1 one that also crosses into the next year; the
		// loop stops once both are set.
		for (LocalDate m = MONDAY.plusWeeks(1); mondays[0] == null || mondays[1] == null; m = m.plusWeeks(1))
			if (m.getMonth() != m.plusDays(6).getMonth()) mondays[m.getYear() == m.plusDays(6).getYear() ? 0 : 1] = m;
		// New appointments get local keys -2, -3 and so on, so the first one shows "-2" and the
		// second "-3".
		int prog = 2;
		for (LocalDate monday : mondays) {
			// Opened from its Sunday, the week gets a new appointment at 10.00 on that Sunday
			// (column 6); it is then checked again from the Monday side.
			pick(monday.plusDays(6));
			tapCell(10, 6);
			d.tap("addAppu").tap("confermaAppu");
			assertWeek(monday);
			assertEquals("-" + prog, cell(10, 6).getText().toString());
			pick(monday);
			assertWeek(monday);
			assertEquals("-" + prog++, cell(10, 6).getText().toString());
		}
		for (int year = TODAY.getYear() + 1; year <= TODAY.getYear() + 4; year++) {   // February's length is the shown year's
			// The day before 1 March is 28 or 29 February, and four consecutive years always
			// include one leap year.
			LocalDate lastOfFebruary = LocalDate.of(year, 3, 1).minusDays(1);
			pick(lastOfFebruary);
			assertWeek(lastOfFebruary.with(DayOfWeek.MONDAY));
		}
	}

	@Test
	public void aNewAppointmentNeedsASlotStillToCome() {
		agenda();
		// Last week's Monday at 0.00 is already past, so the form is refused with a toast and the
		// agenda stays.
		d.tap("btnSettimanaIndietro");
		tapCell(0, 0);
		d.tap("addAppu");
		assertEquals("Data e ora già trascorse", d.lastToast());
		assertEquals(AgendaActivity.class, d.current().getClass());
		// From last week, two left swipes reach next week, whose Monday at 0.00 is still to come,
		// so the form opens with that date, start time and key -2.
		d.swipe("left").swipe("left");
		tapCell(0, 0);
		d.tap("addAppu");
		assertEquals(dmy(MONDAY.plusWeeks(1)) + " 00.00 -2", d.text("editDataApp") + " " + d.text("spinnerOraIniz") + " " + d.text("#1"));
	}

	@Test
	public void aNewAppointmentIsSavedAndShownOnItsDay() {
		agenda();
		d.swipe("left");
		tapCell(9, 2);
		d.tap("addAppu");
		assertTrue(((ArrayAdapter<String>) ((AutoCompleteTextView) d.view("#7")).getAdapter()).getPosition("Milano") >= 0);
		d.type("#3", "Riunione").type("#7", "Milano").tap("confermaAppu");   // ends an hour after it starts
		assertEquals("Appuntamento inserito", d.lastToast());
		assertWeek(MONDAY.plusWeeks(1));
		assertEquals("-2", cell(9, 2).getText().toString());
		assertEquals(MONDAY.plusWeeks(1).plusDays(2) + " 00:00:00|09:00:00|10:00:00|Riunione|Milano|I|2",
				sql("SELECT APP_DATE||'|'||APP_TIME||'|'||APP_MM_LEN||'|'||DESCRIPTION||'|'||LOCALITA||'|'||CP_FLAG_MOBILE||'|'||"
						+ "(SELECT PROG_VALUE FROM SYS_PROG_MOBILE WHERE PROG_KEY='PROG_CPA_APP') FROM CPA_APP WHERE APP_PROG='-2'"));
	}

	/** A new appointment next Thursday at 11.00, its company picked with the form's search button. */
	private void newAppointmentWithCompany(String id) {
		d.swipe("left");
		tapCell(11, 3);
		d.tap("addAppu");
		ViewGroup form = (ViewGroup) d.view("tbl_Appuntamenti_anag");
		View search = null;
		// The search button has no id, so the last ImageButton child of the form is taken and
		// tapped through its spec.
		for (int i = 0; i < form.getChildCount(); i++) if (form.getChildAt(i) instanceof ImageButton) search = form.getChildAt(i);
		d.tap(spec(search)).tapText(id);
	}

	@Test
	public void aCompanyPickedForANewAppointmentFillsItsFields() {
		agenda();
		newAppointmentWithCompany("AZ003");
		assertEquals(dmy(MONDAY.plusWeeks(1).plusDays(3)) + " 11.00 Verdi Impianti Snc AZ003 Bologna",
				d.text("editDataApp") + " " + d.text("spinnerOraIniz") + " " + d.text("#3") + " " + d.text("#5") + " " + d.text("#7"));
		d.tap("confermaAppu");
		assertEquals("AZ003|Verdi Impianti Snc", sql("SELECT ID_ANAG||'|'||DESCRIPTION FROM CPA_APP WHERE APP_PROG='-2'"));
	}

	@Test
	public void aNewAppointmentKeepsEveryFieldOfItsFormAndOfACompanyWithoutAnAddress() {
		agenda();
		// Each insert takes one above the largest FRM_PROG below 50 at that moment, so the three
		// copies get consecutive numbers while they stay below 50.
		for (String hidden : new String[] {"APP_TYPE", "F_PRIVATE", "APP_MM_LEN"})   // form rows that show no view
			sql("INSERT INTO TAB_FRMX SELECT FRM_CODE,FRM_PAGE,(SELECT MAX(FRM_PROG) FROM TAB_FRMX WHERE FRM_PROG<50)+1,'" + hidden + "',FRM_TEXT,FRM_TYPE,FRM_CONTEN,FRM_LIST,FRM_KEY,FRM_BUTTON,"
					+ "FRM_XTOP,FRM_XLEFT,FRM_XWIDTH,FRM_XHEIGHT,COL_TYPE,COL_INPUT FROM TAB_FRMX WHERE FRM_CODE='F_AP' AND FRM_FIELD='NOTE_APP'");
		sql("UPDATE CP_PARAM SET PAR_VALUE='AZIENDE.INDIRIZZO,LOCALITA' WHERE PAR_KEY='PASTEFIELD3'");   // the town field takes the address
		sql("UPDATE AZIENDE SET INDIRIZZO=NULL WHERE ID_ANAG='AZ003'");
		newAppointmentWithCompany("AZ003");
		d.type("#12", "Portare il listino").tap("confermaAppu");
		// With the company address null, the town copied from it comes back empty or null, and
		// IFNULL shows both as an empty string.
		assertEquals("AZ003|Verdi Impianti Snc||Portare il listino", sql("SELECT ID_ANAG||'|'||DESCRIPTION||'|'||IFNULL(LOCALITA,'')||'|'||NOTE_APP FROM CPA_APP WHERE APP_PROG='-2'"));
	}

	@Test
	public void anAppointmentOpensWithADoubleTap() {
		agenda();
		// Before the double tap, the grid is scrolled to bring the 17.00 row and today's column
		// into view: the third ancestor of the cell is scrolled vertically, the fifth
		// horizontally.
		View c = cell(17, TODAY_COL);
		((View) c.getParent().getParent().getParent()).scrollTo(0, ((View) c.getParent()).getTop());
		((View) c.getParent().getParent().getParent().getParent().getParent()).scrollTo(c.getLeft(), 0);
		d.doubleTap(spec(c));
		assertEquals(DettaglioCpaAppActivity.class, d.current().getClass());
		assertEquals(dmy(TODAY) + " AP006 Romano Consulting Sas AZ006 Firenze",
				d.text("editDataApp") + " " + d.text("#1") + " " + d.text("#3") + " " + d.text("#5") + " " + d.text("#7"));
	}

	@Test
	public void anAppointmentIsUpdatedFromItsDetail() {
		agenda();
		sql("UPDATE CPA_APP SET APP_DATE='" + MONDAY.plusWeeks(1) + " 00:00:00' WHERE APP_PROG='AP006'");   // next week: its 17.00 is to come at any time of day
		d.swipe("left");
		tapCell(17, 0);
		// The detail moves the appointment to the week after next and renames it, and the grid
		// follows to that week.
		d.tap("dettaglioAppu").tap("editDataApp").date(MONDAY.plusWeeks(2).toString()).type("#3", "Riunione spostata").tap("confermaAppu");
		assertEquals("Appuntamento aggiornato", d.lastToast());
		assertWeek(MONDAY.plusWeeks(2));
		// APP_MM_LEN keeps its end time, and the row is flagged U.
		assertEquals(MONDAY.plusWeeks(2) + " 00:00:00|18:00:00|Riunione spostata|U",
				sql("SELECT APP_DATE||'|'||APP_MM_LEN||'|'||DESCRIPTION||'|'||CP_FLAG_MOBILE FROM CPA_APP WHERE APP_PROG='AP006'"));
	}

	@Test
	public void anAppointmentIsDeletedFromTheGrid() {
		agenda();
		tapCell(9, 0);
		d.tap("delButton").tap("Ok");
		assertEquals("Appuntamento eliminato", d.lastToast());
		assertEquals("", cell(9, 0).getText().toString());
		assertEquals("0", sql("SELECT COUNT(*) FROM CPA_APP WHERE APP_PROG='AP001'"));
	}

	@Test
	public void anAppointmentIsDeletedFromItsDetail() {
		agenda();
		tapCell(14, 1);
		d.tap("dettaglioAppu").tap("btnDeleteApp").tap("Ok");
		assertEquals("Appuntamento eliminato", d.lastToast());
		assertEquals(AgendaActivity.class, d.current().getClass());
		assertEquals("0", sql("SELECT COUNT(*) FROM CPA_APP WHERE APP_PROG='AP002'"));
	}
}
