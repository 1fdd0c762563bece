import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Runs the score server's stand-in from stubs/ and points the JVM's HTTP
 * proxy at it, so that the game's requests reach it.
 */
final class StandIn {
	private static Process process;

	static void start() throws IOException, InterruptedException {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java";
		process = new ProcessBuilder(java, "stubs/ScoreServer.java",
				String.valueOf(port)).inheritIO().start();
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	// What the score server answers a GET of the backend path, via the proxy
	static String get(String path) throws IOException {
		try (InputStream in = new URL("http://www.brightfin.example/backend/"
				+ path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			return out.toString("US-ASCII");
		}
	}
}
