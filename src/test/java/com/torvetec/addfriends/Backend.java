/*
 * Loading this class starts the server and sets api.base.url, which ApiRetrofit reads only once,
 * so Backend must be touched before ApiRetrofit is. Each test then installs its replies with
 * serve, builds JSON with page and pumps the looper with waitUntil. login and installWeChat write
 * state that the app reads.
 */
package com.torvetec.addfriends;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.torvetec.addfriends.view.main.activity.MainActivity;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tests' backend, a MockWebServer that api.base.url names before the app's first call. */
public class Backend {

    static final MockWebServer server = new MockWebServer();
    /** Each API request as its path, "?" and its decoded form. */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final byte[] png;

    static {
        try {
            server.start();
            // Image replies reuse a drawable read by a path relative to the working directory, so
            // the tests must run from the module folder.
            png = Files.readAllBytes(Path.of("src/main/res/drawable/icon_novisitor.png"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        // The root URL ends in a slash, which Retrofit requires of a base URL.
        System.setProperty("api.base.url", server.url("/").toString());
    }

    /** Answers getResources with the pages in turn, then with a server error; images with a PNG. */
    static void serve(String... pages) {
        // Each test starts with an empty log, so the request counts are its own.
        requests.clear();
        Queue<String> queue = new ConcurrentLinkedQueue<>(Arrays.asList(pages));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Image fetches skip both the log and the queue, so settling counts only API
                // calls.
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                requests.add(request.getPath() + "?" + URLDecoder.decode(request.getBody().readUtf8(), UTF_8));
                // addAPPBehavior always gets code 1 and leaves the queue alone. For example,
                // serve(a, b) answers getResources with a, then b, then 500 every time after that.
                String body = request.getPath().equals("/addAPPBehavior") ? "{\"code\":1}" : queue.poll();
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
    }

    /** A page of rows whose images the server serves (code 0 when none), with the banner title. */
    static String page(int rows, String title) {
        // All rows point at row.png, so Glide's fetches land in the .png branch.
        String info = String.join(",", Collections.nCopies(rows, "{\"imgUrl\":\"" + server.url("row.png") + "\"}"));
        // page(3, "Top") gives code 1, three rows, topStatus 1 and topTitle Top. page(0, null)
        // gives code 0, an empty info list and topStatus 0 with no title.
        return "{\"code\":" + (rows > 0 ? 1 : 0) + ",\"info\":[" + info + "],\"showtop\":{\"topStatus\":"
                + (title == null ? "0}}" : "1,\"topTitle\":\"" + title + "\"}}");
    }

    static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, and lets the background threads work, until done. */
    static void waitUntil(BooleanSupplier done) {
        // Each round advances the looper 50 ms and parks 10 ms for real. Failing after 300 rounds
        // caps the wait near 3 s of parking.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("waited too long", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(10_000_000);
        }
    }

    static void login(String userID) {
        // commit writes synchronously, so the next SharedUtil.getString already sees the id.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedUtil", Context.MODE_PRIVATE).edit().putString("userID", userID).commit();
    }

    /** Stands WeChat in, signed with the certificate that the WeChat SDK checks. */
    static void installWeChat(String versionName) throws ReflectiveOperationException {
        // Reads the SDK's private expected signature by reflection and signs the fake package with
        // it, so that package passes the SDK's check under WeChat's package name.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionName = versionName;
        info.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
