/*
 * Opens the link of a tapped list row with an ACTION_VIEW intent. The listener keeps the list and
 * activity it was built with, so `pos` indexes that same list. When one specific app package is
 * installed and enabled and the link contains "facebook", the link is wrapped in an app URI scheme
 * instead. Any exception, including no activity able to handle the intent, ends in a short "cannot
 * open this link" toast.
 */
package com.news.fanpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.news.fanpage.data.FeedItem;

import java.util.List;

public class ListListener implements AdapterView.OnItemClickListener{

	List<FeedItem> listItems;
	Activity activity;
	
	
	public ListListener(List<FeedItem> aListItem, Activity anActivity){
		listItems = aListItem;
		activity = anActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		try 
		{
			// Rows with a null or blank URL are ignored without any feedback.
			if(listItems.get(pos).getUrl()!=null && listItems.get(pos).getUrl().trim().length() > 0){
				ApplicationInfo app=null;
				try {
				     // getApplicationInfo throws when the package is not installed; `app` then
				     // stays null, which the check below treats as not installed.
				     app = activity.getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
				} catch (Exception e) {
					Log.e("onItemClickonItemClickonItemClick", e.toString());
				}
				
				Uri uri = Uri.parse( listItems.get(pos).getUrl());
				
				// Open Facebook links in the Facebook app when it is installed
				if(app != null && app.enabled && listItems.get(pos).getUrl().contains("facebook")){
			        uri = Uri.parse("fb://facewebmodal/f?href=" + listItems.get(pos).getUrl() );
				}
				
				Intent i = new Intent(Intent.ACTION_VIEW );
				i.setData( uri );
				activity.startActivity( i );
			}
		} 
		catch ( Exception e ){
			Toast.makeText(activity, "cannot open this link", Toast.LENGTH_SHORT).show();
		}
	}
}
