/*
 * Shows codec and network settings, reading each value from SipSessionManager's shared preferences
 * when the screen opens. The two codec buttons launch CodecSelectionActivity with the current
 * choice under the "SELECTED_CODEC" extra and different request codes. onActivityResult uses that
 * code to decide which preference and AppSettings key receive the returned name. The quality text
 * and both checkboxes are saved only in onBackPressed, which writes them to both stores, commits,
 * and then calls resetSettings.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;
import com.me.xapp.product.ufchat.R;

import org.apache.log4j.Logger;

public class AdminPageActivity extends Activity{
	private static Logger logger = Logger
			.getLogger(AdminPageActivity.class);
	Button defaultCodecButton;
	Button lowestCodecButton;
	EditText codecQualityField;
	CheckBox disableStunCheckBox;
	CheckBox enableAutoSwitchCheckBox;
	
	Context context;
	/**
	 * These are the request codes given to startActivityForResult and compared in onActivityResult
	 * to tell which button opened the codec picker.
	 */
	final int requestDefaultCodec = 0;
	final int requestLowestCodec = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_admin_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_about);
		Button back = ((Button) findViewById(R.id.btn_back_bar));
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		defaultCodecButton = (Button)findViewById(R.id.btn_default_codec);
		lowestCodecButton = (Button)findViewById(R.id.btn_lowest_codec);	
		codecQualityField = (EditText)findViewById(R.id.edt_codec_quality);
		disableStunCheckBox = (CheckBox)findViewById(R.id.chkbox_disable_stun);
		enableAutoSwitchCheckBox = (CheckBox)findViewById(R.id.chkbox_enable_switch_codec);
		// get the info
		SipSessionManager sipSessionManager = SipSessionManager.getInstance(context);
		
		SharedPreferences preferences = sipSessionManager.getPreferences();
		
		// A missing key leaves the button with its layout text; the same holds for the lowest
		// codec button and the quality field below.
		String selectedCodecName = preferences.getString(PrefKeys.KEY_DEFAULT_CODEC, null);
		if (selectedCodecName != null) {
			defaultCodecButton.setText(selectedCodecName);
		}
		selectedCodecName = preferences.getString(PrefKeys.KEY_LOWEST_BITRATE_CODEC, null);
		if (selectedCodecName != null) {
			lowestCodecButton.setText(selectedCodecName);
		}
		String codecQuality = preferences.getString(PrefKeys.KEY_CODEC_QUALITY, null);
		if (codecQuality != null) {
			codecQualityField.setText(codecQuality);
		}
		
		
		// When the key has never been written, the static default on SipSessionManager sets the
		// initial check state.
		boolean isDisableStun = preferences.getBoolean(PrefKeys.KEY_DISABLE_STUN, SipSessionManager.disableStun);
		disableStunCheckBox.setChecked(isDisableStun);
		
		boolean isEnableAutoSwitchingCodec = preferences.getBoolean(PrefKeys.KEY_AUTO_SWITCH_CODEC, SipSessionManager.enableAutoSwitchingCodec);
		enableAutoSwitchCheckBox.setChecked(isEnableAutoSwitchingCodec);
		
		defaultCodecButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = AdminPageActivity.this;
				// Reads the stored choice at click time, not the button text, so the picker opens
				// on the last saved codec.
				String selectedCodec = SipSessionManager.getInstance(context).getPreferences().getString(PrefKeys.KEY_DEFAULT_CODEC, null);
				Intent intent = new Intent(AdminPageActivity.this, CodecSelectionActivity.class);
				intent.putExtra("SELECTED_CODEC", selectedCodec);
				startActivityForResult(intent, requestDefaultCodec);
			}
		});
		
		lowestCodecButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = AdminPageActivity.this;
				String selectedCodecName = SipSessionManager.getInstance(context).getPreferences().getString(PrefKeys.KEY_LOWEST_BITRATE_CODEC, null);
				Intent intent = new Intent(AdminPageActivity.this, CodecSelectionActivity.class);
				intent.putExtra("SELECTED_CODEC", selectedCodecName);
				startActivityForResult(intent, requestLowestCodec);
			}
		});
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.info("onActivityResult, data: " + data);
		// resultCode is not checked, so any returned intent with extras is handled; with no data
		// nothing changes.
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// A missing extra gives null, and putString with null removes the preference key,
				// so the stored codec would be cleared.
				String selectedCodec = extras.getString("SELECTED_CODEC");
				logger.info("selectedCodec: " + selectedCodec + 
						", requestCode: " + requestCode);
				Context context = AdminPageActivity.this;
				SipSessionManager sipSessionManager = SipSessionManager.getInstance(context);
				SharedPreferences.Editor preferenceEditor = sipSessionManager.getPreferences().edit();
				// Only request codes 0 and 1 write anything; any other code reaches the commit
				// with an empty edit.
				if (requestCode == requestDefaultCodec) {
					
					preferenceEditor.putString(PrefKeys.KEY_DEFAULT_CODEC, selectedCodec);
					sipSessionManager.getSettingsStore();
					// Each choice is stored in two places: the shared preference this screen reads
					// back, and the AppSettings key.
					AppSettings.set(AppConfig.KEY_DEFAULT_CODEC, selectedCodec);
					defaultCodecButton.setText(selectedCodec);
					logger.info("save default codec " + selectedCodec);
				} else if (requestCode == requestLowestCodec) {
					preferenceEditor.putString(PrefKeys.KEY_LOWEST_BITRATE_CODEC, selectedCodec);
					sipSessionManager.getSettingsStore();
					AppSettings.set(AppConfig.KEY_LOWEST_BITRATE_CODEC, selectedCodec);
					lowestCodecButton.setText(selectedCodec);
					logger.info("save default lowest bitrate codec " + selectedCodec);
				}
				// One commit covers whichever branch ran.
				preferenceEditor.commit();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// finish() comes first, but the saving below still runs in this same call before the
		// screen is torn down.
		super.finish();
		logger.info("onBackPressed");
		SipSessionManager sipSessionManager = SipSessionManager.getInstance(this);
		SharedPreferences preferences = sipSessionManager.getPreferences();
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		
		String codecQuality = codecQualityField.getText().toString();
		logger.info("codecQuality: " + codecQuality);
		// An empty quality is not pushed to AppSettings, but it is still stored as an empty
		// string. The next onCreate then gets "" back, not null, and shows an empty field.
		if (codecQuality.length() > 0) {
			sipSessionManager.getSettingsStore();
			AppSettings.set(AppConfig.KEY_CODEC_QUALITY, codecQuality);
		}
		preferenceEditor.putString(PrefKeys.KEY_CODEC_QUALITY, codecQuality);
		
		
		boolean isDisableStun = disableStunCheckBox.isChecked();
		logger.info("isDisableStun: " + isDisableStun);
		sipSessionManager.setStunEnabled(isDisableStun);
		preferenceEditor.putBoolean(PrefKeys.KEY_DISABLE_STUN, isDisableStun);
		
		boolean isEnableAutoSwitchingCodec = enableAutoSwitchCheckBox.isChecked();
		logger.info("isEnableAutoSwitchingCodec: " + isEnableAutoSwitchingCodec);
		
		
		sipSessionManager.getSettingsStore();
		AppSettings.set(AppConfig.KEY_AUTO_SWITCH_CODEC, isEnableAutoSwitchingCodec);
		preferenceEditor.putBoolean(PrefKeys.KEY_AUTO_SWITCH_CODEC, isEnableAutoSwitchingCodec);
		
		// Commits the quality, STUN and auto-switch values in one write; resetSettings runs only
		// after that write.
		preferenceEditor.commit();
		
		sipSessionManager.resetSettings();
	}
}
