/*
 * Full-screen gallery. It splits the comma-joined path list from the launching intent into the
 * pages of a ViewPager. Each file is loaded with Picasso when its page is created, and the pager
 * opens at the page whose path equals the currentSrc extra.
 */
package org.fenvomex.iot.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the pictures named by the extra "imgUrls" (comma-joined file paths), one per page, opening
 * at the extra "currentSrc". Swiping moves between them.
 */
public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String imgUrls = getIntent().getStringExtra("imgUrls");
		// A missing extra gives an empty list and so no pages. Paths are not trimmed, so "a.jpg,
		// b.jpg" yields a second entry with a leading space.
		final List<String> paths = Arrays.asList(imgUrls == null ? new String[0] : imgUrls.split(","));
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(GalleryActivity.this);
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// fit() scales the decode to the ImageView's MATCH_PARENT bounds set on the line
				// above, so it needs the view to be laid out.
				Picasso.get().load(new File(paths.get(position))).fit().centerInside().into(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are plain views, so the object returned by instantiateItem is the view
				// itself, and it is removed directly.
				container.removeView((View) object);
			}
		});
		// indexOf gives -1 when currentSrc is missing or not in the list, and max turns that into
		// page 0. For example, with paths [a, b, c] and currentSrc b, the pager opens page 1.
		pager.setCurrentItem(Math.max(0, paths.indexOf(getIntent().getStringExtra("currentSrc"))));
		setContentView(pager);
	}
}
