/*
 * Builds a loading dialog: layout_loading inflated into a CustomDialog given 88 and 88 and the
 * progress_dialog style, not closed by outside touches; callers must show it.
 */
package com.raltetix.news.tengzhourb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.views.CustomDialog;

/**
 * 对话框的封装
 * 
 */
public class DialogUtil {
	public static Dialog createLoading(Context context) {
		View pro_view = View.inflate(context, R.layout.layout_loading, null);
		Dialog pro_dialog = new CustomDialog(context, 88, 88, pro_view, R.style.progress_dialog);
		pro_dialog.setCanceledOnTouchOutside(false);
		return pro_dialog;
	}
}
