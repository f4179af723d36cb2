/*
 * Holds string constants that code passes as lookup keys. ShareCache is the one caller here: it
 * opens a SharedPreferences file named by sharekeycache and stores its JSON under that same key.
 * Most values are upper-case, but several are lower- or mixed-case, and string keys match
 * case-sensitively. So pairs that differ only in case, such as userinfo and userinfoLowerKey, name
 * separate entries. Each field is a compile-time constant, so its text is copied into callers when
 * they compile. Changing a value that already names stored data leaves the old data under the old
 * text.
 */
package com.bratetix.commonbase.config;

/**
 * Only static constants live here; an instance made with the implicit constructor carries no
 * state.
 */
public class CacheKeys {
    /**
     * URL and TITLE hold exactly their own names. Some fields further down do not, so the stored
     * text cannot always be read off the field name.
     */
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    /**
     * These four differ only in the suffix after SHARE, so each keeps a separate entry.
     */
    public static final String sharepic = "SHAREPIC";
    public static final String sharetitle = "SHARETITLE";
    public static final String sharedes = "SHAREDES";
    public static final String shareurl = "SHAREURL";

    public static final String sharecallback = "SHARECALLBACK";

    /**
     * USERINFO here and "userinfo" under userinfoLowerKey are different keys because matching is
     * case-sensitive. Reading with one will not find data written with the other.
     */
    public static final String userinfo = "USERINFO";

    public static final String codetimecache = "CODETIMECACHE";


    public static final String videocover = "VIDEOCOVER";


    public static final String launchchekc = "LAUNCHCHEKC";

    public static final String PASSWORD = "PASSWORD";//密码
    public static final String NICKNAME = "NICKNAME";//昵称
    public static final String userid = "USERID";
    public static final String SIGN = "SIGN";//签名
    public static final String USERNUMBER = "USERNUMBER";//账号
    public static final String sharetype = "SHARETYPE";
    public static final String systype = "SYSTYPE";

    /**
     * The value has one C fewer than the field name. Code that spells the key out as a literal
     * must use PERSONALFUNCACHE, not the field name upper-cased.
     */
    public static final String personalfunccache = "PERSONALFUNCACHE";
    public static final String CITYNAME = "CITYNAME";//城市名称
    public static final String CITYCODE = "CITYCODE";//城市码
    public static final String CITYID = "CITYID";//city id
    public static final String profile = "PROFILE";

    public static final String USERCACHE = "USERCACHE";

    public static final String CONTENT = "CONTENT";//内容
    public static final String channelcahce = "CHANNELCAHCE";//渠道

    public static final String configcache = "CONFIGCACHE";


    public static final String MESSAGE = "MESSAGE";


    public static final String courseid = "COURSEID";//课程id
    public static final String DYNAMICID = "DYNAMICID";
    public static final String DYNAMIC = "DYNAMIC";
    public static final String COUNT = "COUNT";
    public static final String PAYTYPE = "PAYTYPE";
    //直播间资料
    public static final String roomprofile = "ROOMPROFILE";

    public static final String LIANGHAO = "LIANGHAO";
    public static final String ISONMAI = "ISONMAI";//是否上麦
    /**
     * MODE, MODE1 and MODE2 are three independent keys; writing one does not touch the others.
     */
    public static final String MODE = "MODE";

    public static final String STARID = "STARID";

    /**
     * Unlike most keys, this value is lower-case, so "REVIEWCOUNT" would be a different entry.
     */
    public static final String reviewcount = "reviewcount";//审核次数
    public static final String showtitle = "SHOWTITLE";

    public static final String showguide = "SHOWGUIDE";

    public static final String NEED_STARTSHOW_VIEW = "NEED_STARTSHOW_VIEW";

    public static final String pwdentry = "PWDENTRY";
    public static final String xingge = "XINGGE";

    public static final String locationcache = "LOCATIONCACHE";

    public static final String roominfo = "ROOMINFO";
    public static final String ISOWNER = "ISOWNER";
    public static final String ISLANDSCAPE = "ISLANDSCAPE";
    public static final String VERSION = "VERSION";
    public static final String STARNAME = "STARNAME";
    public static final String updatestatus = "UPDATESTATUS";
    public static final String vip = "VIP";
    /**
     * The value is lower-case "isverify", while the neighbouring keys are upper-case.
     */
    public static final String isverify = "isverify";
    /**
     * ISFROMUSERINFO and isFromUser below are separate keys that differ in both text and case.
     */
    public static final String isfromuserinfo = "ISFROMUSERINFO";

