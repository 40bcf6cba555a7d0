/*
 * Builds the create-table statements for a set of local cache tables and exposes each table's name
 * and column names as string constants. Each nested Columns class holds one table's name and
 * columns, and the static Get...Sql method beside it joins those same constants into one "create
 * table if not exists" statement. No state is shared, because every method fills its own buffer
 * and returns a new string, so the methods can run in any order and any number of times. Because
 * of "if not exists", running a statement where the table already exists changes nothing.
 */
package com.solrano.sjgslib.cache;

/**
 * Only static members are declared here, so callers reach everything through the class name. Each
 * table has its constants and its builder method placed next to each other, and that pairing is
 * the pattern to copy when a table is added.
 */
public class PhoneBBSData {
    /**
     * Names for the phone type table. A Get...Sql method and any query that names a column should
     * both use these constants, so a renamed column stays consistent wherever it is used.
     */
    public static final class PhoneTypeColumns {
        public static final String TABLE_NAME = "t_phonetype";
        public static final String ID = "_id";
        public static final String PID = "pid";
        public static final String PHONENAME = "phonename";
        public static final String PPID = "ppid";
        public static final String PPNAME = "ppname";
        public static final String SPTID = "sptid";
        public static final String FORUMID = "forumid";
        public static final String SEARCHKEY = "searchkey";
        public static final String ADDTIME = "addtime";
    }
    /**
     * Returns one statement of the form "create table if not exists t_phonetype(_id INTEGER
     * PRIMARY KEY AUTOINCREMENT,pid INTEGER,...,addtime BIGINT)". The text is built afresh on
     * every call and nothing is cached. Because of "if not exists", columns added here later never
     * reach a table that was already created. An existing table has to be altered or dropped for
     * such a change to show up.
     */
    public static String GetPhoneTypeSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(PhoneTypeColumns.TABLE_NAME);
        sb.append("(");
        // The key column is the only one given a constraint. All other columns accept null and
        // duplicate values, since nothing here declares NOT NULL or UNIQUE.
        sb.append(PhoneTypeColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(PhoneTypeColumns.PID).append(" INTEGER,");
        sb.append(PhoneTypeColumns.PHONENAME).append(" VARCHAR(64),");
        sb.append(PhoneTypeColumns.PPID).append(" INTEGER,");
        sb.append(PhoneTypeColumns.PPNAME).append(" VARCHAR(64),");
        sb.append(PhoneTypeColumns.SPTID).append(" INTEGER,");
        sb.append(PhoneTypeColumns.FORUMID).append(" INTEGER,");
        sb.append(PhoneTypeColumns.SEARCHKEY).append(" VARCHAR(200),");
        // The last column has no trailing comma, and every earlier column ends with one. A new
        // column placed after this line needs a comma added here, or the statement will not parse.
        sb.append(PhoneTypeColumns.ADDTIME).append(" BIGINT");
        // No space or semicolon comes after the closing parenthesis, so the caller receives
        // exactly one statement.
        sb.append(")");
        return sb.toString();
    }
    
    
 
