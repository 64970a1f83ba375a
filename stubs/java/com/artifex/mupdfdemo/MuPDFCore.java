/*
 * Stand-in for the native PDF renderer. It reads page count and page sizes from the PDF file with
 * pdfbox and draws pages with pdfbox's renderer; where that renderer is not available, a page is
 * drawn plainly white. Renderer jobs run one after another on one worker thread.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

public class MuPDFCore {

	public interface ExecuteMethodInBackgroundTaskWithRenderer {
		Object executeMethodWithMuPDFCore(MuPDFCore core);

		void executeMEthodWithMuPDFCoreInUIThread(Object... result);
	}

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	private final File file;
	private final float resolution;
	private PDDocument document;

	public MuPDFCore(Context context, String path, int resolution) throws IOException {
		this.file = new File(path);
		this.resolution = resolution;
		try {
			document = Loader.loadPDF(file);
		} catch (InvalidPasswordException e) {
			document = null;
		}
	}

	/**
	 * Opens a protected file with the given password. An open file needs none.
	 */
	public synchronized boolean authenticatePassword(String password) {
		if (document == null) {
			try {
				document = Loader.loadPDF(file, password);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	public synchronized int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/**
	 * The page's size in points, as the file gives it.
	 */
	public synchronized PointF getPageSize(int page) {
		PDRectangle box = document.getPage(page).getCropBox();
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the part (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into the
	 * bitmap's top left corner.
	 */
	public synchronized void drawPage(Bitmap bitmap, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
		int width = Math.min(patchW, bitmap.getWidth());
		int height = Math.min(patchH, bitmap.getHeight());
		if (width <= 0 || height <= 0 || cookie.aborted) {
			return;
		}
		int[] pixels = new int[width * height];
		try {
			PointF size = getPageSize(page);
			BufferedImage image = new PDFRenderer(document).renderImage(page, Math.min(pageW / size.x, pageH / size.y));
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int sourceX = x + patchX;
					int sourceY = y + patchY;
					boolean inside = sourceX < image.getWidth() && sourceY < image.getHeight();
					pixels[y * width + x] = inside ? image.getRGB(sourceX, sourceY) : Color.WHITE;
				}
			}
		} catch (IOException | RuntimeException | LinkageError e) {
			java.util.Arrays.fill(pixels, Color.WHITE);
		}
		if (!cookie.aborted) {
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
	}

	/**
	 * Runs the method on the renderer's worker thread, then hands its result to the main thread.
	 */
	public void executeRendererMethodInBackground(final ExecuteMethodInBackgroundTaskWithRenderer method) {
		final Handler mainThread = new Handler(Looper.getMainLooper());
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = method.executeMethodWithMuPDFCore(MuPDFCore.this);
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						method.executeMEthodWithMuPDFCoreInUIThread(result);
					}
				});
			}
		});
	}

	public synchronized void onDestroy() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				// the file is closed either way
			}
			document = null;
		}
	}

	/**
	 * Lets a caller stop a drawing that is no longer needed.
	 */
	public class Cookie {
		private volatile boolean aborted;

		public void abort() {
			aborted = true;
		}
	}
}
