/*
 * Builds a paged grid of tappable entries from a MiddleBanner list, four entries per ViewPager
 * page, with a RadioGroup of dots marking the current page. The constructor and setMiddleBanners
 * both end in fillData. For a null or empty list, fillData hides the whole view; otherwise it
 * builds or refills the pages. getChildView splits the list into pages with getItemBanners, and
 * fillItemData binds each group into a ViewHolder. Each slot stores its MiddleBanner as the slot's
 * tag, and onClick reads that tag to open either CustomPageAct or WebViewAct.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.Util.AccountTools;
import com.raltetix.news.tengzhourb.module.home.activity.CustomPageAct;
import com.raltetix.news.tengzhourb.module.home.domain.MiddleBanner;
import com.raltetix.news.tengzhourb.utils.DimensUtil;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.views.WebViewAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 中部大按钮
 * 
 */
public class HMiddleBanner implements View.OnClickListener{

	/**
	 * Root view, inflated once in init and returned by getView; fillData sets its visibility from
	 * whether there is data.
	 */
	private View mView;

	private RelativeLayout rl_middle_banner;

	private ViewPager vp_middle_banner;

	/**
	 * Page views shown by the pager. This same list object is handed to MiddleBannerAdapter and
	 * later refilled in place, so it stays null until the first non-empty fillData.
	 */
	private List<View> vpChildViews;

	private Context context;

	private MiddleBannerAdapter middleBannerAdapter;

	private RadioGroup rg_middle_banner_indicator;
	
	/**
	 * Source entries; may be null. setMiddleBanners rewrites this list in place when both the old
	 * and the new list exist.
	 */
	private List<MiddleBanner> middleBanners;
	
	public HMiddleBanner(Context context, List<MiddleBanner> middleBanners) {
		this.context = context;
		this.middleBanners = middleBanners;
		init();
	}

	/**
	 * The three views must be looked up before fillData, which reads all of them.
	 */
	private void init() {
		mView = LayoutInflater.from(context).inflate(
				R.layout.layout_middle_banner, null);
		rl_middle_banner = (RelativeLayout) mView
				.findViewById(R.id.rl_middle_banner);
		vp_middle_banner = (ViewPager) mView
				.findViewById(R.id.vp_middle_banner);
		rg_middle_banner_indicator = (RadioGroup) mView
				.findViewById(R.id.rg_middle_banner_indicator);
		fillData();
	}

