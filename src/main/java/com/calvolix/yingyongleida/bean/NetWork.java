/*
 * Every public call goes through get, which builds the query string, applies the server override
 * and opens the connection, so the request format and timeouts live in one place. The JSON calls
 * pass the body to getJson and copy chosen fields into LoginState or UpdateState; the stream calls
 * return the raw body for a parser. Any failure becomes null rather than an exception, so callers
 * must test for null.
 */
package com.calvolix.yingyongleida.bean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The app's calls to its backend. Each one asks for the given service URL followed by
 * "act=..&name=value.." with the values URL-encoded. The system property "server" (for example
 * http://127.0.0.1:8080), when set, takes the place of the scheme and host written in the URL.
 * A call that fails returns null.
 */
public class NetWork {

	/** Log-in (act 104) and registration (act 105). */
	public static LoginState getLoginStateFormUrl(String url, String email,
			String pwd, String act, String uuid, String ver) {
		JSONObject json = getJson(url, "act", act, "email", email, "pwd", pwd,
				"uuid", uuid, "ver", ver);
		if (json == null) {
			return null;
		}
		LoginState loginState = new LoginState();
		LoginState.State state = new LoginState.State();
		// optString gives the empty string when Code is absent, which callers then treat as not
		// "0".
		state.setCode(json.optJSONObject("State").optString("Code"));
		loginState.setState(state);
		loginState.setContents(json.optString("Contents"));
		return loginState;
	}

	/** Update check (act 10) for the app's version. */
	public static UpdateState getUpdateStateForUrl(String url, String act,
			String uuid, String ver) {
		JSONObject json = getJson(url, "act", act, "uuid", uuid, "ver", ver);
		if (json == null) {
			return null;
		}
		JSONObject contents = json.optJSONObject("Contents");
		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.setUpdate(contents.optString("Update"));
		updateInfo.setUrl(contents.optString("Url"));
		updateInfo.setPSize(contents.optString("PSize"));
		updateInfo.setDescription(contents.optString("Description"));
		UpdateState updateState = new UpdateState();
		updateState.setContents(updateInfo);
		return updateState;
	}

	/** Feedback (act 26); true when the server took it. */
	public static boolean commitSuggestions(String url, String email,
			String content, String act, String uuid, String ver) {
		// Only the transport is checked: any reply that parses as JSON counts as accepted,
		// whatever it holds.
		return getJson(url, "act", act, "email", email, "content", content,
				"uuid", uuid, "ver", ver) != null;
	}

	/** A chart (act 27) of the rank id rid. */
	public static InputStream getInputStreamFormNet(String url, String act,
			String uuid, String rid, String token) {
		return get(url, "act", act, "uuid", uuid, "rid", rid, "token", token);
	}

	/** The collection (act 107) of the user uid. */
	public static InputStream getMyCollectDataInputStream(String url,
			String act, String uuid, String cid, String uid, String ver) {
		return get(url, "act", act, "uuid", uuid, "cid", cid, "uid", uid,
				"ver", ver);
	}

	/** The apps (act 28) whose names hold the keyword. */
	public static InputStream getSearchInputStream(String url, String act,
			String keyword, String uuid, String ver) {
		return get(url, "act", act, "keyword", keyword, "uuid", uuid, "ver", ver);
	}

	/** The own apps (act 106) of the user uid. */
	public static InputStream getMyItcInputStream(String url, String act,
			String uuid, String uid, String ver) {
		return get(url, "act", act, "uuid", uuid, "uid", uid, "ver", ver);
	}

	private static JSONObject getJson(String url, String... params) {
		InputStream is = get(url, params);
		try {
			// The \\A delimiter matches only at the start of input, so next() returns the whole
			// UTF-8 body as one token; an empty body makes next() throw, and the catch turns that
			// into null.
			return is == null ? null : new JSONObject(new Scanner(is, "UTF-8")
					.useDelimiter("\\A").next());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static InputStream get(String url, String... params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			// params alternates names and values, so the loop steps by two; for example
			// ("act","28","keyword","a b") appends act=28&keyword=a+b.
			for (int i = 0; i < params.length; i += 2) {
				// Only the first pair gets no "&", so the base url must already end where the
				// query starts, as the callers' trailing "?" does.
				sb.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? ""
								: params[i + 1], "UTF-8"));
			}
			String address = sb.toString();
			String server = System.getProperty("server");
			if (server != null) {
				address = address.replaceFirst("^\\w+://[^/]+", server);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(address)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only status 200 yields the body; any other status returns null without reading the
			// error stream, so a server error looks the same as a lost connection.
			return conn.getResponseCode() == 200 ? conn.getInputStream() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
