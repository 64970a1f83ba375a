/*
 * Drives the issue grid activity through AppHost against the REST service that ServiceRule starts
 * fresh before each test and stops after it. The tests cover the news dialog, the cached list
 * after a failed update, search, the view-mode menu items, reloading, and the support, imprint and
 * account pages. Most tests first tap OK to close the dialog shown after launch. They then read
 * the shown list through the helpers here, which go to getIssuesList().getMyIssuesList().
 */
package de.dorbevik.cdp.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.ServiceRule;
import de.dorbevik.cdp.datamodel.CDPIssueWrapper;
import de.dorbevik.cdp.general.RESTFragment;
import de.dorbevik.cdp.standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * Stored as the device UUID before launch; after the news is acknowledged, the test expects
	 * the DEBUG_DEVICE flag to be saved as true.
	 */
	private static final String DEBUG_DEVICE_UUID = "00000000-0000-4000-8000-000000000001";

	@Rule
	public ServiceRule rule = new ServiceRule();

	/**
	 * Opens the same named preference file the app reads, so values written here are seen at
	 * launch.
	 */
	private static SharedPreferences preferences(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private AppHost launch() {
		return rule.launchGrid();
	}

	private static IssuesGridViewActivity grid(AppHost host) {
		return (IssuesGridViewActivity) host.activity();
	}

	private static List<CDPIssueWrapper> shown(AppHost host) {
		return grid(host).getIssuesList().getMyIssuesList();
	}

	/**
	 * Assumes the search view's background is a ColorDrawable; the cast fails otherwise.
	 */
	private static int searchTint(AppHost host) {
		return ((ColorDrawable) AppHost.find(host.screen(), SearchView.class).getBackground()).getColor();
	}

	/**
	 * Gives null when the fragment is missing or no longer added, so a closed page can be checked
	 * with assertNull.
	 */
	private static WebView webViewOf(AppHost host, String tag) {
		Fragment fragment = host.activity().getFragmentManager().findFragmentByTag(tag);
		return fragment == null || !fragment.isAdded() ? null : (WebView) fragment.getView().findViewById(R.id.mainWebView);
	}

	@Test
	public void newsShowsOnceForItsIdUnlessPostponedAndTheDeviceStatusIsStored() {
		preferences(RESTFragment.SHAREDPREFFile).edit().putString(RESTFragment.UUIDIdentifier, DEBUG_DEVICE_UUID).commit();
		AppHost host = launch();
		// Kept to compare identity: a new dialog object means the news was shown again.
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(host.texts().containsAll(Arrays.asList("Neu im Kiosk", "Die interaktive play4-Ausgabe ist da.", "Mehr Informationen", "Später erinnern")));

		// Postponing keeps the news pending, so the next refresh, given 2 s to finish, opens a new
		// dialog.
		host.tap("Später erinnern");
		host.menu("Aktualisieren");
		host.run(2000);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(news, again);
		assertTrue(again.isShowing());

		// Confirming with OK marks the news as seen; after the next refresh the latest dialog is
		// still the old, closed one.
		host.tap("OK");
		host.menu("Aktualisieren");
		host.run(2000);
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(again.isShowing());
		assertTrue(preferences(RESTFragment.SHAREDPREFFile).getBoolean(RESTFragment.DEBUG_DEVICE, false));
	}

	@Test
	public void aRestartWithoutServiceShowsTheSavedIssues() {
		// The first launch saves the issues; with the service stopped, the second launch's update
		// fails and the app shows those three saved issues in the same order.
		launch();
		rule.service.stop();

		AppHost restarted = launch();

		assertEquals("Updatefehler. Zeige zwischengespeicherte Ausgaben", restarted.latestToast());
		assertEquals(3, shown(restarted).size());
		assertEquals("SFT 02/2014", shown(restarted).get(1).getmIssue().getmName());
	}

	@Test
	public void searchFiltersFromThreeCharactersAndTintsMisses() {
		AppHost host = launch();
		host.tap("OK");
		// The tint for a query that filters nothing: alpha 95 over a light red.
		int red = Color.argb(95, 255, 210, 210);

		// Two characters do not filter: all three issues stay and the field is tinted; each query
		// gets 1.1 s of run time before the check.
		host.type("PC");
		host.run(1100);
		assertEquals(red, searchTint(host));
		assertEquals(3, shown(host).size());

		host.type("games 01");
		host.run(1100);
		// Matching ignores case, so games finds the issue written with Games, and 01 narrows the
		// list to one.
		assertEquals(Arrays.asList("PC Games 01/2014"), Arrays.asList(shown(host).get(0).getmIssue().getmName()));
		assertEquals(1, shown(host).size());

		// Each document must hold every token: no document is named both "games" and "tutorial".
		host.type("games tutorial");
		host.run(1100);
		// With no match the full list stays, a toast says so and the field stays tinted.
		assertEquals("Keine Ausgaben gefunden", host.latestToast());
		assertEquals(red, searchTint(host));
		assertEquals(3, shown(host).size());
	}

	@Test
	public void issueViewsAreDisabledWhileTheListIsEmpty() {
		// The service is down before the first launch, so no issue is loaded or cached.
		rule.service.stop();
		AppHost host = new AppHost(IssuesGridViewActivity.class);
		host.run(1000);

		for (String title : Arrays.asList("Alle Ausgaben", "Meine Ausgaben")) {
			try {
				// AppHost.menu throws IllegalStateException for a disabled item, so reaching the
				// next line means the item was enabled.
				host.menu(title);
				throw new AssertionError(title + " is enabled without issues");
			} catch (IllegalStateException disabled) {
				assertEquals("the menu item \"" + title + "\" is disabled", disabled.getMessage());
			}
		}
	}

	@Test
	public void myIssuesShowsOnlyDownloadedIssues() {
		// A folder named after the issue's archive in the downloads folder is enough to make that
		// issue IssueReady, so only it is listed under Meine Ausgaben.
		assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pcg201401").mkdirs());
		AppHost host = launch();
		host.tap("OK");

		host.menu("Meine Ausgaben");

		assertEquals(1, shown(host).size());
		assertEquals(CDPIssueWrapper.IssueReady, shown(host).get(0).getmIssueStatus());
		host.menu("Alle Ausgaben");
		assertEquals(3, shown(host).size());
	}

	@Test
	public void myIssuesFallsBackToAllIssuesWhenNoneIsDownloaded() {
		AppHost host = launch();
		host.tap("OK");

		// With nothing downloaded, the grid stays in ALL_ISSUES_MODE and keeps all three issues.
		host.menu("Meine Ausgaben");

		assertEquals(IssuesGridViewActivity.ALL_ISSUES_MODE, grid(host).getIssuesList().getGridViewMode());
		assertEquals(3, shown(host).size());
	}

	@Test
	public void updateReloadsTheIssuesFromTheService() {
		AppHost host = launch();
		host.tap("OK");
		// Reloading builds new wrapper objects, so a different object at index 0 shows the list
		// was replaced.
		CDPIssueWrapper before = shown(host).get(0);

		host.menu("Aktualisieren");
		assertTrue(host.runUntil(() -> shown(host).size() == 3 && shown(host).get(0) != before));

		assertEquals(View.GONE, host.activity().findViewById(R.id.app_status).getVisibility());
	}

	@Test
	public void developerDialogChoiceClosesItAndReloads() {
		AppHost host = launch();
		host.tap("OK");
		CDPIssueWrapper before = shown(host).get(0);

		host.menu("Entwickler");
		assertTrue(host.texts().containsAll(Arrays.asList("PC Games", "PC Games Hardware", "play4", "N-Zone", "SFT", "Widescreen")));
		// Tapping one of the dialog's choices closes it, so its other entries vanish, and triggers
		// a reload.
		host.tap("N-Zone");

		assertFalse(host.texts().contains("Widescreen"));
		assertTrue(host.runUntil(() -> shown(host).size() == 3 && shown(host).get(0) != before));
	}

	@Test
	public void supportShowsTheTicketNumberAndOffersAMail() {
		AppHost host = launch();
		host.tap("OK");

		host.menu("Support");
		host.tap("Akzeptieren");
		TextView ticket = host.screen().findViewById(R.id.ticketNrTextView);
		// The ticket number is SC- followed by eight hex digits and appears only after a wait.
		assertTrue(host.runUntil(() -> ticket.getText().toString().matches("SC-[0-9A-F]{8}")));
		String ticketNumber = ticket.getText().toString();
		host.tap("Kontakt");
		assertTrue(host.runUntil(() -> !host.otherIntents().isEmpty()));

		// The first started intent carries the mail intent in EXTRA_INTENT, as a chooser does, and
		// the mail's subject names the ticket.
		Intent mail = host.otherIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Supportanfrage: " + ticketNumber, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void impressumShowsTheAssetPageAndClosesOnATapOutsideOrBack() {
		AppHost host = launch();
		host.tap("OK");

		host.menu("Impressum");
		WebView page = webViewOf(host, "ImpressumWebFragment");
		assertEquals("file:///android_asset/impressum.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(host.texts().contains("App Version:2.1.5 / 50"));
		// A tap on the area outside the page closes it; 100 ms of run time lets the fragment be
		// removed.
		host.activity().findViewById(R.id.dialogOuterWindow).performClick();
		host.run(100);
		assertNull(webViewOf(host, "ImpressumWebFragment"));

		host.menu("Impressum");
		// Back closes the page as well.
		host.back();
		assertNull(webViewOf(host, "ImpressumWebFragment"));
	}

	@Test
	public void myAccountLoadsTheSubscriptionPageOfThisDevice() {
		AppHost host = launch();
		host.tap("OK");

		host.menu("Mein Konto");

		// The expected address ends with the app package, this device's UUID from the REST
		// fragment and userInfo?os=Android.
		String uuid = grid(host).getRESTFragment().getUUID().toString();
		assertEquals("https://subscriptions.example/publisher/add-subscription/de.dorbevik.cdp/" + uuid + "/userInfo?os=Android",
				shadowOf(webViewOf(host, "WebFragment")).getLastLoadedUrl());
	}
}
