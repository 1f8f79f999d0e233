/* Stand-in of the app's web service: an HTTP server on 127.0.0.1, reached through http.proxyHost and http.proxyPort,
 * that answers from a data file of fan pages and their posts: /Home/getAllNews, /Home/getFeedFanpage?id=<page_id>
 * (posts newest first), /Home/getPageList, and /img/<file> (a file beside the data file). */
package newsserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class NewsServer {

	public static HttpServer start(File data) throws IOException, JSONException {
		JSONArray pages = new JSONArray(new String(Files.readAllBytes(data.toPath()), UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
			byte[] body = null;
			try {
				if (path.startsWith("/img/")) {
					body = Files.readAllBytes(new File(data.getAbsoluteFile().getParentFile(), path.substring(5)).toPath());
				} else if (path.equals("/Home/getPageList")) {
					JSONArray list = new JSONArray();
					for (int i = 0; i < pages.length(); i++) {
						list.put(new JSONObject(pages.getJSONObject(i), new String[] {"page_id", "domain_name", "avatar"}));
					}
					body = list.toString().getBytes(UTF_8);
				} else if (path.equals("/Home/getAllNews")) {
					body = posts(pages, null).getBytes(UTF_8);
				} else if (path.equals("/Home/getFeedFanpage") && query != null && query.startsWith("id=")) {
					body = posts(pages, query.substring(3)).getBytes(UTF_8);
				}
			} catch (IOException | JSONException e) {
				body = null;
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	// The posts of every page, or of the page with pageId, each with its page's name and avatar
	private static String posts(JSONArray pages, String pageId) throws JSONException {
		List<JSONObject> posts = new ArrayList<>();
		for (int i = 0; i < pages.length(); i++) {
			JSONObject page = pages.getJSONObject(i);
			if (pageId != null && !pageId.equals(page.getString("page_id"))) {
				continue;
			}
			JSONArray pagePosts = page.getJSONArray("posts");
			for (int j = 0; j < pagePosts.length(); j++) {
				JSONObject post = new JSONObject(pagePosts.getJSONObject(j).toString());
				posts.add(post.put("domain_name", page.get("domain_name")).put("avatar", page.get("avatar")));
			}
		}
		posts.sort((a, b) -> b.optString("date_post").compareTo(a.optString("date_post")));
		return new JSONArray(posts).toString();
	}
}
