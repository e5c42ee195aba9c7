/*
 * Shows one fruit or plant entry, chosen by the "id" intent extra, from the combined fruit and
 * plant lists. It fills in the two names, the description and a rounded image, and wires a
 * favourite toggle stored in the "favs" preferences. Zoom buttons change the description size,
 * which is kept in the "font_size" preferences and reread on every visit. A share button sends the
 * shown text through a chooser. At the end of onCreate a single Volley POST fetches banner JSON,
 * and onDestroy stops that queue and flags any late response to be ignored.
 */
package elvotro.net.khavas_mive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import elvotro.net.khavas_mive.classes.Fruit;
import elvotro.net.khavas_mive.classes.Fruit_List;
import elvotro.net.khavas_mive.classes.L;
import elvotro.net.khavas_mive.classes.Plant_List;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail_Show_Activity extends AppCompatActivity {

    /**
     * Preference file holding one int flag per item under the key "favs" plus the item id: 1 means
     * favourite and 0 means not.
     */
    public static final String MY_PREFS_NAME = "favs";
    /**
     * Preference file holding the description text size, in dip, under the key "font_size".
     */
    public static final String SIZE_NAME = "font_size";
    /**
     * Set true in onDestroy; the banner response checks it so a late reply never touches the views
     * of a destroyed activity.
     */
    boolean is_cancel = false;
    /**
     * Created in sync_banners, which onCreate always calls last, so onDestroy can stop it.
     */
    RequestQueue queue;
    int position = 0;
    /**
     * Item id taken from the intent, or -1 when the extra is absent; if no item matches, the views
     * keep whatever the layout gave them.
     */
    int id = 0;
    Context context = this;
    ArrayList<Fruit> mFruitList = new ArrayList<>();
    ArrayList<Fruit> mPlantList = new ArrayList<>();

    private static final int FRUIT_CATERGORY = 1;
    private static final int PLANT_CATERGORY = 2;

    /**
     * Fruit list with the plant list appended, searched by id in onCreate.
     */
    ArrayList<Fruit> mList = new ArrayList<>();

    TextView textView,fa_name,en_name;
    ImageView imageView,back_image,favorite,zoom_in,zoom_out;
    RelativeLayout back_button;
    Button sharebtn;

    Typeface sanslight;
    Typeface sansmed;
    Typeface sansbold;
    Typeface bhoma;

    ImageView banner2,banner3;

    /**
     * Description size in dip; 19 applies until the user zooms and the preference overwrites it.
     */
    int size_default = 19;


    //Banners API
    static final String URL_BANNER = "https://appmaker.example/khavas_ads.php";

    SharedPreferences sharedpreferences;
    SharedPreferences sharedpreferences_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail__show_);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        sharedpreferences_size = getSharedPreferences(SIZE_NAME, Context.MODE_PRIVATE);
        // Restores the last zoom level so every detail screen opens at the same size.
        size_default = sharedpreferences_size.getInt("font_size",19);

        sanslight = Typeface.createFromAsset(getAssets(), "sanslight.ttf");
        sansmed = Typeface.createFromAsset(getAssets(), "sansmed.ttf");
        sansbold = Typeface.createFromAsset(getAssets(), "sansbold.ttf");
        bhoma = Typeface.createFromAsset(getAssets(), "bhoma.ttf");

        textView =(TextView) findViewById(R.id.textView);
        textView.setTypeface(sanslight);

        fa_name =(TextView) findViewById(R.id.fa_name);
        fa_name.setTypeface(sansbold);

        en_name =(TextView) findViewById(R.id.en_name);
        en_name.setTypeface(sansbold);

        imageView =(ImageView) findViewById(R.id.imageView);

        back_image = (ImageView) findViewById(R.id.back_image);
        Glide.with(this)
                .load(R.drawable.back)
                .into(back_image);


        favorite = (ImageView) findViewById(R.id.favorite);
        Glide.with(this)
                .load(R.drawable.no_fav)
                .into(favorite);

        zoom_in = (ImageView) findViewById(R.id.zoom_in);
        Glide.with(this)
                .load(R.drawable.zoom_in)
                .into(zoom_in);

        zoom_out = (ImageView) findViewById(R.id.zoom_out);
        Glide.with(this)
                .load(R.drawable.zoom_out)
                .into(zoom_out);

        zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor the_editor = sharedpreferences_size.edit();
                // No upper bound: each tap adds 1 and stores it immediately.
                size_default = size_default + 1;
                the_editor.putInt("font_size", size_default);
                the_editor.apply();
                set_font_size();

            }
        });

        zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: from 13 the result is 12 and allowed; from 12 the result would be
                // 11, which is not above 11, so 12 is the smallest size and a toast is shown
                // instead.
                if (size_default - 1 > 11) {
                    SharedPreferences.Editor the_editor = sharedpreferences_size.edit();
                    size_default = size_default - 1;
                    the_editor.putInt("font_size", size_default);
                    the_editor.apply();
                    set_font_size();
                } else {
                    Toast.makeText(context, "سایز متن از این کوچکتر نمیتواند باشد.", Toast.LENGTH_LONG).show();

                }
            }
        });


        back_button = (RelativeLayout) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // -1 is the fallback when the caller sends no id.
        id = getIntent().getIntExtra("id",-1);

        Fruit_List fruit_list  =new Fruit_List();
        mFruitList = (ArrayList<Fruit>) fruit_list.getFruitList();

        // make a combined list!
        mList = (ArrayList<Fruit>) fruit_list.getFruitList();
        // The plant list is appended so one id search covers both categories.
        Plant_List plant_list = new Plant_List();
        mPlantList = (ArrayList<Fruit>) plant_list.getPlantList();
        mList.addAll(mPlantList);

        // Applied before any text is set so the saved size is in effect from the first draw.
        set_font_size();

        // Linear scan with no break: if both lists contain the same id, the last match overwrites
        // the texts, image and favourite listener.
        for (int i = 0 ; i < mList.size(); i++){
            final Fruit fruit = mList.get(i);

            if (fruit.getId() == id){

                textView.setText(fruit.getDesc());
                fa_name.setText(fruit.getName());
                en_name.setText(fruit.getEn_name());

                // RoundedCornersTransformation with a 16 px corner radius and a 2 px margin.
                Glide.with(this)
                        .load(fruit.getImage())
                        .bitmapTransform(new RoundedCornersTransformation(this, 16, 2))
                        .into(imageView);

                // Only a stored 1 shows the filled icon; a missing key reads as 0 and shows the
                // empty one.
                if (sharedpreferences.getInt("favs"+fruit.getId(),0) == 1) {
                    Glide
                            .with(context)
                            .load(R.drawable.is_fav)
                            .into(favorite);
                } else {
                    Glide
                            .with(context)
                            .load(R.drawable.no_fav)
                            .into(favorite);
                }

                // The listener captures the matched item as final, so each tap toggles that item's
                // flag.
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rereads the stored flag on every tap, so the toggle follows saved state
                        // rather than the icon shown.
                        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor the_editor = sharedpreferences.edit();
                        int isfav_checker = sharedpreferences.getInt("favs"+fruit.getId(), 0);
                        if (isfav_checker == 0) {

                            // RESULT_OK is set on both add and remove, telling a caller that
                            // started this screen for a result that its favourites may have
                            // changed.
                            setResult(RESULT_OK);

                            the_editor.putInt("favs"+fruit.getId(), 1);
                            Glide
                                    .with(context)
                                    .load(R.drawable.is_fav)
                                    .into(favorite);
                            Toast.makeText(Detail_Show_Activity.this, "به علاقه‌مندی اضافه شد", Toast.LENGTH_LONG).show();
                        } else {
                            setResult(RESULT_OK);

                            the_editor.putInt("favs"+fruit.getId(), 0);
                            Glide
                                    .with(context)
                                    .load(R.drawable.no_fav)
                                    .into(favorite);
                            Toast.makeText(Detail_Show_Activity.this, "از علاقه‌مندی حذف شد", Toast.LENGTH_LONG).show();
                        }
                        // One apply covers both branches; apply writes asynchronously, so the
                        // change is visible to later reads of the same preferences at once.
                        the_editor.apply();
                    }
                });
            }
        }

        sharebtn = (Button) findViewById(R.id.sharebtn);
        sharebtn.setTypeface(sanslight);
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String about =  "\n" +
                        " این برنامه توسط اپلیکیشن خواص گیاهان دارویی و میوه ها از شرکت appmaker.example تولید شده است.";

                String downloadLink = "لینک دانلود : http://appmaker.example/khavasmive/";


                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // The shared text is the name, a blank line, the description, then the fixed about
                // text and download line, in that order.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, fa_name.getText()+"\n\n"+ textView.getText() +"\n\n "+ about +" \n\n"+ downloadLink);


                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sharingIntent,"اشتراک گذاری بوسیله:"));

            }
        });

        sync_banners();
    }

    /**
     * Only the description is resized; both name views keep their layout size.
     */
    private void set_font_size() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size_default);
    }

    private void sync_banners() {
        banner2 = (ImageView) findViewById(R.id.banner2);
        banner3 = (ImageView) findViewById(R.id.banner3);


        // Four random numbers are concatenated into the rnd query value, making each request URL
        // different; for example 12, 345, 6 and 7890 give "1234567890".
        Random randomgenerator = new Random();
        int rndnum1 = randomgenerator.nextInt(999999999);
        int rndnum2 = randomgenerator.nextInt(999999999);
        int rndnum3 = randomgenerator.nextInt(999999999);
        int rndnum4 = randomgenerator.nextInt(999999999);
        final String banner_urls =  URL_BANNER + "?rnd=" + rndnum1+rndnum2+rndnum3+rndnum4 ;
        L.m("banner url is :" + banner_urls);

        StringRequest myReq2 = new StringRequest(Request.Method.POST, banner_urls,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {

                        // Skips all view work once onDestroy has run.
                        if (!is_cancel) {
                            try {
                                final JSONObject jsonObject = new JSONObject(s);

                                // A state1 of 1 shows banner2 with image1 and opens url1 on tap;
                                // any other value leaves banner2 as laid out. A missing or
                                // malformed key throws and jumps to the catch block, skipping the
                                // second banner as well.
                                int state_banner2 = jsonObject.getInt("state1");
                                if (state_banner2 == 1) {
                                    banner2.setVisibility(View.VISIBLE);
                                    final String img2_url = jsonObject.getString("image1");
                                    final String url2_link = jsonObject.getString("url1");

                                    Glide.with(context)
                                            .load(img2_url)
                                            .into(banner2);

                                    banner2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the banner link in whatever app handles
                                            // ACTION_VIEW for that URI.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2_link));
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // Mirrors the first banner with state2, image2 and url2, but is
                                // only reached if the first block parsed without error.
                                int state_banner3 = jsonObject.getInt("state2");
                                if (state_banner3 == 1) {
                                    banner3.setVisibility(View.VISIBLE);
                                    final String img3_url = jsonObject.getString("image2");
                                    final String url3_link = jsonObject.getString("url2");

                                    Glide.with(context)
                                            .load(img3_url)
                                            .into(banner3);

                                    banner3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url3_link));
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }catch (JSONException e){
                                // Bad JSON is only logged; both banners stay as laid out.
                                L.m("error in json: "+e);
                            }

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Network or server failures are only logged; the screen works without
                        // banners.
                        L.m("error: "+volleyError);

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                Random randomgenerator = new Random();
                int rndnum1 = randomgenerator.nextInt(999999999);
                int rndnum2 = randomgenerator.nextInt(999999999);

                params.put("rnd", "" + rndnum1+rndnum2 );
                return params;
            }
        };
        // 25000 ms timeout, up to 4 retries and a backoff multiplier of 1, so every retry keeps
        // the 25 s timeout, giving at most five attempts.
        myReq2.setRetryPolicy(new DefaultRetryPolicy(25000, 4, 1));
        // A new queue is made for each activity instance using HurlStack, so onDestroy can stop it
        // without affecting other screens.
        queue = Volley.newRequestQueue(this , new HurlStack());
        queue.add(myReq2);

    }


    @Override
    protected void onDestroy() {
        // The flag is set first so a response already being delivered is ignored even if stop
        // cannot cancel it.
        is_cancel = true;
        queue.stop();
        super.onDestroy();

    }
}
