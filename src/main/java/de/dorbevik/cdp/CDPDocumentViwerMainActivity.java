package de.dorbevik.cdp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.debug.hv.ViewServer;
import com.android.view.ExtendedViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.general.IssueDownloadFragment;
import de.dorbevik.cdp.interactivepagelogic.CDPDocumentViewerFragment;
import de.dorbevik.cdp.interactivepagelogic.DocumentPagerAdapter;
import de.dorbevik.cdp.singlepagelogic.DataHolder;
import de.dorbevik.cdp.singlepagelogic.SinglePageDocumentPagerAdapter;

import java.io.File;
import java.util.Locale;

/**
 * Shows the documents of one issue in an ExtendedViewPager. Interactive issues use
 * DocumentPagerAdapter directly; all other issues use SinglePageDocumentPagerAdapter, which is
 * attached only once the DataHolder has a renderer ready.
 */
public class CDPDocumentViwerMainActivity extends Activity {

	// Our Tag for this class
	final String logTag = getClass().getName() + ": ";

	// Reference to the Menu
	private Menu menu;

	// The currently selected page of the pager
	int currentPage = 0;

	// Adapter for interactive PDF Pages. We need a reference here.
	private DocumentPagerAdapter interactiveAdapter;
	/**
	 * Stays null until the renderer callback creates it, and always stays null for interactive
	 * issues.
	 */
	SinglePageDocumentPagerAdapter singlePageAdapter;

	/**
	 * Assigned in the delayed runnable posted by onCreate. Until that runs, every method that
	 * dereferences it must not be called.
	 */
	ExtendedViewPager viewPager;

	/**
	 * This is the method which we use to find a Document within an issue
	 * 
	 * @param document the ident of the document
	 * @return the index of the document or -1 if it wasn't found
	 */
	private int findDocumentIndex(String document) {

		// Only the interactive adapter exposes the issue here, so in single page mode this always
		// returns -1.
		if (interactiveAdapter != null) {

			for (de.dorbevik.cdp.datamodel.CDPDocument mDocument : interactiveAdapter.getIssue().mDocuments) {

				// Documents are matched by ident, not by name, and the first match wins.
				if (mDocument.getmIdent().equals(document)) {
					int i = interactiveAdapter.getIssue().mDocuments.indexOf(mDocument);
					return i;
				}
			}

			return -1;

		} else {
			Log.e(logTag, "implement SinglePageAdapter!");
			return -1;
		}

	}