 /**
  * Names for the hot phone table. Its ppid and ppname columns use the same spellings as the
  * matching columns in t_phonetype, but nothing in the schema links the two tables.
  */
 public static final class HotPhonePPColumns {
        public static final String TABLE_NAME = "t_hotphonepp";
        public static final String ID = "_id";
        public static final String PPID = "ppid";
        public static final String PPNAME = "ppname";
        public static final String SEQNO = "seqno";
        public static final String PPFORUMID = "ppforumid";
        public static final String ADDTIME = "addtime";
    }
    /**
     * Uses the same pattern as the phone type builder, with six columns in the order listed in
     * HotPhonePPColumns. The key column comes first, and the BIGINT addtime column comes last
     * without a comma.
     */
    public static String GetHotPhonePPSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(HotPhonePPColumns.TABLE_NAME);
        sb.append("(");
        sb.append(HotPhonePPColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(HotPhonePPColumns.PPID).append(" INTEGER,");
        sb.append(HotPhonePPColumns.PPNAME).append(" VARCHAR(64),");
        sb.append(HotPhonePPColumns.SEQNO).append(" INTEGER,");
        sb.append(HotPhonePPColumns.PPFORUMID).append(" INTEGER,");
        sb.append(HotPhonePPColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    
    /**
     * Names for the t_topicdraft table. Several of its column names are mixed case, such as UserID
     * and AddTime, while other tables use lowercase forms. Any query against this table must use
     * these exact constants and not the constants of another table.
     */
    public static final class DraftBoxColumns {
        public static final String TABLE_NAME = "t_topicdraft";
        public static final String ID = "_id";
        public static final String USERID = "UserID";
        public static final String FORUMID = "ForumID";
        public static final String FORUMNAME = "ForumName";
        public static final String TITLE = "Title";
        public static final String CONTENT = "Content";
        public static final String CID = "cid";
        public static final String CLASSID = "ClassID";
        public static final String STATUS = "status";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_topicdraft with ten columns. This table is separate from t_topicdraft_new, so
     * running one statement never creates or changes the other.
     */
    public static String GetDraftBoxSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(DraftBoxColumns.TABLE_NAME);
        sb.append("(");
        sb.append(DraftBoxColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(DraftBoxColumns.USERID).append(" INTEGER,");
        sb.append(DraftBoxColumns.FORUMID).append(" INTEGER,");
        sb.append(DraftBoxColumns.FORUMNAME).append(" VARCHAR(200),");
        sb.append(DraftBoxColumns.TITLE).append(" VARCHAR(200),");
        // Content has a limit of 1000 characters and Title has a limit of 200. These are the
        // widths declared for the draft text.
        sb.append(DraftBoxColumns.CONTENT).append(" VARCHAR(1000),");
        sb.append(DraftBoxColumns.CID).append(" INTEGER,");
        sb.append(DraftBoxColumns.CLASSID).append(" INTEGER,");
        sb.append(DraftBoxColumns.STATUS).append(" INTEGER,");
        sb.append(DraftBoxColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Names for the t_topicdraft_new table. It repeats every column of t_topicdraft and adds
     * writetype, score, rlyscore, thanksuid, hideContent, voteContent, votescore, votenums and
     * remark. The shared columns have identical spellings, which means a row from either table can
     * be read with the same column names.
     */
    public static final class NewDraftBoxColumns {
        public static final String TABLE_NAME = "t_topicdraft_new";
        public static final String ID = "_id";
        public static final String USERID = "UserID";
        public static final String FORUMID = "ForumID";
        public static final String FORUMNAME = "ForumName";
        public static final String WRITETYPE = "writetype";
        public static final String CID = "cid";
        public static final String CLASSID = "ClassID";
        public static final String SCORE = "score";
        public static final String RLYSCORE = "rlyscore";
        public static final String TITLE = "Title";
        public static final String CONTENT = "Content";
        public static final String THANKSUID = "thanksuid";
        public static final String HIDECONTENT = "hideContent";
        public static final String VOTECONTENT = "voteContent";
        public static final String VOTESCORE = "votescore";
        public static final String VOTENUMS = "votenums";
        public static final String REMARK = "remark";
        public static final String STATUS = "status";   
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_topicdraft_new with nineteen columns, in the order declared in NewDraftBoxColumns.
     * The text columns hideContent and voteContent are given 1000 characters each, the same as
     * Content.
     */
    public static String GetNewDraftBoxSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(NewDraftBoxColumns.TABLE_NAME);
        sb.append("(");
        sb.append(NewDraftBoxColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(NewDraftBoxColumns.USERID).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.FORUMID).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.FORUMNAME).append(" VARCHAR(200),");
        sb.append(NewDraftBoxColumns.WRITETYPE).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.CID).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.CLASSID).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.SCORE).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.RLYSCORE).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.TITLE).append(" VARCHAR(200),");
        sb.append(NewDraftBoxColumns.CONTENT).append(" VARCHAR(1000),");
        sb.append(NewDraftBoxColumns.THANKSUID).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.HIDECONTENT).append(" VARCHAR(1000),");
        sb.append(NewDraftBoxColumns.VOTECONTENT).append(" VARCHAR(1000),");
        sb.append(NewDraftBoxColumns.VOTESCORE).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.VOTENUMS).append(" INTEGER,");
        // Only remark is declared as VARCHAR(512). The other text columns in this table are 200 or
        // 1000.
        sb.append(NewDraftBoxColumns.REMARK).append(" VARCHAR(512),");
        sb.append(NewDraftBoxColumns.STATUS).append(" INTEGER,");
        sb.append(NewDraftBoxColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    
    /**
     * Names for the attachment table. Draftid holds a draft row id as a plain integer. Column
     * names here are mixed case, for example Status and Isshow.
     */
    public static final class AttachmentColumns {
        public static final String TABLE_NAME = "t_attachment";
        public static final String ID = "_id";
        public static final String DRAFTID = "Draftid";
        public static final String TITLE = "Title";
        public static final String LOCALURL = "Localurl";
        public static final String HTTPURL = "Httpurl";
        public static final String EXRID = "exrid";
        public static final String HTTPPREVURL = "Httpprevurl";
        public static final String EXFILETYPE = "exfiletype";
        public static final String FILESIZE = "FileSize";
        public static final String UPLOADSIZE = "Uploadsize";
        public static final String STATUS = "Status";
        public static final String ISSHOW = "Isshow";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_attachment with thirteen columns. Draftid has no declared foreign key, so the
     * schema does not stop an attachment row from pointing at a draft that does not exist. It also
     * does not remove attachments when a draft is deleted, so any cleanup has to be done by the
     * code that writes these rows.
     */
    public static String GetAttachmentSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(AttachmentColumns.TABLE_NAME);
        sb.append("(");
        sb.append(AttachmentColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // The column is a plain INTEGER with no constraint. Any number, including 0 or a negative
        // value, can be stored here.
        sb.append(AttachmentColumns.DRAFTID).append(" INTEGER,");
        sb.append(AttachmentColumns.TITLE).append(" VARCHAR(200),");
        sb.append(AttachmentColumns.LOCALURL).append(" VARCHAR(200),");
        sb.append(AttachmentColumns.HTTPURL).append(" VARCHAR(200),");
        sb.append(AttachmentColumns.EXRID).append(" INTEGER,");
        sb.append(AttachmentColumns.HTTPPREVURL).append(" VARCHAR(200),");
        sb.append(AttachmentColumns.EXFILETYPE).append(" VARCHAR(200),");
        sb.append(AttachmentColumns.FILESIZE).append(" INTEGER,");
        sb.append(AttachmentColumns.UPLOADSIZE).append(" INTEGER,");
        sb.append(AttachmentColumns.STATUS).append(" INTEGER,");
        sb.append(AttachmentColumns.ISSHOW).append(" INTEGER,");
        sb.append(AttachmentColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * This table has no _id column. TopicID is its key, so it can hold at most one rlycount row
     * per topic.
     */
    public static final class TopicRlyCountColumns {
        public static final String TABLE_NAME = "t_rlycount";
        public static final String TOPICID = "TopicID";
        public static final String RLYCOUNT = "rlycount";
    }
    /**
     * Returns "create table if not exists t_rlycount(TopicID INTEGER PRIMARY KEY,rlycount
     * BIGINT)". This is the only builder whose key does not use AUTOINCREMENT. Its keys come from
     * the caller instead of being generated.
     */
    public static String GetRlyCountSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(TopicRlyCountColumns.TABLE_NAME);
        sb.append("(");
        // Because TopicID is the primary key, inserting a second row with an existing TopicID
        // fails with a constraint conflict unless the insert asks for a replace. Keeping a count
        // up to date therefore means updating or replacing the existing row, not adding a new one.
        sb.append(TopicRlyCountColumns.TOPICID).append(" INTEGER PRIMARY KEY,");
        sb.append(TopicRlyCountColumns.RLYCOUNT).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    
    /**
     * Names for the four-column t_sclubcate table. The key _id is separate from cateid, so cateid
     * can repeat across rows.
     */
    public static final class SclubCateColumns {
        public static final String TABLE_NAME = "t_sclubcate";
        public static final String ID = "_id";
        public static final String CATEID = "cateid";
        public static final String NAME = "name";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Same pattern as the other builders, with name allowed up to 200 characters and AddTime as
     * the closing BIGINT column.
     */
    public static String GetSclubCateSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(SclubCateColumns.TABLE_NAME);
        sb.append("(");
        sb.append(SclubCateColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(SclubCateColumns.CATEID).append(" INTEGER,");
        sb.append(SclubCateColumns.NAME).append(" VARCHAR(200),");
        sb.append(SclubCateColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * Names for t_sclubarea. The constant AREADID maps to the column "areaid", so it is the string
     * value, not the constant's name, that appears in the database.
     */
    public static final class SclubAreaColumns {
        public static final String TABLE_NAME = "t_sclubarea";
        public static final String ID = "_id";
        public static final String AREADID = "areaid";
        public static final String AREANAME = "areaname";
        public static final String CLUBID = "clubid";
        public static final String FORUMID = "forumid";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_sclubarea with six columns. areaid, clubid and forumid are all plain integers, and
     * no index is declared on any of them.
     */
    public static String GetSclubAreaSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(SclubAreaColumns.TABLE_NAME);
        sb.append("(");
        sb.append(SclubAreaColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(SclubAreaColumns.AREADID).append(" INTEGER,");
        sb.append(SclubAreaColumns.AREANAME).append(" VARCHAR(200),");
        sb.append(SclubAreaColumns.CLUBID).append(" INTEGER,");
        sb.append(SclubAreaColumns.FORUMID).append(" INTEGER,");
        sb.append(SclubAreaColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
       
    
    /**
     * Names for the search record table. Its flag column is text, while other tables store their
     * flag columns as integers.
     */
    public static final class SearchRecordColumns {
        public static final String TABLE_NAME = "t_searchrecord";
        public static final String ID = "_id";
        public static final String KEYWORD = "keyword";
        public static final String SEARCHTYPE = "searchtype";
        public static final String TIMES = "times";
        public static final String FLAG = "flag";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_searchrecord. The keyword column has no UNIQUE constraint, so the same keyword can
     * be stored in several rows unless the caller checks for it first.
     */
    public static String GetSearchRecordSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(SearchRecordColumns.TABLE_NAME);
        sb.append("(");
        sb.append(SearchRecordColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(SearchRecordColumns.KEYWORD).append(" VARCHAR(200),");
        sb.append(SearchRecordColumns.SEARCHTYPE).append(" INTEGER,");
        sb.append(SearchRecordColumns.TIMES).append(" INTEGER,");
        // flag is declared as VARCHAR(200), unlike TopicResTypeColumns.FLAG, which is an INTEGER.
        // Code that reads both must use the matching getter for each.
        sb.append(SearchRecordColumns.FLAG).append(" VARCHAR(200),");
        sb.append(SearchRecordColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    
    /**
     * Names for the forum table, which has sixteen columns. The constant PARENTFORUMID maps to the
     * column "parent_forumId", which mixes an underscore with upper case.
     */
    public static final class ForumColumns {
        public static final String TABLE_NAME = "t_forum";
        public static final String ID = "_id";
        public static final String FORUMID = "forumid";
        public static final String FORUMNAME = "forumname";
        public static final String TABLEID = "tableid";
        public static final String TOPICCOUNT = "topiccount";
        public static final String FORUMTYPE = "forumtype";
        public static final String REFERID = "referid";
        public static final String PARENTFORUMID = "parent_forumId";
        public static final String REMARK = "remark";
        public static final String ISOPEN = "isopen";
        public static final String SPTID = "sptid";
        public static final String TPTID = "tptid";
        public static final String YPTID = "yptid";
        public static final String ONLINE = "online";
        public static final String CACHETAG = "cachetag";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_forum, ending with cachetag INTEGER and AddTime BIGINT. Moving or adding a column
     * means keeping the comma rule, where every column except the last ends with a comma.
     */
    public static String GetForumSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(ForumColumns.TABLE_NAME);
        sb.append("(");
        sb.append(ForumColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(ForumColumns.FORUMID).append(" INTEGER,");
        sb.append(ForumColumns.FORUMNAME).append(" VARCHAR(200),");
        sb.append(ForumColumns.TABLEID).append(" INTEGER,");
        sb.append(ForumColumns.TOPICCOUNT).append(" INTEGER,");
        sb.append(ForumColumns.FORUMTYPE).append(" INTEGER,");
        sb.append(ForumColumns.REFERID).append(" INTEGER,");
        sb.append(ForumColumns.PARENTFORUMID).append(" INTEGER,");
        sb.append(ForumColumns.REMARK).append(" VARCHAR(200),");
        sb.append(ForumColumns.ISOPEN).append(" INTEGER,");
        sb.append(ForumColumns.SPTID).append(" INTEGER,");
        sb.append(ForumColumns.TPTID).append(" INTEGER,");
        sb.append(ForumColumns.YPTID).append(" INTEGER,");
        sb.append(ForumColumns.ONLINE).append(" INTEGER,");
        sb.append(ForumColumns.CACHETAG).append(" INTEGER,");
        sb.append(ForumColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * Names for t_topic_vote. One row holds TopicID, userid and itemid. No UNIQUE constraint is
     * declared on these columns, so the same combination can be stored more than once.
     */
    public static final class TopicVoteRecordColumns {
        public static final String TABLE_NAME = "t_topic_vote";
        public static final String ID = "_id";
        public static final String TOPICID = "TopicID";
        public static final String USERID = "userid";
        public static final String ITEMID = "itemid";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_topic_vote with five columns. The key is the generated _id, so repeated votes are
     * kept apart only by the code that inserts them.
     */
    public static String GetTopicVoteRecordSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(TopicVoteRecordColumns.TABLE_NAME);
        sb.append("(");
        sb.append(TopicVoteRecordColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(TopicVoteRecordColumns.TOPICID).append(" INTEGER,");
        sb.append(TopicVoteRecordColumns.USERID).append(" INTEGER,");
        sb.append(TopicVoteRecordColumns.ITEMID).append(" INTEGER,");
        sb.append(TopicVoteRecordColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    
    /**
     * Names for t_topic, the widest table in the file, with thirty-seven columns. The constant
     * CREATE maps to the column "credate", and ISGOOG maps to "isgood". Queries should use the
     * constants so that these string values are used.
     */
    public static final class TopicColumns {
        public static final String TABLE_NAME = "t_topic";
        public static final String ID = "_id";
        public static final String TOPICID = "topicid";
        public static final String USERID = "userid";
        public static final String NICK = "nick";
        public static final String FORUMID = "forumid";
        public static final String FORUMNAME = "forumname";
        public static final String TITLE = "title";
        public static final String CREATE = "credate";
        public static final String ISTOP = "istop";
        public static final String ISGOOG = "isgood";
        public static final String PREVPATH = "prevpath";
        public static final String STATE = "state";
        public static final String TOPICTYPE = "topictype";
        public static final String RLYDATE = "rlydate";
        public static final String READTOTAL = "readtotal";
        public static final String RLYCOUNT = "rlycount";
        public static final String ISFOOT = "isFoot";
        public static final String RANK = "rank";
        public static final String PID = "pid";
        public static final String FROMAPP = "fromapp";
        public static final String SCORE = "score";
        public static final String TSTATE = "tstate";
        public static final String CID = "cid";
        public static final String CLASSID = "classid";
        public static final String REASON = "reason";
        public static final String FREESCORE = "freescore";
        public static final String RLYUSERID = "rlyuserid";
        public static final String RLYNICK = "rlynick";
        public static final String HEADIMG = "headimg";
        public static final String DESCRIP = "descrip";
        public static final String ACTSCORE = "actscore";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String ADDR = "addr";
        public static final String DISTANCE = "distance";
        public static final String CACHETAG = "cachetag";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_topic. Two date-like values, credate and rlydate, are stored as BIGINT in the same
     * way as AddTime. lat, lng and distance are the only REAL columns in the file.
     */
    public static String GetTopicSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(TopicColumns.TABLE_NAME);
        sb.append("(");
        sb.append(TopicColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(TopicColumns.TOPICID).append(" INTEGER,");
        sb.append(TopicColumns.USERID).append(" INTEGER,");
        sb.append(TopicColumns.NICK).append(" VARCHAR(64),");
        sb.append(TopicColumns.FORUMID).append(" INTEGER,");
        sb.append(TopicColumns.FORUMNAME).append(" VARCHAR(200),");
        sb.append(TopicColumns.TITLE).append(" VARCHAR(200),");
        sb.append(TopicColumns.CREATE).append(" BIGINT,");
        sb.append(TopicColumns.ISTOP).append(" INTEGER,");
        sb.append(TopicColumns.ISGOOG).append(" INTEGER,");
        sb.append(TopicColumns.PREVPATH).append(" VARCHAR(200),");
        sb.append(TopicColumns.STATE).append(" INTEGER,");
        sb.append(TopicColumns.TOPICTYPE).append(" INTEGER,");
        sb.append(TopicColumns.RLYDATE).append(" BIGINT,");
        sb.append(TopicColumns.READTOTAL).append(" INTEGER,");
        sb.append(TopicColumns.RLYCOUNT).append(" INTEGER,");
        sb.append(TopicColumns.ISFOOT).append(" INTEGER,");
        sb.append(TopicColumns.RANK).append(" INTEGER,");
        sb.append(TopicColumns.PID).append(" INTEGER,");
        sb.append(TopicColumns.FROMAPP).append(" INTEGER,");
        sb.append(TopicColumns.SCORE).append(" INTEGER,");
        sb.append(TopicColumns.TSTATE).append(" INTEGER,");
        sb.append(TopicColumns.CID).append(" INTEGER,");
        sb.append(TopicColumns.CLASSID).append(" INTEGER,");
        sb.append(TopicColumns.REASON).append(" VARCHAR(200),");
        sb.append(TopicColumns.FREESCORE).append(" INTEGER,");
        sb.append(TopicColumns.RLYUSERID).append(" INTEGER,");
        sb.append(TopicColumns.RLYNICK).append(" VARCHAR(64),");
        sb.append(TopicColumns.HEADIMG).append(" VARCHAR(200),");
        sb.append(TopicColumns.DESCRIP).append(" VARCHAR(200),");
        sb.append(TopicColumns.ACTSCORE).append(" INTEGER,");
        // lat and lng are declared REAL and not INTEGER, so fractional coordinates are stored
        // without rounding. The same is true of distance further down.
        sb.append(TopicColumns.LAT).append(" REAL,");
        sb.append(TopicColumns.LNG).append(" REAL,");
        sb.append(TopicColumns.ADDR).append(" VARCHAR(200),");
        sb.append(TopicColumns.DISTANCE).append(" REAL,");
        sb.append(TopicColumns.CACHETAG).append(" INTEGER,");
        sb.append(TopicColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * Names for t_topic_resources_type. Its addtime column is all lowercase, unlike the AddTime
     * spelling used by most other tables.
     */
    public static final class TopicResTypeColumns {
        public static final String TABLE_NAME = "t_topic_resources_type";
        public static final String ID = "_id";
        public static final String TYPEID = "typeid";
        public static final String TYPENAME = "typename";
        public static final String SHORTNAME = "shortname";
        public static final String CLASSID = "classid";
        public static final String FLAG = "flag";
        public static final String ADDTIME = "addtime";
    }
    /**
     * Creates t_topic_resources_type with seven columns. typename and shortname are limited to 64
     * characters each.
     */
    public static String GetTopicResTypeSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(TopicResTypeColumns.TABLE_NAME);
        sb.append("(");
        sb.append(TopicResTypeColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(TopicResTypeColumns.TYPEID).append(" INTEGER,");
        sb.append(TopicResTypeColumns.TYPENAME).append(" VARCHAR(64),");
        sb.append(TopicResTypeColumns.SHORTNAME).append(" VARCHAR(64),");
        sb.append(TopicResTypeColumns.CLASSID).append(" INTEGER,");
        sb.append(TopicResTypeColumns.FLAG).append(" INTEGER,");
        sb.append(TopicResTypeColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
    /**
     * Names for the t_resource_page table. Its TypeID column has the same spelling as
     * TopicRlyCountColumns.TOPICID's capitalisation pattern, but it is an ordinary integer column
     * here and not a key.
     */
    public static final class ResourcePageColumns {
        public static final String TABLE_NAME = "t_resource_page";
        public static final String ID = "_id";
        public static final String TYPEID = "TypeID";
        public static final String PARAM = "param";
        public static final String ICON = "icon";
        public static final String NAME = "name";
        public static final String ADDTIME = "AddTime";
    }
    /**
     * Creates t_resource_page with six columns. icon is the only column in the file declared as
     * VARCHAR(250).
     */
    public static String GetResourcePageSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists ");
        sb.append(ResourcePageColumns.TABLE_NAME);
        sb.append("(");
        sb.append(ResourcePageColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(ResourcePageColumns.TYPEID).append(" INTEGER,");
        // param is declared INTEGER, so a value written to it as text is stored according to the
        // database's type affinity rules and is not rejected by this schema.
        sb.append(ResourcePageColumns.PARAM).append(" INTEGER,");
        sb.append(ResourcePageColumns.ICON).append(" VARCHAR(250),");
        sb.append(ResourcePageColumns.NAME).append(" VARCHAR(200),");
        sb.append(ResourcePageColumns.ADDTIME).append(" BIGINT");
        sb.append(")");
        return sb.toString();
    }
    
    
}
