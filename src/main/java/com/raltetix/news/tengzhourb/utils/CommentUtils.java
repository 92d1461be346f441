/*
 * Posts a reply to a news comment through HomeDataTool and, on success, inserts a locally built
 * copy of the new comment into the caller's in-memory list so it can be shown without reloading.
 * Both replyComt overloads first check for a stored user id and open the login screen instead when
 * none is found. The ResultHandleListener brackets the list change: doSomeThingBefore runs just
 * before it and doSomeThingAfter just after, and neither runs on failure.
 */
package com.raltetix.news.tengzhourb.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.raltetix.news.tengzhourb.module.home.domain.NewsComment;
import com.raltetix.news.tengzhourb.module.home.factory.HomeDataTool;
import com.raltetix.news.tengzhourb.module.self.activity.LoginActivity;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 对评论相关操作的封装
 *
 */
public class CommentUtils {

    public static int reply_post_comment_count = 50; //回帖贴板最多显示的评论数量

    public static int reply_post_child_comment_count = 20;//回帖贴板最多显示的子评论数量




    /**
     * Appends the new reply to newsComment's own child list whatever parentcomtid is; parentcomtid
     * is only sent to the server.
     */
    public static void replyComt(final Context ctx, int newsid, final NewsComment newsComment, int parentcomtid, final String replyContent, final ResultHandleListener resultHandleListener) {
        // -1 is the fallback when no "userid" is stored, and no request is sent in that case.
        final int comtuserid = PreferenceHelper.getInt("userid", -1);
        if (comtuserid == -1){//如果检测到没有登录，就跳到登录
            Intent intent = new Intent(ctx, LoginActivity.class);
            ctx.startActivity(intent);
        } else {
            HomeDataTool.getInstance().addComment(ctx, comtuserid, newsid, parentcomtid, replyContent, new VolleyCallBack<NewsComment>() {
                @Override
                public void loadSucceed(NewsComment result) {
                    // A null result does nothing: no tip and no listener call.
                    if (result != null) {
                        // Only error code 0 counts as success; any other code shows the server's
                        // error_msg and leaves the lists unchanged.
                        if (result.getError_code() == 0 ){
                            Tips.instance.tipShort("回复成功");
                            resultHandleListener.doSomeThingBefore();
                            NewsComment comment = new NewsComment();
                            comment.setComtuserid(comtuserid);
                            comment.setComtusername(PreferenceHelper.getString("username",""));
                            comment.setComtuserheadimg(PreferenceHelper.getString("userheadimg",""));
                            comment.setComtid(result.getComtid());
                            // The time is a fixed "just now" label, not a server timestamp.
                            comment.setComttime("刚刚");
                            // Prefers the content the server echoes back, falling back to the
                            // typed text when that is null or empty.
                            if (!TextUtils.isEmpty(result.getComtcontent())) {
                                comment.setComtcontent(result.getComtcontent());
                            } else {
                                comment.setComtcontent(replyContent);
                            }
                            List<NewsComment> childcomtlist = newsComment.getChildcomtlist();
                            // Creates and attaches the child list on the first reply, so later
                            // reads of newsComment see the appended comment.
                            if(childcomtlist == null) {
                                childcomtlist = new ArrayList<NewsComment>();
                                newsComment.setChildcomtlist(childcomtlist);
                            }
                            childcomtlist.add(comment);
                            resultHandleListener.doSomeThingAfter();
                        } else Tips.instance.tipShort(result.getError_msg());
                    }
                }

                @Override
                public void loadFailed(VolleyError volleyError) {
                    // Transport errors only show a tip; the listener is not called.
                    Tips.instance.tipShort("回复失败");
                }
            });
        }
    }

    /**
     * Same request, but replyResultHandle places the new comment into comtList or into one of its
     * entries' children.
     */
    public static void replyComt(final Context ctx, final int newsid, final List<NewsComment> comtList, final int parentcomtid, final String replyContent, final int position, final ResultHandleListener resultHandleListener) {
        final int comtuserid = PreferenceHelper.getInt("userid", -1);
        if (comtuserid == -1){//如果检测到没有登录，就跳到登录
            Intent intent = new Intent(ctx, LoginActivity.class);
            ctx.startActivity(intent);
        } else {
            HomeDataTool.getInstance().addComment(ctx, comtuserid, newsid, parentcomtid, replyContent, new VolleyCallBack<NewsComment>() {
                @Override
                public void loadSucceed(NewsComment result) {
                    if (result != null) {
                        if (result.getError_code() == 0 ){
                            Tips.instance.tipShort("回复成功");
                            if (!TextUtils.isEmpty(result.getComtcontent())) {
                                replyResultHandle(comtuserid, comtList, newsid, parentcomtid, result.getComtid(), result.getComtcontent(), position, resultHandleListener);
                            } else {
                                replyResultHandle(comtuserid, comtList, newsid, parentcomtid, result.getComtid(), replyContent, position, resultHandleListener);
                            }
                        } else Tips.instance.tipShort(result.getError_msg());
                    }

                }

                @Override
                public void loadFailed(VolleyError volleyError) {
                    Tips.instance.tipShort("回复失败");
                }
            });
        }
    }

    /**
     * parentcomtid decides where the comment goes and position decides which entry: with
     * parentcomtid 0 the reply is appended to comtList itself; with, say, parentcomtid 57 and
     * position 2 it goes into the child list of comtList.get(2).
     */
    private static void replyResultHandle(int comtuserid, List<NewsComment> comtList, int newsid, int parentcomtid, int comtId, String replyContent, int position, ResultHandleListener resultHandleListener) {
        resultHandleListener.doSomeThingBefore();
        NewsComment comment = new NewsComment();
        comment.setComtuserid(comtuserid);
        comment.setComtusername(PreferenceHelper.getString("username",""));
        comment.setComtuserheadimg(PreferenceHelper.getString("userheadimg",""));
        comment.setComtid(comtId);
        comment.setComttime("刚刚");
        comment.setComtcontent(replyContent);
        if (parentcomtid != 0){
            // position must be a valid index into comtList, otherwise get throws
            // IndexOutOfBoundsException after doSomeThingBefore has already run.
            NewsComment childComment = comtList.get(position);
            List<NewsComment> childcomtlist = childComment.getChildcomtlist();
            if(childcomtlist == null) {
                childcomtlist = new ArrayList<NewsComment>();
                childComment.setChildcomtlist(childcomtlist);
            }
            childcomtlist.add(comment);
        } else {
            comtList.add(comment);
        }
        resultHandleListener.doSomeThingAfter();
    }

    /**
     * 是在请求数据之前和之后要做的一些事的接口
     */
    public interface ResultHandleListener {
        /**
         * Called just before the new comment is added to a list.
         */
        public void doSomeThingBefore();
        /**
         * Called right after the new comment has been added.
         */
        public void doSomeThingAfter();
    }



}
