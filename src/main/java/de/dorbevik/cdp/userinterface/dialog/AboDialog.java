/*
 * Shows a subscription dialog whose five buttons forward clicks to the hosting activity, which
 * must be an IssuesGridViewActivity implementing AboDialogListener. onAttach registers the dialog
 * as a dismiss listener with that activity and stores it as the callback target, and onDetach
 * unregisters it. onCreateDialog wires every button to onClick, which calls the matching listener
 * method and closes the dialog only when that method returns true.
 */
package de.dorbevik.cdp.userinterface.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;

public class AboDialog extends DialogFragment implements View.OnClickListener, DismissInformListener {

	/**
	 * Each method receives the pressed button and returns whether the dialog should close; the
	 * result is unboxed in onClick, so it must be true or false, never null.
	 */
	public interface AboDialogListener {
		public Boolean onConnectAboClicked(Button button);
		public Boolean onBuyAboClicked(Button button);
		public Boolean onRestoreAboClicked(Button button);
	}
	
	AboDialogListener aboDialogListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an IssuesGridViewActivity, or this cast throws ClassCastException
		// before the listener check below is reached.
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)activity;
		if (mainActivity != null)
			mainActivity.addDismissListener(this);
		
		try{
			aboDialogListener = (AboDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException (activity.toString() + " must implement AboDialogListener");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first three buttons all go to onBuyAboClicked; the listener tells them apart by the
		// Button it receives.
		case R.id.aboButton1:
			if (aboDialogListener.onBuyAboClicked((Button) v))
				dismiss();		
			break;
		case R.id.aboButton2:
			if (aboDialogListener.onBuyAboClicked((Button) v))
				dismiss();	
			break;
		case R.id.aboButton3:
			if (aboDialogListener.onBuyAboClicked((Button) v))
				dismiss();	
			break;
		case R.id.aboButton4:
			if(aboDialogListener.onConnectAboClicked((Button) v))
				dismiss();
			break;
			
		case R.id.aboRestoreButton:
			if(aboDialogListener.onRestoreAboClicked((Button) v))
				dismiss();
		default:
			break;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    // Inflated without a parent because the AlertDialog hosts the view once setView is
	    // applied.
	    View v = inflater.inflate(R.layout.dialog_abo, null);
		builder.setView(v);
		
		v.findViewById(R.id.aboButton1).setOnClickListener(this);
		v.findViewById(R.id.aboButton2).setOnClickListener(this);
		v.findViewById(R.id.aboButton3).setOnClickListener(this);
		v.findViewById(R.id.aboButton4).setOnClickListener(this);
		v.findViewById(R.id.aboRestoreButton).setOnClickListener(this);
		
		// Create the AlertDialog object and return it
		return builder.create();
	}
	
	@Override
	public void onDetach() {
		// Runs before super.onDetach so getActivity still returns the activity that onAttach
		// registered with.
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
