/*
 * Drives ResourcesFragment inside MainActivity against Backend's queued replies. open starts the
 * activity and waits out the first request, and settle waits for a given number of logged API
 * calls and an idle refresh layout. Each test then pulls, loads more or taps a row, and checks the
 * list, banner, dialogs, toasts and started activities.
 */
package com.torvetec.addfriends;

import static com.torvetec.addfriends.Backend.page;
import static com.torvetec.addfriends.Backend.requests;
import static com.torvetec.addfriends.Backend.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.torvetec.addfriends.view.main.activity.MainActivity;
import com.torvetec.addfriends.view.main.fragment.HomeFragment;
import com.torvetec.addfriends.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResourcesFragmentTest {

    private MainActivity activity;
    private RefreshLayout layout;
    private RecyclerView list;

    /**
     * Replies must be queued before start, because page 1 is requested while the activity is being
     * set up.
     */
    private void open(String... pages) {
        Backend.serve(pages);
        activity = Backend.start().get();
        layout = activity.findViewById(R.id.refreshLayout);
        list = activity.findViewById(R.id.rlvisitor);
        settle(1);
    }

    private void settle(int count) {
        // A request is logged as it arrives, but the list changes only once the reply is handled
        // and the layout is idle again, so the wait covers both.
        waitUntil(() -> requests.size() == count && layout.getState() == RefreshState.None);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertNoList(int image, String text) {
        // The drawable's source resource id tells the no-data image apart from the failure image.
        assertEquals(image, shadowOf(((ImageView) activity.findViewById(R.id.image_no_visitor)).getDrawable()).getCreatedFromResId());
        assertEquals(text, text(R.id.tv_no_date));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void firstPageShowsTheRowsAndTheBanner() {
        open(page(10, "Top"));
        // Logged out, the user id sent is the literal no, and page 1 asks for 10 rows.
        assertEquals(List.of("/getResources?userID=no&page=1&pagesize=10"), requests);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Top", text(R.id.textcontent));
    }

    @Test
    public void loadMoreAppendsPagesThenShowsTheTitlePastTheEnd() {
        open(page(10, "Top"), page(3, "Top"), page(0, "End"));
        // Rows add up: 10 + 3 = 13. The third request is page 3, whose code 0 reply shows its
        // title End in a dialog and ends loading, so autoLoadMore then returns false.
        layout.autoLoadMore();
        settle(2);
        assertEquals(13, list.getAdapter().getItemCount());
        layout.autoLoadMore();
        settle(3);
        assertEquals("/getResources?userID=no&page=3&pagesize=10", requests.get(2));
        assertEquals("End", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(layout.autoLoadMore());
    }

    @Test
    public void withoutTitleTheBannerHidesAndTheEndShowsNoDialog() {
        open(page(10, null), page(0, null));
        // topStatus 0 hides the banner, and a last page without a title still ends loading but
        // shows no dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.textcontent).getVisibility());
        layout.autoLoadMore();
        settle(2);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(layout.autoLoadMore());
    }

    @Test
    public void emptyFirstPageShowsNoData() {
        open(page(0, "Top"));
        // A first page with code 0 shows the no-visitor image and its text in place of the list.
        assertNoList(R.drawable.icon_novisitor, "\u6682\u65e0\u6570\u636e");
    }

    @Test
    public void networkFailureShowsTheFault() {
        open();
        // With nothing queued, the 500 reply brings the refresh-failed image and its text.
        assertNoList(R.drawable.icon_refreshfailed, "\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        open(page(10, "Top"), page(2, "Top"));
        // A refresh requests page 1 again and replaces the 10 rows with the reply's 2.
        layout.autoRefresh();
        settle(2);
        assertEquals("/getResources?userID=no&page=1&pagesize=10", requests.get(1));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tapWhileLoggedOutOpensLogin() {
        open(page(1, null));
        // With no stored login, a tap starts LoginActivity and shows a toast, and no image dialog
        // opens.
        list.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("\u8bf7\u767b\u5f55\u540e\u5728\u8fdb\u884c\u64cd\u4f5c", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Dialog openImage() {
        // Logging in first makes both requests carry u1. The wait covers the report and the image
        // drawable being set.
        Backend.login("u1");
        open(page(1, null));
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.qrphonedialog);
        waitUntil(() -> requests.size() == 2 && image.getDrawable() != null);
        return dialog;
    }

    @Test
    public void tapWhileLoggedInReportsAndShowsTheImage() {
        Dialog dialog = openImage();
        // The device field is Build.BRAND, Build.MODEL and the pseudo id joined with no separator.
        assertEquals(List.of("/getResources?userID=u1&page=1&pagesize=10", "/addAPPBehavior?userID=u1&screen=\u4eba\u8109\u5e7f\u573a"
                + "&button=\u67e5\u770b\u8d44\u6e90&device=" + Build.BRAND + Build.MODEL + HomeFragment.getPseudoUniqueID()), requests);
        // The width is four fifths of the screen by integer division: 1080 px gives 1080 / 5 * 4 =
        // 864. Tapping the image then closes the dialog.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 5 * 4, dialog.getWindow().getAttributes().width);
        dialog.findViewById(R.id.qrphonedialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveImageWritesTheFileAndScansIt() {
        Dialog dialog = openImage();
        // Saving closes the dialog at once. The toast comes later and holds the path after a fixed
        // prefix, which is cut off to check the file's size and the media scan.
        dialog.findViewById(R.id.saveimage).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String path = ShadowToast.getTextOfLatestToast().replace("\u4fdd\u5b58\u81f3", "");
        assertTrue(new File(path).length() > 0);
        assertEquals(Set.of(path), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void shareImageSendsItToWeChat() throws Exception {
        // Sharing needs a WeChat package signed as the SDK expects. The intent started for that
        // package carries an image object identifier.
        Backend.installWeChat("8.0.25");
        openImage().findViewById(R.id.sharewechat).performClick();
        Intent[] sent = new Intent[1];
        waitUntil(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        assertTrue(sent[0].getStringExtra("_wxobject_identifier_").endsWith(".WXImageObject"));
    }
}
