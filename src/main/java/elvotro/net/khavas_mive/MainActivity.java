/*
 * Shows a right-to-left, searchable list of Fruit entries in a RecyclerView and opens a detail
 * screen with the tapped entry's id. onCreate loads the fonts, styles the drawer menu, builds the
 * fruit and plant lists and starts on the fruit list. The bottom bar then swaps the adapter
 * between favourites, plants and fruits, and re-binds the search box to the filter for the list on
 * screen. The side drawer opens the store page, a share dialog or the about screen. A back-press
 * count kept in the "ratenum" preferences decides when the rating dialog appears, and its
 * callbacks store the answer so later sessions exit normally.
 */
package elvotro.net.khavas_mive;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import elvotro.net.khavas_mive.adapters.Fuit_List_Adapter;
import elvotro.net.khavas_mive.classes.CustomTypefaceSpan;
import elvotro.net.khavas_mive.classes.Fruit;
import elvotro.net.khavas_mive.classes.Fruit_List;
import elvotro.net.khavas_mive.classes.My_Dialog;
import elvotro.net.khavas_mive.classes.Plant_List;
import elvotro.net.khavas_mive.interfaces.List_interface;

/**
 * The activity is the listener for list taps, both navigation menus and both dialogs, so every
 * adapter it builds is handed this activity through setRecommendationClickListener.
 */
