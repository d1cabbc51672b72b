/*
 * Robolectric tests drive PlantSelectActivity both as PlantCreateActivity launches it (request
 * code 1) and directly in photo mode (request_type 2), covering icon picks, gallery and camera
 * photos, cropping, deletion and the photo limit. The helpers play the outside apps: a gallery
 * answer is fed back with receiveResult, a real CropImageActivity is built and run on the crop
 * request, and a registered fake camera writes into the activity's tempPhotoPath. State passes
 * between the screens through SharedPref's slash-joined temp photo list, the app's external
 * Pictures folder, and the plant database row read back after saving. open() must run before
 * answer(), because it records the host request that answer() routes the result under.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import layout.PlantCreateActivity;

/** PlantSelectActivity as PlantCreateActivity opens it: icons, photos, cropper, FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class PlantSelectTest {

    /**
     * JUnit builds a new instance for each test, so these fields are set up again for every test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPref sharedPref = new SharedPref(context);
    /**
     * Saved photos are expected here; storedPhoto() writes its files here and the tests check for
     * files here.
     */
    private final File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    /**
     * Set by open() and read by answer(), so the child's result reaches the host's
     * onActivityResult under the intent the host started it with.
     */
    private Intent hostRequest;

    @Before
    public void grantStorage() throws Exception {
        // Granted so any runtime storage-permission check in either activity sees both permissions
        // as held.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider caches its roots statically; each test has its own external-files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so reflection opens it and get(null) reads it; clearing
        // it makes getUriForFile rebuild its roots for this test's folder, which the URI check in
        // cropToggleCancelAndCamera depends on.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Taps the host's button and starts PlantSelectActivity with the Intent it sent (request 1). */
    private PlantSelectActivity open(Activity host, int button) {
        // The click makes the host call startActivityForResult; both buttons used here, ib_icon
        // and ib_camera, are expected to send request code 1.
        host.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        hostRequest = request.intent;
        // setup() runs create, start and resume, so the returned activity already has its views
        // and lists bound.
        return Robolectric.buildActivity(PlantSelectActivity.class, request.intent).setup().get();
    }

    /** Hands the child's result back to the host under the request the host started it with. */
    private static void answer(Activity host, Intent request, Activity child) {
        // Passes on whatever the child gave setResult; if the child never set one, the host
        // receives the shadow's default code and a null intent.
        shadowOf(host).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void tapItem(RecyclerView rv, int position) {
        // Runs pending layout passes so the RecyclerView has item views; without them
        // findViewByPosition returns null and the click throws.
        ShadowLooper.idleMainLooper();
        rv.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** A w×h picture file as a gallery would hand it over. */
    private File picture(String name, int w, int h) throws Exception {
        // The source goes to the cache folder, not Pictures, so any file found in Pictures can
        // only be the activity's own saved copy.
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Gallery button, then the picker's answer; returns the crop request if cropping is on. */
    private ShadowActivity.IntentForResult pickFromGallery(PlantSelectActivity select, File file) {
        select.findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picker's answer makes the activity either start the cropper or save at once; this
        // second read gives the crop request, or null when cropping is off.
        return shadowOf(select).getNextStartedActivityForResult();
    }

    /** Runs the crop screen on the request and hands its result back (request 203). */
    private static void crop(PlantSelectActivity select, ShadowActivity.IntentForResult request) {
        // The tests expect the cropper to be started with request code 203.
        assertEquals(203, request.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        // cropImage() crops and sets the cropper's result, which answer() then hands back to the
        // select screen.
        cropper.cropImage();
        answer(select, request.intent, cropper);
    }

    /** Camera button; the camera (registered here) writes a picture to the file it was given. */
    private ShadowActivity.IntentForResult takePhoto(PlantSelectActivity select) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // The camera must be resolvable before the click, so the activity finds an app for
        // ACTION_IMAGE_CAPTURE and starts it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        select.findViewById(R.id.tv_camera).performClick();
        // tempPhotoPath is read only after the click, once the activity has chosen the file;
        // writing a 120×160 JPEG there does what the camera would.
        try (OutputStream out = new FileOutputStream(select.tempPhotoPath)) {
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shadowOf(select).getNextStartedActivityForResult();
    }

    private String[] photoList() {
        // The stored list joins file names with "/", so splitting gives them in stored order.
        return sharedPref.loadTempPhotoArray().split("/");
    }

    private File storedPhoto(String name) throws Exception {
        File file = new File(pictures, name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        return file;
    }

    private PlantSelectActivity openPhotos() {
        // Opened without a host, so its result goes nowhere; tests read the prefs, files and
        // toasts instead.
        return Robolectric.buildActivity(PlantSelectActivity.class,
                new Intent(context, PlantSelectActivity.class).putExtra("request_type", 2)).setup().get();
    }

    private Cursor plantRow(int id) {
        SQLiteDatabase db = new DBPHelper(context).getReadableDatabase();
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        // Asserts the row exists and leaves the cursor on it, so callers can read columns
        // directly.
        assertTrue(c.moveToFirst());
        return c;
    }

    private int save(PlantCreateActivity host) {
        host.findViewById(R.id.tv_add_button).performClick();
        // The host puts the new row's id in its result; -1 means no id came back, and plantRow()
        // then fails its assertion.
        return shadowOf(host).getResultIntent().getIntExtra("newPlantID", -1);
    }

    // Icon from the grid with "set name" on.
    @Test
    public void pickIconSetsIconAndName() {
        PlantCreateActivity host = Robolectric.buildActivity(PlantCreateActivity.class).setup().get();
        PlantSelectActivity select = open(host, R.id.ib_icon);
        // Tapping icon 1 shows the review panel that tv_button_ok confirms.
        tapItem(select.findViewById(R.id.rv_icons), 1);
        assertEquals(View.VISIBLE, select.findViewById(R.id.cl_review).getVisibility());
        select.findViewById(R.id.tv_button_ok).performClick();
        assertTrue(select.isFinishing());
        answer(host, hostRequest, select);

        // The expected name for icon 1 comes from DefaultData, and the host must both toast it and
        // put it in the name field.
        String name = DefaultData.setPlantName(context, 1);
        assertEquals(name, ShadowToast.getTextOfLatestToast());
        assertEquals(name, ((EditText) host.findViewById(R.id.et_plant_name)).getText().toString());
        Cursor row = plantRow(save(host));
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("icon")));
        // An icon choice leaves the plant with an empty main photo.
        assertEquals("", row.getString(row.getColumnIndexOrThrow("photomain")));
    }

    // A gallery picture, cropped square, saved and made the plant's main photo.
    @Test
    public void galleryPhotoIsCroppedSavedAndChosen() throws Exception {
        PlantCreateActivity host = Robolectric.buildActivity(PlantCreateActivity.class).setup().get();
        PlantSelectActivity select = open(host, R.id.ib_camera);
        // A 300×200 picture goes through the gallery and the cropper, so the saved result can be
        // checked for being square.
        crop(select, pickFromGallery(select, picture("picked.png", 300, 200)));

        String name = photoList()[0];
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // Saved names carry today's date and five digits, e.g. PCR105_ followed by yyyyMMdd, an
        // underscore and 12345.jpg.
        assertTrue(name, name.matches("PCR105_" + today + "_\\d{5}\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the stored width and height without decoding the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(pictures, name).getPath(), size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);

        tapItem(select.findViewById(R.id.rv_photos), 0);
        select.findViewById(R.id.tv_button_ok).performClick();
        // The chosen file name is returned in the selected_photo extra.
        assertEquals(name, shadowOf(select).getResultIntent().getStringExtra("selected_photo"));
        answer(host, hostRequest, select);

        Cursor row = plantRow(save(host));
        assertEquals(name, row.getString(row.getColumnIndexOrThrow("photomain")));
        // After saving, the chosen photo is both the main photo and the first photo slot.
        assertEquals(name, row.getString(row.getColumnIndexOrThrow("photo01")));
    }

    // Without premium the sixth photo is refused.
    @Test
    public void sixthPhotoIsRefusedWithoutPremium() {
        // Five stored names hit the limit, so neither button should start an activity.
        sharedPref.setTempPhotoArray("a.jpg/b.jpg/c.jpg/d.jpg/e.jpg");
        PlantSelectActivity select = openPhotos();
        select.findViewById(R.id.tv_gallery).performClick();
        select.findViewById(R.id.tv_camera).performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals(context.getString(R.string.a03_photo_limit), ShadowToast.getTextOfLatestToast());
        // Two toasts: each refused button shows one.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // Delete a photo with two taps.
    @Test
    public void deletePhotoRemovesFileAndName() throws Exception {
        File a = storedPhoto("a.jpg");
        File b = storedPhoto("b.jpg");
        sharedPref.setTempPhotoArray("a.jpg/b.jpg");
        PlantSelectActivity select = openPhotos();
        // Selecting item 0 makes the delete button act on a.jpg.
        tapItem(select.findViewById(R.id.rv_photos), 0);
        select.findViewById(R.id.iv_delete_selected_photo).performClick();
        select.findViewById(R.id.tv_delete_confirm).performClick();
        assertFalse(a.exists());
        assertTrue(b.exists());
        // Only a.jpg's name and file go; b.jpg keeps both.
        assertEquals("b.jpg", sharedPref.loadTempPhotoArray());
        assertEquals(context.getString(R.string.a00_care_done), ShadowToast.getTextOfLatestToast());
    }

    // Crop toggle, cancel, and the camera through the FileProvider.
    @Test
    public void cropToggleCancelAndCamera() throws Exception {
        PlantSelectActivity select = openPhotos();
        // Cropping starts on, so the first tap turns it off and the second back on, each with its
        // own toast.
        select.findViewById(R.id.iv_crop_photo).performClick();
        assertFalse(sharedPref.loadCropPhoto());
        assertEquals(context.getString(R.string.a03_settings_text11), ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.iv_crop_photo).performClick();
        assertTrue(sharedPref.loadCropPhoto());
        assertEquals(context.getString(R.string.a03_crop_photo), ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult capture = takePhoto(select);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.miverio.plantcarereminder.fileprovider", output.getAuthority());
        // The camera's EXTRA_OUTPUT must be the FileProvider URI for tempPhotoPath, so the shot
        // lands in the file the activity later reads.
        assertEquals(output, FileProvider.getUriForFile(context, output.getAuthority(), new File(select.tempPhotoPath)));
        // The data intent is null because the camera writes into EXTRA_OUTPUT rather than
        // returning the picture.
        shadowOf(select).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop(select, shadowOf(select).getNextStartedActivityForResult());
        assertEquals(1, photoList().length);
        assertTrue(new File(pictures, photoList()[0]).exists());

        select.findViewById(R.id.tv_button_close).performClick();
        assertTrue(select.isFinishing());
        // Closing ends the screen as cancelled, so a host would get no selection.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }

    // The limit counts the stored list (≤4 passes), premium lifts it.
    @Test
    public void photoLimitPassesFifthAndPremium() {
        // Four stored names still pass, so the limit refuses only from five names up.
        sharedPref.setTempPhotoArray("a.jpg/b.jpg/c.jpg/d.jpg");
        PlantSelectActivity select = openPhotos();
        select.findViewById(R.id.tv_gallery).performClick();
        assertNotNull(shadowOf(select).getNextStartedActivity());

        // Six names pass once premium is on; the list is read again on each click, not cached at
        // start.
        sharedPref.setTempPhotoArray("a.jpg/b.jpg/c.jpg/d.jpg/e.jpg/f.jpg");
        sharedPref.setPremiumModeState(true);
        select.findViewById(R.id.tv_gallery).performClick();
        assertNotNull(shadowOf(select).getNextStartedActivity());
    }

    // Without crop the picture is saved at once and put first; a cancelled crop only
    // toasts.
    @Test
    public void uncroppedPhotoIsPrependedAndCancelledCropToasts() throws Exception {
        sharedPref.setCropPhoto(false);
        File old = storedPhoto("old.jpg");
        sharedPref.setTempPhotoArray("old.jpg");
        PlantSelectActivity select = openPhotos();
        // With cropping off, no crop request follows, and the picture is saved immediately.
        assertNull(pickFromGallery(select, picture("wide.png", 400, 100)));
        assertEquals(2, photoList().length);
        // The new photo is put first and the existing one moves to second.
        assertTrue(photoList()[0].matches("PCR105_\\d{8}_\\d{5}\\.jpg"));
        assertEquals("old.jpg", photoList()[1]);

        sharedPref.setCropPhoto(true);
        ShadowActivity.IntentForResult cropRequest = pickFromGallery(select, picture("tall.png", 100, 400));
        // A cancelled crop only shows the error toast: the list stays at two names and the old
        // file is kept.
        shadowOf(select).receiveResult(cropRequest.intent, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.a03_toast_error_with_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(2, photoList().length);
        assertTrue(old.exists());
    }

    // A second tap on delete takes the question back; a vanished file changes nothing.
    @Test
    public void deleteNeedsConfirmAndSkipsMissingFile() throws Exception {
        File a = storedPhoto("a.jpg");
        sharedPref.setTempPhotoArray("a.jpg/gone.jpg");
        PlantSelectActivity select = openPhotos();
        tapItem(select.findViewById(R.id.rv_photos), 0);
        View delete = select.findViewById(R.id.iv_delete_selected_photo);
        View confirm = select.findViewById(R.id.tv_delete_confirm);
        delete.performClick();
        // The first delete tap shows the confirm button; a second tap hides it again without
        // deleting.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        delete.performClick();
        assertEquals(View.GONE, confirm.getVisibility());
        assertTrue(a.exists());

        select.findViewById(R.id.tv_button_cancel).performClick();
        tapItem(select.findViewById(R.id.rv_photos), 1);
        delete.performClick();
        confirm.performClick();
        // gone.jpg has no file, so confirming leaves the stored list as it was.
        assertEquals("a.jpg/gone.jpg", sharedPref.loadTempPhotoArray());
        // No toast at all: neither the taps nor the delete of a missing file showed one.
        assertNull(ShadowToast.getLatestToast());
    }

    // Camera rule: the screen recreated while the camera is open, and turned again after the
    // shot was saved, keeps that shot once.
    @Test
    public void cameraShotIsSavedOnceAcrossRecreation() throws Exception {
        // Cropping off, so the camera result is saved directly instead of opening the cropper.
        sharedPref.setCropPhoto(false);
        ActivityController<PlantSelectActivity> controller = Robolectric.buildActivity(PlantSelectActivity.class,
                new Intent(context, PlantSelectActivity.class).putExtra("request_type", 2)).setup();
        takePhoto(controller.get());
        controller.recreate();
        // The result reaches the recreated instance, which must still find the shot the first
        // instance asked for.
        shadowOf(controller.get()).callOnActivityResult(PlantSelectActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null);
        controller.recreate();
        // One entry proves the second recreation did not save the shot again.
        assertEquals(1, photoList().length);
    }
}
