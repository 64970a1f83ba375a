/*
 * Shows a dialog of six clickable entries and reports the chosen entry's tag to the hosting
 * activity, which must be an IssuesGridViewActivity implementing DevelopDialogListener. onAttach
 * registers the dialog with the activity as a dismiss listener and stores the callback.
 * onCreateDialog inflates the layout and attaches one click handler per entry, and onDetach
 * unregisters.
 */
package de.dorbevik.cdp.userinterface.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;

public class DeveloperDialog extends DialogFragment implements DismissInformListener {
	
	public interface DevelopDialogListener {
		Boolean onDeveloperDialogFinished(String name);
	};

	private DevelopDialogListener developDialogListener;

	/**
	 * Filled anew by each onCreateDialog; its six slots match the six entry ids looked up in the
	 * layout.
	 */
	private RelativeLayout[] issueButtonViews;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)activity;
		if (mainActivity != null)
			mainActivity.addDismissListener(this);
		
		try {
			developDialogListener = (DevelopDialogListener)activity;
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString() +" must implement DevelopDialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View myView = inflater.inflate(R.layout.dialog_developer, null);
	    builder.setView(myView);
	    
	    // findViewById returns null for an id missing from the layout, so the loop below would
	    // throw on that slot.
	    issueButtonViews = new RelativeLayout[6];
		issueButtonViews[0] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView01);
		issueButtonViews[1] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView02);
		issueButtonViews[2] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView03);
		issueButtonViews[3] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView04);
		issueButtonViews[4] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView05);
		issueButtonViews[5] = (RelativeLayout) myView.findViewById(R.id.IssueButtonView06);
	    
		for(int i=0; i < issueButtonViews.length; i++) {
			issueButtonViews[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// The view's tag is handed over as the chosen name, so it must be a String or
					// null or the cast throws; the dialog closes only when the listener returns
					// true.
					if (developDialogListener.onDeveloperDialogFinished((String) v.getTag()))
						dismiss();
				}
			});
		}

		
		// Create the AlertDialog object and return it
		return builder.create();
	}
	
	@Override
	public void onDetach() {
		// Unregistering before super.onDetach keeps getActivity pointing at the registered
		// activity.
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)getActivity();
		if (mainActivity != null)
			mainActivity.removeDismissListener(this);
		
		super.onDetach();
	}
	@Override
	public void onDismissFromActivity(IssuesGridViewActivity activity) {
		//NOOP
	}
	
}
