/*
 * Collects a first and second name on the activation screen and leads on to the contact screen.
 * Two text watchers share one validity rule; they colour the Next label blue when it holds and
 * gray otherwise, and record the result in canProceed. Pressing Enter or the keyboard's Done
 * action in either field hides the keyboard and opens the contact screen only if the rule holds,
 * while tapping Next opens it directly. Touching the main layout hides the keyboard.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.me.xapp.product.ufchat.R;

public class ActivationCodeActivity extends Activity {
	Button backButton;
	TextView nextText, titleText;
	LinearLayout mainLayout;
	
	private Context activityContext;

	/**
	 * Set by both text watchers to the current validity of the two names; stays false until a
	 * watcher first runs.
	 */
	boolean canProceed = false;
	EditText nameInput;
	EditText secondNameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_activation_code);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.bar_actication_code_activity);
		activityContext = this;

		backButton = (Button) findViewById(R.id.tv_activation_code_back);
		titleText = (TextView) findViewById(R.id.tv_activation_code_title);
		nextText = (TextView) findViewById(R.id.tv_activation_code_next);
		mainLayout = (LinearLayout) findViewById(R.id.main_activation_layout);

		nameInput = (EditText) findViewById(R.id.edt_activity_code_name);
		secondNameInput = (EditText) findViewById(R.id.edt_activity_code_second_name);

		backButton.setOnClickListener(new BackButtonListener());

		// The Next label opens the contact screen directly; only the editor actions below check
		// the names first.
		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActivationCodeActivity.this,
						ContactActivity.class);
				startActivity(intent);
			}
		});

		mainLayout.setOnTouchListener(new HideKeyboardListener());

		// add watcher to check validate of first and second name
		nameInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			
			// Reads both fields rather than s, so the rule sees the other field too: the first
			// name needs at least two characters and the second name at least one. For example,
			// "Al" with "B" turns Next blue, while "A" with "Bob" leaves it gray.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String firstName = nameInput.getText().toString();
				String secondName = secondNameInput.getText().toString();
				if (firstName.length() > 1 && secondName.length() > 0) {
					nextText.setTextColor(getResources().getColor(R.color.blue));
					canProceed = true;
				} else {
					nextText.setTextColor(getResources().getColor(R.color.gray));
					canProceed = false;
				}
			}

		});
		

		// add watcher to check validate of first and second name
		secondNameInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			
			// Same rule as the first-name watcher, so editing either field re-evaluates both
			// names.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String firstName = nameInput.getText().toString();
				String secondName = secondNameInput.getText().toString();
				if (firstName.length() > 1 && secondName.length() > 0) {
					nextText.setTextColor(getResources().getColor(R.color.blue));
					canProceed = true;
				} else {
					nextText.setTextColor(getResources().getColor(R.color.gray));
					canProceed = false;
				}
			}

		});

		// add key listener to check validate of first and second name
		nameInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hardware Enter key arrives with an event, while the soft keyboard's Done
				// action can pass a null event, hence the null check before reading the key code.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

					String firstName = nameInput.getText().toString();
					String secondName = secondNameInput.getText().toString();
					if (firstName.length() > 1 && secondName.length() > 0) {
						Intent intent = new Intent(ActivationCodeActivity.this,
								ContactActivity.class);
						startActivity(intent);
					}

				}
				// Returning false lets the default editor handling run after this one.
				return false;
			}
		});

		// add key listener to check validate of first and second name
		secondNameInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Mirrors the first-name handler, but hides the keyboard using this field's window
				// token.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(secondNameInput.getWindowToken(), 0);

					String firstName = nameInput.getText().toString();
					String secondName = secondNameInput.getText().toString();
					if (firstName.length() > 1 && secondName.length() > 0) {
						Intent intent = new Intent(ActivationCodeActivity.this,
								ContactActivity.class);
						startActivity(intent);
					}
					

				}
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** The activation screen's back button. */
	private class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	/** A touch on the activation screen hides the keyboard. */
	private class HideKeyboardListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Returning false leaves the touch unconsumed, so the views under the layout still
			// receive it.
			return false;
		}
	}
}
