/*
 * Shows one news comment passed in the launching intent, lets the user praise it and post a reply
 * to it, and hands the possibly changed comment back to the caller. initViews reads the comment,
 * news id and list position from the intent and fills the header through initData. The praise view
 * calls addPraise, which updates the shared newsComment object when the server accepts the praise.
 * Replies go through CommentUtils.replyComt with this activity as the listener, and
 * doSomeThingAfter redraws the child list from newsComment. finish always returns newsComment and
 * position with RESULT_OK, so the caller can replace the item at that position.
 */
package com.raltetix.news.tengzhourb.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.CommentUtils;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.UIUtil;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.raltetix.news.tengzhourb.views.ProdComdChildView;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 评论详情与回复
 */ 
public class CommentDetailsAct extends BaseActivity implements CommentUtils.ResultHandleListener {

    /**
     * Intent extra keys used both to receive the comment and its list position and to send them
     * back in finish.
     */
    public static final String MAIN_COMMENT="main_comment";
    public static final String POSITION="position";

    @ViewInject(R.id.civ_comment_head_img) private CircleImageView civ_comment_head_img;
    @ViewInject(R.id.tv_comment_name) private TextView tv_comment_name;
    @ViewInject(R.id.tv_comment_content) private TextView tv_comment_content;
    @ViewInject(R.id.tv_comment_time) private TextView tv_comment_time;
    @ViewInject(R.id.tv_comment_praise) private TextView tv_comment_praise;
    @ViewInject(R.id.tv_open_more_comment) private TextView tv_open_more_comment;
    @ViewInject(R.id.iv_comment_reply) private ImageView iv_comment_reply;

    @ViewInject(R.id.pv_child_comment) private ProdComdChildView pv_child_comment;
    @ViewInject(R.id.et_content) private EditText et_content;
    @ViewInject(R.id.bt_reply) private Button bt_reply;
    @ViewInject(R.id.v_line)
    private View v_line;

    private NewsComment newsComment;
    /**
     * Falls back to -1 when the launching intent has no "news_id" extra; it is only passed on to
     * replyComt.
     */
    private int newsId;
    /**
     * Index of the comment in the caller's list, -1 when absent; it is never used here except to
     * be echoed back in the result.
     */
    private int position;

    private InputMethodManager inputMethod;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_comment_details;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("回复");
        // Replies on this screen go through the input box; INVISIBLE keeps the icon's space in the
        // layout, unlike GONE.
        iv_comment_reply.setVisibility(View.INVISIBLE);

        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent=getIntent();
        // The comment extra is required, since the next lines dereference it with no null check.
        newsComment = (NewsComment) intent.getSerializableExtra(MAIN_COMMENT);
        newsId = intent.getIntExtra("news_id",-1);
        position = intent.getIntExtra(POSITION,-1);
        et_content.setHint("回复@"+newsComment.getComtusername());

        bt_reply.setOnClickListener(this);