	private void fillData() {
		// A null or empty list collapses the view with GONE, so it takes no space in the parent
		// layout.
		if (middleBanners != null && middleBanners.size() != 0) {
			mView.setVisibility(View.VISIBLE);
			rl_middle_banner.setVisibility(View.VISIBLE);
			// A null adapter marks the first build. The first non-empty fill creates the pages,
			// the adapter and the page listener; later fills reuse them.
			if (middleBannerAdapter == null) {
				vpChildViews = getChildView();
				middleBannerAdapter = new MiddleBannerAdapter(vpChildViews);
				vp_middle_banner.setAdapter(middleBannerAdapter);
				initPoint(0);
				vp_middle_banner
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							// Checks the dot at the same index as the page; initPoint builds
							// exactly one dot per page.
							@Override
							public void onPageSelected(int position) {
								((RadioButton) rg_middle_banner_indicator
										.getChildAt(position)).setChecked(true);
							}

							@Override
							public void onPageScrolled(int position, float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
				vp_middle_banner.setCurrentItem(0);
			} else {
				// getChildView rebinds and reuses the existing page views. vpChildViews is then
				// refilled in place rather than replaced, so the list object given to the adapter
				// is the one that changes before notifyDataSetChanged.
				List<View> childViews = getChildView();
				vpChildViews.clear();
				vpChildViews.addAll(childViews);
				middleBannerAdapter.notifyDataSetChanged();
				// Returns to the first page and rebuilds the dots for the new page count.
				vp_middle_banner.setCurrentItem(0);
				initPoint(0);
			}
			// A single page needs no indicator. INVISIBLE hides the dots but keeps their space in
			// the layout.
			rg_middle_banner_indicator.setVisibility(vpChildViews.size() == 1 ? View.INVISIBLE:View.VISIBLE);
		} else {
			rl_middle_banner.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds one dot per page and checks the dot at pager, which must be a valid index. Index 0
	 * is valid here because fillData only calls this with at least one page.
	 */
	private void initPoint(int pager) {
		int size = vpChildViews.size();
		rg_middle_banner_indicator.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton rb = getRadioButton();
			rg_middle_banner_indicator.addView(rb);
		}
		((RadioButton) rg_middle_banner_indicator.getChildAt(pager))
				.setChecked(true);
	}

	/**
	 * Makes an 8dp square dot with a 3dp left gap. The null-bitmap button drawable removes the
	 * standard radio circle, so only the selector background shows.
	 */
	private RadioButton getRadioButton() {
		RadioButton radioButton = new RadioButton(context);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				DimensUtil.dip2px(context, 8), DimensUtil.dip2px(context, 8));
		params.leftMargin = DimensUtil.dip2px(context, 3);
		radioButton.setLayoutParams(params);
		radioButton.setBackgroundResource(R.drawable.selector_banner_rb_bg);
		radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
		return radioButton;
	}

	/**
	 * When both lists exist, the new entries are copied into the held list object instead of
	 * replacing it. A null argument sets the field to null, and fillData then hides the view.
	 */
	public void setMiddleBanners(List<MiddleBanner> middleBanners) {
		if (this.middleBanners != null && middleBanners != null) {
			this.middleBanners.clear();
			this.middleBanners.addAll(middleBanners);
		} else {
			this.middleBanners = middleBanners;
		}
		fillData();
	}

	public View getView() {
		return mView;
	}

	/**
	 * The page count is the ceiling of size / 4: 10 entries give 10 / 4 = 2, plus 1 for the
	 * remainder, so 3 pages. On the first build every page is inflated. Later, existing pages up
	 * to the new count are rebound, pages beyond it are emptied, and missing pages are inflated.
	 */
	private List<View> getChildView() {
		int size = middleBanners.size();
		int count = size / 4;
		count += (size % 4 == 0) ? 0 : 1;
		List<View> views = new ArrayList<View>();
		if (vpChildViews == null) {
			for (int i = 0; i < count; i++) {
				View view = createItemView(i);
				views.add(view);
			}
		} else {
			int vSize = vpChildViews.size();
			int i = 0;
			for (; i < vSize; i++) {
				// The loop stops at the first index past the new page count and leaves i there for
				// the steps below.
				if (i < count) {
					View view = vpChildViews.get(i);
					ViewHolder holder = (ViewHolder) view.getTag();
					List<MiddleBanner> banners = getItemBanners(i);
					fillItemData(holder, banners);
					views.add(view);
				}else{
					break;
				}
			}
			// Pages beyond the new count get all slots set INVISIBLE but are not added to the
			// returned list, so they drop out of the pager.
			if(vSize>count){
				for (int j = i; j < vSize; j++) {
					View view = vpChildViews.get(j);
					ViewHolder holder = (ViewHolder) view.getTag();
					fillItemData(holder, new ArrayList<MiddleBanner>());
				}
			}else if(count>vSize){
				for (int j = i; j < count; j++) {
					View view = createItemView(j);
					views.add(view);
				}
			}
		}
		return views;
	}

	/**
	 * Inflates one page, binds the entries for page i, and routes all four slot clicks to this
	 * object's onClick. The holder is saved as the view tag so getChildView can rebind the page
	 * later.
	 */
	private View createItemView(int i) {
		View view = View.inflate(context, R.layout.item_middle_banner, null);
		List<MiddleBanner> itemBanners = getItemBanners(i);
		ViewHolder holder = new ViewHolder();
		findItemView(view, holder);
		fillItemData(holder, itemBanners);
		holder.ll_item_middle_banner_1.setOnClickListener(this);
		holder.ll_item_middle_banner_2.setOnClickListener(this);
		holder.ll_item_middle_banner_3.setOnClickListener(this);
		holder.ll_item_middle_banner_4.setOnClickListener(this);
		view.setTag(holder);
		return view;
	}

	/**
	 * Returns the slice for page i. With fewer than four entries, the whole list is page 0.
	 * Otherwise page i covers indexes i*4 to i*4+4, and when i equals size/4 it covers the tail.
	 * For 10 entries, size is 2 and page 2 is subList(8, 10), two entries. The result is a subList
	 * view backed by middleBanners, consumed right away by fillItemData.
	 */
	private List<MiddleBanner> getItemBanners(int i) {
		List<MiddleBanner> temp;
		int size = middleBanners.size()/4;
		if(size==0){
			temp = middleBanners;
		}else{
			if(i==size){
				temp = middleBanners.subList(i*4, middleBanners.size());
			}else{
				temp = middleBanners.subList(i*4, i*4+4);
			}
		}
		return temp;
	}

	/**
	 * Caches the twelve child views of one page in the holder, then sizes the icons.
	 */
	private void findItemView(View view, ViewHolder holder) {
		holder.ll_item_middle_banner_1 = (LinearLayout) view
				.findViewById(R.id.ll_item_middle_banner_1);
		holder.iv_item_middle_banner_icon_1 = (ImageView) view
				.findViewById(R.id.iv_item_middle_banner_icon_1);
		holder.tv_item_middle_banner_text_1 = (TextView) view
				.findViewById(R.id.tv_item_middle_banner_text_1);
		holder.ll_item_middle_banner_2 = (LinearLayout) view
				.findViewById(R.id.ll_item_middle_banner_2);
		holder.iv_item_middle_banner_icon_2 = (ImageView) view
				.findViewById(R.id.iv_item_middle_banner_icon_2);
		holder.tv_item_middle_banner_text_2 = (TextView) view
				.findViewById(R.id.tv_item_middle_banner_text_2);
		holder.ll_item_middle_banner_3 = (LinearLayout) view
				.findViewById(R.id.ll_item_middle_banner_3);
		holder.iv_item_middle_banner_icon_3 = (ImageView) view
				.findViewById(R.id.iv_item_middle_banner_icon_3);
		holder.tv_item_middle_banner_text_3 = (TextView) view
				.findViewById(R.id.tv_item_middle_banner_text_3);
		holder.ll_item_middle_banner_4 = (LinearLayout) view
				.findViewById(R.id.ll_item_middle_banner_4);
		holder.iv_item_middle_banner_icon_4 = (ImageView) view
				.findViewById(R.id.iv_item_middle_banner_icon_4);
		holder.tv_item_middle_banner_text_4 = (TextView) view
				.findViewById(R.id.tv_item_middle_banner_text_4);

		// All four icons share one LayoutParams object, sized as a square. The side is the width
		// left after subtracting 25dp twice and 40dp three times, split four ways. If dip2px
		// returns 75 for 25 and 120 for 40 on a 1080 px wide screen, each side is (1080 - 150 -
		// 360) / 4 = 142 px.
		ViewGroup.LayoutParams layoutParams = holder.iv_item_middle_banner_icon_1
				.getLayoutParams();
		int screenWidth = DimensUtil.getScreenWidth(context);
		int margin = (screenWidth - DimensUtil.dip2px(context, 25) * 2 - DimensUtil
				.dip2px(context, 40) * 3) / 4;
		layoutParams.height = margin;
		layoutParams.width = margin;
		holder.iv_item_middle_banner_icon_1.setLayoutParams(layoutParams);
		holder.iv_item_middle_banner_icon_2.setLayoutParams(layoutParams);
		holder.iv_item_middle_banner_icon_3.setLayoutParams(layoutParams);
		holder.iv_item_middle_banner_icon_4.setLayoutParams(layoutParams);
	}

	/**
	 * For a group of n entries, shows slots 1..n and sets the rest INVISIBLE, so the grid keeps
	 * its positions. Each shown slot gets its entry as the tag, its icon through the shared image
	 * loader, and its name as text. Sizes above four match no case and leave the page unchanged;
	 * getItemBanners never returns more than four.
	 */
	private void fillItemData(ViewHolder holder,
			List<MiddleBanner> itemBanners) {
		switch (itemBanners.size()) {
		case 0:
			holder.ll_item_middle_banner_1.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_2.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_3.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			holder.ll_item_middle_banner_1.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_2.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_3.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_4.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_1.setTag(itemBanners.get(0));
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(0).getMiddleicon(),
					holder.iv_item_middle_banner_icon_1);
			holder.tv_item_middle_banner_text_1.setText(itemBanners.get(0).getMiddlename());
			break;
		case 2:
			holder.ll_item_middle_banner_1.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_2.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_3.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_4.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_1.setTag(itemBanners.get(0));
			holder.ll_item_middle_banner_2.setTag(itemBanners.get(1));
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(0).getMiddleicon(),
					holder.iv_item_middle_banner_icon_1);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(1).getMiddleicon(),
					holder.iv_item_middle_banner_icon_2);
			holder.tv_item_middle_banner_text_1.setText(itemBanners.get(0).getMiddlename());
			holder.tv_item_middle_banner_text_2.setText(itemBanners.get(1).getMiddlename());
			break;
		case 3:
			holder.ll_item_middle_banner_1.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_2.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_3.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_4.setVisibility(View.INVISIBLE);
			holder.ll_item_middle_banner_1.setTag(itemBanners.get(0));
			holder.ll_item_middle_banner_2.setTag(itemBanners.get(1));
			holder.ll_item_middle_banner_3.setTag(itemBanners.get(2));
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(0).getMiddleicon(),
					holder.iv_item_middle_banner_icon_1);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(1).getMiddleicon(),
					holder.iv_item_middle_banner_icon_2);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(2).getMiddleicon(),
					holder.iv_item_middle_banner_icon_3);
			holder.tv_item_middle_banner_text_1.setText(itemBanners.get(0).getMiddlename());
			holder.tv_item_middle_banner_text_2.setText(itemBanners.get(1).getMiddlename());
			holder.tv_item_middle_banner_text_3.setText(itemBanners.get(2).getMiddlename());
			break;
		case 4:
			holder.ll_item_middle_banner_1.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_2.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_3.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_4.setVisibility(View.VISIBLE);
			holder.ll_item_middle_banner_1.setTag(itemBanners.get(0));
			holder.ll_item_middle_banner_2.setTag(itemBanners.get(1));
			holder.ll_item_middle_banner_3.setTag(itemBanners.get(2));
			holder.ll_item_middle_banner_4.setTag(itemBanners.get(3));
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(0).getMiddleicon(),
					holder.iv_item_middle_banner_icon_1);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(1).getMiddleicon(),
					holder.iv_item_middle_banner_icon_2);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(2).getMiddleicon(),
					holder.iv_item_middle_banner_icon_3);
			ImageLoaderUtil.getImageLoader().displayImage(itemBanners.get(3).getMiddleicon(),
					holder.iv_item_middle_banner_icon_4);
			holder.tv_item_middle_banner_text_1.setText(itemBanners.get(0).getMiddlename());
			holder.tv_item_middle_banner_text_2.setText(itemBanners.get(1).getMiddlename());
			holder.tv_item_middle_banner_text_3.setText(itemBanners.get(2).getMiddlename());
			holder.tv_item_middle_banner_text_4.setText(itemBanners.get(3).getMiddlename());
			break;
		}
	}
	
	/**
	 * Holds the container, icon and label for each of the four slots of one page.
	 */
	class ViewHolder {
		LinearLayout ll_item_middle_banner_1;
		ImageView iv_item_middle_banner_icon_1;
		TextView tv_item_middle_banner_text_1;
		LinearLayout ll_item_middle_banner_2;
		ImageView iv_item_middle_banner_icon_2;
		TextView tv_item_middle_banner_text_2;
		LinearLayout ll_item_middle_banner_3;
		ImageView iv_item_middle_banner_icon_3;
		TextView tv_item_middle_banner_text_3;
		LinearLayout ll_item_middle_banner_4;
		ImageView iv_item_middle_banner_icon_4;
		TextView tv_item_middle_banner_text_4;
	}

	/**
	 * Reads the MiddleBanner tag set in fillItemData. Middletype 1 opens CustomPageAct with the
	 * entry's id and name, middletype 0 opens WebViewAct with its URL, and any other type does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
        Object tag = v.getTag();
        if(tag!=null){
	        MiddleBanner banner = (MiddleBanner) tag;
	        if(banner.getMiddletype() == 1){
	        	Intent intent = new Intent(context,CustomPageAct.class);
				intent.putExtra("moduleid", banner.getMiddleid());
				intent.putExtra("moduleid_name", banner.getMiddlename());
				context.startActivity(intent);
	        }else if(banner.getMiddletype()==0){
	        	Intent intent = new Intent(context,WebViewAct.class);
	        	String url = banner.getMiddleurl();
	        	String code = AccountTools.getUsernameAndPwd();
	        	// For entries whose middlelogin equals 1, the string from
	        	// AccountTools.getUsernameAndPwd is appended to the end of the URL; an empty
	        	// string leaves the URL as is.
	        	if(banner.getMiddlelogin() ==1&&!TextUtils.isEmpty(code)){
	        		url += code;
	        	}
				intent.putExtra("url", url);
				context.startActivity(intent);
	        }
        }
	}

}
