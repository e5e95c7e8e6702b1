package yo.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Starts a stand-in server program of stubs/servers as the README does.
 */
public final class StandInServer {
    private StandInServer() {
    }

    /**
     * Binding port 0 makes the system pick a free port. The socket is closed on return so the
     * child process can bind the same port.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the program on the port and returns once it listens; its output goes on to ours. */
    public static Process start(int port, String program, Map<String, String> env, String... args) throws IOException {
        // The java launcher runs the single source file directly, with the port as its first
        // argument and any extra args after it.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "stubs/servers/" + program + ".java", String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        // Stderr is merged into stdout so one reader sees the startup line and any errors.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Lines before the one starting with "listening" are echoed with the program name as a
        // prefix. The read blocks until the child prints that line or exits.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
            System.out.println("  " + program + ": " + line);
        }
        // The stream ended before "listening", so the child exited without starting.
        if (line == null) throw new IOException(program + " did not start");
        // Keeps reading the child's later output so it is still echoed. Daemon, so it never keeps
        // the test JVM alive.
        Thread drain = new Thread(() -> out.lines().forEach(l -> System.out.println("  " + program + ": " + l)));
        drain.setDaemon(true);
        drain.start();
        return process;
    }

    /**
     * The base URL of the program, started once per test JVM; the URL is kept in a system
     * property, which every Robolectric sandbox sees.
     */
    public static synchronized String url(String program, Map<String, String> env) throws IOException {
        // The system property is the one-per-JVM cache. Only the first call for a program starts
        // it, so env on later calls is ignored.
        String key = "standin." + program;
        if (System.getProperty(key) == null) {
            int port = freePort();
            Process process = start(port, program, env);
            // The child is destroyed when the test JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            System.setProperty(key, "http://127.0.0.1:" + port);
        }
        return System.getProperty(key);
    }
}
