package com.news.fanpage;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start (see README): serves the sample feed, or -Dfeed=<data file>, and prints what the list shows, a line a row.
 * The tests share its way of serving the news stand-in and of starting the app. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		serve(System.getProperty("feed", "stubs/newsserver/sample.json"));
		ListView list = start().findViewById(R.id.list);
		// getView with a null convertView inflates a fresh row for each item.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.name) + " | " + text(row, R.id.timestamp) + " | "
					+ text(row, R.id.txtStatusMsg) + " | " + text(row, R.id.txtUrl));
		}
	}

	static HttpServer serve(String data) throws Exception {
		HttpServer server = NewsServer.start(new File(data));
		// Plain http: URLs then go through the local server, whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	// Each task runs at once on execute(), so one idle() finishes what a start or a click began
	static MainActivity start() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		// Runs what is posted to the main looper, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
