/*
 * Writes a report file for the chosen report type after checking that the period has any
 * transactions. onPreExecute disables the button, shows the progress bar, opens the helper and
 * sets emptyMessage. doInBackground looks for debit entries in the period, then for credit
 * entries, and either records the empty-transaction message or takes the rows already held by the
 * matching report fragment. onPostExecute re-enables the button and either shows that message as a
 * toast or hands the rows to ReportExporter, then dismisses the dialog. The rows come from the
 * fragments' static instances, not from the database, so the fragment for the chosen type must be
 * non-null and already loaded.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.fragment.GeneralLedgerFragment;
import com.drasato.jurnalumumakuntansi.fragment.LabaRugiFragment;
import com.drasato.jurnalumumakuntansi.fragment.NeracaFragment;
import com.drasato.jurnalumumakuntansi.model.BalanceItem;
import com.drasato.jurnalumumakuntansi.model.Category;
import com.drasato.jurnalumumakuntansi.model.ProfitLossItem;
import com.drasato.jurnalumumakuntansi.utils.ReportExporter;
import com.drasato.jurnalumumakuntansi.utils.ReportType;

import java.util.ArrayList;

public class ReportExportTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String reportType;
    private Dialog dialog;
    private String period;
    private SQLiteDatabase readableDb;
    private DatabaseHelper dbHelper;
    /**
     * Holds the empty-transaction text when the period has no entries; onPostExecute branches on
     * it.
     */
    private String emptyMessage;
    private ArrayList<ProfitLossItem> incomeRows, expenseRows;
    private ArrayList<Category> ledgerRows;
    private ArrayList<BalanceItem> balanceRows;
    private Button button;
    /**
     * These values are only passed through to the ReportExporter constructor.
     */
    private String filePath, directoryPath, periodLabel, note, companyName, businessAddress;
    private ProgressBar progressBar;

    public ReportExportTask(Context context, String filePath, String directoryPath, String periodLabel,
                            String note, String companyName, String businessAddress, ProgressBar progressBar,
                            Dialog dialog, String period, Button button, String reportType) {
        this.context = context;
        this.filePath = filePath;
        this.directoryPath = directoryPath;
        this.periodLabel = periodLabel;
        this.note = note;
        this.companyName = companyName;
        this.businessAddress = businessAddress;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.period = period;
        this.button = button;
        this.reportType = reportType;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Only whether matching entries exist matters here; the rows themselves are never read.
        String q = "SELECT * FROM debet WHERE tanggal_debet LIKE ? ORDER BY tanggal_debet;";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(q, new String[]{"%" + period + "%"});
        // Without debit entries in the period, fall back to credit entries
        if (cursor.getCount() == 0) {
            q = "SELECT * FROM kredit WHERE tanggal_kredit LIKE ? ORDER BY tanggal_kredit;";
            // The debit cursor is closed before the variable is pointed at the credit query.
            cursor.close();
            cursor = db.rawQuery(q, new String[]{"%" + period + "%"});
        }
        // Still empty means neither table has an entry whose date contains the period, so no rows
        // are collected.
        if (cursor.getCount() == 0) {
            emptyMessage = context.getString(R.string.empty_transaction);
        } else {
            // reportType is matched against the ReportType names as strings; a value that matches
            // none of the three leaves every row list null.
            if (reportType.equals(ReportType.labaRugi.toString())) {
                // Profit-and-loss needs two lists, revenue and expense, which the fragment has
                // already computed.
                incomeRows = LabaRugiFragment.instance.getRevenueTotals();
                expenseRows = LabaRugiFragment.instance.getExpenseTotals();
            } else if (reportType.equals(ReportType.bukuBesar.toString())) {
                ledgerRows = GeneralLedgerFragment.instance.getCategories();
            } else if (reportType.equals(ReportType.neraca.toString())) {
                balanceRows = NeracaFragment.instance.getItems();
            }
        }
        cursor.close();
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressBar.setVisibility(View.GONE);
        button.setEnabled(true);

        // emptyMessage is always set in onPreExecute, so this comparison never sees null; only the
        // no-transaction case takes the toast branch.
        if (emptyMessage.equals(context.getString(R.string.empty_transaction))) {
            Toast.makeText(context, emptyMessage, Toast.LENGTH_LONG).show();
        } else {
            ReportExporter reportExporter = new ReportExporter(context, filePath, directoryPath,
                    periodLabel, note, companyName, businessAddress);
            if (reportType.equals(ReportType.labaRugi.toString())) {
                // The net profit is read from the fragment at this point, on the UI thread.
                reportExporter.exportProfitLoss(incomeRows, expenseRows, LabaRugiFragment.instance.getNetProfit());
            } else if (reportType.equals(ReportType.bukuBesar.toString())) {
                // The ledger export also receives the raw period text.
                reportExporter.exportLedger(ledgerRows, period);
            } else if (reportType.equals(ReportType.neraca.toString())) {
                reportExporter.exportBalanceSheet(balanceRows);
            }
        }
        // The dialog closes in both branches and for any report type.
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        // The helper is opened on the UI thread before doInBackground runs; onPostExecute does not
        // close it.
        dbHelper = new DatabaseHelper(context);
        readableDb = dbHelper.getReadableDatabase();
        emptyMessage = "";
    }
}
