/*
 * Shows a list screen whose rows come from the design manager's file list, each row drawn from the
 * image_file_item layout by ImageFileListAdapter.
 */
package net.bravozo.android.cliphweather.design;

import android.app.ListActivity;
import android.os.Bundle;

import net.bravozo.android.cliphweather.R;

/**
 * Lists the design image files with their thumbnails.
 */
public class ImageFileViewerAct extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ImageFileListAdapter(this, R.layout.image_file_item,
				DesignManager.getInstance(this).getFileList()));
	}
}
