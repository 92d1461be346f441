/*
 * Part of the stand-in for the news app's web API (see NewsServer): the accounts, favourites,
 * messages and tickets API.
 */
package newsserver;

import newsserver.ServerData.Comment;
import newsserver.ServerData.News;
import newsserver.ServerData.SystemMessage;
import newsserver.ServerData.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Accounts (register, login, third-party login, nickname, avatar), favourites, comment and
 * system messages with the heartbeat's unread counts, feedback, tickets and order pay info.
 */
class UserApi {

    /** myuser/register: a new account; a taken name is refused. */
    static Reply register(ServerData data, Request request) {
        String username = trimmed(request.param("username"));
        String password = request.param("password") == null ? "" : request.param("password");
        if (username.isEmpty() || password.isEmpty()) {
            return Reply.error(2, "用户名和密码不能为空");
        }
        if (data.userByName(username) != null) {
            return Reply.error(1, "用户名已存在");
        }
        User user = newUser(data, username, password);
        user.email = request.param("email");
        return account(Reply.ok("注册成功"), user);
    }

    /** myuser/login: name and password. */
    static Reply login(ServerData data, Request request) {
        User user = data.userByName(trimmed(request.param("username")));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        if (!user.password.equals(request.param("password"))) {
            return Reply.error(1, "密码错误");
        }
        return account(Reply.ok("登录成功"), user);
    }

    /** myuser/thirdlogin: finds the account of this open id, or makes one on first use. */
    static Reply thirdLogin(ServerData data, Request request) {
        String type = trimmed(request.param("type"));
        String token = trimmed(request.param("token"));
        if (token.isEmpty() || !(type.equals("0") || type.equals("1"))) {
            return Reply.error(1, "第三方登录失败");
        }
        for (User user : data.users) {
            if (type.equals(user.thirdtype) && token.equals(user.thirdtoken)) {
                return account(Reply.ok("登录成功"), user);
            }
        }
        String name = trimmed(request.param("account"));
        if (name.isEmpty()) {
            name = type.equals("0") ? "微博用户" : "QQ用户";
        }
        if (data.userByName(name) != null) {
            name = name + (nextUserId(data));
        }
        User user = newUser(data, name, data.site.thirdPartyPassword);
        user.thirdtype = type;
        user.thirdtoken = token;
        return account(Reply.ok("登录成功"), user);
    }

    private static User newUser(ServerData data, String username, String password) {
        User user = new User();
        user.userid = nextUserId(data);
        user.username = username;
        user.password = password;
        user.credit = 0;
        user.userheadimg = data.site.defaultHeadImg;
        user.discuzid = String.valueOf(1000 + user.userid);
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // messages sent before the account existed are not news to it
        for (SystemMessage m : data.systemmessages) {
            user.reportedsystem.add(m.id);
        }
        data.users.add(user);
        return user;
    }

    private static int nextUserId(ServerData data) {
        int max = 0;
        for (User u : data.users) {
            max = Math.max(max, u.userid);
        }
        return max + 1;
    }

    /** The account fields of RegisterUserResult / ThirdLoginResult. */
    private static Reply account(Reply reply, User user) {
        return reply.with("userid", user.userid)
                .with("username", user.username)
                .with("credit", String.valueOf(user.credit))
                .with("userheadimg", user.userheadimg)
                .with("discuzid", user.discuzid)
                .with("token", user.token)
                .with("secret", user.secret);
    }

    /** myuser/name: a new nickname, not one another user has. */
    static Reply rename(ServerData data, Request request) {
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        String name = trimmed(request.param("newname"));
        if (name.isEmpty()) {
            return Reply.error(1, "昵称不能为空");
        }
        User other = data.userByName(name);
        if (other != null && other != user) {
            return Reply.error(1, "该昵称已被使用");
        }
        user.username = name;
        return Reply.ok("修改成功");
    }

