package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.*;

import android.view.View;

import com.drasato.jurnalumumakuntansi.fragment.ReportFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportChartsJobTest {

    @Test
    public void probe() {
        TestSupport.runTasksInline();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        ((BottomNavigationView) a.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.laporan_menu);
        TestSupport.idle();
        View root = a.getSupportFragmentManager().findFragmentByTag("LAPORAN_FRAG").getView();
        PieChart pie = root.findViewById(R.id.chart1);
        System.out.println("pie " + pie.getData() + " " + pie.getCenterText() + " w=" + pie.getWidth());
    }
}
