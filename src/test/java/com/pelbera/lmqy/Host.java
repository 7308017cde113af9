package com.pelbera.lmqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.FloatingImageView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.GameServer;

/**
 * Plays the host's part under Robolectric: starts the server stand-in once per JVM, launches
 * MainActivity and every activity the SDK starts, calls MainActivity's public methods as Unity
 * does, and taps and types on views found by their id names. It also plays the phone's part for
 * the manifest's target (API 22): mounted legacy external storage, the permissions the manifest asks
 * for granted at install, the download service, finished activities destroyed, results of activities started
 * for a result, pages loaded in WebViews, the back key, and a main-looper clock that starts at the time of day.
 */
public class Host {
    private static GameServer server;
    private static Path sdcard;
    private static Context installed;

    public final List<Activity> activities = new ArrayList<>();
    /** Intents started for no activity of this app (the installer's), in order. */
    public final List<Intent> intents = new ArrayList<>();
    /** Activities started for a result, with the activity that started them and their intent. */
    private final Map<Activity, Object[]> forResult = new LinkedHashMap<>();
    /** The activities launched for the app, with their controllers. */
    private final Map<Activity, ActivityController<?>> launched = new LinkedHashMap<>();
    public final ActivityController<MainActivity> controller;
    public final MainActivity game;

    public static synchronized GameServer server() {
        if (server == null) {
            server = GameServer.start(0);
            server.useForThisJvm();
        }
        return server;
    }

    public Host() {
        server();
        UnityPlayer.messages.clear();
        phone();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        activities.add(game);
        pump();
    }

