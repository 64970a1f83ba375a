/*
 * Shows the details of one issue wrapper: cover, name, type icon, release date, total page count
 * and description, the issue's documents as a list, and a main button whose label and action
 * follow the wrapper's status. The wrapper arrives through setDataSource, possibly before the view
 * exists. onCreateView then fills the views and subscribes the fragment to the wrapper's status
 * changes, and each change redraws everything through setUIData. The subscription ends in
 * onDestroyView and onDestroy. Clicks on the buttons go to the IssueDetailListFragmentListener,
 * and when it returns true the fragment removes itself. The host activity must be an
 * IssuesGridViewActivity, which registers the fragment as a dismiss listener between attach and
 * detach.
 */
package de.dorbevik.cdp.userinterface;

import android.app.Activity;
import android.app.ListFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.datamodel.CDPDocument;
import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.datamodel.CDPIssueWrapper;
import de.dorbevik.cdp.userinterface.interfaces.CDPIssueWrapperStatusInterface;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class IssueDetailListFragment extends ListFragment implements CDPIssueWrapperStatusInterface, DismissInformListener {
	
	private final String logTag = this.getClass().getName() + ": ";
	/**
	 * Set to true by the first onCreateView and never reset here, so once the view has been
	 * destroyed setDataSource tells the states apart only by viewHolder being null.
	 */
	Boolean initialized = false;
	/**
	 * holds the reference to the CDPIssueWrapper, which is needed to correctly respond to given UI Interactions like Button Click for Purchase...
	 */
	CDPIssueWrapper issueWrapper = null;

	public static class DetailUIViewHolder {
		ImageView coverView;
		Button buyButton;
		Button deleteButton;
		TextView issueNameView;
		TextView appNameView;
		TextView releaseDateView;
		TextView pagesView;
		TextView abstractView;
		TextView interactiveTextView;
		ImageView interactiveImageView;
	}
	
	/**
	 * Non-null only between onCreateView and onDestroyView; setUIData dereferences it without a
	 * check.
	 */
	DetailUIViewHolder viewHolder;
	
	/**
	 * Redraws every view from scratch, so it can run again on each status change. It reads the
	 * issue type and document version through the field rather than the parameter; every caller
	 * here passes the field's own wrapper.
	 */
	private void setUIData(CDPIssueWrapper wrapper) {
		
		CDPIssue issue = wrapper.getmIssue();
		int issueStatus = wrapper.getmIssueStatus();
		
		String pattern  = "yyyy-MM-dd hh:mm:ss";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		// Starts at the current time, so if the publishing date fails to parse, today's date is
		// shown instead.
		Date date = new Date();
		
		
		try {
			// The date is read in the issue's own time zone, the one it is shown in below.
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone(issue.getmPublishingDate().getmTimezone()));
			date = simpleDateFormat.parse(issue.getmPublishingDate().getmDate());
		} catch (Exception e) {
			Log.e(logTag, "Exception:" + e.getLocalizedMessage());
		}
		
		// getActivity is null while the fragment is detached, and the locale date format needs a
		// context.
		if(this.getActivity()==null)
		{
			Log.e(logTag, "setUIData: Activity is null! Cant perform Date Convertion, will set the Date to blank");
			viewHolder.releaseDateView.setText("");
		}else{
			java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.getActivity());
			
			// The zone must match the one used for parsing, or the shown day can shift near
			// midnight.
			dateFormat.setTimeZone(TimeZone.getTimeZone(issue.getmPublishingDate().getmTimezone()));
			
			viewHolder.releaseDateView.setText(dateFormat.format(date));	
		}
		
		
		
		String issueType = issueWrapper.getmIssue().getmIssueType();
		if(issueType.equals("interactive"))
		{
			viewHolder.interactiveImageView.setImageResource(R.drawable.nexus_app_button);
		}else if (issueType.equals("pdf")){
			viewHolder.interactiveImageView.setImageResource(R.drawable.pdf_button);
		}else{
			viewHolder.interactiveImageView.setImageResource(R.drawable.pdf_plus_button);
		}
		
		// Sums the pages of all documents. For example, documents with 12 and 8 pages give
		// "Seiten: 20", and the first document's version is appended on a second line.
		if(issue.getmDocuments().size() > 0)
		{
			int pageCount = 0;
			for(CDPDocument doc : issue.getmDocuments()){
				pageCount = pageCount + doc.getmNumberOfPages();
			}
			
			String pageNumberText = "Seiten: " + pageCount;
			
			if(issue.getmDocuments() != null && issue.getmDocuments().get(0) != null)
			{
				int version = issueWrapper.getmIssue().getmDocuments().get(0).getmVersion();
				pageNumberText += System.getProperty("line.separator") + "Version der Ausgabe: " + version;
			}
			
			viewHolder.pagesView.setText(pageNumberText);
		}else{
			viewHolder.pagesView.setText("");
		}
		
		// Both buttons are cleared first so that a listener or visibility from the previous status
		// does not survive a redraw. Each case then turns on only what it needs.
		viewHolder.deleteButton.setVisibility(View.GONE);
		viewHolder.deleteButton.setOnClickListener(null);
		viewHolder.deleteButton.setEnabled(false);
		
		viewHolder.buyButton.setVisibility(View.INVISIBLE);
		viewHolder.buyButton.setOnClickListener(null);
		viewHolder.buyButton.setEnabled(false);
		
		
		// For status 1 and 2, the buy button stays invisible and the delete button stays gone. Any
		// value other than 0 to 3 falls through to default.
		switch (issueStatus) {
		case 0:
			// Nur On Server
			// price
			// Set Buy
			
			String fixedPrice = issue.getmPrice().replace('.', ',');
			// For example, the price "2.99" becomes "2,99" and then "2,99€".
			fixedPrice = fixedPrice + "€";
			viewHolder.buyButton.setBackgroundResource(R.drawable.button_style_default);
			viewHolder.buyButton.setText(fixedPrice);
			viewHolder.buyButton.setEnabled(true);
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The wrapper runs the purchase itself and needs the current activity for it.
					issueWrapper.triggerIssuePurchase(getActivity());
				}
			});
			
			viewHolder.deleteButton.setVisibility(View.GONE);
			viewHolder.deleteButton.setOnClickListener(null);
			
			break;
		case 1:
			// Downloading
		case 2:
			// Unzipping
			break;

		case 3:
			// Daten lokal vorhanden
			viewHolder.buyButton.setBackgroundResource(R.drawable.button_style_green);
			viewHolder.buyButton.setText("Ausgabe anschauen");
			viewHolder.buyButton.setEnabled(true);
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CDPIssue issue = issueWrapper.getmIssue();
					File localFilePath = issueWrapper.getmIssueStorageLocation();
					// The listener receives the wrapper's storage location. A true result removes
					// this fragment through the activity's fragment manager.
					Boolean didFinish = listener.onViewIssueButtonClick(issue, localFilePath);
					if(didFinish)
						getActivity().getFragmentManager().beginTransaction().remove(IssueDetailListFragment.this).commit();
				}
			});
			
			viewHolder.deleteButton.setEnabled(true);
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null)
					{
						// Deletion passes the path from getmLocalFilePath, not the storage
						// location used by the view button.
						Boolean didFinish = listener.onDeleteIssueClicked(issueWrapper.getmIssue(), issueWrapper.getmLocalFilePath(getActivity()));
						if(didFinish) getActivity().getFragmentManager().beginTransaction().remove(IssueDetailListFragment.this).commit();
					}
				}
			});
			break;

		// Any status not handled above offers a download. It needs a listener set through
		// setIssueDetailListFragmentListener.
		default:
			viewHolder.buyButton.setBackgroundResource(R.drawable.button_style_green);
			viewHolder.buyButton.setText("Herunterladen");
			viewHolder.buyButton.setEnabled(true);
			viewHolder.buyButton.setVisibility(View.VISIBLE);
			viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Boolean didFinish = listener.onDownloadButtonClick(issueWrapper.getmIssue());
					if(didFinish)
						getActivity().getFragmentManager().beginTransaction().remove(IssueDetailListFragment.this).commit();
					
				}
				
			});
			
			viewHolder.deleteButton.setVisibility(View.GONE);
			viewHolder.deleteButton.setOnClickListener(null);
			
			break;
		}
		
		
		viewHolder.issueNameView.setText(issue.getmName());
		viewHolder.interactiveTextView.setText("Art :" + issue.getmIssueType());
		viewHolder.abstractView.setText(issue.getmDescription());
		
		String coverUrl =  issue.getmCoverURL();

		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// Shows the dummy magazine image when the URL is empty or loading fails, caches in memory
		// and on disk, and honours EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.magazin_dummy)
        .showImageOnFail(R.drawable.magazin_dummy)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .build();
		
		imageLoader.displayImage(coverUrl, viewHolder.coverView,options);
		
	}
	


	@Override
	public void changedStatusOfIssue(CDPIssueWrapper wrapper, int oldStatus, int newStatus) {
		// Ignores the wrapper and status arguments and redraws from the wrapper this fragment
		// holds.
		setUIData(issueWrapper);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    // The cast throws ClassCastException for any other host activity, so the null check only
	    // guards a null argument.
	    IssuesGridViewActivity hostActivity = (IssuesGridViewActivity) activity;
	    if (hostActivity != null) {
	        hostActivity.addDismissListener(this);
	    }
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.issue_detail, container, false);

		// The holder is built for each new view; onDestroyView drops the one of the old view.
		if(viewHolder == null)
		{
			viewHolder = new DetailUIViewHolder();
			viewHolder.coverView = (ImageView) v.findViewById(R.id.detailCoverView);
			viewHolder.buyButton = (Button) v.findViewById(R.id.detailBuyButton);
			viewHolder.deleteButton = (Button) v.findViewById(R.id.detailDeleteButton);
			viewHolder.issueNameView = (TextView) v.findViewById(R.id.detailIssueNameTextView);
			viewHolder.appNameView = (TextView) v.findViewById(R.id.detailAppNameTextView);
			viewHolder.releaseDateView = (TextView) v.findViewById(R.id.detailReleaseDateTextView);
			viewHolder.pagesView = (TextView) v.findViewById(R.id.detailPagesTextView);
			viewHolder.interactiveTextView = (TextView) v.findViewById(R.id.detailInteractiveTextView);
			viewHolder.abstractView = (TextView) v.findViewById(R.id.detailAbstractTextView);
			viewHolder.interactiveImageView = (ImageView) v.findViewById(R.id.detailInteractiveImageView);
			// Lets a long description scroll inside its own TextView.
			if(viewHolder.abstractView != null) viewHolder.abstractView.setMovementMethod(new ScrollingMovementMethod());
		}
		
		
		initialized = true;
		if(issueWrapper !=null){
			// A recreated view listens again, since onDestroyView stopped the listening.
			issueWrapper.removeCDPIssueWrapperStatusListener(this);
			issueWrapper.addCDPIssueWrapperStatusListener(this);
			setUIData(issueWrapper);
			CDPIssue issue = issueWrapper.getmIssue();
			// IssueDetailListAdapter inflates rows through this context, which must therefore be
			// an Activity.
			IssueDetailListAdapter listAdapter = new IssueDetailListAdapter(v.getContext(), issue);
			setListAdapter(listAdapter);
		}
		else
		{
			Log.e(logTag, "onCreateView: IssueWrapper is null");
		}
		
		
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(issueWrapper != null)
		{issueWrapper.removeCDPIssueWrapperStatusListener(this);}
		// Dropping both references keeps a destroyed fragment from holding on to the wrapper and
		// the listener.
		issueWrapper = null;
		listener = null;
	}

	@Override
	public void onDestroyView() {
		// After this, status changes no longer reach the fragment until onCreateView or
		// setDataSource registers it again. The holder goes with the views it refers to.
		if(issueWrapper != null)
		{issueWrapper.removeCDPIssueWrapperStatusListener(this);}
		viewHolder = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Runs before super.onDetach, while getActivity still returns the host.
		IssuesGridViewActivity hostActivity = (IssuesGridViewActivity) getActivity();
	    if (hostActivity != null) {
	        hostActivity.removeDismissListener(this);
	    }
		
		super.onDetach();
	}
	
	@Override
	public void onDismissFromActivity(IssuesGridViewActivity hostActivity) {
	}

	/**
	 * Subscribes the fragment to the given wrapper and keeps that wrapper. The views are filled at
	 * once only when they exist; otherwise onCreateView fills them later. The argument must not be
	 * null, because it is dereferenced straight away.
	 */
	public void setDataSource(CDPIssueWrapper issueWrapper) {
		
		// setup Data; a wrapper set before stops informing this fragment
		if(this.issueWrapper != null && this.issueWrapper != issueWrapper) this.issueWrapper.removeCDPIssueWrapperStatusListener(this);
		// Removing and then adding means a fragment that was already registered with this wrapper
		// is registered again rather than added on top of the old entry.
		issueWrapper.removeCDPIssueWrapperStatusListener(this);
		issueWrapper.addCDPIssueWrapperStatusListener(this);
		
		if(initialized == false || viewHolder == null )
		{
			if(viewHolder == null) Log.w("IssueDetailListFragment", "setDataSource: isInit = " + initialized.toString() + " detailInfos = NULL " );
			// View is not Initialized -> Set Local Varibale
			this.issueWrapper = issueWrapper;
		}else{ // is Init -> Set directly to Views
			this.issueWrapper = issueWrapper;
			setUIData(issueWrapper);
		}
	}
	
	IssueDetailListFragmentListener listener;
	/**
	 * Each callback returns whether the fragment should remove itself after handling the click.
	 */
	public interface IssueDetailListFragmentListener{
		public Boolean onDownloadButtonClick(CDPIssue issue);
		public Boolean onViewIssueButtonClick(CDPIssue issue, File localFilePath);
		public Boolean onDeleteIssueClicked(CDPIssue issue, File localFilePath);
	}
	
	/**
	 * The view and download buttons call this listener without a null check, so it must be set
	 * before those states can be clicked.
	 */
	public void setIssueDetailListFragmentListener(IssueDetailListFragmentListener					listener) {
		try {
			this.listener = listener;
		} catch (ClassCastException e) {
			throw new ClassCastException(listener.toString() + " must implement IssueDetailListFragmentListener");
		}

	}
}
