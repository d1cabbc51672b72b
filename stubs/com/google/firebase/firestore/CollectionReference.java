package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore: the folder {@code <dir>/firestore/<collection>}, where
 * {@code <dir>} is the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class CollectionReference {
    private final String collection;

    CollectionReference(String collection) {
        this.collection = collection;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collection, documentPath);
    }
}
