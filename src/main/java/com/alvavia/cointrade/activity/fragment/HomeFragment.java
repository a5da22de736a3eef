/*
 * Builds the home screen: it inflates its layout, wires nine tap targets that each open a web page
 * with a title, and fills a ViewPager with three local banner images. A Handler moves the pager
 * forward one page every five seconds, wraps from the last page back to the first, and queues its
 * own next step, so the loop runs until onDestroyView removes the pending message. A row of
 * indicator dots is built from the same banner list, and an inner page listener marks the dot of
 * the selected page. The pager, dot array and banner list are shared by all of these parts, so the
 * dots must come from the list the adapter shows.
 */
package com.alvavia.cointrade.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.activity.PublicWebViewActivity;
import com.alvavia.cointrade.banner.BannerAdapter;
import com.alvavia.cointrade.bean.Banner;
import com.alvavia.cointrade.utils.DensityUtils;
import com.alvavia.cointrade.httprequest.FormHttpRequest;
import com.alvavia.cointrade.httprequest.HttpRequest;
import com.alvavia.cointrade.httprequest.RequestFailureCode;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener,
        HttpRequest.HttpCallback {
    private View rootView;
    private Intent intent;
    private LinearLayout dotsLayout;
    private ViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    private FormHttpRequest httpClient = new FormHttpRequest(this);

    private ArrayList<Banner> banners = new ArrayList<>();
    private ImageView[] dots;
    /**
     * Marks the auto-scroll message. loadBanners sends it, the handler re-sends it, and
     * onDestroyView removes messages by this value.
     */
    private final int AUTO_SCROLL_MESSAGE = 557;
    /**
     * Delay between auto-scroll steps, in milliseconds, used both for the first step and for each
     * rescheduled one.
     */
    private int scrollIntervalMs = 5000;

    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUTO_SCROLL_MESSAGE) {
                //先判断是否为空，防止空指针异常
                if (bannerPager == null || banners == null || banners.isEmpty()) {
                    // Returning before the resend ends the loop; nothing is queued again until
                    // loadBanners sends a new first message.
                    return;
                }

                int currIndex = bannerPager.getCurrentItem();
                // Target page wraps: with three banners, current 0 goes to 1, 1 goes to 2, and 2
                // (the last) falls back to this default of 0.
                int tarIndex = 0;
                if (currIndex < banners.size() - 1) {
                    tarIndex = currIndex + 1;
                }

                bannerPager.setCurrentItem(tarIndex);
                if (autoScrollHandler != null) {
                    // Each handled message queues the next one, which is what keeps the loop
                    // alive.
                    autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE, scrollIntervalMs);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mainpage_first, null);
        // initViews must run first, because loadBanners and setupDots use the pager and dot layout
        // it looks up.
        initViews();
        loadBanners();
        return rootView;
    }

    private void initViews() {
        dotsLayout = rootView.findViewById(R.id.ly_vpdian);
        bannerPager = rootView.findViewById(R.id.vp_banner);
        rootView.findViewById(R.id.layout_namece).setOnClickListener(this);
        rootView.findViewById(R.id.layout_scbzjp).setOnClickListener(this);
        rootView.findViewById(R.id.layout_yun2019).setOnClickListener(this);
        rootView.findViewById(R.id.layout_yinyun).setOnClickListener(this);
        rootView.findViewById(R.id.layout_namepeidui).setOnClickListener(this);
        rootView.findViewById(R.id.layout_zwdousu).setOnClickListener(this);
        rootView.findViewById(R.id.layout_hmfx).setOnClickListener(this);
        rootView.findViewById(R.id.layout_bzhhun).setOnClickListener(this);
        rootView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    private void loadBanners() {
        // The list lives as long as the fragment, so it is cleared before refilling; otherwise a
        // recreated view would append the same three banners again.
        banners.clear();
        Banner banner1 = new Banner();
        banner1.setType(1);
        banner1.setImageRes(R.drawable.bg_firstpage_banner01);
        banner1.setId(1);
        banners.add(banner1);
        Banner banner2 = new Banner();
        banner2.setType(1);
        banner2.setImageRes(R.drawable.bg_firstpage_banner02);
        banner2.setId(2);
        banners.add(banner2);
        Banner banner3 = new Banner();
        banner3.setType(1);
        banner3.setImageRes(R.drawable.bg_firstpage_banner03);
        banner3.setId(3);
        banners.add(banner3);

        rootView.findViewById(R.id.layout_banner).setVisibility(View.VISIBLE);
        // The adapter is given this same list, so the pager page index and the banner index match.
        bannerAdapter = new BannerAdapter(banners, rootView.getContext());
        bannerPager.setAdapter(bannerAdapter);
        if (autoScrollHandler != null) {
            // Starts the auto-scroll loop; the first move happens one interval after the view is
            // built.
            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE, scrollIntervalMs);
        }
        // Dots are built only after the list is filled, so there is one dot per banner.
        setupDots();
    }

    /**
     * 初始化轮播图底部的指示点
     */
    private void setupDots() {
        if (banners != null && banners.size() > 0) {
            dotsLayout.removeAllViews();
            // One dot per banner. The array index equals the page index, and BannerPageListener
            // relies on that.
            dots = new ImageView[banners.size()];
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every dot shares this params object, which has a 5 dp left margin converted to
            // pixels and no other margin.
            param.setMargins(DensityUtils.dp2px(5.0F), 0, 0, 0);
            for (int n = 0; n < banners.size(); n++) {
                ImageView image = new ImageView(rootView.getContext());
                image.setLayoutParams(param);
                dots[n] = image;
                if (n == 0) {
                    dots[n].setImageResource(R.drawable.icon_mepage_banner_select);
                } else {
                    dots[n].setImageResource(R.drawable.icon_mepage_banner_unselect);
                }
                dotsLayout.addView(dots[n]);
            }

            // Page 0 matches the dot marked selected in the loop above; the listener is attached
            // afterwards and takes over on later page changes.
            bannerPager.setCurrentItem(0);
            dots[0].setEnabled(true);
            bannerPager.setOnPageChangeListener(new BannerPageListener());
        } else {
            // With no banners, any old dots are cleared and no listener is attached.
            dotsLayout.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending auto-scroll message so the loop stops with the view; a new
        // onCreateView starts it again through loadBanners.
        autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE);
    }

    @Override
    public void onSuccess(String tag, String url, String responseInfo) {
    }

    @Override
    public void onFailure(String tag, String url, RequestFailureCode requestFailureCode) {

    }

    @Override
    public void onClick(View v) {
        // Each tap target maps to a fixed page address and a title; btn_more opens the site root
        // titled with the app name.
        switch (v.getId()) {
            case R.id.layout_namece:
                openWebPage("http://app.fortune.example/?ac=xmfx", "姓名详批");
                break;
            case R.id.layout_scbzjp:
                openWebPage("http://app.fortune.example/?ac=bzjp", "生辰八字精批");
                break;
            case R.id.layout_yun2019:
                openWebPage("http://app.fortune.example/?ac=yuncheng", "2019运程");
                break;
            case R.id.layout_yinyun:
                openWebPage("http://app.fortune.example/?ac=yinyuan", "姻缘分析");
                break;
            case R.id.layout_namepeidui:
                openWebPage("http://app.fortune.example/?ac=xmpd", "姓名配对");
                break;
            case R.id.layout_zwdousu:
                openWebPage("http://app.fortune.example/?ac=ziwei", "紫薇斗数");
                break;
            case R.id.layout_hmfx:
                openWebPage("http://app.fortune.example/?ac=hmfx", "号码分析");
                break;
            case R.id.layout_bzhhun:
                openWebPage("http://app.fortune.example/?ac=hehun", "八字合婚");
                break;
            case R.id.btn_more:
                openWebPage("http://app.fortune.example/", getResources().getString(R.string.app_name));
                break;
        }
    }

    private void openWebPage(String url, String title) {
        // The intent field is rebuilt on every call. It carries the address, a flag asking for a
        // title bar, and the title.
        intent = new Intent(rootView.getContext(), PublicWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("needTitleBar", true);
        intent.putExtra("title", title);
        rootView.getContext().startActivity(intent);
    }

    /**
     * 轮播图ViewPager的滑动监听，切换指示点的选中状态
     */
    class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Repaints every dot and gives only the selected position the selected image; for
            // example, selecting page 2 of 3 gives unselected, unselected, selected.
            for (int i = 0; i < banners.size(); i++) {
                if (i == position) {
                    dots[i].setImageResource(R.drawable.icon_mepage_banner_select);
                } else {
                    dots[i].setImageResource(R.drawable.icon_mepage_banner_unselect);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
