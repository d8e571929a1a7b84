package com.drasato.jurnalumumakuntansi.utils;

import android.os.AsyncTask;

/**
 * AsyncTask to fetch the Dropbox account information.
 */
public class AccountInfoTask extends AsyncTask<Void, Void, com.dropbox.core.v2.users.FullAccount> {

    private com.dropbox.core.v2.DbxClientV2 client;
    private AccountInfoCallback callback;
    private Exception exception;

    /**
     * Constructor for the AccountInfoTask.
     *
     * @param dbxClient The Dropbox client to interact with the Dropbox API.
     * @param callback  The callback interface to handle success or error.
     */
    public AccountInfoTask(com.dropbox.core.v2.DbxClientV2 dbxClient, AccountInfoCallback callback) {
        // Like any AsyncTask, each instance can be executed only once.
        this.client = dbxClient;
        this.callback = callback;
    }

    @Override
    protected com.dropbox.core.v2.users.FullAccount doInBackground(Void... params) {
        try {
            // Runs off the main thread. A failure is kept in exception for onPostExecute rather
            // than thrown.
            return client.users().getCurrentAccount(); // Fetch current account details
        } catch (com.dropbox.core.DbxException e) {
            e.printStackTrace();
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(com.dropbox.core.v2.users.FullAccount result) {
        super.onPostExecute(result);
        // Runs on the main thread. If the call returned null without throwing, onError receives a
        // null exception.
        if (result != null && exception == null) {
            callback.onSuccess(result); // Call success callback
        } else {
            callback.onError(exception); // Call error callback
        }
    }

    /**
     * Callback interface for AccountInfoTask results.
     */
    public interface AccountInfoCallback {
        void onSuccess(com.dropbox.core.v2.users.FullAccount result);
        void onError(Exception e);
    }
}
