/*
 * Keeps a set of up to ten photos for one picker screen, stored as file names in SharedPref slots
 * 0 to 9, and returns the chosen name to the caller. onCreate loads the slots, keeps only names
 * whose files exist, packs them to the front, and draws them with setPhotosToGallery. A new photo
 * comes from the system picker or the camera, can pass through a square cropper, and ends in
 * SaveNewPhoto, which writes a scaled JPEG and appends its name at the first free slot. Tapping a
 * cell opens a preview card, from which the user deletes the photo or confirms it with OK.
 * photoPaths, existingPhotos, selected_photo and selected_uri are shared by all of these paths,
 * and each change is followed by a recount and a redraw.
 */
package com.miverio.plantcarereminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GalleryActivity extends AppCompatActivity {
    private static final String TAG = "myLogs";

    ConstraintLayout cl_free_space;
    ConstraintLayout ll_inactive_dialog_shade;
    CardView cv_choose_photo;
    ConstraintLayout[] cl_photos;
    ImageView[] iv_photos;
    TextView[] tv_photos;
    LinearLayout ll_items_get_photos;
    ConstraintLayout cl_item_1, cl_item_2;
    ImageView iv_selected_photo, iv_delete_selected_photo;
    TextView tv_delete_confirm, tv_button_ok, tv_button_cancel, tv_button_back;
    CheckBox cb_crop_photo;

    SharedPref sharedPref;

    /**
     * Absolute path of the latest camera target file, set by createImageFile and carried across
     * activity recreation through the saved instance state; an empty value makes the camera result
     * count as a failure.
     */
    String tempPhotoPath = "";
    /**
     * Ten slots holding file names, not full paths, which CommonStaticVoids.PhotoFullPath
     * resolves; an empty string marks a free slot. Once moveEmptyValuesToEnd has run, filled slots
     * come first, so existingPhotos is also the index of the next free slot.
     */
    String[] photoPaths = {"", "", "", "", "", "", "", "", "", ""};
    /**
     * True while the delete confirmation text is showing; the delete icon toggles it, and
     * confirming or backToGallery clears it.
     */
    boolean remove_confirm_button = false;
    /**
     * Name and index of the photo shown in the preview card; an empty name with index 9 is the
     * idle state that backToGallery restores.
     */
    String selected_uri = "";
    int selected_photo = 9;

    /**
     * Number of non-empty slots in photoPaths, recomputed by countPhotos after every change to the
     * array.
     */
    int existingPhotos = 0;
    /**
     * Limit for adding photos: the add items are hidden once existingPhotos exceeds it. With the
     * default 4 a fifth photo hides them, and cell labels read "n/5"; pro mode raises it to 9,
     * giving "n/10".
     */
    int cellsForPhotos = 4;

    Context context = this;

    /**
     * Request codes for the picker and the camera; cropper results arrive under the library's own
     * request code.
     */
    static final int REQUEST_TAKE_FROM_GALLERY = 2;
    static final int REQUEST_TAKE_PHOTO = 3;

    /**
     * Creates an empty, uniquely named .jpg in the app's own pictures folder; createTempFile
     * inserts generated characters between prefix and suffix. The path is stored before returning
     * so onActivityResult can find the capture later. Throws IOException if the file cannot be
     * made.
     */
    private File createImageFile() throws IOException {
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                "temp_photo",  /* prefix */
                ".jpg",        /* suffix */
                storageDir     /* directory */
        );
        tempPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens the cropper with a fixed 1:1 ratio and the crop window starting over the whole image
     * (padding ratio 0), with the crop button labelled with the done text. Its result comes back
     * in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setCropMenuCropButtonTitle(
                        getResources().getString(R.string.a00_button_done))
                .setInitialCropWindowPaddingRatio(0)
                .setAspectRatio(1,1)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Shows the preview card over the shade and swaps Cancel for Back. Only when the slot's file
     * exists is it decoded at full size, recorded as the selection and given an OK button;
     * otherwise a placeholder shows, OK stays hidden and selected_uri and selected_photo keep
     * their earlier values.
     */
    void PhotoSelected (final int photo) {
        tv_button_cancel.setVisibility(View.GONE);
        tv_button_back.setVisibility(View.VISIBLE);

        File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, photoPaths[photo]));
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            iv_selected_photo.setImageBitmap(myBitmap);
            selected_uri = photoPaths[photo];
            selected_photo = photo;
            tv_button_ok.setVisibility(View.VISIBLE);
        } else {
            iv_selected_photo.setImageResource(R.drawable.plant_41);
            tv_button_ok.setVisibility(View.GONE);
        }

        ll_inactive_dialog_shade.setVisibility(View.VISIBLE);
        cv_choose_photo.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the source image scaled down toward a square of plants_image_size pixels, writes it as
     * a quality-70 JPEG into the app folder, and adds it to the gallery as the selected photo.
     */
    void SaveNewPhoto(final String tempPathForNewPhoto) {
        File imgFile  = new File(tempPathForNewPhoto);
        int reqWidth = getResources().getDimensionPixelSize(R.dimen.plants_image_size);
        int reqHeight = reqWidth;
        Bitmap myBitmap = PlantsNameAndAppearance.decodeSampledBitmapFromResource(imgFile.getAbsolutePath(), reqWidth, reqHeight);

        CommonStaticVoids.SendLog(context, "imageUri imgFile: " + imgFile);
        CommonStaticVoids.SendLog(context, "imageUri getAbsolutePath: " + imgFile.getAbsolutePath());

        File importFolder = new File(CommonStaticVoids.AppFolderLink(context, true));
        // Makes the app folder and any missing parents; an existing folder is left as is.
        importFolder.mkdirs();

        // nextInt(89999) gives 0 to 89998, so adding 10000 always yields a five-digit number from
        // 10000 to 99998. The name is then "PCR95_", the current date as eight yyyyMMdd digits,
        // "_", those digits and ".jpg".
        int secondDigits = new Random().nextInt(89999) + 10000;
        String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        String fileName = "PCR95_" + currentDate + "_" + secondDigits + ".jpg";

        File pictureFile = new File(importFolder, fileName);
        // Any existing file with the same name is removed, so the new image replaces it.
        if (pictureFile.exists())
            pictureFile.delete();

        // Failures while writing, including an exception from compress, land in the catch below;
        // photoPaths and SharedPref change only after the image is written.
        try (FileOutputStream out = new FileOutputStream(pictureFile)) {
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();

            selected_uri = fileName;
            // The new name goes into slot existingPhotos, the first free slot because the array is
            // kept compacted; existingPhotos is then recounted.
            selected_photo = existingPhotos;
            photoPaths[selected_photo] = fileName;
            existingPhotos = countPhotos(photoPaths);
            // Only this slot is saved now; the other slots are written to SharedPref when OK is
            // pressed.
            sharedPref.setPhotoTemp(selected_uri, selected_photo);

            setPhotosToGallery();
            // Opens the preview on the new photo so the user can confirm it with OK right away.
            PhotoSelected(selected_photo);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses a dd.MM.yyyy string and formats it in the device's date format. A string that does
     * not parse in that pattern is returned unchanged.
     */
    public String WorldDateFormat (String date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat readDate = new SimpleDateFormat("dd.MM.yyyy");
        Date myDate;
        try {
            myDate = readDate.parse(date);
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(getApplicationContext());
            date = dateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Closes the preview, resets the two-step delete state and icon, brings back Cancel in place
     * of OK and Back, and returns the selection to its idle values.
     */
    void backToGallery () {
        cv_choose_photo.setVisibility(View.GONE);
        ll_inactive_dialog_shade.setVisibility(View.GONE);
        remove_confirm_button = false;
        tv_delete_confirm.setVisibility(View.GONE);
        iv_delete_selected_photo.setImageResource(R.drawable.ic_delete_red);
        tv_button_ok.setVisibility(View.GONE);
        tv_button_back.setVisibility(View.GONE);
        tv_button_cancel.setVisibility(View.VISIBLE);
        selected_uri = "";
        selected_photo = 9;
    }

    /**
     * Counts entries that are neither empty nor null. "".equals(null) is false, so a null entry
     * passes the first test and is excluded by the second.
     */
    int countPhotos (String[] temp) {
        int photos = 0;
        for (int i = 0; i < temp.length; i++) {
            if (!"".equals(temp[i]) && temp[i] != null)
                photos++;
        }
        return photos;
    }

    /**
     * Applies the fade transition on every way of closing, including tapping outside the card,
     * Cancel and OK.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Writes each non-empty entry of temp into photoPaths in order, then blanks the rest. The
     * callers pass photoPaths itself, and the write index never gets ahead of the read index, so
     * no entry is overwritten before it is read. For example, {"a", "", "b", null, ...} becomes
     * {"a", "b", "", "", ...}.
     */
    void moveEmptyValuesToEnd (String[] temp) {
        int currentIndex = 0;
        for (int i = 0; i < temp.length; i++) {
            if (!"".equals(temp[i]) && temp[i] != null) {
                photoPaths[currentIndex] = temp[i];
                currentIndex++;
            }
        }

        while (currentIndex < temp.length) {
            photoPaths[currentIndex] = "";
            currentIndex++;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished crop is resolved to a file path and saved. Any other crop result, including
        // the user backing out, shows the error toast.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    try {
                        String file = UriUtils.getPathFromUri(this, resultUri);
                        SaveNewPhoto(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this,
                                getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // With cropping on, the gallery image goes through the cropper first and is saved when
        // the crop case above returns. Otherwise it is saved straight away.
        if (requestCode == REQUEST_TAKE_FROM_GALLERY && resultCode == RESULT_OK) {
            // The picker returns a content URI. The cropper takes it directly, while saving
            // without cropping first needs a file path from UriUtils.
            Uri imageUri = data.getData();
            CommonStaticVoids.SendLog(context, "imageUri: " + imageUri);
            if (sharedPref.loadCropPhoto()) {
                startCropImageActivity(imageUri);
            } else {
                try {
                    String file = UriUtils.getPathFromUri(this, imageUri);
                    SaveNewPhoto(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this,
                            getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The camera writes into the file passed as EXTRA_OUTPUT, so the result intent is not
        // read; the target path comes from tempPhotoPath, which createImageFile set or the saved
        // state restored.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (!tempPhotoPath.equals("")) {
                if (new File(tempPhotoPath).exists()) {
                    if (sharedPref.loadCropPhoto()) {
                        startCropImageActivity(Uri.fromFile(new File(tempPhotoPath)));
                    } else {
                        SaveNewPhoto(tempPhotoPath);
                    }
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // SharedPref and the day/night setting are set up before super.onCreate and
        // setContentView, so the views are built in the chosen mode.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_gallery);

        // The default result is cancelled; only the OK handler replaces it, so every other way of
        // closing reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        if (sharedPref.loadProModeState())
            cellsForPhotos = 9;

        cl_free_space = findViewById(R.id.cl_free_space);
        // Tapping the free area around the card closes the screen.
        cl_free_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cv_choose_photo = findViewById(R.id.cv_choose_photo);
        cv_choose_photo.setVisibility(View.GONE);
        ll_inactive_dialog_shade = findViewById(R.id.ll_inactive_dialog_shade);
        ll_inactive_dialog_shade.setVisibility(View.GONE);

        iv_selected_photo = findViewById(R.id.iv_selected_photo);
        iv_delete_selected_photo = findViewById(R.id.iv_delete_selected_photo);
        tv_delete_confirm = findViewById(R.id.tv_delete_confirm);
        tv_delete_confirm.setVisibility(View.GONE);

        ll_items_get_photos = findViewById(R.id.ll_items_get_photos);
        cl_item_1 = findViewById(R.id.cl_item_1);
        cl_item_2 = findViewById(R.id.cl_item_2);

        cb_crop_photo = findViewById(R.id.cb_crop_photo);
        // The checkbox shows and saves the crop preference, which onActivityResult reads when a
        // photo arrives.
        cb_crop_photo.setChecked(sharedPref.loadCropPhoto());
        cb_crop_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                sharedPref.setCropPhoto(checkBox.isChecked());
            }
        });

        cl_photos = new ConstraintLayout[10];
        cl_photos[0] = findViewById(R.id.cl_photo_01);
        cl_photos[1] = findViewById(R.id.cl_photo_02);
        cl_photos[2] = findViewById(R.id.cl_photo_03);
        cl_photos[3] = findViewById(R.id.cl_photo_04);
        cl_photos[4] = findViewById(R.id.cl_photo_05);
        cl_photos[5] = findViewById(R.id.cl_photo_06);
        cl_photos[6] = findViewById(R.id.cl_photo_07);
        cl_photos[7] = findViewById(R.id.cl_photo_08);
        cl_photos[8] = findViewById(R.id.cl_photo_09);
        cl_photos[9] = findViewById(R.id.cl_photo_10);

        iv_photos = new ImageView[10];
        iv_photos[0] = findViewById(R.id.iv_photo_01);
        iv_photos[1] = findViewById(R.id.iv_photo_02);
        iv_photos[2] = findViewById(R.id.iv_photo_03);
        iv_photos[3] = findViewById(R.id.iv_photo_04);
        iv_photos[4] = findViewById(R.id.iv_photo_05);
        iv_photos[5] = findViewById(R.id.iv_photo_06);
        iv_photos[6] = findViewById(R.id.iv_photo_07);
        iv_photos[7] = findViewById(R.id.iv_photo_08);
        iv_photos[8] = findViewById(R.id.iv_photo_09);
        iv_photos[9] = findViewById(R.id.iv_photo_10);

        tv_photos = new TextView[10];
        tv_photos[0] = findViewById(R.id.tv_photo_01);
        tv_photos[1] = findViewById(R.id.tv_photo_02);
        tv_photos[2] = findViewById(R.id.tv_photo_03);
        tv_photos[3] = findViewById(R.id.tv_photo_04);
        tv_photos[4] = findViewById(R.id.tv_photo_05);
        tv_photos[5] = findViewById(R.id.tv_photo_06);
        tv_photos[6] = findViewById(R.id.tv_photo_07);
        tv_photos[7] = findViewById(R.id.tv_photo_08);
        tv_photos[8] = findViewById(R.id.tv_photo_09);
        tv_photos[9] = findViewById(R.id.tv_photo_10);

        tv_button_ok = findViewById(R.id.tv_button_ok);
        tv_button_ok.setVisibility(View.GONE);
        tv_button_cancel = findViewById(R.id.tv_button_cancel);
        tv_button_cancel.setVisibility(View.VISIBLE);
        tv_button_back = findViewById(R.id.tv_button_back);
        tv_button_back.setVisibility(View.GONE);

        // Takes a saved name only when its file still exists, so names of deleted files are shown
        // as empty slots. SharedPref itself is not corrected until OK rewrites all slots.
        for (int i = 0; i < photoPaths.length; i++) {
            String newPhoto = sharedPref.loadPhotoTemp(i);
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, newPhoto));
            if(imgFile.exists()){
                photoPaths[i] = newPhoto;
            }
        }

        moveEmptyValuesToEnd(photoPaths);

        existingPhotos = countPhotos(photoPaths);
        CommonStaticVoids.SendLog(this, "existingPhotos: " + existingPhotos);

        // Fallback when slots 0 to 9 hold no existing photo: if slot 10 names a file that exists,
        // it becomes the first photo and is saved to slot 0.
        if (existingPhotos == 0 && !"".equals(sharedPref.loadPhotoTemp(10))) {
            String newPhoto = sharedPref.loadPhotoTemp(10);
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, newPhoto));
            if(imgFile.exists()){
                photoPaths[0] = newPhoto;
                sharedPref.setPhotoTemp(photoPaths[0], 0);
                existingPhotos = countPhotos(photoPaths);
            }
        }

        setPhotosToGallery();

        // Each cell opens the preview for its own index; cells hidden by setPhotosToGallery cannot
        // be tapped.
        for (int i = 0; i < cl_photos.length; i++) {
            final int finalI = i;
            cl_photos[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoSelected(finalI);
                }
            });
        }

        tv_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToGallery();
            }
        });

        tv_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cl_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker over MediaStore's external images; the result
                // arrives as REQUEST_TAKE_FROM_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_TAKE_FROM_GALLERY);
            }
        });

        cl_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera is only offered when the app folder can be created; otherwise a
                // no-folder toast shows.
                boolean folderCreated = CommonStaticVoids.AppFolderCreator(context);

                if (folderCreated) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    CommonStaticVoids.SendLog(context, "test 1 - " + takePictureIntent.resolveActivity(getPackageManager()));

                    // When no app can handle the capture intent, nothing happens and no message is
                    // shown.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        // Create the File where the photo should go
                        File photoFile = null;

                        CommonStaticVoids.SendLog(context, "test 1 - 2");

                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                        }

                        CommonStaticVoids.SendLog(context, "photoFile: " + photoFile);

                        // Continue only if the File was successfully created
                        if (photoFile != null) {

                            CommonStaticVoids.SendLog(context, "test 2");

                            // The authority string must match the FileProvider declared for the
                            // app; the camera app writes its image to this content URI, which
                            // points at the temp file.
                            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                                    "com.miverio.plantcarereminder.fileprovider", photoFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

                            CommonStaticVoids.SendLog(context, "startActivityForResult - photoURI: " + photoURI);

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.a11_no_folder), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // First step of a two-step delete: the icon toggles the confirmation text and turns into a
        // close icon so a second tap cancels.
        iv_delete_selected_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remove_confirm_button) {
                    remove_confirm_button = false;
                    tv_delete_confirm.setVisibility(View.GONE);
                    iv_delete_selected_photo.setImageResource(R.drawable.ic_delete_red);
                } else {
                    remove_confirm_button = true;
                    tv_delete_confirm.setVisibility(View.VISIBLE);
                    iv_delete_selected_photo.setImageResource(R.drawable.ic_close_gray_24dp);
                }
            }
        });

        // Deletes the selected file, clears its slot and saves the empty value at that index, then
        // compacts, recounts, redraws and closes the preview. SharedPref keeps the gap at the old
        // index until OK, and the next onCreate compacts again on load.
        tv_delete_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean deleted = false;
                remove_confirm_button = false;
                tv_delete_confirm.setVisibility(View.GONE);
                iv_delete_selected_photo.setImageResource(R.drawable.ic_delete_red);

                File file = new File(CommonStaticVoids.PhotoFullPath(context, selected_uri));
                if (file.exists()) {
                    deleted = file.delete();
                }
                photoPaths[selected_photo] = "";

                sharedPref.setPhotoTemp("", selected_photo);
                moveEmptyValuesToEnd(photoPaths);
                existingPhotos = countPhotos(photoPaths);
                setPhotosToGallery();
                backToGallery();

                // The success toast shows only when a file was really removed; the slot is cleared
                // either way.
                if(deleted)
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.a00_care_done), Toast.LENGTH_SHORT).show();
                CommonStaticVoids.SendLog(GalleryActivity.this, "deleted: " + deleted);
            }
        });

        // Saves all ten slots in their compacted order, then returns the selected file name as
        // "selected_uri" with RESULT_OK.
        tv_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < photoPaths.length; i++) {
                    sharedPref.setPhotoTemp(photoPaths[i], i);
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("selected_uri",selected_uri);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

    }

    /**
     * Restores the camera target path so a capture that finishes after recreation can still be
     * found.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the activity is recreated, for example while the camera app was in front, the
        // capture is saved by onActivityResult, which follows.
        tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
    }

    /**
     * Stores the camera target path, which would otherwise be lost if the activity is destroyed
     * while the camera app is in front.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("tempPhotoPath", tempPhotoPath);
    }

    /**
     * Shows each filled slot with its image and a label, hides empty slots, and shows the add
     * items only while there is room.
     */
    void setPhotosToGallery () {

        CommonStaticVoids.SendLog(this, "photoPaths length: " + photoPaths.length);

        // Numbers only the cells whose file exists, starting at 1, so a slot with a missing file
        // does not use up a number.
        int currentCellForPhoto = 1;
        for (int i = 0; i < photoPaths.length; i++) {
            CommonStaticVoids.SendLog(this, "photoPaths: " + i + " - " + photoPaths[i]);

            if (!photoPaths[i].equals("") && photoPaths[i] != null) {
                cl_photos[i].setVisibility(View.VISIBLE);

                File file = new File(CommonStaticVoids.PhotoFullPath(context, photoPaths[i]));

                if(file.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    iv_photos[i].setImageBitmap(myBitmap);

                    // For the third shown photo with cellsForPhotos at 4, the label starts "3/5 -
                    // ", followed by the file's date.
                    String photoNumber = currentCellForPhoto + "/" + (cellsForPhotos+1) + " - ";

                    // The file's last-modified time is written as dd.MM.yyyy and then passed
                    // through WorldDateFormat, which turns it into the device's date format.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    String fileDate = sdf.format(new Date(file.lastModified()));
                    tv_photos[i].setText(photoNumber + WorldDateFormat(fileDate));
                    currentCellForPhoto++;
                } else {
                    // A name whose file is missing keeps its cell visible with a placeholder and
                    // no new label.
                    iv_photos[i].setImageResource(R.drawable.plant_41);
                }
            } else {
                cl_photos[i].setVisibility(View.GONE);
            }
        }

        // With cellsForPhotos at 4, five photos hide the add items and four keep them visible so
        // one more can be added; in pro mode the items are hidden at ten.
        if (existingPhotos > cellsForPhotos) {
            ll_items_get_photos.setVisibility(View.GONE);
        } else {
            ll_items_get_photos.setVisibility(View.VISIBLE);
        }

    }
}
