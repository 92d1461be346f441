/*
 * Part of the stand-in for the news app's web API (see NewsServer): the data the web API serves
 * and keeps, in memory.
 */
package newsserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the news server knows, held in memory: loaded from data.json at start, changed by
 * the requests (users, comments, praises, favourites, feedback, posts, uploads, reported
 * messages). Plain public fields, so that a test can set up a case or read back what the app
 * sent; the server works on it under {@code synchronized (data)}, and a test changing it while
 * requests run should do the same.
 * <p>
 * Field names follow the web API's reply fields where an item goes out as it is.
 */
public class ServerData {

    public Version version;
    public Share share;
    public Site site;
    public List<Module> modules = new ArrayList<>();
    /** All news, newest first: the order of every news list. */
    public List<News> news = new ArrayList<>();
    public List<TopBanner> topbanners = new ArrayList<>();
    public List<MiddleBanner> middlebanners = new ArrayList<>();
    /** The service page's groups: recommend first, then life. */
    public List<ServiceGroup> services = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** Comments of all news, oldest first; replies name their parent. */
    public List<Comment> comments = new ArrayList<>();
    public List<SystemMessage> systemmessages = new ArrayList<>();
    public List<Ticket> tickets = new ArrayList<>();
    public List<Board> boards = new ArrayList<>();
    /** Forum threads, oldest first. */
    public List<Topic> topics = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    /** Feedback as received. */
    public List<Feedback> feedback = new ArrayList<>();
    /** Uploaded files by their address. */
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    /** The update package served at version.appDownUrl, made at start. */
    public transient byte[] updatefile;

    /** Version info: the newest version and where to get it, and the splash ads. */
    public static class Version {
        public String versionName;
        public String appDownUrl;
        public List<Ad> ads = new ArrayList<>();
    }

    public static class Ad {
        public String imgUrl;
        public String clickUrl;
    }

    /** What the "share the app" button sends. */
    public static class Share {
        public String link;
        public String title;
        public String subtitle;
        public String img;
    }

    /** Addresses and defaults the server builds replies with. */
    public static class Site {
        /** A news item's share page; %d = news id. */
        public String newsShareUrl;
        /** A forum thread's page; %d = thread id. */
        public String topicUrl;
        /** Where avatars are stored; + file name. */
        public String avatarBaseUrl;
        /** Where forum attachments are stored; + file name. */
        public String attachmentBaseUrl;
        /** Avatar of a new user. */
        public String defaultHeadImg;
        /** Password of accounts made by a third-party login (the app logs them in with it). */
        public String thirdPartyPassword;
        /** Length of the plain-text summary shared with a news item. */
        public int summaryLength;
    }

    /** A news category (moduleid). */
    public static class Module {
        public int moduleid;
        public String modulename;
    }

    public static class News {
        public int newsid;
        public int moduleid;
        public String newstitle;
        public String newsicon;
        public String createtime;
        /** Label on the list row, e.g. 专题; may be empty. */
        public String newsmark;
        /** 0 = article (opens the detail page), 1 = link (opens newslink). */
        public int newstype;
        public String newslink;
        public String newsfrom;
        /** HTML. */
        public String newscontent;
    }

    public static class TopBanner {
        /** News id of a toptype 0 banner. */
        public int topid;
        public String toptitle;
        public String topimag;
        /** 0 = news (topid), 1 = web link (toplink). */
        public int toptype;
        public String toplink;
    }

    public static class MiddleBanner {
        /** Module id of a middletype 1 banner. */
        public int middleid;
        public String middlename;
        public String middleicon;
        /** 1 = category page (middleid), 0 = web link (middleurl). */
        public int middletype;
        public String middleurl;
        /** 1 = the app appends the user's name and password to the link. */
        public int middlelogin;
    }

    public static class ServiceGroup {
        public String itemtitle;
        public List<ServiceItem> childitems = new ArrayList<>();
    }

    public static class ServiceItem {
        /** News id, opened when there is no link. */
        public int childid;
        public String childicon;
        public String childlink;
        public int childlogin;
        public String childtitle;
    }

    public static class User {
        public int userid;
        public String username;
        public String password;
        public String email;
        public int credit;
        public String userheadimg;
        public String discuzid;
        public String token;
        public String secret;
        /** Third-party login: "0" weibo, "1" qq; null for a registered account. */
        public String thirdtype;
        /** Third-party open id. */
        public String thirdtoken;
        /** Favourite news ids, newest first. */
        public List<Integer> collections = new ArrayList<>();
        /** Comment messages (reply comment ids) already reported by a heartbeat or listed. */
        public List<Integer> reportedcomments = new ArrayList<>();
        /** System message ids already reported by a heartbeat or listed. */
        public List<Integer> reportedsystem = new ArrayList<>();
    }

    public static class Comment {
        public int comtid;
        public int newsid;
        /** 0 for a top-level comment. */
        public int parentcomtid;
        public int userid;
        public String comttime;
        public String comtcontent;
        /** Ids of the users who praised it. */
        public List<Integer> praisedby = new ArrayList<>();
    }

    public static class SystemMessage {
        public int id;
        /** 0 = for every user. */
        public int userid;
        public String title;
        public String content;
        public String time;
    }

    public static class Ticket {
        public int userid;
        public String name;
        public String outdate;
        public String number;
        public String password;
        public String money;
    }

    public static class Board {
        public int board_id;
        public String board_name;
    }

    public static class Topic {
        public int tid;
        public int fid;
        public int userid;
        public String title;
        /** Text (type 0) and picture addresses (type 1), as posted. */
        public List<TopicContent> content = new ArrayList<>();
        public String createtime;
        public int replies;
        public int hits;
    }

    public static class TopicContent {
        public String infor;
        public int type;
    }

    public static class Order {
        public String id;
        public int userid;
        public String out_trade_no;
        public String subject;
        public String body;
        public String total_fee;
        public String notify_url;
        public String show_url;
        public String return_url;
    }

    public static class Feedback {
        public String phone;
        public String content;
        public String time;
    }

    public static class Upload {
        public String url;
        public String filename;
        public String contentType;
        /** Uploader's user id. */
        public int userid;
        public String time;
        public byte[] bytes;
    }

    /** Reads a data file. */
    public static ServerData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ServerData.class);
        }
    }

    public User user(int userid) {
        for (User u : users) {
            if (u.userid == userid) {
                return u;
            }
        }
        return null;
    }

    public User userByName(String username) {
        for (User u : users) {
            if (u.username != null && u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** The user holding this forum token and secret. */
    public User userByToken(String token, String secret) {
        for (User u : users) {
            if (u.token != null && u.token.equals(token) && u.secret != null && u.secret.equals(secret)) {
                return u;
            }
        }
        return null;
    }

    public News newsItem(int newsid) {
        for (News n : news) {
            if (n.newsid == newsid) {
                return n;
            }
        }
        return null;
    }

    public Comment comment(int comtid) {
        for (Comment c : comments) {
            if (c.comtid == comtid) {
                return c;
            }
        }
        return null;
    }

    public Board board(int boardId) {
        for (Board b : boards) {
            if (b.board_id == boardId) {
                return b;
            }
        }
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }
}
