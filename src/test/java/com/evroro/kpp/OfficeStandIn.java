/*
 * Runs the office server script under python3 as a child process that listens on the loopback at
 * ports 443 and 80, and lets tests read the JSON state it writes. start refuses to run if either
 * port already answers, deletes the old state file, spawns the process with its output logged in
 * the build folder, adds one shutdown hook, and polls until both ports accept connections. stop
 * ends the process, forcibly after 10 s, then waits up to 10 s for both ports to close so a
 * following start doesn't find them taken. Both methods are synchronized on the class and share
 * the static process field.
 */
package com.evroro.kpp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: starts and stops the office server's stand-in (stubs/office/server.py) on the
 * loopback, with fresh state at each start, and reads the state it writes after each change.
 */
final class OfficeStandIn {
    /**
     * The basedir property, if set, wins over the working directory; the script and data paths
     * below are resolved against this folder.
     */
    private static final File PROJECT = new File(System.getProperty("basedir", System.getProperty("user.dir")));
    /**
     * The kpp.build property, or the target folder under the project.
     */
    private static final File BUILD = new File(System.getProperty("kpp.build", new File(PROJECT, "target").getPath()));
    private static final File STATE = new File(BUILD, "office-state.json");
    /**
     * Null whenever no process has been started or stop has run.
     */
    private static Process process;
    /**
     * Ensures only one shutdown hook is added however often start is called.
     */
    private static boolean hooked;

    private OfficeStandIn() {
    }

    static synchronized void start() {
        // A live process is kept with its current state; only stop followed by start gives fresh
        // data.
        if (process != null && process.isAlive()) {
            return;
        }
        try {
            // Anything already answering on these ports would keep the new process from binding,
            // and the tests would talk to it instead.
            if (accepts(443) || accepts(80)) {
                throw new IllegalStateException("ports 443/80 are already taken; stop the other office stand-in first");
            }
            STATE.getParentFile().mkdirs();
            // Deleted so that state() never reads a file left by an earlier run.
            Files.deleteIfExists(STATE.toPath());
            process = new ProcessBuilder("python3", "stubs/office/server.py", "--data", "stubs/office/data.json",
                    "--state", STATE.getPath()).directory(PROJECT).redirectErrorStream(true)
                    .redirectOutput(new File(BUILD, "office-stand-in.log")).start();
            if (!hooked) {
                Runtime.getRuntime().addShutdownHook(new Thread(OfficeStandIn::stop));
                hooked = true;
            }
            // Polls every 50 ms for up to 20 s; if the process exits first or the time runs out,
            // it is stopped before the error, so no process is left behind.
            long deadline = System.currentTimeMillis() + 20000;
            while (!accepts(443) || !accepts(80)) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    stop();
                    throw new IllegalStateException("office stand-in did not start, see " + BUILD + "/office-stand-in.log");
                }
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // Launch or wait failures become unchecked, so test set-up methods need no throws
            // clause.
            throw new IllegalStateException("office stand-in did not start", e);
        }
    }

    static synchronized void stop() {
        if (process == null) {
            return;
        }
        try {
            // Asks the process to end first and uses a forced kill only if it is still alive after
            // 10 s.
            process.destroy();
            if (!process.waitFor(10, java.util.concurrent.TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            long deadline = System.currentTimeMillis() + 10000;
            // Ends after 10 s even if a port still answers; a following start then fails on its
            // own port check.
            while ((accepts(443) || accepts(80)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since this method declares no checked exception.
            Thread.currentThread().interrupt();
        } finally {
            // Cleared in finally, so after an interrupted stop the next start spawns a new
            // process.
            process = null;
        }
    }

    /** The stand-in's whole state as it last wrote it (users, jobs, tags, uploads, images ...). */
    static JsonObject state() {
        // Reads the whole file as UTF-8 on each call; a file that doesn't exist yet becomes an
        // IllegalStateException.
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(STATE.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no office stand-in state", e);
        }
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            // The 200 ms connect timeout keeps each probe short; any IOException, whether refused
            // or timed out, counts as not accepting.
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
