/*
 * HTTP and stream helpers. HttpPost sends form fields with the Apache client and returns the body
 * of a 200 reply, and Post sends a JSON body over HttpURLConnection and returns the reply text.
 * read collects a stream into a byte array, and output opens a file for reading.
 */
package net.galrania.u3dnative.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BilinUtil {

	/**
	 * Fields are form-encoded as UTF-8; a status other than 200 gives an empty string, while
	 * network failures propagate to the caller as exceptions.
	 */
	public static String HttpPost(List<NameValuePair> params, String url) throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				String rev = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				return rev;
			}
			return "";
		} finally {
			// Runs after both the return and any exception, so each call's client releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Returns null when the file cannot be opened; otherwise the caller owns the stream and must
	 * close it.
	 */
	public FileInputStream output(String path) {
		File file = new File(path);
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return in;
	}

	public static String Post(String commitparam, String url, Context context) {
		HttpURLConnection conn = null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			// Only the connect step is limited, to 50000 ms; no read timeout is set here.
			conn.setConnectTimeout(50000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");

			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());

			out.write(commitparam);
			out.flush();
			out.close();

			InputStream in_withcode = conn.getInputStream();

			byte[] ret = read(in_withcode);

			return new String(ret, "utf-8");

		} catch (Exception e) {
			System.out.println("-----" + e);
			// Any failure, including an error status of 400 or above that makes getInputStream
			// throw, returns this fixed JSON text instead of throwing.
			return "{\"success\":-1}";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static byte[] read(InputStream in) throws Exception {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int data;
		byte[] b = new byte[1024];
		// Each read returns how many bytes it filled, up to 1024, or -1 at the end of the stream;
		// only that count is copied, so bytes left from an earlier pass are never written.
		while ((data = in.read(b)) != -1) {
			os.write(b, 0, data);

		}
		in.close();
		return os.toByteArray();
	}
}