	/**
	 * Recursively searches a directory for a file or directory whose absolute
	 * path contains the given search path.
	 * 
	 * @param dir the directory to search in
	 * @param searchPath the part of the path to look for
	 * @return the file found or null
	 */
	private File findDirectoryContaining(File dir, String searchPath) {

		// Returns null for a non-directory, an unlistable directory, or an empty searchPath. An
		// empty searchPath would otherwise match every path through contains("").
		if (dir.isDirectory() && dir.listFiles() != null && !searchPath.isEmpty()) {
			File[] files = dir.listFiles();

			// Iterate all files
			for (File f : files) {
				// Subdirectories are searched before the entry's own path is tested, unless the
				// entry itself matches. Because the match is a substring test on the absolute path,
				// every entry below a matching directory also matches, so the search stops there.
				if (f.isDirectory() && !f.getAbsolutePath().contains(searchPath)) {
					File found = findDirectoryContaining(f, searchPath);
					// A recursive result that is not an existing directory is dropped and the loop
					// continues. A plain file can still be returned by the test below.
					if (found != null && found.exists() && found.isDirectory()) {
						return found;
					}
				}

				if (f.getAbsolutePath().contains(searchPath)) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Enables or disables the previous/next menu items depending on the
	 * position of the pager.
	 */
	final void refreshMenuState() {

		// The menu only exists after onCreateOptionsMenu, and page changes can arrive before that.
		if (menu == null) {
			Log.e(this.logTag, "Menu not set. Aborting");
			return;
		}
		MenuItem nextPageItem = menu.findItem(R.id.menu_next_document);
		MenuItem prevPageItem = menu.findItem(R.id.menu_prev_document);

		if (prevPageItem == null || nextPageItem == null) {
			Log.e(this.logTag, "couldn't find Menu buttons. Aborting");
			return;
		}

		// Only the interactive adapter drives these items. In single page mode both stay disabled.
		if (interactiveAdapter == null) {
			// We don't have an adapter yet. No pages/fragments will be loaded
			Log.e(this.logTag, "Adapter not set in CreateOptionsMenu. Disable Options.");
			nextPageItem.setEnabled(false);
			prevPageItem.setEnabled(false);
			return;
		}

		// We have only 1 page -> disable both
		if (interactiveAdapter.getCount() == 1) {
			// A count of 0 matches neither branch, so the items keep whatever state they had.
			nextPageItem.setEnabled(false);
			prevPageItem.setEnabled(false);
		}

		else if (interactiveAdapter.getCount() > 1) {

			// We have more then one page. Now we can decide for the items if
			// one of them should be disabled by checking the Viewpagers
			// position and count
			if (viewPager == null || viewPager.getCurrentItem() == 0) {
				// We have more pages but are on the first one -> disable
				// previous
				prevPageItem.setEnabled(false);
				// A pager that has not been created yet is treated as being on the first page.
				nextPageItem.setEnabled(true);

			} else

			if (viewPager == null || viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() < interactiveAdapter.getCount() - 1) {
				// We are somewhere in the middle of the list -> enable both
				prevPageItem.setEnabled(true);
				nextPageItem.setEnabled(true);
			} else

			if (viewPager == null || viewPager.getCurrentItem() > 0) {
				// We are on the last page -> disable next
				prevPageItem.setEnabled(true);
				// Reached for the last index, count - 1.
				nextPageItem.setEnabled(false);

			}
		}

	}

	private DataHolder dataHolder;
	
	/**
	 * Returns the dataHolder for this Activity
	 * @return DataHolder the dataHolder for this Activity
	 */
	public DataHolder getData() {
		// Only set for non-interactive issues, and only after the delayed layout step in onCreate
		// has run.
		if (dataHolder == null) {
			Log.e( logTag, "Error data not inits. Impossible? Data gets allocated in the onCreate Method! Or are you in interactive Mode?");
		}
		return dataHolder;
	}
	
	public ExtendedViewPager getViewPager() {
		return viewPager;
	}

	public void goToFirstPage() {
		int currentPageIndex = viewPager.getCurrentItem();
		// Relies on the adapter tagging its fragments as "android:switcher:<pagerId>:<position>",
		// the FragmentPagerAdapter scheme. Without such a tag the call does nothing. The cast
		// requires the current fragment to be a CDPDocumentViewerFragment.
		String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + currentPageIndex;
		CDPDocumentViewerFragment fragment = (CDPDocumentViewerFragment) getFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.goToFirstPage();
		}
	}
	
	/**
	 * Same lookup as goToFirstPage.
	 */
	public void goToLastPage() {
		int currentPageIndex = viewPager.getCurrentItem();
		String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + currentPageIndex;
		CDPDocumentViewerFragment fragment = (CDPDocumentViewerFragment) getFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.goToLastPage();
		}
	}
	
	/**
	 * Same lookup as goToFirstPage.
	 */
	public void goToNextPage() {
		int currentPageIndex = viewPager.getCurrentItem();
		String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + currentPageIndex;
		CDPDocumentViewerFragment fragment = (CDPDocumentViewerFragment) getFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.goToNextPage();
		}
	}
	
