/*
 * Robolectric tests of the Wan SDK float ball, using inherited helpers for views, waiting and the
 * login bridge. The first test logs in through the page bridge, and the logo view appears. Its
 * image then follows the unread-message flag, and tapping a menu item opens that item's server
 * page and clears the badge. The second test builds the ball directly from FloatInfo JSON and
 * cached bitmaps. It checks edge snapping, the menu's placement beside the logo and the menu's
 * close timer.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.floatview.FloatImageDownload;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ScreenUtils;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** The float ball after a login that asks for it; then its placement and timer rules. */
public class FloatBallTest extends WebTestBase {

    /**
     * Passes only when the logo shows the very bitmap instance cached for url, so an equal-looking
     * image from elsewhere fails.
     */
    private static void shows(String url) {
        assertSame(ImageLoader.getInstance().getMemoryCache().getBitmapFromMemory(url), ((BitmapDrawable) logo().getDrawable()).getBitmap());
    }

    private static ImageView logo() {
        // floatViews() index 0 is the logo; index 1, when present, is the open menu.
        return (ImageView) ((ViewGroup) floatViews().get(0)).getChildAt(0);
    }

    private RecyclerView openMenu() throws Exception {
        logo().performClick();
        RecyclerView list = floatViews().get(1).findViewById(ResourceUtil.getResId("wan_recycler_float_menu"));
        // Waits until the list has laid out at least one row before returning it.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static int badge(RecyclerView list, int item) {
        // Yields View.GONE or View.VISIBLE for the row's message badge.
        return list.getChildAt(item).findViewById(ResourceUtil.getResId("wan_img_float_menu_msg")).getVisibility();
    }

    @Test
    public void floatBallMenu() throws Exception {
        // The login reply asks for the float ball, so exactly one float view, the logo, should
        // appear.
        bridge(loginPage(), "loginSuccess", "{\"uid\":\"u13\"}", true);
        await(() -> floatViews().size() == 1);
        // the server's "notice" item has a new message time, "account" none
        String img = Api.BASE_URL + "wan/img/";
        // While a message is pending, the logo uses the _msg variant of the left image.
        shows(img + "logo_left_msg.png");

        RecyclerView list = openMenu();
        assertEquals(View.GONE, badge(list, 0));
        assertEquals(View.VISIBLE, badge(list, 1));
        list.getChildAt(1).findViewById(ResourceUtil.getResId("wan_img_float_menu")).performClick();
        idle();
        // Tapping the item closes the menu, leaving only the logo; it also clears the stored flag
        // and switches the logo back to the plain image.
        assertEquals(1, floatViews().size());
        assertFalse(SpUtil.hasFloatMsg());
        shows(img + "logo_left.png");
        // The page url carries the game id and the stored SDK token as query parameters.
        assertEquals(Api.BASE_URL + "wan/page/notice?game_id=1001&token=" + SpUtil.getSdkToken(), lastUrl(openPage()));
        assertEquals(View.GONE, badge(openMenu(), 1));

        // an image the server can't give still ends the download
        boolean[] done = {false};
        // done is an array so the lambda can write to it.
        new FloatImageDownload(Arrays.asList(img + "logo_left.png", Api.BASE_URL + "missing.png"), () -> done[0] = true);
        await(() -> done[0]);
    }

    private static void touch(int action, int x) {
        // Builds a touch at the given x and a fixed y of 300, with zero down time and zero event
        // time.
        logo().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void menuSideAndTimer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"l", "r", "a"}) {
            // Bitmaps are cached under the names the JSON uses as image urls, so nothing has to be
            // downloaded.
            ImageLoader.getInstance().getMemoryCache().setBitmapToMemory(name, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        }
        FloatManager.createLogoFloatView(activity, new FloatInfo(
                "{'logo':{'left_img':'l','right_img':'r'},'menu':[{'type':'a','img':'a','time':'0'}]}".replace('\'', '"')));
        idle();
        View logo = floatViews().get(0);
        int width = ScreenUtils.getScreenWidth();

        // dropped past the middle, the logo sticks to the right edge
        touch(MotionEvent.ACTION_DOWN, 10);
        // Dragged from x 10 to width - 100, the release point lies past the middle of the screen.
        touch(MotionEvent.ACTION_MOVE, width - 100);
        touch(MotionEvent.ACTION_UP, width - 100);
        idle();
        // Snapped x equals the screen width minus the logo width, so the logo's right side touches
        // the edge, and the right image "r" shows.
        assertEquals(width - logo.getWidth(), ((WindowManager.LayoutParams) logo.getLayoutParams()).x);
        shows("r");

        // the menu opens on its left
        RecyclerView list = openMenu();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatViews().get(1).getLayoutParams();
        // The menu's right end, x plus width, meets the logo's left side.
        assertEquals(width - logo.getWidth(), params.x + params.width);

        // it stays while its list is dragged, and closes 5 s after the list settles
        Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        // setScrollState is not public, so reflection makes it callable to simulate a drag without
        // real touches.
        scrollState.setAccessible(true);
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(30));
        // Thirty seconds of dragging does not close the menu.
        assertEquals(2, floatViews().size());
        scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        looper.idleFor(Duration.ofSeconds(4));
        // After four seconds of rest the menu is still open; the check two seconds later shows it
        // closes between 4 and 6 seconds.
        assertEquals(2, floatViews().size());
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(1, floatViews().size());
    }
}
