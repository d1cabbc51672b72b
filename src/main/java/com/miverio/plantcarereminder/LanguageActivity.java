/*
 * Language picker: builds one row per entry in the language resource arrays, marks the language in
 * use, and shows the rows in a RecyclerView. Tapping a row saves that code to SharedPref, applies
 * it through CommonStaticVoids.SetLanguage, returns RESULT_OK and closes.
 */
package com.miverio.plantcarereminder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    SharedPref sharedPref;
    String[] language_codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(this);

        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // Canceled is the default, so leaving by back or the toolbar reports no change; only a row
        // tap replaces it with OK.
        setResult(Activity.RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view1 -> finish());

        List<LanguageData> data = new ArrayList<>();

        language_codes = getResources().getStringArray(R.array.app_language_code);
        String[] languages = getResources().getStringArray(R.array.app_language);
        String[] languages_en = getResources().getStringArray(R.array.app_language_en);

        String current_language = sharedPref.loadLanguage();

        // The saved code falls back to the device language when empty. It is matched
        // case-insensitively against the known codes; if several match, the last one wins, and if
        // none match the first code is used. With nothing saved, device "de" and codes
        // {"en","de"}, the result is "de".
        if (current_language.equals("")) {
            current_language = Locale.getDefault().getLanguage();
        }

        String final_cur_lang = "";
        for (String code : language_codes) {
            if (current_language.equalsIgnoreCase(code)) {
                final_cur_lang = code;
            }
        }
        if (final_cur_lang.equals("")) {
            final_cur_lang = language_codes[0];
        }

        // The three arrays are read by the same index, so they must be equally long and in the
        // same order.
        for (int i = 0; i < language_codes.length; i++) {
            boolean language_on = final_cur_lang.equalsIgnoreCase(language_codes[i]);
            data.add(new LanguageData(languages[i], languages_en[i], language_on));
        }

        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv_list.setLayoutManager(llm);

        RVAdapterLanguage adapter = new RVAdapterLanguage(data);
        rv_list.setAdapter(adapter);


        adapter.setOnItemClickListener(new RVAdapterLanguage.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes language_codes directly, which holds because the rows were
                // added in that array's order.
                sharedPref.setLanguage(language_codes[position]);

                CommonStaticVoids.SetLanguage(LanguageActivity.this);

                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });

    }

}
