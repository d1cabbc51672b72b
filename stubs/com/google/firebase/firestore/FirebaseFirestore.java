package com.google.firebase.firestore;

import java.io.File;

/**
 * Stand-in for Cloud Firestore: documents are flat JSON files on this machine; not the real
 * library. The folder is named by the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); a document lives in
 * {@code <dir>/firestore/<collection>/<document>.json}.
 */
public class FirebaseFirestore {
    /** System property naming the folder every Firebase stand-in reads. */
    static final String DIR_PROPERTY = "firebase.stub.dir";

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * The {@code firestore} folder, looked up again on every read.
     */
    static File firestoreDir() {
        String dir = System.getProperty(DIR_PROPERTY);
        File root = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-stub");
        return new File(root, "firestore");
    }
}
