// Stand-in: the HTTPS side of the stand-in servers (a certificate the build makes, trusted by a setting).
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS servers for the hosts that the code's https URLs name. The build makes the certificate
 * (target/standin-tls.p12, keytool in pom.xml, its names listed there) and surefire's argLine makes
 * the test JVM trust it (javax.net.ssl.trustStore); Hosts points the names at this JVM's loopback.
 */
public class Tls {
	public static final String STORE = "target/standin-tls.p12";
	public static final char[] PASSWORD = "standin".toCharArray();

	/** An HTTPS server on port 443 of the loopback address that the hosts are mapped to; not started. */
	public static HttpsServer server(String... hosts) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(Hosts.map(hosts), 443), 0);
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(STORE);
			store.load(in, PASSWORD);
			in.close();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (Exception e) {
			throw new IOException(e);
		}
		return server;
	}
}
