/*
 * Wraps one CDPIssue with its hosting Activity and tracks its lifecycle as an int status: only on
 * server, bought, downloading, unzipping, ready, or incomplete. The constructor derives the
 * starting status from local storage and the first variant's purchase flag without notifying
 * anyone. Later transitions go through setIssueStatus, which notifies weakly held status listeners
 * and restyles the bound grid cell. As listener of the download, preparation and detail fragments,
 * the wrapper drives the flow from download click to finished download, then extraction, then
 * ready, and it opens the viewer or deletes the files on request. Billing and subscription results
 * mark variants as purchased.
 */
package de.dorbevik.cdp.datamodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import de.dorbevik.cdp.CDPDocumentViwerMainActivity;
import de.dorbevik.cdp.R;
import de.dorbevik.cdp.general.Constants;
import de.dorbevik.cdp.general.IABillingFragment;
import de.dorbevik.cdp.general.IssueDownloadFragment;
import de.dorbevik.cdp.general.IssuePreperationFragment;
import de.dorbevik.cdp.userinterface.IssueDetailListFragment;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;
import de.dorbevik.cdp.userinterface.IssuesGridViewAdapter;
import de.dorbevik.cdp.userinterface.interfaces.CDPIssueWrapperStatusInterface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CDPIssueWrapper implements
		IssueDownloadFragment.IssueDownloadFragmentListener,
		IssuePreperationFragment.IssuePrepFragmentListener,
		IssueDetailListFragment.IssueDetailListFragmentListener {

	public final String TAG = getClass().getSimpleName() + ": ";
	private CDPIssue issue;
	private Activity activity;
	/**
	 * Cached directory of the extracted issue. It is reused only while it is an existing
	 * directory; otherwise it is recomputed from the first variant's download URL.
	 */
	private File storageLocation;
	/**
	 * Cached path of the downloaded archive. It is set when a download finishes and cleared on
	 * delete so that it is recomputed.
	 */
	private File localZipFile;
	
	/**
	 * Created lazily through getmIssuePrepFragment. There is one fragment per issue, tagged with
	 * the issue id, so wrappers of different issues do not share it.
	 */
	private IssuePreperationFragment prepFragment;
	/**
	 * The download fragment uses a single fixed tag, so every wrapper in the same activity reaches
	 * the same instance.
	 */
	private IssueDownloadFragment downloadFragment;
	
	/**
	 * Holds one of the constants below. During the initial computation it is assigned directly;
	 * later changes go through setIssueStatus so that listeners and the view see them. Its default
	 * of 0 equals IssueOnlyOnServer.
	 */
	private int issueStatus;
	public static final int IssueOnlyOnServer = 0;
	public static final int IssueDownloading = 1;
	public static final int IssueUnzipping = 2;
	public static final int IssueReady = 3;
	public static final int IssueOnServerAndBought = 4;
	public static final int IssueDevelopmentStateOrIncomplete = 5;
	
	/**
	 * Grid cell currently showing this issue, held weakly so that a recycled view is not kept
	 * alive. onPostExecute and onProgressUpdate call get() on it without checking the field, so it
	 * has to be set before extraction reports back.
	 */
	public WeakReference<IssuesGridViewAdapter.ViewHolder> mIssueViewHolder = null;
	/**
	 * Entries whose listener was garbage-collected stay in the list and are skipped when
	 * notifying.
	 */
	private List<WeakReference<CDPIssueWrapperStatusInterface>> statusListeners = new ArrayList<WeakReference<CDPIssueWrapperStatusInterface>>();

	public CDPIssueWrapper(CDPIssue issue, Activity activity) {
		super();
		if (issue == null || activity == null) 
			Log.e(TAG,"ERROR: issue or activity null!");
		this.issue = issue;
		this.activity = activity;
		// Passes false so the status is assigned silently, since no listener or view holder can be
		// registered yet.
		updateIssueStatus(false);
	}

	/**
	 * The listener is held only weakly, so the caller must keep a strong reference or it stops
	 * receiving status changes without notice.
	 */
	public void addCDPIssueWrapperStatusListener(CDPIssueWrapperStatusInterface listener) { statusListeners.add(new WeakReference<CDPIssueWrapperStatusInterface>(listener)); } 
	
	/**
	 * Looks up the per-issue preparation fragment by tag and adds a headless one if it is absent.
	 * A commit after the activity has saved its state throws IllegalStateException; in that case
	 * null is returned and a later call tries again.
	 */
	private IssuePreperationFragment findOrAddPrepFragment(FragmentManager fm){
		IssuePreperationFragment fragment = null;
		fragment = (IssuePreperationFragment) fm.findFragmentByTag("issuePrepFragment"+issue.getmId());
		if (fragment == null){
		fragment = new IssuePreperationFragment();
		try {
			fm.beginTransaction().add(fragment, "issuePrepFragment"+issue.getmId()).commit();
		} catch (IllegalStateException ise) {
			Log.e(TAG,"Exception:"+ise.getLocalizedMessage());
			fragment = null;
		}
		}
			
		return fragment;
	}
	
	/**
	 * Marks all variants purchased when the purchase covers this issue. The issue needs a
	 * non-empty brand ident and a parseable publishing date, and it must either be published after
	 * the purchase time or belong to a brand other than the literal below. Returns true only when
	 * this also moves the status from only-on-server to bought; a parse failure and every other
	 * outcome return false.
	 */
	private Boolean verifyMmoreSubscription(Purchase _purchase) {
		if (_purchase != null) {
			logNotImplemented();

			Date purchasedDate = null;
			String brandStringUppercase = "";
			try {
				purchasedDate = new Date(_purchase.getPurchaseTime());
				if (issue.getmBrand() != null) {
					brandStringUppercase = issue.getmBrand().getmIdent();
				}
				String temp = issue.getmPublishingDate().getmDate();
				Date publishingDate = null;
				// The publishing date must have the form yyyy-MM-dd HH:mm:ss. Any other text
				// throws ParseException, which skips the check for this issue.
				publishingDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.GERMAN).parse(temp);
				if (publishingDate != null && temp != null
						&& brandStringUppercase != null
						&& !brandStringUppercase.isEmpty()) {
					// For the brand named here, only issues published after the purchase time
					// qualify. Issues of any other brand qualify regardless of date.
					if (publishingDate.after(purchasedDate)
							|| !brandStringUppercase.toLowerCase().equals(
									"de.dorbevik.mmore.sh")) {
						if (getmIssue().getmVariant().size() > 0) {
							for (CDPVariant variant : getmIssue()
									.getmVariant()) {
								variant.setmPurchased(true);
							}
						}
						if (getmIssueStatus() == IssueOnlyOnServer) {
							setIssueStatus(IssueOnServerAndBought);
							return true;
						}
						Log.w(TAG,
								"found bought issue but this issue status is not 'only on Server' curr Status"
										+ getmIssueStatus());
					}
					// Reached both when the issue does not qualify and when it qualified but its
					// status was not only-on-server; both cases only log.
					DateFormat df = SimpleDateFormat
							.getDateInstance(SimpleDateFormat.MEDIUM,
									Locale.GERMAN);
					Log.d(TAG,
							"Issue does not match the Subscription criteria. Purchased Date:"
									+ df.format(purchasedDate)
									+ " and IssueDate:"
									+ df.format(publishingDate));
				}
			} catch (ParseException e) {
				Log.e(TAG,
						"Subscriptionchecking failed. Skipp this check for the current Issue: "
								+ issue.toString());
				return false;
			}
		}

		return false;
	}

	/**
	 * Does nothing when the value is unchanged, so listeners never see a transition to the same
	 * status. The new value is stored before listeners are called, so a listener reading
	 * getmIssueStatus sees the new status. The bound cell is restyled afterwards.
	 */
	private void setIssueStatus(int issueStatus) {
		if (this.issueStatus != issueStatus) {
			int previousStatus = this.issueStatus;
			this.issueStatus = issueStatus;
			Log.d(TAG,"Informing Listener ("+statusListeners.size()+") that an Issue status changed!");
			for (WeakReference<CDPIssueWrapperStatusInterface> l : statusListeners) {
			// A listener that was collected meanwhile is skipped; the reference is read once.
			CDPIssueWrapperStatusInterface listener = l.get();
			if (listener != null) listener.changedStatusOfIssue(this, previousStatus, issueStatus);	
			}
			
			if (mIssueViewHolder == null) {
				Log.w(TAG,"set Status: View Holder is null! Skipping");				
			} else {
				IssuesGridViewAdapter.ViewHolder holder = mIssueViewHolder.get();
				if(holder == null) {
					Log.w(TAG,"set Status: View Holder is null!");
				} else {
					switch (issueStatus) {
					case IssueOnlyOnServer:
						IssuesGridViewAdapter.ViewHolder.setOnlyOnServer(holder);
						break;
					case IssueDownloading:
						IssuesGridViewAdapter.ViewHolder.setDownload(holder);
						break;
					case IssueUnzipping:
						IssuesGridViewAdapter.ViewHolder.setUnzip(holder);
						break;
					case IssueReady:
						IssuesGridViewAdapter.ViewHolder.setReady(holder);
						break;
					case IssueOnServerAndBought:
						IssuesGridViewAdapter.ViewHolder.setOnServerAndBought(holder);
						break;
					case IssueDevelopmentStateOrIncomplete:
						IssuesGridViewAdapter.ViewHolder.setDevelopmentOrIncomplete(holder);
						break;
					// Values outside the six constants leave the cell unchanged.
					default:
						break;
					}
				}
			}			
		}
	}

	/**
	 * Derives the status from local state in priority order. An existing extracted directory means
	 * ready. Otherwise, with at least one variant and a state other than debug, the first
	 * variant's purchased flag, or a price of exactly 0.00, means bought. Without variants, or in
	 * debug state, the issue is incomplete. The flag chooses between notifying through
	 * setIssueStatus and a silent assignment. If none of these cases applies, the previous status
	 * is kept.
	 */
	private void updateIssueStatus(Boolean triggerStatusChange) {
		// Called for its side effect of caching localZipFile; the returned value is not used here.
		getmLocalFileOfZipfile(activity);
		File issueDirectory = getmLocalFilePath(activity);
		if (issueDirectory != null && issueDirectory.getAbsoluteFile().exists()) {
			if (triggerStatusChange) {
				setIssueStatus(IssueReady);
			} else
				issueStatus = IssueReady;
		} else {
			if (issue.getmVariant() != null
					&& issue.getmVariant().size() > 0
					&& !issue.getmState().equalsIgnoreCase("debug")) {
				if (issue.getmVariant().get(0).getmPurchased()) {
					Log.d(TAG,
							"Mark Issue "
									+ issue.toString()
									+ " as Bought because the Server said so.");
					if (triggerStatusChange) {
						setIssueStatus(IssueOnServerAndBought);
					} else
						issueStatus = IssueOnServerAndBought;
				} else { // Check if the Issue is 0.00
					// The price is compared as a string, so values like 0 or 0.0 do not count as
					// free. A free issue gets its first variant flagged as purchased, so later
					// checks also see it as bought.
					if (issue.getmPrice().equals("0.00")
							&& !issue.mVariant.get(0).getmPurchased()
							&& issueStatus != IssueReady) {
						Log.d(TAG,
								"Marked the Issue:"
										+ issue.toString()
										+ " as payed because its price is 0");
						issue.getmVariant().get(0)
								.setmPurchased(true);
						if (triggerStatusChange) {
							setIssueStatus(IssueOnServerAndBought);
						} else
							issueStatus = IssueOnServerAndBought;
					}
				}
			} else {
				Log.d(TAG,
						"Mark Issue "
								+ issue.toString()
								+ " as not available. Maybe Developer version?");

				if (triggerStatusChange) {
					setIssueStatus(IssueDevelopmentStateOrIncomplete);
				} else
					issueStatus = IssueDevelopmentStateOrIncomplete;
			}
		} 
	}
	
	private boolean logNotImplemented() { 
		Log.e(TAG, "Implement me!");
		return true;
	}

	/**
	 * Deletes children depth-first because File.delete fails on a non-empty directory. The
	 * returned value reflects only the deletion of the top-level entry; failures on children are
	 * not reported.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		Log.d(TAG, "Deleting: " + fileOrDirectory.toString());
		return fileOrDirectory.delete();
	}

	/**
	 * Uses the same date test as verifyMmoreSubscription but without the brand condition. An issue
	 * published after the purchase time gets only its first variant marked purchased. Returns true
	 * only when the status moves from only-on-server to bought.
	 */
	private Boolean verifyPublishedSubscription(Purchase _purchase) {

		if (_purchase != null) {
			logNotImplemented();
			Date purchasedDate = null;
			Date publishingDate = null;
			try {
				purchasedDate = new Date(_purchase.getPurchaseTime());
				String temp = issue.getmPublishingDate().getmDate();
				publishingDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.GERMAN).parse(temp);

				if (publishingDate != null && temp != null) {
					if (publishingDate.after(purchasedDate)) {
						Log.e(TAG,"found Issue Date after Publishing Date but will not check if the subscription ended! Fix me!");
						((CDPVariant)this.getmIssue().getmVariant().get(0)).setmPurchased(true);
						if (getmIssueStatus() == IssueOnlyOnServer) {
							setIssueStatus(IssueOnServerAndBought);
							return true;
						}
						Log.w(TAG,"found bought issue but this issue status is not 'only on Server' curr Status"+getmIssueStatus());
					}
					DateFormat df = SimpleDateFormat
							.getDateInstance(SimpleDateFormat.MEDIUM,
									Locale.GERMAN);
					Log.d(TAG,
							"Issue does not match the Subscription criteria. Purchased Date:"
									+ df.format(purchasedDate)
									+ " and IssueDate:"
									+ df.format(publishingDate));
				}
			} catch (ParseException e) {
				Log.e(TAG,
						"Subscriptionchecking failed. Skipp this check for the current Issue: "
								+ issue.toString());
				return false;
			}
		}

		return false;
	}

	public IssueDownloadFragment getIssueDownloadFragment() { return getmIssueDLFragment(activity.getFragmentManager()); }

	public CDPIssue getmIssue() { 
		if(issue == null) Log.e(TAG,"Issue is NULL! Something went wrong!");
		return issue; 
	}

	/**
	 * After the first lookup the shared fragment is cached in the field. commitAllowingStateLoss
	 * lets the add succeed even after the activity has saved its state, at the cost that the
	 * fragment may be missing after a restore.
	 */
	public IssueDownloadFragment getmIssueDLFragment(FragmentManager fm) {
		if (downloadFragment == null) {
			IssueDownloadFragment fragment = (IssueDownloadFragment) fm
					.findFragmentByTag("IssueDownloadFragment");
			if (fragment == null) {
				fragment = new IssueDownloadFragment();
				fm.beginTransaction()
						.add(fragment, "IssueDownloadFragment")
						.commitAllowingStateLoss();
			}
			downloadFragment = fragment;
		}

		return downloadFragment;
	}

	public IssuePreperationFragment getmIssuePrepFragment() {return getmIssuePrepFragment(activity.getFragmentManager());}
	
	/**
	 * Only a successfully added fragment is cached and wired back to this wrapper. The field stays
	 * null after a failure, so the next call retries.
	 */
	public IssuePreperationFragment getmIssuePrepFragment(FragmentManager fm) {
		if (this.prepFragment == null) {
			this.prepFragment = findOrAddPrepFragment(fm); 
			// null when the fragment could not be added after the activity saved its state
			if (prepFragment != null) prepFragment.setIssuePreperationFragmentListener(this);
		}
		return this.prepFragment;
	}

	public int getmIssueStatus() { return issueStatus; }

	/**
	 * Refreshes the cached directory through getmLocalFilePath. The result can still be null, or a
	 * path that does not exist yet.
	 */
	public File getmIssueStorageLocation() {
		if ((storageLocation == null) || !storageLocation.isDirectory()) {
			getmLocalFilePath(activity);
		}
		return storageLocation;
	}
	
	/**
	 * Computes the archive path from the first variant's download URL via the download fragment
	 * and caches it. Without variants it returns null and caches nothing. The parameter only
	 * supplies the context; the issue comes from the field.
	 */
	public File getmLocalFileOfZipfile(Activity activity) {
		File result = null;
		if (localZipFile != null) {
			result = localZipFile;
		} else {
			if (issue.mVariant == null || issue.mVariant.size() <= 0) {
				Log.w(TAG, "Issue:"+issue.toString()+" has no Variant. Developer Version?");
			} else {
				result = IssueDownloadFragment.getDownloadLocationOfFile(activity,
						Uri.parse(issue.mVariant.get(0).getmDownloadURL()));
				localZipFile = result;
			}
		}
		
		return result; 
	}
	
	/**
	 * Same pattern for the extraction directory, except that the cache is used only while it is an
	 * existing directory. A directory not yet created is therefore recomputed on every call.
	 */
	public File getmLocalFilePath(Activity activity) {
		File result = null;
		if (storageLocation != null && storageLocation.isDirectory()) {
			result = storageLocation;
		} else {
			if (issue.mVariant == null || issue.mVariant.size() <= 0) {
				Log.w(TAG, "Issue:"+issue.toString()+" has no Variant. Developer Version?");
			} else {
				result = IssueDownloadFragment
						.getDownloadLocationOfDirectory(activity, Uri
								.parse(issue.mVariant.get(0).getmDownloadURL()), false);
				storageLocation = result;
			}
		}
		
		return result; 
	}

	@Override
	public void onCancelled() {
		Log.e(TAG, "Zip Task Cancled!");
	}

	@Override
	public Boolean onDeleteIssueClicked(CDPIssue localIssue, File locationDirectory) {
		Log.d(TAG, "onDeleteIssue: " + localIssue.toString()+" LocationDirctory:"+locationDirectory.getAbsolutePath());
		if (localIssue != this.issue) {
			Log.e(TAG,"ERROR: Returned Issue is not identical to the Base Issue!");
			Log.e(TAG,"Local Issue:"+this.issue.toString());
			Log.e(TAG,"Remote Issue:"+localIssue.toString());
		}
		Log.d(TAG, "will delete recursive all Files for Issue: "
				+ localIssue.getmDescription());

		deleteRecursive(locationDirectory);
		localZipFile = null; //per default call getmLocalFileOfZipfile will find the file
		updateIssueStatus(true);
		return true;
	}

	@Override
	public void onDonloadedIssue(final String zipArchivePath, Boolean isLocalOrOnline, IssueDownloadFragment.DownloadEntry entryPosition) {
		final File localfile =  new File(zipArchivePath);
		if (!localfile.exists()) {
			Log.e(TAG, "Downloaded File not found!");
			Toast.makeText(activity,"Fehler. Bitte Ausgabe erneut herunterladen!", Toast.LENGTH_LONG).show();
		} else { 
			localZipFile = localfile;
			String zipFilePath = localfile.getAbsolutePath();
			String zipFileName = localfile.getName();
			// Strips the file name from the absolute path and keeps the trailing separator:
			// /a/b/x.zip gives /a/b/ as directory and x.zip as name.
			String zipDirectory = zipFilePath.subSequence(0,zipFilePath.length()-zipFileName.length()).toString();
			if (getmIssuePrepFragment() == null) {
				Toast.makeText(activity,"Fehler. Bitte Ausgabe erneut herunterladen!", Toast.LENGTH_LONG).show();
				return;
			}
			getmIssuePrepFragment().extractZipArchive(zipDirectory, zipFileName);
			setIssueStatus(IssueUnzipping);
		}
	}

	@Override
	public Boolean onDownloadButtonClick(CDPIssue localIssue) {
		if (localIssue != this.issue) {
			Log.e(TAG,"ERROR: Returned Issue is not identical to the Base Issue!");
			Log.e(TAG,"Local Issue:"+this.issue.toString());
			Log.e(TAG,"Remote Issue:"+localIssue.toString());
		}
		
		if (localIssue.getmVariant().size() > 0) {
			String downloadURL = localIssue.getmVariant().get(0).getmDownloadURL();
			String title = localIssue.getmName();
			String description = localIssue.getmDescription();
			// will call onDownloadIssue afterwards when download finished
			Log.d(TAG,TAG + ": Download");
			getIssueDownloadFragment().downloadIssueFromURL(Uri.parse(downloadURL),
                        title, description , null, this);
			setIssueStatus(IssueDownloading);
		} else {
			Log.e(TAG,"No download Location set. Aborting");
			if(activity != null) Toast.makeText(activity,"Download URL nicht gesetzt. Abgebrochen.",Toast.LENGTH_SHORT).show();
		}

		return true;
	}

	@Override
	public void onPostExecute(Boolean isSuccessful, String information) {
		Toast.makeText(activity, "Ausgabe bereit zum anschauen",
				Toast.LENGTH_SHORT).show();
		IssuesGridViewAdapter.ViewHolder holder = mIssueViewHolder.get();
		if (holder != null) {
			IssuesGridViewAdapter.ViewHolder.setReady(holder);
		}
		setIssueStatus(IssueReady);
	}
	

	@Override
	public void onProgressUpdate(int i) {
		Log.d(TAG,"Process Update: "+String.valueOf(i));
		IssuesGridViewAdapter.ViewHolder holder = mIssueViewHolder.get();
		if (holder != null) {
			holder.progBar.setProgress(i);
		}
	}

	@Override
	public Boolean onViewIssueButtonClick(CDPIssue localIssue,File locationDirectory) {
		if (localIssue == null || locationDirectory == null || !locationDirectory.exists()) {
			Log.e(TAG,"onViewIssueButtonClicked. Not all arguments are set!:"+localIssue+" ;"+locationDirectory);
			return false;
		}
		
		if (localIssue != this.issue) {
			Log.e(TAG,"ERROR: Returned Issue is not identical to the Base Issue!");
			Log.e(TAG,"Local Issue:"+this.issue.toString());
			Log.e(TAG,"Remote Issue:"+localIssue.toString());
		}
		
        for (File file : locationDirectory.listFiles()) {
        	if (!file.isDirectory() && file.isFile() && file.getName().contains(".zip")) {
        	// an archive that has not been extracted completely gets unpacked again
        	if (!IssuePreperationFragment.checkZipFile(file)) {
        		onDonloadedIssue(locationDirectory.getAbsolutePath() + "/" + file.getName(), true, null);
        	}
        	activity.getFragmentManager().popBackStack("detailView",FragmentManager.POP_BACK_STACK_INCLUSIVE);
        	return true;
        	}
        }
        Log.d(TAG,"Issue:" + localIssue);
        Log.d(TAG,"Path:" + locationDirectory.getAbsolutePath());

        // Requires the host activity to be an IssuesGridViewActivity; the cast here, and the one
        // in triggerIssuePurchase, throws ClassCastException otherwise.
        if(activity != null && ((IssuesGridViewActivity) activity).showTutorialAtFront()) { //reset it
            ((IssuesGridViewActivity) activity).setShowTutorialAtFront();
        }
        Intent myIntent = new Intent(activity,CDPDocumentViwerMainActivity.class);
        myIntent.putExtra("de.dorbevik.cdp.general.Constants.PATH", locationDirectory.getAbsolutePath());
        myIntent.putExtra("de.dorbevik.cdp.general.Constants.ISSUE", localIssue);
        activity.startActivity(myIntent);
        // Closes the overlay added by showDetailUI, popping everything up to and including its
        // detailView back stack entry.
        activity.getFragmentManager().popBackStack("detailView",FragmentManager.POP_BACK_STACK_INCLUSIVE);
    
        return true;
	}

	/**
	 * Removes the first entry whose referent equals the listener. Entries whose listener was
	 * collected never match and are left in the list. The listener must not be null, since equals
	 * is called on it.
	 */
	public void removeCDPIssueWrapperStatusListener(CDPIssueWrapperStatusInterface listener) { 
		WeakReference<CDPIssueWrapperStatusInterface> referenceToRemove = null;
		for (WeakReference<CDPIssueWrapperStatusInterface> reference : this.statusListeners) {
			if(listener.equals(reference.get())) {
				referenceToRemove = reference;
				break;
			} 
		}
		if (referenceToRemove != null) {
			if(!statusListeners.remove(referenceToRemove)) Log.e(TAG,"Listener couldn't get removed out of listenerList!" + statusListeners.toString());
		} else Log.e(TAG,"no matched listener found to remove!");
	}

	/**
	 * Picks the subscription rule by bundle id: ids containing mmore use the brand-and-date rule,
	 * all others the date-only rule.
	 */
	public Boolean setBoughtFromSubscription(Purchase purchase) {
		
        if (Constants.BUNDLE_ID.toLowerCase().contains("mmore")) {
                return verifyMmoreSubscription(purchase);
        } else {
                return verifyPublishedSubscription(purchase);
        }
	}

	/**
	 * Adds a detail fragment over R.id.overlayLayout under the back stack name detailView, the
	 * name that is popped when an issue is opened. Data source and listener are set after commit;
	 * because commit runs asynchronously, they are in place before the fragment is created.
	 */
	public void showDetailUI(FragmentManager fm) {
		IssueDetailListFragment detailFragment = new IssueDetailListFragment();

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.overlayLayout,detailFragment);
		transaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack("detailView");
		transaction.commit();
		
		detailFragment.setDataSource(this);
		detailFragment.setIssueDetailListFragmentListener(this);
		
	}
	
	/**
	 * Launches the billing flow for this issue's SKU. In the callback, a result reported as
	 * failure is only logged. Otherwise, response 0 or 7 marks every variant purchased and sets
	 * the status to bought, response 7 also shows a dialog, and response 1 is only logged.
	 */
	public void triggerIssuePurchase(Activity activity) {
		if (this.activity != activity) {
			Log.e(TAG,"Error! Activity not the same!");
		}
		((IssuesGridViewActivity)activity).getIABillingFragment().launchPurchaseFlow(activity, IABillingFragment.getSKU(getmIssue()), 1001, new IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				Log.w(TAG, "Purchase Finished!");
				
				if (info != null)
					Log.w(TAG, "Purchase JSON Response:" + info.toString());
				else Log.w(TAG,"Purchase info is null!");
				
				if (result.isFailure()) {
					Log.e(TAG, "Purchase Failed. Skipping! Response:"+result.getResponse()+" Message:"+result.getMessage());
				} else {
					// 7: item already owned, 0: OK
					if (result.getResponse() == 7 || result.getResponse() == 0) {
						Log.d(TAG,"Setting Purchased to YES. Response Code:"+result.getResponse()+" Message:"+result.getMessage());
						if (getmIssue().getmVariant().size() > 0) {
							for (CDPVariant cdpVariant : getmIssue().getmVariant()) {
								cdpVariant.setmPurchased(true);
							}
						}
						setIssueStatus(CDPIssueWrapper.IssueOnServerAndBought);
					}
					
					// 1: user cancelled
					if (result.getResponse() == 1) {
						Log.e(TAG, "Purchase canceled! "+result.getMessage()+"| Response Code:" + result.getResponse());
					} else if (result.getResponse() == 7) {
						new AlertDialog.Builder(CDPIssueWrapper.this.activity).setMessage("Artikel wurde bereits gekauft. Bitte versuchen Sie es erneut!")
					       .setCancelable(false)
					       .setPositiveButton("OK", null)
					       .create()
					       .show();
					}
				}
				
			}
		});
	}
	
	/**
	 * For a purchase whose SKU equals this issue's SKU, flags the first variant as purchased if it
	 * is not already. The status moves to bought only from only-on-server. A different SKU is just
	 * logged, and a null purchase does nothing.
	 */
	public void verifyIssueIsAlreadyPurchased(final Purchase _purchase) {
		if (_purchase != null) {
			logNotImplemented();
			if (!_purchase.getSku().equals(IABillingFragment.getSKU(getmIssue()))) {
				Log.e(TAG, "Purchase SKU does not match with issues ID. Something went wrong! PurchaseSKU:"
						+ _purchase.getSku()
						+ " Issue SKU:"
						+ IABillingFragment.getSKU(getmIssue())
						+ " Issue Name:" + getmIssue().getmName());
			} else {
				if (!this.getmIssue().getmVariant().get(0).getmPurchased()) {
					Log.d(TAG,"Update Issue:"+this.getmIssue().getmName()+" set it to purchased!");
					((CDPVariant) this.getmIssue().getmVariant().get(0))
							.setmPurchased(true);
					if (getmIssueStatus() == IssueOnlyOnServer) {
						setIssueStatus(IssueOnServerAndBought);
					} else
						Log.w(TAG,
								"found bought issue but this issue status is not 'only on Server' curr Status"
										+ getmIssueStatus());
				}
			}
		}
	
	}
}
