package de.dorbevik.cdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.dorbevik.cdp.general.ZoomableLinearLayout;
import de.dorbevik.cdp.singlepagelogic.CombinedSinglePage;
import de.dorbevik.cdp.standin.AppHost;
import de.dorbevik.cdp.userinterface.SinglePDFPage;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

	@Rule
	public ServiceRule rule = new ServiceRule();

	private AppHost host;

	private CDPDocumentViwerMainActivity openPdfIssue() {
		host = rule.openDownloadedIssue("PC Games 01/2014");
		assertTrue(host.runUntil(() -> viewer().singlePageAdapter != null));
		host.run(500);
		return viewer();
	}

	private CDPDocumentViwerMainActivity viewer() {
		return (CDPDocumentViwerMainActivity) host.activity();
	}

	private View pageFragmentView(int item) {
		Fragment fragment = viewer().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":" + item);
		return fragment == null ? null : fragment.getView();
	}

	private SinglePDFPage pdfPage(int item, int side) {
		LinearLayout spread = (LinearLayout) pageFragmentView(item);
		return (SinglePDFPage) ((CombinedSinglePage) spread.getChildAt(side)).getPDFPage();
	}

	@Test
	public void pdfIssueShowsOnePagePerPdfPageAndSwipes() {
		CDPDocumentViwerMainActivity viewer = openPdfIssue();

		assertEquals(3, viewer.singlePageAdapter.getCount());
		assertTrue(host.runUntil(() -> pdfPage(0, 0) != null && pdfPage(0, 0).getCurrentWorkingStatus() == SinglePDFPage.WorkingStatus.RENDER_ENTIRE_PDF));
		assertNotNull(((ImageView) pdfPage(0, 0).getChildAt(0)).getDrawable());

		host.swipe(-200);

		assertEquals(1, viewer.getViewPager().getCurrentItem());
	}

	@Test
	public void landscapeShowsTheFirstPageAloneThenSpreads() {
		openPdfIssue();

		host.rotate("land");
		assertTrue(host.runUntil(() -> viewer().singlePageAdapter != null));
		host.run(500);

		assertEquals(2, viewer().singlePageAdapter.getCount());
		viewer().getViewPager().setCurrentItem(1);
		assertTrue(host.runUntil(() -> pageFragmentView(1) != null && ((ViewGroup) pageFragmentView(1)).getChildCount() == 2));
	}

	@Test
	public void navigationTutorialShowsOnceAndATapHidesIt() {
		CDPDocumentViwerMainActivity viewer = openPdfIssue();
		ViewGroup main = viewer.findViewById(R.id.activityMainLayout);
		host.run(2000);
		assertEquals(2, main.getChildCount());

		host.touch(1);

		assertEquals(1, main.getChildCount());
		assertTrue(viewer.getSharedPreferences("tutorial", Context.MODE_PRIVATE).getBoolean("navigation_tutorial", false));
	}

	@Test
	public void pinchZoomsStopsPagingAndRendersASharpPatch() {
		CDPDocumentViwerMainActivity viewer = openPdfIssue();
		host.run(2000);
		host.touch(1);
		ZoomableLinearLayout zoom = (ZoomableLinearLayout) pageFragmentView(0);

		host.pinch(2f);

		assertTrue(zoom.getScaleFactor() > 1.5f);
		assertEquals(SinglePDFPage.WorkingStatus.RENDER_HQ, pdfPage(0, 0).getTargetWorkingStatus());
		host.swipe(-200);
		assertEquals(0, viewer.getViewPager().getCurrentItem());
		Bitmap patch = viewer.getData().getLeftHQSharedBitmap();
		assertTrue(host.runUntil(() -> patch.getPixel(patch.getWidth() / 2, patch.getHeight() / 2) != 0));
	}

	@Test
	public void doubleTapShowsThumbnailsAndATapOpensThatPage() {
		CDPDocumentViwerMainActivity viewer = openPdfIssue();
		host.run(2000);
		host.touch(1);

		host.touch(2);

		ViewGroup strip = viewer.findViewById(R.id.horizontalNavigationRelativeLayout);
		assertNotNull(strip);
		assertTrue(host.runUntil(() -> strip.findViewWithTag("SimplePageNavigationImateLayoutLeftImage/2") != null
				&& ((ImageView) strip.findViewWithTag("SimplePageNavigationImateLayoutLeftImage/2")).getDrawable() != null));
		strip.findViewWithTag("SimplePageNavigationImateLayoutLeftImage/2").performClick();
		host.run(500);

		assertNull(viewer.findViewById(R.id.horizontalNavigationRelativeLayout));
		assertEquals(1, viewer.getViewPager().getCurrentItem());
	}

	@Test
	public void recreationKeepsThePage() {
		openPdfIssue();
		host.swipe(-200);
		host.swipe(-200);
		assertEquals(2, viewer().getViewPager().getCurrentItem());

		host.recreate();
		assertTrue(host.runUntil(() -> viewer().singlePageAdapter != null));

		assertEquals(2, viewer().getViewPager().getCurrentItem());
	}

	@Test
	public void viewerStartedWithoutAnIssueFinishes() {
		for (Intent intent : new Intent[] { new Intent(), new Intent().putExtra("de.dorbevik.cdp.general.Constants.PATH", "/sdcard") }) {
			CDPDocumentViwerMainActivity viewer = Robolectric.buildActivity(CDPDocumentViwerMainActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(viewer.isFinishing());
		}
	}
}
