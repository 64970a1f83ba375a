package de.dorbevik.cdp.general;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.crypto.Crypto;

import java.util.ArrayDeque;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 *
 * Handles Issue Preparation. Unpacks the Downloaded Zip using ZipInputStream
 * and deletes the zip file after it was unpacked.
 *
 * usage:
 *  Implement the IssuePrepFragmentListener and add an instance of this Fragment
 *- To uncompress:
 *      - provide the instance of the IssuePrepFragmentListener
 *      - call extractZipArchive with the path and the name of the zip file
 *      - while the task is running, the listener gets the number of the entry that is unpacked
 *      - after the task is completed, the listener gets the result and the path of the unpacked files
 *      - archives that are added while a task is running are queued and unpacked afterwards
 */

public class IssuePreperationFragment extends Fragment {
    private static final String TAG = IssuePreperationFragment.class.getSimpleName() + ": ";

    protected String pathToDirectory="";
    private IssuePrepFragmentListener listener;
    private ZipExtractTask task;
    private Queue<String[]> pendingArchives;
    private Boolean busy = false;
    private Crypto crypto = null;

    public IssuePreperationFragment() {
        crypto = null;
        pendingArchives = new ArrayDeque<>();
    }

    static public Boolean checkZipFile(final File zipFile){
        try {
            final ZipFile zip = new ZipFile(zipFile);
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final String filename = entries.nextElement().getName();

                // Each entry name is resolved in the folder the archive is unpacked to, its own.
                // The method returns false at the first missing file, and returns true when
                // opening or reading throws.
                final File entryFile = new File (zipFile.getParentFile(), filename);
                if (! entryFile.exists()) {
                    zip.close();
                    return false;
                }
            }
            zip.close();
        } catch (Exception e){
            Log.e(TAG, e.getLocalizedMessage());
            return true;
        }
        return true;
    }
    private final class ZipExtractTask extends AsyncTask<String, Integer, Boolean> {

        private final String tag = this.getClass().getName() + ": ";

        @Override
        protected final Boolean doInBackground(final String... file) {
            // The array must hold two elements: the directory first, then the zip name.
            if (file == null) {
                Log.e(tag, "file Array is Empty! Cant unzip without location and filename! Aborting!");
                return false;
            } else if (file[0].isEmpty() || file[1].isEmpty()) {
                Log.e(tag, "File Path incomplete. Please send the local path and the zip's filename in this Array. Got:" + file[0] + " and: " + file[1]);
                return false;
            }
            Log.d(tag, "will unzip File: " + file[1] + " in Path: " + file[0]);
            return unzip(file[0], file[1]);
        }

        @Override
        protected final void onCancelled() {
            if (listener != null) {
                listener.onCancelled();
            }
        }

        /**
         * informs the listener and starts the next queued archive, if any
         * @param wasSuccessfull provides insight on the unpacking task
         */
        @Override
        protected final void onPostExecute(final Boolean wasSuccessfull) {

            // The listener runs before the next archive is taken, so pathToDirectory still names
            // the archive that just finished.
            if (listener != null) {
                listener.onPostExecute(wasSuccessfull, pathToDirectory);
            }
            Log.d(tag,"Working Queue:"+ pendingArchives.size() +" is Empty: "+ pendingArchives.isEmpty());
            // AsyncTask calls onPostExecute on the main thread, and this is where queued archives
            // are started one after another.
            if (!pendingArchives.isEmpty()) {

                final String[] workPackage = pendingArchives.poll();
                if (workPackage == null){
                    Log.e(tag, "Array is empty but the queue is not! Error");
                    return;
                } else {
                 final String folderPath=workPackage[0];

                    pathToDirectory = folderPath;
                    task = new ZipExtractTask();
                    task.execute(workPackage);
                }
            }

        }

        @Override
        protected final void onProgressUpdate(final Integer... values) {
            if (listener != null) {
                listener.onProgressUpdate(values[0]);
            }
        }

        private boolean unzip(final String zipFileLocation, final String filename) {
            try {
                File directory;
                int entryCount = 0;
                final int BUFFER_SIZE = 1024;
                // The location must end with a separator, because names are appended to it without
                // one.
                final FileInputStream fileStream = new FileInputStream(zipFileLocation + filename);

                final ZipInputStream zipStream = new ZipInputStream(
                        new BufferedInputStream(fileStream));

                ZipEntry entry;

                // entries must stay inside the directory of the zip file
                final String baseDir = new File(zipFileLocation + filename).getCanonicalFile().getParent() + File.separator;

                final byte[] buffer = new byte[BUFFER_SIZE];
                while ((entry = zipStream.getNextEntry()) != null) {
                    // The count starts at 1 and includes directory and skipped entries.
                    entryCount++;
                    publishProgress(entryCount);
                    final String entryName = entry.getName();
                    // Example: location "/data/issues/", entry "../x" resolves to "/data/x". That
                    // does not start with "/data/issues/", so the entry is skipped.
                    if (!new File(zipFileLocation + entryName).getCanonicalPath().startsWith(baseDir)) {
                        Log.e(tag, "Skipping entry outside of the target directory: " + entryName);
                        zipStream.closeEntry();
                        continue;
                    }
                    // check if it is a directory
                    // if it is, create it in the main Path

                    if (entry.isDirectory()) {
                        directory = new File(zipFileLocation + entryName);
                        directory.mkdirs();
                        continue;
                    }
                    // an archive may list files in folders that have no entry of their own
                    new File(zipFileLocation + entryName).getParentFile().mkdirs();
                    final FileOutputStream out = new FileOutputStream(
                            zipFileLocation + entryName);
                    int count;
                    while ((count = zipStream.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    zipStream.closeEntry();
                }
                zipStream.close();
            } catch (final IOException e) {
                Log.e(tag, "unpackZip: Failed due to IOException" + e.getLocalizedMessage());
                e.printStackTrace();
                return false;
            }
            final File zipfile = new File(zipFileLocation + filename);
            if (!zipfile.delete()) {
                Log.e(tag,"Cant Delete old File in Location: " + zipfile.getAbsolutePath());
            } else {
                Log.d(tag,"Deleted Zip File in Location: " + zipfile.getAbsolutePath());
            }
            return true;
        }

    }

    /**
     * Unzips the zip file in path
     *
     * @param path     the path where the zipfile is located
     * @param zipfname the file filename of the zip file
     */
    public void extractZipArchive(final String path, final String zipfname) {
        if (path==null||path.isEmpty()||zipfname==null||zipfname.isEmpty()){
            Log.e(TAG, "Path or Zipname is Empty or null. Aborting!");
            return;
        }
        final String[] workPackage = new String[]{path, zipfname};
        if (task == null) {
            Log.w(TAG, "AsyncTask is null, generating new Task");

            pathToDirectory = workPackage[0];
            task= new ZipExtractTask();
            task.execute(workPackage);
        } else {
            // add on Queue if there is already a process running
            if (task.getStatus()== AsyncTask.Status.RUNNING){
                pendingArchives.add(workPackage);
            } else if(task.getStatus()== AsyncTask.Status.PENDING){
                pathToDirectory = workPackage[0];
                task.execute(workPackage);
            } else {
                // An AsyncTask can be executed only once, so a finished task is replaced by a new
                // instance.
                pathToDirectory = workPackage[0];
                task=new ZipExtractTask();
                task.execute(workPackage);
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Results that arrive while no listener is set are not delivered.
        listener = null;
    }

    /**
     * sets the IssuePrepFragmentListener of this Fragment
     *
     * @param listener The class that should receive on the completion of the unpacking
     */
    public void setIssuePreperationFragmentListener(final IssuePrepFragmentListener listener) {
        this.listener = listener;
    }

    public interface IssuePrepFragmentListener {

        void onCancelled();
        /**
         * Reacts on onProgressUpdate from Async Task.
         *
         * @param currFile number of the entry that gets unpacked
         */
        void onProgressUpdate(final int currFile);

        void onPostExecute(final Boolean wasSuccessfull, final String pathToDirectory);
    }
}
