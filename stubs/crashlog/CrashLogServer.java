package crashlog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the game's crash-log server. It takes LogTask's multipart POST to
 * /root/flash/writeWithFile.action, keeps each part in a folder (a field under its name, the
 * uploaded file under its file name) and answers 200, or 400 when it finds no part or a malformed one.
 * Run: java -cp target/classes crashlog.CrashLogServer PORT FOLDER
 */
public class CrashLogServer implements HttpHandler {
	private final HttpServer server;
	private final File folder;

	public CrashLogServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/root/flash/writeWithFile.action", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		int at = type == null ? -1 : type.indexOf("boundary=");
		int parts = at < 0 ? 0 : keepParts(body, ("--" + type.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1));
		System.out.println("crash log received: " + parts + " parts, " + body.length + " bytes");
		byte[] answer = ("received " + parts + " parts").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(parts > 0 ? 200 : 400, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	/**
	 * Each part lies between two delimiter lines: headers, a blank line, then the content up to the
	 * CRLF before the next delimiter. A header line with no ':' makes the body malformed (-1).
	 */
	private int keepParts(byte[] body, byte[] delimiter) throws IOException {
		int kept = 0;
		byte[] next = ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length;
			if (from + 2 <= body.length && body[from] == '-' && body[from + 1] == '-') {
				break;
			}
			int end = indexOf(body, next, from + 2);
			if (end < 0) {
				break;
			}
			byte[] part = Arrays.copyOfRange(body, from + 2, end);
			int blank = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			if (blank >= 0) {
				String headers = new String(part, 0, blank, StandardCharsets.UTF_8);
				for (String line : headers.split("\r\n")) {
					if (line.indexOf(':') < 0) {
						return -1;
					}
				}
				String name = value(headers, "filename=\"");
				if (name == null) {
					name = value(headers, "name=\"");
				}
				if (name != null) {
					try (OutputStream out = new FileOutputStream(new File(folder, new File(name).getName()))) {
						out.write(part, blank + 4, part.length - blank - 4);
					}
					kept++;
				}
			}
			start = end + 2;
		}
		return kept;
	}

	private static String value(String headers, String key) {
		int at = headers.indexOf(key);
		if (at < 0) {
			return null;
		}
		at += key.length();
		return headers.substring(at, headers.indexOf('"', at));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = from; i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		CrashLogServer server = new CrashLogServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("crash-log server on 127.0.0.1:" + server.getPort() + ", keeping parts in " + args[1]);
	}
}