    /**
     * The phone as the app finds it: mounted external storage at one path, empty for each new install
     * (each test's application), the manifest's permissions, and the clock at the time of day.
     */
    private static synchronized void phone() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            if (sdcard == null) {
                sdcard = Files.createTempDirectory("sdcard");
            }
            if (installed != app) {
                installed = app;
                try (Stream<Path> files = Files.walk(sdcard)) {
                    files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(sdcard)).forEach(f -> f.toFile().delete());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** On legacy external storage a download may go to a folder of the app's own; it is made as on a phone. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** A WebView finishes loading the page it is given, and its clients hear so, as on a phone. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void loadData(String data, String mimeType, String encoding) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadData(data, mimeType, encoding);
        }
    }

    /** The download service: fetches each new request's URI to its destination and broadcasts the completion. */
    private void download() {
        DownloadManager manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager service = shadowOf(manager);
        for (long id = 0; service.getRequest(id) != null; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(service.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            game.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user leaves the game (to read an SMS, say) and comes back to it. */
    public void leaveAndComeBack() {
        controller.pause().stop();
        controller.restart().resume();
        pump();
    }

    /** Runs the main looper once and launches the activities started meanwhile. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        download();
        // The shadow answers the newest start first; the starts with their request codes are kept apart.
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        List<Intent> asked = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode >= 0) {
                asked.add(next.intent);
            }
        }
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                intents.add(intent);
                continue;
            }
            Activity starter = top();
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<?> launch = Robolectric.buildActivity(cls, intent).setup();
                Activity activity = launch.get();
                activities.add(activity);
                launched.put(activity, launch);
                if (asked.remove(intent) && starter != null) {
                    forResult.put(activity, new Object[] {starter, intent});
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!started.isEmpty()) {
            pump();
            return;
        }
        // A finished activity's result goes back to the activity that started it.
        for (Activity done : new ArrayList<>(forResult.keySet())) {
            if (done.isFinishing()) {
                Object[] by = forResult.remove(done);
                shadowOf((Activity) by[0]).receiveResult((Intent) by[1], shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // As on a phone, a finished activity is destroyed and its window goes.
        for (Map.Entry<Activity, ActivityController<?>> launch : launched.entrySet()) {
            if (launch.getKey().isFinishing() && !launch.getKey().isDestroyed()) {
                launch.getValue().pause().stop().destroy();
            }
        }
    }

    /** The newest activity still running, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing() && !activities.get(i).isDestroyed()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Lets real time pass, and moves the main looper's clock on with it, so delayed tasks run when due. */
    public void elapse(long millis) {
        long last = System.currentTimeMillis(), end = last + millis;
        while (true) {
            pump();
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (now >= end) {
                pump();
                return;
            }
            try {
                Thread.sleep(Math.min(20, end - now));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Pumps until the condition holds or the time runs out; answers the condition. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Calls a public method of MainActivity, as Unity does, with its arguments as text. */
    public void call(String name, String... args) {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = m.getParameterTypes()[i] == int.class ? Integer.parseInt(args[i]) : args[i];
                }
                try {
                    m.invoke(game, values);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                pump();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + name + "/" + args.length);
    }

    public int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /** The shown view with this id name, newest window first; null if none. */
    public View find(String name) {
        int id = id(name);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        for (int i = roots.length - 1; i >= 0; i--) {
            View root = windows.getRootView(roots[i]);
            View view = root == null ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public View view(String name) {
        if (!waitFor(() -> find(name) != null, 5000)) {
            throw new AssertionError("no view " + name + " on " + screen());
        }
        return find(name);
    }

    /**
     * Taps a view; MainActivity's btn_* ids go to its click handler, as its buttons would, and "float" is the float
     * menu's button, which a finger touches down then up. A finger can't click a disabled view.
     */
    public void tap(String name) {
        if (name.equals("float")) {
            View button = null;
            for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
                if (WindowManagerGlobal.getInstance().getRootView(root) instanceof FloatingImageView) {
                    button = WindowManagerGlobal.getInstance().getRootView(root);
                }
            }
            if (button == null) {
                throw new AssertionError("no float button on " + screen());
            }
            long now = SystemClock.uptimeMillis();
            float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        } else if (name.startsWith("btn_")) {
            View button = new View(game);
            button.setId(id(name));
            game.click(button);
        } else {
            View view = view(name);
            if (view.isEnabled() && view.isClickable()) {
                view.performClick();
            } else {
                System.out.println("  " + name + " is disabled");
            }
        }
        pump();
    }

    /**
     * The back key: the top activity's newest shown dialog hands it (down, then up) to its own key handling, its
     * OnKeyListener first; with no dialog the top activity gets it.
     */
    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getOwnerActivity() == top()) {
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                pump();
                return;
            }
        }
        top().onBackPressed();
        pump();
    }

    /** Picks item n of the list or grid with this id name, or of the shown dialog's list ("dialog"). */
    public void pick(String name, int n) {
        if (name.equals("dialog")) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                throw new AssertionError("no dialog on " + screen());
            }
            shadowOf(dialog).clickOnItem(n);
        } else {
            AdapterView<?> list = (AdapterView<?>) view(name);
            View item = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(item != null ? item : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        }
        pump();
    }

    public void type(String name, String text) {
        ((TextView) view(name)).setText(text);
        pump();
    }

    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    public List<String> unity() {
        return new ArrayList<>(UnityPlayer.messages);
    }

    public boolean waitForUnity(String prefix, long millis) {
        return waitFor(() -> unity().stream().anyMatch(m -> m.startsWith(prefix)), millis);
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts shown in the newest window that shows any, in layout order. */
    public String texts() {
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        List<String> texts = new ArrayList<>();
        for (int i = roots.length - 1; i >= 0 && texts.isEmpty(); i--) {
            collect(WindowManagerGlobal.getInstance().getRootView(roots[i]), texts);
        }
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The top activity and the dialogs shown, by class name. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        for (Activity a : activities) {
            if (a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            sb.append(a.getClass().getSimpleName());
            for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
                if (f.isAdded()) {
                    sb.append(" +").append(f.getClass().getSimpleName());
                }
            }
            if (a instanceof android.support.v4.app.FragmentActivity) {
                for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a)
                        .getSupportFragmentManager().getFragments()) {
                    if (f.isAdded()) {
                        sb.append(" +").append(f.getClass().getSimpleName());
                    }
                }
            }
            sb.append("; ");
        }
        // A dialog shown again (its activity restarted) is listed once.
        for (Dialog d : new java.util.LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing()) {
                sb.append("dialog ").append(d.getClass().getSimpleName()).append("; ");
            }
        }
        // Windows added outside activities and dialogs: popups and views added to the window manager.
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View view = WindowManagerGlobal.getInstance().getRootView(root);
            String type = view == null ? "" : view.getClass().getSimpleName();
            if (!type.isEmpty() && !type.equals("DecorView")) {
                sb.append("window ").append(type.equals("PopupDecorView") ? "PopupWindow" : type).append("; ");
            }
        }
        return sb.toString();
    }
}
