package it.talvaro.mobile.contactpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import dalvik.system.CloseGuard;

import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.Universe;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.security.Permission;
import java.time.Duration;
import java.util.*;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The host's driver of the running app under Robolectric (not part of the app): it starts the
 * app's Activities as Android would, keeps their back stack, carries out a user's actions and
 * prints what each screen shows. Use it inside a Robolectric test method.
 */
public class Device {
	/** A usage mistake of the driver (no such view, ...), as opposed to a crash of the app. */
	public static class DeviceError extends RuntimeException {
		DeviceError(String m) { super(m); }
	}

	/** Turns the app's System.exit on the device's main thread into an exception (Java 17 allows it). */
	private static final class ExitTrap extends SecurityManager {
		volatile Integer status;
		volatile Thread device;
		@Override public void checkPermission(Permission p) {}
		@Override public void checkPermission(Permission p, Object c) {}
		@Override public void checkExit(int s) {
			if (Thread.currentThread() != device) return;
			status = s;
			throw new SecurityException("System.exit(" + s + ")");
		}
	}

	private static final class Entry {
		final ActivityController<? extends Activity> c; final int requestCode;
		Entry(ActivityController<? extends Activity> c, int requestCode) { this.c = c; this.requestCode = requestCode; }
	}

	public final PrintStream out;
	public final List<String> toasts = new ArrayList<>();
	public final List<Intent> outside = new ArrayList<>();
	public int crashes, mistakes;
	private final File store;
	private final Deque<Entry> stack = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Set<Notification> notes = Collections.newSetFromMap(new IdentityHashMap<>());
	private final ExitTrap trap = new ExitTrap();
	private Application app;
	private boolean ended;
	private int startId;

	/** store: the folder that keeps the device's data between runs, or null for a fresh device. */
	public Device(File store) { this(store, System.out); }
	public Device(File store, PrintStream out) { this.store = store; this.out = out; }

	public Device start() { return start(LoginActivity.class); }

