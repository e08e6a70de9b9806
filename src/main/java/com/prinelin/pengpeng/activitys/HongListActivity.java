/*
 * Shows a two-page pager with SingleFragment and PartnerFragment, kept in step with a two-button
 * RadioGroup in both directions. Checking a button moves the pager, and swiping checks the
 * matching button. The back image finishes the activity, and no presenter is used.
 */
package com.prinelin.pengpeng.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prinelin.pengpeng.R;
import com.prinelin.pengpeng.adapter.MainPagerAdapter;
import com.prinelin.pengpeng.fragment.search.PartnerFragment;
import com.prinelin.pengpeng.fragment.search.SingleFragment;
import com.prinelin.pengpeng.fragment.team.TitleFragment;
import com.prinelin.pengpeng.base.BasePresenterActivity;
import com.prinelin.pengpeng.base.Presenter;

import java.util.ArrayList;
import java.util.List;

/*
* 有单身队伍
* */
public class HongListActivity extends BasePresenterActivity implements View.OnClickListener {

    private ImageView backButton;
    private RadioGroup radioGroup;
    private RadioButton singleRadio;
    private RadioButton marriedRadio;
    private ViewPager viewPager;


    @Override
    protected Presenter createPresenter() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_list);
        initViews();
    }

    private void initViews() {

        singleRadio = (RadioButton) findViewById(R.id.rbDan);
        marriedRadio = (RadioButton) findViewById(R.id.rbHe);


        backButton = (ImageView) findViewById(R.id.hongListFan);
        radioGroup = (RadioGroup) findViewById(R.id.hongListRg);
        viewPager = (ViewPager) findViewById(R.id.hongListViewPager);

        backButton.setOnClickListener(this);

        // List order fixes page 0 as SingleFragment and page 1 as PartnerFragment, matching rbDan
        // and rbHe below.
        List<TitleFragment> list = new ArrayList<>();
        list.add(new SingleFragment());
        list.add(new PartnerFragment());

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),list);
        viewPager.setAdapter(mainPagerAdapter);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbDan:
                        // Moving the pager fires onPageSelected, which re-checks the same button.
                        // RadioGroup does not report a change when the checked button stays the
                        // same, so the two listeners do not call each other endlessly.
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rbHe:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping selects the radio button for the new page, which in turn sets the pager
                // to the page it already shows.
                if (position==0) {
                    singleRadio.setChecked(true);
                }
                if (position==1) {
                    marriedRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hongListFan:
                finish();
                break;
        }
    }

}
