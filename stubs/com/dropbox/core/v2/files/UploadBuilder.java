/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): an upload writes
 * the stream to the given Dropbox path under a local root folder. The system property "dropbox.root"
 * points it at a folder; by default it is "dropbox" in java.io.tmpdir. Reading the stream fails with
 * its IOException; a missing token, a path taken in ADD mode or a failed write fails with
 * DbxException.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadBuilder {
    private final String accessToken;
    private final String path;
    private WriteMode mode = WriteMode.ADD;

    UploadBuilder(String accessToken, String path) {
        this.accessToken = accessToken;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        this.mode = mode;
        return this;
    }

    public void uploadAndFinish(InputStream in) throws DbxException, IOException {
        if (accessToken == null) {
            throw new DbxException("invalid_access_token");
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            content.write(buffer, 0, count);
        }

        String root = System.getProperty("dropbox.root");
        File target = new File(root != null && !root.isEmpty() ? root
                : new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath(), path);
        if (mode == WriteMode.ADD && target.exists()) {
            throw new DbxException("path/conflict/file: " + path);
        }
        File parent = target.getParentFile();
        try {
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                content.writeTo(out);
            }
        } catch (IOException e) {
            throw new DbxException("Upload to " + path + " failed", e);
        }
    }
}
