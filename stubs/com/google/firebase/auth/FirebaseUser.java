package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Auth: an account from {@code <dir>/auth/accounts.json} ({@code <dir>} =
 * system property {@code firebase.stub.dir}, default {@code <java.io.tmpdir>/firebase-stub}); not
 * the real library.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Removes this account from {@code accounts.json} and signs it out if it is the current user.
     */
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().deleteUser(this);
    }
}
