package com.me.xapp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;

/** The note text asks for a status note, shown with the own presence. */
class AlmaoudSettingsActivity$13 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$13(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final EditText note = new EditText(activity);
		new AlertDialog.Builder(activity).setView(note).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ContactInfo self = SipSessionManager.getInstance(activity).getSipAccount().getSelf();
						if (self != null) {
							self.setStatusText(note.getText().toString());
						}
					}
				}).show();
	}
}