public class MainActivity extends AppCompatActivity
        implements List_interface,NavigationView.OnNavigationItemSelectedListener,My_Dialog.Dialog_interface, Rating_dialog.Rating_interface
{
    //variables
    Rating_dialog rating_dialog;
    /**
     * Loaded once in onCreate from assets; bhoma styles the app bar title and sansbold the
     * empty-favourites text.
     */
    Typeface sanslight,sansmed,sansbold,bhoma;
    RecyclerView recyclerView;
    Fuit_List_Adapter fruit_adapter;
    /**
     * The fruit entries on screen; each fruit search replaces this reference with a newly filtered
     * list.
     */
    ArrayList<Fruit> fruit_list = new ArrayList<>();
    /**
     * The plant entries; while the plant tab is active, each search replaces this reference with
     * the filter result.
     */
    ArrayList<Fruit> plant_list = new ArrayList<>();
    /**
     * Favourites built by the home tab; it is cleared and refilled on each selection rather than
     * reassigned.
     */
    final ArrayList<Fruit>isFavList = new ArrayList<>();
    /**
     * Fruit entries followed by plant entries, scanned when building favourites.
     */
    ArrayList<Fruit>mList = new ArrayList<>();
    ArrayList<Fruit>mFruitList = new ArrayList<>();
    ArrayList<Fruit>mPlantList = new ArrayList<>();
    /**
     * Preferences file holding one int flag per entry, under the key "favs" followed by the entry
     * id.
     */
    public static final String MY_PREFS_NAME = "favs";
    SharedPreferences sharedPreferences;
    Menu m;
    private LinearLayoutManager mLayoutManager;
    /**
     * Preferences file "ratenum" with the back-press count (key ratenum) and whether the prompt
     * was answered (key ratemode, 1 once answered).
     */
    public SharedPreferences ratestate;
    SharedPreferences.Editor rateeditor;
    /**
     * In-memory copies read only in onCreate; stores made by the rating callbacks do not update
     * these fields.
     */
    public int ratenum=0 , ratemode=0;
    /**
     * Set when a back press opened the rating dialog, so bad_clicked and next_time_clicked still
     * close the activity as that back press would have.
     */
    public boolean is_from_Rating=false;
    String downloadLink = "لینک دانلود : http://appmaker.example/khavasmive/";
    /**
     * fav_text is the placeholder shown instead of the list when no favourites exist.
     */
    TextView fav_text , app_bar_text;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //set Tool Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //make RTL from Activity
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //search view and layout setup
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //Create and Setting up Recycler View
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The window decor is right-to-left, but the list alone is set back to left-to-right.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        //Rating Setup
        ratestate = getSharedPreferences("ratenum", MODE_PRIVATE);
        // Both default to 0 on first launch: no back presses counted and no answer given.
        ratenum=ratestate.getInt("ratenum", 0);
        ratemode=ratestate.getInt("ratemode", 0);

        //load typefaces from assets
        sanslight = Typeface.createFromAsset(getAssets(), "sanslight.ttf");
        sansmed = Typeface.createFromAsset(getAssets(), "sansmed.ttf");
        sansbold = Typeface.createFromAsset(getAssets(), "sansbold.ttf");
        bhoma = Typeface.createFromAsset(getAssets(), "bhoma.ttf");
        //Setup Action Bar text
        app_bar_text=(TextView)findViewById(R.id.app_bar_text);
        app_bar_text.setTypeface(bhoma);
        //Setup Favorite Text View ( no item text)
        fav_text=(TextView)findViewById(R.id.fav_text);
        fav_text.setTypeface(sansbold);
        // Stays hidden until the home tab finds no favourites.
        fav_text.setVisibility(View.GONE);
        //setting up main nav drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle and syncing its state keeps the toolbar's drawer icon in step
        // with the drawer.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //apply custom font to menu items
        m = navigationView.getMenu();
        // Styles every top-level drawer item and, one level deep, its submenu items; deeper
        // nesting is not visited.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi);
        }
        //Getting Array Data for using in List View ( Fruit And Plant )
        Fruit_List fruit=new Fruit_List();
        // The cast needs getFruitList to return an ArrayList; any other List type throws
        // ClassCastException here.
        fruit_list= (ArrayList<Fruit>) fruit.getFruitList();
        Plant_List plant=new Plant_List();
        plant_list= (ArrayList<Fruit>) plant.getPlantList();
        //Default Data for mList
        mList= (ArrayList<Fruit>) fruit.getFruitList();
        mList.addAll(plant_list);
        //Setup default list View
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        fruit_adapter =new Fuit_List_Adapter(this, fruit_list);
        recyclerView.setAdapter(fruit_adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        fruit_adapter.setRecommendationClickListener(this);
        fruit_adapter.notifyDataSetChanged();

        //Setup Bottom Nav Bar
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Tab changes go to mOnNavigationItemSelectedListener, which also replaces the search
        // listener set below.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        //Set up search View
        final Fruit_List finalFruit = new Fruit_List();
        // Filters fruits until a list tab installs its own listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fruit_list.clear();
                // Filtering reads the query from the SearchView rather than the callback argument,
                // and uses finalFruit's data, so each query starts from the whole fruit set rather
                // than the previous result.
                fruit_list= (ArrayList<Fruit>) finalFruit.filter_getFruitList(searchView.getQuery().toString());
                Log.d("tedad la act:"+fruit_list.size(), "tester");
                fruit_adapter =new Fuit_List_Adapter(MainActivity.this, fruit_list);
                recyclerView.setAdapter(fruit_adapter);
                fruit_adapter.setRecommendationClickListener(MainActivity.this);
                fruit_adapter.notifyDataSetChanged();
                // Returning false lets the SearchView perform its default submit action after
                // filtering; the tab listeners return true instead.
                return false;
            }
            // Runs on each change of the text, so the list narrows as the user types.
            public boolean onQueryTextChange(String newText) {
                fruit_list.clear();
                fruit_list= (ArrayList<Fruit>) finalFruit.filter_getFruitList(searchView.getQuery().toString());
                fruit_adapter =new Fuit_List_Adapter(MainActivity.this, fruit_list);
                recyclerView.setAdapter(fruit_adapter);
                fruit_adapter.setRecommendationClickListener(MainActivity.this);
                fruit_adapter.notifyDataSetChanged();
                return true;
            }
        });
        //Firebase nottification topic: khavasmive
        FirebaseMessaging.getInstance().subscribeToTopic("khavasmive");
        FirebaseInstanceId.getInstance().getToken();
    }
    /**
     * Each case sets the visibility of the list and placeholder, installs a new layout manager and
     * adapter, and for the two list tabs rebinds the search box to the matching filter.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // Home shows favourites and hides the search box, since no filter is bound to this
                // list.
                case R.id.navigation_home:
                    searchView.setVisibility(View.GONE);
                    Fruit_List  fruitList = new Fruit_List();
                    Plant_List plantList = new Plant_List();
                    mFruitList= (ArrayList<Fruit>) fruitList.getFruitList();
                    mPlantList= (ArrayList<Fruit>) plantList.getPlantList();
                    // mList becomes the same object as mFruitList, so the addAll below also
                    // appends the plants to mFruitList.
                    mList=mFruitList;
                    mList.addAll(mPlantList);
                    // Cleared first so repeated taps on the tab don't add a favourite twice.
                    isFavList.clear();
                    sharedPreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                    for (int i = 0; i < mList.size(); i++) {
                        Fruit fruit = mList.get(i);
                        // An entry is a favourite only when its flag is exactly 1; for example,
                        // the entry with id 12 counts when key favs12 holds 1, and a missing key
                        // reads as 0.
                        int isfav_checker=sharedPreferences.getInt("favs" + mList.get(i).getId(),0);
                        if(isfav_checker==1)
                        {
                            isFavList.add(fruit);
                        }
                    }
                    // With no favourites the list is hidden and the placeholder shown; the empty
                    // adapter is still set below.
                    if(isFavList.size()!=0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        fav_text.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        fav_text.setVisibility(View.VISIBLE);
                    }
                    mLayoutManager = new LinearLayoutManager(MainActivity.this);
                    mLayoutManager.setSmoothScrollbarEnabled(true);
                    fruit_adapter =new Fuit_List_Adapter(MainActivity.this, isFavList);
                    recyclerView.setAdapter(fruit_adapter);
                    recyclerView.setLayoutManager(mLayoutManager);
                    fruit_adapter.setRecommendationClickListener(MainActivity.this);
                    fruit_adapter.notifyDataSetChanged();
                    return true;
                // Plant tab: shows the list again in case the home tab hid it.
                case R.id.navigation_dashboard:
                    recyclerView.setVisibility(View.VISIBLE);
                    fav_text.setVisibility(View.GONE);
                    final Plant_List finalPlant = new Plant_List();
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                    {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            plant_list.clear();
                            plant_list= (ArrayList<Fruit>) finalPlant.filter_getPlanList(searchView.getQuery().toString());
                            // This log line reports fruit_list's size, not the plant result.
                            Log.d("tedad la act:"+fruit_list.size(), "tester");
                            fruit_adapter =new Fuit_List_Adapter(MainActivity.this, plant_list);
                            recyclerView.setAdapter(fruit_adapter);
                            fruit_adapter.setRecommendationClickListener(MainActivity.this);
                            fruit_adapter.notifyDataSetChanged();
                            return true;
                        }
                        public boolean onQueryTextChange(String newText) {
                            plant_list.clear();
                            plant_list= (ArrayList<Fruit>) finalPlant.filter_getPlanList(searchView.getQuery().toString());
                            fruit_adapter =new Fuit_List_Adapter(MainActivity.this, plant_list);
                            recyclerView.setAdapter(fruit_adapter);
                            fruit_adapter.setRecommendationClickListener(MainActivity.this);
                            fruit_adapter.notifyDataSetChanged();
                            return true;
                        }
                    });
                    searchView.setVisibility(View.VISIBLE);
                    mLayoutManager = new LinearLayoutManager(MainActivity.this);
                    mLayoutManager.setSmoothScrollbarEnabled(true);
                    // Shows plant_list as it stands, which after an earlier plant search is that
                    // search's result.
                    fruit_adapter =new Fuit_List_Adapter(MainActivity.this, plant_list);
                    recyclerView.setAdapter(fruit_adapter);
                    recyclerView.setLayoutManager(mLayoutManager);
                    fruit_adapter.setRecommendationClickListener(MainActivity.this);
                    fruit_adapter.notifyDataSetChanged();
                    return true;

                // Fruit tab: same steps as the plant tab, with the fruit filter.
                case R.id.navigation_notifications:
                    recyclerView.setVisibility(View.VISIBLE);
                    fav_text.setVisibility(View.GONE);
                    final Fruit_List finalFruit = new Fruit_List();
                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
                    {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            fruit_list.clear();
                            fruit_list= (ArrayList<Fruit>) finalFruit.filter_getFruitList(searchView.getQuery().toString());
                            Log.d("tedad la act:"+fruit_list.size(), "tester");
                            fruit_adapter =new Fuit_List_Adapter(MainActivity.this, fruit_list);
                            recyclerView.setAdapter(fruit_adapter);
                            fruit_adapter.setRecommendationClickListener(MainActivity.this);
                            fruit_adapter.notifyDataSetChanged();
                            return true;
                        }
                        public boolean onQueryTextChange(String newText) {
                            fruit_list.clear();
                            fruit_list= (ArrayList<Fruit>) finalFruit.filter_getFruitList(searchView.getQuery().toString());
                            fruit_adapter =new Fuit_List_Adapter(MainActivity.this, fruit_list);
                            recyclerView.setAdapter(fruit_adapter);
                            fruit_adapter.setRecommendationClickListener(MainActivity.this);
                            fruit_adapter.notifyDataSetChanged();
                            return true;
                        }
                    });
                    searchView.setVisibility(View.VISIBLE);
                    mLayoutManager = new LinearLayoutManager(MainActivity.this);
                    mLayoutManager.setSmoothScrollbarEnabled(true);
                    // Shows fruit_list as it stands, which after an earlier search is that
                    // search's result.
                    fruit_adapter =new Fuit_List_Adapter(MainActivity.this, fruit_list);
                    recyclerView.setAdapter(fruit_adapter);
                    recyclerView.setLayoutManager(mLayoutManager);
                    fruit_adapter.setRecommendationClickListener(MainActivity.this);
                    fruit_adapter.notifyDataSetChanged();
                    return true;
            }
            // Unknown ids return false, so the bottom bar does not mark the item selected.
            return false;
        }
    };
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Whatever item was picked, the drawer is closed and true returned so the item shows as
        // selected.
        int id = item.getItemId();
        //Rate in market
        if (id == R.id.nav_rate)
        {
            // Opens this package's page in a store app; when no app handles the market scheme,
            // ActivityNotFoundException falls back to the web page.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
        }
        //share App
        else if (id == R.id.nav_share)
        {
            // Choices in this dialog arrive through first_dialog_clicked and
            // second_dialog_clicked, the Dialog_interface methods below.
            android.app.FragmentManager manager = getFragmentManager();
            My_Dialog myDialog = new My_Dialog();
            myDialog.show(manager, "mydialog");
        }
        //about App
        else if (id == R.id.nav_about)
        {
            Intent intent = new Intent(MainActivity.this ,About_Activity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //This is the method we have create for applying font to menuItem and subMenu and we call it in activity onCreate
    private void applyFontToMenuItem(MenuItem mi) {

        // Loads the font again on every call, then wraps the whole title in a span;
        // INCLUSIVE_INCLUSIVE makes the span include both ends of the title.
        Typeface font = Typeface.createFromAsset(getAssets(), "bhoma.ttf");
        CustomTypefaceSpan ss = new CustomTypefaceSpan("" , font);

        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(ss, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Opens the detail screen with the tapped entry's id in the int extra "id".
     */
    @Override
    public void onClicked(int i)
    {
        Intent intent = new Intent(MainActivity.this,Detail_Show_Activity.class);
        intent.putExtra("id",i);
        startActivity(intent);
    }

    @Override
    public void onfavclick(int i ,boolean is_fav)
    {
    }

    /**
     * Shares a fixed plain-text message through the system chooser; downloadLink is not part of
     * it.
     */
    @Override
    public void first_dialog_clicked()
    {
        String shareBody ="سلام برنامه\u200cی خواص میوه ها و گیاهان دارویی رااز لینک\u200c زیر دانلود کرده و از آن لذت ببرید: \n\n"+
                "بازار: http://cafebazaar.ir/app/elvotro.net.khavas_mive"+"\n\n"+
                "گوگل پلی: https://play.google.com/store/apps/details?id=elvotro.net.khavas_mive";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "اشتراک گذاری برنامه");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری بوسیله:"));
    }
    /**
     * Shares the installed package file: reads the app's source path, falls back to
     * publicSourceDir when that came back shorter than 2 characters, and sends only when the path
     * is longer than 3; NameNotFoundException leaves the path empty, so nothing is sent.
     */
    @Override
    public void second_dialog_clicked()
    {
        String filePath = "";
        try {
            filePath = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if(filePath.length()<2)
        {
            filePath = "";
            try {
                filePath = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).publicSourceDir;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if(filePath.length()>3) {
            try {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // First offers the file as application/zip; if starting the chooser throws, it
                // retries with the package-archive MIME type.
                sendIntent.setType("application/zip");
                uris.add(Uri.parse("file://" + filePath));
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                startActivity(Intent.createChooser(sendIntent, null));
            } catch (Exception e) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("application/vnd.android.package-archive");
                uris.add(Uri.parse("file://" + filePath));
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                startActivity(Intent.createChooser(sendIntent, null));
            }
        }
    }
    /**
     * Positive answer: stores ratemode 1 so back presses after the next start take the default
     * path, opens the store page with the same web fallback as the drawer item, then dismisses the
     * dialog and closes the activity.
     */
    @Override
    public void awesome_clicked()
    {
        //set Ratenum
        rateeditor =  ratestate.edit();
        rateeditor.putInt("ratemode", 1);
        rateeditor.putInt("ratenum", 5);
        rateeditor.apply();
        rateeditor.commit();
        // rateing
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
        rating_dialog.dismiss();
        finish();
    }
    /**
     * Negative answer: stores ratemode 1 and leaves the count unchanged; the activity closes only
     * if a back press opened the dialog.
     */
    @Override
    public void bad_clicked()
    {
        //set Ratenum
        rateeditor =  ratestate.edit();
        rateeditor.putInt("ratemode", 1);
        rateeditor.apply();
        rateeditor.commit();
        rating_dialog.dismiss();
        if (is_from_Rating){finish();}
    }
    /**
     * Postpones the prompt: nothing is stored, so the count, already reset to 0 when the dialog
     * was shown, starts again.
     */
    @Override
    public void next_time_clicked()
    {
        rating_dialog.dismiss();
        if (is_from_Rating){finish();}
    }

    /**
     * Back first closes an open drawer. While ratemode is 0, each press closes the activity and
     * adds one to the stored count, except when the count read at start is 3: then 0 is stored and
     * the rating dialog shown. For example, from 0, three exits store 1, 2 and 3, and the back
     * press in the fourth session shows the dialog.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (ratemode==0)
        {
            rateeditor = ratestate.edit();
            if (ratemode == 0 && ratenum == 3) {
                // Only the stored count is reset; the ratenum field keeps 3.
                rateeditor.putInt("ratenum", 0);
                rateeditor.apply();
                is_from_Rating = true;
                showRatingDialog();

            }
            else {
                ratenum++;
                try {
                    rateeditor.putInt("ratenum", ratenum);
                    rateeditor.apply();
                    rateeditor.commit();
                    finish();
                } catch (Exception ex) {
                }
            }
        }
        else
        super.onBackPressed();
    }
    /**
     * Must run before any rating callback, since they dismiss rating_dialog, which is assigned
     * only here.
     */
    public void showRatingDialog() {
        android.app.FragmentManager manager = getFragmentManager();
        rating_dialog = new Rating_dialog();
        rating_dialog.show(manager, "rating_dialog");
    }
}
