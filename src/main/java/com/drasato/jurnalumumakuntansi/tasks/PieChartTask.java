/*
 * Draws a pie chart of how much each category holds for a date filter. The caller supplies a
 * cursor over categories; doInBackground sums each category's kredit amounts when type is "kredit"
 * and its debet amounts otherwise, for dates containing dateFilter, turns every non-zero sum into
 * a slice and adds all sums into total. onPreExecute styles the chart, shows a processing text and
 * registers a listener that shows a tapped slice's amount or, when nothing is selected, total;
 * onPostExecute attaches the data, shows total or an empty-account text and closes the cursor.
 */
package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PieChartTask extends AsyncTask<Void, String, Void> {
    private Context context;
    private DatabaseHelper database;
    /**
     * Cursor over categories: column 0 is read as the id and column 1 as the name.
     */
    private Cursor cursor;
    private PieChart chart;
    private DecimalFormat formatter;
    /**
     * Running sum of every category's amount, read by onPostExecute and by the selection listener.
     */
    private int total;
    private String dateFilter, type;
    private PieData pieData;

    public PieChartTask(Context context, Cursor cursor, String dateFilter, String type, PieChart chart) {
        this.context = context;
        this.cursor = cursor;
        this.dateFilter = dateFilter;
        this.type = type;
        this.chart = chart;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SQLiteDatabase db = database.getReadableDatabase();
        ArrayList<PieEntry> values = new ArrayList<>();
        // With no categories the slice list stays empty, yet a data set is still built and
        // attached.
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                int categoryId = cursor.getInt(0);
                String categoryName = cursor.getString(1);
                cursor.getString(2);
                cursor.getString(3);
                // The debit sum is always queried first and is closed and replaced below when type
                // is "kredit"; the int id is joined into the SQL and the date filter is bound
                // inside %.
                Cursor cursorRecord = db.rawQuery("SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet LIKE ? AND idkategori_debet=" + categoryId + ";", new String[]{"%" + dateFilter + "%"});
                if (type.equals("kredit")) {
                    cursorRecord.close();
                    cursorRecord = db.rawQuery("SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit LIKE ? AND idkategori_kredit=" + categoryId + ";", new String[]{"%" + dateFilter + "%"});
                }
                if (cursorRecord.getCount() != 0) {
                    cursorRecord.moveToFirst();
                    // Example: categories with sums of 3000, 0 and 1000 give a total of 4000 and
                    // two slices, shown as 75% and 25%.
                    int nominal = cursorRecord.getInt(0);
                    total = total + nominal;
                    // Zero sums are left out so no empty slice is drawn.
                    if (nominal != 0)
                        values.add(new PieEntry(nominal, categoryName, context.getResources().getDrawable(R.drawable.coins)));
                }
                cursorRecord.close();
            }
        }
        PieDataSet set = new PieDataSet(values, context.getResources().getString(R.string.account));
        // Each entry carries the coins drawable, but icons are not drawn while this is false.
        set.setDrawIcons(false);
        set.setSliceSpace(3f);
        set.setIconsOffset(new MPPointF(0f, 40f));
        set.setSelectionShift(5f);
        // Five templates plus holo blue give a long colour list, reused in order when there are
        // more slices than colours.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.MATERIAL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        set.setColors(colors);
        PieData data = new PieData(set);
        // Together with setUsePercentValues in onPreExecute, slice values show as percentages of
        // the pie's sum.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        pieData = data;
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The data built in the background reaches the chart here, on the UI thread.
        chart.setData(pieData);
        chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(total));
        // The empty-account text replaces the total when the category cursor had no rows.
        if (cursor.getCount() == 0)
            chart.setCenterText(context.getResources().getString(R.string.empty_account));
        // Clearing any highlight keeps the centre text matching the total just shown.
        chart.highlightValues(null);
        chart.invalidate();
        // The caller hands the cursor over, so it is closed here once read.
        cursor.close();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The helper, formatter and zeroed total are set here because doInBackground and
        // onPostExecute use them.
        database = new DatabaseHelper(context);
        formatter = new DecimalFormat("#,##0.###");
        total = 0;
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        // This text stays until onPostExecute replaces it.
        chart.setCenterText(context.getResources().getString(R.string.process));
        chart.setCenterTextSize(12f);
        chart.setCenterTextColor(context.getResources().getColor(R.color.primary));
        chart.setRotationAngle(0f);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // shows the selected slice's value in the centre
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                // entry.getY is the slice's raw category sum, not its percentage.
                chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(entry.getY()));
            }

            // back to the overall total when nothing is selected
            @Override
            public void onNothingSelected() {
                chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(total));
            }
        });
        chart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        chart.setEntryLabelColor(Color.WHITE);
        // Entry labels are off, so category names appear only in the legend.
        chart.setDrawEntryLabels(false);
        chart.setEntryLabelTextSize(12f);
    }
}
