/*
 * Lets the user pick a plant picture for a plant, either a built-in drawable or a photo kept in
 * the app's photo folder, and returns the choice to the calling activity through setResult.
 * onCreate builds three parallel lookups (icon drawables, display names and a table of plant
 * numbers) and wires every button, then setData fills the icon or photo grid for the active tab.
 * New photos come from the gallery or the camera, may pass through a square crop screen, and
 * arrive in onActivityResult, which hands them to SaveNewPhoto. The list of saved photo file names
 * lives in shared preferences as one slash-separated string; getPhotoArray splits it, and the
 * delete, OK and save paths write it back.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PlantSelectActivity extends AppCompatActivity {

    Context context;

    SharedPref sharedPref;

    RecyclerView rv_icons, rv_photos;
    ArrayList<Integer> plant_icon;
    ArrayList<String> plant_name;
    RVAdapterIcon adapter_icons;
    RVAdapterPhoto adapter_photos;

    ImageView iv_plant, iv_icon, iv_photo;
    ConstraintLayout cl_review, cl_icon_underline, cl_photo_underline;

    Animation animation_in, animation_out, animation_layout_in;

    LinearLayout ll_tip;
    TextView tv_button_ok, tv_button_cancel, tv_title, tv_delete_confirm;
    ImageView iv_play_icon, iv_clear, iv_delete_selected_photo;
    /**
     * True once the tip panel should stay hidden; loaded from default setting slot 1, and set
     * again by the tip's clear button or by starting the preview animation.
     */
    boolean hide_tip;

    CheckBox cb_add_to_name;
    SwitchMaterial switch_add;

    LinearLayout ll_buttons_resource, ll_photo_buttons;
    TextView tv_gallery, tv_camera, tv_button_close, tv_photo_status;
    ConstraintLayout cl_free_space;
    ImageView iv_crop_photo;

    /**
     * Index into plant_icon and plant_name of the last icon tapped; the OK button maps it through
     * indexToListName0 before returning it.
     */
    int plant_position;
    /**
     * Index into photos_array of the last photo tapped, read later by the delete confirmation and
     * the OK button.
     */
    int photo_position;
    /**
     * Active tab: 1 for built-in icons, 2 for photos; it decides which grid setData shows and
     * which extras the OK button returns.
     */
    int resource_type = 1;
    static final int REQUEST_TAKE_FROM_GALLERY = 2;
    static final int REQUEST_TAKE_PHOTO = 3;
    int plantID = 0;
    /**
     * In-memory copy of the stored photo names, in stored order; setData reloads it only when the
     * stored string is not empty.
     */
    ArrayList<String> photos_array = new ArrayList<>();
    /**
     * Two-step delete state: false shows the red delete icon, true shows the confirm text and a
     * close icon.
     */
    boolean remove_confirm_button;

    /**
     * Absolute path of the camera's target file, set by createImageFile and read in
     * onActivityResult; it is saved in the instance state so it survives recreation while the
     * camera is open.
     */
    String tempPhotoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Загружаем последние настройки выбора дня/ночи и запускаем на экране выбранный режим
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plant_select);
        // Preset a cancelled result so that every close path other than the OK button (free space,
        // close button, back) reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        context = this;

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.a05_title_text_01));

        //Подготавливаем анимацию слоя появления списка растений по Alert Dialog
        animation_layout_in = AnimationUtils.loadAnimation(this, R.anim.anim_ddl_layout_in);

        //Подготавливаем анимации появления/скрытия обзора растения
        animation_in = AnimationUtils.loadAnimation(this, R.anim.anim_ad_layout_in);
        animation_out = AnimationUtils.loadAnimation(this, R.anim.anim_ad_layout_out);

        switch_add = findViewById(R.id.switch_add);
        switch_add.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // With the "bug" extra the premium switch is shown; its state is written straight to
            // preferences, and passPhotoLimit lets any number of photos through while it is on.
            if (extras.getBoolean("bug")) {
                switch_add.setVisibility(View.VISIBLE);
                switch_add.setChecked(sharedPref.loadPremiumModeState());
                switch_add.setOnCheckedChangeListener((buttonView, isChecked) -> sharedPref.setPremiumModeState(isChecked));
            }

            // A request_type of 2 opens the photo tab first; any other value, or no extras at all,
            // keeps the icon tab.
            int requestType = extras.getInt("request_type");
            if (requestType == 2)
                resource_type = 2;

            plantID = extras.getInt("plantID");
        }

        //Чекбокс для опции добавления названия растения вместе с иконкой к названию
        cb_add_to_name = findViewById(R.id.cb_add_to_name);
        // Starts checked on every opening; its state goes back to the caller as the "setname"
        // extra only when an icon is chosen.
        cb_add_to_name.setChecked(true);

        //Индикатор с подключенной функцией обрезки фото
        iv_crop_photo = findViewById(R.id.iv_crop_photo);
        iv_crop_photo.setColorFilter(ContextCompat.getColor(context, sharedPref.loadCropPhoto() ? R.color.colorLightAccent : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
        iv_crop_photo.setOnClickListener(v -> {

            // Flips the stored crop flag, then reads it back for the tint and the toast, so the
            // colour and the message always match the saved value.
            sharedPref.setCropPhoto(!sharedPref.loadCropPhoto());
            iv_crop_photo.setColorFilter(ContextCompat.getColor(context, sharedPref.loadCropPhoto() ? R.color.colorLightAccent : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

            Toast.makeText(this, getResources().getString(sharedPref.loadCropPhoto() ? R.string.a03_crop_photo : R.string.a03_settings_text11), Toast.LENGTH_SHORT).show();
        });

        ll_buttons_resource = findViewById(R.id.ll_buttons_resource);

        iv_icon = findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(v -> {
            resource_type = 1;

            setData(1);
        });
        cl_icon_underline = findViewById(R.id.cl_icon_underline);

        iv_photo = findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(v -> {
            resource_type = 2;

            setData(2);
        });
        cl_photo_underline = findViewById(R.id.cl_photo_underline);

        iv_clear = findViewById(R.id.iv_clear);
        tv_delete_confirm = findViewById(R.id.tv_delete_confirm);
        iv_delete_selected_photo = findViewById(R.id.iv_delete_selected_photo);

        // Order matters: position i here, position i in plant_name and entry i of indexToListName0
        // must describe the same plant, because the adapter click gives one position used for all
        // three.
        plant_icon = new ArrayList<>(Arrays.asList(
                R.drawable.plant_01_1, R.drawable.plant_02_1, R.drawable.plant_03_1
                , R.drawable.plant_04_1, R.drawable.plant_05_1, R.drawable.plant_06_1
                , R.drawable.plant_07_1, R.drawable.plant_08_1, R.drawable.plant_09_1
                , R.drawable.plant_10_1, R.drawable.plant_11_1, R.drawable.plant_12_1
                , R.drawable.plant_13_1, R.drawable.plant_14_1, R.drawable.plant_15_1
                , R.drawable.plant_35_1, R.drawable.plant_40_1, R.drawable.plant_36_1
                , R.drawable.plant_60, R.drawable.plant_61, R.drawable.plant_62
                , R.drawable.plant_63, R.drawable.plant_64, R.drawable.plant_65
                , R.drawable.plant_66, R.drawable.plant_67, R.drawable.plant_68
                , R.drawable.plant_69, R.drawable.plant_70, R.drawable.plant_71
                , R.drawable.plant_72, R.drawable.plant_73, R.drawable.plant_74
                , R.drawable.plant_75, R.drawable.plant_76, R.drawable.plant_77
                , R.drawable.plant_78, R.drawable.plant_79, R.drawable.plant_80
                , R.drawable.plant_81, R.drawable.plant_82, R.drawable.plant_83
                , R.drawable.plant_84, R.drawable.plant_85, R.drawable.plant_86
                , R.drawable.plant_87, R.drawable.plant_88, R.drawable.plant_89));

        // Массив с полным списком имён растений
        String[] nameString = getResources().getStringArray(R.array.plant_list);

        // Holds 48 names, one per base icon; several icons share the default plant name string
        // instead of an entry from the plant_list array.
        plant_name = new ArrayList<>(Arrays.asList(
                nameString[67], nameString[22], nameString[99]
                , nameString[49], nameString[88], nameString[4]
                , nameString[72], nameString[44], nameString[78]
                , nameString[94], nameString[41], nameString[47]
                , nameString[64], nameString[24], nameString[86]
                , getString(R.string.plant_name_35), getString(R.string.plant_name_40), getString(R.string.plant_name_36)
                , nameString[54], getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name)
                , getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name)
                , nameString[10], nameString[79], getString(R.string.a03_default_plant_name)
                , getString(R.string.a03_default_plant_name), nameString[74], nameString[50]
                , getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name), nameString[8]
                , nameString[5], getString(R.string.a03_default_plant_name), nameString[70]
                , nameString[89], getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name)
                , nameString[30], nameString[101], nameString[75]
                , nameString[77], getString(R.string.a03_default_plant_name), getString(R.string.a03_default_plant_name)
                , nameString[13], nameString[62], nameString[18]));

        // Таблица сопоставления позиции иконки в панели и номера растения
        int[] indexToListName0 = new int[]{0
                , 1, 2, 3, 4, 5, 6, 7, 8, 9, 10
                , 11, 15, 16, 17, 12, 13, 47, 23
                , 24, 25, 26, 27, 28, 29, 30, 31
                , 32, 33, 34, 35, 36, 37, 38, 39
                , 40, 41, 42, 43, 44, 45, 46, 48
                , 49, 50, 51, 52, 53, 18, 19, 20};

        // Добавляем сезонные растения в конце и в начале года
        int today_y_days = CommonStaticVoids.TodayYDays();
        // The seasonal icons are appended only when TodayYDays returns below 8 or above 335; three
        // names are added with them so the lists stay parallel, growing from 48 to 51 entries,
        // which is the length of indexToListName0, so positions 48 to 50 map to 18, 19 and 20.
        if (today_y_days < 8 || today_y_days > 335) {
            plant_icon.add(R.drawable.plant_20_1);
            plant_icon.add(R.drawable.plant_21_1);
            plant_icon.add(R.drawable.plant_22_1);

            plant_name.add(getString(R.string.plant_name_20));
            plant_name.add(getString(R.string.plant_name_20));
            plant_name.add(getString(R.string.plant_name_20));
        }

        rv_icons = findViewById(R.id.rv_icons);
        rv_icons.setHasFixedSize(true);

        rv_photos = findViewById(R.id.rv_photos);
        rv_photos.setHasFixedSize(true);

        ll_photo_buttons = findViewById(R.id.ll_photo_buttons);
        tv_gallery = findViewById(R.id.tv_gallery);
        tv_camera = findViewById(R.id.tv_camera);
        tv_photo_status = findViewById(R.id.tv_photo_status);

        // On the photo tab the gallery and camera buttons show only while the grid is scrolled to
        // the top; canScrollVertically(-1) is true as soon as any row is scrolled off above.
        rv_photos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (resource_type == 2) {
                    if (recyclerView.canScrollVertically(-1))
                        ll_photo_buttons.setVisibility(View.GONE);
                    else
                        ll_photo_buttons.setVisibility(View.VISIBLE);
                }
            }
        });

        tv_gallery.setOnClickListener(view -> {

            // The photo limit is checked before the picker opens, so an over-limit user never
            // reaches onActivityResult.
            if (passPhotoLimit()) {
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoIntent, REQUEST_TAKE_FROM_GALLERY);
            }
            else
                Toast.makeText(context, getResources().getString(R.string.a03_photo_limit), Toast.LENGTH_SHORT).show();
        });

        tv_camera.setOnClickListener(view -> {

            if (passPhotoLimit()) {
                // The camera is started only if the app folder could be made; otherwise
                // SaveNewPhoto would have nowhere to write.
                if (CommonStaticVoids.AppFolderCreator(context)) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Убеждаемся, что есть камера, способная обработать намерение
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Создаем файл, куда следует поместить фото
                        File photoFile = null;
                        // If the temp file cannot be created, photoFile stays null and the capture
                        // is skipped with a message.
                        try {
                            // createImageFile also records tempPhotoPath, which the
                            // REQUEST_TAKE_PHOTO branch of onActivityResult needs to find the
                            // picture.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Произошла ошибка при создании файла
                            Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                        }
                        // Продолжаем только если файл создан
                        if (photoFile != null) {
                            // The camera app receives a content URI rather than a file path; the
                            // authority string must match the FileProvider declared for the app or
                            // getUriForFile throws.
                            Uri photoURI = FileProvider.getUriForFile(context,
                                    "com.miverio.plantcarereminder.fileprovider",
                                    photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } else
                    Toast.makeText(context, getResources().getString(R.string.a11_no_folder), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, getResources().getString(R.string.a03_photo_limit), Toast.LENGTH_SHORT).show();
        });

        cl_review = findViewById(R.id.cl_review);
        cl_review.setVisibility(View.GONE);

        iv_plant = findViewById(R.id.iv_plant);
        iv_play_icon = findViewById(R.id.iv_play_icon);
        iv_play_icon.setVisibility(View.GONE);
        // Plays a short preview of the icon in five states, one frame every 300 ms, then restores
        // the first state; only icons at positions below 18 show this button.
        iv_play_icon.setOnClickListener(v -> {

            // Cancel is disabled during the 1.8 second run, so the review panel cannot close while
            // delayed frames are still posted against plant_position.
            tv_button_cancel.setEnabled(false);

            tv_button_cancel.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
            iv_play_icon.setVisibility(View.GONE);
            ll_tip.setVisibility(View.GONE);
            hide_tip = true;

            Handler handler = new Handler();
            // All frames read plant_position when they run, not when they are posted, and pass it
            // through indexToListName0; the second argument steps 3, 6, 12, 6, 3 and the last
            // frame uses 0.
            handler.postDelayed(() -> iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 3, 3)), 300);
            handler.postDelayed(() -> iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 6, 3)), 600);
            handler.postDelayed(() -> iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 12, 3)), 900);
            handler.postDelayed(() -> iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 6, 3)), 1200);
            handler.postDelayed(() -> iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 3, 3)), 1500);

            // Переустанавливаем нормальное кол-во поливов
            handler.postDelayed(() -> {

                tv_button_cancel.setEnabled(true);

                tv_button_cancel.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryConstant));
                iv_play_icon.setVisibility(View.VISIBLE);

                iv_plant.setImageResource(DefaultData.setPlantIconCondition(indexToListName0[plant_position], 0, 3));
            }, 1800);
        });

        ll_tip = findViewById(R.id.ll_tip);
        ll_tip.setVisibility(View.GONE);
        // The tip is hidden here; it appears only later from an icon click when this loaded flag
        // is false.
        hide_tip = sharedPref.loadDefaultSettings(1);

        tv_button_cancel = findViewById(R.id.tv_button_cancel);
        // Closes the review panel without returning anything; for photos it also resets the
        // two-step delete button so the next photo opens in its first state.
        tv_button_cancel.setOnClickListener(view -> {

            iv_play_icon.setVisibility(View.GONE);
            cl_review.setVisibility(View.GONE);
            ll_tip.setVisibility(View.GONE);

            // The panel is set to GONE first and then given the out animation, so the animation
            // plays on a view that is already hidden.
            cl_review.startAnimation(animation_out);

            if (resource_type == 1)
                cb_add_to_name.setVisibility(View.GONE);

            if (resource_type == 2) {
                iv_crop_photo.setVisibility(View.VISIBLE);
                iv_delete_selected_photo.setVisibility(View.GONE);
                tv_delete_confirm.setVisibility(View.GONE);
                remove_confirm_button = false;
                iv_delete_selected_photo.setImageResource(R.drawable.ic_delete_red);
            }

            tv_title.setText(getResources().getString(R.string.a05_title_text_01));
            ll_buttons_resource.setVisibility(View.VISIBLE);
        });

        iv_delete_selected_photo.setOnClickListener(v -> {

            // Both lines read the old flag before it is flipped: from false the confirm text
            // appears and the icon turns to a close mark; from true both go back.
            tv_delete_confirm.setVisibility(remove_confirm_button ? View.GONE : View.VISIBLE);
            iv_delete_selected_photo.setImageResource(remove_confirm_button ? R.drawable.ic_delete_red : R.drawable.ic_close_gray_24dp);

                remove_confirm_button = !remove_confirm_button;
        });

        tv_delete_confirm.setOnClickListener(v -> {

            // Resets the delete UI and closes the review panel first, so it closes even when the
            // file is not found.
            remove_confirm_button = false;

            tv_delete_confirm.setVisibility(View.GONE);
            iv_delete_selected_photo.setVisibility(View.GONE);
            iv_delete_selected_photo.setImageResource(R.drawable.ic_delete_red);
            iv_crop_photo.setVisibility(View.VISIBLE);

            cl_review.setVisibility(View.GONE);

            cl_review.startAnimation(animation_out);

            tv_title.setText(getResources().getString(R.string.a05_title_text_01));
            ll_buttons_resource.setVisibility(View.VISIBLE);

            // Удаление фото
            File photo_file = new File(CommonStaticVoids.PhotoFullPath(context, photos_array.get(photo_position)));
            // The list entry and the stored string change only when the file exists; a missing
            // file leaves photos_array untouched.
            if (photo_file.exists()) {
                photo_file.delete();

                // Удаляем фото из списка
                photos_array.remove(photo_position);

                // Обновляем адаптер для rv_photos
                adapter_photos.notifyDataSetChanged();

                // Сохраняем список в общем списке фото

                String result = "";
                CommonStaticVoids.SendLog(this, "Test - photos_array: " + photos_array);
                // Rebuilds the stored string by joining the remaining names with "/": for names a,
                // b, c the loop gives "a", then "a/b", then "a/b/c"; an empty list stores an empty
                // string.
                if (!photos_array.isEmpty()) {
                    for (String s : photos_array) {
                        result += (result.equals("") ? "" : "/") + s;
                    }
                }

                CommonStaticVoids.SendLog(this, "Test - result: " + result);
                sharedPref.setTempPhotoArray(result);

                Toast.makeText(this, getResources().getString(R.string.a00_care_done), Toast.LENGTH_SHORT).show();
                // The empty-list hint reappears once the last photo is removed, because the stored
                // string is then empty.
                tv_photo_status.setVisibility(sharedPref.loadTempPhotoArray().equals("") ? View.VISIBLE : View.GONE);
            }
        });

        tv_button_ok = findViewById(R.id.tv_button_ok);
        // Builds the result for the caller; resource_type tells it which of the other extras to
        // read.
        tv_button_ok.setOnClickListener(v -> {

            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);

            Intent intentResult = new Intent();
            intentResult.putExtra("resource_type", resource_type);

            if (resource_type == 1) {
                intentResult.putExtra("setname", cb_add_to_name.isChecked());
                // Returns the plant number from the mapping table, not the grid position: for
                // example, grid position 12 returns 15 and position 17 returns 47.
                intentResult.putExtra("plant", indexToListName0[plant_position]);
            }else{
                // photo_position was set by the last photo tap; the OK button sits on the review
                // panel, which opens only after such a tap.
                intentResult.putExtra("selected_photo", photos_array.get(photo_position));

                CommonStaticVoids.SendLog(this, "Test - photos_array.get(photo_position): " + photos_array.get(photo_position));


                // Writes the current in-memory list back to preferences with the same slash join
                // as the delete path.
                String result = "";
                if(!photos_array.isEmpty()) {
                    for (String s : photos_array) {
                        result += (result.equals("") ? "" : "/") + s;
                    }
                }

                sharedPref.setTempPhotoArray(result);
            }

            setResult(RESULT_OK, intentResult);

            finish();
        });

        // Fills the starting tab chosen from the extras; it must run after every view field above
        // is assigned, because setData touches them all.
        setData(resource_type);

        //Слой свободного места
        cl_free_space = findViewById(R.id.cl_free_space);
        cl_free_space.startAnimation(animation_layout_in);
        // Tapping the empty area outside the dialog closes it with the preset cancelled result.
        cl_free_space.setOnClickListener(v -> finish());

        //Кнопка закрытия при цветовой схеме как фон
        tv_button_close = findViewById(R.id.tv_button_close);
        tv_button_close.startAnimation(animation_layout_in);
        tv_button_close.setOnClickListener(v -> finish());
    }

    /**
     * Premium mode skips the limit; otherwise a new photo is allowed while the split list holds at
     * most 4 entries, so with 4 saved names a fifth can be added and with 5 it is refused.
     */
    boolean passPhotoLimit() {

        if (sharedPref.loadPremiumModeState())
            return true;
        else
            return (getPhotoArray().size() <= 4);
    }

    /**
     * Switches the screen to tab 1 (icons) or tab 2 (photos) and rebuilds that tab's adapter and
     * click handler; SaveNewPhoto calls it again with 2 so a new photo shows at once.
     */
    void setData(int resourceType) {

        cl_icon_underline.setBackgroundColor(ContextCompat.getColor(this, (resourceType == 1) ? R.color.colorLightAccent : R.color.colorMainBG));
        cl_photo_underline.setBackgroundColor(ContextCompat.getColor(this, (resourceType == 2) ? R.color.colorLightAccent : R.color.colorMainBG));

        rv_icons.setVisibility((resourceType == 1) ? View.VISIBLE : View.GONE);
        rv_photos.setVisibility((resourceType == 2) ? View.VISIBLE : View.GONE);
        ll_photo_buttons.setVisibility((resourceType == 2) ? View.VISIBLE : View.GONE);

        CommonStaticVoids.SendLog(this, "getPhotoArray().size(): " + getPhotoArray().size());
        // The "no photos" hint depends only on whether the stored string is empty, whichever tab
        // is active.
        tv_photo_status.setVisibility(sharedPref.loadTempPhotoArray().equals("") ? View.VISIBLE : View.GONE);

        iv_crop_photo.setVisibility((resourceType == 2) ? View.VISIBLE : View.GONE);

        cb_add_to_name.setVisibility(View.GONE);

        // Converts 75 dp to pixels for icons and uses 0 for photos, rounding by adding 0.5 before
        // the cast: at density 2.0, 75 × 2.0 + 0.5 = 150.5, giving 150 px.
        int padding = (int) ((resourceType == 1 ? 75 : 0) * getResources().getDisplayMetrics().density + 0.5f);
        iv_plant.setPadding(padding, padding, padding, padding);

        if (resourceType == 1){

            // Прокручиваем список вверх при повторном его вызове
            rv_icons.scrollToPosition(0);

            //Установка режима отображения
            adapter_icons = new RVAdapterIcon(plant_icon, plant_name);

            // Three columns per row; a new layout manager and adapter are made on each call, so
            // earlier click handlers are dropped with the old adapter.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
            rv_icons.setLayoutManager(mLayoutManager);

            //провязываем адаптер с базой
            rv_icons.setAdapter(adapter_icons);

            // Opens the review panel for the tapped icon and stores its position for the preview
            // animation and the OK button.
            adapter_icons.setOnItemClickListener((position, v) -> {
                plant_position = position;

                ll_buttons_resource.setVisibility(View.GONE);
                cb_add_to_name.setVisibility(View.VISIBLE);
                cl_review.setVisibility(View.VISIBLE);
                cl_review.startAnimation(animation_in);

                tv_title.setText(plant_name.get(plant_position));
                iv_plant.setImageResource(plant_icon.get(plant_position));

                // Only the first 18 positions get the preview button, the ones that have state
                // frames through setPlantIconCondition.
                if (plant_position < 18) {

                    iv_play_icon.setVisibility(View.VISIBLE);

                    // The tip is shown 500 ms after the panel opens; only its clear button stores
                    // hide_tip in preferences, while starting the preview hides it just for this
                    // screen.
                    if (!hide_tip) {

                        // Скрываем подсказку
                        iv_clear.setOnClickListener(view -> {

                            ll_tip.setVisibility(View.GONE);
                            hide_tip = true;
                            sharedPref.setDefaultSettings(true, 1);
                        });

                        // Показываем подсказку через небольшой период
                        Handler handler = new Handler();
                        handler.postDelayed(() -> ll_tip.setVisibility(View.VISIBLE), 500);
                    }
                }
            });
        }
        else {

            // Прокручиваем список вверх при повторном его вызове
            rv_photos.scrollToPosition(0);

            // With an empty stored string the grid keeps whatever adapter it had; only the hint
            // shown by the line above tells the user there are no photos.
            if (!sharedPref.loadTempPhotoArray().equals("")) {

                // Replaces the in-memory list with a fresh split of the stored string, so the
                // grid, the delete path and the OK button all index the same list.
                photos_array = getPhotoArray();

                //Установка режима отображения
                adapter_photos = new RVAdapterPhoto(this, photos_array);

                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
                rv_photos.setLayoutManager(mLayoutManager);

                //провязываем адаптер с базой
                rv_photos.setAdapter(adapter_photos);

                adapter_photos.setOnItemClickListener((position, v) -> {

                    iv_crop_photo.setVisibility(View.GONE);
                    photo_position = position;

                    ll_buttons_resource.setVisibility(View.GONE);
                    cl_review.setVisibility(View.VISIBLE);
                    cl_review.startAnimation(animation_in);

                    iv_play_icon.setVisibility(View.GONE);
                    iv_delete_selected_photo.setVisibility(View.VISIBLE);

                    // Names are resolved to full paths through PhotoFullPath; if the file is gone
                    // the panel still opens but keeps the previous image and title.
                    File photo_file = new File(CommonStaticVoids.PhotoFullPath(context, photos_array.get(position)));
                    if (photo_file.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(photo_file.getAbsolutePath());
                        iv_plant.setImageBitmap(myBitmap);

                        // The title shows the file's last-modified date, formatted as dd.MM.yyyy
                        // and then passed through WorldDateFormat.
                        String dateOfPhoto = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(photo_file.lastModified()));
                        tv_title.setText(CommonStaticVoids.WorldDateFormat(context, dateOfPhoto));
                    }
                });
            }
        }
    }

    /**
     * Splits the stored string on "/"; file names made by SaveNewPhoto contain no slash, so each
     * part is one file name.
     */
    ArrayList<String> getPhotoArray(){

        String[] strArray = sharedPref.loadTempPhotoArray().split("/");

        return new ArrayList<>(Arrays.asList(strArray));
    }

    /**
     * Overridden so that every close path, including the OK button, uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Creates a uniquely named temp .jpg in the app's external Pictures folder and remembers its
     * path for the camera result.
     */
    private File createImageFile() throws IOException {

        File image = File.createTempFile("temp_photo", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        tempPhotoPath = image.getAbsolutePath();

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop screen returns here both for gallery and for camera pictures when cropping is
        // on; a result other than RESULT_OK shows the error toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // Сохранение фото
                try {
                    // The cropped image URI is turned into a file path, because SaveNewPhoto reads
                    // from a path.
                    String someSelectedImage = UriUtils.getPathFromUri(this, resultUri);

                    SaveNewPhoto(someSelectedImage);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(this, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
            }
        }

        // Выбор фото из галереи из списка приложений
        if (requestCode == REQUEST_TAKE_FROM_GALLERY && resultCode == RESULT_OK) {

            // Gallery branch: a RESULT_OK pick gives a content URI in data.
            Uri imageUri = data.getData();

            CommonStaticVoids.SendLog(context, "imageUri: " + imageUri);
            // With cropping on, the save is delayed until the crop result comes back through the
            // first branch.
            if (sharedPref.loadCropPhoto()) {
                startCropImageActivity(imageUri);
            } else {
                try {
                    String someSelectedImage = UriUtils.getPathFromUri(this, imageUri);

                    SaveNewPhoto(someSelectedImage);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Выбор фото из камеры с телефона
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            // Camera branch: the picture was written into the file made by createImageFile, so an
            // empty path or a missing file means the capture cannot be used.
            if (!tempPhotoPath.equals("")) {

                File tempFile = new File(tempPhotoPath);

                if (tempFile.exists()) {
                    if (sharedPref.loadCropPhoto()) {
                        // Cropping gets a file URI of the temp picture; the crop result comes back
                        // through the first branch.
                        startCropImageActivity(Uri.fromFile(new File(tempPhotoPath)));
                    } else {
                        SaveNewPhoto(tempPhotoPath);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the crop screen with a fixed 1:1 frame and no inner padding, so the crop window starts
     * at the full image width; it reports back with CropImage's request code.
     */
    private void startCropImageActivity(Uri imageUri) {

        CropImage.activity(imageUri)
                .setCropMenuCropButtonTitle(getResources().getString(R.string.a00_button_done))
                .setInitialCropWindowPaddingRatio(0.0f)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start(this);
    }

    /**
     * Scales the source picture down, writes it as a new JPEG in the app photo folder, adds its
     * name to the stored list and refreshes the photo tab.
     */
    void SaveNewPhoto(String someSelectedImage) {

        // Переводим путь к фото в файл
        File sourceFile = new File(someSelectedImage);

        // Уменьшаем размер фото
        int picH = getResources().getDimensionPixelSize(R.dimen.plants_image_size);
        int picW = getResources().getDimensionPixelSize(R.dimen.plants_image_size);
        // Decoding uses the same dimension for height and width, so the bitmap is sampled toward a
        // square target size.
        Bitmap myBitmap = DefaultData.decodeSampledBitmapFromResource(sourceFile.getAbsolutePath(), picH, picW);

        // Получаем путь к папке с фотографиями приложения
        String photoDirectoryPath = CommonStaticVoids.AppFolderLink(context, true);
        // Создаем папку
        File photoDirectory = new File(photoDirectoryPath);
        // mkdirs makes the folder if needed; an already existing folder is fine.
        photoDirectory.mkdirs();

        // Задаем 5-значное случайное число
        int m = new Random().nextInt(89999) + 10000;

        // Формируем имя файла с фото
        String fileName = "PCR105_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "_" + m + ".jpg";
        // The name is "PCR105_", the current date as yyyyMMdd, "_" and a random number from 10000
        // to 99998 (nextInt(89999) returns 0 to 89998); a clash with an existing file of the same
        // name replaces that file.
        File myFile = new File(photoDirectory, fileName);
        if (myFile.exists()) {
            myFile.delete();
        }
        // Сохраняем картинку
        try (FileOutputStream fos = new FileOutputStream(myFile)) {
            // JPEG quality is 70; the try-with-resources closes the stream even if compress or
            // flush throws.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();

            CommonStaticVoids.SendLog(this, "Test - fileName: " + fileName);
            // Сохранение фото в общий массив

            String result = fileName + (sharedPref.loadTempPhotoArray().equals("") ? "" : "/") + sharedPref.loadTempPhotoArray();
            // The new name is placed first: with "b.jpg/a.jpg" stored, saving "c.jpg" stores
            // "c.jpg/b.jpg/a.jpg", so the newest photo is first in the grid.
            sharedPref.setTempPhotoArray(result);

            // Reloads photos_array and the adapter from the string just saved, so the grid shows
            // the new photo.
            setData(2);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_photo), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keeps the camera target path across recreation; onRestoreInstanceState reads it back
        // under the same key.
        savedInstanceState.putString("tempPhotoPath", tempPhotoPath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A capture started before recreation is saved by onActivityResult, which follows.
        tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
    }
}
