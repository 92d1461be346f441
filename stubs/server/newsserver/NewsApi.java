/*
 * Part of the stand-in for the news app's web API (see NewsServer): the news and site API.
 */
package newsserver;

import newsserver.ServerData.Comment;
import newsserver.ServerData.News;
import newsserver.ServerData.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * News pages, the news detail with its comments, comments and praises, news search, the service
 * page, version info and share text.
 */
class NewsApi {

    /** News per page. */
    static final int PAGE_SIZE = 10;

    /** site/freepage: top banners (first page) and a page of news, of one module if given. */
    static Reply freePage(ServerData data, Request request) {
        int moduleid = request.intParam("moduleid", -1);
        if (moduleid != -1 && module(data, moduleid) == null) {
            return Reply.error(1, "栏目不存在");
        }
        int lastnewsid = request.intParam("lastnewsid", -1);
        return Reply.ok("")
                .with("topbanner", lastnewsid == -1 ? topBanners(data) : new ArrayList<Reply>())
                .with("newslist", newsPage(data, moduleid, lastnewsid));
    }

    /** site/homepage: top and middle banners (first page) and a page of all news. */
    static Reply homePage(ServerData data, Request request) {
        int lastnewsid = request.intParam("lastnewsid", -1);
        List<Reply> middle = new ArrayList<>();
        if (lastnewsid == -1) {
            for (ServerData.MiddleBanner b : data.middlebanners) {
                middle.add(Reply.item().with("middleid", b.middleid).with("middlename", b.middlename)
                        .with("middleicon", b.middleicon).with("middletype", b.middletype)
                        .with("middleurl", b.middleurl).with("middlelogin", b.middlelogin));
            }
        }
        return Reply.ok("")
                .with("topbanner", lastnewsid == -1 ? topBanners(data) : new ArrayList<Reply>())
                .with("middlebanner", middle)
                .with("newslist", newsPage(data, -1, lastnewsid));
    }

    private static List<Reply> topBanners(ServerData data) {
        List<Reply> list = new ArrayList<>();
        for (ServerData.TopBanner b : data.topbanners) {
            list.add(Reply.item().with("topid", b.topid).with("toptitle", b.toptitle).with("topimag", b.topimag)
                    .with("toptype", b.toptype).with("toplink", b.toplink));
        }
        return list;
    }

