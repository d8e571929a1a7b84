package com.drasato.jurnalumumakuntansi.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;

import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * AsyncTask for uploading a file to Dropbox.
 */
public class DropboxUploadTask extends AsyncTask {
    private com.dropbox.core.v2.DbxClientV2 client;
    private File file;
    private Context context;
    private String reportDate;
    private String year;
    private String month;
    private String day;
    private String status;

    /**
     * Constructor for DropboxUploadTask.
     *
     * @param dropboxClient Dropbox client for API interactions.
     * @param file          File to upload.
     * @param context       Application context.
     */
    public DropboxUploadTask(com.dropbox.core.v2.DbxClientV2 dropboxClient, File file, Context context) {
        client = dropboxClient;
        this.file = file;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The file name must start with yyyy-MM-dd. Year, month and day are cut at fixed positions
        // 0-4, 5-7 and 8-10, and the separators are not checked. A name under ten characters
        // throws, and neither catch handles that.
        String name = file.getName();
        // Extract date components from the file name (starting with yyyy-MM-dd)
        year = name.substring(0, 4);
        month = name.substring(5, 7);
        day = name.substring(8, 10);
        reportDate = year + "-" + month + "-" + day;

        // The stream is closed when the block ends, whether the upload succeeds or throws.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The destination is /app_name/year/month/file name, so uploads are grouped into
            // per-year and per-month folders.
            // Construct the destination path on Dropbox
            com.dropbox.core.v2.files.UploadBuilder uploadRequest = client.files()
                    .uploadBuilder("/" + context.getString(R.string.app_name) + "/" + year + "/" + month + "/" + file.getName());
            uploadRequest.withMode(WriteMode.OVERWRITE);
            uploadRequest.uploadAndFinish(inputStream);
            Log.d("Upload Status", "Success");
            status = "success";
            publishProgress("success");
        } catch (com.dropbox.core.DbxException e) {
            e.printStackTrace();
            status = "batal";
        } catch (IOException e) {
            e.printStackTrace();
            status = "batal2";
        }

        return null; // Return null since the result isn't used in this implementation
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // Notify the user based on the upload status
        switch (status) {
            case "success":
                Toast.makeText(context, R.string.laporan_telah_dikirim, Toast.LENGTH_LONG).show();

                androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.ui_logo);
                mBuilder.setContentTitle(context.getString(R.string.kirim_laporan));
                mBuilder.setContentText(context.getString(R.string.report) + " " + reportDate + " " + context.getString(R.string.sudah_dikirim));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fixed id 0: each successful upload replaces the previous notification instead of
                // adding another.
                notificationManager.notify(0, mBuilder.build());

                break;
            case "batal":
                Toast.makeText(context, R.string.gagal_dikirim_periksa_jaringan_coba_lagi, Toast.LENGTH_LONG).show();
                break;
            case "batal2":
                Toast.makeText(context, R.string.gagal_dikirim_periksa_file_coba_lagi, Toast.LENGTH_LONG).show();
                break;
            default:
                // Handle any other status
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Nothing is updated here; the "success" sent by publishProgress is ignored, and the
        // result is shown in onPostExecute.
        super.onProgressUpdate(values);
        // Update progress (this method is called when publishProgress is invoked)
    }
}
