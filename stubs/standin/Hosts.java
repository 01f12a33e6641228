// Stand-in setting: points the code's host names at this JVM's loopback addresses (the hosts file of -Djdk.net.hosts.file).
package standin;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in setting: points the host names that the code's URLs name at loopback addresses of this
 * JVM's own, through the hosts file that -Djdk.net.hosts.file names, so that the stand-in servers
 * (bound there on the URLs' own ports) answer them. The URLs in the code stay as written.
 */
public class Hosts {
	private static final Map<String, String> names = new LinkedHashMap<String, String>();
	private static final Random random = new Random();

	/**
	 * Maps the names to an address, 127.x.y.z picked at random so that servers and runs side by side
	 * do not meet (kept for names mapped before, as the JVM caches them), and returns it for the
	 * server to bind; localhost stays 127.0.0.1.
	 */
	public static synchronized String map(String... hosts) throws IOException {
		String file = System.getProperty("jdk.net.hosts.file");
		if (file == null)
			throw new IllegalStateException("run with -Djdk.net.hosts.file=<file>");
		// names another sandbox of this JVM mapped (its own copy of this class) stay as the JVM cached them
		if (new java.io.File(file).exists())
			for (String line : java.nio.file.Files.readAllLines(new java.io.File(file).toPath())) {
				String[] entry = line.trim().split("\\s+");
				if (entry.length == 2 && !entry[1].equals("localhost") && !names.containsKey(entry[1]))
					names.put(entry[1], entry[0]);
			}
		String address = names.get(hosts[0]);
		if (address == null)
			address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "."
					+ (1 + random.nextInt(254));
		for (String host : hosts)
			names.put(host, address);
		Writer out = new FileWriter(file);
		out.write("127.0.0.1 localhost\n");
		for (Map.Entry<String, String> name : names.entrySet())
			out.write(name.getValue() + " " + name.getKey() + "\n");
		out.close();
		return address;
	}
}
