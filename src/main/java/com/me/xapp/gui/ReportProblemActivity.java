/*
 * Collects a name, filled in from the account's username, and feedback text, and hands both to
 * ErrorReporter on Send. Nothing is sent while the feedback is blank, and the screen closes once
 * the report is handed off.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.report.ErrorReporter;

/**
 * Feedback: the user's name and words, sent to the issue tracker as a report.
 */
public class ReportProblemActivity extends Activity {
	EditText nameInput;
	EditText feedbackInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.btn_sending_feedback);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		nameInput = new EditText(this);
		nameInput.setHint("Your name");
		// The account's username fills the name field and can be edited.
		nameInput.setText(SipSessionManager.getInstance(this).getSipAccount().getUsername());
		feedbackInput = new EditText(this);
		feedbackInput.setHint("What happened?");
		feedbackInput.setMinLines(4);
		Button send = new Button(this);
		send.setText(R.string.btn_sending_feedback);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text that trims to nothing is ignored, and the screen stays open.
				if (feedbackInput.getText().toString().trim().length() > 0) {
					new ErrorReporter(ReportProblemActivity.this).reportFeedback(nameInput.getText().toString(),
							feedbackInput.getText().toString());
					// The screen closes right after the report is handed to ErrorReporter.
					finish();
				}
			}
		});
		layout.addView(nameInput);
		layout.addView(feedbackInput);
		layout.addView(send);
		setContentView(layout);
	}
}
