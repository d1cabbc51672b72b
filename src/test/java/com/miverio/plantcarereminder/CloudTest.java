/*
 * Exercises the account and backup dialogs that ListActivity opens from its tool buttons. Each
 * test points the firebase.stub.dir system property at a fresh temporary folder, and the backup
 * assertions find the uploaded files under storage/users/<uid> inside it. open builds one
 * ListActivity per test and returns the latest dialog. Every tap idles the main looper, so results
 * posted back by the auth and storage calls land before the assertions run. Signed-in state lives
 * in the shared FirebaseAuth instance, so tearDown signs out before it removes the folder.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/** The list's cloud account (sign in, create, reset, sign out) and cloud backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File dir;
    /**
     * Built on the first open call and reused, so every dialog in a test belongs to the same list.
     * JUnit makes a new test object per test, so it starts null each time.
     */
    private ListActivity list;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("cloud").toFile();
        // Set before any activity exists, because open builds the list only later; the assertions
        // then look for the cloud files under this folder.
        System.setProperty("firebase.stub.dir", dir.getPath());
    }

    @After
    public void tearDown() throws IOException {
        // The FirebaseAuth instance outlives the test, so a user left signed in would change which
        // panel the account dialog shows in the next test.
        FirebaseAuth.getInstance().signOut();
        System.clearProperty("firebase.stub.dir");
        try (Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
            // Reverse order puts each path after its children, so files are deleted before their
            // folders; File.delete does not remove a folder that still has entries.
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** Opens the list (once) and taps one of its buttons; returns the dialog it opened. */
    private Dialog open(int buttonId) {
        if (list == null) list = Robolectric.buildActivity(ListActivity.class).setup().get();
        list.findViewById(buttonId).performClick();
        // Idling first runs whatever the click posted, so getLatestDialog returns the dialog this
        // button opened rather than an earlier one.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog d, String email, String password) {
        ((EditText) d.findViewById(R.id.et_email)).setText(email);
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
    }

    private static FirebaseUser account(String email, String password) {
        // Firebase signs a newly created user in, so after the idle the current user is this
        // account. Tests that need a signed-out start call signOut themselves.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    private File photo(String name) {
        // The same path is used to write the photo before a backup and to check it after a
        // restore.
        return new File(CommonStaticVoids.PhotoFullPath(context, name));
    }

    /** Two plants, the first with a photo file. */
    private void twoPlants() throws IOException {
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        // Only Fern gets a photo name, so a backup holds exactly one photo file.
        cv.put("photomain", "fern.jpg");
        TestPlants.insert(context, cv);
        TestPlants.insert(context, "Cactus", 14, 2);
        // The photo folder may not exist yet in a fresh app, so it is created before the write.
        photo("fern.jpg").getParentFile().mkdirs();
        // Three bytes, so the backup size checked later is the database length plus 3.
        Files.write(photo("fern.jpg").toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void createAccountSignOutSignIn() {
        Dialog d = open(R.id.tv_tool_account);
        tap(d, R.id.tv_sign_in_email);
        // The email panel opens in sign-in mode; the switch turns it to create-account mode, which
        // needs the repeat field.
        tap(d, R.id.bt_sign_in_switch);
        fill(d, "anna@example.com", "secret1");
        ((EditText) d.findViewById(R.id.et_password_repeat)).setText("secret1");
        tap(d, R.id.bt_sign_in);
        assertEquals("anna@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(list.getString(R.string.cloud_signed_in_as, "anna@example.com"), text(d, R.id.tv_sign_in_message));
        // After a success the sign-in button is hidden and the message names the signed-in
        // address.
        assertEquals(View.GONE, d.findViewById(R.id.bt_sign_in).getVisibility());

        // The sign-out happens outside the dialog. Closing and reopening makes the dialog show the
        // signed-out state, and a plain sign-in with no switch then works with the same password.
        FirebaseAuth.getInstance().signOut();
        tap(d, R.id.bt_sign_in_close);
        d = open(R.id.tv_tool_account);
        tap(d, R.id.tv_sign_in_email);
        fill(d, "anna@example.com", "secret1");
        tap(d, R.id.bt_sign_in);
        assertEquals("anna@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(list.getString(R.string.cloud_signed_in_title), text(d, R.id.tv_sign_in_title));
    }

    @Test
    public void signInRules_emptyFieldsWrongPasswordAndMismatch() {
        // The account exists but nobody is signed in, so the wrong-password case below is checked
        // against a real account.
        account("anna@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        Dialog d = open(R.id.tv_tool_account);
        tap(d, R.id.tv_sign_in_email);
        EditText et_email = d.findViewById(R.id.et_email);
        EditText et_password = d.findViewById(R.id.et_password);

        // With both fields empty, the email field gets the error first.
        tap(d, R.id.bt_sign_in);
        assertNotNull(et_email.getError());
        fill(d, "anna@example.com", "");
        tap(d, R.id.bt_sign_in);
        assertNotNull(et_password.getError());
        // The progress bar stays hidden when the password check fails.
        assertEquals(View.GONE, d.findViewById(R.id.pb_sign_in).getVisibility());

        fill(d, "anna@example.com", "wrong-one");
        tap(d, R.id.bt_sign_in);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The failure text is filled with the auth error message. On failure the dialog also
        // clears the password and re-enables the button for another try.
        assertEquals(String.format(list.getString(R.string.cloud_sign_in_failed), "The password is wrong."), text(d, R.id.tv_sign_in_message));
        assertEquals("", et_password.getText().toString());
        assertTrue(d.findViewById(R.id.bt_sign_in).isEnabled());

        // A new account needs the password twice.
        tap(d, R.id.bt_sign_in_switch);
        fill(d, "ben@example.com", "secret2");
        ((EditText) d.findViewById(R.id.et_password_repeat)).setText("secret3");
        tap(d, R.id.bt_sign_in);
        // Because the repeat differs, the repeat field gets the error and no account is made, so
        // there is still no current user.
        assertNotNull(((EditText) d.findViewById(R.id.et_password_repeat)).getError());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void passwordResetMailAndGoogleButton() {
        account("anna@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        Dialog d = open(R.id.tv_tool_account);
        // A tap reaches the button SignInButton draws inside itself.
        ((ViewGroup) d.findViewById(R.id.sib_google)).getChildAt(0).performClick();
        // The tap only ends in the cloud_google_unavailable toast.
        assertEquals(list.getString(R.string.cloud_google_unavailable), ShadowToast.getTextOfLatestToast());

        tap(d, R.id.tv_sign_in_email);
        tap(d, R.id.tv_sign_in_forgot);
        // Forgot mode hides the password field, so only the email is used.
        assertEquals(View.GONE, d.findViewById(R.id.et_password).getVisibility());
        fill(d, "nobody@example.com", "");
        tap(d, R.id.bt_sign_in);
        // Only the prefix is compared, because the reason comes from the auth call. Formatting
        // with "" gives the text that comes before it.
        assertTrue(text(d, R.id.tv_sign_in_message).startsWith(String.format(list.getString(R.string.cloud_reset_failed), "")));

        fill(d, "anna@example.com", "");
        tap(d, R.id.bt_sign_in);
        // A sent mail returns the dialog to sign-in mode, so the title and the password field come
        // back.
        assertEquals(list.getString(R.string.cloud_reset_sent, "anna@example.com"), text(d, R.id.tv_sign_in_message));
        assertEquals(list.getString(R.string.cloud_sign_in_title), text(d, R.id.tv_sign_in_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.et_password).getVisibility());
    }

    @Test
    public void backupUploadsDatabaseAndPhoto() throws IOException {
        FirebaseUser user = account("anna@example.com", "secret1");
        twoPlants();
        Dialog d = open(R.id.tv_tool_backup);
        // Before any upload, the restore half reports that no backup exists.
        assertEquals(list.getString(R.string.cloud_restore_none), text(d, R.id.tv_restore_info));

        tap(d, R.id.tv_backup);
        // Backups are kept per user id under the test folder.
        File stored = new File(dir, "storage/users/" + user.getUid());
        assertTrue(new File(stored, "plantsDB.db").length() > 0);
        assertEquals(3, new File(stored, "photos/fern.jpg").length());
        long bytes = new File(stored, "plantsDB.db").length() + 3;
        // The summary shows two plants and the summed byte count, formatted the way the settings
        // screen formats sizes.
        assertEquals(list.getString(R.string.cloud_backup_done, 2, SettingsActivity.getReadableSize(bytes)), text(d, R.id.tv_backup_info));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_backup_done).getVisibility());
    }

    /** The backup of the two plants as a backup would leave it in the storage; then deleted here. */
    private File storeBackupAndDeletePlants(FirebaseUser user) throws IOException {
        twoPlants();
        File stored = new File(dir, "storage/users/" + user.getUid());
        new File(stored, "photos").mkdirs();
        // The copy comes before the delete so the stored database still holds the plants; in the
        // reverse order the backup would hold an empty table.
        Files.copy(context.getDatabasePath("plantsDB.db").toPath(), new File(stored, "plantsDB.db").toPath());
        Files.copy(photo("fern.jpg").toPath(), new File(stored, "photos/fern.jpg").toPath());
        // With the rows and the photo gone, only the stored copy can bring them back. The stored
        // database file is returned so callers can read its date and size.
        new DBPHelper(context).getWritableDatabase().delete(DBPHelper.TABLE_NAME, null, null);
        assertTrue(photo("fern.jpg").delete());
        return new File(stored, "plantsDB.db");
    }

    @Test
    public void restoreShowsDateAndSizeThenBringsPlantsBack() throws IOException {
        File db = storeBackupAndDeletePlants(account("anna@example.com", "secret1"));
        Dialog d = open(R.id.tv_tool_backup);
        // The list opened after the delete, so it shows no plants.
        assertEquals(0, list.plantsData.size());
        // The date comes from the stored file's lastModified and the size from its length, both
        // formatted the way the settings screen does it.
        assertEquals(list.getString(R.string.cloud_restore_info, SettingsActivity.getDate(list, db.lastModified()),
                SettingsActivity.getReadableSize(db.length())), text(d, R.id.tv_restore_info));

        tap(d, R.id.tv_restore);
        assertEquals(2, list.plantsData.size());
        assertEquals(2, list.rv_list.getAdapter().getItemCount());
        assertEquals(3, photo("fern.jpg").length());
        assertEquals(list.getString(R.string.cloud_restore_done), text(d, R.id.tv_restore_info));
    }

    @Test
    public void restoreRules_noBackupDoesNothingAndPhotosOptionOff() throws IOException {
        FirebaseUser user = account("anna@example.com", "secret1");
        TestPlants.insert(context, "Ivy", 7, 1);
        Dialog d = open(R.id.tv_tool_backup);
        assertEquals(list.getString(R.string.cloud_restore_none), text(d, R.id.tv_restore_info));
        tap(d, R.id.tv_restore);
        // With no backup, restore leaves the single local plant in place.
        assertEquals(1, TestPlants.count(context));
        tap(d, R.id.tv_cloud_close);

        storeBackupAndDeletePlants(user);
        d = open(R.id.tv_tool_backup);
        // Turns photo restoring off; the label switches to cloud_restore_photos_off.
        tap(d, R.id.ll_cloud_photos);
        assertEquals(list.getString(R.string.cloud_restore_photos_off), text(d, R.id.tv_cloud_photos_text));
        tap(d, R.id.tv_restore);
        // Three rows: Ivy was in the database when it was copied, so it returns with Fern and
        // Cactus, while the photo stays absent.
        assertEquals(3, TestPlants.count(context));
        assertFalse(photo("fern.jpg").exists());
    }

    @Test
    public void signOutTakesTwoTapsThenBackupAsksToSignIn() {
        account("anna@example.com", "secret1");
        Dialog d = open(R.id.tv_tool_account);
        assertEquals("anna@example.com", text(d, R.id.et_sign_out_email));
        // A tap on the confirm row before the sign-out icon has shown it leaves the user signed
        // in.
        tap(d, R.id.cl_sign_out_confirm);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The icon toggles the confirm row: the first tap shows it and the second hides it.
        tap(d, R.id.iv_sign_out);
        assertEquals(View.VISIBLE, d.findViewById(R.id.cl_sign_out_confirm).getVisibility());
        tap(d, R.id.iv_sign_out);
        assertEquals(View.GONE, d.findViewById(R.id.cl_sign_out_confirm).getVisibility());
        tap(d, R.id.iv_sign_out);
        // A third tap shows the row again, and a tap on it now signs out with a toast naming the
        // address.
        tap(d, R.id.cl_sign_out_confirm);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(list.getString(R.string.cloud_signed_out, "anna@example.com"), ShadowToast.getTextOfLatestToast());

        d = open(R.id.tv_tool_backup);
        // Once signed out, the backup dialog asks the user to sign in and offers the Google
        // button.
        assertEquals(list.getString(R.string.cloud_sign_in_for_backup), text(d, R.id.tv_sign_in_message));
        assertNotNull(d.findViewById(R.id.sib_google));
    }
}
