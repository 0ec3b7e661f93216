/*
 * Shows the about screen with a custom title bar whose back button acts like the system back key,
 * and a line with a label followed by the app version name taken from SipSessionManager.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.me.xapp.product.ufchat.R;

import org.apache.log4j.Logger;

public class AboutActivity extends Activity {

	private static Logger log = Logger.getLogger(AboutActivity.class);
	
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView and filled in after it, or the
		// window rejects the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_about);

		Button btnBack = (Button) this.findViewById(R.id.btn_back_bar);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View v) {
				AboutActivity.this.onBackPressed();
			}
		});
		
		versionText = (TextView) this.findViewById(R.id.tv_version);
		
		String deviceInfoString = com.me.xapp.app.SipSessionManager.getInstance(this).getVersionName();
		versionText.setText(getString(R.string.internal_pref_version) + " " + deviceInfoString);
	}
}
