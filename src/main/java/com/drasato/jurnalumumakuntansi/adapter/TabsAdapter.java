package com.drasato.jurnalumumakuntansi.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drasato.jurnalumumakuntansi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a ViewPager with three parallel lists of fragments, titles and icon drawable ids.
 * addFragment fills all three together, so one index names one page. Callers add every page first,
 * then build custom tab views for each index with createTabView or createIconTabView. The page
 * count comes from the fragment list.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * The three lists stay the same length only because addFragment is the only code that adds to
     * them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> iconResIds = new ArrayList<>();

    public TabsAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
    }

    public void addFragment(Fragment fragment, String title, int drawable) {
        fragments.add(fragment);
        titles.add(title);
        iconResIds.add(drawable);
    }

    /**
     * Tints both the title and the icon with the icons colour; SRC_ATOP colours only the image's
     * drawn pixels and leaves transparent areas clear.
     */
    public View createTabView(int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_tab, null);

        TextView textView = (TextView) v.findViewById(R.id.tabTextView);
        ImageView imageView = (ImageView) v.findViewById(R.id.tabImageView);

        textView.setText(titles.get(i));
        textView.setTextColor(ContextCompat.getColor(context, R.color.icons));
        imageView.setImageResource(iconResIds.get(i));
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.icons), PorterDuff.Mode.SRC_ATOP);

        return v;
    }

    /**
     * Uses the same layout and data as createTabView but sets no colours, so the text and image
     * keep the colours set in the layout.
     */
    public View createIconTabView(int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_tab, null);

        TextView textView = (TextView) v.findViewById(R.id.tabTextView);
        ImageView imageView = (ImageView) v.findViewById(R.id.tabImageView);

        textView.setText(titles.get(i));
        imageView.setImageResource(iconResIds.get(i));

        return v;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter calls this only when it has to create
        // the fragment for a page.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
