/*
 * Part of the stand-in for the app's servers (see FleaServer): private messages (msg.example), the
 * lottery (fbbs.market.example/clientaward), the daily sign-in (https://sign.example), uploads and the
 * files they serve back (upload.example), error reports (clienterror.market.example), the update check
 * and the app file it offers (update.example), share data and address (api.example) and the login check and user info
 * (login.example). All state is in memory.
 */
package stubs.server;

import static stubs.server.FleaServer.err;
import static stubs.server.FleaServer.obj;
import static stubs.server.FleaServer.ok;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stubs.server.FleaServer.Data;
import stubs.server.FleaServer.Handler;
import stubs.server.FleaServer.Part;
import stubs.server.FleaServer.Raw;
import stubs.server.FleaServer.Req;

public final class Services {
	static final String FILES = "http://upload.example/files/";

	public static final class Message {
		public long msgid;
		public int senderid, receiverid;
		public String content;
		public long writetime;
		public boolean read;
		/** users who deleted it from their side */
		public final Set<Integer> hidden = new HashSet<>();
	}

	public static final class Award {
		public int logrid, userid, seqno, gifttype;
		public String giftname;
		public long time;
		public boolean claimed;
	}

	public static final class Upload {
		public int exrid, userid, businesstype;
		public String title, filename, actpath, prevpath;
		public byte[] data;
	}

	public static final class ErrorReport {
		public int userid;
		public long time;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
	}

	final List<Message> messages = new ArrayList<>();
	final List<Award> awards = new ArrayList<>();
	final List<Upload> uploads = new ArrayList<>();
	final List<ErrorReport> errors = new ArrayList<>();
	final List<Map<String, String>> shares = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<Integer, Integer> draws = new HashMap<>();
	private final Map<String, Integer> granted = new HashMap<>();
	private final Map<Integer, TreeSet<LocalDate>> signs = new HashMap<>();
	private final Random random = new Random(FleaServer.data.lottery.seed);
	private long nextMsg = 1;
	private int nextAward = 1, nextFile = 1;

	Services() {
		files.put("wheel.png", wheel());
		for (Data.User u : FleaServer.data.users)
			if (u.userface != null && u.userface.startsWith(FILES)) files.put(u.userface.replaceFirst(".*/", ""), avatar(u.userid));
	}

