/*
 * Lists replies under a comment as a vertical column, one inflated row per reply, each showing
 * name, content and time in a single styled TextView. setComdData moves the current rows into a
 * cache and clears the children. It then adds up to maxSize rows, with getView reusing cached rows
 * before it inflates new ones.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.interfaces.CommentReplyListener;

import java.util.ArrayList;
import java.util.List;

public class ProdComdChildView extends LinearLayout
{
	private Context context;
	/**
	 * Rows now attached; cacheView holds detached rows kept for reuse by later calls.
	 */
	private List<View> useView;
	private List<View> cacheView;

	public ProdComdChildView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		useView = new ArrayList<>();
		cacheView = new ArrayList<>();
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Styles three back-to-back ranges: name [0, n), content [n, n+c) and time [n+c, end), with
	 * sizes in dp. For example, a 3-character name, 2-character content and 7-character time give
	 * 0-3, 3-5 and 5-12.
	 */
	public static SpannableStringBuilder getSpanStr(String reName, String reContent, String reTime){
		String fullText = reName + reContent + reTime;
		SpannableStringBuilder ss = new SpannableStringBuilder(fullText);//定义需要SpannableStringBuilder对象，参数是要处理的文字
		
		//reName的前景色和字体大小
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, reName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4b4b4b")), 0, reName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//reContent的前景色和字体大小
		ss.setSpan(new AbsoluteSizeSpan(11, true), reName.length(), reName.length() + reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), reName.length(), reName.length() + reContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//reTime的前景色和字体大小
		ss.setSpan(new AbsoluteSizeSpan(11, true), reName.length() + reContent.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), reName.length() + reContent.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}
	

	public void setComdData(List<NewsComment> reComment, String maincommentId, int maintpos, CommentReplyListener listener) {
		// Passes the list size as the limit, so every reply is shown; a null list gives 0.
		setComdData(reComment, maincommentId, maintpos, reComment == null ? 0 : reComment.size(), listener);
	}

	public void setComdData(List<NewsComment> reComment, String maincommentId, int maintpos, int maxSize, CommentReplyListener listener){
		// Used rows go into the cache before removeAllViews detaches them, so they can be added
		// again below.
		cacheView.addAll(useView);
		useView.clear();
		removeAllViews();
		//接下来通过reComment.size()得到数量添加子评论列表
		if (reComment != null){
			int size = reComment.size();
			// Both bounds apply: with 5 replies and maxSize 2, only two rows are shown.
			for (int i = 0; i < size && i < maxSize; i++){
				View view = getView();
				useView.add(view);
				addView(view);
				final NewsComment cComment = reComment.get(i);
				//获取子评论相关数据
				String reName = cComment.getComtusername() + "：";
				String reContent = cComment.getComtcontent();
				String reTime = "  " + cComment.getComttime();
				//设置子评论相关数据
				TextView tv_child_comment_content = (TextView) view.findViewById(R.id.tv_child_comment_content);
				tv_child_comment_content.setText(ProdComdChildView.getSpanStr(reName, reContent, reTime));
				
				
			}
		}
	}
	
	private View getView() {

		// Reuses the oldest cached row first and inflates only when the cache is empty.
		return cacheView.size() > 0 ? cacheView.remove(0) : View.inflate(context, R.layout.item_news_child_comment, null);
		
	}

}
