/*
 * Exercises the two older picker screens that are opened by Intent and answer through setResult.
 * One is the photo gallery, whose slots are SharedPref photo-temp entries backed by files in the
 * app's photo folder; the other is the drop-down plant list, which returns a chosen index and a
 * setname flag. Image tests write small real JPEGs, so picking, cropping, camera results and slot
 * counts all work on decodable files. Results are driven through ShadowActivity: the test captures
 * the started intent, feeds back a result with receiveResult or callOnActivityResult, then checks
 * the slot preferences, the files and view visibility.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.theartofdev.edmodo.cropper.CropImageActivity;

/** The older screens started by Intent: GalleryActivity (photo slots) and DropDownListActivity (icon picker). */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One SharedPref over the application context. Tests seed photo slots and the crop and pro
     * flags through it, and read the slots back.
     */
    private final SharedPref sharedPref = new SharedPref(context);

    private GalleryActivity openGallery() {
        // Builds and sets up a fresh gallery on each call, so a second call reads the slots the
        // first one saved.
        return Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class)).setup().get();
    }

    private DropDownListActivity openDropDownList() {
        return Robolectric.buildActivity(DropDownListActivity.class,
                new Intent(context, DropDownListActivity.class)).setup().get();
    }

    /** A small real JPEG at {@code file}. */
    private static File writeImage(File file) throws Exception {
        // A 60 by 40 bitmap filled with green and compressed as JPEG at quality 90 gives a file
        // the cropper and decoders can open; the same File is returned for chaining.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts {@code count} photo files into the app folder and the gallery's preference slots. */
    private void storePhotos(int count) throws Exception {
        // Creates the app folder, then writes p0.jpg up to p(count-1).jpg and stores each name in
        // the slot of the same index. A second call with a larger count rewrites the earlier slots
        // and fills the rest.
        new File(CommonStaticVoids.AppFolderLink(context, true)).mkdirs();
        for (int i = 0; i < count; i++) {
            writeImage(new File(CommonStaticVoids.PhotoFullPath(context, "p" + i + ".jpg")));
            sharedPref.setPhotoTemp("p" + i + ".jpg", i);
        }
    }

    @Test
    public void galleryAddsPhotoThroughCropperPicksAndDeletesIt() throws Exception {
        File picture = writeImage(new File(context.getCacheDir(), "picked.jpg"));
        GalleryActivity gallery = openGallery();
        ShadowActivity shadow = shadowOf(gallery);

        // Tapping the first empty slot must start the gallery picker over external images with
        // request code 2; the test answers with the cached JPEG.
        gallery.findViewById(R.id.cl_item_1).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(2, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked image goes on to the cropper with request code 203. A real CropImageActivity
        // is run on that intent, and its own result code and data are handed back to the gallery.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.cropImage();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The cropped file is saved under PCR95_, today's yyyyMMdd date and five digits. It is
        // stored in slot 0, and both the photo and the chooser card are visible.
        String name = sharedPref.loadPhotoTemp(0);
        String date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        assertTrue(name, name.matches("PCR95_" + date + "_\\d{5}\\.jpg"));
        assertTrue(CommonStaticVoids.PhotoExist(context, name));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cl_photo_01).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.cv_choose_photo).getVisibility());

        // OK returns the selected photo's file name in the selected_uri extra.
        gallery.findViewById(R.id.tv_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(name, shadow.getResultIntent().getStringExtra("selected_uri"));

        GalleryActivity again = openGallery();
        // Deletion takes three taps: select the photo, tap delete, then confirm. The file, slot
        // 0's name and the slot view are all removed.
        again.findViewById(R.id.cl_photo_01).performClick();
        again.findViewById(R.id.iv_delete_selected_photo).performClick();
        again.findViewById(R.id.tv_delete_confirm).performClick();
        assertFalse(CommonStaticVoids.PhotoExist(context, name));
        assertEquals("", sharedPref.loadPhotoTemp(0));
        assertEquals(View.GONE, again.findViewById(R.id.cl_photo_01).getVisibility());
    }

    // Camera rule: the screen recreated while the camera is open, and turned again after the
    // shot was saved, keeps that shot once.
    @Test
    public void galleryCameraShotIsSavedOnceAcrossRecreation() throws Exception {
        // Turns the crop preference off before the gallery is built.
        sharedPref.setCropPhoto(false);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(context, GalleryActivity.class)).setup();
        // The file the camera was asked to write its shot into.
        controller.get().tempPhotoPath = writeImage(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_photo1.jpg")).getPath();
        // The camera path is set on the first instance, and the screen is recreated before the
        // result arrives. The shot can be found only if tempPhotoPath survives recreation, and the
        // second recreate must not store it again: slot 0 holds an existing file and slot 1 stays
        // empty.
        controller.recreate();
        // Delivers the camera's OK result straight to the recreated instance, with the gallery's
        // own REQUEST_TAKE_PHOTO code and no data intent.
        shadowOf(controller.get()).callOnActivityResult(GalleryActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
        controller.recreate();
        assertTrue(CommonStaticVoids.PhotoExist(context, sharedPref.loadPhotoTemp(0)));
        assertEquals("", sharedPref.loadPhotoTemp(1));
    }

    @Test
    public void galleryOffersFiveSlotsAndTenWithTheProFlag() throws Exception {
        // Five stored photos fill every free slot, so the get-photos row is hidden and captions
        // count against 5, as in 1/5.
        storePhotos(5);
        GalleryActivity free = openGallery();
        assertEquals(View.GONE, free.findViewById(R.id.ll_items_get_photos).getVisibility());
        assertTrue(((TextView) free.findViewById(R.id.tv_photo_01)).getText().toString().startsWith("1/5 - "));

        // The pro flag raises the limit to 10. With the same five photos the row shows again, and
        // the fifth caption reads 5/10.
        sharedPref.setProModeState(true);
        GalleryActivity pro = openGallery();
        assertEquals(View.VISIBLE, pro.findViewById(R.id.ll_items_get_photos).getVisibility());
        assertTrue(((TextView) pro.findViewById(R.id.tv_photo_05)).getText().toString().startsWith("5/10 - "));

        // Ten photos fill the pro limit, which hides the row again.
        storePhotos(10);
        assertEquals(View.GONE, openGallery().findViewById(R.id.ll_items_get_photos).getVisibility());
    }

    @Test
    public void dropDownListReturnsPickedPlant() {
        DropDownListActivity list = openDropDownList();
        // Tapping row ll2 selects it and shows the confirm area titled plant_name_02; OK then
        // returns index 1 with setname on.
        list.findViewById(R.id.ll2).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.unlockLayout).getVisibility());
        assertEquals(context.getString(R.string.plant_name_02),
                ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        list.findViewById(R.id.tv_button_ok).performClick();
        ShadowActivity shadow = shadowOf(list);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("plant", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("setname", false));
    }

    /** setname only for index below 18 or 47 (ll36), and only with the add-name box ticked. */
    @Test
    public void dropDownListSetsNameOnlyForNamedPlants() {
        // Parallel arrays hold, for row i, its view id, the index it must return and whether
        // setname is expected. Row ids do not map to indexes by a plain offset: ll15 returns 17
        // and ll45 returns 14.
        int[] rows = {R.id.ll15, R.id.ll20, R.id.ll36, R.id.ll45};
        int[] indexes = {17, 18, 47, 14};
        boolean[] setname = {true, false, true, true};
        for (int i = 0; i < rows.length; i++) {
            DropDownListActivity list = openDropDownList();
            list.findViewById(rows[i]).performClick();
            list.findViewById(R.id.tv_button_ok).performClick();
            Intent result = shadowOf(list).getResultIntent();
            assertEquals(indexes[i], result.getIntExtra("plant", -1));
            // The default passed to getBooleanExtra is the opposite of the expected value, so a
            // missing extra fails rather than passing by chance.
            assertEquals("row " + i, setname[i], result.getBooleanExtra("setname", !setname[i]));
        }

        DropDownListActivity unticked = openDropDownList();
        unticked.findViewById(R.id.ll1).performClick();
        // Unticking the add-to-name box must send setname false; the default of true again makes a
        // missing extra fail.
        unticked.findViewById(R.id.cl_add_to_name).performClick();
        unticked.findViewById(R.id.tv_button_ok).performClick();
        assertFalse(shadowOf(unticked).getResultIntent().getBooleanExtra("setname", true));
    }

    @Test
    public void freeSpaceTapCancels() {
        DropDownListActivity list = openDropDownList();
        list.findViewById(R.id.ll1).performClick();
        // A tap on the empty area finishes either screen with RESULT_CANCELED, even after a row
        // was selected in the list.
        list.findViewById(R.id.layoutFreeSpace).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());

        GalleryActivity gallery = openGallery();
        gallery.findViewById(R.id.cl_free_space).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }
}
