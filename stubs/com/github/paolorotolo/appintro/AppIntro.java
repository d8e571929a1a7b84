/*
 * Stand-in for AppIntro (no androidx version is served): a small working replacement. An
 * AppCompatActivity that pages the added slide fragments in a ViewPager built in code, with a skip
 * button ("Lewati") on every slide but the last and a done button ("Selesai") on the last, calling
 * onSkipPressed / onDonePressed, and onSlideChanged when the page changes.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's AppIntro there is no next button and no page indicator, so
 * setProgressButtonEnabled here governs only the done button on the last slide, not the next and
 * done buttons.
 */
public abstract class AppIntro extends AppCompatActivity {
    // A fixed id, so that slide fragments restored after a re-creation find their pager again.
    private static final int PAGER_ID = 0x00ff0001;

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private Button skipButton;
    private Button doneButton;
    private boolean skipButtonEnabled = true;
    private boolean progressButtonEnabled = true;
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(PAGER_ID);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment oldFragment = slides.get(currentPosition);
                currentPosition = position;
                onSlideChanged(oldFragment, slides.get(position));
                updateButtons();
            }
        });

        skipButton = new Button(this);
        // Both labels are fixed here; the library takes them from its string resources and lets
        // setSkipText and setDoneText change them.
        skipButton.setText("Lewati");
        skipButton.setOnClickListener(v -> onSkipPressed(slides.get(pager.getCurrentItem())));
        doneButton = new Button(this);
        doneButton.setText("Selesai");
        doneButton.setOnClickListener(v -> onDonePressed(slides.get(pager.getCurrentItem())));

        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skipButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateButtons();
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void setFadeAnimation() {
        // The pages stay in place and cross-fade.
        pager.setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        });
    }

    public void showSkipButton(boolean showButton) {
        skipButtonEnabled = showButton;
        updateButtons();
    }

    public void setProgressButtonEnabled(boolean progressButtonEnabled) {
        this.progressButtonEnabled = progressButtonEnabled;
        updateButtons();
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        skipButton.setVisibility(skipButtonEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
    }
}
