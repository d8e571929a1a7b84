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

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Builds a one-month line chart with one point per day, taken from the daily sums of the debet and
 * kredit tables.
 */
public class MonthlyChartTask extends AsyncTask<Void, String, Void> {
    private LineChart chart;
    private String month;
    private String type;
    private DecimalFormat amountFormat;
    private DatabaseHelper database;
    private Context context;
    private long runningTotal;

    private long dailyDebit;
    private long dailyCredit;

    /**
     * month must start with a "yyyy-MM" prefix. substring(0, 7) and substring(5, 7) throw on
     * shorter strings. A type other than the debt or credit names plots debit minus credit.
     */
    public MonthlyChartTask(Context context, String month, LineChart chart, String type) {
        this.context = context;
        this.month = month;
        this.chart = chart;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        database = new DatabaseHelper(context);
        // Groups thousands and keeps up to three decimals, so whole amounts show no decimal point.
        // The separator symbols follow the default locale.
        amountFormat = new DecimalFormat("#,##0.###");
        new ArrayList<>();
        dailyDebit = 0;
        dailyCredit = 0;

        runningTotal = 0;

        // Pengaturan dasar line chart
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(true);

        chart.getXAxis().j(10f, 10f, 0f);


        e.e.a.a.c.a y = chart.getAxisLeft();
        chart.getAxisRight().g(false);
        y.j(10f, 10f, 0f);

        chart.f(1500);
        chart.getLegend().H(e.e.a.a.c.e_2.c_2.LINE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase db = database.getReadableDatabase();

        ArrayList<e.e.a.a.d.j> chartSets = new ArrayList<e.e.a.a.d.j>();
        e.e.a.a.d.j set;

        // Days 1 to 31 are queried for every month. Day numbers past the month's end match no
        // rows.
        for (int i = 1; i < 32; i++) {
            // sum holds the day's net, debit minus credit, and is reset each day.
            long sum = 0;
            dailyDebit = 0;
            dailyCredit = 0;
            String date;
            // Zero-padding makes the text equal the stored date for the equality match. For
            // example, i = 7 gives prefix + "-07" and i = 12 gives prefix + "-12".
            if (i < 10) {
                date = month.substring(0, 7) + "-0" + i;
            } else {
                date = month.substring(0, 7) + "-" + Integer.toString(i);
            }

            Cursor dTotal = db.rawQuery("SELECT SUM(IFNULL(total_debet,0)) FROM debet WHERE tanggal_debet = ?;", new String[]{date});
            // An aggregate query always returns one row, so this branch always runs. SUM over no
            // rows is NULL. IFNULL only covers null amounts inside matching rows.
            if (dTotal.getCount() != 0) {
                dTotal.moveToFirst();
                sum = dTotal.getLong(0);
                dailyDebit = dTotal.getLong(0);
            }

            Cursor kTotal = db.rawQuery("SELECT SUM(IFNULL(total_kredit,0)) FROM kredit WHERE tanggal_kredit = ?;", new String[]{date});
            if (kTotal.getCount() != 0) {
                kTotal.moveToFirst();
                sum = sum - kTotal.getLong(0);
                dailyCredit = kTotal.getLong(0);
            }

            if(type.equals(TransactionType.debt.toString())){
                runningTotal = runningTotal + dailyDebit;
                set = new e.e.a.a.d.j(i, dailyDebit, context.getResources().getDrawable(R.drawable.coins));
            }else if(type.equals(TransactionType.credit.toString())){
                runningTotal = runningTotal + dailyCredit;
                set = new e.e.a.a.d.j(i, dailyCredit, context.getResources().getDrawable(R.drawable.coins));
            }else{
                runningTotal = runningTotal + sum;
                set = new e.e.a.a.d.j(i, sum, context.getResources().getDrawable(R.drawable.coins));
            }
            chartSets.add(set);
        }

        // When the chart already holds data, the first data set gets the new entries. Otherwise a
        // new set is built.
        if (chart.getData() != null && ((e.e.a.a.d.k) chart.getData()).f() > 0) {
            e.e.a.a.d.l set1 = (e.e.a.a.d.l) ((e.e.a.a.d.k) chart.getData()).e(0);
            set1.W0(chartSets);
            set1.I0();
            ((e.e.a.a.d.k) chart.getData()).s();
            chart.w();
        } else {
            // The label is the month word plus the two month digits, e.g. "... 04" for a prefix
            // ending in "-04".
            e.e.a.a.d.l set1 = new e.e.a.a.d.l(chartSets, context.getString(R.string.bulan) + " " + month.substring(5, 7));
            set1.N0(false);
            // .. and more styling options
            set1.c1(10f, 5f, 0f);
            set1.K0(Color.BLACK);
            set1.e1(Color.BLACK);
            set1.b1(1f);
            set1.f1(3f);
            set1.g1(false);
            set1.P0(1f);
            set1.O0(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.Q0(15f);
            set1.w(9f);
            set1.Y0(10f, 5f, 0f);
            set1.Z0(true);
            set1.h1(new e.e.a.a.e.d_2() {
                        @Override
                        public float a(e.e.a.a.g.b.e_2 dataSet, e.e.a.a.g.a.d_2 dataProvider) {
                            return chart.getAxisLeft().n();
                        }
                    }
            );

            set1.a1(context.getResources().getColor(R.color.primary));

            ArrayList<e.e.a.a.g.b.e_2> dataSets = new ArrayList<>();
            dataSets.add(set1);

            e.e.a.a.d.k data = new e.e.a.a.d.k(dataSets);

            chart.setData(data);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The listener is registered after the data is set. The toast shows the selected entry's
        // text and its amount formatted with amountFormat.
        chart.setOnChartValueSelectedListener(new e.e.a.a.h.d_2() {

            @Override
            public void a(e.e.a.a.d.j e, e.e.a.a.f.c_2 h) {
                CurrencyProvider currencyProvider = new CurrencyProvider(context);

                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.date) + " " + e + " " + currencyProvider.getCurrency() + amountFormat.format(e.g()), Toast.LENGTH_SHORT);

                toast.show();
            }

            @Override
            public void b() {

            }
        });
    }
}
