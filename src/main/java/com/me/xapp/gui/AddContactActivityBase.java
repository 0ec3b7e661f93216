/*
 * Shows a form for one contact, prefilled from a ContactInfo passed in the launching intent, and
 * lets the user write the phone number back to the device's contacts. onCreate binds the views,
 * copies the contact's name, id and email into the fields, and makes the title bar text the save
 * control. A text watcher on the phone field enables that control only while the field holds text.
 * Tapping it updates the contacts provider when the contact has a contact id of zero or more, then
 * closes the screen; the back button and system back close it after hiding the keyboard.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.product.ufchat.R;

import org.apache.log4j.Logger;

public class AddContactActivityBase extends Activity {
	private static final Logger logger = Logger.getLogger(AddContactActivity.class);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_contact_base);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_add_contact_activity);
		profileImageView = (ImageView) findViewById(R.id.img_profile_add_contact);
		backButton = (Button) findViewById(R.id.img_bar_profile_back);
		titleText = (TextView) findViewById(R.id.tv_bar_add_contact);
		userPhotoView = (ImageView) findViewById(R.id.img_add_contact_user_photo);
		nameField = (EditText) findViewById(R.id.edt_add_contact_name);
		phoneField = (EditText) findViewById(R.id.edt_add_contact_phone_number);
		emailField = (EditText) findViewById(R.id.edt_add_contact_emails);
		companyField = (EditText) findViewById(R.id.edt_add_contact_company);
		addressField = (EditText) findViewById(R.id.edt_add_contact_address);
		birthdayField = (EditText) findViewById(R.id.edt_add_contact_birthday);
		homePageField = (EditText) findViewById(R.id.edt_add_contact_home_page);
		femaleImageView = (ImageView) findViewById(R.id.img_add_contact_female);
		maleImageView = (ImageView) findViewById(R.id.img_add_contact_male);
		
		// The extra is optional: with no extras, or nothing under this key, contact stays null and
		// the form opens empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			contact = (ContactInfo) extras.getSerializable(EventExtras.EXTRA_CONTACT);
		}
		
		if (contact != null) {
			// The contact's id, not a separate number field, is what fills the phone field.
			String uriString = contact.getId();
			String emailString = contact.getEmail();
			String name = contact.getName();
			nameField.setText(name);
			if (uriString != null) {
				phoneField.setText(uriString);
			}
			if (emailString != null) {
				emailField.setText(emailString);
			}
		}
		
		// Hides any keyboard tied to the form's window so the form first shows without it.
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		

		
		// The watcher is attached after the fields are filled, so the prefill above does not
		// trigger it. Each later edit recomputes the save state from the whole phone text, so
		// clearing the field turns the title gray and disabled again.
		phoneField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count ) {
				
				String data = phoneField.getText().toString();
				
				if (data != null && data.length() > 0)
				{
					titleText.setTextColor(getResources().getColor(R.color.blue));
					titleText.setEnabled(true);
					
				} else {
					titleText.setTextColor(getResources().getColor(R.color.gray));
					titleText.setEnabled(false);					
				}
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			  int after) {
			}    

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		titleText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty phone field skips the write but still closes the screen below.
				String phoneNum = phoneField.getText().toString();
				if (phoneNum != null && phoneNum.length() > 0) {
					// update num if contactid exist
					if (contact != null) { 
						long id = contact.getContactId();
						// A contact id below zero skips the update; the screen still closes.
						if (id >= 0) {
							ContentValues values = new ContentValues();
							values.put(Phone.NUMBER, phoneNum);
							// This matches every phone data row of the contact. A contact with id
							// 42 and two phone rows gets both rows set to the typed number.
							String where = ContactsContract.Data.CONTACT_ID + "=?"
									+ " AND " 
									+ ContactsContract.Data.MIMETYPE +"='"
									+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";

							String selection = where;
							String[] selectionArgs = new String[] {id + ""};
							getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, selection, selectionArgs);
						}
					}
				}
				
				// Calls Activity's back handling directly, bypassing this class's override and its
				// keyboard hiding.
				AddContactActivityBase.super.onBackPressed();
			}
		});
		// The title starts disabled whatever the prefilled phone text is; only an edit to the
		// phone field can enable it.
		titleText.setEnabled(false);
		
		String uriprompt = SipSessionManager.getInstance(context).getStringById(R.string.settings_add_contact_uri_hint);
		String emailprompt = SipSessionManager.getInstance(context).getStringById(R.string.settings_add_contact_email_hint);
		phoneField.setHint(uriprompt);
		emailField.setHint(emailprompt);
		
		
		String titleString = SipSessionManager.getInstance(context).getStringById(R.string.title_add_contact);
		logger.info("title: " + titleString);
		setTitle(titleString);
	}
	
	@Override
	public void onBackPressed() {
		// Any view's window token names the whole window, so this hides the keyboard whichever
		// field had focus, then runs the normal back handling that finishes the screen.
		InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Set only from the intent extras in onCreate; when it is null, saving writes nothing to the
	 * contacts provider.
	 */
	ContactInfo contact;
	Context context;
	ImageView profileImageView;
	Button backButton;
	TextView titleText;
	ImageView userPhotoView;
	EditText nameField;
	EditText phoneField;
	EditText emailField;
	EditText companyField;
	EditText addressField;
	EditText birthdayField;
	EditText homePageField;
	ImageView femaleImageView;
	ImageView maleImageView;
}
