/*
 * About screen: fills in the version text and the translator credits, and wires taps to a
 * bug-report action, the open-source licence list, and browser links taken from string resources.
 * All setup happens in onCreate; the click lambdas only read views and the nameOrQuote flag that
 * onCreate assigned. Closing goes through finish(), either from the toolbar navigation listener or
 * from the home item in onOptionsItemSelected.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

public class InfoActivity extends AppCompatActivity {

    Context context;
    ImageView iv_send_mail, iv_instagram, iv_youtube;
    TextView app_version, tv_editors;
    ConstraintLayout cl_licenses, cl_privacy_policy, cl_app_name, cl_quote;
    LinearLayout ll_version;

    /**
     * Chooses which block the version row shows: 0 shows the app-name block, 1 shows the quote. It
     * is not saved, so it starts at 0 again whenever the activity is recreated.
     */
    int nameOrQuote = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the mode it sets is already in place when the activity is
        // created and its layout inflated.
        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());

        app_version = findViewById(R.id.app_version);
        // The version is a fixed literal and is not read from the package, so it has to be edited
        // by hand to stay current.
        app_version.setText("12.7 (105)");

        iv_send_mail = findViewById(R.id.iv_send_mail);
        iv_send_mail.setOnClickListener(view -> CommonStaticVoids.reportBug(context, view, ""));

        cl_licenses = findViewById(R.id.cl_licenses);
        cl_licenses.setOnClickListener(view -> {

            startActivity(new Intent(this, OssLicensesMenuActivity.class));
            // The licence screen's title comes from a string resource, so it follows the app
            // language.
            OssLicensesMenuActivity.setActivityTitle(getString(R.string.a08_info_button5));

        });


        cl_privacy_policy = findViewById(R.id.cl_privacy_policy);
        cl_privacy_policy.setOnClickListener(view -> {

            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);

            String uri = getString(R.string.a00_privacy_policy_uri);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(uri));
            startActivity(browserIntent);
        });

        iv_instagram = findViewById(R.id.iv_instagram);
        iv_instagram.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);

            String uri = getString(R.string.a00_instagram_uri);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(uri));
            startActivity(browserIntent);
        });

        iv_youtube = findViewById(R.id.iv_youtube);
        iv_youtube.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);

            String uri = getString(R.string.a00_youtube_uri);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(uri));
            startActivity(browserIntent);
        });

        cl_app_name = findViewById(R.id.cl_app_name);
        cl_quote = findViewById(R.id.cl_quote);

        ll_version = findViewById(R.id.ll_version);
        ll_version.setOnClickListener(view -> {

            // Each tap swaps which of the two blocks is visible and flips the flag, so taps
            // alternate name, quote, name.
            if (nameOrQuote == 0) {
                cl_app_name.setVisibility(View.GONE);
                cl_quote.setVisibility(View.VISIBLE);
                nameOrQuote = 1;
            } else {
                cl_quote.setVisibility(View.GONE);
                cl_app_name.setVisibility(View.VISIBLE);
                nameOrQuote = 0;
            }

        });

        String[] languages = getResources().getStringArray(R.array.app_language);
        String[] editors = getResources().getStringArray(R.array.app_language_editors);

        // Pairs the two arrays by index, so editors must have at least as many entries as
        // languages or the loop throws ArrayIndexOutOfBoundsException, and extra editors are
        // ignored. Each entry begins with a newline: {"English","Deutsch"} with {"A","B"} gives
        // "\nEnglish - A\nDeutsch - B", so the text begins with an empty line.
        StringBuilder editLangsTemp = new StringBuilder();
        for (int i = 0; i < languages.length; i++) {
            editLangsTemp.append("\n").append(languages[i]).append(" - ").append(editors[i]);
        }

        tv_editors = findViewById(R.id.tv_editors);
        tv_editors.setText(editLangsTemp.toString());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled the same way as the toolbar navigation click, by finishing.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
