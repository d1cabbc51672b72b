package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database: callback for a read of {@code <dir>/database.json}
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library. Both methods run on the main
 * thread.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