	/**
	 * Same lookup as goToFirstPage. The page is passed to the fragment unchecked.
	 */
	public void goToPage( int page) {
		int currentPageIndex = viewPager.getCurrentItem();
		String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + currentPageIndex;
		CDPDocumentViewerFragment fragment = (CDPDocumentViewerFragment) getFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.goToPage(page);
		}
	}

	/**
	 * Handles an uncaught exception: logs it and tells the user to restart
	 * the application.
	 * 
	 * @param t the thread the exception was thrown in
	 * @param e the exception
	 */
	public void handleUncaughtException(Thread t, Throwable e) {

		// This only logs and shows a toast. It does not end the process or the activity.
		Log.e(logTag, "UNCAUGHT EXCEPTION HANDLER: " + e.getLocalizedMessage());
		Log.e(logTag, "UNCAUGHT EXCEPTION HANDLER: " + "Stacktrace:");
		e.printStackTrace();
		Log.e(logTag, "UNCAUGHT EXCEPTION HANDLER: " + "In Thread:" + t.getName() + " - " + t.toString());
		Toast.makeText(getApplicationContext(), "Leider hat die Anwendung einen Fehler verursacht. Bitte starte die Anwendung neu.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Switches the pager to the document named in the destination string. The
	 * string starts with an 8 character prefix followed by the document name
	 * and an optional "#" with a page number within the last 4 characters.
	 * 
	 * @param destination
	 */
	public void navigateToDestination(String destination) {

		// Example: "12345678doc#12" has '#' at 11, which is not before length - 4 = 10, so the
		// name is "doc". With "12345678my#document", '#' at 10 is before 15, so it is ignored and
		// the name is "my#document". The page number after '#' is never read here.
		String documentName = null;

		if (destination != null
				&& destination.length() > 0) {
			int hashIndex = destination.lastIndexOf("#");

			// A '#' counts as a page separator only when it sits within the last 4 characters.
			if (hashIndex > 0 && hashIndex < (destination.length() - 4)) {
				Log.w(logTag, "potential error: the Page Spacer is not in the last 4 chars, assuming that we found a hashtag in the document." + " NavString:" + destination);
				hashIndex = -1;
			}

			// Check if the hash is valid and there is something after the
			// prefix.
			if ((hashIndex > 0 || hashIndex == -1)
					&& (8 < destination.length() && hashIndex < destination.length())) {

				// A '#' at index 0, or a string of 8 characters or fewer, ends in a null name.
				if (hashIndex == -1)
					documentName = destination.substring(8);
				else
					documentName = destination.substring(8, hashIndex);
				
			} else {
				documentName = null;
			}
		} else {
			documentName = null;
		}


		// A null or unknown name gives -1, which is passed on unchanged.
		int position = findDocumentIndex(documentName);

		viewPager.blockInteractionWhileMovingToPage(position, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Disable screenshots of the document pages.
		 */
		Log.w(this.logTag, "Screenshots disabled!");
		// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		long timeToWait = 0;

		/* Destroy the ImageLoader if used to clean all files. */
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The singleton is torn down first so that the init below applies the new configuration to
		// a fresh instance.
		if (imageLoader != null) {
			try {
				imageLoader.destroy();
			} catch (Exception e) {
				Log.e(logTag, "Exception:" + e.getLocalizedMessage());
			}
		}

		// Keeps only one decoded size per image in the memory cache.
		ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(CDPDocument.getOptions()).build();
		ImageLoader.getInstance().init(conf);

		final CDPIssue issue;
		// We currently expect to get the following arguments from the calling
		// activity:
		// A CDPIssue Object that contains everything that is necessary to show
		// the issue
		// A Path where the XML and all the other files are located.
		Intent intent = getIntent();
		if (!intent.hasExtra("de.dorbevik.cdp.general.Constants.ISSUE")) {

			Log.e(logTag, "Missing required Issue Object!");

			// Set our object to null for further checks.
			issue = null;

		} else {
			// We have a CDPIssue Object as expected.
			issue = (CDPIssue) intent.getParcelableExtra("de.dorbevik.cdp.general.Constants.ISSUE");
			// The issue must hold at least one document and one variant, because get(0) throws on
			// an empty list.
			new StringBuilder( "onCreate: First Documents Name: ").append(issue.getmDocuments().get(0).getmName());
			new StringBuilder( "onCreate: Download URL: ").append(issue.getmVariant().get(0).getmDownloadURL());

			// Lock the screen in landscape depending on the Issue Option

			if (issue.getmPreferredOrientation().toLowerCase(Locale.GERMAN).equals("landscape")) {
				// This Issue wants only to be shown in landscape mode. Forcing
				// it
				// Requesting landscape while in portrait triggers a configuration change.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				// if we are currently not in landscape we wait for
				// 2000 milliseconds until the screen will be in the correct
				// mode
				if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
					// The layout step waits 2000 ms so the rotation can finish first. When already
					// in landscape the wait is 0.
					timeToWait = 2000;
				}
			}

		}

		// WE need to be sure that we have
		// a valid pathname to a document.
		String documentPath = null;

		if (intent.hasExtra("de.dorbevik.cdp.general.Constants.PATH")) {
			documentPath = intent.getStringExtra("de.dorbevik.cdp.general.Constants.PATH");
		}

		// Falls back to the download directory derived from the first variant's download URL.
		if (documentPath == null || documentPath.isEmpty()) {

			Log.e(logTag, "Missing required Path to the document!");

			/*
			 * The path is missing. Compute it from the download location of
			 * the issue.
			 */
			if (issue != null) {
				// Switch the file path to the Issue Folder that may or may not
				// exist.
				documentPath = IssueDownloadFragment.getDownloadLocationOfDirectory(CDPDocumentViwerMainActivity.this, Uri.parse(issue.mVariant.get(0).getmDownloadURL()),
						false).getAbsolutePath();
				Log.w(logTag, "resolved Document Path:" + documentPath);

			} else {
				Log.w(logTag, "Issue is Empty! Can't compute the path");
			}
		}

		if (documentPath != null && !documentPath.isEmpty() && issue != null) {
			/*
			 * We try to double check if the path really contains the
			 * documents of the issue.
			 */
			String firstDocumentName = issue.getmDocuments().get(0).getmIdent();
			if (firstDocumentName != null && !firstDocumentName.isEmpty()) {
				File documentDirectoryWithLastPathPart = new File(documentPath + "/" + firstDocumentName);
				if (!(documentDirectoryWithLastPathPart.exists() && documentDirectoryWithLastPathPart.isDirectory())) {

					// We are not at the correct path just yet. Search for it.
					File foundDirectory = findDirectoryContaining(new File(documentPath), firstDocumentName);

					if (foundDirectory != null && foundDirectory.isDirectory()) {
						// There was our file. Setting the updated documentPath
						documentPath = foundDirectory.getParent();

					} else {
						Log.e(logTag, "Couldn't fine the Documents Path!");
					}
				}
			} else {
				Log.w(logTag, "Couldn't validate Path. Issue may be null or the issue path is null");
			}
		} else {
			documentPath = null;
		}

		if (documentPath == null) {
			Toast.makeText(getApplicationContext(),
					"Leider ist ein Fehler in der Ausgabe aufgetreten. Bitte lade diese Ausgabe " + "" + "" + "" + "erneut herrunter. Eventuell ist zu wenig Speicher vorhanden.",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		int pageToShow = 0;

		// This is the converted page written by onSaveInstanceState, not a raw pager index.
		if (savedInstanceState != null && savedInstanceState.containsKey("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE")) {
			pageToShow = savedInstanceState.getInt("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE", 0);

		} else {
			// We have no page to show stated. Default to page zero.
			pageToShow = 0;
		}

		// Choosing the layout
		try {

			final int pageToRestore = pageToShow;
			// The Handler is created on the main thread, so the runnable runs on the UI thread
			// after timeToWait.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A rotation may have replaced this activity while the runnable waited.
					if (isFinishing() || isDestroyed()) return;
					/* Set the view */
					setContentView(R.layout.activity_main);
					viewPager = (ExtendedViewPager) findViewById(R.id.mainViewPager);

					// The layout step takes its location from getMainLocation plus the first
					// document ident, not from documentPath.
					String firstDocumentName = issue.getmDocuments().get(0).getmIdent();
					File documentDirectoryWithLastPathPart = new File(IssueDownloadFragment.getMainLocation(CDPDocumentViwerMainActivity.this) + "/" + firstDocumentName);

					// Interactive issues use the fragment based adapter,
					// everything else is rendered page by page

					if (issue.getmIssueType().toLowerCase(Locale.GERMANY).equals("interactive")) {

						// In interactive mode dataHolder stays null.
						interactiveAdapter = new DocumentPagerAdapter( getFragmentManager(), issue, CDPDocumentViwerMainActivity.this);
						viewPager.setAdapter(interactiveAdapter);

					} else {

						// Compute the Size of the Viewer Area

						/*
						 * This is the holder that will contain every data for
						 * the renderers.
						 */
						int screenWidth = getResources().getDisplayMetrics().widthPixels;
						// Display size is read when the runnable runs, which is after any rotation
						// requested above.
						int screenHeight = getResources().getDisplayMetrics().heightPixels;

						// The renderer is delivered asynchronously. The single page adapter and
						// the restored page are set only in the SinglePageRendererCallback
						// callback.
						dataHolder = new DataHolder(documentDirectoryWithLastPathPart.getAbsolutePath(), issue, IssueDownloadFragment.getMainLocation(
								CDPDocumentViwerMainActivity.this).getAbsolutePath(), new Point(screenWidth, screenHeight), CDPDocumentViwerMainActivity.this);
						dataHolder.getRenderer(new SinglePageRendererCallback(CDPDocumentViwerMainActivity.this, pageToRestore));
					}

					/**
					 * implement listener, to detect when a page in the
					 * document was scrolled or selected
					 */
					viewPager.setOnPageChangeListener(new ViewerPageChangeListener(CDPDocumentViwerMainActivity.this));

				}
			}, timeToWait);

		} catch (Exception e) {
			// Only catches failures while posting. Exceptions thrown inside run() surface later
			// and are not caught here.
			Log.e(logTag, "Exception while wating:" + e.getLocalizedMessage());
		}
		
		/*
		 * ViewServer Setup
		 */
		Log.w(logTag, "View Server NOT endabled!");
		// Registers the window for view hierarchy inspection. onResume adds it again and onDestroy
		// removes it.
		ViewServer.get(this).addWindow(this);
		Log.e(logTag, "View Server endabled! DISABLE THIS!");
		Log.e(logTag, "View Server endabled! DISABLE THIS!");
		Log.e(logTag, "View Server endabled! DISABLE THIS!");
		Log.e(logTag, "View Server endabled! DISABLE THIS!");
		Log.e(logTag, "View Server endabled! DISABLE THIS!");
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		/** Load Up the action bar */
		getMenuInflater().inflate(R.menu.main, menu);

		/**
		 * Keep the menu so the page buttons can be updated later.
		 */
		this.menu = menu;

		// The menu can be created before the delayed layout step has set an adapter. The items
		// then start disabled and are refreshed by onPageSelected.
		refreshMenuState();

		return true;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/*
		 * Remove the window from the ViewServer
		 */
		ViewServer.get(this).removeWindow(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// Every item other than menu_prev_document acts as "next". That path reads
		// interactiveAdapter, so it needs interactive mode.
		switch (item.getItemId()) {
		case R.id.menu_prev_document:

			if (viewPager.getCurrentItem() > 0) {
				viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1, true);
			}

			else if (viewPager.getCurrentItem() == 1) {
				viewPager.setCurrentItem(0);
			}

			break;

		default:
			if (viewPager.getCurrentItem() < interactiveAdapter.getCount()) {
				viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1, true);

			} else if (viewPager.getCurrentItem() == interactiveAdapter.getCount() - 1) {
				viewPager.setCurrentItem((this.viewPager.getCurrentItem() + 1), true);
			}

			break;
		}

		return true;
	}
	
	
	/**
	 * Closes the navigation fragment and, if a valid page number is given,
	 * moves the single page adapter to that page.
	 * 
	 * @param pageNumber
	 * @param imageIndex
	 */
	public void onNavigation(int pageNumber, int imageIndex) {

	
		// Removes the navigation fragment that startNavigationFragment put on the back stack. A
		// negative pageNumber only closes it.
		getFragmentManager().popBackStack();
		
		if (pageNumber >= 0 && singlePageAdapter != null) {
			singlePageAdapter.setPDFPage(pageNumber, viewPager);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Add this window back to the ViewServer
		ViewServer.get(this).addWindow(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		/* Handle the Orientation change and the page numbers... */
		if (dataHolder == null) {
			super.onSaveInstanceState(outState);
		} else {
			// Converts the pager index to the stored page, the first page the item shows. In
			// landscape, index 3 becomes 6. In portrait, index 3 becomes 4. onCreate reads the
			// value back and it reaches setPDFPage.
			int pageToUse = viewPager.getCurrentItem();
			if (dataHolder.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				pageToUse = Math.max(pageToUse * 2, 0);
			} else {
				pageToUse = pageToUse + 1;
			}
			outState.putInt("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE", pageToUse);
		}

	}

	public void printMemoryStatus() {
		printMemoryStatusShort();
	}

	/**
	 * Prints the current Memory Status to the console.
	 */
	public void printMemoryStatusShort() {
		ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// Bytes are converted to MiB by integer division, which truncates: 1,572,864 bytes gives
		// 1.
		long availableMegs = memInfo.availMem / 1024 / 1024;
		// maxMemory is this VM's heap limit, and getNativeHeapSize is the total native heap size.
		// Neither is free memory.
		long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long nativeHeapSize = Debug.getNativeHeapSize() / 1024 / 1024;

		Log.i("Memory Status", "--------------------------------------");
		Log.i("Memory Status", "Available Memory by MemoryInfo: " + availableMegs);
		Log.i("Memory Status", "Available Memory by Runtime: " + maxMemory);
		Log.i("Memory Status", "Available Memory by Debug: " + nativeHeapSize);
	}
	
	public void startNavigationFragment(int id) {
	
		// Show the issue navigation on top of the pager
		FragmentManager f = getFragmentManager();
		FragmentTransaction transaction = f.beginTransaction();
		CDPIssueNavigationFragment newIssueNavigationFragment = new CDPIssueNavigationFragment();
		// Needs dataHolder, so this only works for non-interactive issues.
		newIssueNavigationFragment.setData(dataHolder.getIssue(), dataHolder.getPathToDocumentsFolder());
		
		transaction.add(R.id.activityMainLayout, newIssueNavigationFragment, "test");
		// Putting it on the back stack lets popBackStack in onNavigation, or the back key, remove
		// it again.
		transaction.addToBackStack("test");
		transaction.commit();

	}
	



}
