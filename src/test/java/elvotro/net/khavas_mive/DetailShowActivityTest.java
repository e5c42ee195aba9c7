/*
 * Tests the detail screen by opening it the way a user does: start the main screen, tap a row,
 * then build Detail_Show_Activity from the intent the main screen started. One AdServer, held in a
 * static field, serves every test. It is created at the first test and reached through JVM-wide
 * proxy and trust-store properties. Glide is rebuilt before each test so image loads start clean.
 * The tests check the shown item, the favourite flag, remembered text zoom, sharing, the banners
 * each server state turns on, and that banner request threads end when the screen is destroyed.
 */
package elvotro.net.khavas_mive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DetailShowActivityTest {
    /**
     * Static so that one server serves every test in the class. It is created lazily and stopped
     * only after the last test.
     */
    static AdServer ads;

    /**
     * Every banner request of the app goes to the stand-in ad server on this machine, which it trusts;
     * it starts at the first test, once Robolectric has put in the security providers that it uses.
     */
    @Before
    public void startAdServer() throws Exception {
        if (ads == null) {
            ads = new AdServer();
            // pointAppAt sets JVM-wide system properties, so they also stay in force for later
            // tests in the same JVM.
            pointAppAt(ads);
        }
    }

    /** A fresh Glide: a load that a past test left unfinished would hold back the same image here. */
    @Before
    public void freshGlide() throws Exception {
        // tearDown is not public, so it is found by reflection, made accessible and invoked with a
        // null receiver, because it is static.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * The proxy port comes from start(), so this call also starts the server. It must run once per
     * server. The trust-store properties make the JVM accept the server's certificate.
     */
    static void pointAppAt(AdServer server) throws Exception {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.start()));
        System.setProperty("javax.net.ssl.trustStore", AdServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", AdServer.PASSWORD);
    }

    @AfterClass
    public static void stopAdServer() {
        // Stops the server shared by all tests. Closing its tunnel socket also ends its accept
        // loop.
        ads.stop();
    }

    /** Opens the item as the main screen's list does, by tapping its row. */
    private static Detail_Show_Activity open(int row) throws Exception {
        // get() returns the activity that openScreen already set up. idle runs what the screen
        // posted to the main looper before the assertions read it.
        Detail_Show_Activity activity = openScreen(row).get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the controller rather than the activity, so a test can drive the rest of the
     * lifecycle itself. rows() is called for its idle, which lays out the list so that
     * getChildAt(row) is a real child. The intent the main screen started becomes the detail
     * screen's start intent.
     */
    private static ActivityController<Detail_Show_Activity> openScreen(int row) throws Exception {
        MainActivity main = MainActivityTest.startApp();
        MainActivityTest.rows(main);
        ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.list)).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Detail_Show_Activity.class, intent).setup();
    }

    /**
     * Counts live threads whose class is in Volley's package. The tests use this count to see
     * banner requests in flight.
     */
    private static long bannerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /** Waits up to ten seconds for Glide to load the image in the background. */
    private static Object loaded(ImageView image) throws InterruptedException {
        // At most 100 rounds of 100 ms each. Every round drains the main looper so that Glide's
        // result, posted there, reaches the view. Returns null if nothing loaded in time.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return image.getDrawable();
    }

    private static String text(Detail_Show_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemItWasGiven() throws Exception {
        // Row 2 is the third fruit, id 3, whose English name is Orange.
        Detail_Show_Activity activity = open(2);
        assertEquals("پرتقال", text(activity, R.id.fa_name));
        assertEquals("Orange", text(activity, R.id.en_name));
        assertTrue(text(activity, R.id.textView).startsWith("پرتقال ویتامین ث"));
        assertNotNull(loaded(activity.findViewById(R.id.imageView)));
    }

    @Test
    public void heartTogglesFavourite() throws Exception {
        // Row 1 is the second fruit, id 2, so its flag goes under favs2 in the favs preferences: 1
        // while it is a favourite, 0 after it is removed.
        Detail_Show_Activity activity = open(1);
        activity.findViewById(R.id.favorite).performClick();
        assertEquals(1, activity.getSharedPreferences("favs", Context.MODE_PRIVATE).getInt("favs2", 0));
        assertEquals("به علاقه‌مندی اضافه شد", ShadowToast.getTextOfLatestToast());
        // A new main screen on the favourites tab must list exactly that item. This shows the flag
        // is read back from the shared preferences.
        MainActivity main = MainActivityTest.startApp();
        MainActivityTest.tab(main, R.id.navigation_home);
        assertEquals(java.util.Arrays.asList("موز"), MainActivityTest.rows(main));
        activity.findViewById(R.id.favorite).performClick();
        // The default here is 1, so reading 0 proves that 0 was written back, not just that the
        // key was removed.
        assertEquals(0, activity.getSharedPreferences("favs", Context.MODE_PRIVATE).getInt("favs2", 1));
        assertEquals("از علاقه‌مندی حذف شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomIsRememberedAndStopsAtTwelve() throws Exception {
        Detail_Show_Activity activity = open(0);
        TextView description = activity.findViewById(R.id.textView);
        // 19 is the starting size, and each zoom step changes it by 1.
        assertEquals(19f, description.getTextSize(), 0.01f);
        activity.findViewById(R.id.zoom_in).performClick();
        assertEquals(20f, description.getTextSize(), 0.01f);

        // Opening the screen again must show 20, so the size is saved across activities, not kept
        // per instance.
        activity = open(0);
        description = activity.findViewById(R.id.textView);
        assertEquals(20f, description.getTextSize(), 0.01f);
        // From 20, eight steps down reach 12. The ninth step is refused and shows the limit toast
        // instead of going to 11.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.zoom_out).performClick();
        }
        assertEquals(12f, description.getTextSize(), 0.01f);
        assertEquals("سایز متن از این کوچکتر نمیتواند باشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsNameAndDescription() throws Exception {
        Detail_Show_Activity activity = open(3);
        activity.findViewById(R.id.sharebtn).performClick();
        // Sharing goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the name, a blank line, then the description as shown on screen.
        assertTrue(text.startsWith("انگور\n\n" + text(activity, R.id.textView)));
    }

    @Test
    public void showsTheBannersThatTheAdServerTurnsOn() throws Exception {
        // The server builds its JSON from this array on every request. The first banner shows in
        // banner2 and the second in banner3, as the assertions below show, so only banner3 should
        // load.
        ads.states[0] = 0;
        ads.states[1] = 1;
        Detail_Show_Activity activity = open(0);
        ImageView banner2 = activity.findViewById(R.id.banner2);
        ImageView banner3 = activity.findViewById(R.id.banner3);
        assertNotNull(loaded(banner3));
        assertEquals(android.view.View.GONE, banner2.getVisibility());
        // A tap on a shown banner opens that banner's link from the server's links array with
        // ACTION_VIEW.
        banner3.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://appmaker.example/apps/", view.getDataString());
    }

    @Test
    public void leavingTheScreenStopsItsBannerRequestThreads() throws Exception {
        // Counted before the screen opens, so threads left by earlier tests don't affect the
        // result.
        long before = bannerThreads();
        ActivityController<Detail_Show_Activity> screen = openScreen(0);
        assertTrue(bannerThreads() > before);
        screen.pause().stop().destroy();
        // Waits up to 50 rounds of 100 ms for the threads to end after destroy. The count must
        // then be back to its starting value.
        for (int i = 0; i < 50 && bannerThreads() > before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before, bannerThreads());
    }
}
