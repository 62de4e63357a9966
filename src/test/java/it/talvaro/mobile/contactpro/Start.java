package it.talvaro.mobile.contactpro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (the host's part, not the app): runs the app under Robolectric, prints the
 * first screen, carries out the actions given as arguments and prints each screen reached.
 * Arguments: [--start fully.qualified.Activity] then actions, one argument each:
 * tap:&lt;id&gt; text:&lt;visible text&gt; type:&lt;id&gt;=&lt;text&gt; select:&lt;id&gt;=&lt;item&gt; check:&lt;id&gt;
 * menu menu:&lt;itemId&gt; back date:&lt;yyyy-MM-dd&gt; swipe:left|right doubletap[:&lt;id&gt;] wait:&lt;seconds&gt;
 * ok cancel neutral notification restart open:&lt;fully.qualified.Activity&gt; (over the current screen,
 * as the app would start it: the sync screens, which the free version's Home does not open). Ids: name, android:name or #number, "@2" for the second.
 * The device's data is kept in -Ddevice.data (default target/device-data) between runs.
 */
public class Start {
	public static void main(String[] args) {
		// the test class runs in Robolectric's own class loader: the arguments go through a property
		System.setProperty("device.args", String.join("\u0000", args));
		Result r = new JUnitCore().run(Run.class);
		for (Failure f : r.getFailures()) {
			System.out.println("** " + f.getMessage());
			String[] lines = f.getException() instanceof AssertionError ? new String[0] : f.getTrace().split("\n");
			for (int i = 1; i < Math.min(10, lines.length); i++) System.out.println(lines[i]);
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() {
			String all = System.getProperty("device.args", "");
			List<String> args = new ArrayList<>(all.isEmpty() ? List.of() : Arrays.asList(all.split("\u0000")));
			Class<? extends Activity> first = LoginActivity.class;
			if (args.size() > 1 && args.get(0).equals("--start")) {
				args.remove(0);
				first = activity(args.remove(0));
			}
			Device d = new Device(new File(System.getProperty("device.data", "target/device-data")));
			try {
				d.start(first);
				d.out.print(d.screen());
				for (String a : args) {
					d.out.println("\n> " + a);
					act(d, a);
					d.out.print(a.equals("menu") ? d.menuItems() : d.screen());
				}
			} finally {
				d.close();
			}
			assertEquals("app crashes + actions that could not be done", 0, d.crashes + d.mistakes);
		}

		private static Class<? extends Activity> activity(String name) {
			try { return Class.forName(name).asSubclass(Activity.class); }
			catch (ClassNotFoundException e) { throw new IllegalArgumentException("no Activity " + name); }
		}

		private static void act(Device d, String a) {
			int c = a.indexOf(':'), e = c < 0 ? -1 : a.indexOf('=', c + 1);
			String verb = c < 0 ? a : a.substring(0, c), arg = c < 0 ? null : a.substring(c + 1);
			String key = e < 0 || arg == null ? arg : a.substring(c + 1, e), val = e < 0 ? null : a.substring(e + 1);
			switch (verb) {
				case "tap": d.tap(arg); break;
				case "text": d.tapText(arg); break;
				case "type": d.type(key, val == null ? "" : val); break;
				case "select": d.select(key, val); break;
				case "check": d.check(arg); break;
				case "menu": if (arg != null) d.menu(arg); break;
				case "back": d.back(); break;
				case "date": d.date(arg); break;
				case "swipe": d.swipe(arg); break;
				case "doubletap": d.doubleTap(arg); break;
				case "wait": d.waitFor(Double.parseDouble(arg)); break;
				case "ok": d.dialogButton("positive"); break;
				case "cancel": d.dialogButton("negative"); break;
				case "neutral": d.dialogButton("neutral"); break;
				case "notification": d.notification(); break;
				case "restart": d.restart(); break;
				case "open": d.open(activity(arg)); break;
				default: d.out.println("  ?? unknown action " + a); d.mistakes++;
			}
		}
	}
}
