/*
 * Stand-in for the ad server (ads.example), which cannot be had here: a static HTTPS file server
 * on 127.0.0.1 port 443 that serves the files of one folder (stubs/www by default) and answers 404
 * for any other path. stubs/hosts, passed as jdk.net.hosts.file, points ads.example at it; its key
 * is the one that the build makes in target/adserver.p12, which the tests also trust.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class AdServer {

	public static HttpServer start(File root) throws IOException, NoSuchAlgorithmException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
