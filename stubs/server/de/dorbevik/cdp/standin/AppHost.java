/*
 * The host's part of running the app under Robolectric, in place of an Android device: it starts
 * the activities the app asks for, lets the main looper and the clock run, delivers a user's
 * taps, menu choices, typing and swipes, and reads back what the screen shows.
 */
package de.dorbevik.cdp.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppHost {

	private Activity activity;
	private final List<Intent> otherIntents = new ArrayList<Intent>();

	public AppHost(Class<? extends Activity> launcher) {
		activity = Robolectric.buildActivity(launcher).setup().get();
	}

	public Activity activity() {
		return activity;
	}

	/**
	 * Intents the app started that no activity of this app answers, such as a mail chooser.
	 */
	public List<Intent> otherIntents() {
		return otherIntents;
	}

	/**
	 * Lets the clock and the main looper run for the given time, in real time too, so that
	 * background threads get their turn.
	 */
	public void run(long millis) {
		for (long passed = 0; passed < millis; passed += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
			startRequestedActivities();
		}
	}

	/**
	 * Runs until the condition holds or 20 s have passed, and tells which.
	 */
	public boolean runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			run(20);
		}
		return condition.getAsBoolean();
	}

	private void startRequestedActivities() {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getPackageName().equals(activity.getPackageName())) {
				try {
					activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			} else {
				otherIntents.add(intent);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The shown dialog's view, or else the activity's.
	 */
	public View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return activity.getWindow().getDecorView();
	}

	/**
	 * Taps the shown view whose text is the given one: a cell of a list or grid is clicked as an
	 * item, anything else through its nearest clickable parent.
	 */
	public void tap(String text) {
		View view = findText(screen(), text);
		if (view == null) {
			throw new IllegalArgumentException("nothing on the screen reads \"" + text + "\"");
		}
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			View parent = (View) child.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				run(100);
				return;
			}
			if (child.isClickable()) {
				child.performClick();
				run(100);
				return;
			}
		}
		view.performClick();
		run(100);
	}

	/**
	 * Chooses the menu item with the given title, as the action bar would.
	 */
	public void menu(String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				if (!item.isEnabled()) {
					throw new IllegalStateException("the menu item \"" + title + "\" is disabled");
				}
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				run(100);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item \"" + title + "\"");
	}

	/**
	 * Types the text into the shown search field.
	 */
	public void type(String text) {
		SearchView search = find(screen(), SearchView.class);
		search.setQuery(text, false);
		run(100);
	}

	public void back() {
		activity.onBackPressed();
		run(100);
	}

	/**
	 * A finger moving across the middle of the screen; positive dx moves to the right.
	 */
	public void swipe(int dx) {
		View root = activity.getWindow().getDecorView();
		float x = root.getWidth() / 2f - dx / 2f;
		float y = root.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
		run(1000);
	}

	/**
	 * Every text shown, in layout order, for the dialog if one is shown and the activity beneath.
	 */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}
		collectTexts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	public String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Draws the activity's window, and a shown dialog over its middle, into a PNG file.
	 */
	public void screenshot(String path) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static View findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
