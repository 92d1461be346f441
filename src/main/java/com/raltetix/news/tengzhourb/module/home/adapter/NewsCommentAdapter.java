/*
 * Binds each NewsComment in the list to a comment row and wires up three actions on that row:
 * praising the comment, replying to it through the CommentReplyListener, and opening
 * CommentDetailsAct when the comment has more than three child comments. Rows reuse their inflated
 * views through a ViewHolder stored as the view's tag, so every field and listener is set again on
 * each bind. A praise tap goes to addPraise. With no stored user id it sends the user to
 * LoginActivity; otherwise it calls HomeDataTool, and on success it updates the NewsComment object
 * itself and redraws the list from the data.
 */
package com.raltetix.news.tengzhourb.module.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseResponse;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.home.activity.CommentDetailsAct;
import com.raltetix.news.tengzhourb.module.home.activity.NewsDetailsAct;
import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.home.interfaces.CommentReplyListener;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.ImageLoaderUtil;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.views.CircleImageView;
import com.raltetix.news.tengzhourb.views.ProdComdChildView;
import com.android.volley.VolleyError;

import java.util.List;

/**
 * 评论列表Adapter
 *
 */
public class NewsCommentAdapter extends CustomAdapter<NewsComment> {

    /**
     * Kept as an Activity rather than a plain Context because the more-comments link needs
     * startActivityForResult.
     */
    private Activity context;
    /**
     * Supplies the news id for the details screen and receives the comment id, hint text and row
     * position when the reply icon is tapped.
     */
    private CommentReplyListener listener;

