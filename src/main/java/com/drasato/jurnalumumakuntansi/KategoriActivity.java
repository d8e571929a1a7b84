/*
 * Shows the category screen: a ViewPager with a single CategoryFragment page, with the tab strip
 * and the add button hidden. onCreate shows or hides the banner ad depending on whether pro is
 * active, then binds the views, builds the pager and attaches the listeners in that order.
 * selectTab gives every tab its icon view and the chosen tab its full view. The tab listener
 * records debet or kredit in selectedType according to the tab's position.
 */
package com.drasato.jurnalumumakuntansi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.drasato.jurnalumumakuntansi.adapter.TabsAdapter;
import com.drasato.jurnalumumakuntansi.billing.ProBillingManager;
import com.drasato.jurnalumumakuntansi.fragment.CategoryFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class KategoriActivity extends BaseActivity {

    private FloatingActionButton fabAddKategori;
    private ViewPager viewPager;
    private TabsAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ImageView backIcon;

    /**
     * Icons by tab position: index 0 is used for the Debet page, and index 1 is not used in the
     * shown code.
     */
    private int[] tabIcons = {
            R.drawable.ic_vertical_align_bottom_black_24dp,
            R.drawable.ic_vertical_align_top_black_24dp};

    /**
     * Null until a tab is selected; then debet for tab 0 and kredit for tab 1.
     */
    private String selectedType;

    /**
     * First gives every tab the icon-only view from pagerAdapter, then replaces the view at
     * position with the adapter's full tab view, so one tab shows its full view. position must be
     * below getTabCount, or getTabAt returns null.
     */
    private void selectTab(int position) {
        for(int i =0;i<tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(pagerAdapter.createIconTabView(i));
        }

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(pagerAdapter.createTabView(position));
    }

    public void initViews() {
        fabAddKategori = findViewById(R.id.fab_add_kategori);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.sliding_tabs);
        backIcon = findViewById(R.id.iv_back);
    }

    public void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KategoriActivity.this.finish();
            }
        });
        fabAddKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Maps the selected tab's position to a type; a position above 1 leaves selectedType
        // unchanged.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tabLayout.getSelectedTabPosition()) {
                    case 0:
                        selectedType = "debet";
                        break;
                    case 1:
                        selectedType = "kredit";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * setupWithViewPager builds the tabs from the adapter's pages, so it must run before
     * selectTab(0) looks up tab 0. Only one page is added.
     */
    public void setupViewPager() {
        fabAddKategori.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(new CategoryFragment(), "Debet", tabIcons[0]);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        selectTab(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);

        AdView mAdView = findViewById(R.id.adView);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        if (!ProBillingManager.isProActive(KategoriActivity.this)) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // setupViewPager must follow initViews because it uses fabAddKategori, tabLayout and
        // viewPager, and setListeners needs the same views bound.
        initViews();
        setupViewPager();
        setListeners();
    }
}
