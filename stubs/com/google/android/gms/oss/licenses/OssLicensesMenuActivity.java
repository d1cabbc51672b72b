// Stand-in for Google's play-services-oss-licenses screen: a plain screen built in code listing the
// libraries this app ships with their licences. Not the real library.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the title set by {@link #setActivityTitle(String)} and a scrolling list of the libraries
 * shipped in the app, each with its licence name and link (as declared in the library's POM).
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static final String APACHE_2 = "Apache License 2.0\nhttp://www.apache.org/licenses/LICENSE-2.0";
    private static final String ANDROID_SDK = "Android Software Development Kit License\n"
            + "https://developer.android.com/studio/terms.html";

    /** Library name and licence text, in display order. */
    private static final String[][] LIBRARIES = {
            {"AndroidX (AppCompat, Core, RecyclerView, CardView, ViewPager)", APACHE_2},
            {"ConstraintLayout", APACHE_2},
            {"Material Components for Android", APACHE_2},
            {"FlexboxLayout", APACHE_2},
            {"Glide", "Simplified BSD License\nhttp://www.opensource.org/licenses/bsd-license\n"
                    + "and " + APACHE_2},
            {"Google Play services Base and Tasks", ANDROID_SDK},
    };

    private static String activityTitle;

    /** Sets the title shown by this screen; takes effect when the screen is created. */
    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText(getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(0, 0, 0, padding);
        list.addView(titleView);

        // The list is fixed in code; the library builds its list from licence resources generated
        // at build time.
        for (String[] library : LIBRARIES) {
            TextView nameView = new TextView(this);
            nameView.setText(library[0]);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            list.addView(nameView);

            TextView licenceView = new TextView(this);
            licenceView.setText(library[1]);
            licenceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            licenceView.setPadding(0, 0, 0, padding);
            list.addView(licenceView);
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
