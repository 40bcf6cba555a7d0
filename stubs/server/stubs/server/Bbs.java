/*
 * Part of the stand-in for the app's servers (see FleaServer): the forum pages on api.example,
 * client.example and client.bbs.example. Trades (topics) posted here are kept in memory with their
 * attachments, replies, favourites and reply notices, and are listed back filtered, ordered and paged.
 * The portal web pages the app opens in its web view are small HTML pages made from the same data.
 */
package stubs.server;

import static stubs.server.FleaServer.err;
import static stubs.server.FleaServer.obj;
import static stubs.server.FleaServer.ok;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.server.FleaServer.Data;
import stubs.server.FleaServer.Fail;
import stubs.server.FleaServer.Handler;
import stubs.server.FleaServer.Raw;
import stubs.server.FleaServer.Req;

public final class Bbs {
	/** A stored trade: the listed TopicBean fields plus what the detail page and the filters need. */
	public static final class Trade {
		public final Topic topic = new Topic();
		public String content = "", province = "", city = "", district = "", phone = "", qq = "", salary = "", location = "";
		/** A forum topic's vote options ("a|b|") and hidden part (writetextapp). */
		public String voteContent = "", hideContent = "";
		public double price;
		public int areaid, cateid, ztid;
		public boolean deleted;
		public final List<Ex> ex = new ArrayList<>();
		/** userid -> time favourited */
		public final Map<Integer, Long> favs = new LinkedHashMap<>();
		int newrly;
	}

	/** Serialized as TopicBean (field names are the JSON keys). */
	public static final class Topic {
		public int topicid, userid, forumid, cid, classid, topictype, rank, rlycount, rlyuserid, readtotal, istop, isgood, tstate, hasnewrly;
		public String title, nick, headimg, forumname, addr, descrip, prevpath = "", rlynick;
		public long credate, rlydate;
		public double lng, lat, distance;
	}

	/** Serialized as TopicExBean. */
	public static final class Ex {
		public int exid, topicid, rid, filesize;
		public String actpath, prevpath, exfiletype, title, strfilesize;
	}

	public static final class Reply {
		public int rid, topicid, userid, quoterid, order;
		public String nick, headimg, ip, content;
		public long rlydate;
		public final List<Ex> ex = new ArrayList<>();
	}

	/** Serialized as RlyPushBean; userid is the one notified, act_userid the replier. */
	public static final class Notice {
		public long replyid, topicid, writetime;
		public int userid, act_userid, flag, pushsenderid, sid;
		public String act_content, quote_content, nick, headimg;
		transient boolean read;
	}

	final Map<Integer, Trade> trades = new LinkedHashMap<>();
	final List<Reply> replies = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Map<String, String>> locations = new ArrayList<>();
	private int nextTopic = 1001, nextReply = 1;

