/*
 * Stand-in for the PDF renderer library's page adapter: it builds the SinglePDFPage view of one
 * page, sharing one patch bitmap of the parent's size between the pages.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import de.dorbevik.cdp.userinterface.SinglePDFPage;

public class MuPDFPageAdapter {

	private final Context context;
	private final MuPDFCore core;
	private final String basePath;
	private Bitmap patchBitmap;

	public MuPDFPageAdapter(Context context, MuPDFCore core, String basePath) {
		this.context = context;
		this.core = core;
		this.basePath = basePath;
	}

	public View getView(int page, ViewGroup parent, PointF nativePageSize, Point targetSize, SinglePDFPage.WorkingStatus status) {
		Point parentSize = new Point(Math.max(1, Math.max(parent.getWidth(), targetSize.x)), Math.max(1, Math.max(parent.getHeight(), targetSize.y)));
		if (patchBitmap == null) {
			patchBitmap = Bitmap.createBitmap(parentSize.x, parentSize.y, Bitmap.Config.ARGB_8888);
		}
		return new SinglePDFPage(context, core, parentSize, patchBitmap, page, basePath, nativePageSize, targetSize, status);
	}
}
