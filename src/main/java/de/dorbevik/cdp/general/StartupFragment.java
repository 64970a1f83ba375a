/*
 * A retained fragment that, on creation, sets up the shared image loader and scans the APK assets
 * for bundled issue archives, building a CDPDocument for each one. An issue whose extraction
 * folder already holds a cover, a PDF and an XML is used as it is; otherwise its zip is unpacked
 * by a background AsyncTask, and the document is returned before unpacking finishes. The list is
 * kept in localDocuments and passed to the attached activity when it implements
 * LocalBundleUpdateListener.
 */
package de.dorbevik.cdp.general;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.artifex.mupdfdemo.AsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.datamodel.CDPDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StartupFragment extends Fragment {

	private static final String LOG_TAG = StartupFragment.class.getSimpleName() + ": ";
	/**
	 * Starts non-null; loadBundledIssues clears and refills it.
	 */
	@Nullable
	private List<CDPDocument> localDocuments = new ArrayList<>();

	private
	@Nullable
	LocalBundleUpdateListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		// The image loader is configured only when an activity is available.
		Activity activity = getActivity();
		if (activity != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.cover_dummy) // resource or drawable
					.showImageOnFail(R.drawable.cover_dummy) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();

			// Caps images held in memory at 1920x1080 and limits the disc cache to 50 MB and 100
			// files.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getApplicationContext())
					.memoryCacheExtraOptions(1920, 1080)
					.denyCacheImageMultipleSizesInMemory()

					.memoryCacheSize(2 * 1024 * 1024)
					.memoryCacheSizePercentage(13)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileCount(100)
					.writeDebugLogs()
					.defaultDisplayImageOptions(options)
					.build();

			ImageLoader.getInstance().init(config);
		}


		// onAttach runs before onCreate, so the listener is already set when the scan reports.
		if (getActivity() != null) {
			loadBundledIssues(getActivity());
		}
	}

	public List<CDPDocument> getLocalDocumentsInBundle() {
		if (localDocuments != null) {
			return localDocuments;
		} else {
			return null;
		}
	}

	private List<CDPDocument> loadBundledIssues(Activity activity) {
		Log.d(LOG_TAG, "checking for bundled Issues: Bundle Identifier:" + Constants.BUNDLED_ISSUE_IDENTIFIER);
		// Clearing instead of replacing keeps the same list object, so a reference handed out
		// earlier sees the reload.
		if (localDocuments == null) {
			localDocuments = new ArrayList<>();
		} else {
			localDocuments.clear();
		}
		try {
			// Lists the root of the assets; any name containing the bundle identifier counts as an
			// issue archive.
			String bundledIssues[] = getAssetManager().list("");
			if (bundledIssues.length > 0) {
				for (String bundledIssue : bundledIssues) {
					if (bundledIssue.contains(Constants.BUNDLED_ISSUE_IDENTIFIER)) {
						CDPDocument curDoc = createDocument(bundledIssue, activity, this);
						if (curDoc != null) {
							localDocuments.add(curDoc);
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "Exception: Can't access the assets:" + e.getLocalizedMessage());
		}

		Log.d(LOG_TAG, "newly generated local Documents" + localDocuments.size() + ":" + localDocuments.toString());
		if (listener != null) {
			listener.localBundledIssuesFound(localDocuments);
		}
		return localDocuments;
	}

	/**
	 * Derives the name after the last underscore: "cdp_local_abc.zip" gives shortName "abc.zip"
	 * and issueName "abc". An underscore only at index 0 keeps the whole name.
	 */
	private CDPDocument createDocument(String bundledIssue, Activity activity, StartupFragment fragment) {
		Log.d(LOG_TAG, "Found a bundled issue:" + bundledIssue + " Checking if the Issue is already extracted");
		String shortName;
		int lastIndex = bundledIssue.lastIndexOf("_");
		if (lastIndex > 0) {
			shortName = bundledIssue.substring(lastIndex + 1);
		} else {
			shortName = bundledIssue;
		}
		final String issueName = shortName.substring(0, shortName.lastIndexOf(".zip"));
		// A URI is built from the short name only to locate the local extraction folder.
		File localPath = IssueDownloadFragment.getDownloadLocationOfDirectory(activity, Uri.parse("http://local/" + shortName), true);
		if (localPath == null) {
			Log.e(LOG_TAG, "File returned null");
			return null;
		}
		Log.d(LOG_TAG, "Checking Local Path:" + localPath.getAbsolutePath());
		//filter folder if all required files are extracted

		String[] foundFiles = localPath.list(new FilenameFilter() {
			// Matches on substrings, so names such as "cover.jpg.tmp" are counted too.
			@Override
			public boolean accept(File dir, String filename) {
				boolean coverAvailable = filename.contains("cover.jpg");
				boolean pdfAvailable = filename.contains("document.pdf");
				boolean xmlAvailable = filename.contains("document.xml");

				return (coverAvailable || pdfAvailable || xmlAvailable);
			}
		});
		// Exactly three matches are required; for example, a folder with only the cover and the
		// PDF gives 2 and is extracted again.
		if (foundFiles.length == 3) {
			//found the essential files.
			Log.d(LOG_TAG, "Adding Document:" + issueName + " in Path:" + localPath.getAbsolutePath());
			return new CDPDocument(-1, issueName, issueName, "file:///" + localPath.getAbsolutePath() + "/cover.jpg", 1, 1);
		} else {
			//Unpack from APK Asset:
			Log.w(LOG_TAG, "couldn't find the required files. Exporting the Data");

			try {
				// The stream passes to the task, whose unzip closes it through the ZipInputStream.
				InputStream inputStream = fragment.getAssetManager().open(bundledIssue);
				if (inputStream != null) {

					UnzipParams params = new UnzipParams();
					params.inputStream = inputStream;
					params.outputPath = localPath.getAbsolutePath() + "/";
					UnzipTaskInternal task = new UnzipTaskInternal();
					// The unzip runs asynchronously, so the document below can point at a cover
					// that does not exist yet.
					task.execute(params);
					Log.d(LOG_TAG, "Adding Document:" + issueName + " in Path:" + localPath.getAbsolutePath());
					return new CDPDocument(-1, issueName, issueName, "file:///" + localPath.getAbsolutePath() + "/cover.jpg", 1, 1);
				}

			} catch (IOException e) {
				Log.e(LOG_TAG, "Exception:" + e.getLocalizedMessage());
			}


		}


		return null;

	}

	/**
	 * Returns null once the fragment is detached.
	 */
	private AssetManager getAssetManager() {
		return (getActivity() == null) ? null : getActivity().getAssets();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// An activity that does not implement the interface leaves the listener null, so scan
			// results go to no one.
			listener = (LocalBundleUpdateListener) activity;
		} catch (ClassCastException e) {
			Log.e(LOG_TAG, activity + "can't be cased to " + LocalBundleUpdateListener.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		listener = null;

		super.onDetach();
	}

	public interface LocalBundleUpdateListener {
		void localBundledIssuesFound(List<CDPDocument> localBundledIssues);
	}

	/**
	 * Hook run after a successful unzip.
	 */
	public abstract class ExecuteAfterwards {
		public abstract void executeAfterwards();
	}

	/**
	 * Arguments for one unzip run: the target folder (with a trailing slash), the archive stream
	 * and an optional callback.
	 */
	private final class UnzipParams {
		public String outputPath;
		public InputStream inputStream;
		public ExecuteAfterwards callback;
	}

	protected class UnzipTaskInternal extends AsyncTask<UnzipParams, Integer, Boolean> {
		UnzipParams params;

		/**
		 * Writes each entry to directory plus its entry name, which is why outputPath ends with a
		 * slash. Progress reports a 1-based entry count. An IOException returns false and leaves
		 * any files already written in place.
		 */
		private boolean unzip(String directory, InputStream inputStream) {
			ZipInputStream zipStream;
			boolean result = true;
			try {
				String filename;

				zipStream = new ZipInputStream(new BufferedInputStream(inputStream));
				ZipEntry entry;
				byte[] buffer = new byte[1024];
				int count;
				int entryCount = 0;

				while ((entry = zipStream.getNextEntry()) != null) {
					entryCount++;
					publishProgress(entryCount);
					filename = entry.getName();
					Log.d(LOG_TAG, "file:" + filename + " will be written to path:" + directory + filename);
					// Need to create directories if not exists, or
					// it will generate an Exception...
					if (entry.isDirectory()) {
						// Directory entries create their folders; a file entry creates its own
						// folder below, for archives that list no directory entries.
						File entryDirectory = new File(directory + filename);
						entryDirectory.mkdirs();
						continue;
					}

					new File(directory + filename).getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(directory + filename);

					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((count = zipStream.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}

					out.close();
					zipStream.closeEntry();
				}
				Log.d(LOG_TAG, "All files were taken.");
				zipStream.close();

			} catch (IOException e) {
				Log.e(LOG_TAG, "unpackZip: Failed due to IOException" + e.getLocalizedMessage());
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected Boolean doInBackground(UnzipParams... params) {

			// Stays false when no parameters were given.
			Boolean result = false;
			if (params != null && params[0] != null) {

				this.params = params[0];
				Log.d(LOG_TAG, this.params.outputPath + "");
				result = this.unzip(this.params.outputPath, this.params.inputStream);

			} else {
				Log.w(LOG_TAG, "not all values are set. Aborting!");

			}


			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The callback runs only on success; createDocument leaves it null, so nothing more
			// runs there.
			if (result) {
				if (this.params.callback != null) {
					this.params.callback.executeAfterwards();
				}
			} else {
				Log.e(LOG_TAG, "unzip failed. Will not add CDPDocuments to the issues");
			}
		}
	}
}
