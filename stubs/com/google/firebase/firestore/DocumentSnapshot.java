package com.google.firebase.firestore;

import org.json.JSONObject;

/**
 * Stand-in for Cloud Firestore: the content of one document file under {@code <dir>/firestore}
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class DocumentSnapshot {
    /** The document's fields; null when the document does not exist. */
    private final JSONObject data;

    DocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * The string field, or null when the document or the field is absent (or JSON null). A field
     * holding anything other than a string throws RuntimeException.
     */
    public String getString(String field) {
        if (data == null) {
            return null;
        }
        Object value = data.opt(field);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }
}