    /**
     * The 10 news after lastnewsid in the list's order (from the top for -1), of the module if
     * moduleid is not -1. An id that is not in the list gives an empty page.
     */
    private static List<Reply> newsPage(ServerData data, int moduleid, int lastnewsid) {
        List<News> list = new ArrayList<>();
        for (News n : data.news) {
            if (moduleid == -1 || n.moduleid == moduleid) {
                list.add(n);
            }
        }
        int from = 0;
        if (lastnewsid != -1) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).newsid == lastnewsid) {
                    from = i + 1;
                    break;
                }
            }
        }
        List<Reply> page = new ArrayList<>();
        for (News n : list.subList(from, Math.min(list.size(), from + PAGE_SIZE))) {
            page.add(Reply.item().with("newsid", n.newsid).with("newstitle", n.newstitle)
                    .with("newsicon", n.newsicon).with("createtime", n.createtime).with("newsmark", n.newsmark)
                    .with("newstype", n.newstype).with("newslink", n.newslink));
        }
        return page;
    }

    private static ServerData.Module module(ServerData data, int moduleid) {
        for (ServerData.Module m : data.modules) {
            if (m.moduleid == moduleid) {
                return m;
            }
        }
        return null;
    }

    /** site/servicepage: the recommend and life groups. */
    static Reply servicePage(ServerData data, Request request) {
        List<Reply> items = new ArrayList<>();
        for (ServerData.ServiceGroup group : data.services) {
            List<Reply> children = new ArrayList<>();
            for (ServerData.ServiceItem s : group.childitems) {
                children.add(Reply.item().with("childid", s.childid).with("childicon", s.childicon)
                        .with("childlink", s.childlink).with("childlogin", s.childlogin)
                        .with("childtitle", s.childtitle));
            }
            items.add(Reply.item().with("itemtitle", group.itemtitle).with("childitems", children));
        }
        return Reply.ok("").with("items", items);
    }

    /** news/detail: the article, whether the user keeps it, and its comments for that user. */
    static Reply detail(ServerData data, Request request) {
        News news = data.newsItem(request.intParam("newsid", -1));
        if (news == null) {
            return Reply.error(1, "新闻不存在");
        }
        User user = data.user(request.intParam("userid", 0));
        int iscollection = user != null && user.collections.contains(news.newsid) ? 1 : 0;
        List<Reply> comtlist = new ArrayList<>();
        for (Comment c : data.comments) {
            if (c.newsid == news.newsid && c.parentcomtid == 0) {
                List<Reply> children = new ArrayList<>();
                for (Comment child : data.comments) {
                    if (child.parentcomtid != 0 && child.newsid == news.newsid && root(data, child) == c) {
                        children.add(comment(data, child, user));
                    }
                }
                comtlist.add(comment(data, c, user).with("childcomtlist", children));
            }
        }
        return Reply.ok("")
                .with("newstitle", news.newstitle)
                .with("createtime", news.createtime)
                .with("newsfrom", news.newsfrom)
                .with("newscontent", news.newscontent)
                .with("shareurl", String.format(Locale.ROOT, data.site.newsShareUrl, news.newsid))
                .with("sharesubtitle", summary(news.newscontent, data.site.summaryLength))
                .with("shareimg", news.newsicon)
                .with("iscollection", iscollection)
                .with("comtlist", comtlist);
    }

    /** The top-level comment a reply hangs under. */
    private static Comment root(ServerData data, Comment c) {
        Comment current = c;
        while (current != null && current.parentcomtid != 0) {
            current = data.comment(current.parentcomtid);
        }
        return current;
    }

    /** A comment as the app shows it, praise state for the asking user (null = nobody). */
    private static Reply comment(ServerData data, Comment c, User viewer) {
        User author = data.user(c.userid);
        return Reply.item()
                .with("comtid", c.comtid)
                .with("comtuserid", c.userid)
                .with("comtusername", author == null ? "" : author.username)
                .with("comtuserheadimg", author == null ? "" : author.userheadimg)
                .with("comttime", c.comttime)
                .with("comtcontent", c.comtcontent)
                .with("praisecount", c.praisedby.size())
                .with("ispraise", viewer != null && c.praisedby.contains(viewer.userid) ? 1 : 0);
    }

    /** The article's text without tags, cut to the given length. */
    static String summary(String html, int length) {
        String text = html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
                .replaceAll("\\s+", " ").trim();
        return text.length() > length ? text.substring(0, length) + "…" : text;
    }

    /** comment/add: stores a comment (parentcomtid 0) or a reply, answers its id and content. */
    static Reply addComment(ServerData data, Request request) {
        User user = data.user(request.intParam("userid", -1));
        if (user == null) {
            return Reply.error(2, "请先登录");
        }
        News news = data.newsItem(request.intParam("newsid", -1));
        if (news == null) {
            return Reply.error(2, "新闻不存在");
        }
        int parentcomtid = request.intParam("parentcomtid", 0);
        if (parentcomtid != 0) {
            Comment parent = data.comment(parentcomtid);
            if (parent == null || parent.newsid != news.newsid) {
                return Reply.error(2, "评论不存在");
            }
        }
        String content = request.param("content") == null ? "" : request.param("content").trim();
        if (content.isEmpty()) {
            return Reply.error(1, "评论内容不能为空");
        }
        Comment c = new Comment();
        for (Comment other : data.comments) {
            c.comtid = Math.max(c.comtid, other.comtid);
        }
        c.comtid++;
        c.newsid = news.newsid;
        c.parentcomtid = parentcomtid;
        c.userid = user.userid;
        c.comttime = NewsServer.now();
        c.comtcontent = content;
        data.comments.add(c);
        Reply reply = Reply.ok("评论成功");
        reply.putAll(comment(data, c, user));
        return reply;
    }

    /** comment/praise: one praise per user and comment. */
    static Reply praise(ServerData data, Request request) {
        User user = data.user(request.intParam("userid", -1));
        if (user == null) {
            return Reply.error(2, "请先登录");
        }
        Comment c = data.comment(request.intParam("comtid", -1));
        if (c == null) {
            return Reply.error(2, "评论不存在");
        }
        if (c.praisedby.contains(user.userid)) {
            return Reply.error(1, "您已经赞过了");
        }
        c.praisedby.add(user.userid);
        return Reply.ok("点赞成功");
    }

    /** news/search: news whose title holds the keyword, in the list's order. */
    static Reply search(ServerData data, Request request) {
        String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
        if (keyword.isEmpty()) {
            return Reply.error(1, "请输入搜索关键词");
        }
        List<Reply> results = new ArrayList<>();
        for (News n : data.news) {
            if (n.newstitle.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                results.add(Reply.item().with("nid", n.newsid).with("title", n.newstitle)
                        .with("create_time", n.createtime));
            }
        }
        return Reply.ok("").with("results", results);
    }

    /** site/update: 0 with the newer version when the app's v differs, else 1. */
    static Reply checkUpdate(ServerData data, Request request) {
        String v = request.param("v");
        if (data.version.versionName.equals(v)) {
            return Reply.error(1, "已是最新版本");
        }
        return Reply.ok("发现新版本 " + data.version.versionName);
    }

    /** site/ads: the newest version, its download address and the splash ads. */
    static Reply ads(ServerData data, Request request) {
        List<Reply> ads = new ArrayList<>();
        for (ServerData.Ad ad : data.version.ads) {
            ads.add(Reply.item().with("imgUrl", ad.imgUrl).with("clickUrl", ad.clickUrl));
        }
        return Reply.ok("")
                .with("versionName", data.version.versionName)
                .with("appDownUrl", data.version.appDownUrl)
                .with("ads", ads);
    }

    /** site/sharefs: what sharing the app sends. */
    static Reply shareText(ServerData data, Request request) {
        return Reply.ok("")
                .with("link", data.share.link)
                .with("title", data.share.title)
                .with("subtitle", data.share.subtitle)
                .with("img", data.share.img);
    }
}
