package player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.raldenor.txsdk.TxJSInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.server.SdkServer;

/**
 * The README's start: runs the app in Robolectric from its launcher, against the server stand-in,
 * and lets a player drive it by typed commands (see HELP). After each command it prints what the
 * screen shows.
 */
public class Player {
    static final String HELP = String.join("\n",
            "commands:",
            "  show                  print the screen",
            "  click <id|text>       tap a view, found by its id name or its text",
            "  type <id> <text>      type text into a field",
            "  back                  press Back",
            "  wait <seconds>        let the app run (network, timers)",
            "  sms <phone>           the SMS code the server stand-in sent to a phone",
            "  js <id> [value]       the web game calls txApp.handlerJSEvent(id, value)",
            "  restart               close every activity and start the app again (the process lives on)",
            "  help | quit");

    /** Arguments key=value set the server stand-in's switches (SdkServer.settings) before the app starts. */
    public static void main(String[] args) {
        System.setProperty("player.settings", String.join("\n", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in and points the app's settings at it, before the app reads them. */
    static SdkServer startServer() throws IOException {
        SdkServer server = new SdkServer();
        for (String setting : System.getProperty("player.settings", "").split("\n")) {
            if (setting.contains("=")) {
                server.settings().put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
            }
        }
        server.start();
        System.setProperty("dalverex.url", server.baseUrl());
        System.setProperty("GAME_DOOR_URL", server.gameDoorUrl());
        System.setProperty("GAME_REPORT_ERROR_URL", server.reportErrorUrl());
        System.setProperty("GAME_REPORT_WATCH_URL", server.reportWatchUrl());
        System.setProperty("GAME_REPORT_LOG_URL", server.reportLogUrl());
        return server;
    }

    /** Prints each status text the start screen shows (txUpdate) as it changes, between commands too. */
    static void watchStatusTexts() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                int id = activity.getResources().getIdentifier("txUpdate", "id", activity.getPackageName());
                View v = id == 0 ? null : activity.findViewById(id);
                if (v instanceof TextView) {
                    ((TextView) v).addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            System.out.println("[status] " + s);
                        }
                    });
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static int logsSeen;

    /** Prints what the SDK handed to the game's listeners since the last command (its CallbackManager log). */
    static void printSdkResults() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsSeen; i < logs.size(); i++) {
            if (logs.get(i).msg.startsWith("CallbackManager")) {
                System.out.println("[sdk] " + logs.get(i).msg.substring(23).replace(">>> ", "").trim());
            }
        }
        logsSeen = logs.size();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void play() throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            SdkServer server = startServer();
            System.out.println("server stand-in at " + server.rootUrl());
            System.out.println(HELP);
            watchStatusTexts();
            Screen.launch();
            Screen.idle(1000);
            System.out.print(Screen.show());
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] w = line.split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "quit":
                            return;
                        case "help":
                            System.out.println(HELP);
                            continue;
                        case "show":
                            break;
                        case "click":
                            Screen.click(line.substring(6).trim());
                            break;
                        case "type":
                            Screen.type(w[1], w.length > 2 ? w[2] : "");
                            break;
                        case "back":
                            Screen.back();
                            break;
                        case "wait":
                            Screen.idle((long) (Double.parseDouble(w[1]) * 1000));
                            break;
                        case "js":
                            new TxJSInterface().handlerJSEvent(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
                            break;
                        case "restart":
                            Screen.relaunch();
                            Screen.idle(1000);
                            break;
                        case "sms":
                            System.out.println("SMS code for " + w[1] + ": " + server.lastSmsCode(w[1]));
                            continue;
                        default:
                            System.out.println("unknown command; type help");
                            continue;
                    }
                    Screen.idle(300);
                    printSdkResults();
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                System.out.print(Screen.show());
            }
        }
    }
}
