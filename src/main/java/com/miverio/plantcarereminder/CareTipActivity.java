/*
 * Shows a searchable list of plant care tips read live from the "Plants" node of Firebase Realtime
 * Database, and returns the user's chosen parts of one tip to the screen that started it. onCreate
 * wires every view, attaches the database listener that fills both the adapter's visible list and
 * its unfiltered listFull, and hooks the search box to the adapter's filter. Tapping a row passes
 * that tip to setData, which copies its values into the activity's fields, fills the detail panel
 * and pre-ticks the checkboxes for the blocks that have data. The OK button can save the shown
 * photo as a JPEG, then packs the fields and checkbox states into the result Intent with
 * RESULT_OK. Every other way out leaves the cancelled result set at start.
 */
package com.miverio.plantcarereminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;

public class CareTipActivity extends AppCompatActivity {

    /**
     * Same object as the activity itself, set in onCreate and used wherever a Context is needed,
     * including Glide calls and the tint colour lookups.
     */
    Context context;

    // Elements
    ImageView iv_close, iv_photo, iv_sun, iv_sun_w, iv_hazard, iv_report_bug;
    ImageView iv_int_water, iv_int_spray, iv_int_feed, iv_int_water_w, iv_int_spray_w, iv_int_feed_w;
    ConstraintLayout layoutFreeSpace;
    TextView tv_plant_name, tv_botan_name, tv_loading;
    TextView tv_freq_water, tv_freq_spray, tv_freq_feed, tv_temp, tv_sun, tv_hazard, tv_note;
    TextView tv_freq_water_w, tv_freq_spray_w, tv_freq_feed_w, tv_temp_w, tv_sun_w;
    TextView tv_button_cancel, tv_button_ok, tv_disclaimer_ok;
    LinearLayout ll_disclaimer, ll_temp, ll_sun, ll_hazard, ll_plant_select;
    LinearLayout ll_block_water, ll_block_spray, ll_block_feed, ll_block_env, ll_block_photo, ll_block_note;
    LinearLayout ll_water_w, ll_spray_w, ll_feed_w, ll_sun_w;
    ScrollView sv_data;
    ProgressBar progress_loading;
    EditText et_search;
    CheckBox cb_block_name, cb_block_water, cb_block_spray, cb_block_feed, cb_block_env, cb_block_winter, cb_block_photo, cb_block_note;
    /**
     * Label tables indexed directly by the stored temp, light and hazard values. Slot 0 is left
     * empty or 0 for "no value", and slots 1 to 4 (1 to 3 for hazard) are filled at the end of
     * onCreate.
     */
    String temperatureArray[] = new String[5]; // 0 - n.d.
    String sunArray[] = new String[5]; // 0 - n.d.
    int sunArrayIcon[] = new int[5]; // 0 - n.d.
    String hazardArray[] = new String[4]; // 0 - n.d.
    int hazardArrayIcon[] = new int[4]; // 0 - n.d.
    /**
     * Text values of the last tip passed to setData, never null after it runs. They are empty
     * strings until a row is picked.
     */
    String photo="", name="", botan="", note="";

    // Passed Data
    Integer water=0, water_w=0, water_int=0, water_int_w=0;
    Integer spray=0, spray_w=0, spray_int=0, spray_int_w=0;
    Integer feed=0, feed_w=0, feed_int=0, feed_int_w=0;
    /**
     * temp, temp_w, light, light_w and hazard are indexes into the label tables above, while the
     * water, spray and feed values are shown as plain numbers.
     */
    Integer temp=0, temp_w=0, light=0, light_w=0, hazard=0;

    // Shared Preferences
    SharedPref sharedPref;

    /**
     * Built on list_tips, and also holds listFull, the unfiltered copy that the database listener
     * fills and the search filter reads.
     */
    RVAdapterTips adapter_tips;

