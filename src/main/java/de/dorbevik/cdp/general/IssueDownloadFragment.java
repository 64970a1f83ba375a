package de.dorbevik.cdp.general;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayDeque;

import java.io.File;
import java.util.Iterator;
import java.util.Queue;

/**
 *
 *         Easy solution for downloading Magazine Files from the Internet.
 *         Automatically detect if the Activity is ready and the files is already saved.
 *         You will get notified via Broadcast Reciever when the download is completed or fails.
 */

public class IssueDownloadFragment extends Fragment {

    private final String tag = this.getClass().getSimpleName();
    private Queue<DownloadEntry> mDownloadQueue;
    private Boolean mFullyInitialized = false;
    private BroadcastReceiver mDownloadReceiver;
    private DownloadManager mDownloadManager;

    /**
     * This polls every queued entry and does not read the download ID from the broadcast, so one
     * completion intent is enough to handle any number of finished downloads.
     */
    static void checkDownloadStatuses(final Queue<DownloadEntry> downloadQueue, final DownloadManager downloadManager, final Context context) {
        final String TAG = IssueDownloadFragment.class.getSimpleName();
        if (downloadQueue == null || downloadManager == null || context == null || downloadQueue.isEmpty()) {
            Log.e(TAG, "Cant check download because: " + downloadQueue + " Downloadmanager:" + downloadManager + "Context:" + context);
            return;
        }
        final DownloadManager.Query query = new DownloadManager.Query();
        final Iterator<DownloadEntry> iter = downloadQueue.iterator();

        while (iter.hasNext()) {
            final DownloadEntry downloadEntry = iter.next();
            // setFilterById replaces the previous filter, so one Query object can be reused for
            // every entry.
            query.setFilterById(downloadEntry.getEnqueueID());
            final Cursor cursor = downloadManager.query(query);

            if (cursor.moveToFirst()) {
                final String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                final int status = cursor.getInt((cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                final String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                switch (status) {

                    case DownloadManager.STATUS_PAUSED:
                        Log.e(TAG, "Download Manager Status: Paused! " + title);
                        downloadEntry.mDownloadStatus = DownloadManager.STATUS_PAUSED;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        Log.e(TAG, "Download Manager Status: Pending! " + title);
                        downloadEntry.mDownloadStatus = DownloadManager.STATUS_PENDING;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Log.e(TAG, "Download Manager Status: Running! " + title);
                        downloadEntry.mDownloadStatus = DownloadManager.STATUS_RUNNING;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.e(TAG, "Download Manager Status: Successful! " + title);
                        final File file = new File(Uri.parse(path).getPath());
                        Toast.makeText(context, "Ausgabe erfolgreich heruntergeladen!", Toast.LENGTH_SHORT).show();
                        if (downloadEntry.getCallback() != null && file.exists()) {
                            // Finished downloads pass their entry here. An already existing file
                            // is reported from downloadIssueFromURL with a null entry.
                            downloadEntry.getCallback().onDonloadedIssue(file.getAbsolutePath(), true, downloadEntry);
                        } else {
                            Log.e(TAG, "Callback empty or file dose not exist!");
                        }
                        // Successful and failed entries leave the queue, whether or not the
                        // callback ran, so each result is reported at most once. Paused, pending
                        // and running entries stay queued and are checked again on the next
                        // broadcast or onResume.
                        iter.remove();
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Log.e(TAG, "Download Manager Status: Failed! " + title);
                        downloadEntry.mDownloadStatus = DownloadManager.STATUS_FAILED;
                        // The callback hears of the failure; there is no file to pass on.
                        if (downloadEntry.getCallback() != null) {
                            downloadEntry.getCallback().onDonloadedIssue("", false, downloadEntry);
                        }
                        iter.remove();
                        break;
                    default:
                        Log.w(TAG, "default way used for Download Manager Status! This is wrong!!!!");
                }
            }
            cursor.close();

        }
    }

    public static File generateDownloadLocationOfFile(final Activity activity, final Uri downloadURI) {
        return resolveLocation(false, activity, downloadURI, true);
    }

    public static File getDownloadLocationOfDirectory(final Activity activity, final Uri downloadURI, final Boolean createIfNotExist) {
        return resolveLocation(true, activity, downloadURI, createIfNotExist);
    }

    /**
     * Returns the location of the downloaded file without creating its directories.
     */
    public static File getDownloadLocationOfFile(final Activity activity, final Uri downloadURI) {
        return resolveLocation(false, activity, downloadURI, false);
    }

    public static File getMainLocation(final Activity activity) {
        final String TAG = IssueDownloadFragment.class.getSimpleName();
        // getExternalFilesDir returns null when external storage is unavailable. In that case the
        // internal files directory is used instead.
        File fileDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (fileDir != null) {
            Log.d(IssueDownloadFragment.class.getSimpleName(), "get Location. SD Card Root:" + fileDir.getAbsolutePath());
        } else {
            fileDir = activity.getFilesDir();
            Log.e(TAG, "SDCardRoot not set! Error! Returning Files Dir instead!!!!! " + fileDir.getAbsolutePath());
        }
        return fileDir;
    }

    /**
     * Builds "<main>/<name without extension>/<last segment>". Example: for ".../issue42.zip" it
     * is "<main>/issue42/issue42.zip". A name with no dot, such as "issue", gives
     * "<main>/issue/issue". For a name whose only dot is first, such as ".zip", the directory
     * keeps the full name and the result is "<main>/.zip/.zip".
     */
    private static File resolveLocation(final Boolean isDirectory, final Activity activity, final Uri extraPathURI, final Boolean createIfNotExist) {
        final String TAG = IssueDownloadFragment.class.getSimpleName();
        Log.d(TAG, "get Location. Activity:" + activity);
        final File fileDir = getMainLocation(activity);

        // create the path string for the directories to go
        String pathToDirectory = extraPathURI.getLastPathSegment();
        // if it is a file we should use some other Path resolver
        final File pathFile = new File(pathToDirectory);
        if (!pathFile.isDirectory()) {
            // get the name
            // if we have a file the dot tells us there is an extension
            // resolve that and add it as a subdirectory
            final File fileName = new File(pathFile.getName());
            final String realFileName = fileName.getName();
            final int fileExtensionPosition = realFileName.lastIndexOf('.');

            // A dot at index 0 is treated like having no extension, so hidden-style names are not
            // reduced to an empty directory name.
            if (fileExtensionPosition > 0) {
                //if there is an ext otherwise this is -1
                final String parentDirectory = pathFile.getParent();
                final String subDirWithoutExt = realFileName.substring(0, fileExtensionPosition);
                final File subDirFile = new File(parentDirectory, subDirWithoutExt);
                pathToDirectory = subDirFile.getPath();
            }
        }
        final File directory = new File(fileDir, pathToDirectory);
        if (createIfNotExist) {
            directory.mkdirs();
        }
        // create a new File from the new URI and the above created Directory
        final String realDownloadFileName = extraPathURI.getLastPathSegment();
        // get a file with that filename in this directory
        final File fileToDownload = new File(directory, realDownloadFileName);

        return isDirectory ? directory : fileToDownload;
    }

    private void enqueueDownload(final DownloadEntry downloadEntry) {
        // The download is enqueued instantly. We will get a BroadcastReciever for the results and can handle them there
        final DownloadManager downloadManager = getDownloadManager();
        if (downloadManager != null) {
            Log.d(tag, "Adding Download for File:" + downloadEntry.getTitle() + " to the Destination:" + downloadEntry.getDownloadLocation());
            long enqueueID = 0;
            // Enqueue the download
            try {
                enqueueID = downloadManager.enqueue(downloadEntry.mRequest);

            } catch (SecurityException e) {
                Toast.makeText(getActivity(), "Der Download kann wegen fehlender Karte nicht gestartet werden", Toast.LENGTH_LONG).show();
            }
            // An ID of 0 marks an entry that was never handed to the DownloadManager. onAttach
            // re-enqueues exactly those entries.
            if (enqueueID == 0) {
                Log.w(tag, "download failed. DownloadID returned 0");
            } else {
                Log.d(tag, "Download " + downloadEntry.getTitle() + "recieved the ID:" + enqueueID);
                // the DownloadID of the Entry must be set here!!
                downloadEntry.setEnqueueID(enqueueID);
            }
        }
    }

    /**
     * Downloads the Issue from the URL
     *
     * @param downloadUri         The URL where the Issue can be downloaded
     * @param title               The title of the issue
     * @param description         A short description of the issue
     * @param destinationLocation Where it should be saved. If its set to null it will apply the default MAgazin location
     * @param callback            Will call back if the download is completed. Must be set to work
     * @return false if the Fragment is not attached or no callback is set, otherwise true. If the file is already there
     * the callback is informed right away, else it is called back asynchronously when the download is completed.
     */
    public Boolean downloadIssueFromURL(final Uri downloadUri, final String title, final String description, final Uri destinationLocation, final IssueDownloadFragmentListener callback) {

        // The log text mentions queueing, but nothing is queued on this path and the caller gets
        // false.
        if (getActivity() == null) {
            Log.e(tag, "downloadIssueFromURL: Fragment is not attached to an Activity. Adding Download to the Queue:");
            return false;
        }

        if (callback == null) {
            Log.e(tag, "Listener not set. Aborting");
            return false;
        }
        // check if the file is already saved
        // if yes: inform the callback right away and return true
        // the returned path is also used as the default destination of the download
        final File pathOfExistingFile = generateDownloadLocationOfFile(getActivity(), downloadUri);

        if (pathOfExistingFile.exists()) {
            Log.d(tag, "Found File at Position: " + pathOfExistingFile.getAbsolutePath());
            Log.d(tag, "Informing on Downloaded Issue Listener:" + callback);
            // The callback runs synchronously on this path and no entry is queued.
            callback.onDonloadedIssue(pathOfExistingFile.getAbsolutePath(), true, null);
            return true;
        }

        final Uri finalDestinationLocation;
        if (destinationLocation == null) {
            Log.d(tag, "destinaton URI not set. Setting it to:" + pathOfExistingFile.getAbsolutePath());
            finalDestinationLocation = Uri.fromFile(pathOfExistingFile);
        } else {
            finalDestinationLocation = destinationLocation;
        }
        final DownloadEntry downloadEntry = new DownloadEntry(downloadUri, title, description, finalDestinationLocation, callback);
        Log.d(tag, "Download Entry:" + downloadEntry);
        // The entry is queued before enqueueing, so it is still retried from onAttach if no
        // DownloadManager is available now. mDownloadQueue exists only after onCreate.
        mDownloadQueue.add(downloadEntry);
        enqueueDownload(downloadEntry);
        Log.d(tag, "Download Issue from URL " + downloadUri.toString());
        return true;
    }

    /**
     * The first manager found is cached, so it survives later attaches of the retained fragment.
     */
    protected DownloadManager getDownloadManager() {
        if (mDownloadManager != null) {
            return mDownloadManager;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            Log.e(tag, "Couldn't get Download Manager. Activity is not set!");
            return null;
        } else {
            mDownloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (mDownloadManager == null) {
                Log.e(tag, "couldn't get Download Manager");
            }
        }

        return mDownloadManager;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // register the receiver again for the new Activity
        registerReceiver(mDownloadReceiver, getActivity());
        // enqueue the downloads of the queue that have not been enqueued yet
        if (mDownloadQueue != null && !mDownloadQueue.isEmpty()) {
            for (final DownloadEntry entry : mDownloadQueue) {
                // no need to fire off downloads again that already have an ID
                if (entry.getEnqueueID() != 0) {
                    Log.d(tag, "found Download with a set ID. Ignoring Redownload for Entry:" + entry.getTitle() + " ID:" + entry.getEnqueueID());
                    continue;
                }
                enqueueDownload(entry);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and receiver are retained across configuration changes, and onCreate is not
        // called again. That is why onAttach re-registers for each new Activity.
        setRetainInstance(true);
        if (mDownloadQueue == null) {
            mDownloadQueue = new ArrayDeque<>();
        }
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new IssueDownloadBroadcastReciever();
        }
        registerReceiver(mDownloadReceiver, getActivity());
        mFullyInitialized = true;
    }

    @Override
    public void onDetach() {
        unregisterReceiver(mDownloadReceiver, getActivity());
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Broadcasts that arrive while paused are missed. onResume makes up for this by polling
        // all queued statuses.
        unregisterReceiver(mDownloadReceiver, getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mDownloadReceiver, getActivity());
        checkDownloadStatuses(mDownloadQueue, getDownloadManager(), getActivity());
    }

    protected void registerReceiver(final BroadcastReceiver reciever, final Activity activity) {
        if (!mFullyInitialized) {
            Log.w(tag, "registerReceiver: trying to use an not fully init Fragment!");
        }
        if (reciever == null) {
            Log.w(tag, "Can't register Reciever, receiver is null!");
        } else {
            // Unregistering first keeps a single registration, because onCreate, onAttach and
            // onResume all register. The exception Android throws for a receiver that is not
            // registered is caught in unregisterReceiver.
            unregisterReceiver(mDownloadReceiver, getActivity());
            try {
                activity.registerReceiver(reciever, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } catch (final Exception e) {
                Log.e(tag, "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * shows the Downloads Screen of the system to manage your downloads
     */
    public void showDownload(final View view) {
        if (!mFullyInitialized) {
            Log.w(tag, "showDownload: trying to use an not fully init Fragment!");
        }
        final Intent downloadsIntent = new android.content.Intent();
        downloadsIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        // This requires the fragment to be attached, because getActivity() is dereferenced
        // directly.
        getActivity().startActivity(downloadsIntent);
    }

    protected void unregisterReceiver(final BroadcastReceiver reciever, final Activity activity) {
        if (reciever == null) {
            Log.e(tag, "Can't unregister Reciever onDetach, receiver is null!");
        } else {
            try {
                activity.unregisterReceiver(reciever);
            } catch (final Exception e) {
                Log.e(tag, "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Listener. When a download is completed there will be callback from here
     */
    public interface IssueDownloadFragmentListener {

        void onDonloadedIssue(final String pathOfExistingFile, final Boolean downloadSuccessfull, final DownloadEntry downloadEntry);
    }

    /**
     * A non-static inner class, so every entry references this fragment.
     */
    public class DownloadEntry {
        private int mDownloadStatus = -1;
        private DownloadManager.Request mRequest;
        private Uri mDownloadLocation;
        private String mTitle;
        private String mDescription;
        private Uri mDestinationLocation;
        private IssueDownloadFragmentListener mCallback;
        private long mEnqueueID;

        public DownloadEntry(final Uri downloadLocation, final String title, final String description, final Uri destinationLocation, final IssueDownloadFragmentListener callback) {

            this.mDownloadLocation = downloadLocation;
            this.mTitle = title;
            this.mDescription = description;
            this.mDestinationLocation = destinationLocation;
            this.mCallback = callback;

            mRequest = new DownloadManager.Request(downloadLocation);
            mRequest.setTitle(title);
            mRequest.setDescription(description);

            // The destination is the caller's URI or, by default, a file URI under the external
            // files download directory.
            mRequest.setDestinationUri(destinationLocation);
            mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            mRequest.setMimeType("application/gzip");
            mDownloadStatus = DownloadManager.STATUS_PENDING;
        }

        public IssueDownloadFragmentListener getCallback() {
            return mCallback;
        }

        public String getDescription() {
            return mDescription;
        }

        public Uri getDestinationLocation() {
            return mDestinationLocation;
        }

        public Uri getDownloadLocation() {
            return mDownloadLocation;
        }

        public int getDownloadStatus() {
            return mDownloadStatus;
        }

        public long getEnqueueID() {
            return mEnqueueID;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * A non-zero ID means the request was accepted, so the status moves to RUNNING. A zero ID
         * leaves PENDING untouched.
         */
        public void setEnqueueID(final long enqueueID) {
            if (enqueueID != 0) {
                mDownloadStatus = DownloadManager.STATUS_RUNNING;
            }
            this.mEnqueueID = enqueueID;
        }

        @Override
        public String toString() {
            return "DownloadEntry{" +
                    "mDownloadStatus=" + mDownloadStatus +
                    ", mRequest=" + mRequest +
                    ", mDownloadLocation=" + mDownloadLocation +
                    ", mTitle='" + mTitle + '\'' +
                    ", mDescription='" + mDescription + '\'' +
                    ", mDestinationLocation=" + mDestinationLocation +
                    ", mCallback=" + mCallback +
                    ", mEnqueueID=" + mEnqueueID +
                    '}';
        }
    }

    public class IssueDownloadBroadcastReciever extends BroadcastReceiver {

        /**
         * The random suffix tells receiver instances apart in the log.
         */
        final private String tag = BroadcastReceiver.class.getSimpleName() + " " + (int) (Math.random() * Integer.MAX_VALUE);

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d(tag, "onRecieve: Context:" + context.getClass().getSimpleName() + " Intent:" + intent);
            final String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // all current Downloads are checked below and the completed ones are sorted out
            } else {
                Log.e(tag, "Downloadmanager returned no completed Downloads: DL Manager Returned:" + action);
            }
            final DownloadManager downloadManager = getDownloadManager();
            if (downloadManager == null) {
                Log.e(tag, "DownloadManager is not set. Can't proceed. Aborting...");
            } else {
                checkDownloadStatuses(mDownloadQueue, getDownloadManager(), context);

            }
        }
    }
}
