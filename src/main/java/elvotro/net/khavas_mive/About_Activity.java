/*
 * Builds a fixed "about" screen that takes no input and loads no data beyond its own resources. It
 * loads four typefaces from assets and applies the light face to five text views and a display
 * face to the app-bar title. It uses Glide to load the logo and back-arrow drawables. The back
 * button is its only interaction.
 */
package elvotro.net.khavas_mive;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class About_Activity extends AppCompatActivity {
    Typeface sanslight;
    Typeface sansmed;
    Typeface sansbold;
    Typeface bhoma;

    TextView about_text1,about_text2,about_text3,about_text4,about_text5,app_bar_text;
    ImageView back_image,image_about;
    RelativeLayout back_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_);

        // Forces left-to-right layout on the whole window whatever the device locale, so the
        // layout keeps its intended positions when the system language is right-to-left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        sanslight = Typeface.createFromAsset(getAssets(), "sanslight.ttf");
        sansmed = Typeface.createFromAsset(getAssets(), "sansmed.ttf");
        sansbold = Typeface.createFromAsset(getAssets(), "sansbold.ttf");
        bhoma = Typeface.createFromAsset(getAssets(), "bhoma.ttf");

        about_text1 =(TextView) findViewById(R.id.about_text1);
        about_text2 =(TextView) findViewById(R.id.about_text2);
        about_text3 =(TextView) findViewById(R.id.about_text3);
        about_text4 =(TextView) findViewById(R.id.about_text4);
        about_text5 =(TextView) findViewById(R.id.about_text5);

        image_about = (ImageView) findViewById(R.id.image_about);
        // Glide loads the drawable asynchronously and binds the request to this activity's
        // lifecycle, so it stops if the screen is closed first.
        Glide.with(this)
                .load(R.drawable.elvotro_new_logo)
                .into(image_about);

        about_text1.setTypeface(sanslight);
        about_text2.setTypeface(sanslight);
        about_text3.setTypeface(sanslight);
        about_text4.setTypeface(sanslight);
        about_text5.setTypeface(sanslight);

        app_bar_text = (TextView) findViewById(R.id.app_bar_text);
        app_bar_text.setTypeface(bhoma);

        back_image = (ImageView) findViewById(R.id.back_image);
        Glide.with(this)
                .load(R.drawable.back)
                .into(back_image);

        back_button = (RelativeLayout) findViewById(R.id.back_button);
        // Delegates to onBackPressed so the custom button behaves exactly like the system back
        // key.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
