/*
 * ArrayAdapter over the entry names of the current directory, passing the same list object to the
 * superclass and rebuilding it in refresh. refresh reads the shared FileManager: found files at
 * the gallery's top level, the directory listing elsewhere. It then asks the activity to update
 * and scroll. getView inflates a new row per call, highlights selected files in multi-selection
 * mode and chooses an icon or thumbnail by file type. Navigation changes the FileManager state and
 * then refreshes. Deletion runs in an AsyncTask behind a progress dialog and reloads the directory
 * when done.
 */
package com.calmetra.wmc.filebrowser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.ChoiceMode;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.FileType;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.NavigationMode;
import com.calmetra.wmc.filebrowser.FileBrowserActivity.ViewMode;
import com.calmetra.wmc.utils.FileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for {@link FileBrowserFragment}
 *
 */
public class FileBrowserAdapter extends ArrayAdapter<String> {

	/**
	 * refresh casts this to FileBrowserActivity, so the adapter must be built with that activity
	 * as its context.
	 */
	private Context context;
	private final FileManager browserState;
	private List<String> entries;
	/**
	 * Uses the theme's file icon as its placeholder; its cache is cleared on every refresh.
	 */
	private ImageLoader thumbnailLoader;

	public FileBrowserAdapter(Context context, int resource, FileManager browserState, List<String> entries) {
		super(context, resource, entries);

		this.context = context;
		this.browserState = browserState;
		this.entries = entries;
		this.thumbnailLoader = new ImageLoader(context);
		this.thumbnailLoader.setPlaceholderRes(BaseActivity.getThemeAttributeResourceId(R.attr.fileBrowserFileIcon));
	}

	public String getEntry(int pos) {
		// Out-of-range positions return null instead of throwing: with 3 entries, positions 3 and
		// -1 both give null.
		if (pos > entries.size() - 1 || pos < 0)
			return null;
		return entries.get(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The selection holds full paths, compared below with current path plus entry name.
		ArrayList<String> intentShared = browserState.getCurrentSelection();

		String linea = getEntry(position);
		String filenamePath = browserState.getCurrentPath() + linea;
		File f = new File(filenamePath);

		LayoutInflater inflater = LayoutInflater.from(context);
		// convertView is not reused; each call inflates a fresh row, so any row this method does
		// not mark keeps its layout defaults.
		View row = null;

		if (browserState.getDisplayMode() == ViewMode.GRID_VIEW) {
			row = inflater
					.inflate(R.layout.file_browser_gridview_row, parent, false);
		} else {
			row = inflater.inflate(R.layout.file_browser_row, parent, false);
		}

		ViewGroup entryContent = (ViewGroup) row
				.findViewById(R.id.file_browser_entry);

		/* Add selection background if applies. */
		if (browserState.getSelectionMode() == ChoiceMode.MULTIPLE_FILES
				&& !f.isDirectory()) {
			if (intentShared != null && intentShared.contains(filenamePath)) {
				/*
				 * Set the entry as selected only if it isn't a folder. If
				 * MULTIFILES Selection mode is enabled
				 */
				entryContent.setSelected(true);

				TypedValue outValue = new TypedValue();
				if (browserState.getDisplayMode() == ViewMode.GRID_VIEW) {
					/* Use background if grid view. */
					context.getTheme().resolveAttribute(
							R.attr.fileBrowserSelectedCell, outValue, true);
					entryContent.setBackgroundResource(outValue.resourceId);

					int stroke = context
							.getResources()
							.getDimensionPixelSize(
									BaseActivity
											.getThemeAttributeResourceId(R.attr.fileBrowserGridViewStrokeWidth));
					entryContent.setPadding(stroke, stroke, stroke, stroke);
				} else {
					/* Use color list if list view. */
					context.getTheme().resolveAttribute(
							R.attr.fileBrowserSelectedRowColor, outValue, true);
					entryContent.setBackgroundColor(outValue.data);
				}
			}
		} else
			entryContent.setSelected(false);
		/* --- */

		/* Add text. */
		TextView textView = (TextView) row.findViewById(R.id.filebrowser_entry_title);
		textView.setText(f.getName());

		/* Get preview. */
		SquareImageView imageView = (SquareImageView) row.findViewById(R.id.filebrowser_entry_image_icon);
		imageView.setScaleType(ScaleType.FIT_CENTER);

		if (f.isDirectory()) {
			// In an image gallery a folder shows the first image found in listFiles order. An
			// unreadable folder, where listFiles returns null, an empty one, or one with no image
			// falls back to the folder icon.
			if (browserState.getBrowseMode() == NavigationMode.GALLERY
					&& browserState.getTypeFilter() == FileType.TYPE_IMAGE) {
				File[] files = f.listFiles();
				if (files != null && files.length > 0) {
					Boolean found = false;
					for (int i = 0; (!found && i < files.length); i++) {
						if (FileTypes.isImageFileName(files[i].getPath())) {
							imageView.setScaleType(ScaleType.CENTER_CROP);
							thumbnailLoader.displayImage(files[i], imageView);
							found = true;
						}
					}
					if (!found) {
						imageView
								.setImageResource(BaseActivity
										.getThemeAttributeResourceId(R.attr.fileBrowserFolderIcon));
					}
				} else {
					imageView
							.setImageResource(BaseActivity
									.getThemeAttributeResourceId(R.attr.fileBrowserFolderIcon));
				}
			} else
				imageView.setImageResource(BaseActivity
						.getThemeAttributeResourceId(R.attr.fileBrowserFolderIcon));

		} else if (FileTypes.isImageFileName(filenamePath)) {

			// In a gallery grid the title is hidden so the cell shows only the picture.
			if (browserState.getBrowseMode() == NavigationMode.GALLERY
					&& browserState.getDisplayMode() == ViewMode.GRID_VIEW) {
				textView.setVisibility(View.GONE);
			}
			imageView.setScaleType(ScaleType.CENTER_CROP);
			thumbnailLoader.displayImage(f, imageView);

		} else if (FileTypes.isVideoFileName(filenamePath)) {
			imageView
					.setImageResource(BaseActivity
							.getThemeAttributeResourceId(R.attr.fileBrowserVideoIcon));
		} else if (FileManager.isTextFile(f)) {
			imageView
					.setImageResource(BaseActivity
							.getThemeAttributeResourceId(R.attr.fileBrowserTxtIcon));

		} else if (FileManager.isPdfFile(f)) {
			imageView
					.setImageResource(BaseActivity
							.getThemeAttributeResourceId(R.attr.fileBrowserPdfIcon));

		} else if (FileManager.isApkFile(f)) {
			PackageManager pm = context.getPackageManager();
			// Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the icon
			// from the uninstalled APK. If the archive cannot be parsed, the row keeps its layout
			// default image.
			PackageInfo packageInfo = pm.getPackageArchiveInfo(filenamePath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				applicationInfo.sourceDir = filenamePath;
				applicationInfo.publicSourceDir = filenamePath;
				Drawable icon = applicationInfo.loadIcon(pm);
				imageView.setImageDrawable(icon);
			}
			imageView.setScaleType(ScaleType.CENTER_CROP);

		} else
			imageView.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.fileBrowserFileIcon));

