// Stand-in for the media chooser screen (com.library.mediachooser.MediaChooserActivity): a checkable list of the
// pictures in MediaStore (or the file paths given in the extra EXTRA_PATHS); "确定" sends the picked paths as the
// broadcast "kmsg_imageSelectedAction" with extra "list" (ArrayList<String>) and closes. At most MediaChooser.setImageSelectionLimit(...) picks.
package com.library.mediachooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class MediaChooserActivity extends Activity {
	public static final String ACTION_SELECTED = "kmsg_imageSelectedAction";
	public static final String EXTRA_PATHS = "paths";

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_PATHS);
		if (given != null) {
			paths.addAll(given);
		} else {
			// Only pictures are listed; unlike the library, no videos are offered, whatever the
			// video limit.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) paths.add(cursor.getString(0));
				cursor.close();
			}
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(v -> send());
		list = new ListView(this);
		list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		list.setOnItemClickListener((parent, view, position, id) -> {
			if (list.getCheckedItemCount() > MediaChooser.maxImages) {
				list.setItemChecked(position, false);
				Toast.makeText(this, "最多选择" + MediaChooser.maxImages + "张图片", Toast.LENGTH_SHORT).show();
			}
		});
		root.addView(done);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void send() {
		ArrayList<String> picked = new ArrayList<String>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (checked.get(i)) picked.add(paths.get(i));
		}
		if (!picked.isEmpty()) {
			sendBroadcast(new Intent(ACTION_SELECTED).setPackage(getPackageName()).putStringArrayListExtra("list", picked));
		}
		finish();
	}
}