	void routes(Map<String, Handler> m) {
		m.put("bbs:writesclubapp.aspx", this::write);
		m.put("bbs:writetextapp.aspx", this::write);
		m.put("bbs:bbs_detail.aspx", this::detail);
		m.put("bbs:rlylist.aspx", this::rlyList);
		m.put("bbs:writerlyapp.aspx", this::writeRly);
		m.put("bbs:rlynotice.aspx", this::rlyNotice);
		m.put("bbs:noticecenter.aspx", r -> ok("rlycount", unreadNotices(r.need().userid), "msgcount", FleaServer.svc.unread(r.user)));
		m.put("bbs:addfav.aspx", this::addFav);
		m.put("bbs:geteditcontent.aspx", r -> ok("content", own(r).content));
		m.put("bbs:editprice.aspx", this::editPrice);
		m.put("bbs:editcontent.aspx", this::editContent);
		m.put("bbs:edittitle.aspx", this::editTitle);
		m.put("bbs:edittopic.aspx", this::close);
		m.put("bbs:deltopic.aspx", r -> { own(r).deleted = true; return ok("msg", "删除成功"); });
		m.put("bbs:myinfo.aspx", this::myInfo);
		m.put("bbs:choosecate.aspx", r -> ok("catelist", FleaServer.data.cates));
		m.put("bbs:sclubarea.aspx", r -> ok("arealist", FleaServer.data.areas.stream().filter(a -> a.forumid == r.i("forumid")).collect(Collectors.toList())));
		m.put("bbs:searchclub.aspx", this::searchClub);
		m.put("bbs:sclublocationlog.aspx", this::location);
		m.put("bbs:sclub_listbymodel.aspx", this::listByModel);
		m.put("bbs:sclub_searchnear.aspx", this::searchNear);
		m.put("bbs:sclub_listmy.aspx", r -> list(r, live().filter(t -> t.topic.userid == uid(r) && (r.i("cid") <= 0 || t.topic.cid == r.i("cid"))), BY_DATE, 0));
		m.put("bbs:bbs_listmy.aspx", this::listMy);
		m.put("bbs:bbs_listbytype.aspx", this::listByType);
		m.put("bbs:bbs_listbysreach.aspx", this::search);
		m.put("bbs:bbs_listbyzt.aspx", r -> list(r, live().filter(t -> r.i("ztid") > 0 && t.ztid == r.i("ztid")), BY_DATE, 0));
		m.put("shop.fleaportal.example/ad/forumad.php", this::forumPage);
		m.put("club.fleaportal.example/bbs_listbymodel.aspx", this::forumPage);
		m.put("sclub.club.example/bbs_listbymodel.aspx", this::forumPage);
		m.put("c.fleaportal.example/newbus/tfcsearch.php", r -> page(r.s("city"),
				FleaServer.data.forums.stream().map(f -> f.city).filter(c -> !c.isEmpty() && c.contains(r.s("city"))).distinct()));
		m.put("wap.fleaportal.example/", r -> page("", FleaServer.data.forums.stream().map(f -> f.forumname)));
		Handler game = r -> { Data.User u = pageUser(r); return page(u.nick, Stream.of("积分 " + u.validcent)); };
		for (String g : List.of("g.market.example/gamepage/", "games.tradeapp.example/gamepage/")) {
			m.put(g + "gamegg.aspx", game);
			m.put(g + "gamezb.aspx", game);
		}
		for (String zone : List.of("zone.market.example/zone/", "zone.market-site.example/zone/", "zone.tradeapp.example/zone/")) {
			m.put(zone + "index.aspx", this::zonePage);
			m.put(zone + "showmyzone.aspx", this::zonePage);
		}
		m.put("forum-admin.example/bbs_manage_bymanager.php", this::managePage);
		m.put("club.example/favorite/index.aspx", r -> { Data.User u = pageUser(r);
			return page(u.nick, live().filter(t -> t.favs.containsKey(u.userid)).map(t -> t.topic.title)); });
	}

	// ---- posting and editing ----

