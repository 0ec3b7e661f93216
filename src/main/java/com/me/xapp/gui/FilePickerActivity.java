package com.me.xapp.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files of the storage; a folder opens, a file goes back to the chat by its path.
 */
public class FilePickerActivity extends Activity {
	ListView list;
	/**
	 * Indexed by the click handler, so it must always hold the list that the current adapter
	 * shows.
	 */
	List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					setResult(RESULT_OK, new Intent().putExtra("PUT_EXTRA_CHOOSE_FILE_PATH", "file://" + file.getPath()));
					finish();
				}
			}
		});
		setContentView(list);
		// Browsing starts at the external storage root.
		show(Environment.getExternalStorageDirectory());
	}

	void show(File folder) {
		// listFiles returns null for a folder it cannot read, which becomes an empty list.
		File[] found = folder.listFiles();
		files = found == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(found));
		// Folders and files are sorted together by name, ignoring case: "b.txt" and "A" become
		// "A", "b.txt".
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			// A trailing slash marks folders in the list.
			names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