    public static final String isFromUser = "isFromUser";
    public static final String coursedetail = "COURSEDETAIL";
    public static final String REMOTENICK = "REMOTENICK";
    public static final String userinfoLowerKey = "userinfo";
    public static final String REMOTEUSER = "REMOTEUSER";
    public static final String isreceive = "ISRECEIVE";

    public static final String yingxiangs = "YINGXIANGS";

    public static final String isaudioroom = "ISAUDIOROOM";
    public static final String avater = "AVATER";
    public static final String roompwd = "ROOMPWD";
    public static final String choosepaytype = "CHOOSEPAYTYPE";
    public static final String normalpayinfo = "NORMALPAYINFO";

    /**
     * TYPE is separate from SHARETYPE and SYSTYPE above. A value stored under one is not visible
     * under the others.
     */
    public static final String type = "TYPE";
    /**
     * The mixed-case value "lanV" has to be matched exactly, including the capital V.
     */
    public static final String lanV = "lanV";
    public static final String zimaresult = "ZIMARESULT";
    public static final String pics = "PICS";


    public static final String mode1 = "MODE1";
    public static final String mode2 = "MODE2";


    public static final String LIST = "LIST";
    public static final String hashcode = "HASHCODE";
    public static final String viewercount = "VIEWERCOUNT";

    public static final String pushparamcache = "PUSHPARAMCACHE";

    public static final String XMPPEVENT = "XMPPEVENT";

    public static final String notifycheck = "NOTIFYCHECK";
    /**
     * The value is the lower-case word "from", identical to the field name.
     */
    public static final String from = "from";
    public static final String wxpaytype = "WXPAYTYPE";

    public static final String iscall = "ISCALL";

    public static final String GAMEID = "GAMEID";
    /**
     * isfloat (lower-case) and ISFROMFLOAT, declared further down, are distinct keys.
     */
    public static final String isfloat = "isfloat";
    public static final String alipaytype = "ALIPAYTYPE";

    public static final String txtcache = "TXTCACHE";


    public static final String followsource = "FOLLOWSOURCE";


    public static final String screencache = "SCREENCACHE";

    public static final String skillinfo = "SKILLINFO";

    /**
     * SKILLTYPE, skill_type and SKILLTYPES are three different keys. The plural and the underscore
     * form do not share data with this one.
     */
    public static final String skilltype = "SKILLTYPE";
    public static final String isfromroom = "ISFROMROOM";

    public static final String TAG = "TAG";
    public static final String TAGID = "TAGID";

    public static final String avataritem = "AVATARITEM";
    public static final String videos = "VIDEOS";
    public static final String viewersource = "VIEWERSOURCE";
    public static final String musics = "MUSICS";


    public static final String iscanpaynow = "ISCANPAYNOW";

    //选图
    public static final String choosepicnow = "CHOOSEPICNOW";

    //选视频
    public static final String choosevideonow = "CHOOSEVIDEONOW";

    public static final String startshownow = "STARTSHOWNOW";
    public static final String agoracache = "AGORACACHE";
    public static final String videopath = "VIDEOPATH";


    /**
     * The snake-case keys in this area store their names unchanged, in lower case.
     */
    public static final String is_grid = "is_grid";

    public static final String is_only_pic_video = "is_only_pic_video";

    public static final String who = "who";

    public static final String PICPATH = "PICPATH";

    public static final String groupid = "GROUPID";
    public static final String hidetotalrank = "HIDETOTALRANK";


    public static final String height = "HEIGHT";

    public static final String authstatus = "AUTHSTATUS";

    public static final String position = "POSITION";



    public static final String showcate = "SHOWCATE";



    public static final String zuojia = "ZUOJIA";
    public static final String zuojiacache = "ZUOJIACACHE";


    public static final String ticketid = "TICKETID";
    public static final String isfromfloat = "ISFROMFLOAT";
    public static final String isfromchat = "ISFROMCHAT";


