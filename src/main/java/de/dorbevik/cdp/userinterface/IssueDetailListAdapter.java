/*
 * Supplies one list row per document of a single issue, showing the document's name, its page
 * count and its cover, which the shared ImageLoader loads in the background. The issue is fixed at
 * construction, and the observer methods keep nothing, so the list is never told when the issue's
 * documents change. Every row reports itself as disabled.
 */
package de.dorbevik.cdp.userinterface;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.datamodel.CDPDocument;
import de.dorbevik.cdp.datamodel.CDPIssue;

public class IssueDetailListAdapter implements ListAdapter{

	/**
	 * Rows are read from this issue on every call, not from a copy.
	 */
	private CDPIssue issue;
	private Context context;
	
	public IssueDetailListAdapter(Context context, CDPIssue issue){
		this.issue = issue;
		this.context = context;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		// A null document list counts as zero rows, so getView is then never asked for a position.
		return (issue.getmDocuments() != null? issue.getmDocuments().size():0);
	}

	@Override
	public Object getItem(int position) {
		return  (issue.getmDocuments() != null? issue.getmDocuments().get(position):null);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetailListViewHolder holder;
		
		if(convertView==null){
			holder = new DetailListViewHolder();
			// The context must be an Activity, or this cast throws ClassCastException.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.issue_detail_item, null);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.detailListTextView);
			holder.txtViewInfo = (TextView) convertView.findViewById(R.id.detailListSiteTextView);
			holder.imgViewCover = (ImageView) convertView.findViewById(R.id.detailCoverImageView);
		
			
			// The tag carries the holder, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}else
			holder = (DetailListViewHolder) convertView.getTag();
		
		

		
		// getView does not check the list for null as getCount does; it is only asked for
		// positions below getCount.
		CDPDocument doc = issue.getmDocuments().get(position);
		
        holder.txtViewTitle.setText(doc.getmName());
        holder.txtViewInfo.setText("Anzahl Seiten: " + doc.getmNumberOfPages()+"");
        ImageLoader.getInstance().displayImage(doc.getmCoverURL(), holder.imgViewCover);
        
        
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}
	
	public static class DetailListViewHolder {
		   public TextView txtViewTitle;
		   public TextView txtViewInfo;
		   public ImageView imgViewCover;
		}

}
