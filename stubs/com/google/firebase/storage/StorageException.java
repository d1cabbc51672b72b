package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: failure of an operation on the files under {@code <dir>/storage}
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class StorageException extends Exception {
    /** The object at the reference's path does not exist. */
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
