/*
 * Shows a support dialog with one accept button whose click is forwarded to the hosting activity,
 * which must be an IssuesGridViewActivity implementing SupportDialogListener. onAttach registers
 * the dialog with the activity's dismiss listeners and stores the callback, and onDetach
 * unregisters it.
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

public class SupportDialog extends DialogFragment implements DismissInformListener{

	public interface SupportDialogListener{
		Boolean onAcceptButtonClicked(Button button);
	}
	
	SupportDialogListener supportDialogListener;
	
	/**
	 * Public and replaced on every onCreateDialog, so it points at the button of the latest
	 * dialog.
	 */
	public Button mAcceptButton;


	private final String logTag = this.getClass().getName() + ": ";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)activity;
		if (mainActivity != null)
			mainActivity.addDismissListener(this);
		
		try {
			supportDialogListener = (SupportDialogListener)activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SupportDialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_support, null);

		builder.setView(v);

		// The accept button uses the aboButton1 id within the support layout.
		mAcceptButton = (Button) v.findViewById(R.id.aboButton1);
		mAcceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes only when the listener returns true; the Boolean is unboxed,
				// so a null return would throw.
				if (supportDialogListener.onAcceptButtonClicked(mAcceptButton)) {
					SupportDialog.this.dismiss();
				}
			}
		});
		
		return builder.create();
	}
	
	@Override
	public void onDetach() {
		// Done before super.onDetach so getActivity still returns the registered activity.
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