	/** writesclubapp (a trade with price, place and contact) and writetextapp (a plain topic). */
	private Object write(Req r) {
		Data.User u = r.need();
		String title = r.s("title").trim();
		if (title.isEmpty()) return err(301, "标题不能为空");
		Trade t = new Trade();
		Topic tp = t.topic;
		tp.topicid = nextTopic++;
		tp.userid = u.userid;
		tp.nick = u.nick;
		tp.headimg = u.userface;
		tp.rank = u.rank;
		tp.title = title;
		tp.cid = r.i("cid");
		tp.classid = r.i("classid");
		tp.topictype = r.i("writetype");
		tp.credate = tp.rlydate = System.currentTimeMillis();
		t.content = r.s("content");
		t.voteContent = r.s("voteContent");
		t.hideContent = r.s("hideContent");
		tp.descrip = summary(t.content);
		t.province = r.s("province");
		t.city = r.s("city");
		t.district = r.s("district");
		t.cateid = r.i("cateid");
		t.ztid = r.i("ztid");
		t.phone = r.s("phone");
		t.qq = r.s("qq");
		t.salary = r.s("salary");
		t.price = r.d("price", 0);
		t.location = tp.addr = r.s("location");
		tp.lng = r.d("lng", 0);
		tp.lat = r.d("lat", 0);
		Data.Forum f = FleaServer.data.forum(r.i("forumid"));
		if (f == null && r.i("forumid") <= 0)
			f = FleaServer.data.forums.stream().filter(x -> !t.city.isEmpty() && t.city.equals(x.city)).findFirst().orElse(null);
		tp.forumid = f != null ? f.forumid : r.i("forumid");
		tp.forumname = f != null ? f.forumname : "";
		t.areaid = r.i("areaid");
		// an area is named by the district's short form (南海 for 南海区), as IndexAct compares them
		if (t.areaid <= 0) FleaServer.data.areas.stream()
				.filter(a -> a.forumid == tp.forumid && !t.district.isEmpty() && t.district.startsWith(a.areaname))
				.findFirst().ifPresent(a -> t.areaid = a.areaid);
		t.ex.addAll(attachments(r, tp.topicid, 0));
		tp.prevpath = firstImage(t);
		trades.put(tp.topicid, t);
		return ok("msg", "发表成功", "topic", tp);
	}

	/** The attachment lists of a post (comma-joined, maybe with a trailing comma), one Ex per actpath. */
	private static List<Ex> attachments(Req r, int topicid, int rid) {
		String[] act = r.s("actpath").split(","), prev = r.s("prevpath").split(","), id = r.s("exid").split(","),
				ext = r.s("fileext").split(","), size = r.s("filesize").split(","), title = r.s("filetitle").split(","),
				descrip = r.s("filedescrip").split(",");
		List<Ex> out = new ArrayList<>();
		for (int i = 0; i < act.length; i++) {
			if (act[i].trim().isEmpty()) continue;
			Ex e = new Ex();
			e.topicid = topicid;
			e.rid = rid;
			e.actpath = act[i].trim();
			e.prevpath = at(prev, i).isEmpty() ? e.actpath : at(prev, i);
			e.exid = (int) num(at(id, i));
			e.exfiletype = at(ext, i).isEmpty() ? e.actpath.replaceFirst(".*\\.", "") : at(ext, i);
			e.filesize = (int) num(at(size, i));
			e.strfilesize = e.filesize >= 1024 ? String.format("%.1fKB", e.filesize / 1024.0) : e.filesize + "B";
			e.title = !at(title, i).isEmpty() ? at(title, i) : at(descrip, i);
			out.add(e);
		}
		return out;
	}

