/*
 * Shows an add-contact form with a custom title bar. The phone, email, company, address, birthday
 * and home page fields are prefilled with sample values, and the name is left for the user to
 * enter. Both the title-bar back button and the system back key go through onBackPressed, which
 * hides the soft keyboard before closing the screen.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.me.xapp.product.ufchat.R;

public class AddContactActivity extends Activity {
	Button backButton;
	ImageView profileImage, userPhoto, femaleIcon, maleIcon;
	EditText nameInput, phoneInput, emailInput, companyInput, addressInput,
			birthdayInput, homePageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_contact);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.bar_add_contact_activity);

		profileImage = (ImageView) findViewById(R.id.img_profile_add_contact);
		backButton = (Button) findViewById(R.id.img_bar_profile_back);
		userPhoto = (ImageView) findViewById(R.id.img_add_contact_user_photo);
		nameInput = (EditText) findViewById(R.id.edt_add_contact_name);
		phoneInput = (EditText) findViewById(R.id.edt_add_contact_phone_number);
		emailInput = (EditText) findViewById(R.id.edt_add_contact_emails);
		companyInput = (EditText) findViewById(R.id.edt_add_contact_company);
		addressInput = (EditText) findViewById(R.id.edt_add_contact_address);
		birthdayInput = (EditText) findViewById(R.id.edt_add_contact_birthday);
		homePageInput = (EditText) findViewById(R.id.edt_add_contact_home_page);
		femaleIcon = (ImageView) findViewById(R.id.img_add_contact_female);
		maleIcon = (ImageView) findViewById(R.id.img_add_contact_male);

		// Sample values only; nothing in this class reads the fields back or saves them.
		phoneInput.setText("+10000000000");
		emailInput.setText("sample.contact@mail.example");
		companyInput.setText("Sample Company");
		addressInput.setText("1 Sample Street, Sample City");
		birthdayInput.setText("21 April 1989");
		homePageInput.setText("https://homepage.example");
		// Asks to hide the keyboard at start, using the name field's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

		backButton.setOnClickListener(new BackButtonListener());
	}

	@Override
	public void onBackPressed() {
		// Hiding the keyboard before super.onBackPressed finishes the activity keeps it from
		// staying open over the previous screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** The add-contact screen's back button. */
	private class BackButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Routes through the overridden onBackPressed, so the button also hides the keyboard.
			onBackPressed();
		}
	}
}
