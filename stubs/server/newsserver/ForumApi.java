/*
 * Part of the stand-in for the news app's web API (see NewsServer): the forum (mobcent) API at
 * bbs.newsportal.example.
 */
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import newsserver.ServerData.Topic;
import newsserver.ServerData.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The forum (mobcent) API: boards, posting with pictures, a user's threads, thread search. */
class ForumApi {

    /** forum/forumlist */
    static Reply boards(ServerData data, Request request) {
        List<Reply> list = new ArrayList<>();
        for (ServerData.Board b : data.boards) {
            list.add(Reply.item().with("board_id", b.board_id).with("board_name", b.board_name));
        }
        return Reply.ok("").with("board_list", list);
    }

    /**
     * forum/topicadmin: stores a new thread of the token's user. The json parameter is
     * {"body":{"json":{"title", "fid", "content":[{"infor", "type"}]}}} (type 1 = picture
     * address, 0 = text).
     */
    static Reply publish(ServerData data, Request request) {
        User user = data.userByToken(request.param("accessToken"), request.param("accessSecret"));
        if (user == null) {
            return Reply.error(1, "请先登录");
        }
        JsonObject post;
        try {
            post = JsonParser.parseString(request.param("json")).getAsJsonObject()
                    .getAsJsonObject("body").getAsJsonObject("json");
        } catch (RuntimeException e) {
            post = null;
        }
        if (post == null) {
            return Reply.error(1, "发帖内容有误");
        }
        String title = post.has("title") && !post.get("title").isJsonNull() ? post.get("title").getAsString().trim() : "";
        if (title.isEmpty()) {
            return Reply.error(1, "标题不能为空");
        }
        int fid = post.has("fid") ? post.get("fid").getAsInt() : -1;
        if (data.board(fid) == null) {
            return Reply.error(1, "版块不存在");
        }
        Topic topic = new Topic();
        JsonArray content = post.has("content") && post.get("content").isJsonArray()
                ? post.getAsJsonArray("content") : new JsonArray();
        for (JsonElement element : content) {
            JsonObject item = element.getAsJsonObject();
            ServerData.TopicContent part = new ServerData.TopicContent();
            part.infor = item.has("infor") && !item.get("infor").isJsonNull() ? item.get("infor").getAsString() : "";
            part.type = item.has("type") ? item.get("type").getAsInt() : 0;
            topic.content.add(part);
        }
        for (Topic t : data.topics) {
            topic.tid = Math.max(topic.tid, t.tid);
        }
        topic.tid++;
        topic.fid = fid;
        topic.userid = user.userid;
        topic.title = title;
        topic.createtime = NewsServer.now();
        data.topics.add(topic);
        return Reply.ok("发帖成功");
    }

    /** forum/sendattachmentex: stores a picture for a post, answers its address. */
    static Reply uploadAttachment(ServerData data, Request request) {
        User user = data.userByToken(request.param("accessToken"), request.param("accessSecret"));
        if (user == null) {
            return Reply.error(1, "请先登录");
        }
        Multipart.Part file = request.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.error(1, "请选择图片");
        }
        ServerData.Upload upload = Uploads.store(data, data.site.attachmentBaseUrl, "forum", file, user.userid);
        return Reply.ok("").with("urlName", upload.url);
    }

    /**
     * user/topiclist: the threads of user uid (the token's user when uid names nobody), newest
     * first, page (from 1) of pageSize.
     */
    static Reply userTopics(ServerData data, Request request) {
        User caller = data.userByToken(request.param("accessToken"), request.param("accessSecret"));
        if (caller == null) {
            return Reply.error(1, "请先登录");
        }
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            user = caller;
        }
        List<Reply> threads = new ArrayList<>();
        for (Topic t : newestFirst(data.topics)) {
            if (t.userid == user.userid) {
                threads.add(Reply.item().with("title", t.title).with("replies", t.replies)
                        .with("topicurl", String.format(Locale.ROOT, data.site.topicUrl, t.tid)));
            }
        }
        return Reply.ok("").with("list", page(threads, request, 20));
    }

    /** forum/search: threads whose title holds the keyword, newest first. */
    static Reply search(ServerData data, Request request) {
        String keyword = UserApi.trimmed(request.param("keyword")).toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return Reply.error(1, "请输入搜索关键词");
        }
        List<Reply> results = new ArrayList<>();
        for (Topic t : newestFirst(data.topics)) {
            if (t.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                results.add(Reply.item().with("nid", t.tid).with("title", t.title)
                        .with("create_time", t.createtime));
            }
        }
        return Reply.ok("").with("results", page(results, request, 10));
    }

    /** The threads by createtime, newest first (the later one first on equal times). */
    private static List<Topic> newestFirst(List<Topic> topics) {
        List<Topic> sorted = new ArrayList<>(topics);
        Collections.reverse(sorted);
        Collections.sort(sorted, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return b.createtime.compareTo(a.createtime);
            }
        });
        return sorted;
    }

    private static List<Reply> page(List<Reply> all, Request request, int defaultSize) {
        int page = Math.max(1, request.intParam("page", 1));
        int size = request.intParam("pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
