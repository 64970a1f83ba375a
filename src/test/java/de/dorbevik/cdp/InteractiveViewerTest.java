package de.dorbevik.cdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.dorbevik.cdp.interactive.CDPMultiStateOverlay;
import de.dorbevik.cdp.interactive.CDPOverlay;
import de.dorbevik.cdp.interactivepagelogic.CDPDocumentViewerFragment;
import de.dorbevik.cdp.interactivepagelogic.DocumentReaderView;
import de.dorbevik.cdp.standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class InteractiveViewerTest {

	@Rule
	public ServiceRule rule = new ServiceRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppHost host;

	private CDPDocumentViwerMainActivity openInteractiveIssue() {
		host = rule.openDownloadedIssue("play4 interaktiv 03/2014");
		assertTrue(host.runUntil(() -> reader(0) != null && overlay(0, "btnNextPage") != null));
		host.run(500);
		return (CDPDocumentViwerMainActivity) host.activity();
	}

	private DocumentReaderView reader(int document) {
		CDPDocumentViewerFragment fragment = (CDPDocumentViewerFragment) host.activity().getFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":" + document);
		return fragment == null ? null : fragment.getReaderView();
	}

	private View overlay(int document, String name) {
		CDPOverlay overlay = reader(document).getDocument().findOverlayByName(name);
		return overlay == null ? null : overlay.view;
	}

	private void tapOverlay(String name) {
		overlay(0, name).performClick();
		host.run(1500);
	}

	private int page() {
		return reader(0).getCurrentPage(reader(0).getScrollY());
	}

	@Test
	public void documentPagesCarryTheirOverlaysAtTheirGeometry() {
		openInteractiveIssue();

		assertEquals("doc1", reader(0).getDocument().ident());
		View mso = overlay(0, "mso");
		Rect rect = reader(0).getDocument().findOverlayByName("mso").transformedRect();
		assertEquals(new Rect(mso.getLeft(), mso.getTop(), mso.getRight(), mso.getBottom()), rect);
		assertEquals(21, rect.left);
		assertTrue(host.runUntil(() -> ((ImageView) overlay(0, "btnNextPage")).getDrawable() != null));
	}

	@Test
	public void menuAndSwipesStepBetweenTheDocuments() {
		CDPDocumentViwerMainActivity viewer = openInteractiveIssue();
		try {
			host.menu("Voriger Artikel");
			throw new AssertionError("previous is enabled on the first document");
		} catch (IllegalStateException disabled) {
			// the first document has no previous one
		}

		host.menu("Nächster Artikel");
		assertEquals(1, viewer.getViewPager().getCurrentItem());
		host.menu("Voriger Artikel");
		assertEquals(0, viewer.getViewPager().getCurrentItem());

		host.swipe(-200);
		assertEquals(1, viewer.getViewPager().getCurrentItem());
		assertNotNull(reader(1));
		assertEquals("doc2", reader(1).getDocument().ident());
	}

	@Test
	public void multiStateButtonsChangeTheShownState() {
		openInteractiveIssue();
		CDPMultiStateOverlay mso = (CDPMultiStateOverlay) reader(0).getDocument().findOverlayByName("mso");

		tapOverlay("btnNextState");
		assertEquals(View.VISIBLE, mso.states().get(1).getView().getVisibility());
		assertTrue(host.runUntil(() -> mso.states().get(1).getView().getDrawable() != null));
		assertSame(overlay(0, "mso"), mso.states().get(1).getView().getParent());

		tapOverlay("btnPrevState");
		assertEquals(View.VISIBLE, mso.states().get(0).getView().getVisibility());
		assertEquals(1f, mso.states().get(0).getView().getAlpha(), 0.01f);

		tapOverlay("btnSetState");
		assertEquals(1f, mso.states().get(1).getView().getAlpha(), 0.01f);
	}

	@Test
	public void pageButtonsMoveTheReaderUpToTheLastPage() {
		openInteractiveIssue();

		tapOverlay("btnNextPage");
		assertEquals(1, page());
		tapOverlay("btnNextPage");
		assertEquals(2, page());
		tapOverlay("btnFirstPage");
		assertEquals(0, page());
		tapOverlay("btnLastPage");
		assertEquals(2, page());
		reader(0).showFirstPage();
		host.run(1500);
		tapOverlay("btnPage1");
		assertEquals(1, page());
	}

	@Test
	public void urlButtonsOpenTheWebTheMailTheOtherDocumentAndTheSlideShow() {
		CDPDocumentViwerMainActivity viewer = openInteractiveIssue();
		tapOverlay("btnLastPage");

		tapOverlay("btnWeb");
		tapOverlay("btnMail");
		assertEquals(Intent.ACTION_VIEW, host.otherIntents().get(0).getAction());
		// the address without a scheme opens as a web page
		assertEquals("http://www.example.com/play4", host.otherIntents().get(0).getDataString());
		assertEquals(Intent.ACTION_SENDTO, host.otherIntents().get(1).getAction());
		assertEquals("mailto:leser@mail.example", host.otherIntents().get(1).getDataString());

		// a swipe back while the pager moves to the destination is blocked, and works once there
		overlay(0, "btnNavto").performClick();
		host.swipe(200);
		assertEquals(1, viewer.getViewPager().getCurrentItem());
		host.swipe(200);
		assertEquals(0, viewer.getViewPager().getCurrentItem());

		tapOverlay("btnGallery");
		assertSame(viewer.findViewById(R.id.activityMainLayout), viewer.findViewById(R.id.SlideShowLayout).getParent());
	}

	@Test
	public void scrollOverlaysScrollTheirContentBothWays() {
		openInteractiveIssue();
		tapOverlay("btnNextPage");
		View vertical = overlay(0, "vscroll");
		View horizontal = overlay(0, "hscroll");

		host.drag(vertical, 0, -120);
		assertTrue(vertical.getScrollY() > 0);
		host.drag(vertical, 0, 400);
		assertEquals(0, vertical.getScrollY());

		host.drag(horizontal, -120, 0);
		assertTrue(horizontal.getScrollX() > 0);
		host.drag(horizontal, 400, 0);
		assertEquals(0, horizontal.getScrollX());
	}

	@Test
	public void slideShowTogglesFullscreenOnATapAndSwipesWithItsIndicator() {
		CDPDocumentViwerMainActivity viewer = openInteractiveIssue();
		tapOverlay("btnLastPage");
		View gallery = overlay(0, "gallery");
		View slideShow = gallery.findViewById(R.id.SlideShowLayout);
		TextView indicator = slideShow.findViewById(R.id.indicatorTextView);
		android.support.v4.view.ViewPager slides = slideShow.findViewById(R.id.SlideShowPager);
		assertEquals("...", indicator.getText().toString());

		host.drag(slideShow, 0, 0);
		assertSame(viewer.findViewById(R.id.activityMainLayout), slideShow.getParent());

		// support-v4 r7's ViewPager measures a swipe's vertical move from the last touch it
		// intercepted, 0 at first, so a swipe through the overlay runs along the top edge.
		host.drag(slideShow, 160, 4, -150, 0);
		assertEquals(1, slides.getCurrentItem());
		assertEquals(1, ((Spanned) indicator.getText()).getSpans(1, 2, StyleSpan.class).length);
		assertTrue(host.runUntil(() -> ((ImageView) slides.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null));

		host.drag(slideShow, 0, 0);
		assertSame(gallery, slideShow.getParent());
	}

	@Test
	public void latinOneButtonTagsOverSeveralLinesBecomeOverlaysAndAMissingPdfShowsNoPages() throws Exception {
		File documentFolder = folder.newFolder();
		Files.write(new File(documentFolder, "document.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<document ident=\"d\" name=\"Grüße\" numberOfPages=\"1\">\n<page index=\"0\"><pagegeometry x=\"-150\" y=\"-200\" width=\"300\" height=\"400\"/>\n"
				+ "<button\nname=\"b\"><pagegeometry x=\"0\" y=\"0\" width=\"80\" height=\"40\"/><action type=\"goToNextPage\"/></button>\n</page>\n</document>\n")
				.getBytes(StandardCharsets.ISO_8859_1));

		CDPDocument document = CDPDocument.loadDocument(documentFolder.getPath());

		assertEquals("Grüße", document.name());
		assertNotNull(document.findOverlayByName("b"));
		// the folder holds no PDF: the reader is built without pages instead of throwing
		new DocumentReaderView(Robolectric.setupActivity(Activity.class), document, 0);
	}
}
