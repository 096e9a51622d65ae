/*
 * ensureStarted is the only method that launches the server. It returns early if this JVM already
 * started the process, or if /stub/ping answers ok from a server that some other JVM is running.
 * Otherwise it starts StubServer on the test class path and blocks on the server's output until
 * the ready line, then hands that output to a daemon pump. get is the one HTTP reader used by
 * ping, codes and payments.
 */
package com.garmeria.vender.user.testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the backend replacement (stubs/stubserver) once, in its own JVM, for every test class
 * of this run, and reads the state the server exposes for tests.
 */
public final class StubServerProcess {
    /**
     * The field is guarded by the synchronized ensureStarted, and a shutdown hook destroys the
     * process when the test JVM exits.
     */
    private static Process process;

    private StubServerProcess() {
    }

    public static synchronized void ensureStarted() {
        if (process != null || ping()) {
            return;
        }
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            ProcessBuilder builder = new ProcessBuilder(java,
                    "-cp", System.getProperty("java.class.path"),
                    "-Dstub.keystore=" + System.getProperty("javax.net.ssl.trustStore"),
                    "stubserver.StubServer");
            // Merging stderr into stdout lets one reader see everything, and the child cannot
            // stall on a stderr pipe that nobody reads.
            builder.redirectErrorStream(true);
            process = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine gives null if the process ends before the ready line, which also ends the
            // wait.
            while ((line = reader.readLine()) != null) {
                System.out.println("[stub server] " + line);
                if (line.contains("STUB SERVER READY")) {
                    break;
                }
            }
            // The pump keeps draining output so the server never blocks on a full pipe, and as a
            // daemon thread it does not keep the JVM alive.
            Thread pump = new Thread(() -> {
                try {
                    String l;
                    while ((l = reader.readLine()) != null) {
                        System.out.println("[stub server] " + l);
                    }
                } catch (IOException ignored) {
                    // the server has stopped
                }
            });
            pump.setDaemon(true);
            pump.start();
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static boolean ping() {
        try {
            return "ok".equals(get("/stub/ping"));
        } catch (IOException e) {
            return false;
        }
    }

    /** GET on the server's test endpoints (port 5007), answering the body as text. */
    public static String get(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://app.service.example:5007" + pathAndQuery).openConnection();
        // When no server is listening, the connect timeout caps ping at about 2 s.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators and then trimmed, so a one-line "ok"
                // compares equal.
                body.append(line);
            }
            return body.toString().trim();
        } finally {
            connection.disconnect();
        }
    }
}
