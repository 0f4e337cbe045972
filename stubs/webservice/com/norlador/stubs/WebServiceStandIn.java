package com.norlador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the garden's web service, which can't be had here: a small HTTP server on
 * 127.0.0.1. A POST with the body selectName=NAME is answered from stubs/webservice/data/NAME.json
 * ({"retVersion":N,"retInfos":[...]}), with each {base} in it replaced by this server's address;
 * GET /images/FILE serves stubs/webservice/images/FILE. Tests and the start point
 * WebserviceUtils.json_Url at getServiceUrl().
 */
public class WebServiceStandIn {
	private static final String DATA = "stubs/webservice/data/";
	private static final String IMAGES = "stubs/webservice/images/";
	private final HttpServer server;

	public WebServiceStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getServiceUrl() {
		return getBase() + "/WuHanBotanicalGardenProject/GetUpcomingEvents";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer = null;
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			File file = new File(DATA + new File(body.replaceFirst("^selectName=", "")).getName() + ".json");
			String text = file.isFile() ? Files.readString(file.toPath())
					: "{\"retCode\":\"-1\",\"retExplain\":\"unknown selectName\"}";
			answer = text.replace("{base}", getBase()).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/images/")) {
			File file = new File(IMAGES + new File(path).getName());
			if (file.isFile()) {
				answer = Files.readAllBytes(file.toPath());
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		}
		exchange.close();
	}
}
