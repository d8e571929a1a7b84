package com.drasato.jurnalumumakuntansi;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.CreditEntry;
import com.drasato.jurnalumumakuntansi.model.DebitEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportSaveJobTest {

    @Test
    public void probe() {
        TestSupport.runTasksInline();
        SimpanLaporanActivity a = Robolectric.buildActivity(SimpanLaporanActivity.class).setup().get();
        TestSupport.idle();
        StringBuilder sb = new StringBuilder();
        texts(a.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(view.getClass().getSimpleName()).append(':').append(((TextView) view).getText()).append(view.isShown() ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