	private static String at(String[] a, int i) { return i < a.length ? a[i].trim() : ""; }
	private static double num(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return 0; } }

	static boolean isImage(String ext) {
		return ext != null && ext.toLowerCase().replace(".", "").matches("jpe?g|png|gif|bmp|webp");
	}

	private static String firstImage(Trade t) {
		return t.ex.stream().filter(e -> isImage(e.exfiletype)).map(e -> e.prevpath).findFirst().orElse("");
	}

	private Trade trade(Req r) {
		Trade t = trades.get(r.i("topicid"));
		if (t == null || t.deleted) throw new Fail(err(301, "帖子不存在或已被删除"));
		return t;
	}

	/** The trade named by topicid, when the signed-in user posted it. */
	private Trade own(Req r) {
		Data.User u = r.need();
		Trade t = trade(r);
		if (t.topic.userid != u.userid) throw new Fail(err(301, "您没有权限操作此帖"));
		return t;
	}

	private Object editPrice(Req r) {
		Trade t = own(r);
		if (r.i("op") == 0) return ok("price", (float) t.price);
		t.price = r.d("price", t.price);
		return ok("msg", "修改成功");
	}

	private Object editContent(Req r) {
		Trade t = own(r);
		t.content = r.s("content");
		t.topic.descrip = summary(t.content);
		if (r.p.containsKey("actpath")) {
			t.ex.clear();
			t.ex.addAll(attachments(r, t.topic.topicid, 0));
			t.topic.prevpath = firstImage(t);
		}
		return ok("msg", "修改成功");
	}

	private Object editTitle(Req r) {
		Trade t = own(r);
		if (r.s("title").trim().isEmpty()) return err(301, "标题不能为空");
		t.topic.title = r.s("title").trim();
		return ok("msg", "修改成功");
	}

	/** edittopic op=1: close (结贴); a closed trade takes no more replies. */
	private Object close(Req r) {
		Trade t = own(r);
		if (r.i("op") != 1) return err(301, "不支持的操作");
		if (t.topic.tstate == 2) return err(301, "该帖已结贴");
		t.topic.tstate = 2;
		return ok("msg", "结贴成功");
	}

	private Object addFav(Req r) {
		Data.User u = r.need();
		Trade t = trade(r);
		if (t.favs.containsKey(u.userid)) return err(102, "您已收藏过此帖");
		t.favs.put(u.userid, System.currentTimeMillis());
		return ok("msg", "收藏成功");
	}

	// ---- detail and replies ----

	private Object detail(Req r) {
		Trade t = trade(r);
		Topic tp = t.topic;
		tp.readtotal++;
		boolean owner = r.user != null && r.user.userid == tp.userid;
		if (owner) t.newrly = 0;
		Data.Forum f = FleaServer.data.forum(tp.forumid);
		List<Reply> rs = topicReplies(tp.topicid, 1);
		return ok("topicid", tp.topicid, "forumid", tp.forumid, "topic", topicJson(t, r),
				"forum", f == null ? null : obj("forumid", f.forumid, "forumname", f.forumname),
				"sclubex", obj("price", t.price, "salary", t.salary, "phone", t.phone, "qq", t.qq, "addr", t.location, "lng", tp.lng, "lat", tp.lat),
				"topiccontent", parts(t.content), "topicexlist", t.ex,
				"rlylist", rs.stream().limit(20).map(this::floor).collect(Collectors.toList()),
				"totalrly", tp.rlycount, "canmanage", owner ? 1 : 0, "canreply", tp.tstate == 2 ? 0 : 1,
				"isreplyhidetopic", 0, "replymsg", "", "msgcount", FleaServer.svc.unread(r.user));
	}

	/** orders 1: newest first (the client numbers floors down from rlycount); 2: oldest first. */
	private List<Reply> topicReplies(int topicid, int orders) {
		Comparator<Reply> c = Comparator.comparingInt(x -> x.order);
		return replies.stream().filter(x -> x.topicid == topicid).sorted(orders == 2 ? c : c.reversed()).collect(Collectors.toList());
	}

	private Object rlyList(Req r) {
		Trade t = trade(r);
		List<Reply> rs = topicReplies(t.topic.topicid, r.i("orders"));
		return paged(r, rs, "rlylist", this::floor);
	}

	/** RlyFloorBean: the replies it quotes (oldest first), then the reply itself. */
	private Object floor(Reply x) {
		List<Object> floor = new ArrayList<>();
		for (Reply q = x; q != null && floor.size() < 10; q = reply(q.quoterid)) floor.add(0, rlyJson(q));
		return obj("floor", floor);
	}

	private Reply reply(int rid) {
		if (rid <= 0) return null;
		for (Reply x : replies) if (x.rid == rid) return x;
		return null;
	}

	private Object rlyJson(Reply x) {
		List<Object> parts = parts(x.content);
		for (Ex e : x.ex) {
			if (isImage(e.exfiletype)) parts.add(part(3, "", "", e.actpath));
			else if (e.exfiletype.toLowerCase().matches("\\.?(3gp|amr|mp3|aac)")) parts.add(part(2, "", e.actpath, ""));
			else parts.add(part(6, e.title == null || e.title.isEmpty() ? e.actpath.replaceFirst(".*/", "") : e.title, e.actpath, ""));
		}
		Data.User u = FleaServer.data.user(x.userid);
		return obj("rid", x.rid, "topicid", x.topicid, "userid", x.userid, "nick", x.nick, "headimg", x.headimg,
				"rlydate", x.rlydate, "ip", x.ip, "contentlist", parts, "quoterid", x.quoterid, "order", x.order,
				"isdel", 0, "score", 0, "userrank", u == null ? 0 : u.rank);
	}

	private Object writeRly(Req r) {
		Data.User u = r.need();
		Trade t = trade(r);
		if (t.topic.tstate == 2) return err(301, "该帖已结贴，不能回复");
		Reply q = reply(r.i("refid"));
		if (r.i("refid") > 0 && (q == null || q.topicid != t.topic.topicid)) return err(301, "引用的回复不存在");
		Reply x = new Reply();
		x.rid = nextReply++;
		x.ex.addAll(attachments(r, t.topic.topicid, x.rid));
		x.content = r.s("content");
		if (x.content.trim().isEmpty() && x.ex.isEmpty()) return err(301, "回复内容不能为空");
		x.topicid = t.topic.topicid;
		x.userid = u.userid;
		x.nick = u.nick;
		x.headimg = u.userface;
		x.ip = r.ip;
		x.quoterid = q == null ? 0 : q.rid;
		x.rlydate = System.currentTimeMillis();
		x.order = ++t.topic.rlycount;
		t.topic.rlydate = x.rlydate;
		t.topic.rlyuserid = u.userid;
		t.topic.rlynick = u.nick;
		replies.add(x);
		int owner = t.topic.userid;
		if (q != null && q.userid != u.userid) notice(q.userid, x, 2, summary(q.content));
		if (owner != u.userid && (q == null || q.userid != owner)) notice(owner, x, 1, t.topic.title);
		if (owner != u.userid) t.newrly++;
		return ok("msg", "回复成功", "rlyid", x.rid);
	}

	private void notice(int to, Reply x, int flag, String quote) {
		Notice n = new Notice();
		n.replyid = x.rid;
		n.topicid = x.topicid;
		n.userid = to;
		n.act_userid = x.userid;
		n.pushsenderid = x.userid;
		n.act_content = summary(x.content);
		n.quote_content = quote;
		n.flag = flag;
		n.writetime = x.rlydate;
		n.nick = x.nick;
		n.headimg = x.headimg;
		notices.add(n);
	}

	int unreadNotices(int userid) {
		return (int) notices.stream().filter(n -> n.userid == userid && !n.read).count();
	}

	/** The signed-in user's reply notices, newest first; those returned count as read. */
	private Object rlyNotice(Req r) {
		int me = r.need().userid;
		List<Notice> mine = notices.stream().filter(n -> n.userid == me).sorted(Comparator.comparingLong((Notice n) -> n.replyid).reversed()).collect(Collectors.toList());
		return paged(r, mine, "rlylist", n -> { n.read = true; return n; });
	}

	// ---- content as PartContentBean parts ----

	private static final Pattern UBB = Pattern.compile("\\(img/\\)(.*?)\\(/img\\)|\\(url=(.*?)\\)(.*?)\\(/url\\)", Pattern.DOTALL);
	private static final Pattern FACE = Pattern.compile("BQ10(?:0[1-9]|[12][0-9]|3[015])");

	/** Text (1, HTML-escaped, "///" as a line break), images (3), links (6) and faces BQ10xx (5). */
	static List<Object> parts(String content) {
		List<Object> out = new ArrayList<>();
		Matcher m = UBB.matcher(content == null ? "" : content);
		int at = 0;
		while (m.find()) {
			text(out, content.substring(at, m.start()));
			out.add(m.group(1) != null ? part(3, "", "", m.group(1)) : part(6, esc(m.group(3)), m.group(2), ""));
			at = m.end();
		}
		if (content != null) text(out, content.substring(at));
		return out;
	}

	private static void text(List<Object> out, String s) {
		s = s.replace("///", "\n");
		Matcher f = FACE.matcher(s);
		int at = 0;
		while (f.find()) {
			if (f.start() > at) out.add(part(1, esc(s.substring(at, f.start())), "", ""));
			out.add(part(5, "", "", f.group()));
			at = f.end();
		}
		if (at < s.length()) out.add(part(1, esc(s.substring(at)), "", ""));
	}

	private static Object part(int type, String msg, String url, String img) {
		return obj("parttype", type, "msg", msg, "url", url, "img", img, "width", 0, "height", 0, "size", 0);
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	private static String summary(String content) {
		String s = UBB.matcher(content == null ? "" : content).replaceAll("").replace("///", " ").trim();
		return s.length() > 100 ? s.substring(0, 100) : s;
	}

	// ---- lists ----

	private static final Comparator<Trade> BY_DATE = Comparator.comparingLong((Trade t) -> t.topic.credate).thenComparingInt(t -> t.topic.topicid).reversed();
	private static final Comparator<Trade> BY_REPLY = Comparator.comparingLong((Trade t) -> t.topic.rlydate).reversed().thenComparing(BY_DATE);
	private static final Comparator<Trade> BY_HOT = Comparator.comparingInt((Trade t) -> t.topic.rlycount)
			.thenComparingInt(t -> t.topic.readtotal).reversed().thenComparing(BY_DATE);

	private Stream<Trade> live() { return trades.values().stream().filter(t -> !t.deleted); }

	private static int uid(Req r) { return r.i("uid") > 0 ? r.i("uid") : r.need().userid; }

	/** The viewer's place from lng/lat, or null when unset (-1, 0 or missing). */
	private static double[] viewer(Req r) {
		double lng = r.d("lng", -1), lat = r.d("lat", -1);
		return valid(lng, lat) ? new double[] {lng, lat} : null;
	}

	private static boolean valid(double lng, double lat) {
		return lng != -1 && lat != -1 && !(lng == 0 && lat == 0) && Math.abs(lng) <= 180 && Math.abs(lat) <= 90;
	}

	/** Great-circle distance in metres. */
	static double distance(double[] v, Topic t) {
		if (v == null || !valid(t.lng, t.lat)) return 0;
		double p1 = Math.toRadians(v[1]), p2 = Math.toRadians(t.lat), dp = p2 - p1, dl = Math.toRadians(t.lng - v[0]);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private static Comparator<Trade> byDistance(double[] v) {
		if (v == null) return BY_DATE;
		return Comparator.comparing((Trade t) -> !valid(t.topic.lng, t.topic.lat)).thenComparingDouble(t -> distance(v, t.topic)).thenComparing(BY_DATE);
	}

	private static Comparator<Trade> order(Req r) {
		int o = r.i("orders");
		return o == 0 ? byDistance(viewer(r)) : o == 1 ? BY_REPLY : BY_DATE;
	}

	private JsonObject topicJson(Trade t, Req r) {
		JsonObject o = FleaServer.GSON.toJsonTree(t.topic).getAsJsonObject();
		o.addProperty("distance", distance(viewer(r), t.topic));
		o.addProperty("hasnewrly", r.user != null && r.user.userid == t.topic.userid && t.newrly > 0 ? 1 : 0);
		return o;
	}

	/** TopicListPageBean: one page of topics, total, the forum (when one is asked for) and msgcount. */
	private Object list(Req r, Stream<Trade> s, Comparator<Trade> order, int forumid) {
		Map<String, Object> page = paged(r, s.sorted(order).collect(Collectors.toList()), "topiclist", t -> topicJson(t, r));
		Data.Forum f = FleaServer.data.forum(forumid);
		if (f != null) page.put("forum", obj("forumid", f.forumid, "forumname", f.forumname));
		page.put("msgcount", FleaServer.svc.unread(r.user));
		return page;
	}

	private static <T> Map<String, Object> paged(Req r, List<T> all, String key, java.util.function.Function<T, Object> map) {
		int p = Math.max(1, r.i("p")), size = r.i("pagesize") > 0 ? Math.min(r.i("pagesize"), 100) : 10;
		List<Object> page = all.stream().skip((long) (p - 1) * size).limit(size).map(map).collect(Collectors.toList());
		return ok("page", p, "pagesize", size, "total", all.size(), key, page);
	}

	/** sclub_listbymodel: by forum (or, without one, by province/city/district), type cid, category. */
	private Object listByModel(Req r) {
		int forumid = r.i("forumid"), cid = r.i("cid"), cateid = r.i("cateid");
		String prov = r.s("province"), city = r.s("city"), dist = r.s("district");
		Stream<Trade> s = live().filter(t -> forumid <= 0 || t.topic.forumid == forumid)
				.filter(t -> forumid > 0 || ((prov.isEmpty() || prov.equals(t.province)) && (city.isEmpty() || city.equals(t.city))
						&& (dist.isEmpty() || dist.equals(t.district))))
				.filter(t -> cid <= 0 || t.topic.cid == cid).filter(t -> cateid <= 0 || t.cateid == cateid);
		// without a forum the city's own forum is named, which the list screen takes as its city
		int fid = forumid > 0 ? forumid : FleaServer.data.forums.stream().filter(f -> !city.isEmpty() && city.equals(f.city)).mapToInt(f -> f.forumid).findFirst().orElse(0);
		return list(r, s, order(r), fid);
	}

	/** sclub_searchnear: trades within nearradius of lng/lat, nearest first; refresh=1 falls back to the latest. */
	private Object searchNear(Req r) {
		double[] v = viewer(r);
		if (v == null) return list(r, live(), BY_DATE, 0);
		List<Trade> near = live().filter(t -> valid(t.topic.lng, t.topic.lat) && distance(v, t.topic) <= FleaServer.data.nearradius).collect(Collectors.toList());
		if (near.isEmpty() && r.i("refresh") == 1) return list(r, live(), BY_DATE, 0);
		return list(r, near.stream(), byDistance(v), 0);
	}

	/** bbs_listmy: type 2 the user's posts, 6 topics the user replied to, 8 the user's favourites. */
	private Object listMy(Req r) {
		int uid = uid(r), type = r.i("type");
		if (type == 2) return list(r, live().filter(t -> t.topic.userid == uid), BY_DATE, 0);
		if (type == 6) {
			Map<Integer, Long> last = new LinkedHashMap<>();
			for (Reply x : replies) if (x.userid == uid) last.merge(x.topicid, x.rlydate, Math::max);
			return list(r, live().filter(t -> last.containsKey(t.topic.topicid)),
					Comparator.comparingLong((Trade t) -> last.get(t.topic.topicid)).reversed(), 0);
		}
		if (type == 8) return list(r, live().filter(t -> t.favs.containsKey(uid)),
				Comparator.comparingLong((Trade t) -> t.favs.get(uid)).reversed(), 0);
		return list(r, Stream.empty(), BY_DATE, 0);
	}

	/** bbs_listbytype: type 2 hot (most replies, then reads), type 5 one area of the forum. */
	private Object listByType(Req r) {
		int forumid = r.i("forumid"), type = r.i("type"), areaid = r.i("areaid"), cateid = r.i("cateid");
		Stream<Trade> s = live().filter(t -> forumid <= 0 || t.topic.forumid == forumid).filter(t -> cateid <= 0 || t.cateid == cateid);
		if (type == 5) s = s.filter(t -> areaid <= 0 || t.areaid == areaid);
		return list(r, s, type == 2 ? BY_HOT : BY_DATE, forumid);
	}

	private Object search(Req r) {
		String k = r.s("keyword").trim().toLowerCase();
		if (k.isEmpty()) return err(301, "请输入搜索关键字");
		int forumid = r.i("forumid");
		return list(r, live().filter(t -> forumid <= 0 || t.topic.forumid == forumid)
				.filter(t -> t.topic.title.toLowerCase().contains(k) || t.content.toLowerCase().contains(k)), BY_DATE, forumid);
	}

	// ---- user info, forums, location ----

	/** myinfo: user uid when given (ReadUserInfoTask), else the signed-in user (GetMyInfo(cid) from the topic writer). */
	private Object myInfo(Req r) {
		Data.User u = r.i("uid") > 0 ? FleaServer.data.user(r.i("uid")) : r.need();
		if (u == null) return err(301, "用户不存在");
		int mine = r.user == null ? 0 : unreadNotices(r.user.userid);
		return ok("info", obj("validcent", u.validcent, "rank", u.rank, "nick", u.nick, "job", u.job, "maxcent", u.maxcent, "rankcent", u.rankcent),
				"topicnewrly", mine > 0 ? 1 : 0, "msgcount", FleaServer.svc.unread(r.user));
	}

	private Object searchClub(Req r) {
		String k = r.s("keyword").trim();
		if (k.isEmpty()) return err(301, "请输入版块名称");
		List<Data.Forum> hits = FleaServer.data.forums.stream().filter(f -> f.forumname.contains(k)).collect(Collectors.toList());
		return paged(r, hits, "list", f -> obj("clubname", f.forumname, "forumid", f.forumid));
	}

	// ---- portal web pages ----

	/** A small HTML page: the title as its heading, then one paragraph an item. */
	private static Raw page(String title, Stream<String> items) {
		String t = esc(title);
		String html = "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1>"
				+ items.map(s -> "<p>" + esc(s) + "</p>").collect(Collectors.joining()) + "</body></html>";
		return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The user the page's lxt parameter names, else the cookie's. */
	private static Data.User pageUser(Req r) {
		Data.User u = FleaServer.data.userByLxt(r.s("lxt"));
		return u != null ? u : r.need();
	}

	/** forumid's name and its trades, newest first. */
	private Object forumPage(Req r) {
		Data.Forum f = FleaServer.data.forum(r.i("forumid"));
		if (f == null) return err(301, "版块不存在");
		return page(f.forumname, live().filter(t -> t.topic.forumid == f.forumid).sorted(BY_DATE).map(t -> t.topic.title));
	}

	/** friuserid's zone (else the own zone of the user the lxt parameter names): nick, memo and trades; with neither, everyone's zone. */
	private Object zonePage(Req r) {
		Data.User u = r.i("friuserid") > 0 ? FleaServer.data.user(r.i("friuserid")) : FleaServer.data.userByLxt(r.s("lxt"));
		if (u == null) return page("", FleaServer.data.users.stream().map(x -> x.nick));
		return page(u.nick, Stream.concat(Stream.of(u.memo), live().filter(t -> t.topic.userid == u.userid).sorted(BY_DATE).map(t -> t.topic.title)));
	}

	/** topicId's title, owner and state, for its owner as the lxt names. */
	private Object managePage(Req r) {
		Data.User u = pageUser(r);
		Topic tp = trade(r).topic;
		if (tp.userid != u.userid) return err(301, "您没有权限操作此帖");
		return page(tp.title, Stream.of("发帖人 " + tp.nick, "状态 " + (tp.tstate == 2 ? "已结贴" : "交易中")));
	}

	private Object location(Req r) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("userid", String.valueOf(r.user == null ? 0 : r.user.userid));
		for (String k : List.of("province", "city", "district", "lng", "lat")) m.put(k, r.s(k));
		locations.add(m);
		return ok();
	}
}
