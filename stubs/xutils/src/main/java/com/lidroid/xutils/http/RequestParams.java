// A small stand-in for xUtils 2 (which no registry serves): form parameters, sent url-encoded or as multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<Object[]> params = new ArrayList<Object[]>();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
		multipart = true;
	}

	public String encode() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params) {
			if (p[1] instanceof String) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * xUtils 2 hands these params to Apache HttpClient as an entity; this stub writes the body
	 * itself onto the HttpURLConnection, which must already allow output before this is called.
	 */
	public void writeTo(HttpURLConnection conn) throws IOException {
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] p : params) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				head += "; filename=\"" + ((File) p[1]).getName() + "\"\r\nContent-Type: application/octet-stream";
			}
			out.write((head + "\r\n\r\n").getBytes("UTF-8"));
			if (p[1] instanceof File) {
				Files.copy(((File) p[1]).toPath(), out);
			} else if (p[1] != null) {
				out.write(((String) p[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
