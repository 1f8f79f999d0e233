/*
 * Runs MainActivity under Robolectric against a local HTTP server that answers from a JSON data
 * file. Each test starts the activity through Start, drives it with menu clicks and list clicks,
 * and then idles the main looper so the loads finish. It checks the outcome through the rows the
 * list renders, the intents started, the toasts, and the log lines tagged Ads.
 */
package com.news.fanpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String FB_POST = "https://www.facebook.com/techdaily/posts/1";
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Each test gets a fresh server, and Start.serve routes the app's HTTP requests to it
		// through the proxy properties.
		server = Start.serve("stubs/newsserver/sample.json");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// "name: status" of each row the list shows, with " +image" when it shows an image
	private static List<String> rows(MainActivity activity) {
		ListView list = activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes every row a fresh inflation, so no row inherits another's
			// image state.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(Start.text(row, R.id.name) + ": " + Start.text(row, R.id.txtStatusMsg)
					+ (row.findViewById(R.id.feedImage1).getVisibility() == View.VISIBLE ? " +image" : ""));
		}
		return rows;
	}

	private static PopupMenu pickPage(MainActivity activity, int index) {
		// Opening the action_list item shows a popup; clicking one of its entries starts that
		// page's load, which idle then runs to completion.
		shadowOf(activity).clickMenuItem(R.id.action_list);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
		Start.idle();
		return popup;
	}

	@Test
	public void startShowsAllPostsNewestFirstWithStoryForNullMessage() {
		MainActivity activity = Start.start();
		assertEquals(Arrays.asList("sportnow: Home side wins the derby 2-1 +image", "techdaily: New phone, week-long battery +image",
				"foodcorner: Five soups for the cold week +image", "techdaily: Tech Daily updated their cover photo. +image",
				"sportnow: Marathon route announced"), rows(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());
	}

	@Test
	public void postWithOddDateIsListedAndOneLackingLinkSkipped() throws Exception {
		// The activity fetches as it starts, so the odd data file must be served before
		// Start.start.
		server.stop(0);
		server = Start.serve("src/test/resources/odd_posts.json");
		MainActivity activity = Start.start();
		assertEquals(Arrays.asList("odd: Odd date", "odd: Fine"), rows(activity));
	}

	@Test
	public void tappingRowOpensLinkInFacebookAppOnlyForFacebookLinks() {
		MainActivity activity = Start.start();
		ListView list = activity.findViewById(R.id.list);
		// Clicks row 1, the techdaily post whose link is FB_POST; with no app installed under that
		// package name, the intent carries the plain link.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(FB_POST, intent.getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		shadowOf(activity.getPackageManager()).installPackage(facebook);
		list.performItemClick(null, 1, 1);
		assertEquals("fb://facewebmodal/f?href=" + FB_POST, shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(null, 0, 0);
		assertEquals("http://fanpage-news.example/sport/1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void listItemPopupPicksOnePagesFeed() {
		MainActivity activity = Start.start();
		PopupMenu popup = pickPage(activity, 1);
		// Reads the popup's private anchor field to prove it is attached to the action_list menu
		// item.
		assertSame(activity.findViewById(R.id.action_list), ReflectionHelpers.getField(popup, "mAnchor"));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			titles.add(popup.getMenu().getItem(i).getTitle().toString());
		}
		// Titles are upper-cased domain names in the page list's order, so index 1 selects
		// SPORTNOW and leaves only its two posts.
		assertEquals(Arrays.asList("TECHDAILY", "SPORTNOW", "FOODCORNER"), titles);
		assertEquals(Arrays.asList("sportnow: Home side wins the derby 2-1 +image", "sportnow: Marathon route announced"),
				rows(activity));
	}

	@Test
	public void homeShowsAllNewsAgainAfterAPick() {
		MainActivity activity = Start.start();
		pickPage(activity, 2);
		assertEquals(Arrays.asList("foodcorner: Five soups for the cold week +image"), rows(activity));
		shadowOf(activity).clickMenuItem(R.id.action_home);
		Start.idle();
		assertEquals(5, rows(activity).size());
	}

	@Test
	public void refreshReloadsAndEveryFourthLoadShowsTheInterstitial() {
		MainActivity activity = Start.start();
		List<Integer> adsShown = new ArrayList<>();
		// Load 1 is the start and loads 2 to 8 are refreshes; each interstitial shown writes one
		// Ads log line.
		for (int load = 1; load <= 8; load++) {
			if (load > 1) {
				shadowOf(activity).clickMenuItem(R.id.action_refresh);
				Start.idle();
			}
			adsShown.add(ShadowLog.getLogsForTag("Ads").size());
		}
		// The count first rises at load 4 and again at load 8, so the ad appears on every fourth
		// load and not on the first.
		assertEquals(Arrays.asList(0, 0, 0, 1, 1, 1, 1, 2), adsShown);
		assertEquals(5, rows(activity).size());
	}

	@Test
	public void unreachableServiceSaysSoAndShowsTheList() {
		// With the server stopped before start, the fetch fails, yet the list must stay visible
		// and the loading panel must be hidden.
		server.stop(0);
		MainActivity activity = Start.start();
		assertEquals("no internet connection or server is down for maintenance", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loadingPanel).getVisibility());
	}
}
