package com.module.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * File list handler: enters readable folders, or returns the chosen file's absolute path as the
 * result.
 */
class FileChooserItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityFileChooser chooser;
	
	FileChooserItemClickListener(ActivityFileChooser chooser) {
		this.chooser = chooser;
	}
	
	// Select file
	@Override
	public void onItemClick(
		AdapterView<?> parent, View view, int position, long id
	) {
		// The entry path is joined to currentDir with "/".
		this.chooser.selectedPath = this.chooser.files.get(position).getPath();
		
		// Checking the selected object is file or folder?..
		File sel = new File(this.chooser.currentDir + "/" + this.chooser.selectedPath);
		
		// If the selected item is a folder, it can view its content
		if(sel.isDirectory()) {
			// Folders that cannot be read are ignored without notice.
			if(sel.canRead()) {
				// One segment is added for each folder entered.
				this.chooser.pathSegments.add(this.chooser.selectedPath);
				this.chooser.currentDir = new File(sel + "");
				
				// The adapter is refilled only after reloadFiles, so it shows the new folder's
				// entries.
				this.chooser.reloadFiles();
				
				this.chooser.fileAdapter.clear();
				this.chooser.fileAdapter.addAll(this.chooser.files);
				this.chooser.fileAdapter.notifyDataSetChanged();
				
				this.chooser.updateDirLabel();
			}
		}
		else { // A selected file is returned as the result.
			// Nothing is returned while emptyDir is set.
			if(!this.chooser.emptyDir) {
				Intent intent = new Intent();
				// The caller reads the path under KEY_INTENT_FILE_VALUE.
				intent.putExtra("KEY_INTENT_FILE_VALUE", sel.getAbsolutePath());
				this.chooser.setResult(Activity.RESULT_OK, intent);
				this.chooser.finish();
			}
		}
	}
}
