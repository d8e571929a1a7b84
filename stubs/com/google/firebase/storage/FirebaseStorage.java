/*
 * Stand-in for firebase-storage (not served; a storage server): a small working replacement that keeps
 * the objects as files under a local root folder. The system property "firebase.storage.root" points
 * it at a folder; by default it is "firebase-storage" in the files dir of the initialised FirebaseApp,
 * or in java.io.tmpdir while no FirebaseApp is initialised. The folder is read on each transfer.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static final String ROOT_PROPERTY = "firebase.storage.root";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File rootFolder() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root != null && !root.isEmpty()) {
            return new File(root);
        }
        try {
            return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
        } catch (IllegalStateException e) {
            return new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
        }
    }
}
