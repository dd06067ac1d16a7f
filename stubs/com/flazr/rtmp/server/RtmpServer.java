// Stand-in for the RTMP media server: no streaming; it listens on 127.0.0.1:1934 and stops when a client sends "close".
package com.flazr.rtmp.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RtmpServer {

	public static void main(String[] args) throws Exception {
		try (ServerSocket server = new ServerSocket(1934, 50, InetAddress.getByName("127.0.0.1"))) {
			while (true) {
				try (Socket client = server.accept()) {
					byte[] buf = new byte[64];
					InputStream in = client.getInputStream();
					int n = in.read(buf);
					if (n > 0 && new String(buf, 0, n, "utf-8").startsWith("close")) {
						OutputStream out = client.getOutputStream();
						out.write("closed\0".getBytes("utf-8"));
						out.flush();
						return;
					}
				}
			}
		}
	}
}
