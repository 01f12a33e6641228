package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in setting: points the host names that the code's URLs name at a loopback address of this
 * JVM's own, through the hosts file that -Djdk.net.hosts.file names, so that the stand-in servers
 * (bound there on the URLs' own ports) answer them. The URLs in the code stay as written.
 */
public class Hosts {
	private static String address;
	private static final Set<String> names = new LinkedHashSet<String>();

	/** This JVM's loopback address, 127.x.y.z, picked once at random so that runs side by side do not meet. */
	public static synchronized String address() {
		if (address == null) {
			Random r = new Random();
			address = "127." + (1 + r.nextInt(254)) + "." + r.nextInt(256) + "." + (1 + r.nextInt(254));
		}
		return address;
	}

	/** Adds the names to the hosts file, all at address(); localhost stays 127.0.0.1. */
	public static synchronized void map(String... hosts) throws IOException {
		String file = System.getProperty("jdk.net.hosts.file");
		if (file == null)
			throw new IllegalStateException("run with -Djdk.net.hosts.file=<file>");
		for (String host : hosts)
			names.add(host);
		Writer out = new FileWriter(file);
		out.write("127.0.0.1 localhost\n");
		for (String host : names)
			out.write(address() + " " + host + "\n");
		out.close();
	}
}
