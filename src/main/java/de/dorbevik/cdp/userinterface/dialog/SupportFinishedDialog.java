/*
 * Shows a closing support dialog that fetches a device id from the activity's REST fragment, shows
 * it as a ticket number, and forwards a contact button click to the hosting activity. The host
 * must be an IssuesGridViewActivity implementing SupportFinishedDialogListener. onAttach registers
 * the dialog with its dismiss listeners and stores the callback, and onDetach unregisters. The id
 * request is asynchronous, so the text view is filled some time after the dialog is built.
 */
package de.dorbevik.cdp.userinterface.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.dorbevik.cdp.R;
import de.dorbevik.cdp.services.restmodel.SupportID;
import de.dorbevik.cdp.userinterface.IssuesGridViewActivity;
import de.dorbevik.cdp.userinterface.interfaces.DismissInformListener;

public class SupportFinishedDialog extends DialogFragment implements DismissInformListener{
	
	
	public interface SupportFinishedDialogListener{
		Boolean onFinishedButtonClicked(Button button);
	}
	
	private SupportFinishedDialogListener supportFinishedDialogListener;

	private Button contactButton;
	private final String logTag = this.getClass().getName() + ": ";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IssuesGridViewActivity mainActivity = (IssuesGridViewActivity)activity;
		if (mainActivity != null)
			mainActivity.addDismissListener(this);
		
		try {
			supportFinishedDialogListener = (SupportFinishedDialogListener)activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SupportFinishedDialogListener");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Final so the asynchronous response callbacks below can reach the ticket text view.
		final View dialogView = inflater.inflate(R.layout.dialog_support_finish,null);
		builder.setView(dialogView);
		
		// Without a REST fragment no request is made and the ticket text keeps its layout default.
		if (((IssuesGridViewActivity)getActivity()).getRESTFragment() != null) {
			((IssuesGridViewActivity)getActivity()).getRESTFragment()
			.getSupportDeviceID( new Response.Listener<SupportID>() {

				@Override
				public void onResponse(SupportID response) {
					TextView myTextView = (TextView)dialogView.findViewById(R.id.ticketNrTextView);
					
					if (myTextView == null) {
						Log.e(logTag, "Ticket NR Text View is Empty!");
					}
					
					// The error text is set first and replaced only when mDeviceId is a String; a
					// null id fails instanceof and the error text stays.
					myTextView.setText("Fehler. Bitte erneut versuchen");
					if (response.mDeviceId instanceof String)
						myTextView.setText(response.mDeviceId);
				}}
			, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the ticket number's place shows the error, as for a missing id.
					Log.e(logTag, "Error recieving SupportID");
					((TextView)dialogView.findViewById(R.id.ticketNrTextView)).setText("Fehler. Bitte erneut versuchen");
				}
				
			});

		}
		
		contactButton = (Button) dialogView.findViewById(R.id.contactButton);
		contactButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets the contact button and decides, by returning true, whether the
				// dialog closes.
				if (supportFinishedDialogListener.onFinishedButtonClicked(contactButton)) {
					SupportFinishedDialog.this.dismiss();
				}
			}
		});
		
		return builder.create();
	}
	

	@Override
	public void onDetach() {
		// Unregistering ahead of super.onDetach keeps getActivity valid for the removal.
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
