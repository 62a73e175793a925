/*
 * Runs a minimal HTTP server on the loopback address in a daemon thread that starts from the
 * constructor, so tests can fetch a WSDL from a URL. Every connection has its request headers read
 * and ignored and gets the current body back as a text/xml 200 response, whatever the path or
 * method. setBody swaps the document between requests, and close ends the accept loop.
 */
package org.selsavik.webservices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Test helper: answers every GET on 127.0.0.1 with the document it holds. */
public class TestHttpServer extends Thread {
	private final ServerSocket socket;
	/**
	 * Volatile because setBody runs on the test thread while run reads the body on the server
	 * thread.
	 */
	private volatile String body;

	public TestHttpServer(String body) throws IOException {
		this.body = body;
		// Port 0 lets the system choose a free port, which url reads back; 10 is the accept
		// backlog.
		socket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
		start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + socket.getLocalPort() + path;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void run() {
		// The loop ends once close shuts the socket: accept then throws, the catch swallows it,
		// and isClosed becomes true.
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				String line;
				while ((line = in.readLine()) != null && line.length() > 0);
				byte[] data = body.getBytes("UTF-8");
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + data.length
						+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(data);
				out.flush();
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}

	public void close() throws IOException {
		socket.close();
	}
}
