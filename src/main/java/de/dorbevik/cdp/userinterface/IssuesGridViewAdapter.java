/*
 * Grid adapter that shows one cell per issue wrapper: its name, a price label, a type icon, a
 * status overlay, and a cover loaded in the background with a progress spinner. setDataModel swaps
 * in the list that backs the cells. Each bind hands the wrapper a weak reference to its cell's
 * holder, so the wrapper can reach the cell without keeping it alive. Because cells are recycled,
 * the static ViewHolder methods each set the overlay, progress bar, status text and info colour
 * that their state relies on.
 */
package de.dorbevik.cdp.userinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.datamodel.CDPIssueWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IssuesGridViewAdapter extends BaseAdapter {

	private List<CDPIssueWrapper> issueWrappers;
	LayoutInflater inflater;
	private final String logTag = this.getClass().getName();
	
	public IssuesGridViewAdapter (Context context)
	{
		inflater = LayoutInflater.from(context);
		issueWrappers = new ArrayList<CDPIssueWrapper>();
	}
	
	@Override
	public int getCount() {
		return (issueWrappers.isEmpty()? 0 : issueWrappers.size());
	}

	@Override
	public Object getItem(int position) {
		return issueWrappers.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		CDPIssueWrapper wrapper = issueWrappers.get(position);
		// The issue's own id serves as the row id.
		return wrapper.getmIssue().getmId();
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
	
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.issues_grid_item, null);
			convertView.setTag(null);
			
	        holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
	        holder.txtViewInfo = (TextView) convertView.findViewById(R.id.textViewIssueNumber);
	        holder.imgViewCover = (ImageView) convertView.findViewById(R.id.imageCoverView);
	        holder.progBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
	        holder.txtViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
	        holder.viewOverlay = (ImageView)convertView.findViewById(R.id.viewOverlay);
	        holder.viewIssueStatus = (ImageView)convertView.findViewById(R.id.issueStatusImageView);
	        holder.viewIssueType = (ImageView)convertView.findViewById(R.id.issueTypeImageView);

	        convertView.setTag(holder);
        
		}else{
		// Recycle ViewHolder's items
        holder = (ViewHolder) convertView.getTag();
		}
		
		CDPIssueWrapper wrapper = issueWrappers.get(position);
		
		// Each bind replaces the wrapper's earlier reference. The reference is weak, so the
		// wrapper does not keep a scrolled-away cell in memory.
		wrapper.mIssueViewHolder = new WeakReference<IssuesGridViewAdapter.ViewHolder>(holder);
		
		holder.txtViewTitle.setText(wrapper.getmIssue().getmName());
		
		// Label unter dem Cover: "free" oder Preis
		
		String price = wrapper.getmIssue().getmPrice();
		// "0.00" and "0,00" are shown as "free". Any other price keeps its own separator plus a
		// euro sign, for example "1.99€".
		if((price !=null)&&(price.equals("0.00") || price.equals("0,00")))
			holder.txtViewInfo.setText("free");
		else
			holder.txtViewInfo.setText(wrapper.getmIssue().getmPrice() + "€");
		
	    String issueType = wrapper.getmIssue().getmIssueType();
		// The same mapping as the detail fragment: "interactive" and "pdf" get their own icons,
		// and any other type gets the pdf-plus icon.
		if(issueType.equals("interactive"))
		{
			holder.viewIssueType.setImageResource(R.drawable.nexus_app_button);
		}else if (issueType.equals("pdf")){
			holder.viewIssueType.setImageResource(R.drawable.pdf_button);
		}else{
			holder.viewIssueType.setImageResource(R.drawable.pdf_plus_button);
		}
		
		// Any other value only resets the overlay.
		switch (wrapper.getmIssueStatus()){
		
		case CDPIssueWrapper.IssueOnlyOnServer:
		{
			ViewHolder.setOnlyOnServer(holder);
			break;
		}

		case CDPIssueWrapper.IssueDownloading:
		{
			ViewHolder.setDownload(holder);
			break;
		}

		case CDPIssueWrapper.IssueUnzipping: // Entpacken
		{
			ViewHolder.setUnzip(holder);
			break;
		}

		case CDPIssueWrapper.IssueReady:
		{	
			ViewHolder.setReady(holder);
			break;
		}

		case CDPIssueWrapper.IssueOnServerAndBought:
		{
			ViewHolder.setOnServerAndBought(holder);
			break;
		}

		case CDPIssueWrapper.IssueDevelopmentStateOrIncomplete:
		{
			ViewHolder.setDevelopmentOrIncomplete(holder);
			break;
		}

		default:
			ViewHolder.resetStatus(holder);
			break;
		}
		
		
		// Image Loadings
		String coverUrl;
		// Only an empty string triggers the fallback. For example, a base URL of ".../issue7"
		// yields ".../issue7/cover.jpg". A null cover URL is passed on unchanged, and the options
		// then show the dummy image.
		if("".equals(wrapper.getmIssue().getmCoverURL())){
		    Log.w("IssuesGridViewAdapter", "Warning. No Cover URL Found. Adding /cover.jpg to the MediaBaseURL");
		    coverUrl = wrapper.getmIssue().getmMediaBaseURL() + "/cover.jpg";			
		}else{
			coverUrl = wrapper.getmIssue().getmCoverURL();
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// Built anew for each bind, with the same settings as the detail fragment: dummy image for
		// empty or failed loads, memory and disk cache, EXIF orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.magazin_dummy)
        .showImageOnFail(R.drawable.magazin_dummy)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .build();

		imageLoader.displayImage(coverUrl, holder.imgViewCover,options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {

				// Requires a progressBarImageStatus view under the cover's parent. The cover stays
				// hidden until loading completes; on failure it shows the fallback image.
				view.setVisibility(View.GONE);
				((ProgressBar) ((View) view.getParent()).findViewById(R.id.progressBarImageStatus)).setVisibility(View.VISIBLE);
			}
			
			 @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            }
			 
			 @Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				 // The cover shows the fallback image set by the options.
				 view.setVisibility(View.VISIBLE);
				 ((ProgressBar) ((View) view.getParent()).findViewById(R.id.progressBarImageStatus)).setVisibility(View.GONE);
	            }
			 
			 @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				 view.setVisibility(View.VISIBLE);
				 ((ProgressBar) ((View) view.getParent()).findViewById(R.id.progressBarImageStatus)).setVisibility(View.GONE);
	            }
		});
		
		return convertView;
	}
	
	public static class ViewHolder {
	   public TextView txtViewTitle;
	   public TextView txtViewInfo;
	   public ImageView imgViewCover;
	   public ProgressBar progBar;
	   public TextView txtViewStatus;
	   public ImageView viewOverlay;
	   public ImageView viewIssueStatus;
	   public ImageView viewIssueType;
	   
	   /**
	    * Resets first, then shows the ready icon and the alternate info colour.
	    */
	   public static void setReady(ViewHolder holder)
	   {
		   ViewHolder.resetStatus(holder);
		   holder.viewIssueStatus.setImageResource(R.drawable.nexus_with_background);
		   holder.txtViewInfo.setTextColor(0x8876A3BC);
	   }
	   
	   /**
	    * Unlike most other states this one does not reset first. It sets the overlay, progress bar
	    * and status text visible itself.
	    */
	   public static void setUnzip(ViewHolder holder)
	   {
		   holder.viewOverlay.setVisibility(View.VISIBLE);
		   holder.progBar.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setText("Vorbereiten");
		   holder.viewIssueStatus.setImageResource(R.drawable.cloud_download_with_background);
		   holder.txtViewInfo.setTextColor(0x8876A3BC);
	   }
	   /**
	    * Matches setUnzip except for the status text.
	    */
	   public static void setDownload(ViewHolder holder)
	   {
		   holder.viewOverlay.setVisibility(View.VISIBLE);
		   holder.progBar.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setText("Download");
		   holder.viewIssueStatus.setImageResource(R.drawable.cloud_download_with_background);
		   holder.txtViewInfo.setTextColor(0x8876A3BC);
	   }
	   
	   public static void setDevelopmentOrIncomplete(ViewHolder holder)
	   {
		   // A recycled cell drops the progress and colour of its earlier state first.
		   ViewHolder.resetStatus(holder);
		   holder.viewOverlay.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setVisibility(View.VISIBLE);
		   holder.txtViewStatus.setText("Dev / Incomplete");
	   }
	   
	   /**
	    * After the reset, only the cart icon differs from the default look.
	    */
	   public static void setOnlyOnServer(ViewHolder holder)
	   {
		   ViewHolder.resetStatus(holder);
		   holder.viewIssueStatus.setImageResource(R.drawable.cart_with_background);

	   }
	   
	   public static void setOnServerAndBought(ViewHolder holder)
	   {
		   ViewHolder.resetStatus(holder);
		   holder.viewIssueStatus.setImageResource(R.drawable.cloud_with_background);
		   holder.txtViewInfo.setTextColor(0x8876A3BC);
	   }
	   
	   
	   /**
	    * Hides the overlay, progress bar and status text and restores the default info colour. It
	    * leaves the status icon unchanged, so each caller sets that icon itself.
	    */
	   public static void resetStatus(ViewHolder holder) {
		   holder.viewOverlay.setVisibility(View.GONE);
		   holder.progBar.setVisibility(View.GONE);
		   holder.txtViewStatus.setVisibility(View.GONE);
		   holder.txtViewInfo.setTextColor(0x88033E53);
	 }
	}
	
    /**
     * Keeps the caller's list itself, so later changes to that list show up in the grid. A null
     * list is ignored and the old list stays. Nothing is notified here, so the grid shows the new
     * data only after notifyDataSetChanged or a rebind.
     */
    public void setDataModel(List<CDPIssueWrapper> listOfIssues)
    {
    	if(listOfIssues != null){
    		this.issueWrappers = listOfIssues;
    	}else{
    		Log.e(logTag, "Issues are null. Ignoring setting a Adapter");
    	}
    }
}
