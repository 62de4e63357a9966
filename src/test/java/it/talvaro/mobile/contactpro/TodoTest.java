package it.talvaro.mobile.contactpro;

import static it.talvaro.mobile.contactpro.Device.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** To-dos through the app, from Home, and the checks a new to-do goes through. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {
	private Device d;

	private void todoList() {
		d = new Device(null).start();
		d.tap("buttonOk").tap("TodoListButton");
	}

	@After
	public void end() {
		d.close();
		// Runs after every test, so a test also fails when the app crashed or a tap could not be
		// carried out, even if its own asserts passed.
		assertEquals("crashes and impossible actions", 0, d.crashes + d.mistakes);
	}

	private static String day(int plus) { return LocalDate.now().plusDays(plus).toString(); }

	@Test
	public void listsTheToDosByDueDateWithPriorityAndCategory() {
		todoList();
		TableLayout list = (TableLayout) d.view("List_TodoList");
		List<String> shown = new ArrayList<>();
		// Column 2 of each row holds the description, collected top to bottom, so this assert
		// checks the due-date sort order as well as the content.
		for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) ((TableRow) list.getChildAt(i)).getChildAt(2)).getText().toString());
		assertEquals(List.of("Preparare l'offerta per Verdi", "Inviare il listino a Bianchi", "Chiamare Rossi per il rinnovo",
				"Visita al magazzino Ferrari", "Aggiornare il catalogo"), shown);
		TableRow first = (TableRow) list.getChildAt(0);
		// Child 1 is the priority icon and child 4 the category icon, identified by the resource
		// the drawable was created from.
		assertEquals(R.drawable.todo_priority_1, shadowOf(((ImageView) first.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.todo_category_5, shadowOf(((ImageView) first.getChildAt(4)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void selectingAToDoShowsAllItsFields() {
		todoList();
		d.tap("#4");
		String date = LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		assertEquals(List.of("Visita al magazzino Ferrari", date, "10:00", date, "12:00", "bassa", "visita", "Ferrari Logistica Srl", "AZ004"),
				List.of(d.text("editText1"), d.text("editText2"), d.text("editText3"), d.text("editText4"), d.text("editText5"),
						d.text("spinnerPriority"), d.text("spinnerCategory"), d.text("editPrimary"), d.text("editIdAnagTodo")));
	}

	@Test
	public void aNewToDoIsSavedWithANewLocalId() {
		todoList();
		d.tap("addRecord").tap("Ok").type("editText1", "Telefonare a Esposito").select("spinnerPriority", "alta");
		d.tap("editText2").date(day(1)).tap("editText4").date(day(2)).tap("updateTodo");
		assertEquals("Attività inserita", d.lastToast());
		// A new to-do gets local ID -1 and flag I, and "alta" is stored as PRIORITY_ID 1.
		assertEquals("-1|I|1", sql("SELECT ID||'|'||CP_FLAG_MOBILE||'|'||PRIORITY_ID FROM TODO_LIST WHERE DESCRIPTION='Telefonare a Esposito'"));
		// The five seeded rows plus the new one give 6.
		assertEquals(6, ((TableLayout) d.view("List_TodoList")).getChildCount());
		d.type("editText1", "Telefonare a Esposito (bozza)").tap("updateTodo").tap("Ok");   // the screen is now on the new to-do
		// Saving again stays on ID -1 with flag I, so the edit overwrote the new row instead of
		// inserting a second one.
		assertEquals("Telefonare a Esposito (bozza)|I", sql("SELECT DESCRIPTION||'|'||CP_FLAG_MOBILE FROM TODO_LIST WHERE ID=-1"));
	}

	@Test
	public void updatingAToDoAsksAndMarksItForUpload() {
		todoList();
		d.tap("#4").type("editText1", "Visita spostata").tap("updateTodo").tap("Ok");
		assertEquals("Attività aggiornata", d.lastToast());
		assertEquals("Visita spostata|U", sql("SELECT DESCRIPTION||'|'||CP_FLAG_MOBILE FROM TODO_LIST WHERE ID=4"));
	}

	@Test
	public void deletingAToDoRemovesIt() {
		todoList();
		d.tap("#5").tap("delButton").tap("Ok");
		assertEquals("Attività eliminata", d.lastToast());
		assertEquals("0", sql("SELECT COUNT(*) FROM TODO_LIST WHERE ID=5"));
		// 5 seeded rows minus the deleted one leaves 4.
		assertEquals(4, ((TableLayout) d.view("List_TodoList")).getChildCount());
		// After the delete the form starts a new record, so this save is an insert.
		d.type("editText1", "Nuova visita").tap("editText2").date(day(1)).tap("editText4").date(day(1)).tap("updateTodo");   // the form is new again
		assertEquals("Attività inserita", d.lastToast());
	}

	@Test
	public void aCompanyPickedFromTheListIsLinkedAndCanBeUnlinked() {
		todoList();
		d.tap("btnFilter").tapText("AZ006");
		// Picking a company fills its name and code and builds a default description from the
		// name.
		assertEquals("Romano Consulting Sas|AZ006|Appuntamento con Romano Consulting Sas", d.text("editPrimary") + "|" + d.text("editIdAnagTodo") + "|" + d.text("editText1"));
		d.tap("editText2").date(day(1)).tap("editText4").date(day(1)).tap("updateTodo");
		assertEquals("AZ006", sql("SELECT ID_ANAG FROM TODO_LIST WHERE ID=-1"));
		d.back().tap("TodoListButton").tapText("Appuntamento con Romano Consulting Sas").tap("btnRemoveAnagFieldTodo").tap("updateTodo").tap("Ok");
		// The expected "|I" means ID_ANAG is blank after unlinking and the row is still flagged as
		// new.
		assertEquals("|I", sql("SELECT ID_ANAG||'|'||CP_FLAG_MOBILE FROM TODO_LIST WHERE ID=-1"));
		// a to-do chosen in the list keeps being the one saved after the search, with its own fields
		d.tapText("Visita al magazzino Ferrari").tap("btnFilter").tapText("AZ002").tap("updateTodo").tap("Ok");
		// DUEDATE is stored as yyyy-MM-dd HH:mm:ss, for example today plus 2 days at 10:00:00. The
		// search changed only ID_ANAG, and flag U shows the existing row was updated.
		assertEquals("Visita al magazzino Ferrari|" + LocalDate.now().plusDays(2) + " 10:00:00|AZ002|U",
				sql("SELECT DESCRIPTION||'|'||DUEDATE||'|'||ID_ANAG||'|'||CP_FLAG_MOBILE FROM TODO_LIST WHERE ID=4"));
	}

	@Test
	public void theLinkedCompanyOpens() {
		todoList();
		d.tap("#1@2");
		assertEquals(DettaglioPrimaryActivity.class, d.current().getClass());
		assertTrue(d.screen().contains("\"Rossi Srl\""));
	}

	/** The checks of a new to-do, in the order the app makes them, each with its message. */
	@Test
	public void aNewToDoIsRefusedUntilItsFieldsAreRight() {
		todoList();
		d.tap("addRecord").tap("Ok");
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		// Each row corrects the field the previous message complained about, so every toast proves
		// the check before it passed. 31-02-2030 is not a real day.
		String[][] cases = {   // description, start date, start time, end date, end time, message
			{"", "", "", "", "", "Inserire la descrizione"},
			{"Prova", "", "", "", "", "Manca la data di inizio"},
			{"Prova", tomorrow, "", "", "", "Manca l'ora di inizio"},
			{"Prova", tomorrow, "10:00", "", "", "Manca la data di fine"},
			{"Prova", tomorrow, "10:00", tomorrow, "", "Manca l'ora di fine"},
			{"Prova", "31-02-2030", "10:00", tomorrow, "11:00", "Data non valida"},
			{"Prova", tomorrow, "10:00", tomorrow, "ore:11", "Ora non valida"},
			{"Prova", tomorrow, "10:00", tomorrow, "25:00", "Ora non valida"},
			{"Prova", yesterday, "10:00", tomorrow, "11:00", "La data è già passata"},
			{"Prova", tomorrow, "10:00", yesterday, "11:00", "La data di fine precede la data di inizio"},
			{"Prova", tomorrow, "10:00", tomorrow, "09:30", "L'ora di fine precede l'ora di inizio"},
		};
		for (String[] c : cases) {
			// All five fields are retyped each round, so no value is left over from the previous
			// case.
			for (int f = 0; f < 5; f++) d.type("editText" + (f + 1), c[f]);
			d.tap("updateTodo");
			// The failure message lists the case's inputs, to show which row broke.
			assertEquals(c[0] + " " + c[1] + " " + c[2] + " " + c[3] + " " + c[4], c[5], d.lastToast());
		}
		// None of the refused attempts added a row.
		assertEquals("5", sql("SELECT COUNT(*) FROM TODO_LIST"));
	}
}
