package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth: the result of a sign-in or sign-up against the accounts in
 * {@code <dir>/auth} ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
