package com.google.firebase.database;

import java.io.File;

/**
 * Stand-in for Firebase Realtime Database: reads a JSON tree from a file on this machine; not the
 * real library. The folder is named by the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); the tree lives in {@code <dir>/database.json}.
 */
public class FirebaseDatabase {
    /** System property naming the folder every Firebase stand-in reads. */
    static final String DIR_PROPERTY = "firebase.stub.dir";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Returns a reference to the node at path ("Plants", "a/b", ...) of {@code database.json}.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /**
     * The file holding the whole tree, looked up again on every read.
     */
    static File databaseFile() {
        String dir = System.getProperty(DIR_PROPERTY);
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        return new File(root, "database.json");
    }
}