    public NewsCommentAdapter(Activity context, List<NewsComment> list, CommentReplyListener listener) {
        super(list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be recycled, so the layout is inflated and its views
        // are looked up once and cached in a new ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_news_comment, null);
            holder = new ViewHolder();
            holder.civ_comment_head_img = (CircleImageView) convertView.findViewById(R.id.civ_comment_head_img);
            holder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
            holder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.iv_comment_reply = (ImageView) convertView.findViewById(R.id.iv_comment_reply);
            holder.tv_comment_praise = (TextView) convertView.findViewById(R.id.tv_comment_praise);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);

            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.pv_child_comment = (ProdComdChildView) convertView.findViewById(R.id.pv_child_comment);
            holder.tv_open_more_comment = (TextView) convertView.findViewById(R.id.tv_open_more_comment);

            // Storing the holder as the tag lets a recycled row skip the findViewById calls in the
            // else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final because the click listeners below capture it, so each listener acts on
        // the comment bound at this moment.
        final NewsComment newsComment = list.get(position);
        ImageLoaderUtil.getImageLoader().displayImage(newsComment.getComtuserheadimg(), holder.civ_comment_head_img);
        holder.tv_comment_name.setText(newsComment.getComtusername());
        holder.tv_comment_time.setText(newsComment.getComttime());
        holder.tv_comment_content.setText(newsComment.getComtcontent());

        // A null or empty child list hides the divider, the child-comment view and the
        // more-comments link, so a recycled row does not keep another comment's replies.
        if (newsComment.getChildcomtlist() != null && newsComment.getChildcomtlist().size() > 0) {
            holder.v_line.setVisibility(View.VISIBLE);
            holder.pv_child_comment.setVisibility(View.VISIBLE);
            holder.pv_child_comment.setComdData(newsComment.getChildcomtlist(), null, position, 3, null);
            holder.tv_open_more_comment.setVisibility(View.VISIBLE);
        } else {
            holder.v_line.setVisibility(View.GONE);
            holder.pv_child_comment.setVisibility(View.GONE);
            holder.tv_open_more_comment.setVisibility(View.GONE);
        }

        // A count of zero or less shows empty text next to the icon instead of "0".
        if (newsComment.getPraisecount() > 0) {
            holder.tv_comment_praise.setText(String.valueOf(newsComment.getPraisecount()));
        } else {
            holder.tv_comment_praise.setText("");
        }
        // Only an ispraise value of 1 shows the pressed praise icon; any other value shows the
        // plain one.
        if (newsComment.getIspraise() == 1) {
            holder.tv_comment_praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_details_praise_pre, 0, 0, 0);
        } else {
            holder.tv_comment_praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_details_praise, 0, 0, 0);

        }
        // The holder variable is not final, so this copy is what the anonymous praise listener can
        // capture.
        final ViewHolder finalHolder = holder;
        holder.tv_comment_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled before the request is sent so repeated taps cannot send
                // duplicate praises. The callback, or the logged-out path in addPraise, enables
                // it again.
                if (newsComment.getIspraise() == 0) {
                    finalHolder.tv_comment_praise.setEnabled(false);
                    addPraise(newsComment, finalHolder.tv_comment_praise);
                }
            }
        });

        holder.iv_comment_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply hint is built from the commenter's name, e.g. a user "Li" gives
                // "回复@Li".
                NewsCommentAdapter.this.listener.setComtParam(newsComment.getComtid(), "回复@" + newsComment.getComtusername(), position);
            }
        });
        // Runs after the child-comment block and sets the link's final state. One to three child
        // comments hide the link that block showed, so 2 children hide it and 4 show it.
        if (newsComment.getChildcomtlist() != null && newsComment.getChildcomtlist().size() > 3) {
            holder.tv_open_more_comment.setVisibility(View.VISIBLE);
            holder.tv_open_more_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hosting activity must handle request code COMMENT_CALLBACK. The news id
                    // comes from listener.getNewsId().
                    Intent intent = new Intent(context, CommentDetailsAct.class);
                    intent.putExtra("main_comment", newsComment);
                    intent.putExtra("news_id", listener.getNewsId());
                    intent.putExtra("position", position);
                    context.startActivityForResult(intent, NewsDetailsAct.COMMENT_CALLBACK);
                }
            });
        } else {
            holder.tv_open_more_comment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's subviews so that getView looks each one up only once per inflated row.
     */
    class ViewHolder {
        CircleImageView civ_comment_head_img;
        TextView tv_comment_name;
        TextView tv_comment_time;
        ImageView iv_comment_reply;
        TextView tv_comment_praise;
        TextView tv_comment_content;

        View v_line;
        ProdComdChildView pv_child_comment;
        TextView tv_open_more_comment;
    }

    /**
     * Checks for a logged-in user before calling HomeDataTool.addPraise. The caller has already
     * disabled textView, so every path here ends with it enabled again.
     */
    private void addPraise(final NewsComment newsComment, final TextView textView) {
        // A stored user id of -1 is the default when no "userid" entry exists, and it is taken to
        // mean no user is logged in.
        int uid = PreferenceHelper.getInt("userid", -1);
        if (uid == -1) {
            textView.setEnabled(true);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            HomeDataTool.getInstance().addPraise(null, uid, newsComment.getComtid(), new VolleyCallBack<BaseResponse>() {
                @Override
                public void loadSucceed(BaseResponse result) {
                    // A null result changes nothing, but the praise view is still enabled again
                    // below.
                    if (result != null) {
                        if (result.getError_code() == 0) {
                            // The count is only bumped locally after the server returns error_code
                            // 0, e.g. 4 becomes 5. Any other code shows error_msg and leaves the
                            // count unchanged. The rows are drawn again from the comments, since
                            // the tapped row's view may show another comment by now.
                            int praisecount = newsComment.getPraisecount();
                            newsComment.setPraisecount(++praisecount);
                            newsComment.setIspraise(1);
                            notifyDataSetChanged();
                        } else {
                            Tips.instance.tipShort(result.getError_msg());
                        }
                    }
                    textView.setEnabled(true);
                }

                @Override
                public void loadFailed(VolleyError error) {
                    // On a network failure the comment keeps its count and state, and the view
                    // only becomes tappable again.
                    textView.setEnabled(true);
                }
            });
        }
    }
}