		return row;
	}

	/**
	 * Reloads the entries of the current directory
	 */
	public void refresh() {

		// The gallery's top level is detected by case-insensitive equality of home and current
		// path.
		thumbnailLoader.clearCache();

		if (!entries.isEmpty())
			entries.clear();

		File homeDir = new File(browserState.getHomePath());
		File currentDir = new File(browserState.getCurrentPath());
		if (browserState.getBrowseMode() == NavigationMode.GALLERY
				&& homeDir.getPath().equalsIgnoreCase(currentDir.getPath())) {
			for (String file : browserState.getFoundFiles())
				entries.add(file);

		} else {
			for (String file : browserState.listCurrentDirectory())
				entries.add(file);
		}

		((FileBrowserActivity) context).updateView();
		((FileBrowserActivity) context).updateStatus();

		// Called after the activity callbacks, so the list redraws from the rebuilt entries.
		notifyDataSetChanged();
	}

	/**
	 * Navigates up
	 *
	 * @return success or failure of the operation
	 */
	public boolean navigateUp() {
		// Returns true even at the home directory, where nothing changes.
		if (!browserState.isAtHomeDir()) {
			browserState.goUp();
			refresh();
		}
		return true;
	}

	/**
	 * Reloads current path
	 *
	 * @return success or failure of the operation
	 */
	public boolean reloadCurrentPath() {
		// Passes the full current path, while onFileClicked passes a bare entry name, so
		// enterDirectory receives both forms.
		return changeDirectory(browserState.getCurrentPath(), true);
	}

	/**
	 * Changes the current directory
	 *
	 * @param dir
	 *            New directory to access
	 * @return operation success flag
	 */
	public boolean changeDirectory(String dir, boolean history) {
		browserState.enterDirectory(dir, history);
		refresh();
		return true;
	}

	/**
	 * Delete files
	 *
	 * @param filepath
	 *            File path
	 */
	public void deleteFiles(String filepath) {
		// Operation code 1 means deletion, the only code the task handles; the single path is
		// wrapped in an array.
		new DeleteTask(1).execute(new String[]{filepath});
	}

	/**
	 * Performs file operations in background dispatched by types:
	 * <ul>
	 * <li>deletion
	 * </ul>
	 */
	private class DeleteTask extends AsyncTask {

		private int operation;
		private ProgressDialog progress;

		private DeleteTask(int operation) {
			this.operation = operation;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, showing an indeterminate dialog that cannot be cancelled
			// while files are deleted.
			switch (operation) {
			case 1:
				progress = ProgressDialog
						.show(context,
								context.getResources().getString(
										R.string.delete),
								context.getResources()
										.getString(
												R.string.file_browser_warning_deleting_files),
								true, false);
				break;
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Runs off the UI thread; the raw AsyncTask passes the parameters as an Object array,
			// cast back to strings here.
			return deleteInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishDelete((ArrayList<String>) result);
		}

		protected ArrayList<String> deleteInBackground(String... uris) {
			switch (operation) {
			case 1:
				// Each path is deleted in turn through the shared FileManager; null is returned,
				// so finishDelete receives null.
				for (String uri : uris) {
					browserState.deleteFile(uri);
				}
				break;

			default:
				break;
			}
			return null;
		}

		protected void finishDelete(ArrayList<String> path) {
			switch (operation) {
			case 1:
				// Runs on the UI thread: the directory is reloaded before the dialog is dismissed,
				// so the list already reflects the deletion.
				reloadCurrentPath();
				progress.dismiss();
				break;
			}
		}
	}
}
