/*
 * Drives MainActivity under Robolectric, starting from its launcher intent. The tests check the
 * fruit and plant lists, tab switching, search, the drawer's actions and the rating prompt on
 * back. startApp, rows and tab are package-level helpers, also used by DetailShowActivityTest and
 * AppStart. Assertions read the screen through its views, started activities through shadowOf, and
 * state through the favs and ratenum preferences that the app writes.
 */
package elvotro.net.khavas_mive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elvotro.net.khavas_mive.classes.CustomTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does, from its launcher intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startApp() throws Exception {
        // The class is taken from the manifest's launcher entry, not named here, so the helper
        // starts whatever activity the launcher would open. The cast to T is unchecked, so a wrong
        // type fails with ClassCastException in the caller.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> start = (Class<T>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, resume and makes the window visible. idle then runs what was
        // posted during that startup.
        T activity = Robolectric.buildActivity(start, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static List<String> rows(Activity activity) {
        // Drains the looper first, so the adapter's latest data is laid out. Only attached
        // children are read, so rows scrolled out of view would be missing.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Selecting the item this way fires the navigation listener, as a user's tap would.
     */
    static void tab(Activity activity, int id) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(id);
    }

    /**
     * With submit false, only the text-change listener fires, so the list must filter as the text
     * changes.
     */
    private static void search(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
    }

    private static Intent drawer(Activity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsFruitsInAppFontsAndSubscribesToPushTopic() throws Exception {
        MainActivity activity = startApp();
        // The fruits tab is the default and shows all four fruits in catalogue order.
        assertEquals(Arrays.asList("سیب", "موز", "پرتقال", "انگور"), rows(activity));
        RecyclerView list = activity.findViewById(R.id.list);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.item_image)).getDrawable());
        // navigation_notifications is the fruits tab, navigation_dashboard the plants tab and
        // navigation_home the favourites tab, as the other tests show.
        assertEquals(R.id.navigation_notifications,
                ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        CharSequence title = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle();
        // The first drawer title carries exactly one CustomTypefaceSpan, showing that the app font
        // was applied to the menu titles.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        // The topic subscription can be seen only through a log line that mentions khavasmive.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("khavasmive")));
    }

    @Test
    public void fruitsTabSearchShowsMatchingFruitsOnly() throws Exception {
        MainActivity activity = startApp();
        tab(activity, R.id.navigation_dashboard);
        // Switching away and back first checks that returning to the fruits tab brings the fruit
        // list back before the search.
        tab(activity, R.id.navigation_notifications);
        search(activity, "پرتقال");
        assertEquals(Arrays.asList("پرتقال"), rows(activity));
        // An empty query is contained in every name, so all four fruits return.
        search(activity, "");
        assertEquals(4, rows(activity).size());
    }

    @Test
    public void plantsTabShowsPlantsAndSearchFiltersPlants() throws Exception {
        MainActivity activity = startApp();
        tab(activity, R.id.navigation_dashboard);
        assertEquals(Arrays.asList("نعناع", "بابونه", "زنجبیل", "زعفران"), rows(activity));
        search(activity, "بابونه");
        assertEquals(Arrays.asList("بابونه"), rows(activity));
        // A fruit's name gives no rows on the plants tab, because the search covers only the
        // current tab's items.
        search(activity, "سیب");
        assertEquals(0, rows(activity).size());
    }

    @Test
    public void favouritesTabListsMarkedItemsOrSaysThereAreNone() throws Exception {
        MainActivity activity = startApp();
        tab(activity, R.id.navigation_home);
        // With no favourites, the search box and the list are hidden, and only the fav_text
        // message shows.
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_text).getVisibility());

        // favs2 and favs6 mark ids 2 and 6. Switching tabs away and back makes the favourites tab
        // read them again, listing the fruit before the plant.
        activity.getSharedPreferences("favs", Context.MODE_PRIVATE).edit().putInt("favs2", 1).putInt("favs6", 1).commit();
        tab(activity, R.id.navigation_dashboard);
        tab(activity, R.id.navigation_home);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fav_text).getVisibility());
        assertEquals(Arrays.asList("موز", "بابونه"), rows(activity));
    }

    @Test
    public void tappingRowOpensDetailWithItsId() throws Exception {
        MainActivity activity = startApp();
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Detail_Show_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", -1));
    }

    @Test
    public void drawerRateOpensStorePage() throws Exception {
        // By default, rate opens the store app's page for this package.
        Intent store = drawer(startApp(), R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=elvotro.net.khavas_mive", store.getDataString());
    }

    @Test
    public void rateWithoutStoreAppOpensStoreWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities makes startActivity fail when nothing resolves the intent, so the store
        // scheme has no handler and the app falls back to the store's web page. A browser is
        // registered for https views so that the fallback resolves.
        shadowOf(app).checkActivities(true);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        ComponentName web = new ComponentName("browser", "browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(web);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(web, browser);
        String page = "https://play.google.com/store/apps/details?id=elvotro.net.khavas_mive";
        assertEquals(page, drawer(startApp(), R.id.nav_rate).getDataString());

        // With ratenum at 3, the next back press shows the rating dialog, and its awesome button
        // must use the same web fallback.
        app.getSharedPreferences("ratenum", Context.MODE_PRIVATE).edit().putInt("ratenum", 3).commit();
        MainActivity activity = startApp();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // rating_dialog is a field of MainActivity, read directly. Its view exists only after the
        // idle above lets the fragment transaction run.
        activity.rating_dialog.getView().findViewById(R.id.awesome).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerShareOffersLinkTextOrPackageFile() throws Exception {
        MainActivity activity = startApp();
        drawer(activity, R.id.nav_share);
        // The share dialog is found by its tag, mydialog. The first choice must send text that
        // names the package, wrapped in a chooser.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("mydialog");
        dialog.getView().findViewById(R.id.first_choice).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("elvotro.net.khavas_mive"));

        // The dialog can be opened again on the same activity, because the first choice dismissed
        // it.
        drawer(activity, R.id.nav_share);
        dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("mydialog");
        dialog.getView().findViewById(R.id.second_choice).performClick();
        Intent file = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, file.getAction());
        assertTrue(file.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("file://"));
    }

    @Test
    public void drawerAboutOpensAboutScreenWhoseBackCloses() throws Exception {
        Intent about = drawer(startApp(), R.id.nav_about);
        // The about screen is built from the intent the drawer started, as a real start would
        // build it.
        About_Activity activity = Robolectric.buildActivity(About_Activity.class, about).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.about_text2), ((TextView) activity.findViewById(R.id.about_text2)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.image_about)).getDrawable());
        // back_button must finish the screen.
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourthBackPressWhileUnratedAsksForRating() throws Exception {
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("ratenum", Context.MODE_PRIVATE);
        // Each of the first three back presses finishes at once and adds one to ratenum, giving 1,
        // 2, 3.
        for (int i = 1; i <= 3; i++) {
            MainActivity activity = startApp();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(i, rate.getInt("ratenum", 0));
        }
        MainActivity activity = startApp();
        // The fourth press, with ratenum at 3, resets it to 0 and shows the dialog instead of
        // finishing.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, rate.getInt("ratenum", -1));
        activity.rating_dialog.getView().findViewById(R.id.bad).performClick();
        assertTrue(activity.isFinishing());
        // bad finishes the screen and stores ratemode 1. From then on, back finishes at once and
        // ratenum stays 0.
        assertEquals(1, rate.getInt("ratemode", 0));

        activity = startApp();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, rate.getInt("ratenum", -1));
    }

    @Test
    public void ratingDialogAwesomeRatesInStoreAndNextTimeAsksAgain() throws Exception {
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("ratenum", Context.MODE_PRIVATE);
        rate.edit().putInt("ratenum", 3).commit();
        MainActivity activity = startApp();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // next_time finishes the screen but leaves ratemode at 0, so the prompt can come back.
        activity.rating_dialog.getView().findViewById(R.id.next_time).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, rate.getInt("ratemode", 0));

        rate.edit().putInt("ratenum", 3).commit();
        activity = startApp();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // awesome opens the store page, finishes the screen and sets ratemode 1, just as bad does.
        activity.rating_dialog.getView().findViewById(R.id.awesome).performClick();
        assertEquals("market://details?id=elvotro.net.khavas_mive", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(1, rate.getInt("ratemode", 0));
    }
}
