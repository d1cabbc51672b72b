/*
 * Lets the user back up the plant database file to the app folder, restore it from a listed or
 * picked file, or delete all its rows, each through a custom dialog inflated from shared layouts.
 * Backup and restore first check storage permission; when it is missing, permissionDialog asks the
 * system and onRequestPermissionsResult resumes the matching flow by request code. Restore reaches
 * RestoreDataConfirmDialog either from a list of .db files or through the system content picker,
 * whose result returns in onActivityResult. Every dialog is stored in the shared alertDialog
 * field, and click handlers dismiss whatever dialog that field holds when they run.
 */
package com.miverio.plantcarereminder;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import layout.NewAppWidget;

public class SaveDataActivity extends AppCompatActivity {

    /**
     * Request codes for the runtime permission request; PERMISSION_CODE_RESTORE is also the
     * request code handed to the content picker, and onActivityResult acts only on that value, so
     * the two must stay distinct.
     */
    private static final int PERMISSION_CODE_BACKUP = 18;
    private static final int PERMISSION_CODE_RESTORE = 20;

    Context context;
    SharedPref sharedPref;
    int db_version;
    /**
     * Reused by every dialog the activity builds; each flow overwrites them, and listeners read
     * alertDialog at click time, so dismiss always targets the most recently created dialog.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    TextView tv_folder_path;
    boolean setting_set = false;
    LinearLayout ll_button_backup, ll_button_restore, ll_button_remove, ll_local_storage_title, ll_local_storage_body, ll_developer;
    ImageView iv_local_storage;
    /**
     * Whether the local storage section is expanded; it starts collapsed and the title row toggles
     * it.
     */
    boolean show_local_storage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up before super.onCreate so the preferences helper and the day/night setting are in
        // place before the layout is inflated.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_data);
        context = this;
        // Default result is cancelled; back navigation upgrades it to RESULT_OK only when
        // setting_set is true.
        setResult(RESULT_CANCELED);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            if (setting_set)
                setResult(RESULT_OK);
            finish();
        });
        ll_local_storage_title = findViewById(R.id.ll_local_storage_title);
        ll_local_storage_body = findViewById(R.id.ll_local_storage_body);
        iv_local_storage = findViewById(R.id.iv_local_storage);
        ll_local_storage_title.setOnClickListener(v -> {
            show_local_storage = !show_local_storage;
            // The arrow icon is turned upside down while the body is shown and turned back when it
            // is hidden.
            iv_local_storage.setRotation(show_local_storage ? -180 : 0);
            ll_local_storage_body.setVisibility(show_local_storage ? View.VISIBLE : View.GONE);
        });
        ll_developer = findViewById(R.id.ll_developer);
        ll_developer.setOnClickListener(view -> CommonStaticVoids.reportBug(this, view, ""));
        ll_button_backup = findViewById(R.id.ll_button_backup);
        ll_button_backup.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            // With permission already held the flow starts directly; otherwise the explanation
            // dialog requests it and onRequestPermissionsResult starts SaveDataDialog on grant.
            if (CommonStaticVoids.hasPermissions(context, 1))
                SaveDataDialog();
            else
                permissionDialog(PERMISSION_CODE_BACKUP, getResources().getString(R.string.a11_backup_button));
        });
        ll_button_restore = findViewById(R.id.ll_button_restore);
        ll_button_restore.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            if (CommonStaticVoids.hasPermissions(context, 1))
                RestoreDataDialog();
            else
                permissionDialog(PERMISSION_CODE_RESTORE, getResources().getString(R.string.cloud_restore));
        });
        tv_folder_path = findViewById(R.id.tv_folder_path);
        // Shows the same folder that SaveDataDialog writes backups into.
        String path = getResources().getString(R.string.a11_text_08) + ": " + CommonStaticVoids.AppFolderLink(context, false);
        tv_folder_path.setText(path);
        ll_button_remove = findViewById(R.id.ll_button_remove);
        // Clearing is destructive, so it goes through a confirm dialog; only its OK button calls
        // clearDataBase, after dismissing the dialog.
        ll_button_remove.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            dialogBuilder = new AlertDialog.Builder(this);
            final View popupView = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
            TextView tv_title = popupView.findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.a11_text_remove));
            TextView tv_text = popupView.findViewById(R.id.tv_text);
            tv_text.setText(getResources().getString(R.string.a11_text_remove_confirm));
            tv_text.setVisibility(View.VISIBLE);
            TextView tv_button_ok = popupView.findViewById(R.id.tv_button_ok);
            tv_button_ok.setVisibility(View.VISIBLE);
            TextView tv_button_cancel = popupView.findViewById(R.id.tv_button_cancel);
            tv_button_cancel.setVisibility(View.VISIBLE);
            dialogBuilder.setView(popupView);
            alertDialog = dialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            tv_button_cancel.setOnClickListener(view1 -> alertDialog.dismiss());
            tv_button_ok.setOnClickListener(view1 -> {
                alertDialog.dismiss();
                clearDataBase();
                Toast.makeText(context, getResources().getString(R.string.a00_care_done), Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * Runs only if AppFolderCreator reports the folder available, otherwise shows a no-folder
     * toast. The user edits a suggested name, the plant table must hold at least one row, and then
     * the database file is copied into the folder as that name plus .db, followed by a result
     * dialog that can share it.
     */
    void SaveDataDialog() {
        if (CommonStaticVoids.AppFolderCreator(context)) {
            // Suggested name is the fixed prefix plus the current date as an eight-digit
            // year-month-day stamp in the default locale, so backups from different days get
            // distinct names that sort by date.
            String date = "PCR_DB105_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
            dialogBuilder = new AlertDialog.Builder(this);
            final View popupView = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
            TextView tv_title = popupView.findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.a11_backup_button));
            TextView tv_hint = popupView.findViewById(R.id.tv_hint);
            String text = CommonStaticVoids.AppFolderLink(context, false) + File.separator;
            tv_hint.setText(text);
            tv_hint.setVisibility(View.VISIBLE);
            TextView tv_button_ok = popupView.findViewById(R.id.tv_button_ok);
            tv_button_ok.setVisibility(View.VISIBLE);
            TextView tv_button_cancel = popupView.findViewById(R.id.tv_button_cancel);
            tv_button_cancel.setVisibility(View.VISIBLE);
            EditText et_input = popupView.findViewById(R.id.et_input);
            et_input.setVisibility(View.VISIBLE);
            dialogBuilder.setView(popupView);
            alertDialog = dialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            // Text is set after show, and the cursor goes to its end so the user can append to the
            // suggested name.
            et_input.setText(date);
            et_input.setSelection(et_input.getText().length());
            tv_button_cancel.setOnClickListener(view1 -> alertDialog.dismiss());
            tv_button_ok.setOnClickListener(view1 -> {
                // A blank or whitespace-only name does nothing and leaves the dialog open;
                // otherwise the trimmed text gets a .db suffix, so input " spring " becomes
                // spring.db.
                if (!et_input.getText().toString().trim().equals("")) {
                    String fileName = et_input.getText().toString().trim() + ".db";
                    alertDialog.dismiss();
                    //Check if database has data
                    DBPHelper dbHelper = new DBPHelper(context);
                    SQLiteDatabase mDatabase = dbHelper.getReadableDatabase();
                    String sql = "select count(*) from plantsDB";
                    // Counts rows in plantsDB; the value is read by the column name count(*) that
                    // SQLite gives the unaliased expression.
                    Cursor cursor = mDatabase.rawQuery(sql, null);
                    int cnt = 0;
                    // moveToNext is false only if no row comes back; cnt then stays 0 and the
                    // backup is skipped with a no-plants toast.
                    if (cursor.moveToNext()) {
                        cnt = cursor.getInt(cursor.getColumnIndex("count(*)"));
                    }
                    cursor.close();
                    dbHelper.close();
                    if (cnt != 0) {
                        File currentDB;
                        File backupDB;
                        File sd = new File(CommonStaticVoids.AppFolderLink(context, false), "");
                        // The live SQLite file is copied as is, with no export step.
                        try {
                            currentDB = getDatabasePath("plantsDB.db");
                            // An existing file with the same name is replaced, because
                            // FileOutputStream truncates it on open.
                            backupDB = new File(sd, fileName);
                            // If the database file does not exist, nothing is copied and no
                            // message appears.
                            if (currentDB.exists()) {
                                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                                    // transferFrom copies src.size() bytes into the destination
                                    // starting at position 0; try-with-resources closes both
                                    // channels even when the copy throws.
                                    dst.transferFrom(src, 0, src.size());
                                }
                                // The name dialog is already dismissed, so the shared fields are
                                // reused for a result dialog showing the full backup path.
                                dialogBuilder = new AlertDialog.Builder(context);
                                final View popupView1 = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
                                TextView tv_title1 = popupView1.findViewById(R.id.tv_title);
                                tv_title1.setText(getResources().getString(R.string.a11_dialog_save_title));
                                TextView tv_text = popupView1.findViewById(R.id.tv_text);
                                tv_text.setText(CommonStaticVoids.AppFolderLink(context, false) + File.separator + fileName);
                                tv_text.setVisibility(View.VISIBLE);
                                TextView tv_button_ok1 = popupView1.findViewById(R.id.tv_button_ok);
                                tv_button_ok1.setVisibility(View.VISIBLE);
                                TextView tv_button_neutral = popupView1.findViewById(R.id.tv_button_neutral);
                                tv_button_neutral.setVisibility(View.VISIBLE);
                                tv_button_neutral.setText(getResources().getString(R.string.a11_dialog_save_send));

                                dialogBuilder.setView(popupView1);
                                alertDialog = dialogBuilder.create();
                                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialog.show();
                                tv_button_ok1.setOnClickListener(view11 -> alertDialog.dismiss());
                                tv_button_neutral.setOnClickListener(view11 -> {
                                    alertDialog.dismiss();
                                    // A child name starting with the separator still resolves
                                    // under the folder, giving the same file written above.
                                    File filePath = new File(CommonStaticVoids.AppFolderLink(context, false), File.separator + fileName);
                                    // FileProvider turns the file into a content URI; the
                                    // authority is the package name plus .fileprovider and must
                                    // match a provider declared for the app, or getUriForFile
                                    // throws IllegalArgumentException.
                                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                                            getApplicationContext().getApplicationInfo().packageName + ".fileprovider", filePath);
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/csv");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.a00_app_folder) + File.separator + fileName);
                                    // Grants the app chosen in the chooser temporary read access
                                    // to the content URI.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.a11_dialog_save_send)));
                                });
                            }
                        } catch (IOException e) {
                            // Any failure opening or copying, including an unwritable target, is
                            // logged and shown as a file error toast.
                            e.printStackTrace();
                            Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_file), Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(context, getResources().getString(R.string.a11_save_no_plants), Toast.LENGTH_LONG).show();
                }
            });
        } else
            Toast.makeText(context, getResources().getString(R.string.a11_no_folder), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system content picker for any MIME type; the chosen item comes back in
     * onActivityResult under the given request code.
     */
    void LoadData(int code) {
        CommonStaticVoids.AppFolderCreator(context);
        sharedPref.setStartTips(6);
        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE_BACKUP) {
            // Only the first result is checked, which is READ_EXTERNAL_STORAGE because
            // permissionDialog requests it first; an empty array from a cancelled request counts
            // as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                SaveDataDialog();
            else
                Toast.makeText(this, getResources().getString(R.string.a11_dialog_text_02), Toast.LENGTH_SHORT).show();
        }
        if (requestCode == PERMISSION_CODE_RESTORE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                RestoreDataDialog();
            else
                Toast.makeText(this, getResources().getString(R.string.a11_dialog_text_02), Toast.LENGTH_SHORT).show();
        }
    }

    // Handles the file picked by the user for restoring
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No Intent means nothing came back, so the method returns without a message.
        if (data == null)
            return;
        Uri returnUri = data.getData();
        String filePath;
        try {
            // Converts the picked URI to a file path through UriUtils; any exception from that
            // conversion ends the flow with an error toast.
            filePath = UriUtils.getPathFromUri(context, returnUri);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_file), Toast.LENGTH_SHORT).show();
            return;
        }

        db_version = 0;
        // Only an OK result under the restore request code continues to the confirm dialog; any
        // other result code shows the error toast.
        if (resultCode == RESULT_OK) {
            CommonStaticVoids.SendLog(context, "PERMISSION: " + requestCode);
            // The dialog title is everything after the last slash, so /x/backups/plants.db gives
            // plants.db; with no slash lastIndexOf returns -1 and the whole path is used.
            if (requestCode == PERMISSION_CODE_RESTORE)
                RestoreDataConfirmDialog(filePath, Objects.requireNonNull(filePath).substring(filePath.lastIndexOf("/") + 1));
        } else
            Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_file), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes every row of plantsDB while keeping the table, then stores plant ID 0 for each
     * home-screen widget of NewAppWidget and redraws it.
     */
    void clearDataBase() {
        DBPHelper dbHelper = new DBPHelper(context);
        SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
        String sql = "delete from plantsDB";
        mDatabase.execSQL(sql);
        mDatabase.close();
        dbHelper.close();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewAppWidget.class));
        if (ids.length != 0) {
            for (int appWidgetId : ids) {
                sharedPref.setWidgetPlantID(appWidgetId, 0);
                NewAppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Lists .db files directly inside the app's external files directory; listFiles returns null
     * for a missing or unreadable directory, which leaves the list empty and shows the empty hint.
     */
    void RestoreDataDialog() {
        CommonStaticVoids.AppFolderCreator(context);  // Check if folder exists
        sharedPref.setStartTips(6);
        String path = String.valueOf(getExternalFilesDir(null));
        File f = new File(path);
        File[] files = f.listFiles();
        ArrayList<String> fileNames_ = new ArrayList<>();
        ArrayList<File> filePaths_ = new ArrayList<>();
        int count = 0;
        if (files != null) {
            // Names are sorted in reverse lexical order, so among backups sharing the suggested
            // prefix a later date stamp comes first.
            Arrays.sort(files, (o1, o2) -> o2.getName().compareTo(o1.getName()));
            for (File file : files) {
                if (file.isFile()) {
                    if (file.getPath().endsWith(".db")) {
                        // The four leading spaces are only for display; filePaths_ is filled in
                        // the same step, so one list position indexes both lists, and the name is
                        // trimmed before it becomes a title.
                        fileNames_.add("    " + file.getName());
                        filePaths_.add(file);
                        count++;
                    }
                }
            }
        }
        dialogBuilder = new AlertDialog.Builder(context);
        final View popupView1 = getLayoutInflater().inflate(R.layout.dialog_local_restore, null);
        ListView lv_list = popupView1.findViewById(R.id.lv_list);
        TextView tv_button_cancel = popupView1.findViewById(R.id.tv_button_cancel);
        TextView tv_button_neutral = popupView1.findViewById(R.id.tv_button_neutral);
        TextView tv_hint = popupView1.findViewById(R.id.tv_hint);
        // With no backups the list is hidden, but the neutral button still lets the user pick a
        // file through LoadData.
        if (count > 0) {
            tv_hint.setText(getResources().getString(R.string.a11_dialog_text_5));
            ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, fileNames_);
            lv_list.setAdapter(listAdapter);
            lv_list.setOnItemClickListener((parent, view, position, id) -> {
                alertDialog.dismiss();
                RestoreDataConfirmDialog(filePaths_.get(position).toString(), fileNames_.get(position).trim());
            });
        } else {
            tv_hint.setText(getResources().getString(R.string.a11_dialog_text_6));
            lv_list.setVisibility(View.GONE);
        }
        dialogBuilder.setView(popupView1);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());
        tv_button_neutral.setOnClickListener(view -> {
            alertDialog.dismiss();
            LoadData(PERMISSION_CODE_RESTORE);
        });
    }

    /**
     * Asks for confirmation, then replaces the live plantsDB.db with the bytes of the file at
     * path; name is used only as the dialog title.
     */
    void RestoreDataConfirmDialog(String path, String name) {
        dialogBuilder = new AlertDialog.Builder(context);
        final View popupView1 = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
        TextView tv_title1 = popupView1.findViewById(R.id.tv_title);
        tv_title1.setText(name);
        TextView tv_text = popupView1.findViewById(R.id.tv_text);
        tv_text.setText(getResources().getString(R.string.a11_dialog_text_7));
        tv_text.setVisibility(View.VISIBLE);
        TextView tv_button_ok1 = popupView1.findViewById(R.id.tv_button_ok);
        tv_button_ok1.setVisibility(View.VISIBLE);
        TextView tv_button_cancel1 = popupView1.findViewById(R.id.tv_button_cancel);
        tv_button_cancel1.setVisibility(View.VISIBLE);
        dialogBuilder.setView(popupView1);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        tv_button_cancel1.setOnClickListener(view1 -> alertDialog.dismiss());
        tv_button_ok1.setOnClickListener(view1 -> {
            alertDialog.dismiss();
            File currentDB;
            File backupDB;
            try {
                backupDB = new File(path);
                currentDB = getDatabasePath("plantsDB.db");
                // A path that no longer exists gives an error toast and leaves the database file
                // untouched.
                if (backupDB.exists()) {
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        // FileOutputStream truncates the current database on open, so after the
                        // copy it holds exactly the backup's bytes.
                        dst.transferFrom(src, 0, src.size());
                    }
                    Toast.makeText(context, getResources().getString(R.string.a00_care_done), Toast.LENGTH_LONG).show();
                    // Runs only after the copy has finished, so CheckAndUpdateDB and the widget
                    // refresh work on the restored file.
                    CommonStaticVoids.CheckAndUpdateDB(context);
                    CommonStaticVoids.updateAllWidgets(context);
                } else
                    Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_file), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.a03_toast_error_with_file), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Explains why storage access is needed; OK requests both read and write storage permissions
     * under the caller's request code, which onRequestPermissionsResult uses to resume backup or
     * restore.
     */
    void permissionDialog(int requestCode, String title) {
        dialogBuilder = new AlertDialog.Builder(context);
        final View popupView1 = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
        TextView tv_title1 = popupView1.findViewById(R.id.tv_title);
        tv_title1.setText(title);
        TextView tv_text = popupView1.findViewById(R.id.tv_text);
        tv_text.setText(getResources().getString(R.string.a11_dialog_text_01));
        tv_text.setVisibility(View.VISIBLE);
        TextView tv_button_ok1 = popupView1.findViewById(R.id.tv_button_ok);
        tv_button_ok1.setVisibility(View.VISIBLE);
        TextView tv_button_cancel1 = popupView1.findViewById(R.id.tv_button_cancel);
        tv_button_cancel1.setVisibility(View.VISIBLE);
        dialogBuilder.setView(popupView1);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        tv_button_cancel1.setOnClickListener(view1 -> alertDialog.dismiss());
        tv_button_ok1.setOnClickListener(view1 -> {
            alertDialog.dismiss();
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        });
    }
}
