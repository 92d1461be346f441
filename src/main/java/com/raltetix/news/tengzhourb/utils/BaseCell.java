/*
 * Abstract LinearLayout base for list cells: both constructors save the context and call initView,
 * where a subclass can inflate its layout with setcontent; bindData later fills the views from an
 * item.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * CellView 的基类 自定义ListView的Cell的时候都要继承此类
 * 
 */
public abstract class BaseCell extends LinearLayout {
	protected Context context;

	public BaseCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initView runs before subclass field initializers, so fields set at their declaration are
		// still unset inside it.
		initView();
	}

	public BaseCell(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	// 此处进行控件初始化以及将控件变量赋值。
	protected abstract void initView();

	// 此处根据object 给控件赋值；
	public abstract void bindData(Object object);

	// 将布局填充到当前控件中
	protected void setcontent(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (inflater != null) {
			inflater.inflate(layoutResID, this);
		}
	}

	public void bindData(int postion, Object object) {}
}
