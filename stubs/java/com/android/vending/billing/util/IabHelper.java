/*
 * Stand-in for the in-app billing helper. There is no store here: every purchase flow answers at
 * once that the item is unavailable, so nothing is paid. Only a test may switch it to answer paid.
 */
package com.android.vending.billing.util;

import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	private static boolean answersPaid = false;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context) {
	}

	/**
	 * For tests only: makes the following purchase flows answer paid (true) or unpaid (false).
	 */
	public static void answerPaidForTest(boolean paid) {
		answersPaid = paid;
	}

	public void launchPurchaseFlow(Context context, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (answersPaid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, System.currentTimeMillis()));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "No store: not paid"), null);
		}
	}

	public void launchSubscriptionPurchaseFlow(Context context, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(context, sku, requestCode, listener);
	}

	/**
	 * The flows answer at once, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
