/*
 * Shows a three-slide onboarding built on the AppIntro library, full screen and without a title
 * bar. All three slides use the primary background color. Skipping and finishing both open
 * MainActivity and close the intro, so Back does not return to it.
 */
package com.drasato.jurnalumumakuntansi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

public class IntroActivity extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate, because window
        // features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A fresh SliderPage object is built for each of the three slides.
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getResources().getString(R.string.welcome));
        sliderPage.setDescription(getResources().getString(R.string.we_hope_welcome));
        sliderPage.setBgColor(getResources().getColor(R.color.primary));
        sliderPage.setImageDrawable(R.drawable.ic_undraw_data_report_bi6l_blue);
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage = new SliderPage();
        sliderPage.setTitle(getResources().getString(R.string.report_welcome));
        sliderPage.setDescription(getResources().getString(R.string.monitor_your_welcome));
        sliderPage.setBgColor(getResources().getColor(R.color.primary));
        sliderPage.setImageDrawable(R.drawable.ic_undraw_revenue_3osh);
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage = new SliderPage();
        sliderPage.setTitle(getResources().getString(R.string.complete_welcome));
        sliderPage.setDescription(getResources().getString(R.string.debit_credit_welcome));
        sliderPage.setBgColor(getResources().getColor(R.color.primary));
        sliderPage.setImageDrawable(R.drawable.ic_undraw_post_online_dkuk);
        addSlide(AppIntroFragment.newInstance(sliderPage));

        setFadeAnimation();

        // Enables both the skip button and the progress button.
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }


    /**
     * Skip leads to the same place as Done: MainActivity, with the intro finished.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onDonePressed(Fragment currentFragment) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Only delegates to the library and adds no per-slide behaviour.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
