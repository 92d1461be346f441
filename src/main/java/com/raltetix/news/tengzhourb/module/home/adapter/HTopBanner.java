/*
 * Builds a header carousel of TopBanner entries on an AutoScrollViewPager, with a title line and a
 * RadioGroup of dots tracking the current entry. The constructor sizes the pager and calls
 * fillData, and setTopBanners calls it again after updating the list. For a null or empty list,
 * fillData hides the view. Otherwise it creates the adapter and auto scrolling once, and on later
 * calls only refreshes the title, adapter and dots. Pager positions map to entries by position
 * modulo the list size.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.home.domain.TopBanner;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.raltetix.news.tengzhourb.views.AutoScrollViewPager;

import java.util.List;

/**
 * 头部大图banner
 * 
 */
public class HTopBanner {

	private View mView;

	private Context context;

	private RelativeLayout rl_top_banner;

	private AutoScrollViewPager vp_top_banner_banner;

	private TopBannerAdapter topBannerAdapter;

	/**
	 * Passed to TopBannerAdapter on the first fill; setTopBanners refills this same object when
	 * both lists exist.
	 */
	private List<TopBanner> topBanners;

	private RadioGroup rg_top_banner_indicator;

	private TextView tv_top_banner_title;

	public HTopBanner(Context context, List<TopBanner> topBanners) {
		this.context = context;
		this.topBanners = topBanners;
		init();
	}

	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.layout_top_banner, null);
		rl_top_banner = (RelativeLayout) mView
				.findViewById(R.id.rl_top_banner);
		vp_top_banner_banner = (AutoScrollViewPager) mView
				.findViewById(R.id.vp_top_banner_banner);
		tv_top_banner_title = (TextView) mView
				.findViewById(R.id.tv_top_banner_title);
		rg_top_banner_indicator = (RadioGroup) mView
				.findViewById(R.id.rg_top_banner_indicator);
		int screenWidth = DimensUtil.getScreenWidth(context);
		ViewGroup.LayoutParams layoutParams = vp_top_banner_banner.getLayoutParams();
		// Height keeps a 315:720 ratio to screen width; a 1080 px wide screen gives 1080 * 315 /
		// 720 = 472 px after integer division.
		layoutParams.height = screenWidth * 315 / 720;
		vp_top_banner_banner.setLayoutParams(layoutParams);
		vp_top_banner_banner.setAutoScrollDurationFactor(8);
		fillData();
	}

	private void fillData() {
		if (topBanners != null && topBanners.size() != 0) {
			mView.setVisibility(View.VISIBLE);
			rl_top_banner.setVisibility(View.VISIBLE);
			if (topBannerAdapter == null) {
				topBannerAdapter = new TopBannerAdapter(context, topBanners);
				vp_top_banner_banner.setAdapter(topBannerAdapter);
				initPoint(0);
				vp_top_banner_banner
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// Positions can exceed the entry count, so the modulo picks the
								// entry whose title and dot to show; with 5 entries, position 7
								// maps to entry 2.
								int curr = position % topBanners.size();
								tv_top_banner_title.setText(topBanners.get(
										curr).getToptitle());
								((RadioButton) rg_top_banner_indicator
										.getChildAt(curr)).setChecked(true);
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
				// Starts near the middle of the int range at a multiple of the size, so position %
				// size is 0 and the first entry shows. With 5 entries, 1073741823 % 5 = 3, giving
				// a start of 1073741820.
				int initialPosition = Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2 % topBanners.size();
				vp_top_banner_banner.setCurrentItem(initialPosition);
				vp_top_banner_banner.startAutoScroll(10*1000);
				vp_top_banner_banner.setInterval(6*1000);
			} else {
				// Keeps the current pager position and reapplies the modulo against the new size,
				// so the title and checked dot match the entry at that position in the updated
				// list.
				int currentItem = vp_top_banner_banner.getCurrentItem();
				int curr = currentItem % topBanners.size();
				tv_top_banner_title.setText(topBanners.get(curr).getToptitle());
				topBannerAdapter.notifyDataSetChanged();
				initPoint(curr);
			}
		} else {
			rl_top_banner.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one dot per entry; pager must be below the size, which the modulo in fillData
	 * ensures.
	 */
	private void initPoint(int pager) {
		int size = topBanners.size();
		rg_top_banner_indicator.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton rb = getRadioButton();
			rg_top_banner_indicator.addView(rb);
		}
		((RadioButton) rg_top_banner_indicator.getChildAt(pager))
				.setChecked(true);
	}

	/**
	 * An 8dp dot with a 3dp left gap and the selector_top_banner_rb_bg background; the null bitmap
	 * hides the radio circle.
	 */
	private RadioButton getRadioButton() {
		RadioButton radioButton = new RadioButton(context);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				DimensUtil.dip2px(context, 8), DimensUtil.dip2px(context, 8));
		params.leftMargin = DimensUtil.dip2px(context, 3);
		radioButton.setLayoutParams(params);
		radioButton.setBackgroundResource(R.drawable.selector_top_banner_rb_bg);
		radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
		return radioButton;
	}

	/**
	 * When both lists are non-null, copies into the existing list, so the object given to
	 * TopBannerAdapter is the one updated. A null argument clears the field, and fillData then
	 * hides the view.
	 */
	public void setTopBanners(List<TopBanner> topBanners) {
		if (this.topBanners != null && topBanners != null) {
			this.topBanners.clear();
			this.topBanners.addAll(topBanners);
		} else {
			this.topBanners = topBanners;
		}
		fillData();
	}

	public View getView() {
		return mView;
	}
}
