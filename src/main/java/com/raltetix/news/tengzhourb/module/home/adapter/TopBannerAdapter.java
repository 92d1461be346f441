/*
 * Drives a banner pager that seems endless. It reports Integer.MAX_VALUE pages by default, maps
 * each page to a banner by taking the position modulo the list size, loads that banner's image and
 * opens WebViewAct or NewsDetailsAct on tap. setmRefresh makes the next N getItemPosition calls
 * return POSITION_NONE, so the pager rebuilds its pages after the data changes.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.home.domain.TopBanner;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.views.WebViewAct;

import java.util.List;

public class TopBannerAdapter extends RecyclingPagerAdapter {
    private Context context;
    /**
     * Integer.MAX_VALUE by default, so the user can keep swiping in one direction while the pages
     * cycle through the banners.
     */
    private int count = Integer.MAX_VALUE;
    private List<TopBanner> topBanners;

    public TopBannerAdapter(Context context, List<TopBanner> topBanners) {
        this.context = context;
        this.topBanners = topBanners;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Lets the caller replace the page count, for example with the real number of banners.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Pages wrap around the list, e.g. page 7 with 3 banners shows banner 1. An empty list makes
     * the modulo throw ArithmeticException.
     */
    private int getPosition(int position) {
        return position % topBanners.size();
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The page is a plain ImageView built in code, filling the pager and cropped to fill
            // it.
            view = new ImageView(context);
            holder.imageView = (ImageView) view;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String url = topBanners.get(getPosition(position)).getTopimag();
        ImageLoaderUtil.getImageLoader().displayImage(url, holder.imageView);
        // The listener is set again on each bind, so a recycled page never opens its previous
        // banner.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopBanner topBanner = topBanners.get(getPosition(position));
                // A toptype of 1 opens the banner's link in WebViewAct with its title and image;
                // any other value opens NewsDetailsAct for its topid.
                if (topBanner.getToptype() == 1) {
                    Intent intent = new Intent(context, WebViewAct.class);
                    intent.putExtra("url", topBanner.getToplink());
                    intent.putExtra("title", topBanner.getToptitle());
                    intent.putExtra("imgUrl", topBanner.getTopimag());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewsDetailsAct.class);
                    intent.putExtra("news_id", topBanner.getTopid());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Number of upcoming getItemPosition calls that still report POSITION_NONE.
     */
    private int mRefresh = 0;

    public void setmRefresh(int count) {
        mRefresh = count;
    }

    @Override
    public int getItemPosition(Object object) {
        // With setmRefresh(3), the next three calls return POSITION_NONE and each one lowers the
        // counter; after that the default result from the superclass is used.
        if (mRefresh > 0) {
            mRefresh--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
