package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: the copy of a local file into {@code <dir>/storage/<path>}
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library. Returned by
 * {@link StorageReference#putFile}.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask() {
    }

    /**
     * A finished upload: the whole file is transferred at once.
     */
    public static class TaskSnapshot {
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long totalByteCount, StorageMetadata metadata) {
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /**
         * The metadata of the object just written.
         */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
