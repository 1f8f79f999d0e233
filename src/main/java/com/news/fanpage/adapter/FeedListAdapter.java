/*
 * Binds a list of FeedItem objects to rows built from the feed_item layout, filling the name and
 * timestamp directly and routing the other fields through showText and showImage. The adapter
 * keeps the caller's list itself, so getCount and getView always read its current contents. Each
 * getView hides the fields that are absent and starts a fresh background download for each image,
 * with no caching. The view's tag links each download to the row that asked for it.
 */
package com.news.fanpage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.fanpage.R;
import com.news.fanpage.data.FeedItem;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FeedListAdapter extends BaseAdapter {
	private Activity activity;
	private List<FeedItem> feedItems;

	public FeedListAdapter(Activity activity, List<FeedItem> feedItems) {
		this.activity = activity;
		this.feedItems = feedItems;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a different item once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when ListView offers one; every field below is reset, so nothing
		// from the previous item remains.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.feed_item, parent, false);
		}
		FeedItem item = feedItems.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.timestamp)).setText(item.getTimeStamp());
		showText((TextView) convertView.findViewById(R.id.txtStatusMsg), item.getStatus());
		showText((TextView) convertView.findViewById(R.id.txtUrl), item.getUrl());
		showImage((ImageView) convertView.findViewById(R.id.profilePic), item.getProfilePic());
		showImage((ImageView) convertView.findViewById(R.id.feedImage1), item.getImge());
		return convertView;
	}

	// Hides the view when there is no text
	private void showText(TextView view, String text) {
		view.setText(text);
		// Null and "" both count as empty and collapse the view to GONE.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	// Hides the view when there is no image, else loads it off the main thread
	private void showImage(final ImageView view, final String url) {
		// Clears any bitmap left from the previous item, so a recycled row shows no old image
		// while the new one downloads.
		view.setImageBitmap(null);
		view.setTag(url);
		// Only null hides the image; an empty string stays visible, fails in new URL, is logged,
		// and leaves the image blank.
		view.setVisibility(url == null ? View.GONE : View.VISIBLE);
		if (url == null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try (InputStream in = new URL(url).openStream()) {
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Log.e("showImage", e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// If the row was rebound while loading, its tag holds the newer URL and this
				// result is dropped. For example, a row asks for A, is then reused for B, and A's
				// bitmap arrives later: the tag is B, so nothing is set.
				if (url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
