package com.google.firebase.firestore;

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

/**
 * Stand-in for Cloud Firestore: the file {@code <dir>/firestore/<collection>/<document>.json},
 * where {@code <dir>} is the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class DocumentReference {
    private final String collection;
    private final String document;

    DocumentReference(String collection, String document) {
        this.collection = collection;
        this.document = document;
    }

    /**
     * Reads the document on the main looper. A missing file gives a successful task whose snapshot
     * does not exist; an unreadable file or one that is not a JSON object fails the task.
     */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = new File(new File(FirebaseFirestore.firestoreDir(), collection), document + ".json");
            if (!file.exists()) {
                source.setResult(new DocumentSnapshot(null));
                return;
            }
            try {
                source.setResult(new DocumentSnapshot(
                        new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
