/*
 * Checks SDKServer from outside, through requests that TestServer returns as status and body
 * without throwing on error statuses. Two tests share the server that TestServer starts once in
 * this JVM and read its log under this JVM's own home. The other two start it in a child JVM with
 * a temporary home, then watch its output markers and exit.
 */
package com.soldalor.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SDKServerTest {

    /**
     * The in-JVM tests read the log here, under this JVM's unmodified user.home.
     */
    private static final Path LOG = Path.of(System.getProperty("user.home"), "meishisdk", "logs", "sdk.log");

    @Test
    void startsAndAnswersCommands() throws IOException {
        TestServer.port();
        assertTrue(Files.readString(LOG).contains("SDK服务启动成功..."));

        TestServer.Reply health = TestServer.command("{\"command\":\"health\"}");
        assertEquals(200, health.status());
        assertEquals(0, health.json().getIntValue("code"));

        // An unknown command and an empty body are both refused with 403 and no body.
        TestServer.Reply unknown = TestServer.command("{\"command\":\"reboot\"}");
        assertEquals(403, unknown.status());
        assertEquals("", unknown.body());
        assertEquals(403, TestServer.command("").status());
    }

    @Test
    void loglevelHidesAndRestoresInfoLines() throws IOException {
        TestServer.port();
        // Level 200 must keep the connect call's line, marked by its dbName, out of the log, and
        // 400 must let the next one in; the two lines are told apart by those names.
        TestServer.command("{\"command\":\"loglevel\",\"level\":200}");
        TestServer.db("connectDataBase", "{\"dbName\":\"hiddenAtError\"}");
        TestServer.command("{\"command\":\"loglevel\",\"level\":400}");
        TestServer.db("connectDataBase", "{\"dbName\":\"shownAtInfo\"}");

        String log = Files.readString(LOG);
        assertFalse(log.contains("hiddenAtError"));
        assertTrue(log.contains("shownAtInfo"));
    }

    @Test
    void shutdownEndsTheProcess(@TempDir Path home) throws Exception {
        int port = TestServer.freePort();
        Process process = TestServer.java(home, SDKServer.class, String.valueOf(port)).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // If the stream ends before the marker, line is null and the assertion below fails.
        while ((line = out.readLine()) != null && !line.equals("@STARTSUCC@")) {
            // Jetty's and the logger's start lines come first
        }
        assertEquals("@STARTSUCC@", line);
        // The log lands under the temporary home, so the child took user.home from its -D flag.
        assertTrue(Files.exists(home.resolve("meishisdk/logs/sdk.log")));
        try {
            TestServer.post(port, "/sdk/screenshot/", "{\"command\":\"shutdown\"}");
        } catch (RuntimeException e) {
            // the process halts before it answers
        }
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
    }

    @Test
    void badPortPrintsStartError(@TempDir Path home) throws Exception {
        Process process = TestServer.java(home, SDKServer.class, "abc").start();
        // readAllBytes blocks until the child closes its output; the 30 second wait then bounds
        // its exit.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertTrue(output.contains("@STARTERROR@"), output);
        assertEquals(1, process.exitValue());
    }
}