        initData(newsComment);
    }

    private void initData(final NewsComment newsComment) {
        ImageLoaderUtil.getImageLoader().displayImage(newsComment.getComtuserheadimg(),civ_comment_head_img);
        tv_comment_name.setText(newsComment.getComtusername());
        tv_comment_time.setText(newsComment.getComttime());
        tv_comment_content.setText(newsComment.getComtcontent());
        // The child reply block and its divider show only when the child list is non-null and has
        // at least one entry.
        if(newsComment.getChildcomtlist()!=null&&newsComment.getChildcomtlist().size()>0) {
            v_line.setVisibility(View.VISIBLE);
            pv_child_comment.setVisibility(View.VISIBLE);
            pv_child_comment.setComdData(newsComment.getChildcomtlist(), null, 0, null);
            tv_open_more_comment.setVisibility(View.VISIBLE);
        }else {
            v_line.setVisibility(View.GONE);
            pv_child_comment.setVisibility(View.GONE);
        }

        // This runs after both branches, so the entry ends up GONE even when the branch above made
        // it visible.
        tv_open_more_comment.setVisibility(View.GONE);//隐藏查看更多评论入口

        // Counts of zero or below show an empty label, e.g. 0 gives "" and 3 gives "3".
        if(newsComment.getPraisecount()>0) {
            tv_comment_praise.setText(String.valueOf(newsComment.getPraisecount()));
        }else {
            tv_comment_praise.setText("");
        }
        // 0-未赞,1-已赞
        if(newsComment.getIspraise()==1) {
            tv_comment_praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_details_praise_pre,
                            0, 0, 0);
        }else {
            tv_comment_praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_details_praise,
                            0, 0, 0);
        }
        tv_comment_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unpraised comment sends a request; tapping one already praised does
                // nothing, as there is no way to undo a praise here.
                if(newsComment.getIspraise()==0) {
                    // The view stays disabled until the request's success or failure callback,
                    // or the logged-out path in addPraise, enables it again.
                    tv_comment_praise.setEnabled(false); //防止连续点赞
                    addPraise(newsComment,tv_comment_praise);
                }
            }
        });
    }

    /**
     * 评论点赞请求
     * @param newsComment
     * @param textView
     */
    private void addPraise(final NewsComment newsComment, final TextView textView) {
        // A stored uid of -1 means no login, so the view is re-enabled and the login screen opened
        // instead of sending the request.
        int uid=PreferenceHelper.getInt("userid",-1);
        if(uid==-1)
        {
            textView.setEnabled(true);
            Intent intent=new Intent(this,LoginActivity.class);
            startActivity(intent);
            return;
        }
        HomeDataTool.getInstance().addPraise(null, uid,
                newsComment.getComtid(), new VolleyCallBack<BaseResponse>() {
            @Override
            public void loadSucceed(BaseResponse result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        // The pre-increment stores and shows the same new value, e.g. 4 becomes 5
                        // in both the model and the label; finish later returns this changed
                        // object.
                        int praiseCount=newsComment.getPraisecount();
                        newsComment.setPraisecount(++praiseCount);
                        textView.setText(String.valueOf(praiseCount));
                        newsComment.setIspraise(1);

                        textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_details_praise_pre, 0, 0, 0);
                    } else {
                        Tips.instance.tipShort(result.getError_msg());
                    }
                }
                // Runs for a null result and for server errors as well, so the view is re-enabled
                // after every response.
                textView.setEnabled(true); //防止连续点赞
            }

            @Override
            public void loadFailed(VolleyError error) {
                textView.setEnabled(true); //防止连续点赞
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_reply:
                // Whitespace-only input counts as empty, and the trimmed text is what gets sent.
                if(TextUtils.isEmpty(et_content.getText().toString().trim()))
                {
                    Tips.instance.tipShort("请输入内容");
                    return;
                }
                UIUtil.viewHideKeybord(et_content, inputMethod);
                // newsComment is passed both as the parent object and as the source of the parent
                // id; this activity receives the before and after callbacks.
                CommentUtils.replyComt(this, newsId, newsComment, newsComment.getComtid(), et_content.getText().toString().trim(), this);
                break;
        }
    }

    @Override
    public void doSomeThingBefore()
    {
        
    }
    
    @Override
    public void doSomeThingAfter()
    {
        // Redraws from newsComment's child list, so a new reply appears only if it is in that
        // list. The first reply shows the list that was hidden while it was empty.
        v_line.setVisibility(View.VISIBLE);
        pv_child_comment.setVisibility(View.VISIBLE);
        pv_child_comment.setComdData(newsComment.getChildcomtlist(), null, 0, null);
        // Clears the box so the next reply starts empty.
        et_content.setText("");
    }

    @Override
    public void finish()
    {
        Intent intent=new Intent();
        // The result is set before super.finish so the caller receives it when this screen closes.
        intent.putExtra(MAIN_COMMENT,newsComment);
        intent.putExtra(POSITION,position);
        setResult(RESULT_OK,intent);
        super.finish();
    }
}
