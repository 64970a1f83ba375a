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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

public class AppHost {

	private final ArrayDeque<ActivityController<? extends Activity>> started = new ArrayDeque<ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private final List<Intent> otherIntents = new ArrayList<Intent>();

	public AppHost(Class<? extends Activity> launcher) {
		// View animations run as Android runs them, advanced by the frames drawn, rather than by
		// Robolectric's own runner, which ends them without the parent's part.
		ShadowView.setUseRealViewAnimations(true);
		show(Robolectric.buildActivity(launcher));
	}

	/**
	 * Starts an activity over the current one, which is paused and stopped.
	 */
	private void show(ActivityController<? extends Activity> next) {
		if (controller != null) {
			controller.pause().stop();
		}
		started.push(next);
		controller = next.setup();
		activity = controller.get();
	}

	/**
	 * Destroys a finished activity and brings back the one beneath it.
	 */
	private void closeFinished() {
		if (activity.isFinishing() && started.size() > 1) {
			started.pop().pause().stop().destroy();
			controller = started.peek().restart().resume();
			activity = controller.get();
		}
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
	 * background threads get their turn, and draws a frame of the window every 20 ms.
	 */
	public void run(long millis) {
		for (long passed = 0; passed < millis; passed += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
			startRequestedActivities();
			closeFinished();
			drawFrame();
		}
	}

	private Bitmap frame;

	private void drawFrame() {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
				frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			}
			draw(root, new Canvas(frame));
		}
	}

	/**
	 * Draws the view as Android draws a frame: the frame carries the clock's time as its drawing
	 * time, so view animations run their course.
	 */
	private static void draw(View view, Canvas canvas) {
		Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		view.draw(canvas);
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
					show(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent));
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
	 * item, anything else through its nearest clickable parent. Like a person, it waits until the
	 * text shows, such as a dialog whose answer is still on its way.
	 */
	public void tap(String text) {
		runUntil(() -> findText(screen(), text) != null);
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

	/**
	 * Turns the device to "land" or "port"; the activity is recreated, as Android does.
	 */
	public void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		recreate();
	}

	/**
	 * Destroys the activity and creates it again from its saved state.
	 */
	public void recreate() {
		controller.recreate();
		activity = controller.get();
		run(100);
	}

	/**
	 * Taps the middle of the screen the given number of times in quick succession.
	 */
	public void touch(int taps) {
		View root = activity.getWindow().getDecorView();
		touchAt(root.getWidth() / 2f, root.getHeight() / 2f, taps);
	}

	/**
	 * Taps the point of the window the given number of times in quick succession.
	 */
	public void touchAt(float x, float y, int taps) {
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < taps; i++) {
			long down = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		run(500);
	}

	/**
	 * Two fingers in the middle of the screen moving apart vertically until their distance has
	 * grown by the factor.
	 */
	public void pinch(float factor) {
		View root = activity.getWindow().getDecorView();
		float x = root.getWidth() / 2f;
		float y = root.getHeight() / 2f;
		float start = root.getHeight() / 4f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_DOWN, 1, x, y, start));
		root.dispatchTouchEvent(twoFingers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, start));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(twoFingers(down, down + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, x, y, start * (1 + (factor - 1) * i / 10f)));
		}
		float end = start * factor;
		root.dispatchTouchEvent(twoFingers(down, down + 230, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, end));
		root.dispatchTouchEvent(twoFingers(down, down + 240, MotionEvent.ACTION_UP, 1, x, y, end));
		run(500);
	}

	private static MotionEvent twoFingers(long down, long time, int action, int fingers, float x, float y, float distance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coordinates = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coordinates[i] = new MotionEvent.PointerCoords();
			coordinates[i].x = x;
			coordinates[i].y = y + (i == 0 ? -distance / 2 : distance / 2);
			coordinates[i].pressure = 1;
			coordinates[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, fingers, properties, coordinates, 0, 0, 1, 1, 0, 0, 0, 0);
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
		drag(root.getWidth() / 2f - dx / 2f, root.getHeight() / 2f, dx, 0);
	}

	/**
	 * A finger moving from the middle of the view by dx and dy.
	 */
	public void drag(View view, int dx, int dy) {
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, dx, dy);
	}

	/**
	 * A finger moving from (x, y) in the view by dx and dy.
	 */
	public void drag(View view, float x, float y, int dx, int dy) {
		int[] place = new int[2];
		view.getLocationInWindow(place);
		drag(place[0] + x, place[1] + y, dx, dy);
	}

	private void drag(float x, float y, int dx, int dy) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		run(1000);
	}

	/**
	 * Every text shown, in layout order, for the dialog if one is shown and the activity beneath.
	 */
	public List<String> texts() {
		return shown(view -> view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText().toString() : null);
	}

	/**
	 * The address each shown WebView has loaded, as a WebView draws nothing here.
	 */
	public List<String> webAddresses() {
		return shown(view -> view instanceof WebView ? ((WebView) view).getUrl() : null);
	}

	/**
	 * What the function reads of each shown view, in layout order, for the dialog if one is shown
	 * and the activity beneath.
	 */
	private List<String> shown(Function<View, String> read) {
		List<String> found = new ArrayList<String>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), read, found);
		}
		collect(activity.getWindow().getDecorView(), read, found);
		return found;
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
		draw(root, canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			draw(dialogView, canvas);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static View findText(View view, String text) {
		return find(view, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
	}

	public static <T extends View> T find(View view, Class<T> type) {
		return type.cast(find(view, type::isInstance));
	}

	/**
	 * The first shown view, depth first, that matches.
	 */
	private static View find(View view, Predicate<View> matches) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (matches.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), matches);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, Function<View, String> read, List<String> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String value = read.apply(view);
		if (value != null) {
			found.add(value);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), read, found);
			}
		}
	}
}
