/*
 * Builds a daily line chart for one month. For each day number from 1 to 31, it sums that day's
 * debet and kredit amounts and plots either the debit, the credit, or debit minus credit,
 * depending on the type string. onPreExecute opens the helper and styles the chart on the UI
 * thread. doInBackground runs two aggregate queries per day and fills entries. onPostExecute puts
 * entries into the chart, reusing its first data set when one exists, and sets a listener that
 * toasts the tapped value.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.AsyncTask;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.utils.CurrencyProvider;
import com.drasato.jurnalumumakuntansi.utils.TransactionType;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DailyLineChartTask extends AsyncTask<Void, String, Void> {
    private LineChart chart;
    private String month;
    private String type;
    private DecimalFormat amountFormat;
    private DatabaseHelper database;
    private Context context;
    /**
     * runningTotal adds up each day's plotted value across the loop; dailyDebit and dailyCredit
     * hold the current day's sums and are reset at the start of each day.
     */
    private long runningTotal;
    private ArrayList<Entry> entries;

    private long dailyDebit;
    private long dailyCredit;

    public DailyLineChartTask(Context context, String month, LineChart chart, String type) {
        this.context = context;
        this.month = month;
        this.chart = chart;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        database = new DatabaseHelper(context);
        amountFormat = new DecimalFormat("#,##0.###");
        dailyDebit = 0;
        dailyCredit = 0;

        runningTotal = 0;

        // Pengaturan dasar line chart
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDrawGridBackground(false);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);

        // Grid lines are drawn dashed, with segments of 10 and gaps of 10 and no phase offset.
        chart.getXAxis().enableGridDashedLine(10f, 10f, 0f);


        AxisBase y = chart.getAxisLeft();
        // Only the left axis stays enabled, and the fill formatter below uses its minimum as the
        // fill base.
        chart.getAxisRight().setEnabled(false);
        y.enableGridDashedLine(10f, 10f, 0f);

        // Animates the x direction over 1500 ms when the data is drawn.
        chart.animateX(1500);
        chart.getLegend().setForm(Legend.LegendForm.LINE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = database.getReadableDatabase();

        entries = new ArrayList<Entry>();
        Entry entry;

        // Every month is tried for days 1 to 31; a day number the month lacks forms a date text
        // that sums to 0 unless some row stores that exact text.
        for (int i = 1; i < 32; i++) {
            long sum = 0;
            dailyDebit = 0;
            dailyCredit = 0;
            String date;
            // Day numbers below 10 get a leading zero: i = 7 appends "-07" to the first seven
            // characters of month, while i = 12 appends "-12". month must be at least 7 characters
            // long, and rows match only when their date text equals this string exactly.
            if (i < 10) {
                date = month.substring(0, 7) + "-0" + i;
            } else {
                date = month.substring(0, 7) + "-" + Integer.toString(i);
            }

            // SUM always yields one row, so getCount is 1 even on days without rows; SUM over no
            // rows is NULL, which getLong reads as 0. IFNULL only turns NULL amounts inside
            // matching rows into 0.
            Cursor dTotal = db.rawQuery("SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet = ?;", new String[]{date});
            if (dTotal.getCount() != 0) {
                dTotal.moveToFirst();
                sum = dTotal.getLong(0);
                dailyDebit = dTotal.getLong(0);
            }
            dTotal.close();

            // sum ends as debit minus credit: a debit of 500 and a credit of 200 give 300, and a
            // day with only credits gives a negative value.
            Cursor kTotal = db.rawQuery("SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit = ?;", new String[]{date});
            if (kTotal.getCount() != 0) {
                kTotal.moveToFirst();
                sum = sum - kTotal.getLong(0);
                dailyCredit = kTotal.getLong(0);
            }
            kTotal.close();

            // TransactionType.debt plots the day's debit, credit plots its credit, and any other
            // type string plots debit minus credit. The entry's x value is the day number.
            if(type.equals(TransactionType.debt.toString())){
                runningTotal = runningTotal + dailyDebit;
                entry = new Entry(i, dailyDebit, context.getResources().getDrawable(R.drawable.coins));
            }else if(type.equals(TransactionType.credit.toString())){
                runningTotal = runningTotal + dailyCredit;
                entry = new Entry(i, dailyCredit, context.getResources().getDrawable(R.drawable.coins));
            }else{
                runningTotal = runningTotal + sum;
                entry = new Entry(i, sum, context.getResources().getDrawable(R.drawable.coins));
            }
            entries.add(entry);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs here, on the UI thread, as it changes the chart's data.
        // When the chart already holds data, the first data set gets the new entries. Otherwise a
        // new set is built.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The label joins the bulan string with characters 5 and 6 of month, so month must be
            // at least 7 characters long here as well.
            LineDataSet set1 = new LineDataSet(entries, context.getString(R.string.bulan) + " " + month.substring(5, 7));
            set1.setDrawIcons(false);
            // .. and more styling options
            set1.enableDashedLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15f);
            set1.setValueTextSize(9f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setDrawFilled(true);
            // The filled area runs from the line down to the left axis minimum.
            set1.setFillFormatter(new IFillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            return chart.getAxisLeft().getAxisMinimum();
                        }
                    }
            );

            set1.setFillColor(context.getResources().getColor(R.color.primary));

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);

            chart.setData(data);
        }

        // The listener is set on every run and replaces any earlier one; the toast shows the date
        // label, the entry's text, the currency and the y value formatted with grouping.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                CurrencyProvider currencyProvider = new CurrencyProvider(context);

                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.date) + " " + e + " " + currencyProvider.getCurrency() + amountFormat.format(e.getY()), Toast.LENGTH_SHORT);

                toast.show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }
}
