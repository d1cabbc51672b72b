package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: the copy of {@code <dir>/storage/<path>} to a local file
 * ({@code <dir>} = system property {@code firebase.stub.dir}, default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library. Returned by
 * {@link StorageReference#getFile}.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask() {
    }

    /**
     * A finished download: the whole file is transferred at once.
     */
    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
