/*
 * Builds a twelve-bar chart of one year's monthly amounts. onPreExecute, on the UI thread, creates
 * the database helper and formatter, zeroes the running totals and styles the chart;
 * doInBackground sums debit and credit for each month, picks the figure each bar shows from type,
 * adds it to grandTotal and builds BarData whose label carries that total; onPostExecute hands the
 * data to the chart and redraws it.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.utils.TransactionType;
import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MonthlyBarChartTask extends AsyncTask<Void, String, Void> {
    private Context context;
    private BarChart chart;
    private long monthlyDebit, monthlyCredit, grandTotal;
    private DatabaseHelper database;
    private DecimalFormat formatter;
    /**
     * type chooses the bar value: the debt name gives the debit sum, the credit name gives the
     * credit sum, and any other value gives debit minus credit.
     */
    private String type, year;
    private BarData barData;

    public MonthlyBarChartTask(Context context, String year, BarChart chart, String type) {
        this.context = context;
        this.year = year;
        this.chart = chart;
        this.type = type;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<BarEntry> values = new ArrayList<>();
        // index runs 1 to 12 and also serves as each bar's x position.
        for (int index = 1; index < 13; index++) {
            long total = 0;
            monthlyCredit = 0;
            monthlyDebit = 0;
            // month key in the form year-MM
            String monthKey;
            // Months are zero-padded to two digits: index 3 gives year-03 and index 11 gives
            // year-11.
            if (index < 10) {
                monthKey = year + "-0" + index;
            } else
                monthKey = year + "-" + Integer.toString(index);
            // An aggregate without GROUP BY yields one row, and the key is bound inside % so it
            // matches anywhere in tanggal_debet.
            Cursor cursor = db.rawQuery("SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet LIKE ?;",
                    new String[]{"%" + monthKey + "%"});
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                total = cursor.getLong(0);
                monthlyDebit = total;
            }
            cursor.close();
            cursor = db.rawQuery("SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit LIKE ?;",
                    new String[]{"%" + monthKey + "%"});
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // total becomes debit minus credit: a month with debit 500 and credit 200 ends
                // with total 300, monthlyDebit 500 and monthlyCredit 200.
                total -= cursor.getLong(0);
                monthlyCredit = cursor.getLong(0);
            }
            cursor.close();
            BarEntry barEntry;
            // grandTotal collects the same figure each bar shows, across all twelve months.
            if (type.equals(TransactionType.debt.toString())) {
                grandTotal += monthlyDebit;
                barEntry = new BarEntry(index, monthlyDebit);
            } else if (type.equals(TransactionType.credit.toString())) {
                grandTotal += monthlyCredit;
                barEntry = new BarEntry(index, monthlyCredit);
            } else {
                grandTotal += total;
                barEntry = new BarEntry(index, total);
            }
            values.add(barEntry);
        }
        // If building the data set throws, barData stays null and onPostExecute only redraws the
        // chart.
        try {
            BarDataSet barDataSet = new BarDataSet(values, context.getString(R.string.total)+": "+context.getString(R.string.currency)+formatter.format(grandTotal));
            barDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
            barDataSet.setBarShadowColor(Color.rgb(203, 203, 203));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            BarData data = new BarData(dataSets);
            // Bars sit on consecutive integers, so a width of 0.9 leaves a 0.1 gap between
            // neighbours.
            data.setBarWidth(0.9f);
            data.setValueTextColor(Color.BLACK);
            barData = data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The data built in the background reaches the chart here, on the UI thread.
        if (barData != null)
            chart.setData(barData);
        chart.invalidate();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        database = new DatabaseHelper(context);
        formatter = new DecimalFormat("#,##0.###");
        monthlyDebit = 0;
        monthlyCredit = 0;
        // grandTotal must start at zero, as doInBackground only ever adds to it.
        grandTotal = 0;
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setSpaceTop(15f);
        // setFitBars pads the x axis so the first and last bars are drawn whole.
        chart.setFitBars(true);
        chart.animateY(700);
    }

}
