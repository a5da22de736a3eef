/*
 * Shows a birth-chart reading for the person described in the launching intent. onInitView copies
 * the birth details into one Horoscope, loadHoroscope sends a GET built from its date and hour,
 * and the HttpRequest callbacks either fill the screen or switch the layered layout to a retry
 * view. Both retry views call loadHoroscope again, so a failed request can be repeated with the
 * same Horoscope without reopening the screen.
 */
package com.alvavia.cointrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvavia.cointrade.R;
import com.alvavia.cointrade.bean.Horoscope;
import com.alvavia.cointrade.utils.AppUtils;
import com.alvavia.cointrade.customview.EasyLayerFrameLayout;
import com.alvavia.cointrade.httprequest.HttpRequest;
import com.alvavia.cointrade.httprequest.RequestFailureCode;

import org.json.JSONObject;

/**
 * 测算结果显示
 */
public class CeResultActivity extends BaseActivity implements View.OnClickListener, HttpRequest.HttpCallback {

	private HttpRequest request;
	private Horoscope horoscope;
	private final String apiUrl="http://apicloud.mob.com/appstore/horoscope/day?";
	private EasyLayerFrameLayout easyLayout;
	public CeResultActivity() {
		super();
		// Created in the constructor with this activity as callback, so onSuccess and onFailure
		// receive the responses of each loadHoroscope call.
		request = new HttpRequest(this);
		horoscope = new Horoscope();
	}

	@Override
	public void onInitView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ceresult);
		Intent intent=getIntent();
		// Missing extras fall back to male, 1 January 2018, hour 1; the constellation below is
		// derived from whatever month and day end up here.
		horoscope.setSex(intent.getIntExtra("sex",1));
		horoscope.setYear(intent.getIntExtra("year",2018));
		horoscope.setMonth(intent.getIntExtra("month",1));
		horoscope.setDay(intent.getIntExtra("day",1));
		horoscope.setHour(intent.getIntExtra("time",1));

		horoscope.setSurname(intent.getStringExtra("name_xing"));
		horoscope.setGivenName(intent.getStringExtra("name_ming"));
		horoscope.setConstellation(AppUtils.getConstellation(horoscope.getMonth(), horoscope.getDay()));
		initViews();
		loadHoroscope();
	}

	private void initViews(){
		findViewById(R.id.btn_topTitleBack).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_topTitle)).setText("八字解析");
		easyLayout = findViewById(R.id.easyLayout_main);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					loadHoroscope();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadHoroscope();
			}
		});
	}

	private void loadHoroscope(){
		easyLayout.showLoadingView();
		// Date parts are joined without zero padding, so year 1990, month 5, day 8 and hour 3 give
		// date=1990-5-8&hour=3.
		String url=apiUrl+"key=YOUR_MOB_APP_KEY&date="+horoscope.getYear()+"-"+horoscope.getMonth()+"-"+horoscope.getDay()+"&hour="+horoscope.getHour();
		request.get(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topTitleBack:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(String tag, String url, String responseInfo) {
		try {
			JSONObject jsonObject=new JSONObject(responseInfo);
			// Only retCode 200 fills the result. Any other code, or a missing key that makes the
			// JSON calls throw, lands on the data error view.
			if (jsonObject.getInt("retCode")==200){
				JSONObject bazi=jsonObject.getJSONObject("result");
				horoscope.setBazi(bazi.getString("horoscope"));
				horoscope.setLunar(bazi.getString("lunar"));
				horoscope.setLunarDate(bazi.getString("lunarDate"));
				// The zodiac sign is computed locally from the Gregorian year, not read from the
				// response.
				horoscope.setZodiac(AppUtils.getZodiac(horoscope.getYear()));
				easyLayout.showContentView();
				//请求内容填充
				showResult(horoscope);
			}else {
				easyLayout.showGetDataErrorView();
			}
		}catch (Exception e){
			e.printStackTrace();
			easyLayout.showGetDataErrorView();
		}
	}

	@Override
	public void onFailure(String tag, String url, RequestFailureCode requestFailureCode) {
		// A connection failure shows the network error view, and every other failure code shows
		// the data error view; both retry through loadHoroscope.
		switch (requestFailureCode) {
			case NETWORK_CONNECT_FAILURE:
				//网络连接失败
				easyLayout.showNetWorkErrorView();
				break;
			default:
				//获取数据失败
				easyLayout.showGetDataErrorView();
				break;
		}
	}

	private void showResult(Horoscope horoscope){
		// Any sex value other than 1 is shown as female.
		if (horoscope.getSex()==1){
			((TextView)findViewById(R.id.tv_sex)).setText("男");
		}else {
			((TextView)findViewById(R.id.tv_sex)).setText("女");
		}
		((TextView)findViewById(R.id.tv_name)).setText(horoscope.getSurname()+horoscope.getGivenName());
		((TextView)findViewById(R.id.tv_sxiao)).setText(horoscope.getZodiac());
		((TextView)findViewById(R.id.tv_glshengri)).setText(horoscope.getYear()+"年"+horoscope.getMonth()+"月"+horoscope.getDay()+"日");
		((TextView)findViewById(R.id.tv_nlshengri)).setText(horoscope.getLunar());
		((TextView)findViewById(R.id.tv_ylshengri)).setText(horoscope.getLunarDate());
		((TextView)findViewById(R.id.tv_xingzou)).setText(horoscope.getConstellation());
		((TextView)findViewById(R.id.tv_bazimessage)).setText(AppUtils.getBaziMessage(horoscope.getBazi()));
	}
}
