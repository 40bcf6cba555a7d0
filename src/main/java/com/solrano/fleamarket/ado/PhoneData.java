/*
 * Builds the SQL that creates two local tables, one for market topics and one for reply push
 * records, together with the column-name constants used to build it. Each builder appends the
 * constants of its nested class in order, so changing a constant's value changes the created
 * schema too. Both statements use create table if not exists, so running them against an existing
 * table leaves it as it is and adds no new columns.
 */
package com.solrano.fleamarket.ado;

public class PhoneData {

	/**
	 * Produces a statement of the form create table if not exists fleamarket_topic(_id INTEGER
	 * PRIMARY KEY AUTOINCREMENT, forumid INTEGER, ..., status INTEGER). Every column but the last
	 * ends with a comma, so a column added after STATUS needs that comma moved.
	 */
	public static String setTopicRes() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ");
		sb.append(TopicRes.TABLE_NAME);
		sb.append("(");
		// Being an autoincrement primary key, _id can be left out of an insert and the database
		// assigns the next value.
		sb.append(TopicRes.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(TopicRes.FORUMID).append(" INTEGER,");
		sb.append(TopicRes.PROVINCE).append(" VARCHAR(250),");
		sb.append(TopicRes.CITY).append(" VARCHAR(250),");
		sb.append(TopicRes.DISTRICT).append(" VARCHAR(250),");
		sb.append(TopicRes.LON).append(" DOUBLE,");
		sb.append(TopicRes.LAT).append(" DOUBLE,");
		sb.append(TopicRes.LOCATION).append(" VARCHAR(250),");
		sb.append(TopicRes.CID).append(" INTEGER,");
		sb.append(TopicRes.CATEID).append(" INTEGER,");
		sb.append(TopicRes.PHONE).append(" VARCHAR(250),");
		sb.append(TopicRes.QQ).append(" VARCHAR(250),");
		sb.append(TopicRes.PRICE).append(" DOUBLE,");
		sb.append(TopicRes.SALARY).append(" VARCHAR(250),");
		sb.append(TopicRes.TITLE).append(" VARCHAR(250),");
		sb.append(TopicRes.CONTENT).append(" VARCHAR(250),");
		sb.append(TopicRes.EXID).append(" VARCHAR(250),");
		sb.append(TopicRes.PREVPATH).append(" VARCHAR(250),");
		sb.append(TopicRes.ACTPATH).append(" VARCHAR(250),");
		sb.append(TopicRes.FILEEXT).append(" VARCHAR(250),");
		sb.append(TopicRes.FILESIZE).append(" VARCHAR(250),");
		sb.append(TopicRes.FILETITLE).append(" VARCHAR(250),");
		sb.append(TopicRes.STATUS).append(" INTEGER");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Column names of fleamarket_topic, so the create statement and any code that uses these
	 * constants agree on the same names.
	 */
	public final static class TopicRes {
		public static final String TABLE_NAME = "fleamarket_topic";
		public final static String ID = "_id";
		public final static String FORUMID = "forumid";
		public final static String PROVINCE = "province";
		public final static String CITY = "city";
		public final static String DISTRICT = "district";
		public final static String LON = "lon";
		public final static String LAT = "lat";
		public final static String LOCATION = "location";
		public final static String CID = "cid";
		public final static String CATEID = "cateid";
		public final static String PHONE = "phone";
		public final static String QQ = "qq";
		public final static String PRICE = "price";
		public final static String SALARY = "salary";
		public final static String TITLE = "title";
		public final static String CONTENT = "content";
		public final static String EXID = "exid";
		public final static String PREVPATH = "prevpath";
		public final static String ACTPATH = "actpath";
		public final static String FILEEXT = "fileext";
		public final static String FILESIZE = "filesize";
		public final static String FILETITLE = "filetitle";
		public final static String STATUS = "status";

	}

	/**
	 * Builds the my_rlypush table. Because replyid is the primary key, a second row with the same
	 * replyid conflicts with the first instead of being stored as a copy.
	 */
	public static String getRlyPushSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ");
		sb.append(RlyPushBeanName.TABLE_NAME);
		sb.append("(");
		sb.append(RlyPushBeanName.replyid).append(" BIGINT PRIMARY KEY ,");
		sb.append(RlyPushBeanName.flag).append(" INTEGER,");
		sb.append(RlyPushBeanName.topicid).append(" BIGINT,");
		// The extra space before INTEGER here, and before BIGINT on writetime, is ignored by SQL
		// and does not change the column types.
		sb.append(RlyPushBeanName.sid).append("  INTEGER,");
		sb.append(RlyPushBeanName.act_content).append(" VARCHAR(250),");
		sb.append(RlyPushBeanName.act_userid).append(" BIGINT,");
		sb.append(RlyPushBeanName.quote_content).append(" VARCHAR(250),");
		sb.append(RlyPushBeanName.userid).append(" BIGINT,");
		sb.append(RlyPushBeanName.pushsenderid).append(" INTEGER,");
		sb.append(RlyPushBeanName.writetime).append("  BIGINT");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Column names of my_rlypush. Each constant's value is the same text as the constant's own
	 * name.
	 */
	public final static class RlyPushBeanName {
		public static final String TABLE_NAME = "my_rlypush";
		public final static String replyid = "replyid";
		public final static String flag = "flag";
		public final static String topicid = "topicid";
		public final static String sid = "sid";
		public final static String act_content = "act_content";
		public final static String act_userid = "act_userid";
		public final static String quote_content = "quote_content";
		public final static String userid = "userid";
		public final static String pushsenderid = "pushsenderid";
		public final static String writetime = "writetime";
	}
}
