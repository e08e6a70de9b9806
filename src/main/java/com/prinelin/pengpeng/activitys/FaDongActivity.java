/*
 * Hosts a two-page ViewPager for the post screen, with a PostPhotoFragment on page 0 and a
 * PostSettingFragment on page 1, and two radio buttons acting as tabs. Selection stays in sync
 * both ways: swiping checks the matching radio button, and clicking a radio button moves the
 * pager. The cancel text closes the screen.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.activity.PostPhotoFragment;
import com.prinelin.pengpeng.activity.PostSettingFragment;
import com.prinelin.pengpeng.adapter.FragmentsPagerAdapter;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;

import java.util.ArrayList;
import java.util.List;

public class FaDongActivity extends BasePresenterActivity implements View.OnClickListener {

    private TextView cancelText,publishText;
    private RadioButton dongRadio,activityRadio;

    private ViewPager viewPager;
    private PostPhotoFragment dongFragment;
    private PostSettingFragment activityFragment;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_dong);
        initViews();
        // initHeader must run after initViews, because it attaches listeners to the views that
        // initViews looks up.
        initHeader();
    }

    private void initViews() {
        cancelText = findViewById(R.id.tvCancle);
        publishText = findViewById(R.id.tvFaBu);
        dongRadio = findViewById(R.id.faDong);
        activityRadio = findViewById(R.id.faActivity);
        viewPager = findViewById(R.id.faViewPager);
        dongFragment = new PostPhotoFragment();
        activityFragment = new PostSettingFragment();

        // The order of these adds fixes the page indices that onPageSelected and onClick rely on:
        // dongFragment is 0 and activityFragment is 1, so reordering them means changing both
        // switches.
        fragments = new ArrayList<>();
        fragments.add(dongFragment);
        fragments.add(activityFragment);

        FragmentsPagerAdapter viewPagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a radio button in code does not fire its click listener, so this does
                // not loop back into setCurrentItem.
                switch (position) {
                    case 0:
                        dongRadio.setChecked(true);
                        break;
                    case 1:
                        activityRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initHeader() {
        // Only the cancel text and the two radio buttons get this click listener.
        cancelText.setOnClickListener(this);
        dongRadio.setOnClickListener(this);
        activityRadio.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                finish();
                break;

            case R.id.faDong:
                // If the page actually changes, onPageSelected then re-checks the radio button
                // that was just clicked.
                viewPager.setCurrentItem(0);
                break;

            case R.id.faActivity:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }



    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
