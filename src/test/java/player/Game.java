/*
 * Lazily starts one SdkServer for the whole JVM and launches the app with the first-start flag
 * already cleared, so start skips the consent step.
 */
package player;

import android.content.Context;

import com.raldenor.fr01.qysh4.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import stub.server.SdkServer;

/** The tests' way into the app: one server stand-in for the test JVM, and a start past consent. */
public final class Game {
    private static SdkServer server;

    private Game() {
    }

    public static SdkServer server() {
        // The first call starts the server and later calls return the same one; an IOException is
        // rethrown unchecked so tests need not declare it.
        if (server == null) {
            try {
                server = Player.startServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** Starts the app from its launcher with consent already given, as on a later start. */
    public static MainActivity start() {
        // Ensures the server is up before the app's first request.
        server();
        // commit writes synchronously, so the flag is stored before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SDK_MEMORY", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstStart", false).commit();
        Screen.launch();
        // The cast assumes the launched top screen is a MainActivity.
        return (MainActivity) Screen.top();
    }
}
