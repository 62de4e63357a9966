/*
 * Each button gets an anonymous click listener that either sends an explicit Intent for
 * CpmSynchronizerService through startService or stopService, or calls finish; finishing the
 * screen does not stop a started service.
 */
package it.talvaro.mobile.localservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import it.talvaro.mobile.contactpro.R;

/**
 * Test screen of the background synchroniser: start it, stop it, close the screen.
 */
public class LocalServiceTestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_service);

		((Button) findViewById(R.id.Button01)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A second start while the service runs creates no new instance; the running one
				// receives another start command.
				startService(new Intent(LocalServiceTestActivity.this, CpmSynchronizerService.class));
			}
		});
		((Button) findViewById(R.id.Button02)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				stopService(new Intent(LocalServiceTestActivity.this, CpmSynchronizerService.class));
			}
		});
		((Button) findViewById(R.id.Button03)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
