package it.talvaro.mobile.localservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import it.talvaro.mobile.contactpro.R;

/**
 * Opened from the synchroniser's notification; shows the text it was sent with.
 */
public class NotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);

		((TextView) findViewById(R.id.outputView)).setText(getIntent().getStringExtra("notificationType"));
	}
}
