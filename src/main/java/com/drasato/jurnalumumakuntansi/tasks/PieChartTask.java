package com.drasato.jurnalumumakuntansi.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.github.mikephil.charting.charts.PieChart;

import e.e.a.a.d.o;
import e.e.a.a.d.p;
import e.e.a.a.d.q;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Draws one slice per category row of the supplied cursor. Each slice is that category's debit or
 * credit sum within dateFilter, and total feeds the centre text.
 */
public class PieChartTask extends AsyncTask<Void, String, Void> {
    private Context context;
    private DatabaseHelper database;
    private Cursor cursor;
    private PieChart chart;
    private DecimalFormat formatter;
    private int total;
    private String dateFilter, type;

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
        ArrayList<q> values = new ArrayList<>();
        // Category columns are 0 id and 1 name. Columns 2 and 3 are read and discarded.
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                int categoryId = cursor.getInt(0);
                String categoryName = cursor.getString(1);
                cursor.getString(2);
                cursor.getString(3);
                // The debit query always runs first. When type is "kredit" it is replaced by the
                // credit query, and any other type keeps the debit sum.
                Cursor cursorRecord = db.rawQuery("SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet LIKE ? AND idkategori_debet=" + categoryId + ";", new String[]{"%" + dateFilter + "%"});
                if (type.equals("kredit"))
                    cursorRecord = db.rawQuery("SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit LIKE ? AND idkategori_kredit=" + categoryId + ";", new String[]{"%" + dateFilter + "%"});
                if (cursorRecord.getCount() != 0) {
                    cursorRecord.moveToFirst();
                    // The SUM always yields one row and is read as an int.
                    int nominal = cursorRecord.getInt(0);
                    // Zero sums still add nothing to total. They are left out of values so no
                    // empty slices appear.
                    total = total + nominal;
                    if (nominal != 0)
                        values.add(new q(nominal, categoryName, context.getResources().getDrawable(R.drawable.coins)));
                }
            }
        }
        p set = new p(values, context.getResources().getString(R.string.account));
        set.N0(false);
        set.a1(3f);
        set.R0(new e.e.a.a.k.e_2(0f, 40f));
        set.Z0(5f);
        // The colour list is built by appending several palettes in a fixed order, then one more
        // colour.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : e.e.a.a.k.a.f)
            colors.add(c);
        for (int c : e.e.a.a.k.a.c)
            colors.add(c);
        for (int c : e.e.a.a.k.a.d)
            colors.add(c);
        for (int c : e.e.a.a.k.a.b)
            colors.add(c);
        for (int c : e.e.a.a.k.a.a)
            colors.add(c);
        colors.add(e.e.a.a.k.a.c());

        set.L0(colors);
        o data = new o(set);
        data.t(new e.e.a.a.e.e_2(chart));
        data.v(11f);
        data.u(Color.BLACK);
        chart.setData(data);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // If the cursor had no rows, the total text is immediately replaced by the empty-account
        // message.
        chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(total));
        if (cursor.getCount() == 0)
            chart.setCenterText(context.getResources().getString(R.string.empty_account));
        chart.q(null);
        chart.invalidate();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        database = new DatabaseHelper(context);
        formatter = new DecimalFormat("#,##0.###");
        ArrayList<q> values = new ArrayList<>();
        // Reset for each run. doInBackground only adds to total, and the deselect listener reads
        // it.
        total = 0;
        chart.setUsePercentValues(true);
        chart.getDescription().g(false);
        chart.z(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        // Placeholder text shown until onPostExecute sets the total.
        chart.setCenterText(context.getResources().getString(R.string.process));
        chart.setCenterTextSize(12f);
        chart.setCenterTextColor(context.getResources().getColor(R.color.primary));
        chart.setRotationAngle(0f);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // The listener reads the total and formatter fields. Until doInBackground finishes, total
        // may be only partly summed.
        chart.setOnChartValueSelectedListener(new e.e.a.a.h.d_2() {
            // shows the selected slice's value in the centre
            @Override
            public void a(e.e.a.a.d.j entry, e.e.a.a.f.c_2 highlight) {
                chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(entry.c()));
            }

            // back to the overall total when nothing is selected
            @Override
            public void b() {
                chart.setCenterText(context.getString(R.string.currency)+" "+formatter.format(total));
            }
        });
        chart.h(1400, e.e.a.a.a.b.b_3);
        e.e.a.a.c.e_2 l = chart.getLegend();
        l.K(e.e.a.a.c.e_2.f_2.TOP);
        l.I(e.e.a.a.c.e_2.d_2.RIGHT);
        l.J(e.e.a.a.c.e_2.e_3.VERTICAL);
        l.F(false);
        l.L(7f);
        l.M(0f);
        l.h(0f);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setDrawEntryLabels(false);
        chart.setEntryLabelTextSize(12f);
    }
}
