package com.tormeno.miuristruzione;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import newsserver.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start: the news server replacement on this machine, and the signing
 * certificate that the package installed on a device always carries.
 */
public final class Host {
    public static final String NEWS = "stubs/server/notizie.tsv";
    private static HttpServer server;
    private static boolean started;

    private Host() {
    }

    public static void prepare() throws IOException {
        if (!started) serve(NEWS);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[]{new Signature("30820122300d06092a864886f70d01010105")});
        info.signingInfo = signing;
    }

    /** Serves the news of the data file, or none when it is null (the server is down). */
    public static synchronized void serve(String data) throws IOException {
        started = true;
        if (server != null) server.stop(0);
        server = null;
        if (data == null) return;
        try {
            server = NewsServer.start(NewsServer.PORT, Path.of(data));
        } catch (BindException alreadyRunning) {
            // A server started by hand answers instead.
        }
    }

    /** Runs what the main looper has queued, as a device does between frames. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends Activity> screen = ReflectionHelpers.loadClass(Host.class.getClassLoader(), next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(screen, next);
    }

    /** Starts a screen through its whole setup, with the given intent or a plain one for null. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts of the visible views, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
