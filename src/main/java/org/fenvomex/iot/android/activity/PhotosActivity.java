/*
 * Shows each plain file in the configured image cache folder on external storage as a grid of
 * thumbnails and opens GalleryActivity on a tap. onCreate binds the views, then loadIamges fills
 * albumList and sets an ImageAdapter that reads that same list. A tap sends the whole list as one
 * comma-joined path string plus the tapped file's path. albumList is the only shared state and is
 * filled once per creation.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenvomex.iot.config.ConfigManager;

public class PhotosActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private List<File> albumList = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choicephoto);
		this.init();
		loadIamges();
	}

	private GridView albumGridView;
	private TextView txtAlbumTitle;
	private GridView photoGridView;
	private ViewFlipper viewAlbumFlipper;

	private void init() {
		this.txtAlbumTitle = (TextView) this.findViewById(R.id.txtAlbumTitle);
		this.viewAlbumFlipper = (ViewFlipper) this
				.findViewById(R.id.viewfillper);
		this.albumGridView = (GridView) this.findViewById(R.id.albumgridview);
		this.albumGridView.setOnItemClickListener(this);

	}

	private void loadIamges() {
		// The configured cache path is appended to the storage root as-is, so it must begin with a
		// separator.
		String savePath = Environment.getExternalStorageDirectory()
				+ ConfigManager.getInstance().getConfig().getImagecache();
		File dir = new File(savePath);
		// A missing folder leaves the grid with no adapter at all.
		if (dir.exists()) {
			File[] images = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					// Subfolders are skipped; only plain files are listed.
					return pathname.isFile();
				}

			});
			// listFiles gives null when the path is a file or cannot be read; the grid stays empty.
			if (images != null) {
				this.albumList.addAll(Arrays.asList(images));
			}
			this.albumGridView.setAdapter(new ImageAdapter());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no images a tap does nothing.
		if (this.albumList.size() == 0) {
			return;
		}
		StringBuffer imrUrls = new StringBuffer();
		String currentSrc = null;
		for (File f : this.albumList) {
			// Matched by list index: position 2 of /x/a, /x/b, /x/c selects /x/c and sends
			// "/x/a,/x/b,/x/c".
			if (this.albumList.indexOf(f) == position) {
				currentSrc = f.getAbsolutePath();
			}
			imrUrls.append(f.getAbsolutePath() + ",");
		}
		// Removes the comma after the last path; the list is non-empty here, so there is one to
		// remove.
		imrUrls.deleteCharAt(imrUrls.length() - 1);
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("imgUrls", imrUrls.toString());
		intent.putExtra("currentSrc", currentSrc);
		startActivity(intent);
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return PhotosActivity.this.albumList.size();
		}

		@Override
		public File getItem(int position) {
			return PhotosActivity.this.albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;
			// Reuses a recycled cell when given one; new cells fill the column width at the fixed
			// R.dimen.image_height height and crop to fill.
			if (convertView == null) {
				img = new ImageView(PhotosActivity.this);
				img.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.FILL_PARENT,
						(int) PhotosActivity.this.getResources().getDimension(
								R.dimen.image_height)));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				img = (ImageView) convertView;
			}
			File f = getItem(position);
			// Decodes the full image on each bind, scales it to a 100×100 thumbnail, then recycles
			// the full bitmap. Only the thumbnail is kept. A file that does not decode (null) leaves
			// the cell empty.
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			Bitmap thubm = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
			img.setImageBitmap(thubm);
			if (bitmap != null) {
				bitmap.recycle();
			}
			return img;
		}

	}

}