    DatabaseReference dbRef;
    /**
     * Kept so that onDestroy can detach exactly this listener from dbRef.
     */
    ValueEventListener tipsListener;
    /**
     * The list the adapter was built on. Row positions from the click listener are looked up here.
     */
    ArrayList<DataTips> list_tips;
    DataTips dataTips;
    RecyclerView rv_plant_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before anything else in onCreate so the preference reads below, including the
        // disclaimer and temperature unit checks, can use it.
        sharedPref = new SharedPref(CareTipActivity.this);

        super.onCreate(savedInstanceState);

        // Set Day/Night Mode
        CommonStaticVoids.SetDayNightMode(CareTipActivity.this);

        setContentView(R.layout.activity_care_tip);

        // set RESULT = CANCEL
        setResult(Activity.RESULT_CANCELED);
        // Because the cancelled result is set first, closing through the free space, the close
        // icon or the back key reports RESULT_CANCELED. Only the OK button replaces it.
        context = CareTipActivity.this;


        // Initialize elements
        layoutFreeSpace = findViewById(R.id.layoutFreeSpace);
        iv_close = findViewById(R.id.iv_close);

        // Close activity on free space clicked
        layoutFreeSpace.setOnClickListener(v -> finish());

        // Close activity on close icon pressed
        iv_close.setOnClickListener(v -> finish());

        ll_disclaimer = findViewById(R.id.ll_disclaimer);
        tv_disclaimer_ok = findViewById(R.id.tv_disclaimer_ok);

        // The disclaimer stays hidden once the user has confirmed it, because the OK tap below
        // stores true in the preferences.
        if(sharedPref.loadDisclaimer()) ll_disclaimer.setVisibility(View.GONE);
        else ll_disclaimer.setVisibility(View.VISIBLE);

        tv_disclaimer_ok.setOnClickListener(v -> {
            sharedPref.setDisclaimer(true);
            ll_disclaimer.setVisibility(View.GONE);
        });

        iv_photo = findViewById(R.id.iv_photo);

        progress_loading=findViewById(R.id.progress_loading);
        // The spinner and loading text stay up until the first onDataChange hides both, or
        // onCancelled hides the spinner.
        progress_loading.setVisibility(View.VISIBLE);
        tv_loading=findViewById(R.id.tv_loading);
        tv_loading.setVisibility(View.VISIBLE);

        rv_plant_tips = findViewById(R.id.rv_plant_tips);
        ll_plant_select = findViewById(R.id.ll_plant_select);
        // The detail panel with Cancel and OK stays hidden until a row is tapped.
        ll_plant_select.setVisibility(View.GONE);

        dbRef = FirebaseDatabase.getInstance().getReference("Plants");
        // The list's size does not change with its content, so RecyclerView can skip relayout of
        // the list itself when items change.
        rv_plant_tips.setHasFixedSize(true);

        rv_plant_tips.setLayoutManager(new LinearLayoutManager(this));

        list_tips = new ArrayList<>();

        adapter_tips = new RVAdapterTips(context, list_tips);
        rv_plant_tips.setAdapter(adapter_tips);

        // This listener stays attached until onDestroy and fires again on every change under
        // "Plants". Each call refills list_tips with every child and then refreshes the adapter.
        tipsListener = dbRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Both lists are emptied first, so that a repeated callback replaces the rows
                // instead of appending them a second time.
                list_tips.clear();
                adapter_tips.listFull.clear();
                for(DataSnapshot dataSnapshot: snapshot.getChildren()) {
                    // Firebase maps each child's fields onto DataTips. Fields missing in the child
                    // stay null, which setData turns into 0 or "".
                    DataTips items=dataSnapshot.getValue(DataTips.class);
                    list_tips.add(items);
                    // The adapter's search reads listFull, so each child goes there as well.
                    adapter_tips.listFull.add(items);
                }

