/*
 * Downloads a news feed and a list of pages as JSON and shows the feed in a ListView. onCreate
 * starts two AsyncTasks: one fetches URL_FEED and rebuilds feedItems and the adapter, the other
 * fetches URL_FEED_MENU and rebuilds pageItems, which the popup menu reads. URL_FEED is shared
 * mutable state, so the popup and home menu entries change it before starting a new feed task.
 * fetchJSON signals failure with the string "0", which both tasks compare against. An interstitial
 * ad is shown after every fourth completed feed load.
 */
package com.news.fanpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.news.fanpage.adapter.FeedListAdapter;
import com.news.fanpage.data.FeedItem;
import com.news.fanpage.data.PageItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity{
	private static final String TAG = MainActivity.class.getSimpleName();
    private ListView listView;
    private FeedListAdapter listAdapter;
    private List<FeedItem> feedItems;
	/**
	 * Popup menu item ids are indexes into this list, so it must be the same list when a popup
	 * entry is clicked.
	 */
	private List<PageItem> pageItems;
    private View loading;
    /**
     * Reassigned by the menu handlers and read by each showNewsFromUrlTask only when its
     * background work runs.
     */
    private String URL_FEED = "http://fanpage-news.example/Home/getAllNews" ;
    private String URL_FEED_MENU ="http://fanpage-news.example/Home/getPageList" ;
    /**
     * Completed feed loads since the last interstitial, failed loads included; reset once it
     * reaches 4.
     */
    private int countAd =0;
	private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.activity_main);
        countAd =0;

        listView = (ListView) findViewById(R.id.list);

        feedItems = new ArrayList<FeedItem>();
        
        pageItems = new ArrayList<PageItem>();

        // The adapter is bound to this initial empty list; later loads replace both the list and
        // the adapter instead of changing this one.
        listAdapter = new FeedListAdapter(this, feedItems);
        listView.setAdapter(listAdapter);
 
       	// Initialized here, before any feed task can reach AdvManager.displayInterstitial.
       	AdvManager.init(getBaseContext());
        
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3b5998")));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        
        loading = findViewById(R.id.loadingPanel);
        
        // Both requests start together, and the popup has no entries until the page list has
        // arrived.
        new showNewsFromUrlTask().execute("");
        
        new showMenuFromUrlTask().execute("");

    }

	// Returns the response body, or "0" on any failure
	public String fetchJSON(String url)  {
		
		// The whole body is held in memory; a response that is exactly "0" cannot be told apart
		// from a failure.
		String body;
		
        try {
            URL address = new URL(url);
            Log.e("fetchJSON", url);

	            HttpURLConnection conn = (HttpURLConnection) address.openConnection();

	            // Values are milliseconds: 20 s for reads and 25 s to connect, and exceeding
	            // either throws so the result is "0".
	            conn.setReadTimeout(20000);
	            conn.setConnectTimeout(25000);
	            conn.setRequestMethod("GET");
	            conn.setDoInput(true);
	            conn.connect();

		 StringBuilder sb = new StringBuilder();
	        InputStreamReader in = null;
	        try 
	        {
	            in = new InputStreamReader(conn.getInputStream(), "UTF-8");
	            char[] buffer = new char[8192];
	            // Appends 8192-char chunks until read returns -1 at the end of the stream.
	            for (int read; (read =in.read(buffer)) > 0;) {
	                sb.append(buffer, 0, read);
	            }
	        } 
	        finally 
	        {
	            // The reader is closed even when reading throws; a failure on close is ignored.
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException ignored) {
	                }
                
	            }
	        }

	      body = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("loi", e.toString());
            // Any exception, including an HTTP error status that makes getInputStream throw,
            // becomes "0".
            body = "0";
        }

		return body;
	}

	/**
	 * Appends one FeedItem per array element to the current feedItems. A malformed element is
	 * skipped by the inner catch, while a response that is not a JSON array adds nothing and also
	 * skips attaching the click listener.
	 */
	private void parseJsonFeed(String response) {
        try {
            JSONArray feedArray = new JSONArray(response);

            for (int i = 0; i < feedArray.length(); i++) {
                try {
                JSONObject feedObj = (JSONObject) feedArray.get(i);

                String message ;
                // isNull is true for a missing or null "message", which falls back to "story"; if
                // that is also missing, getString throws and the element is skipped.
                if(feedObj.isNull("message")){
                  message = feedObj.getString("story");
                }
                else {
                	message = feedObj.getString("message");
                }
                 
                FeedItem item = new FeedItem();
                // Ids are positions in this response, so they restart at "0" on every load.
                item.setId(String.valueOf(i));
                item.setName(feedObj.getString("domain_name"));
                item.setStatus(message);
                String image = feedObj.isNull("image") ? null : feedObj
                        .getString("image");
                item.setImge(image);
                item.setProfilePic(feedObj.getString("avatar"));  
                // The pattern has no zone, so the value is read in the device's default time zone;
                // an unparsable value only logs and leaves the time stamp null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date=null;
                try{
                	date = sdf.parse(feedObj.getString("date_post"));
                }
                catch(Exception ex){
                	Log.e("PICPICPIC", ex.toString()+"_"+feedObj.optString("create_time"));
                }
                item.setTimeStamp(date == null ? null : date.toLocaleString());
                item.setUrl(feedObj.getString("link"));
                feedItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listAdapter.notifyDataSetChanged();
        	// The listener is rebuilt after every parse because each load replaces feedItems,
        	// while ListListener keeps the list it was given.
        	ListListener clickListener = new ListListener(feedItems, this);
        	listView.setOnItemClickListener(clickListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    } 
	
	/**
	 * Keeps only pages that have a page_id. There is no per-element catch, so a bad element stops
	 * the loop, and pages added before it stay in the list.
	 */
	private void parseJsonPage(String response) {
        try {
            JSONArray feedArray = new JSONArray(response);
          

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);
                String page_id = feedObj.isNull("page_id") ? "" : feedObj
                        .getString("page_id");
                
                PageItem item = new PageItem();
                if(page_id != ""){
                	item.setPageId(page_id);
	                item.setDomainName(feedObj.getString("domain_name"));  
	                item.setAvatar(feedObj.getString("avatar"));   
	                pageItems.add(item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;
		switch(item.getItemId())
		{
		case R.id.action_refresh:
			
			// Refresh reuses the current URL_FEED, so a page chosen from the popup stays selected.
			new showNewsFromUrlTask().execute("");
			new showMenuFromUrlTask().execute("");
		    break;

		case R.id.action_list:
			// The popup is anchored to the action bar button view that was tapped.
			View v = findViewById(R.id.action_list);
			showPopup(v); 
			retVal = true;
			break;
			
		case R.id.action_home:
			// Home restores the all-news endpoint before reloading, undoing any page chosen in the
			// popup.
			URL_FEED  = "http://fanpage-news.example/Home/getAllNews";
			new showNewsFromUrlTask().execute("");
			new showMenuFromUrlTask().execute("");
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	public void showPopup(View v) {
	    PopupMenu popup = new PopupMenu(this, v);
	    MenuInflater inflater = popup.getMenuInflater();
	    inflater.inflate(R.menu.main, popup.getMenu());
	    // The inflated entries are cleared, so only the page entries added below appear.
	    popup.getMenu().clear();
	    for(int i=0; i< pageItems.size();i++){
	    	// Group, id and order are all the list index, and onMenuItemClick uses the id to look
	    	// the page up.
	    	popup.getMenu().add(i, i, i, pageItems.get(i).getDomainName().toUpperCase());
	    }
	    
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	        public boolean onMenuItemClick(MenuItem item) {
	        	int index = item.getItemId();
	        	if(index >=0){
	        		// Points the feed at the chosen page and reloads only the news; the page list
	        		// is not fetched again.
	        		URL_FEED = "http://fanpage-news.example/Home/getFeedFanpage?id="+pageItems.get(index).getPageId();
					Log.e("URL_FEEDURL_FEEDURL_FEED", URL_FEED);
	        		new showNewsFromUrlTask().execute("");
	        	}
	            return true;
	        }
	    });
	    popup.show();
	}
	
	private class showNewsFromUrlTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... urls)  {
		String s = "0";
            // Called without values only to trigger onProgressUpdate on the UI thread, which hides
            // the list and shows the loading panel before the fetch.
            publishProgress();
            try {
            	Log.e("showNewsFromUrlTask", "ok1");
            	s = fetchJSON(URL_FEED);
            	Log.e("showNewsFromUrlTask", "ok2");
            }
            catch (Exception e) {
            	Log.e("showNewsFromUrlTask", e.toString());	
            }
            return s;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			listView.setVisibility(View.INVISIBLE); 
			loading.setVisibility(View.VISIBLE);
			Toast.makeText(MainActivity.this, "\u00c4\ufffdang \u00c4\u2018\u00e1\u00bb\ufffdc d\u00e1\u00bb\u00af li\u00e1\u00bb\u2021u...", Toast.LENGTH_SHORT).show();
		}
		@Override
		protected void onPostExecute(String result) {	
			countAd++;
		    if (result.equals("0")) {
	        	Log.e("onPostExecute", "can not download");
	        	// On failure the rows from the previous load stay on screen.
	        	listView.setVisibility(View.VISIBLE); 
	        	loading.setVisibility(View.GONE);
	    		Toast.makeText(MainActivity.this, "no internet connection or server is down for maintenance", Toast.LENGTH_SHORT).show();
		    	
	        } else {
	        	Log.e("onPostExecute", "ok");
	        	// A fresh list is needed because parseJsonFeed appends; reusing the old list would
	        	// duplicate rows.
	        	feedItems = new ArrayList<FeedItem>();
	        	parseJsonFeed(result);
	        	listView.setVisibility(View.VISIBLE); 
				listAdapter = new FeedListAdapter(MainActivity.this, feedItems);
		        listView.setAdapter(listAdapter); 
				loading.setVisibility(View.GONE);
	        }
			// Show an interstitial ad every fourth feed load
			if(countAd >=4){
		        AdvManager.displayInterstitial();
		        countAd =0;
			}
		}
	}
	
	/**
	 * On failure the previous page list is kept; on success it is replaced by the newly parsed
	 * pages.
	 */
	private class showMenuFromUrlTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... urls)  {
		String s = "0";
            try {
            	Log.e("showNewsFromUrlTask", "ok1");
            	s = fetchJSON(URL_FEED_MENU);
            	Log.e("showNewsFromUrlTask", "ok2");
            }
            catch (Exception e) {
            	
            }
            return s;
		}

		@Override
		protected void onPostExecute(String result) {
		    if (result.equals("0")) {
	        	Log.e("onPostExecute", "can not download");
		    	
	        } else {
	        	Log.e("onPostExecute", "ok");
	        	pageItems = new ArrayList<PageItem>();
	        	parseJsonPage(result);
	        }
		}
	}
}
