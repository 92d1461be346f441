/*
 * Runs a search screen with a keyword box, a list of past keywords and a results list that
 * replaces the history once a search starts. A search starts from the keyboard's search key or
 * from the right-hand button, whose label and tag follow whether the box holds text. The intent's
 * "discuz" extra picks the request: any value but -1 runs the forum search, otherwise the app news
 * search. Either reply fills the results list, whose rows open a web page or a news detail screen.
 * Each searched keyword moves to the front of the in-memory history and is handed to the history
 * store, and the list footer clears both.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.db.dao.HistorySearchDao;
import com.raltetix.news.tengzhourb.module.home.adapter.HistorySearchAdapter;
import com.raltetix.news.tengzhourb.module.home.adapter.SearchDiscuzAdapter;
import com.raltetix.news.tengzhourb.module.home.domain.SearchDiscuzInfo;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.UIUtil;
import com.raltetix.news.tengzhourb.views.WebViewAct;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:【搜索界面】</br>
 * </p>
 */
public class SearchAct extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key read in initViews; when the extra is absent the default -1 selects the app
     * news search.
     */
    public static final String FLAG = "discuz"; //论坛传递过来的类型
    @ViewInject(R.id.et_search)
    private EditText et_search;            //输入框
    @ViewInject(R.id.iv_search_delete)
    private ImageView iv_search_delete;    //删除按钮
    @ViewInject(R.id.tv_search_cancel)
    private TextView tv_search_cancel;     //取消/搜索

    @ViewInject(R.id.lv_search_content)
    private ListView lv_search_content; //搜索内容

    @ViewInject(R.id.lv_search_history)
    private ListView lv_search_history; //搜索历史列表

    private HistorySearchAdapter hsAdapter;

    private HistorySearchDao historySearchDao;
    /**
     * Loaded once from the DAO and shared with hsAdapter, so it is changed in place and the
     * adapter notified, never replaced.
     */
    private List<String> historys;

    private SearchDiscuzAdapter searchAdapter;

    private InputMethodManager inputMethod;

    /**
     * Backing list for forum results, cleared and refilled so the row click listener always reads
     * the same object the adapter shows.
     */
    private List<SearchDiscuzInfo> searchInfos = new ArrayList<SearchDiscuzInfo>();

    /**
     * Same role as searchInfos, for app news results.
     */
    private List<SearchDiscuzInfo> searchAppInfos = new ArrayList<SearchDiscuzInfo>();

    /**
     * Holds -1 when the intent carried no "discuz" extra.
     */
    private int searchFlag;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_search;
    }

    @Override
    protected boolean isUseDefaultTitleLayout() {
        return false;
    }

    @Override
    protected void initViews() {
        // Kept for hiding the keyboard when a search runs and for the keyboard call after the box
        // is cleared.
        inputMethod = (InputMethodManager) getSystemService(SearchAct.INPUT_METHOD_SERVICE);
        initListener();
        // Must run before hiddenHistory, which reads historys to decide whether the history list
        // may be shown.
        initHistorySearch();

        lv_search_content.setOnItemClickListener(this);
        // Starts in history mode: results hidden, history shown only if at least one entry was
        // loaded.
        hiddenHistory(false);

        searchFlag = getIntent().getIntExtra(FLAG, -1);

    }

    //初始化历史记录
    private void initHistorySearch() {
        historySearchDao = new HistorySearchDao();
        historys = historySearchDao.findAll();
        View view = View.inflate(this, R.layout.item_search_history_clear, null);
        // The footer's button goes to this activity's onClick, under the tv_clear_search_history
        // case. The footer is no history entry, so a tap beside its button selects nothing.
        view.findViewById(R.id.tv_clear_search_history).setOnClickListener(this);
        lv_search_history.addFooterView(view, null, false);
        hsAdapter = new HistorySearchAdapter(this, historys);
        lv_search_history.setAdapter(hsAdapter);
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_search.setText("");
                // Picking an entry only fills the box; afterTextChanged then turns the button into
                // a search button, and no request runs until the user searches.
                et_search.setText(historys.get(position));
            }
        });

    }

    private void initListener() {
        tv_search_cancel.setOnClickListener(this);
        iv_search_delete.setOnClickListener(this);
        // 对键盘提供监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 软键盘上的动作键被点击时执行
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the flag onClick reads: true means the button searches, null means it
                // closes the screen. Typing "a" sets the search label and tag true; deleting back
                // to empty restores the cancel label and null.
                if (s.length() > 0) {
                    tv_search_cancel.setText("搜索");
                    tv_search_cancel.setTag(true);
                } else {
                    tv_search_cancel.setText("取消");
                    tv_search_cancel.setTag(null);
                }
            }
        });
    }


    //填充论坛搜索结果
    private void fillData(List<SearchDiscuzInfo> lists) {
        searchInfos.clear();
        searchInfos.addAll(lists);
        // Each search builds the adapter again, with the keyword in the box, so its rows mark
        // that search's keyword.
        searchAdapter = new SearchDiscuzAdapter(this, searchInfos, et_search.getText().toString().trim());
        lv_search_content.setAdapter(searchAdapter);
        // No header is added to this list, so the tapped position is the index into searchInfos.
        lv_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchAct.this, WebViewAct.class);
                // The forum item's id goes to the web view screen under "tid".
                intent.putExtra("tid", searchInfos.get(position).getNid());
                startActivity(intent);
            }
        });
    }

    //初始化App数据集
    private void fillAppearchInfo(List<SearchDiscuzInfo> list) {
        // Works like fillData for app news results: its own backing list, and a tap opens the news
        // detail screen with the id under "news_id".
        searchAppInfos.clear();
        searchAppInfos.addAll(list);
        searchAdapter = new SearchDiscuzAdapter(this, searchAppInfos, et_search.getText().toString().trim());
        lv_search_content.setAdapter(searchAdapter);
        lv_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchAct.this, NewsDetailsAct.class);
                intent.putExtra("news_id", searchAppInfos.get(position).getNid());
                startActivity(intent);
            }
        });
    }

    //隐藏搜索历史
    //flag:表示如果有历史记录的话 就隐藏
    private void hiddenHistory(boolean flag) {
        // true shows results and hides history, false the reverse; the history list stays hidden
        // whenever historys is empty, so after clearing history hiddenHistory(false) shows neither
        // list.
        lv_search_content.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        if (historys != null && historys.size() > 0) {
            lv_search_history.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
        } else
            lv_search_history.setVisibility(View.INVISIBLE);
    }

    //搜索
    private void search() {
        // Trimmed, so a box holding only spaces counts as empty and just shows the tip.
        final String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Tips.instance.tipShort("请输入搜索内容");
        } else {
            UIUtil.viewHideKeybord(et_search, inputMethod);
            // Both requests answer through callbacks, so the history switch and keyword saving
            // below run at once, before the reply arrives and whether or not it succeeds.
            if (searchFlag != -1) {
                HomeDataTool.getInstance().searchDiszus(this, "token", "secret",
                        key, 0, 10, new VolleyCallBack<SearchDiscuzInfo>() {
                            @Override
                            public void loadSucceed(SearchDiscuzInfo result) {
                                // A null result or null list leaves the previous results on
                                // screen. A failed request does the same, after a tip.
                                if (result != null && result.getResults() != null) {
                                    fillData(result.getResults());
                                }

                            }

                            @Override
                            public void loadFailed(VolleyError error) {
                                Tips.instance.tipShort("加载失败，请检查网络");
                            }
                        });
            } else {
                HomeDataTool.getInstance().searchApp(this, key,
                        new VolleyCallBack<SearchDiscuzInfo>() {
                            @Override
                            public void loadSucceed(SearchDiscuzInfo result) {
                                if (result != null && result.getResults() != null) {
                                    fillAppearchInfo(result.getResults());
                                }
                            }

                            @Override
                            public void loadFailed(VolleyError error) {
                                Tips.instance.tipShort("加载失败，请检查网络");
                            }
                        });
            }
            // Switches to the results view right away; until the reply arrives it still shows the
            // previous search's results, if any.
            hiddenHistory(true);
            // Removing before adding moves a repeated keyword to the top instead of listing it
            // twice in memory; the history list is told, so it shows the new order when shown again.
            historys.remove(key);
            historys.add(0, key);
            hsAdapter.notifyDataSetChanged();
            historySearchDao.insert(key);
        }

    }

    /**
     * Taps on results are handled by the listeners set in fillData and fillAppearchInfo, which
     * replace this one once results arrive.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                // Null tag means the box is empty, so the button closes the screen with the back
                // transition; otherwise it acts like the keyboard's search key.
                if (tv_search_cancel.getTag() == null) {
                    finish();
                    overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
                } else {
                    search();
                }
                break;
            case R.id.iv_search_delete:
                // Emptying the box also resets the button to cancel through the text watcher; the
                // screen then returns to history mode.
                et_search.setText("");
                hiddenHistory(false);
                UIUtil.changeToWriteView(et_search, 300L, inputMethod);
                break;
            case R.id.tv_clear_search_history: //清空历史记录
                // The DAO gets the list before it is cleared; clearing and notifying then empties
                // the shown list, and hiddenHistory(false) hides it because it is now empty.
                historySearchDao.deleteAllHistory(historys);
                historys.clear();
                hsAdapter.notifyDataSetChanged();
                hiddenHistory(false);
                break;
            default:
                break;
        }
    }
}
