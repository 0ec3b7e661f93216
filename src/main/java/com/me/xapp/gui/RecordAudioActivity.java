/*
 * Toggles recording with one button: the first tap starts recording into a temp file, the second
 * stops and returns the file's Uri. If starting fails, the screen cancels and closes.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;

/**
 * Records a voice message to a file; Stop gives the file back to the chat.
 */
public class RecordAudioActivity extends Activity {
	/**
	 * Null while not recording; the button tests it to decide whether a tap starts or stops.
	 */
	MediaRecorder recorder;
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Button button = new Button(this);
		button.setText("Record");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (recorder == null) {
					start();
					button.setText("Stop");
				} else {
					stop();
				}
			}
		});
		setContentView(button);
	}

	void start() {
		try {
			// The temp file lives in the app's cache dir with a "voice" prefix and a ".3gp"
			// suffix.
			file = File.createTempFile("voice", ".3gp", getCacheDir());
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, encoder, output file, then
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder = null;
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	void stop() {
		recorder.stop();
		recorder.release();
		recorder = null;
		// The file comes back as the result's data Uri, not as an extra.
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		finish();
	}
}