                adapter_tips.notifyDataSetChanged();
                progress_loading.setVisibility(View.GONE);
                tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progress_loading.setVisibility(View.GONE);
                // On failure the text view stays visible and shows the database error message in
                // place of the loading text.
                tv_loading.setText(error.getMessage());
            }
        });

        adapter_tips.setOnItemClickListener((position, v) -> {

            // The tip is also kept in dataTips, but the OK button reads the fields that setData
            // filled, not this object.
            dataTips = list_tips.get(position); // Current dataTips
            setData(dataTips);

            ll_plant_select.setVisibility(View.VISIBLE);
            // The scroll is posted so that it runs after the panel just made visible and its new
            // texts have been laid out.
            sv_data.post(() -> sv_data.fullScroll(ScrollView.FOCUS_UP));
        });

        et_search = findViewById(R.id.et_search);
        // The keyboard shows a Done action, since searching happens as the user types, not on
        // submit.
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit, including when the box is cleared.
                adapter_tips.getFilter().filter(s);
            }
        });

        tv_button_cancel = findViewById(R.id.tv_button_cancel);
        tv_button_ok = findViewById(R.id.tv_button_ok);

        iv_report_bug = findViewById(R.id.iv_report_bug);

        ll_block_water = findViewById(R.id.ll_block_water);
        ll_block_spray = findViewById(R.id.ll_block_spray);
        ll_block_feed = findViewById(R.id.ll_block_feed);
        ll_block_env = findViewById(R.id.ll_block_env);
        ll_block_photo = findViewById(R.id.ll_block_photo);
        ll_block_note = findViewById(R.id.ll_block_note);

        cb_block_name = findViewById(R.id.cb_block_name);
        cb_block_water = findViewById(R.id.cb_block_water);
        cb_block_spray = findViewById(R.id.cb_block_spray);
        cb_block_feed = findViewById(R.id.cb_block_feed);
        cb_block_env = findViewById(R.id.cb_block_env);
        cb_block_winter = findViewById(R.id.cb_block_winter);
        cb_block_photo = findViewById(R.id.cb_block_photo);
        cb_block_note = findViewById(R.id.cb_block_note);

        // All boxes start unticked, so nothing is marked for return until a row is picked.
        clearAllCheckBox();

        tv_plant_name = findViewById(R.id.tv_plant_name);
        tv_botan_name = findViewById(R.id.tv_botan_name);
        tv_note = findViewById(R.id.tv_note);
        tv_freq_water = findViewById(R.id.tv_freq_water);
        tv_freq_spray = findViewById(R.id.tv_freq_spray);
        tv_freq_feed = findViewById(R.id.tv_freq_feed);

        tv_freq_water_w = findViewById(R.id.tv_freq_water_w);
        tv_freq_spray_w = findViewById(R.id.tv_freq_spray_w);
        tv_freq_feed_w = findViewById(R.id.tv_freq_feed_w);

        iv_int_water = findViewById(R.id.iv_int_water);
        iv_int_spray = findViewById(R.id.iv_int_spray);
        iv_int_feed = findViewById(R.id.iv_int_feed);

        iv_int_water_w = findViewById(R.id.iv_int_water_w);
        iv_int_spray_w = findViewById(R.id.iv_int_spray_w);
        iv_int_feed_w = findViewById(R.id.iv_int_feed_w);

        ll_temp = findViewById(R.id.ll_temp);
        ll_sun = findViewById(R.id.ll_sun);
        ll_hazard = findViewById(R.id.ll_hazard);

        iv_sun = findViewById(R.id.iv_sun);
        iv_sun_w = findViewById(R.id.iv_sun_w);
        iv_hazard = findViewById(R.id.iv_hazard);

        tv_temp = findViewById(R.id.tv_temp);
        tv_sun = findViewById(R.id.tv_sun);
        tv_hazard = findViewById(R.id.tv_hazard);

        tv_temp_w = findViewById(R.id.tv_temp_w);
        // The winter rows start hidden. Only the winter checkbox's click listener makes them
        // visible.
        tv_temp_w.setVisibility(View.GONE);
        tv_temp_w.setVisibility(View.GONE);
        tv_sun_w = findViewById(R.id.tv_sun_w);


        ll_water_w = findViewById(R.id.ll_water_w);
        ll_water_w.setVisibility(View.GONE);
        ll_spray_w = findViewById(R.id.ll_spray_w);
        ll_spray_w.setVisibility(View.GONE);
        ll_feed_w = findViewById(R.id.ll_feed_w);
        ll_feed_w.setVisibility(View.GONE);
        ll_sun_w = findViewById(R.id.ll_sun_w);
        ll_sun_w.setVisibility(View.GONE);

        sv_data = findViewById(R.id.sv_data);
        // With no tip selected yet, the scroll view is moved to its bottom end.
        sv_data.fullScroll(ScrollView.FOCUS_DOWN);

        // Cancel only closes the detail panel and unticks every box. The activity stays open and
        // no result is set.
        tv_button_cancel.setOnClickListener(v -> {
            ll_plant_select.setVisibility(View.GONE);
            sv_data.fullScroll(ScrollView.FOCUS_DOWN);
            clearAllCheckBox();

        });

        // Builds the result from the fields filled by the most recent setData call, plus the
        // current checkbox states.
        tv_button_ok.setOnClickListener(v -> {

            String fileName="";

            // The photo is saved only once its load has finished, so that the view holds its bitmap.
            if(cb_block_photo.isChecked() && iv_photo.getDrawable() instanceof BitmapDrawable){
                // Save picture
                Bitmap bitmap = ((BitmapDrawable) iv_photo.getDrawable()).getBitmap();
                // The app folder path is created with mkdirs if it does not exist yet.
                String folder_main = CommonStaticVoids.AppFolderLink(context, true);

                File f = new File(folder_main);
                f.mkdirs();
                // n falls in 10000 to 99998, so a name looks like "PCR105_" plus the eight-digit
                // yyyyMMdd date, an underscore, a five-digit number and ".jpg", for example ending
                // in "_12345.jpg".
                int n = 10000 + new Random().nextInt(89999);
                fileName = "PCR105_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "_" + n + ".jpg";
                File file = new File(f, fileName);
                // A file that already has the same name is deleted first, so that the new image
                // replaces it.
                if (file.exists()) {
                    file.delete();
                }
                // try-with-resources closes the stream whether the write succeeds or throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 70. If writing fails, the partial file is removed and no photo
                    // is returned to the caller.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                    fileName = "";
                }
            }

            // Return selected DataTips
            Intent returnIntent = new Intent();
            // fileName is "" when the photo box is unticked or no photo was saved. The photo URL
            // from the database is never returned, only the name of the local copy.
            returnIntent.putExtra("photo", fileName);
            // name is either the record's own name or, when the record's id fits, the entry from
            // the plant_list resource.
            returnIntent.putExtra("name", name);
            returnIntent.putExtra("botan", botan);
            returnIntent.putExtra("note", note);

            returnIntent.putExtra("water", water);
            returnIntent.putExtra("water_w", water_w);
            returnIntent.putExtra("water_int", water_int);
            returnIntent.putExtra("water_int_w", water_int_w);

            returnIntent.putExtra("spray", spray);
            returnIntent.putExtra("spray_w", spray_w);
            returnIntent.putExtra("spray_int", spray_int);
            returnIntent.putExtra("spray_int_w", spray_int_w);

            returnIntent.putExtra("feed", feed);
            returnIntent.putExtra("feed_w", feed_w);
            returnIntent.putExtra("feed_int", feed_int);
            returnIntent.putExtra("feed_int_w", feed_int_w);

            returnIntent.putExtra("temp", temp);
            returnIntent.putExtra("temp_w", temp_w);
            returnIntent.putExtra("light", light);
            returnIntent.putExtra("light_w", light_w);
            // Every value is 0 when the record lacked it, because setData replaces nulls with 0.
            returnIntent.putExtra("hazard", hazard);

            // Each cb_* flag tells the caller whether to take the matching values (cb_photo only
            // when a photo was saved). The values themselves are always sent, ticked or not.
            returnIntent.putExtra("cb_photo", cb_block_photo.isChecked() && !fileName.equals(""));

            // Each flag is the box state at the moment OK is pressed, so the user can untick
            // blocks that setData ticked.
            returnIntent.putExtra("cb_name", cb_block_name.isChecked());
            returnIntent.putExtra("cb_water", cb_block_water.isChecked());
            returnIntent.putExtra("cb_spray", cb_block_spray.isChecked());
            returnIntent.putExtra("cb_feed", cb_block_feed.isChecked());
            returnIntent.putExtra("cb_environment", cb_block_env.isChecked());
            returnIntent.putExtra("cb_winter", cb_block_winter.isChecked());
            returnIntent.putExtra("cb_note", cb_block_note.isChecked());
            // RESULT_OK with this Intent replaces the cancelled result set in onCreate.
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        });

        // Report bug pop-up menu
        iv_report_bug.setOnClickListener(view -> {
            // Show popup menu
            final PopupMenu popup = new PopupMenu(this, view);
            // The default menu is inflated and one bug item is added. The listener below does not
            // check which item was picked, so any item in the menu opens the bug report.
            popup.getMenuInflater().inflate(R.menu.menu_default, popup.getMenu());
            popup.getMenu().add(Menu.FIRST, 0, 0, getResources().getString(R.string.a03_care_tip_bugs));
            popup.setOnMenuItemClickListener(menuItem -> {
                CommonStaticVoids.reportBug(context, view, "");
                return true;
            });
            popup.show();
        });

        // Ticking winter shows only the winter rows whose value is non-zero. Unticking hides all
        // five.
        cb_block_winter.setOnClickListener(view -> {
            if(cb_block_winter.isChecked()){
                if(water_w!=0) ll_water_w.setVisibility(View.VISIBLE);
                if(spray_w!=0) ll_spray_w.setVisibility(View.VISIBLE);
                if(feed_w!=0) ll_feed_w.setVisibility(View.VISIBLE);
                if(temp_w!=0) tv_temp_w.setVisibility(View.VISIBLE);
                if(light_w!=0) ll_sun_w.setVisibility(View.VISIBLE);
            } else {
                ll_water_w.setVisibility(View.GONE);
                ll_spray_w.setVisibility(View.GONE);
                ll_feed_w.setVisibility(View.GONE);
                tv_temp_w.setVisibility(View.GONE);
                ll_sun_w.setVisibility(View.GONE);
            }
        });


        // Template Resource Data
        temperatureArray[0] = "";
        // A stored temperature state of 0 picks the first set of temperature strings, and any
        // other value picks the second set.
        if(sharedPref.loadTempState() == 0) {
            temperatureArray[1] = getResources().getString(R.string.a03_temp_01);
            temperatureArray[2] = getResources().getString(R.string.a03_temp_02);
            temperatureArray[3] = getResources().getString(R.string.a03_temp_03);
            temperatureArray[4] = getResources().getString(R.string.a03_temp_04);
        } else {
            temperatureArray[1] = getResources().getString(R.string.a03_temp_01f);
            temperatureArray[2] = getResources().getString(R.string.a03_temp_02f);
            temperatureArray[3] = getResources().getString(R.string.a03_temp_03f);
            temperatureArray[4] = getResources().getString(R.string.a03_temp_04f);
        }

        sunArray[0] = "";
        sunArray[1] = getResources().getString(R.string.a03_sun_01);
        sunArray[2] = getResources().getString(R.string.a03_sun_02);
        sunArray[3] = getResources().getString(R.string.a03_sun_03);
        sunArray[4] = getResources().getString(R.string.a03_sun_04);

        sunArrayIcon[0] = 0;
        sunArrayIcon[1] = R.drawable.ic_sun_01;
        sunArrayIcon[2] = R.drawable.ic_sun_02;
        sunArrayIcon[3] = R.drawable.ic_sun_03;
        sunArrayIcon[4] = R.drawable.ic_sun_04;

        hazardArray[0] = "";
        hazardArray[1] = getResources().getString(R.string.a03_hazard_01);
        hazardArray[2] = getResources().getString(R.string.a03_hazard_02);
        hazardArray[3] = getResources().getString(R.string.a03_hazard_03);

        hazardArrayIcon[0] = 0;
        hazardArrayIcon[1] = R.drawable.ic_hazard_01;
        hazardArrayIcon[2] = R.drawable.ic_hazard_02;
        hazardArrayIcon[3] = R.drawable.ic_hazard_03;

    }

    /**
     * Unticks all eight block checkboxes. onCreate and the Cancel button both use it to reset the
     * selection.
     */
    private void clearAllCheckBox(){
        cb_block_name.setChecked(false);
        cb_block_water.setChecked(false);
        cb_block_spray.setChecked(false);
        cb_block_feed.setChecked(false);
        cb_block_env.setChecked(false);
        cb_block_winter.setChecked(false);
        cb_block_photo.setChecked(false);
        cb_block_note.setChecked(false);
    }

    /**
     * Copies one tip into the activity's fields, turning each null into 0 or "", then fills and
     * shows or hides each block of the panel. temp and temp_w must lie in 0 to 4, light and
     * light_w in 0 to 4 and hazard in 0 to 3, because they index the label tables directly.
     */
    void setData(DataTips dataTips){

        photo = Optional.ofNullable(dataTips.getPhoto()).orElse("");
        name = Optional.ofNullable(dataTips.getName()).orElse("");
        botan = Optional.ofNullable(dataTips.getBotan()).orElse("");
        water = Optional.ofNullable(dataTips.getWater()).orElse(0);
        water_w = Optional.ofNullable(dataTips.getWater_w()).orElse(0);
        water_int = Optional.ofNullable(dataTips.getWater_int()).orElse(0);
        water_int_w = Optional.ofNullable(dataTips.getWater_int_w()).orElse(0);

        spray = Optional.ofNullable(dataTips.getSpray()).orElse(0);
        spray_w = Optional.ofNullable(dataTips.getSpray_w()).orElse(0);
        spray_int = Optional.ofNullable(dataTips.getSpray_int()).orElse(0);
        spray_int_w = Optional.ofNullable(dataTips.getSpray_int_w()).orElse(0);

        feed = Optional.ofNullable(dataTips.getFeed()).orElse(0);
        feed_w = Optional.ofNullable(dataTips.getFeed_w()).orElse(0);
        feed_int = Optional.ofNullable(dataTips.getFeed_int()).orElse(0);
        feed_int_w = Optional.ofNullable(dataTips.getFeed_int_w()).orElse(0);

        temp = Optional.ofNullable(dataTips.getTemp()).orElse(0);
        temp_w = Optional.ofNullable(dataTips.getTemp_w()).orElse(0);
        light = Optional.ofNullable(dataTips.getLight()).orElse(0);
        light_w = Optional.ofNullable(dataTips.getLight_w()).orElse(0);

        hazard = Optional.ofNullable(dataTips.getHazard()).orElse(0);
        note = Optional.ofNullable(dataTips.getNote()).orElse("");

        // A missing id becomes -1, which the range check below skips.
        int id = Optional.ofNullable(dataTips.getId()).orElse(-1);

        // Name
        String[] array = getResources().getStringArray(R.array.plant_list);
        // The localized name replaces the record's name only for an id inside the array. For
        // example, id 3 with a 10-entry array uses array[3], while -1 or 10 keep the record's
        // name.
        if(id>-1&&id<array.length) name=array[id];

        // Photo
        if(!photo.equals("")) {
            // Glide loads asynchronously, so the view holds a BitmapDrawable only after the load
            // completes.
            Glide.with(context).load(photo).into(iv_photo);
            ll_block_photo.setVisibility(View.VISIBLE);
        }
        else {
            // A load still pending for the plant picked before must not replace the fallback.
            Glide.with(context).clear(iv_photo);
            // The fallback image is set, but its block is hidden, so the photo cannot be selected
            // for this tip.
            iv_photo.setImageResource(R.drawable.plant_41);
            ll_block_photo.setVisibility(View.GONE);
        }

        // Name
        cb_block_name.setChecked(true);
        // Winter
        cb_block_winter.setChecked(false);
        // Photo
        cb_block_photo.setChecked(false);
        // Note
        cb_block_note.setChecked(false);

        // Name
        tv_plant_name.setText(name);

        // Botan
        if(!botan.equals("")){
            tv_botan_name.setText(botan);
            tv_botan_name.setVisibility(View.VISIBLE);
        } else {
            tv_botan_name.setVisibility(View.GONE);
        }

        // Block Water
        if(water!=0) {
            // A block with a non-zero frequency is shown and pre-ticked, and the frequency is
            // shown as its number.
            ll_block_water.setVisibility(View.VISIBLE);
            cb_block_water.setChecked(true);
            tv_freq_water.setText(String.valueOf(water));
            if(water_int!=0){
                iv_int_water.setVisibility(View.VISIBLE);
                // A non-zero intensity indexes DefaultData.intensity_array for its icon. The tint
                // colour comes from DefaultData.getPerCareData, with the second argument 1 for
                // water, 2 for spray and 3 for feed.
                iv_int_water.setImageResource(DefaultData.intensity_array[water_int]);
                iv_int_water.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 1)), PorterDuff.Mode.SRC_IN);
            }
            else {
                iv_int_water.setVisibility(View.GONE);
            }

            // Water winter
            if(water_w!=0){
                // The winter row is filled but kept hidden. Since winter was just unticked, it
                // appears only when the user ticks the winter box, which checks water_w again.
                ll_water_w.setVisibility(View.GONE);
                tv_freq_water_w.setText(String.valueOf(water_w));
                if(water_int_w!=0){
                    iv_int_water_w.setVisibility(View.VISIBLE);
                    iv_int_water_w.setImageResource(DefaultData.intensity_array[water_int_w]);
                    iv_int_water_w.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 1)), PorterDuff.Mode.SRC_IN);
                }
                else {
                    iv_int_water_w.setVisibility(View.GONE);
                }
            } else {
                ll_water_w.setVisibility(View.GONE);
            }

        } else {
            // With no frequency the block is hidden and unticked, so cb_water is false unless the
            // user ticks a hidden box.
            ll_block_water.setVisibility(View.GONE);
            cb_block_water.setChecked(false);
        }

        // Block Spray
        if(spray!=0){
            ll_block_spray.setVisibility(View.VISIBLE);
            cb_block_spray.setChecked(true);
            tv_freq_spray.setText(String.valueOf(spray));
            if(spray_int!=0){
                iv_int_spray.setVisibility(View.VISIBLE);
                iv_int_spray.setImageResource(DefaultData.intensity_array[spray_int]);
                iv_int_spray.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 2)), PorterDuff.Mode.SRC_IN);
            }
            else {
                iv_int_spray.setVisibility(View.GONE);
            }

            if(spray_w!=0){
                // As with water, the winter spray row is filled but stays hidden until the winter
                // box is ticked.
                ll_spray_w.setVisibility(View.GONE);
                tv_freq_spray_w.setText(String.valueOf(spray_w));
                if(spray_int_w!=0){
                    iv_int_spray_w.setVisibility(View.VISIBLE);
                    iv_int_spray_w.setImageResource(DefaultData.intensity_array[spray_int_w]);
                    iv_int_spray_w.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 2)), PorterDuff.Mode.SRC_IN);
                }
                else {
                    iv_int_spray_w.setVisibility(View.GONE);
                }
            } else {
                ll_spray_w.setVisibility(View.GONE);
            }

        } else {
            ll_block_spray.setVisibility(View.GONE);
            cb_block_spray.setChecked(false);
        }

        // Block Feed
        if(feed!=0){
            ll_block_feed.setVisibility(View.VISIBLE);
            cb_block_feed.setChecked(true);
            tv_freq_feed.setText(String.valueOf(feed));
            if(feed_int!=0){
                iv_int_feed.setVisibility(View.VISIBLE);
                iv_int_feed.setImageResource(DefaultData.intensity_array[feed_int]);
                iv_int_feed.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 3)), PorterDuff.Mode.SRC_IN);
            }
            else {
                iv_int_feed.setVisibility(View.GONE);
            }

            if(feed_w!=0){
                // As with water, the winter feed row is filled but stays hidden until the winter
                // box is ticked.
                ll_feed_w.setVisibility(View.GONE);
                tv_freq_feed_w.setText(String.valueOf(feed_w));
                if(feed_int_w!=0){
                    iv_int_feed_w.setVisibility(View.VISIBLE);
                    iv_int_feed_w.setImageResource(DefaultData.intensity_array[feed_int_w]);
                    iv_int_feed_w.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, 3)), PorterDuff.Mode.SRC_IN);
                }
                else {
                    iv_int_feed_w.setVisibility(View.GONE);
                }
            } else {
                ll_feed_w.setVisibility(View.GONE);
            }

        } else {
            ll_block_feed.setVisibility(View.GONE);
            cb_block_feed.setChecked(false);
        }

        // Block EnvCheck
        if(temp!=0 || light!=0 || hazard!=0) {
            ll_block_env.setVisibility(View.VISIBLE);
            cb_block_env.setChecked(true);
            // Temperature
            if(temp!=0){
                ll_temp.setVisibility(View.VISIBLE);
                // For example, temp 2 shows temperatureArray[2], from the string set chosen by the
                // stored temperature unit.
                tv_temp.setText(temperatureArray[temp]);
                if(temp_w!=0) {
                    tv_temp_w.setVisibility(View.GONE);
                    // The winter temperature text is filled now and only made visible by the
                    // winter box listener when temp_w is non-zero.
                    tv_temp_w.setText(temperatureArray[temp_w]);
                } else {
                    tv_temp_w.setVisibility(View.GONE);
                }
            } else {
                ll_temp.setVisibility(View.GONE);
            }
            // Light
            if(light!=0){
                ll_sun.setVisibility(View.VISIBLE);
                // The light value picks both the icon and the label from the same slot of the two
                // sun tables.
                iv_sun.setImageResource(sunArrayIcon[light]);
                tv_sun.setText(sunArray[light]);
                if(light_w!=0){
                    ll_sun_w.setVisibility(View.GONE);
                    iv_sun_w.setImageResource(sunArrayIcon[light_w]);
                    tv_sun_w.setText(sunArray[light_w]);
                } else {
                    ll_sun_w.setVisibility(View.GONE);
                }
            } else {
                ll_sun.setVisibility(View.GONE);
            }
            // Hazard
            if(hazard!=0){
                ll_hazard.setVisibility(View.VISIBLE);
                // hazardArray has four slots, so hazard values 1 to 3 show an icon and a label.
                iv_hazard.setImageResource(hazardArrayIcon[hazard]);
                tv_hazard.setText(hazardArray[hazard]);
            } else {
                ll_hazard.setVisibility(View.GONE);
            }
        } else {
            ll_block_env.setVisibility(View.GONE);
            cb_block_env.setChecked(false);
        }

        // Block Note
        if(!note.equals("")){
            // The note block is shown whenever the text is non-empty, but cb_block_note stays
            // unticked from above, so the note is returned only if the user ticks it.
            ll_block_note.setVisibility(View.VISIBLE);
            tv_note.setText(note);
        } else {
            ll_block_note.setVisibility(View.GONE);
        }

    }

    @Override
    public void finish(){
        // Every exit in this activity, including the OK button, goes through here, so each closing
        // uses the fade animations.
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The closed screen no longer receives the "Plants" updates.
        dbRef.removeEventListener(tipsListener);
        // The listener is removed before the base class runs its own teardown.
        super.onDestroy();
    }
}
