package com.drasato.jurnalumumakuntansi;
import androidx.recyclerview.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.drasato.jurnalumumakuntansi.database.DatabaseHelper;
import com.drasato.jurnalumumakuntansi.model.Category;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class KategoriScratchTest {
    @Test public void a() {
        TestSupport.runTasksInline();
        RekapActivity a = Robolectric.buildActivity(RekapActivity.class).create().get();
        new DatabaseHelper(a).insertCategory(new Category(3, "Bank", "105", "R", "debet", "faw-coins"));
        Robolectric.buildActivity(RekapActivity.class).setup().get();
        TestSupport.idle();
        RekapActivity r = Robolectric.buildActivity(RekapActivity.class).setup().get();
        TestSupport.idle();
        dump(r.getWindow().getDecorView(), "");
    }
    static void dump(View v, String ind) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.err.println("TXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind);
    }
}
