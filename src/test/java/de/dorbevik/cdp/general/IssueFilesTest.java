/*
 * Tests where downloads are stored and how an issue archive is unpacked. IssueDownloadFragment
 * puts a URL's file inside the app's external downloads folder, in a folder named after its last
 * path segment without the final extension. IssuePreperationFragment.extractZipArchive reports
 * progress and the result to its listener, so the test pumps the main looper until success
 * arrives. checkZipFile then tells whether an archive's entries exist beside it.
 */
package de.dorbevik.cdp.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssueFilesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void downloadLocationsNameTheFolderAfterTheFileWithoutItsExtension() {
		File main = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		assertEquals(main, IssueDownloadFragment.getMainLocation(activity));

		// For issue42.zip the folder is issue42; a name without an extension is used as it is.
		assertEquals(new File(main, "issue42/issue42.zip"), IssueDownloadFragment.getDownloadLocationOfFile(activity, Uri.parse("http://host/download/issue42.zip")));
		assertEquals(new File(main, "issue/issue"), IssueDownloadFragment.getDownloadLocationOfFile(activity, Uri.parse("http://host/download/issue")));
		// A name whose only dot is its first character keeps it, so .zip gives the folder .zip
		// rather than an empty name.
		assertEquals(new File(main, ".zip/.zip"), IssueDownloadFragment.getDownloadLocationOfFile(activity, Uri.parse("http://host/.zip")));

		// Only the last extension is cut, so a.b.zip gives a.b; passing true makes the folder, as
		// the next assertion checks.
		File folder = IssueDownloadFragment.getDownloadLocationOfDirectory(activity, Uri.parse("http://host/a.b.zip"), true);
		assertEquals(new File(main, "a.b"), folder);
		assertTrue(folder.isDirectory());
	}

	@Test
	public void unzippingSkipsEntriesOutsideTheTargetMakesMissingFoldersAndDeletesTheArchive() throws IOException, InterruptedException {
		// The archive sits one level below issues, so that parent folder is where an escaping ../
		// entry would land.
		File folder = new File(activity.getFilesDir(), "issues/zipped");
		assertTrue(folder.mkdirs());
		File archive = new File(folder, "zipped.zip");
		// Four entries: a folder entry, a file inside it, a file that points outside with ../, and
		// a file whose folder has no entry of its own.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("doc/"));
			zip.putNextEntry(new ZipEntry("doc/page.txt"));
			zip.write("inside".getBytes());
			zip.putNextEntry(new ZipEntry("../outside.txt"));
			zip.write("outside".getBytes());
			zip.putNextEntry(new ZipEntry("nested/deeper.txt"));
			zip.write("no folder entry".getBytes());
		}
		// Progress values arrive as Integer and the result as Boolean, so contains can tell the
		// two kinds apart.
		final List<Object> results = new ArrayList<Object>();
		IssuePreperationFragment preparation = new IssuePreperationFragment();
		preparation.setIssuePreperationFragmentListener(new IssuePreperationFragment.IssuePrepFragmentListener() {
			@Override
			public void onCancelled() {
			}

			@Override
			public void onProgressUpdate(int currFile) {
				results.add(currFile);
			}

			@Override
			public void onPostExecute(Boolean wasSuccessfull, String pathToDirectory) {
				results.add(wasSuccessfull);
			}
		});

		preparation.extractZipArchive(folder.getAbsolutePath() + "/", "zipped.zip");
		// Waits up to 200 rounds of 10 ms, about 2 s, for the success result, idling the main
		// looper each round so posted listener calls run.
		for (int i = 0; i < 200 && !results.contains(Boolean.TRUE); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertTrue(results.contains(Boolean.TRUE));
		assertTrue(results.contains(3));
		assertTrue(new File(folder, "doc/page.txt").isFile());
		// The ../ entry is skipped rather than written beside the folder.
		assertFalse(new File(folder.getParentFile(), "outside.txt").exists());
		// A successful unpack deletes the archive.
		assertFalse(archive.exists());
		// nested has no folder entry, so the unpacker must create the folder itself.
		assertTrue(new File(folder, "nested/deeper.txt").isFile());

		// an archive counts as unpacked when each of its entries lies beside it
		File check = new File(folder, "check.zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(check))) {
			zip.putNextEntry(new ZipEntry("doc/page.txt"));
		}
		assertTrue(IssuePreperationFragment.checkZipFile(check));
		// Rewriting check.zip with an entry that was never unpacked makes the check fail.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(check))) {
			zip.putNextEntry(new ZipEntry("doc/missing.txt"));
		}
		assertFalse(IssuePreperationFragment.checkZipFile(check));
	}
}
