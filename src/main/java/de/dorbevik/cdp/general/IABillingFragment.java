package de.dorbevik.cdp.general;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;

import de.dorbevik.cdp.datamodel.CDPIssue;

/**
 * Retained fragment that owns the in-app billing helper and starts the purchase flows for issues
 * and subscriptions.
 */
public class IABillingFragment extends Fragment {

	public static final String IASubscription1Month = Constants.BUNDLE_ID + ".subscription.1month";
	public static final String IASubscription12Month = Constants.BUNDLE_ID + ".subscription.12month";

	private IabHelper billingHelper;

	/**
	 * An issue is sold under its own identifier.
	 */
	public static String getSKU(CDPIssue issue) {
		return issue.getmIdent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		billingHelper = new IabHelper(getActivity());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
		billingHelper.launchPurchaseFlow(activity, sku, requestCode, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
		billingHelper.launchSubscriptionPurchaseFlow(activity, sku, requestCode, listener);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return billingHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