    public static final String roomtxtedit = "ROOMTXTEDIT";
    public static final String mine = "mine";
    /**
     * The value is "OssCache", with capital O and C, even though the field starts lower-case.
     */
    public static final String ossCache = "OssCache";





    public static final String tixianrate = "TIXIANRATE";

    public static final String videotoppayinfo = "VIDEOTOPPAYINFO";
    public static final String fgpayinfo = "FGPAYINFO";
    public static final String chatmessage = "CHATMESSAGE";

    public static final String searchparamcache = "SEARCHPARAMCACHE";

    public static final String guizupayinfo = "GUIZUPAYINFO";
    public static final String lqadv = "LQADV";
    public static final String lqadvpayinfo = "LQADVPAYINFO";

    public static final String pricecache = "PRICECACHE";

    public static final String searchkey = "SEARCHKEY";
    public static final String shopindex = "SHOPINDEX";
    public static final String REVERROOMNUMBER = "REVERROOMNUMBER";
    public static final String ROOMNUMBER = "ROOMNUMBER";
    public static final String ROOMTYPE = "ROOMTYPE";
    public static final String CHATGROUPTYPE = "CHATGROUPTYPE";
    public static final String rankindex = "RANKINDEX";
    public static final String friendindex = "FRIENDINDEX";

    public static final String shouhupayinfo = "SHOUHUPAYINFO";
    public static final String hostcache = "HOSTCACHE";
    public static final String vippayinfo = "VIPPAYINFO";
    public static final String chargepayinfo = "CHARGEPAYINFO";
    public static final String chengwei = "CHENGWEI";
    public static final String tiptxt = "TIPTXT";

    public static final String point = "POINT";

    public static final String productid = "PRODUCTID";
    public static final String maxrmb = "MAXRMB";
    public static final String minrmb = "MINRMB";

    /**
     * These three lower-case skill_ keys are separate from the upper-case SKILLTYPE and SKILLINFO
     * keys.
     */
    public static final String skill_cover_bg = "skill_cover_bg";
    public static final String skill_name = "skill_name";
    public static final String skill_type = "skill_type";

    public static final String isfatestart = "isfatestart";


    public static final String taskid = "TASKID";
    public static final String job = "JOB";

    public static final String stepindex = "STEPINDEX";

    public static final String summary = "SUMMARY";

    public static final String totalpoint = "TOTALPOINT";
    public static final String paymodesure = "PAYMODESURE";
    public static final String ispaymode = "ISPAYMODE";

    public static final String roomquickskip = "ROOMQUICKSKIP";


    public static final String musicplaying = "MUSICPLAYING";
    /**
     * emojihashmap and emojiarraylist, declared further down, are separate lower-case keys.
     */
    public static final String emojihashmap = "emojihashmap";

    public static final String balance = "BALANCE";
    public static final String balance_default_index = "BALANCE_DEFAULT_INDEX";

    public static final String isreviewonce = "isreviewonce";

    public static final String clanid = "CLANID";

    public static final String show_camera_reverse_tip = "show_camera_reverse_tip";

    /**
     * The four beauty-config keys share a prefix and are told apart only by the suffix. Adding
     * another variant needs a new suffix to stay distinct.
     */
    public static final String beautyconfig_base = "BEAUTYCONFIG_BASE";
    public static final String beautyconfig_sentime = "BEAUTYCONFIG_SENTIME";
    public static final String beautyconfig_faceu_5_0 = "BEAUTYCONFIG_FACEU_5_0";
    public static final String beautyconfig_faceu_5_3 = "BEAUTYCONFIG_FACEU_5_3";
    public static final String show_room_guide_tip = "show_room_guide_tip";

    public static final String is_camera_front = "is_camera_front";

    public static final String audiomixvolumn = "AUDIOMIXVOLUMN";

    public static final String enablelocation = "ENABLELOCATION";

    public static final String is_from_spec_tag_skill_more = "is_from_spec_tag_skill_more";
    public static final String has_start_show = "has_start_show";
    public static final String pass3 = "pass3";

    public static final String is_from_global_talk = "is_from_global_talk";

    public static final String is_self_camera_on = "is_self_camera_on";
    /**
     * TIMELONG and KAIBO_TIMELONG are separate entries; the prefix makes the second a different
     * key.
     */
    public static final String timelong = "TIMELONG";
    public static final String KAIBO_TIMELONG = "KAIBO_TIMELONG";
    public static final String KAIBO_VIEW_TAG = "KAIBO_VIEW_TAG";

