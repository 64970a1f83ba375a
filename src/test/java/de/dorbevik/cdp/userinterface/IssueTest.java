/*
 * Exercises the detail view of single issues and its actions: showing details, buying,
 * subscribing, downloading, a failed download, deleting and the bundled tutorial. Every test calls
 * launch first, which fills the grid and closes the first dialog. issue() then finds wrappers by
 * name by scanning the activity's current list, so it sees the latest wrapper objects after a
 * reload. Purchases go through the billing helper, which answers unpaid unless a test switches it.
 */
package de.dorbevik.cdp.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.ServiceRule;
import de.dorbevik.cdp.datamodel.CDPDocument;
import de.dorbevik.cdp.datamodel.CDPIssueWrapper;
import de.dorbevik.cdp.general.IssueDownloadFragment;
import de.dorbevik.cdp.standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class IssueTest {

	@Rule
	public ServiceRule rule = new ServiceRule();

	/**
	 * Set by launch; every helper below reads it.
	 */
	private AppHost host;

	private void launch() {
		host = rule.launchGrid();
		host.tap("OK");
	}

	private CDPIssueWrapper issue(String name) {
		for (CDPIssueWrapper wrapper : ((IssuesGridViewActivity) host.activity()).getIssuesList()) {
			if (wrapper.getmIssue().getmName().equals(name)) {
				return wrapper;
			}
		}
		// A missing name fails the test at once instead of returning null.
		throw new AssertionError("no issue " + name);
	}

	private String detailText(int id) {
		return ((TextView) host.activity().findViewById(id)).getText().toString();
	}

	private static boolean logged(String message) {
		// Matches by prefix against every message Robolectric has captured so far.
		return ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.startsWith(message));
	}

	private File downloadFreeIssue() {
		host.tap("PC Games 01/2014");
		host.tap("Herunterladen");
		// Waits until the issue's wrapper reports IssueReady, then returns the downloads folder
		// the files went to.
		assertTrue(host.runUntil(() -> issue("PC Games 01/2014").getmIssueStatus() == CDPIssueWrapper.IssueReady));
		return IssueDownloadFragment.getMainLocation(host.activity());
	}

	@Test
	public void tappingACellShowsTheIssueDetails() {
		launch();

		host.tap("PC Games 01/2014");

		assertEquals("PC Games 01/2014", detailText(R.id.detailIssueNameTextView));
		// The release date in the short date form of the test's locale.
		assertEquals("1/15/14", detailText(R.id.detailReleaseDateTextView));
		// Page count and version are joined by the platform line separator.
		assertEquals("Seiten: 4" + System.getProperty("line.separator") + "Version der Ausgabe: 1", detailText(R.id.detailPagesTextView));
		assertEquals("Art :pdf", detailText(R.id.detailInteractiveTextView));
		assertEquals("Die Januar-Ausgabe mit allen Tests des Monats.", detailText(R.id.detailAbstractTextView));
		assertEquals("Herunterladen", detailText(R.id.detailBuyButton));
		assertEquals(View.GONE, host.activity().findViewById(R.id.detailDeleteButton).getVisibility());
		ListView documents = host.activity().findViewById(android.R.id.list);
		// Row 1 of the document list is the issue's own document, with 3 pages against the 4 in
		// the issue's total.
		View row = documents.getAdapter().getView(1, null, documents);
		assertEquals("PC Games 01/2014", ((TextView) row.findViewById(R.id.detailListTextView)).getText().toString());
		assertEquals("Anzahl Seiten: 3", ((TextView) row.findViewById(R.id.detailListSiteTextView)).getText().toString());
	}

	@Test
	public void buyingIsRefusedUnpaidAndTurnsBoughtOnlyWhenPaid() {
		launch();
		host.tap("SFT 02/2014");

		// The buy button carries the price; with the billing helper answering unpaid, the purchase
		// fails, is logged and the status stays.
		host.tap("4,99€");

		assertTrue(logged("Purchase Failed. Skipping!"));
		assertEquals(CDPIssueWrapper.IssueOnlyOnServer, issue("SFT 02/2014").getmIssueStatus());
		assertEquals("4,99€", detailText(R.id.detailBuyButton));

		// The switch is static, so finally resets it even if the tap throws, which keeps later
		// tests unpaid.
		IabHelper.answerPaidForTest(true);
		try {
			host.tap("4,99€");
		} finally {
			IabHelper.answerPaidForTest(false);
		}
		assertEquals(CDPIssueWrapper.IssueOnServerAndBought, issue("SFT 02/2014").getmIssueStatus());
		assertEquals("Herunterladen", detailText(R.id.detailBuyButton));
	}

	@Test
	public void subscriptionDialogStartsTheUnpaidFlowOrShowsTheAccount() {
		launch();

		host.menu("Abo");
		// Choosing 12 Monate starts a subscription purchase that is refused, and the dialog
		// closes.
		host.tap("12 Monate");
		assertTrue(logged("Purchase Failed. Skipping!"));
		assertFalse(host.texts().contains("1 Monat"));

		host.menu("Abo");
		// Linking an existing subscription opens the account page in the WebFragment instead.
		host.tap("Bestehendes Abo verbinden");
		WebView account = host.activity().getFragmentManager().findFragmentByTag("WebFragment").getView().findViewById(R.id.mainWebView);
		assertTrue(shadowOf(account).getLastLoadedUrl().startsWith("https://subscriptions.example/publisher/add-subscription/"));
	}

	@Test
	public void downloadingAFreeIssueUnzipsItAndMarksItReady() {
		launch();

		File main = downloadFreeIssue();

		assertEquals("Ausgabe bereit zum anschauen", host.latestToast());
		// The issue folder pcg201401 holds the unpacked files and no longer the archive, and the
		// detail button turns to viewing.
		assertTrue(new File(main, "pcg201401/document.pdf").isFile());
		assertTrue(new File(main, "pcg201401/page_002_thumbnail.jpg").isFile());
		assertFalse(new File(main, "pcg201401/pcg201401.zip").exists());
		host.tap("PC Games 01/2014");
		assertEquals("Ausgabe anschauen", detailText(R.id.detailBuyButton));
	}

	@Test
	public void aFailedDownloadIsReported() {
		launch();
		// Stopped after the grid is filled, so the list is there but the download fails.
		rule.service.stop();

		host.tap("PC Games 01/2014");
		host.tap("Herunterladen");

		assertTrue(host.runUntil(() -> "Fehler. Bitte Ausgabe erneut herunterladen!".equals(host.latestToast())));
	}

	@Test
	public void deletingAReadyIssueRemovesItsFiles() {
		launch();
		File main = downloadFreeIssue();
		host.tap("PC Games 01/2014");

		// Deleting removes the issue folder; the free issue falls back to bought and can be
		// downloaded again.
		host.tap("Löschen");

		assertFalse(new File(main, "pcg201401").exists());
		assertEquals(CDPIssueWrapper.IssueOnServerAndBought, issue("PC Games 01/2014").getmIssueStatus());
		host.tap("PC Games 01/2014");
		assertEquals("Herunterladen", detailText(R.id.detailBuyButton));
	}

	@Test
	public void bundledIssueIsExtractedAndAddedFirstUntilTheTutorialWasSeen() {
		launch();
		File main = IssueDownloadFragment.getMainLocation(host.activity());
		// The bundled tutorial is unpacked into its own folder under the downloads folder, so the
		// test waits for its document file.
		assertTrue(host.runUntil(() -> new File(main, "tutorial/document.xml").isFile()));
		assertTrue(new File(main, "tutorial/cover.jpg").isFile());
		// Until the tutorial counts as seen, it is put in front of the issue's own documents.
		assertEquals("tutorial", issue("SFT 02/2014").getmIssue().getmDocuments().get(0).getmIdent());

		((IssuesGridViewActivity) host.activity()).setShowTutorialAtFront();
		host.menu("Aktualisieren");
		assertTrue(host.runUntil(() -> issue("SFT 02/2014").getmIssue().getmDocuments().size() == 2));

		List<CDPDocument> documents = issue("SFT 02/2014").getmIssue().getmDocuments();
		assertEquals("sft201402", documents.get(0).getmIdent());
		assertEquals("tutorial", documents.get(1).getmIdent());
	}
}
