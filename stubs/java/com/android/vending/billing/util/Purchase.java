/*
 * Stand-in for the billing helper's purchase record.
 */
package com.android.vending.billing.util;

public class Purchase {

	private final String sku;
	private final long purchaseTime;

	/**
	 * Takes SKU and time directly; the billing sample's Purchase parses purchase JSON.
	 */
	public Purchase(String sku, long purchaseTime) {
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	@Override
	public String toString() {
		return "Purchase{sku=" + sku + ", purchaseTime=" + purchaseTime + "}";
	}
}