    /**
     * This single xy key is separate from float_window_x and float_window_y further down. Data
     * written under the combined key is not found under the split keys, and the reverse is also
     * true.
     */
    public static final String float_window_xy = "float_window_xy";
    public static final String publishvideomode = "PUBLISHVIDEOMODE";
    public static final String thiscover = "THISCOVER";
    public static final String lianghaoinfo = "LIANGHAOINFO";

    public static final String role = "ROLE";

    /**
     * The value uses underscores (ROOM_HAS_PWD), while the field name is camelCase.
     */
    public static final String roomHasPwd = "ROOM_HAS_PWD";

    public static final String oto_words = "OTO_WORDS";
    public static final String is_from_oto_invite = "is_from_oto_invite";

    public static final String recent_visit_user = "recent_visit_user";

    public static final String befriend_more = "befriend_more";

    public static final String new_task_finish = "new_task_finish";

    public static final String giftcache = "GIFTCACHE";

    public static final String tipcache = "TIPCACHE";

    public static final String PAY_FROM_GAME = "PAY_FROM_GAME";

    public static final String giftcatecache = "GIFTCATECACHE";

    public static final String cateid = "CATEID";

    public static final String tiaokuancheck = "TIAOKUANCHECK";
    /**
     * The value is DAOJUCHECK, one C fewer than the field name. Literal lookups must use the
     * value's spelling.
     */
    public static final String daojuccheck = "DAOJUCHECK";
    public static final String isFromhome = "isFromhome";

    public static final String matchMan = "matchMan";

    /**
     * ShareCache uses this string twice: as the SharedPreferences file name and as the key of the
     * JSON entry inside it.
     */
    public static final String sharekeycache = "SHAREKEYCACHE";
    public static final String avatarframecache = "AVATARFRAMECACHE";
    public static final String float_window_x = "float_window_x";
    public static final String float_window_y = "float_window_y";
    public static final String skilltypes = "SKILLTYPES";
    public static final String fanscount = "FANSCOUNT";
    public static final String KICKOUTINFO = "KICKOUTINFO";
    public static final String levelcache = "LEVELCACHE";
    public static final String levelcacheanchor = "LEVELCACHEANCHOR";
    public static final String change_list_mode = "change_list_mode";
    public static final String CACHE_UPTIME = "CACHE_UPTIME";
    public static final String PICURI = "PICURI";
    public static final String welcomimg = "WELCOMIMG";
    public static final String welcomimgs = "WELCOMIMGS";
    public static final String isselfdynamic = "ISSELFDYNAMIC";
    public static final String emojiarraylist = "emojiarraylist";
    public static final String guidecheck = "GUIDECHECK";
    public static final String tuiguanginfo = "tuiguanginfo";
    /**
     * PRICE and PRICECACHE are distinct keys, so a plain price entry and the cached one do not
     * overwrite each other.
     */
    public static final String PRICE = "PRICE";
    public static final String onlyvoice = "ONLYVOICE";
    public static final String taglist = "TAGLIST";
    public static final String invite_info_text = "invite_info_text";
    public static final String SHARE_ACTIVITY_NAME = "SHARE_ACTIVITY_NAME";
    public static final String tizhong = "TIZHONG";
    public static final String code = "CODE";
    public static final String NAME = "NAME";
    public static final String MUSICPLAYLIST = "MUSICPLAYLIST";
    public static final String MUSICPLAYMODE = "MUSICPLAYMODE";
    /**
     * The latitude and longitude keys are independent of LOCATIONCACHE, so updating one does not
     * update the other.
     */
    public static final String LOCATION_LAT = "LOCATION_LAT";
    public static final String LOCATION_LNG = "LOCATION_LNG";
    public static final String commentsetting = "COMMENTSETTING";
    public static final String fate_filter = "fate_filter";
    public static final String tuijianquanzi = "TUIJIANQUANZI";
    public static final String recordreceiveindex = "RECORDRECEIVEINDEX";
    public static final String fate_free_tip_time = "fate_free_tip_time";
    public static final String task_list = "task_list";
    public static final String labalistcache = "LABALISTCACHE";
}
