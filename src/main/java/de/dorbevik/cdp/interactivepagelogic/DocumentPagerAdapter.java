/*
 * Supplies one CDPDocumentViewerFragment per document of a CDPIssue to a pager. The constructor
 * maps the issue type string to an index once. getItem looks up the document's files under the
 * download directory of the first variant, falls back to the main location, and passes the path
 * and type index to the fragment as arguments.
 */
package de.dorbevik.cdp.interactivepagelogic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import de.dorbevik.cdp.datamodel.CDPIssue;
import de.dorbevik.cdp.datamodel.CDPVariant;
import de.dorbevik.cdp.general.FragmentStatePagerAdapterModified;
import de.dorbevik.cdp.general.IssueDownloadFragment;

import java.io.File;

public class DocumentPagerAdapter extends FragmentStatePagerAdapterModified {

	  private CDPIssue issue;
	  
	  private Activity activity;
	  
	  private int documentTypeIndex;

	  public DocumentPagerAdapter(FragmentManager fm, CDPIssue issueInfo, Activity activity) {
	    super(fm);
	    this.issue = issueInfo;
	    this.activity = activity;
	    
	    // "interactive" maps to 0, "pdf" to 1 and any other string to 2; a null type string
	    // throws. The fragment receives this index as DOCUMENT_TYPE.
	    String documtentTypeString = this.issue.getmIssueType();
	    
	    if (documtentTypeString.equals("interactive")){
	    	documentTypeIndex = 0;
	    }
	    else if (documtentTypeString.equals("pdf")){
	    	documentTypeIndex = 1;
	    }
	    else {
	    	documentTypeIndex = 2;
	    }
	    
	  }
	  
	  public CDPIssue getIssue(){
		  return this.issue;
	  }
	  
	  @Override
	  public int getCount() {
	    return this.issue.getmDocuments().size();
	  }
	  
	  // Builds the tag name of a fragment in the pager
	  public static String makeFragmentName(int viewId, long id) {
		  // For example, viewId 5 and id 2 give "android:switcher:5:2".
		  return "android:switcher:" + viewId + ":" + id;
	  }

	  @Override
	  public Fragment getItem(int position) {
		    
		CDPDocumentViewerFragment newFragment = new CDPDocumentViewerFragment();
		
		// position must be below getCount().
		String ident = this.issue.getmDocuments().get(position).getmIdent();
		
		// Directory where the root folder of the issues files is located
		File baseDirectoryLocation = IssueDownloadFragment.getMainLocation( activity );
		
		// Retrieve Variant
		CDPVariant currentVariant = this.issue.getmVariant().get(0);
	
		
		// Directory where all files should be located (Issue Files!)
		File directoryLocation = IssueDownloadFragment.getDownloadLocationOfDirectory(activity, Uri.parse(currentVariant.getmDownloadURL()), false);
		
		// Exists the base file location?
		if ( baseDirectoryLocation.exists() == true ){
			File path = new File(directoryLocation, ident);
			if(path.exists()) {
				
				Bundle pathbundle = new Bundle();
				
				pathbundle.putString("de.dorbevik.cdp.general.Constants.PATH",  path.getAbsolutePath());
				pathbundle.putInt("de.dorbevik.cdp.general.Constants.DOCUMENT_TYPE", this.documentTypeIndex);
				
				newFragment.setArguments(pathbundle);
				
				
			} else {
				Log.e(logTag, "Directory dose not exist! Checking if the Issue is local");
			  
				File basePath = new File(baseDirectoryLocation, ident);
				
				if(basePath.exists()){

					Bundle pathbundle = new Bundle();
					
					pathbundle.putString("de.dorbevik.cdp.general.Constants.PATH",  basePath.getAbsolutePath());
					pathbundle.putInt("de.dorbevik.cdp.general.Constants.DOCUMENT_TYPE", this.documentTypeIndex);
					
					newFragment.setArguments(pathbundle);
					
				} else {
					Log.e(logTag, "Issue is not in place not in the normal nor in the main folder");
					Bundle pathbundle = new Bundle();
					
					// The fragment treats an empty path as missing and falls back to its fixed
					// default path.
					pathbundle.putString("de.dorbevik.cdp.general.Constants.PATH",  "");
					pathbundle.putInt("de.dorbevik.cdp.general.Constants.DOCUMENT_TYPE", this.documentTypeIndex);
					
					newFragment.setArguments(pathbundle);
				}
			}

		} else {
			// No arguments are set in this case, so the fragment's documentPath stays null and it
			// takes the same fallback as for an empty path.
			Log.e(logTag, "Directory dose not exist! Inspect this!");
		}
		

	    return newFragment;
	  }


	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    super.destroyItem(container, position, object);
	  }
	  
	  private Boolean enabled = true;
	  
	  private final String logTag = this.getClass().getName() + ": ";
}
