package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage: objects are files on this machine; not the real library. The
 * folder is named by the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); the object at path "a/b" is the file
 * {@code <dir>/storage/a/b}.
 */
public class FirebaseStorage {
    /** System property naming the folder every Firebase stand-in reads. */
    static final String DIR_PROPERTY = "firebase.stub.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * The root of the bucket.
     */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * The {@code storage} folder, looked up again on every operation.
     */
    static File storageDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        return new File(root, "storage");
    }
}