	void routes(Map<String, Handler> m) {
		m.put("msg.example/msglib/senderlist.aspx", this::senderList);
		m.put("msg.example/msglib/msglist.aspx", this::msgList);
		m.put("msg.example/msglib/send.aspx", this::send);
		m.put("msg.example/msglib/clear.aspx", this::clear);
		m.put("fbbs.market.example/clientaward/index.aspx", this::lotteryIndex);
		m.put("fbbs.market.example/clientaward/reward.aspx", this::reward);
		m.put("fbbs.market.example/clientaward/getaward.aspx", this::getAward);
		m.put("fbbs.market.example/clientaward/awardlog.aspx", this::awardLog);
		m.put("fbbs.market.example/clientaward/userrecordlog.aspx", this::recordLog);
		m.put("sign.example/akeysign/index.aspx", this::sign);
		m.put("upload.example/upload.aspx", this::upload);
		m.put("clienterror.market.example/errorlog.aspx", this::errorLog);
		m.put("update.example/update.aspx", this::update);
		Data.App app = FleaServer.data.app;
		m.put(app.url.replaceFirst("^http://", ""), r -> new Raw(200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(app.file))));
		m.put("bbs:sharedata.aspx", this::shareData);
		m.put("bbs:softshare.aspx", r -> ok("url", FleaServer.data.shareurl + "?sid=" + r.i("sid") + "&type=" + r.i("type")));
		m.put("login.example/client/userinfo.aspx", this::userInfo);
		m.put("login.example/client/checklogin.aspx", this::checkLogin);
		m.put("login.example/client/test.aspx", r -> ok("showcontent", "show=" + r.s("show"), "cookievalue", r.cookie));
	}

	/** msglib / clientaward envelope: result 1 is success, msg never null. */
	private static Map<String, Object> done(String msg, Object... kv) {
		Map<String, Object> m = obj("result", 1, "msg", msg, "errortype", 0);
		m.putAll(obj(kv));
		return m;
	}

	private static Map<String, Object> refused(int result, String msg) { return obj("result", result, "msg", msg, "errortype", 0); }

	// ---- private messages ----

	int unread(Data.User u) {
		if (u == null) return 0;
		return (int) messages.stream().filter(m -> m.receiverid == u.userid && !m.read && !m.hidden.contains(u.userid)).count();
	}

	private List<Message> visible(int me) {
		return messages.stream().filter(m -> (m.senderid == me || m.receiverid == me) && !m.hidden.contains(me)).collect(Collectors.toList());
	}

	private Object senderList(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		int me = r.user.userid;
		Map<Integer, List<Message>> byContact = new LinkedHashMap<>();
		for (Message m : visible(me)) byContact.computeIfAbsent(m.senderid == me ? m.receiverid : m.senderid, k -> new ArrayList<>()).add(m);
		List<Object> list = byContact.entrySet().stream()
				.sorted(Comparator.comparingLong((Map.Entry<Integer, List<Message>> e) -> e.getValue().get(e.getValue().size() - 1).msgid).reversed())
				.map(e -> {
					Data.User c = FleaServer.data.user(e.getKey());
					long fresh = e.getValue().stream().filter(m -> m.receiverid == me && !m.read).count();
					return obj("userid", me, "senderid", e.getKey(), "sendername", c == null ? "" : c.nick,
							"userface", c == null ? "" : c.userface, "newmsgcount", (int) fresh);
				}).collect(Collectors.toList());
		return done("", "total", list.size(), "list", list);
	}

	/** isnew=1: the unread messages from objid; else page p (1 = most recent) of the conversation. */
	private Object msgList(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		int me = r.user.userid, other = r.i("objid"), size = r.i("pagesize") > 0 ? r.i("pagesize") : 10, p = Math.max(1, r.i("p"));
		List<Message> conv = visible(me).stream().filter(m -> m.senderid == other || m.receiverid == other).collect(Collectors.toList());
		List<Message> page;
		if (r.i("isnew") == 1) page = conv.stream().filter(m -> m.receiverid == me && !m.read).collect(Collectors.toList());
		else page = conv.subList(Math.max(0, conv.size() - p * size), Math.max(0, conv.size() - (p - 1) * size));
		for (Message m : page) if (m.receiverid == me) m.read = true;
		return done("", "page", p, "pagesize", size, "total", conv.size(), "list", page.stream().map(this::inbox).collect(Collectors.toList()));
	}

	/** InboxBean */
	private Object inbox(Message m) {
		Data.User s = FleaServer.data.user(m.senderid), t = FleaServer.data.user(m.receiverid);
		return obj("msgid", m.msgid, "senderid", m.senderid, "receiverid", m.receiverid, "sendername", s == null ? "" : s.nick,
				"senduserface", s == null ? "" : s.userface, "receivername", t == null ? "" : t.nick,
				"content", m.content, "content2", "", "writetime", m.writetime, "writetime2", m.writetime);
	}

	private Object send(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		Data.User to = FleaServer.data.user(r.i("receiverid"));
		if (to == null) return refused(0, "接收人不存在");
		if (to.userid == r.user.userid) return refused(0, "不能给自己发私信");
		if (r.s("content").trim().isEmpty()) return refused(0, "私信内容不能为空");
		Message m = new Message();
		m.msgid = nextMsg++;
		m.senderid = r.user.userid;
		m.receiverid = to.userid;
		m.content = r.s("content");
		m.writetime = System.currentTimeMillis();
		messages.add(m);
		return done("发送成功", "inbox", inbox(m));
	}

	/** act 0: delete message objid on my side; act 1: clear my conversation with user objid. */
	private Object clear(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		int me = r.user.userid, id = r.i("objid");
		if (r.i("act") == 1) {
			for (Message m : visible(me)) if (m.senderid == id || m.receiverid == id) m.hidden.add(me);
			return done("清空成功");
		}
		for (Message m : visible(me)) if (m.msgid == id) { m.hidden.add(me); return done("删除成功"); }
		return refused(0, "私信不存在");
	}

	// ---- lottery ----

	int drawsLeft(int userid) { return draws.getOrDefault(userid, FleaServer.data.lottery.draws); }

	private Object lotteryIndex(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		if (r.user.phone == null || r.user.phone.isEmpty()) return refused(-10, "请先绑定手机号码再参加抽奖");
		Data.Lottery l = FleaServer.data.lottery;
		return done("", "activity", obj("count", drawsLeft(r.user.userid), "giftcount", l.prizes.size(),
				"acname", l.acname, "remark", l.remark, "imgpath", FILES + "ori/wheel.png"));
	}

	/** Spends one draw and picks a prize from the table by weight. */
	private Object reward(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		if (r.user.phone == null || r.user.phone.isEmpty()) return refused(-10, "请先绑定手机号码再参加抽奖");
		int left = drawsLeft(r.user.userid);
		if (left <= 0) return refused(0, "您的抽奖机会已用完，登录、发帖、回帖可获得抽奖机会");
		draws.put(r.user.userid, left - 1);
		List<Data.Prize> prizes = FleaServer.data.lottery.prizes;
		int roll = random.nextInt(Math.max(1, prizes.stream().mapToInt(p -> p.weight).sum()));
		Data.Prize won = prizes.get(prizes.size() - 1);
		for (Data.Prize p : prizes) if ((roll -= p.weight) < 0) { won = p; break; }
		Award a = new Award();
		a.logrid = nextAward++;
		a.userid = r.user.userid;
		a.seqno = won.seqno;
		a.gifttype = won.gifttype;
		a.giftname = won.giftname;
		a.time = System.currentTimeMillis();
		awards.add(a);
		r.user.validcent += won.cent;
		return done("", "award", obj("seqno", a.seqno, "logrid", a.logrid, "gifttype", a.gifttype, "giftname", a.giftname,
				"remark", a.gifttype < 8 ? "恭喜您抽中" + a.giftname + "，请领取奖品" : a.giftname));
	}

	/** Claims prize rid. */
	private Object getAward(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		int me = r.user.userid, rid = r.i("rid");
		Award a = null;
		for (Award x : awards) if (x.userid == me && x.logrid == rid) a = x;
		if (a == null) return refused(0, "没有可领取的奖品");
		if (a.gifttype >= 8) return refused(0, "该奖项无需领取");
		if (a.claimed) return refused(0, "该奖品已领取");
		a.claimed = true;
		return done("领取成功，奖品将尽快发放");
	}

	/** Page p of the prizes drawn, newest first: everyone's real prizes (isall=1) or all of the user's own draws. */
	private Object awardLog(Req r) {
		if (r.user == null && r.i("isall") != 1) return refused(0, "请先登录");
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20, p = Math.max(1, r.i("p"));
		List<Object> list = new ArrayList<>();
		for (int i = awards.size() - 1; i >= 0; i--) {
			Award a = awards.get(i);
			if (r.i("isall") == 1 ? a.gifttype >= 8 : a.userid != r.user.userid) continue;
			Data.User u = FleaServer.data.user(a.userid);
			String when = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(a.time));
			list.add(obj("seqno", a.seqno, "logrid", a.logrid, "gifttype", a.gifttype, "giftname", a.giftname,
					"remark", (r.i("isall") == 1 && u != null ? u.nick + " " : "") + when));
		}
		return done("", "list", list.subList(Math.min(list.size(), (p - 1) * size), Math.min(list.size(), p * size)));
	}

	/** A login (typeid 1), post (2) or reply (3) earns a draw, up to the data file's daily cap per type. */
	private Object recordLog(Req r) {
		if (r.user == null) return refused(0, "请先登录");
		int type = r.i("typeid");
		String key = r.user.userid + "|" + type + "|" + LocalDate.now();
		int used = granted.getOrDefault(key, 0);
		if (used >= FleaServer.data.lottery.dailycap.getOrDefault(String.valueOf(type), 1)) return refused(0, "今天此项抽奖机会已领完");
		granted.put(key, used + 1);
		draws.put(r.user.userid, drawsLeft(r.user.userid) + 1);
		return done("获得一次抽奖机会");
	}

	// ---- daily sign-in (https) ----

	List<String> signDays(int userid) {
		return signs.getOrDefault(userid, new TreeSet<>()).descendingSet().stream().map(LocalDate::toString).collect(Collectors.toList());
	}

	/** type=2 signs the signed-in user in for today; the reply lists every day signed. */
	private Object sign(Req r) {
		if (r.user == null) return err(1, "请先登录");
		if (r.s("key").isEmpty() || r.s("key").equals("null")) return err(2, "签到验证失败，请重新登录");
		TreeSet<LocalDate> days = signs.computeIfAbsent(r.user.userid, k -> new TreeSet<>());
		LocalDate today = LocalDate.now();
		boolean fresh = r.i("type") == 2 && days.add(today);
		int run = 0;
		for (LocalDate d = today; days.contains(d); d = d.minusDays(1)) run++;
		List<Object> list = days.descendingSet().stream().map(d -> obj("flag", true, "title", d.toString(), "outmsg", "已签到"))
				.collect(Collectors.toList());
		return ok("msg", (fresh ? "签到成功！" : "今天已经签到过了，") + "已连续签到" + run + "天", "list", list);
	}

	// ---- uploads and files ----

	/** The raw body is the file; it is served back from /ori/ (actpath) and /300/ (prevpath). */
	private Object upload(Req r) {
		if (r.body.length == 0) return err(1, "上传的文件为空");
		String name = r.s("filename");
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		Upload u = new Upload();
		u.exrid = nextFile++;
		u.userid = r.i("userid");
		u.businesstype = r.i("businesstype");
		u.title = r.s("title");
		u.filename = name;
		u.data = r.body;
		String file = u.exrid + (ext.isEmpty() ? "" : "." + ext);
		u.actpath = FILES + "ori/" + file;
		u.prevpath = FILES + "300/" + file;
		uploads.add(u);
		files.put(file, u.data);
		return ok("msg", "上传成功", "exrid", u.exrid, "prevpath", u.prevpath, "actpath", u.actpath, "filesize", u.data.length, "fileext", ext);
	}

	/** GET upload.example/files/{size}/{name}: any size folder gives the stored bytes. */
	Object file(Req r) {
		String name = r.path.replaceFirst(".*/", "");
		byte[] b = files.get(name);
		if (b == null) return new Raw(404, "text/plain", new byte[0]);
		String ext = name.replaceFirst(".*\\.", "");
		String type = ext.matches("jpe?g") ? "image/jpeg" : ext.matches("png|gif|bmp|webp") ? "image/" + ext : "application/octet-stream";
		return new Raw(200, type, b);
	}

	private static byte[] png(BufferedImage im) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(im, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/** The lottery wheel: a plain placeholder, one solid disc. */
	private static byte[] wheel() {
		BufferedImage im = new BufferedImage(290, 290, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0x26A69A));
		g.fillOval(0, 0, 290, 290);
		g.dispose();
		return png(im);
	}

	private static byte[] avatar(int userid) {
		BufferedImage im = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((userid % 12) / 12f, 0.4f, 0.9f));
		g.fillRect(0, 0, 80, 80);
		g.dispose();
		return png(im);
	}

	// ---- error reports, update, share, login ----

	private Object errorLog(Req r) {
		if (r.parts.isEmpty()) return refused(0, "没有收到错误日志");
		ErrorReport e = new ErrorReport();
		e.userid = r.user == null ? 0 : r.user.userid;
		e.time = System.currentTimeMillis();
		e.params.putAll(r.p);
		for (Part p : r.parts) e.files.put(p.filename, p.data);
		errors.add(e);
		return done("提交成功");
	}

	/** Compares the client's version with the data file's current one (names vername/downurl sent twice). */
	private Object update(Req r) {
		Data.App a = FleaServer.data.app;
		boolean newer = a.version > r.i("version");
		return ok("msg", newer ? "发现新版本" + a.versionname : "已是最新版本", "isupdate", newer ? 1 : 0, "version", a.version,
				"versionname", a.versionname, "vername", a.versionname, "url", a.url, "downurl", a.url, "content", a.content,
				"force", newer ? a.force : 0);
	}

	private Object shareData(Req r) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("userid", String.valueOf(r.user == null ? 0 : r.user.userid));
		for (String k : List.of("sid", "version", "cd")) m.put(k, r.s(k));
		shares.add(m);
		return ok();
	}

	private Object userInfo(Req r) {
		Data.User u = FleaServer.data.user(r.i("userid"));
		if (u == null) return err(1, "用户不存在");
		return ok("info", obj("userid", u.userid, "nick", u.nick, "userface", u.userface, "stone", u.stone, "memo", u.memo));
	}

	/** errortype 0 when lxt (the param, else the cookie) is that user's token. */
	private Object checkLogin(Req r) {
		Data.User u = FleaServer.data.user(r.i("userid"));
		String lxt = r.s("lxt").isEmpty() ? r.cookie : r.s("lxt");
		if (u == null || !lxt.equals(u.lxt)) return err(1, "登录已失效，请重新登录");
		return ok("userid", u.userid, "nick", u.nick, "lxt", u.lxt, "userface", u.userface);
	}
}
