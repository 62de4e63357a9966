package it.talvaro.mobile.contactpro;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.Spinner;

import it.talvaro.mobile.action.Universe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void showsLoginButtonAndLanguageSpinner() {
		Universe.DATABASE_PATH = RuntimeEnvironment.getApplication().getDatabasePath("contactpro.db").getParent() + "/";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Button ok = (Button) login.findViewById(R.id.buttonOk);
		Spinner language = (Spinner) login.findViewById(R.id.spinnerLanguage);
		assertEquals(true, ok.isShown());
		assertEquals("Italiano", language.getSelectedItem().toString());
		assertEquals(2, language.getCount());
	}
}
