package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: why a read of {@code <dir>/database.json} failed
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
