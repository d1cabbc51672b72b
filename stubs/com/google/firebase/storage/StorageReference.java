package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage: a path to the file {@code <dir>/storage/<path>}, where
 * {@code <dir>} is the system property {@code firebase.stub.dir} (default
 * {@code <java.io.tmpdir>/firebase-stub}); not the real library. Every operation runs on the main
 * looper and completes its task there.
 */
public class StorageReference {
    /** Segments joined with '/', no leading or trailing '/'; "" for the root. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * The reference at this path + "/" + pathString (empty segments dropped).
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    /**
     * Copies the local file of a {@code file://} Uri to this object, replacing any earlier one.
     * Fails if the file cannot be read (a {@code content://} Uri is not supported).
     */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                File target = objectFile();
                target.getParentFile().mkdirs();
                Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                task.source.setResult(new UploadTask.TaskSnapshot(target.length(), metadata(target)));
            } catch (IOException | RuntimeException e) {
                task.source.setException(e);
            }
        });
        return task;
    }

    /**
     * Copies this object to destination, replacing it. Fails with
     * {@link StorageException#ERROR_OBJECT_NOT_FOUND} if the object does not exist.
     */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            File source = objectFile();
            if (!source.isFile()) {
                task.source.setException(notFound());
                return;
            }
            try {
                Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                task.source.setResult(new FileDownloadTask.TaskSnapshot(source.length()));
            } catch (IOException e) {
                task.source.setException(e);
            }
        });
        return task;
    }

    /**
     * This object's metadata. Fails with {@link StorageException#ERROR_OBJECT_NOT_FOUND} if the
     * object does not exist.
     */
    public Task<StorageMetadata> getMetadata() {
        TaskCompletionSource<StorageMetadata> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            File file = objectFile();
            if (file.isFile()) {
                source.setResult(metadata(file));
            } else {
                source.setException(notFound());
            }
        });
        return source.getTask();
    }

    private File objectFile() {
        return new File(FirebaseStorage.storageDir(), path);
    }

    private StorageMetadata metadata(File file) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new StorageMetadata(path, name, file.length(), file.lastModified());
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location: " + path,
                StorageException.ERROR_OBJECT_NOT_FOUND);
    }
}
