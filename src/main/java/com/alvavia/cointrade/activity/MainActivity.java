/*
 * Bottom-tab host that keeps one fragment per tab inside mainPage_content and switches between
 * them by hiding and showing rather than replacing. switchTab is the single entry point: it
 * restyles the old and new tab buttons through updateTabState, hides every existing fragment, then
 * adds the target on first use or shows it afterwards. Fragments are tagged first, ce and other,
 * and onInitView looks them up by those tags before the first switch, so after recreation the
 * restored fragments are reused instead of being stacked as duplicates.
 */
package com.alvavia.cointrade.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.activity.fragment.HomeFragment;
import com.alvavia.cointrade.activity.fragment.NameTestFragment;
import com.alvavia.cointrade.activity.fragment.RecordFragment;

public class MainActivity extends BaseFragmentActivity{

    private FragmentManager fragmentManager;
    private final int tabFirst = 1001;          //首页
    private final int tabCe = 1002;             //测算
    private final int tabOther = 1003;          //其他
    /**
     * Starts at -100, which matches no tab, so the first switchTab call never returns early, and
     * its deselect step finds no case and changes nothing.
     */
    private int currentTab = -100;              //当前页面

    private HomeFragment firstPageFragment;
    private NameTestFragment ceFragment;
    private RecordFragment otherFragment;


    @Override
    public void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        fragmentManager = obtainFragmentManager();
        firstPageFragment = (HomeFragment) fragmentManager.findFragmentByTag("first");
        ceFragment = (NameTestFragment) fragmentManager.findFragmentByTag("ce");
        otherFragment = (RecordFragment) fragmentManager.findFragmentByTag("other");

        // After recreation currentTab is back to -100, so this call still runs and hides any
        // restored fragments other than the home one.
        switchTab(tabFirst);
    }

    /**
     * Public with a single View parameter, so it can be bound as a click handler; it maps the
     * three tab layout ids to tabs and ignores any other id.
     */
    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.relayout_ce:
                switchTab(tabCe);
                break;
            case R.id.relayout_first:
                switchTab(tabFirst);
                break;
            case R.id.relayout_other:
                switchTab(tabOther);
                break;
        }
    }

    private void switchTab(int tabTo) {
        // Repeated taps on the active tab return here without touching styles or fragments.
        if (tabTo == currentTab) {
            return;
        }
        updateTabState(currentTab, false);
        updateTabState(tabTo, true);
        currentTab = tabTo;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Hiding every existing fragment first leaves at most one visible after commit. For
        // example, going from home to the middle tab for the first time hides HomeFragment and
        // adds a new NameTestFragment tagged ce.
        hideFragments(transaction);
        switch (currentTab) {
            case tabFirst:
                // A null field means the fragment was neither created in this instance nor
                // restored under its tag, so it is built and added now.
                if (firstPageFragment == null) {
                    firstPageFragment = new HomeFragment();
                    transaction.add(R.id.mainPage_content, firstPageFragment, "first");
                } else {
                    transaction.show(firstPageFragment);
                }
                transaction.commit();
                break;
            case tabCe:
                if (ceFragment == null) {
                    ceFragment = new NameTestFragment();
                    transaction.add(R.id.mainPage_content, ceFragment, "ce");
                } else {
                    transaction.show(ceFragment);
                }
                transaction.commit();
                break;
            case tabOther:
                if (otherFragment == null) {
                    otherFragment = new RecordFragment();
                    transaction.add(R.id.mainPage_content, otherFragment, "other");
                } else {
                    transaction.show(otherFragment);
                }
                transaction.commit();
                break;
        }
    }

    private void updateTabState(int tab, boolean isActive) {
        // The middle tab is styled by swapping its whole background; the other two swap an icon
        // and turn their label blue when active or white when not.
        Resources resources = getResources();
        switch (tab) {
            case tabFirst:
                ImageView firstIcon = findViewById(R.id.iv_first);
                TextView firstText = findViewById(R.id.tv_first);
                if (isActive) {
                    firstIcon.setImageResource(R.drawable.icon_mainpage_first_select);
                    firstText.setTextColor(resources.getColor(R.color.blue_479ceb));
                } else {
                    firstIcon.setImageResource(R.drawable.icon_mainpage_first_unselect);
                    firstText.setTextColor(resources.getColor(R.color.white_ffffff));
                }
                break;
            case tabCe:
                RelativeLayout ceLayout = findViewById(R.id.relayout_ce);
                if (isActive) {
                    ceLayout.setBackgroundResource(R.drawable.icon_mainpage_ce_select);
                } else {
                    ceLayout.setBackgroundResource(R.drawable.icon_mainpage_ce_unselect);
                }
                break;
            case tabOther:
                ImageView otherIcon = findViewById(R.id.iv_other);
                TextView otherText = findViewById(R.id.tv_other);
                if (isActive) {
                    otherIcon.setImageResource(R.drawable.icon_mainpage_other_select);
                    otherText.setTextColor(resources.getColor(R.color.blue_479ceb));
                } else {
                    otherIcon.setImageResource(R.drawable.icon_mainpage_other_unselect);
                    otherText.setTextColor(resources.getColor(R.color.white_ffffff));
                }
                break;
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if(firstPageFragment != null)
            transaction.hide(firstPageFragment);

        if(ceFragment != null)
            transaction.hide(ceFragment);

        if(otherFragment != null)
            transaction.hide(otherFragment);
    }
}
