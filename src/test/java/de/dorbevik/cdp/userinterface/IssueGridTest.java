/*
 * Checks that the launched grid shows the service's three issues with their names and price
 * labels, the free one as free and the priced one as 4.99€, and that the status view is gone once
 * loading ends.
 */
package de.dorbevik.cdp.userinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.ServiceRule;
import de.dorbevik.cdp.standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class IssueGridTest {

	@Rule
	public ServiceRule rule = new ServiceRule();

	@Test
	public void gridShowsTheServiceIssuesWithTheirPrices() {
		AppHost host = rule.launchGrid();
		host.tap("OK");

		assertTrue(host.texts().containsAll(Arrays.asList("PC Games 01/2014", "free", "SFT 02/2014", "4.99€", "play4 interaktiv 03/2014")));
		assertEquals(3, ((IssuesGridViewActivity) host.activity()).getIssuesList().getMyIssuesList().size());
		assertEquals(View.GONE, host.activity().findViewById(R.id.app_status).getVisibility());
	}
}
