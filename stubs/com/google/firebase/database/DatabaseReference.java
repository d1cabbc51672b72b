package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Realtime Database: a path into {@code <dir>/database.json}, where
 * {@code <dir>} is the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file once, on the main looper, and hands the node at this path to the listener:
     * onDataChange with the node (an empty snapshot if the path does not exist), onCancelled if
     * the file cannot be read or is not a JSON object. A missing file, or a listener removed before
     * the read, delivers nothing. Later changes to the file are not watched.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = FirebaseDatabase.databaseFile();
            if (!listeners.contains(listener) || !file.exists()) {
                return;
            }
            Object node;
            try {
                node = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                listener.onCancelled(new DatabaseError("Could not read " + file + ": " + e.getMessage()));
                return;
            }
            String key = null;
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) {
                    continue;
                }
                key = segment;
                node = child(node, segment);
            }
            listener.onDataChange(new DataSnapshot(key, node));
        });
        return listener;
    }

    /**
     * Stops deliveries to the listener.
     */
    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The child named segment of an object or array node, or null if there is none.
     */
    private static Object child(Object node, String segment) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).opt(segment);
        }
        if (node instanceof JSONArray) {
            try {
                return ((JSONArray) node).opt(Integer.parseInt(segment));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
