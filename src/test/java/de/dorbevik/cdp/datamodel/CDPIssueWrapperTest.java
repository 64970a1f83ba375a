/*
 * Checks how CDPIssueWrapper picks an issue's status from its price, purchase flag, state,
 * variants and the files on the device. Each case parses a one-document issue from JSON with Gson
 * and reads getmIssueStatus. A price of 0.00 or a purchased variant gives IssueOnServerAndBought,
 * and a priced, unpurchased one gives IssueOnlyOnServer. A state other than published, or an empty
 * variant list, gives IssueDevelopmentStateOrIncomplete.
 */
package de.dorbevik.cdp.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CDPIssueWrapperTest {

	/**
	 * Built but never created; it serves only as the Context for the wrapper and for the downloads
	 * folder.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	private int statusOf(String price, String state, String variants) {
		// The variants text is pasted in raw, so it must already be a JSON array.
		CDPIssue issue = new Gson().fromJson("{\"id\":1,\"name\":\"x\",\"price\":\"" + price + "\",\"state\":\"" + state
				+ "\",\"documents\":[{\"ident\":\"x\"}],\"variants\":" + variants + "}", CDPIssue.class);
		return new CDPIssueWrapper(issue, activity).getmIssueStatus();
	}

	/**
	 * The archive's name without .zip is what the local-folder check in the last case matches.
	 */
	private static String variant(String zip, boolean purchased) {
		return "[{\"downloadURL\":\"http://host/download/" + zip + ".zip\",\"purchased\":" + purchased + "}]";
	}

	@Test
	public void statusFollowsPriceVariantsStateAndLocalFiles() {
		assertEquals(CDPIssueWrapper.IssueOnServerAndBought, statusOf("0.00", "published", variant("a", false)));
		assertEquals(CDPIssueWrapper.IssueOnlyOnServer, statusOf("4.99", "published", variant("b", false)));
		assertEquals(CDPIssueWrapper.IssueOnServerAndBought, statusOf("4.99", "published", variant("c", true)));
		assertEquals(CDPIssueWrapper.IssueDevelopmentStateOrIncomplete, statusOf("0.00", "debug", variant("d", false)));
		assertEquals(CDPIssueWrapper.IssueDevelopmentStateOrIncomplete, statusOf("0.00", "published", "[]"));

		// A folder named after the archive, here e for e.zip, in the downloads folder makes the
		// issue IssueReady even at 4.99 and unpurchased; the earlier cases use other names, so no
		// folder exists for them.
		assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "e").mkdirs());
		assertEquals(CDPIssueWrapper.IssueReady, statusOf("4.99", "published", variant("e", false)));
	}
}