    /** myuser/avatar: stores the picture and makes it the user's avatar. */
    static Reply avatar(ServerData data, Request request) {
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        Multipart.Part file = request.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Reply.error(1, "请选择图片");
        }
        ServerData.Upload upload = Uploads.store(data, data.site.avatarBaseUrl, "avatar_" + user.userid, file, user.userid);
        user.userheadimg = upload.url;
        return account(Reply.ok("上传成功"), user);
    }

    /** collect/view: the user's favourite news, newest first. */
    static Reply collections(ServerData data, Request request) {
        User user = data.user(request.intParam("userid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        List<Reply> list = new ArrayList<>();
        for (int newsid : user.collections) {
            News news = data.newsItem(newsid);
            if (news == null) {
                continue;
            }
            int replies = 0;
            for (Comment c : data.comments) {
                if (c.newsid == newsid) {
                    replies++;
                }
            }
            list.add(Reply.item().with("collectionid", newsid)
                    .with("collectiontitle", news.newstitle)
                    .with("collectionsubtitle", NewsApi.summary(news.newscontent, data.site.summaryLength))
                    .with("collectionreply", replies + "条评论"));
        }
        return Reply.ok("").with("collectionlist", list);
    }

    /** collect/add: collectionid is a news id. */
    static Reply addCollection(ServerData data, Request request) {
        User user = data.user(request.intParam("userid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        News news = data.newsItem(request.intParam("collectionid", -1));
        if (news == null) {
            return Reply.error(2, "新闻不存在");
        }
        if (user.collections.contains(news.newsid)) {
            return Reply.error(1, "已经收藏过了");
        }
        user.collections.add(0, news.newsid);
        return Reply.ok("收藏成功");
    }

    /** collect/delete */
    static Reply deleteCollection(ServerData data, Request request) {
        User user = data.user(request.intParam("userid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        Integer newsid = request.intParam("collectionid", -1);
        if (!user.collections.remove(newsid)) {
            return Reply.error(1, "没有收藏这条新闻");
        }
        return Reply.ok("取消收藏成功");
    }

    /**
     * The user's comment messages: other users' replies to the user's comments, newest first.
     */
    private static List<Comment> replyMessages(ServerData data, User user) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : data.comments) {
            if (c.parentcomtid == 0 || c.userid == user.userid) {
                continue;
            }
            Comment parent = data.comment(c.parentcomtid);
            if (parent != null && parent.userid == user.userid) {
                list.add(0, c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.comttime.compareTo(a.comttime);
            }
        });
        return list;
    }

    /** System messages for everybody (userid 0) or for this user, newest first. */
    private static List<SystemMessage> systemMessages(ServerData data, User user) {
        List<SystemMessage> list = new ArrayList<>();
        for (SystemMessage m : data.systemmessages) {
            if (m.userid == 0 || m.userid == user.userid) {
                list.add(0, m);
            }
        }
        Collections.sort(list, new Comparator<SystemMessage>() {
            @Override
            public int compare(SystemMessage a, SystemMessage b) {
                return b.time.compareTo(a.time);
            }
        });
        return list;
    }

    /** myuser/commsg: the comment messages; listing them counts as reporting them. */
    static Reply commentMessages(ServerData data, Request request) {
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        List<Reply> list = new ArrayList<>();
        for (Comment c : replyMessages(data, user)) {
            User author = data.user(c.userid);
            Comment parent = data.comment(c.parentcomtid);
            list.add(Reply.item().with("comtcontent", c.comtcontent)
                    .with("comtuserheadimg", author == null ? "" : author.userheadimg)
                    .with("comtusername", author == null ? "" : author.username)
                    .with("comttime", c.comttime)
                    .with("newsid", c.newsid)
                    .with("parentcomtcontent", parent.comtcontent));
            if (!user.reportedcomments.contains(c.comtid)) {
                user.reportedcomments.add(c.comtid);
            }
        }
        return Reply.ok("").with("list", list);
    }

    /** myuser/sysmsg: the system messages; listing them counts as reporting them. */
    static Reply systemMessages(ServerData data, Request request) {
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        List<Reply> list = new ArrayList<>();
        for (SystemMessage m : systemMessages(data, user)) {
            list.add(Reply.item().with("title", m.title).with("content", m.content).with("time", m.time));
            if (!user.reportedsystem.contains(m.id)) {
                user.reportedsystem.add(m.id);
            }
        }
        return Reply.ok("").with("list", list);
    }

    /** myuser/heartbeat: counts the messages not reported yet, and marks them reported. */
    static Reply heartbeat(ServerData data, Request request) {
        User user = data.user(request.intParam("uid", -1));
        if (user == null) {
            return Reply.error(2, "用户不存在");
        }
        int comment = 0;
        for (Comment c : replyMessages(data, user)) {
            if (!user.reportedcomments.contains(c.comtid)) {
                user.reportedcomments.add(c.comtid);
                comment++;
            }
        }
        int system = 0;
        for (SystemMessage m : systemMessages(data, user)) {
            if (!user.reportedsystem.contains(m.id)) {
                user.reportedsystem.add(m.id);
                system++;
            }
        }
        return Reply.ok("").with("comment", comment).with("system", system);
    }

    /** feedback/add: stored as received. */
    static Reply feedback(ServerData data, Request request) {
        String content = trimmed(request.param("content"));
        if (content.isEmpty()) {
            return Reply.error(1, "反馈内容不能为空");
        }
        ServerData.Feedback feedback = new ServerData.Feedback();
        feedback.phone = trimmed(request.param("phone"));
        feedback.content = content;
        feedback.time = NewsServer.now();
        data.feedback.add(feedback);
        return Reply.ok("感谢您的反馈");
    }

    /** m/index.php?mod=ding&code=myorder: the tickets of the account with this name and password. */
    static Reply tickets(ServerData data, Request request) {
        User user = data.userByName(trimmed(request.param("name")));
        if (user == null || !user.password.equals(request.param("psw"))) {
            return Reply.error(1, "用户名或密码错误");
        }
        List<Reply> list = new ArrayList<>();
        for (ServerData.Ticket t : data.tickets) {
            if (t.userid == user.userid) {
                list.add(Reply.item().with("name", t.name).with("outdate", t.outdate).with("number", t.number)
                        .with("password", t.password).with("money", t.money));
            }
        }
        return Reply.ok("").with("list", list);
    }

    /** m/?mod=ding: what Alipay needs to pay the user's order. */
    static Reply orderPayInfo(ServerData data, Request request) {
        ServerData.Order order = data.order(trimmed(request.param("id")));
        if (order == null) {
            return Reply.error(1, "订单不存在");
        }
        if (order.userid != request.intParam("userid", -1)) {
            return Reply.error(2, "不是您的订单");
        }
        return Reply.ok("")
                .with("out_trade_no", order.out_trade_no)
                .with("subject", order.subject)
                .with("body", order.body)
                .with("total_fee", order.total_fee)
                .with("notify_url", order.notify_url)
                .with("show_url", order.show_url)
                .with("return_url", order.return_url);
    }

    static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }
}
