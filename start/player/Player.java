package player;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverex.Jp.DalverexSDK;
import com.raldenor.txsdk.RaldenorSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
            "  js <id> <value>       the game page calls txApp.handlerJSEvent(id, value) on the app's bridge;",
            "  js <method> <args>    or another txApp method (the last argument takes the rest of the line)",
            "  sdk <method> <words>  call DalverexSDK.<method> on the running app (the activity and printing listeners",
            "                        are filled in; - is empty), e.g. sdk openRewardAd, sdk shareTextNatively hi 102",
            "  hold                  touch the screen and hold a second (a long press)",
            "  restart               the app's next run: its activities close, Application.onCreate runs",
            "                        again and the launcher starts (the JVM's statics live on)",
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

    /**
     * Plays the game page: calls the JS bridge registered on the game WebView as "txApp", from a
     * bridge thread as the page's script would.
     */
    static void js(String args) throws Exception {
        WebView page = RaldenorSDK.ins().gameController == null ? null : RaldenorSDK.ins().gameController.getWebView();
        Object txApp = page == null ? null : ((ShadowWebView) Shadow.extract(page)).getJavascriptInterface("txApp");
        if (txApp == null) {
            throw new IllegalStateException("no game page with txApp");
        }
        String[] a = args.split("\\s+", 2);
        boolean event = a[0].matches("\\d+");
        String name = event ? "handlerJSEvent" : a[0];
        String rest = event ? args : a.length > 1 ? a[1] : "";
        for (Method m : txApp.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                String[] v = rest.split("\\s+", Math.max(m.getParameterCount(), 1));
                Object[] values = new Object[m.getParameterCount()];
                for (int i = 0; i < values.length; i++) {
                    String s = i < v.length ? v[i] : "";
                    values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(s) : s;
                }
                Throwable[] failure = new Throwable[1];
                Thread bridge = new Thread(() -> {
                    try {
                        m.invoke(txApp, values);
                    } catch (ReflectiveOperationException e) {
                        failure[0] = e.getCause() != null ? e.getCause() : e;
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                if (failure[0] != null) {
                    throw new IllegalStateException(failure[0]);
                }
                return;
            }
        }
        throw new IllegalArgumentException("txApp has no " + name);
    }

    /**
     * The game calls a DalverexSDK method on the running app, as a host would: the top activity for
     * an Activity, a listener that prints what it gets for an interface, and the words given for the
     * rest in order (- for an empty text or list, comma-separated URIs for a list).
     */
    static void sdk(String[] a) throws Exception {
        for (Method m : DalverexSDK.class.getMethods()) {
            if (!m.getName().equals(a[0]) || m.getDeclaringClass() != DalverexSDK.class) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 1;
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                String word = Activity.class.isAssignableFrom(t) || t.isInterface() || next >= a.length || a[next].equals("-")
                        ? "" : a[next];
                if (Activity.class.isAssignableFrom(t)) {
                    values[i] = Screen.top();
                } else if (t.isInterface()) {
                    values[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (proxy, call, args) ->
                            call.getDeclaringClass() == Object.class ? (call.getName().equals("equals") ? proxy == args[0] : 0)
                                    : print("[sdk] " + t.getSimpleName() + "." + call.getName() + (args == null ? "()" : Arrays.toString(args))));
                } else {
                    next++;
                    values[i] = t == int.class ? (Object) Integer.parseInt(word) : t == boolean.class ? (Object) Boolean.parseBoolean(word)
                            : t == ArrayList.class ? uris(word) : word;
                }
            }
            Object result = m.invoke(DalverexSDK.getInstance(), values);
            if (m.getReturnType() != void.class) {
                System.out.println("[sdk] " + a[0] + " returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("DalverexSDK has no " + a[0]);
    }

    private static Object print(String line) {
        System.out.println(line);
        return null;
    }

    private static ArrayList<Uri> uris(String word) {
        ArrayList<Uri> list = new ArrayList<>();
        for (String u : word.split(",")) {
            if (!u.isEmpty()) {
                list.add(Uri.parse(u));
            }
        }
        return list;
    }

    /** A long press on the top activity: down, a second, up. */
    static void hold() {
        Activity a = Screen.top();
        long down = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Screen.idle(1000);
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PageShadow.class)
    public static class Session {
        @Test
        public void play() throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            SdkServer server = startServer();
            ExitGuard.install();
            // a phone's shared storage is mounted (the SDK keeps its crash logs there)
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            System.out.println("server stand-in at " + server.rootUrl());
            System.out.println(HELP);
            watchStatusTexts();
            Screen.launch();
            Screen.idle(1000);
            System.out.print(Screen.show());
            String line;
            int rolesSeen = 0;
            int reportsSeen = 0;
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
                            js(line.substring(2).trim());
                            break;
                        case "sdk":
                            sdk(line.substring(3).trim().split("\\s+"));
                            break;
                        case "restart":
                            Screen.relaunch();
                            Screen.idle(1000);
                            break;
                        case "hold":
                            hold();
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
                } catch (ExitGuard.Exit e) {
                    System.out.println("[the app ended: " + e.getMessage() + "]");
                    Screen.top();
                    System.out.print(Screen.show());
                    return;
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                for (String script : PageShadow.unread()) {
                    System.out.println("[to page] " + script);
                }
                List<Map<String, String>> roles = server.roleReports();
                for (; rolesSeen < roles.size(); rolesSeen++) {
                    System.out.println("[server] role report " + roles.get(rolesSeen));
                }
                List<SdkServer.Report> reports = server.reports();
                for (; reportsSeen < reports.size(); reportsSeen++) {
                    SdkServer.Report r = reports.get(reportsSeen);
                    System.out.println("[server] " + r.kind() + " report " + r.fields()
                            + (r.zipEntries().isEmpty() ? "" : " zip " + r.zipEntries()));
                }
                System.out.print(Screen.show());
            }
        }
    }
}
