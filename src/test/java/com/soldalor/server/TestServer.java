/*
 * Gives the server tests one way to reach SDKServer over HTTP. port lazily starts the server in
 * this JVM on a free port and keeps that number. The post variants send a UTF-8 body and collect
 * status and body into a Reply, and db and command fix the two URL prefixes. java builds the
 * command line that runs a main class in a child JVM.
 */
package com.soldalor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts SDKServer once per test JVM on a free loopback port and posts requests to it.
 */
public final class TestServer {

    /**
     * 0 until port() starts the server; afterwards every post without an explicit port uses it.
     */
    private static int port;

    public record Reply(int status, String body) {
        public JSONObject json() {
            return JSON.parseObject(body);
        }
    }

    /**
     * Synchronized so tests running at once cannot both see 0 and start two servers.
     */
    public static synchronized int port() {
        if (port == 0) {
            port = freePort();
            SDKServer.main(new String[]{String.valueOf(port)});
        }
        return port;
    }

    public static int freePort() {
        // Binding port 0 lets the OS pick a free port, which is read and released when the socket
        // closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new JVM on the test class path, with its data folder in home; output and errors in one stream. */
    public static ProcessBuilder java(Path home, Class<?> main, String... args) {
        // The child reuses this JVM's java binary and class path, so it runs the same classes, and
        // --add-exports opens java.desktop's sun.awt.image package to them.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    public static Reply post(String path, String body) {
        return post(port(), path, body);
    }

    public static Reply post(int port, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Bodies of statuses 400 and up are on the error stream, which can be null, so a
            // bodyless 403 yields an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            return new Reply(status, bytes.toString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // I/O failures, including a server that halts without answering, surface as
            // UncheckedIOException, which the shutdown test catches as RuntimeException.
            throw new UncheckedIOException(e);
        }
    }

    public static Reply db(String method, String body) {
        return post("/sdk/database/" + method, body);
    }

    public static Reply command(String body) {
        return post("/sdk/screenshot/", body);
    }
}
