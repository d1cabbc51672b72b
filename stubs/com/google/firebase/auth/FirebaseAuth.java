package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth: e-mail/password accounts kept in files on this machine; not the real
 * library. The folder is named by the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}). {@code <dir>/auth/accounts.json} maps each e-mail
 * (lower case) to {@code {"password": "<SHA-256 of the password, hex>", "uid": "..."}};
 * {@code <dir>/auth/current.json} holds {@code {"uid": "...", "email": "..."}} of the signed-in
 * user and is deleted on sign-out. E-mails are compared and reported in lower case. No mail is
 * ever sent.
 */
public class FirebaseAuth {
    /** System property naming the folder every Firebase stand-in reads. */
    static final String DIR_PROPERTY = "firebase.stub.dir";

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
        try {
            JSONObject current = readJson(currentFile());
            if (current != null) {
                currentUser = new FirebaseUser(current.getString("uid"), current.getString("email"));
            }
        } catch (IOException | JSONException e) {
            currentUser = null;
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * The signed-in user, or null.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Creates the account and signs it in. Fails for an empty field, a password shorter than 6
     * characters or an e-mail that already has an account.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return run(() -> {
            // Empty fields fail the task here, where the library throws IllegalArgumentException
            // at the call.
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
                // Every failure is a plain Exception, where the library uses FirebaseAuthException
                // subclasses such as FirebaseAuthUserCollisionException.
                throw new Exception("E-mail and password must not be empty.");
            }
            if (password.length() < 6) {
                throw new Exception("The password must be at least 6 characters long.");
            }
            JSONObject accounts = readAccounts();
            String key = email.toLowerCase(Locale.ROOT);
            if (accounts.has(key)) {
                throw new Exception("The e-mail address is already used by another account.");
            }
            String uid = UUID.randomUUID().toString().replace("-", "");
            accounts.put(key, new JSONObject().put("password", hash(password)).put("uid", uid));
            writeJson(accountsFile(), accounts);
            return new AuthResult(signIn(uid, key));
        });
    }

    /**
     * Signs in an existing account. Fails for an unknown e-mail or a wrong password.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return run(() -> {
            String key = email == null ? "" : email.toLowerCase(Locale.ROOT);
            JSONObject account = readAccounts().optJSONObject(key);
            if (account == null) {
                throw new Exception("There is no account for this e-mail address.");
            }
            if (password == null || !hash(password).equals(account.getString("password"))) {
                throw new Exception("The password is wrong.");
            }
            return new AuthResult(signIn(account.getString("uid"), key));
        });
    }

    /**
     * Succeeds for an e-mail that has an account, fails otherwise; sends nothing.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        return run(() -> {
            if (email == null || !readAccounts().has(email.toLowerCase(Locale.ROOT))) {
                throw new Exception("There is no account for this e-mail address.");
            }
            return null;
        });
    }

    public void signOut() {
        currentUser = null;
        currentFile().delete();
    }

    /**
     * Removes the user's account and signs it out if it is the current one (FirebaseUser.delete).
     */
    Task<Void> deleteUser(FirebaseUser user) {
        return run(() -> {
            JSONObject accounts = readAccounts();
            accounts.remove(user.getEmail().toLowerCase(Locale.ROOT));
            writeJson(accountsFile(), accounts);
            if (currentUser != null && currentUser.getUid().equals(user.getUid())) {
                signOut();
            }
            return null;
        });
    }

    private FirebaseUser signIn(String uid, String email) throws IOException, JSONException {
        writeJson(currentFile(), new JSONObject().put("uid", uid).put("email", email));
        currentUser = new FirebaseUser(uid, email);
        return currentUser;
    }

    /** One account operation; it runs on the main looper and its outcome completes the task. */
    private interface Operation<T> {
        T run() throws Exception;
    }

    private static <T> Task<T> run(Operation<T> operation) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // The work runs on the main thread, after the call returns, where the library talks to its
        // servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(operation.run());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static JSONObject readAccounts() throws IOException, JSONException {
        JSONObject accounts = readJson(accountsFile());
        return accounts != null ? accounts : new JSONObject();
    }

    private static JSONObject readJson(File file) throws IOException, JSONException {
        if (!file.exists()) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void writeJson(File file, JSONObject json) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static File authDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        return new File(root, "auth");
    }

    private static File accountsFile() {
        return new File(authDir(), "accounts.json");
    }

    private static File currentFile() {
        return new File(authDir(), "current.json");
    }
}
