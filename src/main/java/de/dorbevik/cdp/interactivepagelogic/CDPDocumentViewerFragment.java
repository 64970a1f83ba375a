/*
 * Shows one document in a DocumentReaderView. onCreate reads the path, type and optional start
 * page from the fragment arguments. onCreateView loads the CDPDocument from that path and builds
 * the reader. The navigation methods forward to the reader and only log while it does not exist
 * yet. onDestroyView detaches the reader from this fragment.
 */
package de.dorbevik.cdp.interactivepagelogic;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.dorbevik.cdp.CDPDocument;
import de.dorbevik.cdp.CDPDocumentViwerMainActivity;

import org.dom4j.DocumentException;

public class CDPDocumentViewerFragment extends Fragment{

	private DocumentReaderView readerView;
	public DocumentReaderView getReaderView() {
		return readerView;
	}
	
    /**
     * Logs an error on each call, then asks the reader for a patch update with fixed arguments 0,
     * true and null.
     */
    public void updateHQPatch(Boolean ifneeded){
        if (readerView!=null){
      	  	Log.e(logTag, "Implement me to trigger update on articlechange!");
      	  	readerView.updateHQPatch(0, true, null);      	
        }
    }
	
	public void goToNextPage(){
		if (readerView!=null){
			readerView.showNextPage();      	
		}
		else {
			Log.e(logTag, "Document Reader is null! Cant go to next page.");
		}
	}
	
	public void goToLastPage(){
		if (readerView!=null){
			readerView.showLastPage();      	
		}
		else {
			Log.e(logTag, "Document Reader is null! Cant go to last page.");
		}
	}
	
	public void goToFirstPage(){
		if (readerView!=null){
			readerView.showFirstPage();      	
		}
		else {
			Log.e(logTag, "Document Reader is null! Cant go to first page.");
		}
	}
	
	/**
	 * The page number is passed to the reader unchanged.
	 */
	public void goToPage(int page){
		if (readerView!=null){
			readerView.showPage(page);      	
		}
		else {
			Log.e(logTag, "Document Reader is null! Cant go to page.");
		}
	}
	
	private String documentPath;
	
	private int documentType;
	
	private int startPage = 0;

    private final String logTag = this.getClass().getName() + ": ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle !=null){
			// These literal keys must match the ones DocumentPagerAdapter.getItem writes. A
			// missing DOCUMENT_TYPE reads as 0, the index DocumentPagerAdapter gives "interactive"
			// issues.
			this.documentPath = bundle.getString("de.dorbevik.cdp.general.Constants.PATH");
			documentType      = bundle.getInt("de.dorbevik.cdp.general.Constants.DOCUMENT_TYPE");
			
			if (bundle.containsKey("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE")){
				this.startPage = bundle.getInt("de.dorbevik.cdp.general.Constants.DOCUMENT_PAGE");
				
				// the reader view is only created in onCreateView
				if (readerView != null){
					readerView.showPage(this.startPage);
				}
			}
		}
	}
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

		// The cast requires the hosting activity to be a CDPDocumentViwerMainActivity; any other
		// activity throws ClassCastException.
		if (this.getActivity()!=null){
			((CDPDocumentViwerMainActivity)this.getActivity()).printMemoryStatus();
		}
        
		
		try {
			CDPDocument testDocument;
			// An empty or missing path, which DocumentPagerAdapter passes when no files are found,
			// falls back to a fixed path.
			if (this.documentPath != null && !this.documentPath.isEmpty()){
				testDocument = CDPDocument.loadDocument(this.documentPath);
			}
			else {
				Log.e(logTag, "onCreateView: Documents Path is empty! will use a default path. this might fail. In 99% of all cases this will be the wrong pdf!");
				testDocument = CDPDocument.loadDocument("mnt/sdcard/Android/data/de.dorbevik.cdp/files/Download/de.dorbevik.PCGamesSH.2014.02Hearthstone.epaper.pdf.1/de.dorbevik.PCGamesSH.2014.02Hearthstone.epaper");
			}
			
			// Returning null leaves the fragment without a view.
			if (testDocument==null){
				Log.e(logTag, "Document not created!");
				return null;
			}
 
	        readerView = new DocumentReaderView(this.getActivity(), testDocument, documentType);
	        
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return readerView;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
        // The reader is detached before the superclass tears the view down.
        if (readerView != null){
			readerView.onDetachView(this);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
