/*
 * Stand-in for the issue REST service, which can't be had here. It listens on 127.0.0.1 and
 * serves, from the files in its data folder: the issue list (issues.json, with {base} replaced by
 * its own address), the app news (app-news.json), the device status (debugDevice is true for the
 * tokens in debug-devices.txt), a support case id derived from the request's token header, the
 * covers, and each issue's zip, packed from the folder under issues/ when asked for.
 */
package de.dorbevik.cdp.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RestServiceStandIn {

	private final HttpServer server;
	private final File data;

	public RestServiceStandIn(File dataFolder) throws IOException {
		data = dataFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts serving and returns the base address, for example http://127.0.0.1:41234.
	 */
	public String start() {
		server.start();
		return baseUrl();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * The same token always gives the same id: "SC-" and the first eight hex digits of its SHA-1.
	 */
	static String supportCaseId(String token) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(token.getBytes(StandardCharsets.UTF_8));
		StringBuilder id = new StringBuilder("SC-");
		for (int i = 0; i < 4; i++) {
			id.append(String.format("%02X", digest[i]));
		}
		return id.toString();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/api/issue")) {
				send(exchange, 200, "application/json", text("issues.json").replace("{base}", baseUrl()));
			} else if (path.equals("/apns/app-news")) {
				send(exchange, 200, "application/json", text("app-news.json"));
			} else if (path.startsWith("/apns/register/")) {
				String token = path.substring("/apns/register/".length());
				boolean debug = text("debug-devices.txt").lines().anyMatch(token::equals);
				send(exchange, 200, "application/json", "{\"success\":true,\"debugDevice\":" + debug + ",\"allFreeDevice\":false}");
			} else if (path.equals("/sales/get-support-case-id")) {
				String token = exchange.getRequestHeaders().getFirst("token");
				send(exchange, 200, "application/json", token == null ? "{\"success\":false}"
						: "{\"success\":true,\"deviceId\":\"" + supportCaseId(token) + "\"}");
			} else if (path.startsWith("/covers/") && new File(data, path).isFile()) {
				send(exchange, 200, "image/jpeg", Files.readAllBytes(new File(data, path).toPath()));
			} else if (path.startsWith("/download/") && path.endsWith(".zip")) {
				File folder = new File(data, "issues/" + path.substring("/download/".length(), path.length() - ".zip".length()));
				if (folder.isDirectory()) {
					send(exchange, 200, "application/zip", zip(folder.toPath()));
				} else {
					send(exchange, 404, "text/plain", "no such issue");
				}
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		} catch (NoSuchAlgorithmException e) {
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	private String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Packs everything below the folder, named by its path relative to the folder. A folder's
	 * entry comes before the entries of its files.
	 */
	static byte[] zip(Path folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder)) {
			files = walk.filter(file -> !file.equals(folder)).sorted().collect(Collectors.toList());
		}
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Path file : files) {
				String name = folder.relativize(file).toString().replace(File.separatorChar, '/');
				boolean isFolder = Files.isDirectory(file);
				zip.putNextEntry(new ZipEntry(isFolder ? name + "/" : name));
				if (!isFolder) {
					zip.write(Files.readAllBytes(file));
				}
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
