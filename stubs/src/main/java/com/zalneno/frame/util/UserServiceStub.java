package com.zalneno.frame.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote user service that the library calls through CspHttpClient: answers
 * CW0117 (by LOGIN) with userid and password, and CW0110 (by USER_ID) with level, from a users
 * file of lines "login,userid,password,level"; an unknown user gets an empty map.
 */
public class UserServiceStub {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	/**
	 * Serves on 127.0.0.1:port until stopped.
	 */
	public static HttpServer start(int port, String usersFile) throws IOException {
		final Map<String, Map<String, String>> byLogin = new HashMap<String, Map<String, String>>();
		final Map<String, Map<String, String>> byUserid = new HashMap<String, Map<String, String>>();
		for (String line : Files.readAllLines(Paths.get(usersFile), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s*,\\s*");
			if (fields.length == 4) {
				Map<String, String> user = new HashMap<String, String>();
				user.put("userid", fields[1]);
				user.put("password", fields[2]);
				user.put("level", fields[3]);
				byLogin.put(fields[0], user);
				byUserid.put(fields[1], user);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/service/CW0117", new UserHandler(byLogin, "LOGIN", "userid", "password"));
		server.createContext("/service/CW0110", new UserHandler(byUserid, "USER_ID", "level"));
		server.start();
		return server;
	}

	/**
	 * Looks the user up by one key of the request body and answers the named fields.
	 */
	private static class UserHandler implements HttpHandler {
		private final Map<String, Map<String, String>> users;

		private final String key;

		private final String[] fields;

		UserHandler(Map<String, Map<String, String>> users, String key, String... fields) {
			this.users = users;
			this.key = key;
			this.fields = fields;
		}

		public void handle(HttpExchange exchange) throws IOException {
			Map<?, ?> request = CspHttpClient.JSON.readValue(exchange.getRequestBody(), Map.class);
			Map<String, String> user = this.users.get(request.get(this.key));
			Map<String, String> answer = new HashMap<String, String>();
			for (int i = 0; user != null && i < this.fields.length; i++) {
				answer.put(this.fields[i], user.get(this.fields[i]));
			}
			byte[] body = CspHttpClient.JSON.writeValueAsBytes(answer);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
