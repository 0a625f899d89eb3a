package com.zalneno.frame.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalneno.frame.Response;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the outside service framework: POSTs the body map as JSON to a remote service and
 * hands back the map it answers.
 */
public class CspHttpClient {
	static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * The access ticket goes along as the accessTicket header; options are not used here.
	 */
	public static Response callRemoteService(String url, Map<String, ?> body, String accessTicket,
			Map<String, String> options) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		if (accessTicket != null) {
			connection.setRequestProperty("accessTicket", accessTicket);
		}
		OutputStream out = connection.getOutputStream();
		JSON.writeValue(out, body);
		InputStream in = connection.getInputStream();
		try {
			return new Response(JSON.readValue(in, Map.class));
		} finally {
			in.close();
		}
	}
}