	public Device start(Class<? extends Activity> cls) {
		app = RuntimeEnvironment.getApplication();
		Universe.DATABASE_PATH = app.getDatabasePath(Universe.DATABASE_NAME).getParent() + "/";
		Data.myHistory.clear();   // a new process: the app's shared state starts empty, whatever an earlier test left
		Data.myHashMapVar.clear();
		File data = new File(app.getApplicationInfo().dataDir);
		if (store != null && store.isDirectory()) {
			try { copy(store, data); } catch (IOException e) { throw new RuntimeException(e); }
			out.println("(device data loaded from " + store + ")");
		}
		CloseGuard.setReporter((m, t) -> { });   // unclosed cursors are logcat warnings, which no screen shows
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // a user touches the screen
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { out.println("** crash in thread " + t.getName()); trace(e); crashes++; });
		trap.device = Thread.currentThread();   // the JDK prints a deprecation notice once for this call
		try { System.setSecurityManager(trap); } catch (UnsupportedOperationException e) { /* newer JDK: exit not trapped */ }
		ended = false;
		return act(() -> launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, cls), -1));
	}

	/** Finishes every screen (as Android would) and starts the launcher again in the same process. */
	public Device restart() {
		finishAll();
		trap.status = null;
		ended = false;
		return act(() -> launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LoginActivity.class), -1));
	}

	/** Starts an Activity of the app over the current screen, as the app's own startActivityForResult would. */
	public Device open(Class<? extends Activity> cls) { return act(() -> launch(new Intent(app, cls), 0)); }

	/** Ends the run: closes the screens and services and saves the device's data. */
	public void close() {
		try { if (!ended) finishAll(); } catch (Throwable t) { trace(t); }
		if (System.getSecurityManager() == trap) System.setSecurityManager(null);
		if (store == null || app == null) return;
		try {
			if (store.exists()) try (var w = Files.walk(store.toPath())) { w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
			copy(new File(app.getApplicationInfo().dataDir), store);
			out.println("(device data saved to " + store + ")");
		} catch (IOException e) { throw new RuntimeException(e); }
	}

	public Activity current() { return stack.isEmpty() ? null : stack.peek().c.get(); }

	// ---- actions ----
	public Device tap(String id) { return act(() -> click(view(id))); }

	public Device tapText(String text) {
		return act(() -> {
			View hit = null;
			for (int pass = 0; pass < 2 && hit == null; pass++)
				for (View root : roots()) for (View v : shown(root)) {
					String t = v instanceof TextView ? text(v) : null;
					if (hit == null && t != null && (pass == 0 ? t.equals(text) : t.contains(text))) hit = v;
				}
			if (hit == null) throw new DeviceError("no view shows the text \"" + text + "\"");
			click(hit);
		});
	}

	public Device type(String id, String text) {
		return act(() -> {
			View v = view(id);
			if (!(v instanceof EditText)) throw new DeviceError(id + " is not a text field");
			if (!v.isEnabled() || !v.isFocusable()) throw new DeviceError(id + " is not editable");
			v.requestFocus();
			((EditText) v).setText(text);
		});
	}

	public Device select(String id, String item) {
		return act(() -> {
			View v = view(id);
			if (!(v instanceof Spinner)) throw new DeviceError(id + " is not a spinner");
			if (!v.isEnabled()) throw new DeviceError(id + " is disabled");
			Spinner s = (Spinner) v;
			touch(s);   // the user opens it (touch listeners run)
			idle();
			int pos = -1;
			List<String> items = new ArrayList<>();
			for (int i = 0; i < s.getCount(); i++) { items.add(String.valueOf(s.getItemAtPosition(i))); if (pos < 0 && items.get(i).equals(item)) pos = i; }
			if (pos >= 0) s.setSelection(pos);
			try {   // closes the drop-down, as picking an item does
				Field f = Spinner.class.getDeclaredField("mPopup"); f.setAccessible(true);
				Object p = f.get(s); Method m = p.getClass().getMethod("dismiss"); m.setAccessible(true); m.invoke(p);
			} catch (ReflectiveOperationException | RuntimeException e) { /* no popup */ }
			if (pos < 0) throw new DeviceError(id + " has no item \"" + item + "\" " + items);
		});
	}

	public Device check(String id) {
		return act(() -> {
			View v = view(id);
			if (!(v instanceof CompoundButton)) throw new DeviceError(id + " is not a check box");
			click(v);
		});
	}

	public Device menu(String item) {
		return act(() -> {
			Activity a = current();
			Menu m = menuOf(a);
			for (int i = 0; i < m.size(); i++) {
				MenuItem it = m.getItem(i);
				if ((idName(it.getItemId()).equals(item) || String.valueOf(it.getTitle()).equals(item)) && it.isVisible()) {
					a.onOptionsItemSelected(it);
					return;
				}
			}
			throw new DeviceError("the menu has no item " + item);
		});
	}

	/** The options menu: one line per item, id name and title. */
	public String menuItems() {
		if (current() == null) return screen();
		StringBuilder sb = new StringBuilder("menu of " + current().getClass().getSimpleName() + ":\n");
		try {
			Menu m = menuOf(current());
			for (int i = 0; i < m.size(); i++) {
				MenuItem it = m.getItem(i);
				if (it.isVisible()) sb.append("  ").append(idName(it.getItemId())).append(" \"").append(it.getTitle()).append("\"\n");
			}
		} catch (Throwable t) { crash(t); }
		return sb.toString();
	}

	public Device back() {
		return act(() -> {
			List<Dialog> ds = dialogs();
			if (!ds.isEmpty()) { ds.get(ds.size() - 1).onBackPressed(); return; }
			current().onBackPressed();   // no screen of the app handles the key itself
		});
	}

	/** The latest date picker dialog: sets the date (yyyy-MM-dd) and presses its positive button. */
	public Device date(String ymd) {
		return act(() -> {
			DatePickerDialog dp = null;
			for (Dialog d : dialogs()) if (d instanceof DatePickerDialog) dp = (DatePickerDialog) d;
			if (dp == null) throw new DeviceError("no date picker is shown");
			String[] p = ymd.split("-");
			dp.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
			dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		});
	}

	/** positive, negative or neutral button of the AlertDialog on top. */
	public Device dialogButton(String which) {
		return act(() -> {
			List<Dialog> ds = dialogs();
			Dialog d = ds.isEmpty() ? null : ds.get(ds.size() - 1);
			if (!(d instanceof AlertDialog)) throw new DeviceError("no AlertDialog is shown");
			int b = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE : which.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			View v = ((AlertDialog) d).getButton(b);
			if (v == null || !v.isShown()) throw new DeviceError("the dialog has no " + which + " button");
			v.performClick();
		});
	}

	/** A horizontal fling across the middle of the screen: left or right. */
	public Device swipe(String dir) {
		return act(() -> {
			View d = current().getWindow().getDecorView();
			float w = d.getWidth(), y = d.getHeight() / 2f, x0 = dir.equals("left") ? w * 0.8f : w * 0.2f, x1 = w - x0;
			long t = SystemClock.uptimeMillis();
			send(MotionEvent.ACTION_DOWN, t, t, x0, y);
			for (int i = 1; i <= 4; i++) send(MotionEvent.ACTION_MOVE, t, t + 20 * i, x0 + (x1 - x0) * i / 5, y);
			send(MotionEvent.ACTION_UP, t, t + 100, x1, y);
		});
	}

	/** Two quick taps on the view with that id (or on the middle of the screen when id is null). */
	public Device doubleTap(String id) {
		return act(() -> {
			View d = current().getWindow().getDecorView();
			float x = d.getWidth() / 2f, y = d.getHeight() / 2f;
			if (id != null) { View v = view(id); int[] l = new int[2]; v.getLocationInWindow(l); x = l[0] + v.getWidth() / 2f; y = l[1] + v.getHeight() / 2f; }
			// the looper runs between the touches, so the first tap's click comes before the second tap
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			long t = SystemClock.uptimeMillis();
			send(MotionEvent.ACTION_DOWN, t, t, x, y);
			main.idleFor(Duration.ofMillis(50));
			send(MotionEvent.ACTION_UP, t, t + 50, x, y);
			main.idleFor(Duration.ofMillis(100));
			send(MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
			main.idleFor(Duration.ofMillis(50));
			send(MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
		});
	}

	/** Lets real time pass while the main looper runs what background threads post to it. */
	public Device waitFor(double seconds) {
		return act(() -> {
			long end = System.currentTimeMillis() + (long) (seconds * 1000);
			while (System.currentTimeMillis() < end) {
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				settle();
			}
		});
	}

	/** Opens the latest notification, as tapping it would. */
	public Device notification() {
		return act(() -> {
			List<Notification> ns = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			if (ns.isEmpty() || ns.get(ns.size() - 1).contentIntent == null) throw new DeviceError("no notification to open");
			try { ns.get(ns.size() - 1).contentIntent.send(); } catch (Exception e) { throw new RuntimeException(e); }
		});
	}

	/** What the view with that id shows: a spinner's chosen item, or a text view's text. */
	public String text(String id) {
		View v = view(id);
		return v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItem()) : ((TextView) v).getText().toString();
	}

	public String lastToast() { return toasts.get(toasts.size() - 1); }

	/** The first column of the first row a query gives on the device's database (also runs an UPDATE). */
	public static String sql(String query) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Universe.DATABASE_PATH + Universe.DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = db.rawQuery(query, null)) { return c.moveToFirst() ? c.getString(0) : null; } finally { db.close(); }
	}

	// ---- what the screen shows ----
	public String screen() {
		Activity a = current();
		if (a == null) return ended ? "(the app's process has ended)\n" : "(no screen of the app is shown)\n";
		StringBuilder sb = new StringBuilder("[" + a.getClass().getName() + "]\n");
		dump(a.getWindow().getDecorView(), sb, "  ");
		for (Dialog d : dialogs()) {
			sb.append("  -- dialog ").append(type(d.getClass())).append('\n');
			dump(d.getWindow().getDecorView(), sb, "  | ");
		}
		return sb.toString();
	}

	/**
	 * The shown view with that id name ("name", "android:name", "#123"; "@2" picks the second), or,
	 * for a check box or a clickable view with no id and no text, its type ("ImageButton@2"), as screen() names them.
	 */
	public View view(String spec) {
		int at = 1, k = spec.lastIndexOf('@');
		if (k > 0) { at = Integer.parseInt(spec.substring(k + 1)); spec = spec.substring(0, k); }
		int id = spec.startsWith("#") ? Integer.parseInt(spec.substring(1)) : spec.startsWith("android:")
				? app.getResources().getIdentifier(spec.substring(8), "id", "android") : app.getResources().getIdentifier(spec, "id", app.getPackageName());
		if (current() == null) throw new DeviceError("no screen is shown");
		for (View root : roots()) {
			int n = 0;
			for (View v : shown(root)) if (id != 0 ? v.getId() == id : anonymous(v) && type(v.getClass()).equals(spec)) if (++n == at) return v;
		}
		throw new DeviceError(id == 0 && !spec.matches("[A-Z]\\w*") ? "unknown id " + spec : "no view " + spec + (at > 1 ? "@" + at : "") + " is shown");
	}

	/** A check box, or a clickable view showing no text, that has no id: screen() and view() name it by its type. */
	private boolean anonymous(View v) {
		return v.getId() == View.NO_ID && (v instanceof CompoundButton || v.hasOnClickListeners() && text(v) == null);
	}

	private void dump(View root, StringBuilder sb, String indent) {
		List<View> vs = shown(root);
		Map<View, String> tags = new HashMap<>();
		Map<Integer, Integer> seen = new HashMap<>();
		Map<String, Integer> types = new HashMap<>();
		for (View v : vs) {
			int n = v.getId() == View.NO_ID ? 0 : seen.merge(v.getId(), 1, Integer::sum);
			int k = anonymous(v) ? types.merge(type(v.getClass()), 1, Integer::sum) : 0;
			tags.put(v, n > 0 ? idName(v.getId()) + (n > 1 ? "@" + n : "") : k > 0 ? type(v.getClass()) + (k > 1 ? "@" + k : "") : "-");
		}
		Set<View> done = new HashSet<>();
		for (View v : vs) {
			if (done.contains(v)) continue;
			String text = text(v), tag = tags.get(v);
			if (v instanceof TableRow) {
				List<String> cells = new ArrayList<>();
				for (View c : shown(v)) {
					done.add(c);
					if (c == v) continue;
					String t = text(c);
					if (t != null) cells.add(t);
					else if (!(c instanceof ViewGroup) && c.hasOnClickListeners()) cells.add("[" + type(c.getClass()) + " " + tags.get(c) + "]");
				}
				sb.append(indent).append(tag).append(" TableRow: ").append(String.join(" | ", cells)).append('\n');
				continue;
			}
			if (v instanceof AbsSpinner || v instanceof WebView) done.addAll(shown(v));
			boolean group = v instanceof ViewGroup && text == null;
			boolean ownId = v.getId() != View.NO_ID && !tag.startsWith("android:");
			if (text != null || v.hasOnClickListeners() || (group ? ownId : v.getId() != View.NO_ID))
				sb.append(indent).append(tag).append(' ').append(type(v.getClass())).append(v.isEnabled() ? "" : " (disabled)").append(v instanceof EditText && !v.isFocusable() ? " (read-only)" : "")
						.append(text == null ? "" : " \"" + text + "\"").append('\n');
		}
	}

	/** What a view shows as text, or null for views that show none. */
	private String text(View v) {
		if (v instanceof WebView) {
			ShadowWebView w = shadowOf((WebView) v);
			String s = w.getLastLoadedUrl() == null ? "" : "url=" + w.getLastLoadedUrl();
			ShadowWebView.LoadDataWithBaseURL d = w.getLastLoadDataWithBaseURL();
			String h = d == null ? null : d.data.replaceAll("<script[^>]*src=[^>]*>\\s*</script>", "");   // the library scripts
			if (d != null) s += " base=" + d.baseUrl + " data=" + fold(h.length() > 150 ? h.substring(0, 150) + "..." : h);
			return s.trim();
		}
		if (v instanceof AbsSpinner) { Object o = ((AbsSpinner) v).getSelectedItem(); return o == null ? "" : fold(o.toString()); }
		if (!(v instanceof TextView)) return null;
		TextView t = (TextView) v;
		String s = fold(t.getText().toString());
		if (t.getTransformationMethod() instanceof PasswordTransformationMethod) s = s.replaceAll(".", "*");
		if (s.isEmpty() && t.getHint() != null) s = "(hint: " + t.getHint() + ")";
		return v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s : s;
	}

	private static String fold(String s) { return s.replace("\r", "").replace("\n", "\\n"); }

	private static String type(Class<?> c) { while (c.getSimpleName().isEmpty()) c = c.getSuperclass(); return c.getSimpleName(); }

	private String idName(int id) {
		if (id >>> 24 == 0) return "#" + id;   // an id set in code, not a resource
		try {
			String p = app.getResources().getResourcePackageName(id), n = app.getResources().getResourceEntryName(id);
			return p.equals("android") ? "android:" + n : n;
		} catch (RuntimeException e) { return "#" + id; }
	}

	/** The shown views under root (root first), in tree order. */
	private static List<View> shown(View root) {
		List<View> r = new ArrayList<>();
		if (!root.isShown()) return r;
		r.add(root);
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) r.addAll(shown(((ViewGroup) root).getChildAt(i)));
		return r;
	}

	private List<Dialog> dialogs() {
		List<Dialog> r = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (d.isShowing() && !r.contains(d) && (c == current() || !(c instanceof Activity))) r.add(d);
		}
		return r;
	}

	/** Where views are looked for: the dialog on top first, then the Activity. */
	private List<View> roots() {
		List<View> r = new ArrayList<>();
		for (Dialog d : dialogs()) r.add(0, d.getWindow().getDecorView());
		if (current() != null) r.add(current().getWindow().getDecorView());
		return r;
	}

	private static Menu menuOf(Activity a) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	/** Clicks v, or the nearest ancestor that listens for clicks (table cells built in code). */
	private void click(View v) {
		View c = v;
		while (!c.hasOnClickListeners() && !(c instanceof CompoundButton) && c.getParent() instanceof View) c = (View) c.getParent();
		if (!c.hasOnClickListeners() && !(c instanceof CompoundButton)) c = v;
		if (!c.isEnabled()) throw new DeviceError("the view is disabled");
		c.performClick();
	}

	private void send(int action, long down, long t, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, t, action, x, y, 0);
		current().dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap delivered to v itself (its touch listener, then its own handling). */
	private void touch(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t + (a == MotionEvent.ACTION_UP ? 50 : 0), a, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	// ---- running the app ----
	private Device act(Runnable r) {
		if (ended) { mistake("the app is not running: restart it"); return this; }
		try { r.run(); } catch (Throwable t) { failed(t); }
		try { settle(); } catch (Throwable t) { failed(t); }
		if (trap.status != null && !ended) {
			out.println("  the app ended its process: System.exit(" + trap.status + ")");
			stack.clear();   // a process that exits gets no more callbacks
			for (ServiceController<?> s : services.values()) s.destroy();
			services.clear();
			ended = true;
		}
		return this;
	}

	private void failed(Throwable t) {
		if (trap.status != null) return;
		if (t instanceof DeviceError) mistake(t.getMessage()); else crash(t);
	}

	private void mistake(String m) { out.println("  ?? " + m); mistakes++; }

	private void crash(Throwable t) { out.println("  ** the app crashed:"); trace(t); crashes++; }

	private void trace(Throwable t) {
		Throwable root = t;
		for (Throwable c = t; c != null; c = c.getCause()) { out.println("     " + c); root = c; }
		StackTraceElement[] st = root.getStackTrace();
		for (int i = 0; i < Math.min(8, st.length); i++) out.println("       at " + st[i]);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // layout passes, short delays
	}

	/** Runs what is due, then follows what the app started and what finished, until nothing changes. */
	private void settle() {
		ShadowApplication sa = shadowOf(app);
		for (int round = 0; round < 30; round++) {
			idle();
			boolean changed = false;
			List<IntentForResult> started = new ArrayList<>();
			for (IntentForResult i; (i = sa.getNextStartedActivityForResult()) != null; ) started.add(0, i);
			while (sa.getNextStartedActivity() != null) { }
			for (IntentForResult i : started) { launch(i.intent, i.requestCode); changed = true; }
			for (Intent i; (i = sa.getNextStartedService()) != null; changed = true) startService(i);
			for (Intent i; (i = sa.getNextStoppedService()) != null; changed = true) {
				ServiceController<?> s = services.remove(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
				if (s != null) { s.destroy(); out.println("  service stopped: " + s.get().getClass().getName()); }
			}
			for (Entry e : new ArrayList<>(stack)) if (e.c.get().isFinishing()) { finish(e); changed = true; }
			if (!changed) break;
		}
		List<Toast> ts = sa.getShownToasts();
		for (int i = toasts.size(); i < ts.size(); i++) {
			String s;
			try { Field f = ShadowToast.class.getDeclaredField("text"); f.setAccessible(true); s = (String) f.get(Shadow.extract(ts.get(i))); }
			catch (ReflectiveOperationException e) { s = ShadowToast.getTextOfLatestToast(); }
			toasts.add(s);
			out.println("  toast: " + fold(String.valueOf(s)));
		}
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if (notes.add(n)) out.println("  notification: " + n.tickerText + " / " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private Class<?> appClass(Intent i, Class<?> base) {
		if (i.getComponent() == null) return null;
		try {
			Class<?> c = Class.forName(i.getComponent().getClassName(), false, Device.class.getClassLoader());
			return base.isAssignableFrom(c) ? c : null;
		} catch (ClassNotFoundException e) { return null; }
	}

	private void launch(Intent intent, int requestCode) {
		Class<?> cls = appClass(intent, Activity.class);
		if (cls == null) { outside.add(intent); out.println("  outside intent: " + describe(intent)); return; }
		try { app.getPackageManager().getActivityInfo(intent.getComponent(), 0); }
		catch (Exception e) { throw new RuntimeException("ActivityNotFoundException: " + cls.getName() + " is not declared in AndroidManifest.xml"); }
		Entry below = stack.peek();
		if (below != null) below.c.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent);
		stack.push(new Entry(c, requestCode));
		try { c.setup(); } catch (RuntimeException e) { stack.pop(); if (below != null) below.c.resume(); throw e; }
		if (below != null) below.c.stop();
	}

	/** Closes a finishing screen; when it was on top, the one below comes back with its result. */
	private void finish(Entry e) {
		boolean top = stack.peek() == e;
		stack.remove(e);
		Activity a = e.c.get();
		if (top) {
			e.c.pause();
			Entry b = stack.peek();
			if (b != null) {
				b.c.restart();
				if (e.requestCode >= 0) shadowOf(b.c.get()).callOnActivityResult(e.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				b.c.resume();
			}
			e.c.stop();
		}
		e.c.destroy();
		if (stack.isEmpty()) out.println("  (the app's last screen closed)");
	}

	private void finishAll() {
		while (!stack.isEmpty()) { Entry e = stack.pop(); try { e.c.pause().stop().destroy(); } catch (Throwable t) { crash(t); } }
		for (ServiceController<?> s : services.values()) try { s.destroy(); } catch (Throwable t) { crash(t); }
		services.clear();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent i) {
		Class<?> cls = appClass(i, Service.class);
		if (cls == null) { outside.add(i); out.println("  outside service intent: " + describe(i)); return; }
		ServiceController<? extends Service> s = services.get(cls.getName());
		if (s == null) services.put(cls.getName(), s = Robolectric.buildService((Class<? extends Service>) cls, i).create());
		s.startCommand(0, ++startId);
		out.println("  service started: " + cls.getName());
	}

	@SuppressWarnings("deprecation")
	private static String describe(Intent i) {
		StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getType() != null) s.append(" type=").append(i.getType());
		if (i.getData() != null) s.append(" data=").append(i.getData());
		if (i.getComponent() != null) s.append(" to=").append(i.getComponent().getClassName());
		Bundle b = i.getExtras();
		if (b != null) for (String k : new TreeSet<>(b.keySet())) {
			Object v = b.get(k);
			s.append(' ').append(k).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
					: v instanceof Object[] ? Arrays.toString((Object[]) v) : fold(String.valueOf(v)));
		}
		return s.toString();
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (String n : from.list()) copy(new File(from, n), new File(to, n));
		} else if (from.isFile()) Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
