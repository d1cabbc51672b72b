package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import layout.PlantCreateActivity;

/** CareTipActivity with its list adapter RVAdapterTips, and PlantCreateActivity applying its result. */
@RunWith(RobolectricTestRunner.class)
public class CareTipTest {

    /**
     * Rose fills every field the tip screen shows. Aloe has an empty photo, and Primrose has only
     * a feed value. The search below relies on "Primrose" containing "rose".
     */
    private static final String PLANTS = "{\"Plants\":{"
            + "\"0\":{\"name\":\"Rose\",\"botan\":\"Rosa\",\"photo\":\"file:///missing/rose.jpg\",\"water\":4,\"water_int\":2,\"water_w\":9,\"water_int_w\":1,"
            + "\"spray\":3,\"note\":\"Likes sun\",\"temp\":2,\"light\":1},"
            + "\"1\":{\"name\":\"Aloe\",\"water\":14,\"photo\":\"\"},"
            + "\"2\":{\"name\":\"Primrose\",\"feed\":20}}}";

    private File dir;

    @Before
    public void writeDatabase() throws Exception {
        dir = Files.createTempDirectory("tips").toFile();
        // The Firebase stub reads database.json from this folder. Deleting the file, as in
        // noDataFileShowsLoading, leaves the screen without data.
        System.setProperty("firebase.stub.dir", dir.getPath());
        Files.write(new File(dir, "database.json").toPath(), PLANTS.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void clearProperty() {
        // The property is cleared so that a later test class does not read this test's folder.
        System.clearProperty("firebase.stub.dir");
    }

    private CareTipActivity open(Intent intent) {
        CareTipActivity tips = Robolectric.buildActivity(CareTipActivity.class, intent).setup().get();
        // Idling lets the data the listener posted reach the list before the test reads it.
        ShadowLooper.idleMainLooper();
        return tips;
    }

    private CareTipActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), CareTipActivity.class));
    }

    /** The names the list shows, after the layout pass. */
    private static String shown(CareTipActivity tips) {
        RecyclerView rv = tips.findViewById(R.id.rv_plant_tips);
        // A RecyclerView creates child rows only after measure and layout. A 2000 px height leaves
        // room for the three rows here.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        StringBuilder names = new StringBuilder();
        // Only rows that were laid out are children, in list order, so a row outside the layout
        // does not count.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.append(names.length() == 0 ? "" : ",")
                    .append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_plant_name)).getText());
        }
        return names.toString();
    }

    /** Types into the search field and waits for the filter thread to publish. */
    private static void search(CareTipActivity tips, String text) throws InterruptedException {
        ((EditText) tips.findViewById(R.id.et_search)).setText(text);
        settle();
    }

    /** Waits for work on other threads (filter, image loads) to reach the main looper. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms give other threads about one second to post back to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the list row at position and returns the screen. */
    private static CareTipActivity pick(CareTipActivity tips, int position) {
        // findViewHolderForAdapterPosition returns null until the list is laid out, so shown()
        // runs first.
        shown(tips);
        RecyclerView rv = tips.findViewById(R.id.rv_plant_tips);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return tips;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The add screen (no extras), its care-tip row tapped; returns the screen. */
    private static PlantCreateActivity openAddAndTapTip() {
        PlantCreateActivity create = Robolectric.buildActivity(PlantCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlantCreateActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) create.findViewById(R.id.et_note)).setText("Mine");
        tap(create, R.id.ll_care_tip);
        return create;
    }

    /**
     * Reads a private field of PlantCreateActivity by name. A renamed field fails with
     * NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws Exception {
        java.lang.reflect.Field field = PlantCreateActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The Plants tree is listed; the search keeps the names holding the text, any case. */
    @Test
    public void listAndSearch() throws Exception {
        CareTipActivity tips = open();
        assertEquals("Rose,Aloe,Primrose", shown(tips));
        assertFalse(visible(tips, R.id.tv_loading));

        // The upper case and the trailing blank still match, and Primrose is kept because it
        // contains "rose".
        search(tips, "ROSE ");
        assertEquals("Rose,Primrose", shown(tips));
        search(tips, "");
        assertEquals("Rose,Aloe,Primrose", shown(tips));

        // A tap after filtering picks the row shown, not the one at that place in the full list.
        search(tips, "alo");
        pick(tips, 0);
        assertEquals("Aloe", ((TextView) tips.findViewById(R.id.tv_plant_name)).getText().toString());
    }

    /**
     * From the add screen's care-tip row, pick Rose, keep name and watering, untick
     * spraying, tick the note, OK: PlantCreateActivity takes those blocks and not the others.
     */
    @Test
    public void pickedBlocksApplyToThePlant() throws Exception {
        PlantCreateActivity create = openAddAndTapTip();
        ShadowActivity.IntentForResult sent = shadowOf(create).getNextStartedActivityForResult();
        // receiveResult later finds this request code through sent.intent, so the result comes
        // back under 4.
        assertEquals(4, sent.requestCode);
        assertEquals(CareTipActivity.class.getName(), sent.intent.getComponent().getClassName());

        CareTipActivity tips = pick(open(sent.intent), 0);
        assertTrue(((CheckBox) tips.findViewById(R.id.cb_block_name)).isChecked());
        assertTrue(((CheckBox) tips.findViewById(R.id.cb_block_water)).isChecked());
        // Spraying and environment start ticked and these taps untick them; the note starts
        // unticked and the tap ticks it.
        tap(tips, R.id.cb_block_spray);
        tap(tips, R.id.cb_block_env);
        tap(tips, R.id.cb_block_note);
        tap(tips, R.id.tv_button_ok);
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());

        shadowOf(create).receiveResult(sent.intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Rose", ((EditText) create.findViewById(R.id.et_plant_name)).getText().toString());
        assertEquals("Rosa", ((EditText) create.findViewById(R.id.et_botanical_name)).getText().toString());
        // The tip's note comes first, then the note already typed on the add screen, on a new
        // line.
        assertEquals("Likes sun\nMine", ((EditText) create.findViewById(R.id.et_note)).getText().toString());
        // 4 is boxed to an Integer, so this holds only while the field is an int.
        assertEquals(4, field(create, "watering_frequency"));
        assertEquals(2, field(create, "water_intensity"));
        assertEquals("4", ((TextView) create.findViewById(R.id.tv_watering_frequency)).getText().toString());
        assertTrue(visible(create, R.id.iv_int_water));
        // Unticked: spraying stays off, no environment, no winter values.
        assertEquals(false, field(create, "spraying_on"));
        assertEquals(0, field(create, "spraying_frequency"));
        assertEquals("", field(create, "note_temp"));
        assertEquals(0, field(create, "watering_winter_frequency"));
        assertEquals(0, field(create, "water_intensity_winter"));
    }

    /** Winter rows show only while the winter box is ticked; winter values reach the plant only with it. */
    @Test
    public void winterValuesOnlyWithWinterBox() throws Exception {
        PlantCreateActivity create = openAddAndTapTip();
        Intent sent = shadowOf(create).getNextStartedActivityForResult().intent;
        CareTipActivity tips = pick(open(sent), 0);
        assertFalse(visible(tips, R.id.ll_water_w));
        tap(tips, R.id.cb_block_winter);
        assertTrue(visible(tips, R.id.ll_water_w));
        // "9" is Rose's water_w value from PLANTS.
        assertEquals("9", ((TextView) tips.findViewById(R.id.tv_freq_water_w)).getText().toString());
        // Rose has no winter spray value, and its winter spray row stays hidden.
        assertFalse(visible(tips, R.id.ll_spray_w));
        tap(tips, R.id.tv_button_ok);
        Intent result = shadowOf(tips).getResultIntent();
        assertTrue(result.getBooleanExtra("cb_winter", false));
        shadowOf(create).receiveResult(sent, Activity.RESULT_OK, result);
        assertEquals(9, field(create, "watering_winter_frequency"));
        assertEquals(1, field(create, "water_intensity_winter"));
        // Spraying was not unticked in this test, so Rose's spray value of 3 is applied.
        assertEquals(3, field(create, "spraying_frequency"));
    }

    /** The photo box ticked and OK pressed before the photo has loaded: no photo is handed back. */
    @Test
    public void photoNotYetLoadedIsNotReturned() {
        CareTipActivity tips = pick(open(), 0);
        tap(tips, R.id.cb_block_photo);
        tap(tips, R.id.tv_button_ok);
        Intent result = shadowOf(tips).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
        // The default is true, so a missing extra fails the assertion as well.
        assertFalse(result.getBooleanExtra("cb_photo", true));
        // The photo extra is an empty string, not null.
        assertEquals("", result.getStringExtra("photo"));
    }

    /** A row reused for a plant without a photo keeps its fallback image, not the earlier load. */
    @Test
    public void reusedRowKeepsFallbackImage() throws Exception {
        CareTipActivity tips = open();
        // One holder bound twice in a row behaves like a recycled row. Rose's photo load is still
        // running when Primrose is bound.
        RVAdapterTips.MyViewHolder holder = tips.adapter_tips.onCreateViewHolder(tips.findViewById(R.id.rv_plant_tips), 0);
        tips.adapter_tips.onBindViewHolder(holder, 0);   // Rose: its photo starts loading
        tips.adapter_tips.onBindViewHolder(holder, 2);   // Primrose: no photo
        settle();
        // plant_41 is the fallback image. A late result from Rose's load must not replace it.
        assertEquals(R.drawable.plant_41, shadowOf(holder.iv_photo.getDrawable()).getCreatedFromResId());
    }

    /** A closed screen takes no more updates of the plant list. */
    @Test
    public void closedScreenStopsListening() {
        // The activity is only created and then destroyed before the looper idles, so any list
        // update still queued arrives after destroy.
        ActivityController<CareTipActivity> controller = Robolectric.buildActivity(CareTipActivity.class).create();
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().list_tips.isEmpty());
    }

    /** The disclaimer shows until its OK is tapped once; close and free space cancel. */
    @Test
    public void disclaimerAndCancel() {
        CareTipActivity tips = open();
        assertTrue(visible(tips, R.id.ll_disclaimer));
        tap(tips, R.id.tv_disclaimer_ok);
        assertFalse(visible(tips, R.id.ll_disclaimer));
        tap(tips, R.id.iv_close);
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tips).getResultCode());

        // On a second opening the disclaimer stays hidden because its OK was already tapped.
        tips = pick(open(), 0);
        assertFalse(visible(tips, R.id.ll_disclaimer));
        tap(tips, R.id.layoutFreeSpace);
        assertTrue(tips.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tips).getResultCode());
    }

    /** Without a data file the screen opens in its loading state. */
    @Test
    public void noDataFileShowsLoading() {
        // The file is deleted before the screen opens, so no data ever arrives.
        new File(dir, "database.json").delete();
        CareTipActivity tips = open();
        assertTrue(visible(tips, R.id.progress_loading));
        assertTrue(visible(tips, R.id.tv_loading));
        assertEquals("", shown(tips));
    }
}
