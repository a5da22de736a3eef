/*
 * Pager adapter for the home banner that inflates one item view per Banner up front in its
 * constructor and keeps them all in views. instantiateItem adds the prebuilt view to the pager and
 * returns the view itself, which is why isViewFromObject compares by identity. Each item carries
 * its list index as a tag, and the shared click listener uses it to open a fixed page for the
 * banner's type.
 */
package com.alvavia.cointrade.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvavia.cointrade.R;
import com.alvavia.cointrade.activity.PublicWebViewActivity;
import com.alvavia.cointrade.bean.Banner;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
	
	class BannerClickListener implements  View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the Integer set in the constructor, so toString and valueOf recover the
			// same index; for example, tag 2 reads banners.get(2).
			int position=Integer.valueOf(v.getTag().toString());
			// Types other than 1, 2 or 3 fall through, and the tap does nothing.
			switch (banners.get(position).getType()){
				case 1:
					openUrl("http://app.701.cn/?ac=bzjp","八字命运");
					break;
				case 2:
					openUrl("http://app.701.cn/?ac=hehun","八字合婚");
					break;
				case 3:
					openUrl("http://app.701.cn/?ac=xmpd","姓名配对");
					break;
			}
		}
	}

	private ArrayList<Banner> banners;
	private ArrayList<View> views=new ArrayList<View>();
	private Context context;


	public BannerAdapter(ArrayList<Banner> banners, Context context) {
		super();
		this.banners = banners;
		this.context = context;
		BannerClickListener bannerClickListener=new BannerClickListener();
		int size=banners.size();
		for (int i=0;i<size;i++){
			View itemView = LayoutInflater.from(this.context).inflate(R.layout.itemview_firstpage_banneritem,null);
			SimpleDraweeView imageView = itemView.findViewById(R.id.iv_loadpic);
			imageView.setImageURI(Uri.parse("res://" + context.getPackageName()+"/"+banners.get(i).getImageRes()));
			itemView.setTag(i);
			itemView.setOnClickListener(bannerClickListener);
			views.add(itemView);
		}
	}
	

	@Override
	public int getCount() {
		// Count is fixed by the views built at construction; later changes to the banner list add
		// no pages.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			((ViewPager) container).addView(views.get(position));
		} catch (Exception e) {
		} 
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	private void openUrl(String url,String title){
		Intent intent = new Intent(context, PublicWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("needTitleBar", true);
		intent.putExtra("title",title);
		context.startActivity(intent);
	}
}
