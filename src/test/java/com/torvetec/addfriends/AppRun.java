/*
 * Launches MainActivity through its full lifecycle, then alternately advances the paused main
 * looper and sleeps so the network and image threads can deliver. Finally it prints the banner,
 * the row count, each laid-out row's image state and the web view's last URL.
 */
package com.torvetec.addfriends;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.addfriends.view.main.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run, not a test: starts the app as the launcher does, against the backend that
 * api.base.url names (stubs/backend.py), lets the first page load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 100 rounds of 100 ms of looper time plus 30 ms of real sleep. That gives about 10 s
        // of posted callbacks and 3 s of wall time for replies to arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        TextView banner = activity.findViewById(R.id.textcontent);
        RecyclerView list = activity.findViewById(R.id.rlvisitor);
        System.out.println("banner: " + (banner.getVisibility() == View.VISIBLE ? banner.getText() : "hidden"));
        System.out.println("rows: " + list.getAdapter().getItemCount());
        // Only rows the RecyclerView has laid out are children, so fewer rows than the count may
        // be listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row " + i + " shows an image: " + (((ImageView) list.getChildAt(i)).getDrawable() != null));
        }
        // The wrapper's first child is its WebView, whose shadow remembers the last URL loaded.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.webViewWrapper)).getChildAt(0);
        System.out.println("web page: " + shadowOf(page).getLastLoadedUrl());
    }
}
