/*
 * Shows the fixed codec list as a single-choice list, ticks the codec passed in, and returns the
 * tapped one as the result. The list has no confirm button: one tap sets the result and closes the
 * screen. The same "SELECTED_CODEC" key is used for input and output.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * Picks a codec; the choice goes back under "SELECTED_CODEC".
 */
public class CodecSelectionActivity extends Activity {
	/**
	 * Both the list rows and the click handler index this array, so the row order is the array
	 * order.
	 */
	static final String[] CODECS = { PjsuaApiConstants.pjsuaApiCfgValueCodecSilk8000,
			PjsuaApiConstants.pjsuaApiCfgValueCodecSilk16000, PjsuaApiConstants.pjsuaApiCfgValueCodecSpeex8000,
			PjsuaApiConstants.pjsuaApiCfgValueCodecSpeex16000, PjsuaApiConstants.pjsuaApiCfgValueCodecIlbc8000,
			PjsuaApiConstants.pjsuaApiCfgValueCodecG722116000, PjsuaApiConstants.pjsuaApiCfgValueCodecPcmu8000,
			PjsuaApiConstants.pjsuaApiCfgValueCodecPcma8000 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, CODECS));
		// A missing or unknown codec leaves every row unchecked, because equals against null or a
		// value not in the list is false.
		String current = getIntent().getStringExtra("SELECTED_CODEC");
		for (int i = 0; i < CODECS.length; i++) {
			// If current equals CODECS[2], only row 2 is checked.
			list.setItemChecked(i, CODECS[i].equals(current));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The codec's own constant is returned, not the row position.
				setResult(RESULT_OK, new Intent().putExtra("SELECTED_CODEC", CODECS[position]));
				finish();
			}
		});
		setContentView(list);
	}
}
