/*
 * A bottom-bar tab that inflates an icon-over-label layout into itself and holds two sets of icon
 * and label from XML attributes, plus two text colors from resources. The selected state alone
 * picks which set is shown: showState runs once in the constructor and again on every setSelected
 * call.
 */
package com.raltetix.news.tengzhourb.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;

/**
 * 主界面底部的标签按钮：图标在上，名称在下，选中与未选中各有一套图标和名称
 */
public class NavigationTabView extends LinearLayout {

    private ImageView iv_main_tab_icon;
    private TextView iv_main_tab_desc;

    private Drawable iconNomal;
    private Drawable iconSelected;
    private CharSequence nameNomal;
    private CharSequence nameSelected;
    private int colorNomal;
    private int colorSelected;

    public NavigationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls must come after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_navigation_tab, this, true);
        iv_main_tab_icon = (ImageView) findViewById(R.id.iv_main_tab_icon);
        iv_main_tab_desc = (TextView) findViewById(R.id.iv_main_tab_desc);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabView);
        // An attribute left out of the XML comes back null, and the tab then shows no icon or an
        // empty label in that state.
        iconNomal = a.getDrawable(R.styleable.NavigationTabView_navigation_icon_nomal);
        iconSelected = a.getDrawable(R.styleable.NavigationTabView_navigation_icon_selected);
        nameNomal = a.getText(R.styleable.NavigationTabView_navigation_name_nomal);
        nameSelected = a.getText(R.styleable.NavigationTabView_navigation_name_selected);
        a.recycle();
        colorNomal = getResources().getColor(R.color.color_main_tab_text_nor);
        colorSelected = getResources().getColor(R.color.color_main_tab_text_pre);

        // Applies the initial state at once, since setSelected may never be called for a tab that
        // starts unselected.
        showState(isSelected());
    }

    /**
     * 选中时显示选中的图标、名称和文字颜色，否则显示普通的
     */
    @Override
    public void setSelected(boolean selected) {
        // super sets the flag that isSelected reports and, as a ViewGroup, passes the selected
        // state on to the icon and label views.
        super.setSelected(selected);
        showState(selected);
    }

    private void showState(boolean selected) {
        iv_main_tab_icon.setImageDrawable(selected ? iconSelected : iconNomal);
        iv_main_tab_desc.setText(selected ? nameSelected : nameNomal);
        iv_main_tab_desc.setTextColor(selected ? colorSelected : colorNomal);
    }
}
