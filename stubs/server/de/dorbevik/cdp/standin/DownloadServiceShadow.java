/*
 * Stand-in for Android's download service, which Robolectric's DownloadManager only records
 * requests for. An enqueued request is fetched on a worker thread into its destination file; the
 * request is then marked successful, or failed, and ACTION_DOWNLOAD_COMPLETE is broadcast on the
 * main thread, as the system's download service does.
 */
package de.dorbevik.cdp.standin;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class DownloadServiceShadow extends ShadowDownloadManager {

	@Implementation
	@Override
	protected long enqueue(DownloadManager.Request request) {
		final long id = super.enqueue(request);
		final ShadowRequest download = Shadow.extract(request);
		download.setStatus(DownloadManager.STATUS_RUNNING);
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int status = DownloadManager.STATUS_SUCCESSFUL;
			try (InputStream in = new URL(download.getUri().toString()).openStream()) {
				File destination = new File(download.getDestination().getPath());
				destination.getParentFile().mkdirs();
				download.setBytesSoFar(Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING));
			} catch (Exception e) {
				status = DownloadManager.STATUS_FAILED;
			}
			final int result = status;
			mainThread.post(() -> {
				download.setStatus(result);
				RuntimeEnvironment.getApplication().sendBroadcast(
						new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			});
		}).start();
		return id;
	}
}
