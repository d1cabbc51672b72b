package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: facts about one file under {@code <dir>/storage}
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library.
 */
public class StorageMetadata {
    private final String path;
    private final String name;
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(String path, String name, long sizeBytes, long updatedTimeMillis) {
        this.path = path;
        this.name = name;
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    /**
     * The object's full path ("a/b"), without a leading '/'.
     */
    public String getPath() {
        return path;
    }

    /**
     * The last segment of the path.
     */
    public String getName() {
        return name;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    /**
     * When the object was last written (the file's modification time).
     */
    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    /**
     * Every upload replaces the whole object, so it was created when it was last written: the same
     * as {@link #getUpdatedTimeMillis()}.
     */
    public long getCreationTimeMillis() {
        return updatedTimeMillis;
    }
}
