package com.pelbera.lmqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;

/**
 * Plays the host's part under Robolectric: starts the server stand-in once per JVM, launches
 * MainActivity and every activity the SDK starts, calls MainActivity's public methods as Unity
 * does, and taps and types on views found by their id names.
 */
public class Host {
    private static GameServer server;

    public final List<Activity> activities = new ArrayList<>();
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
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(game);
        pump();
    }

    /** Runs the main looper once and launches the activities started meanwhile. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Taps a view; MainActivity's btn_* ids go to its click handler, as its buttons would. */
    public void tap(String name) {
        if (name.startsWith("btn_")) {
            View button = new View(game);
            button.setId(id(name));
            game.click(button);
        } else {
            view(name).performClick();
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
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append("dialog ").append(d.getClass().getSimpleName()).append("; ");
            }
        }
        return sb.toString();
    }
}
