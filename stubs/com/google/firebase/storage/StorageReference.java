/*
 * Stand-in for firebase-storage (not served; a storage server): a reference is a path under the local
 * root folder (see FirebaseStorage). putFile copies a local file there, getFile copies the object back;
 * a missing file or object fails. The copy is done at once and the listeners get the outcome on the
 * main thread, through real play-services-tasks Tasks.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.append(childPath.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(childPath.toString());
    }

    public UploadTask putFile(Uri uri) {
        try {
            copy(new File(uri.getPath()), new File(FirebaseStorage.rootFolder(), path));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        File object = new File(FirebaseStorage.rootFolder(), path);
        try {
            if (!object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + path);
            }
            copy(object, destinationFile);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e));
        }
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
