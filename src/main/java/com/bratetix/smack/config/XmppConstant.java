/*
 * Holds the constants shared by the chat code: the prefix for each user's database file name,
 * integer codes for message kinds, codes for single or group chat and for chat-record rows, and
 * string codes for inform and notification kinds.
 */
package com.bratetix.smack.config;

import java.io.Serializable;

public class XmppConstant implements Serializable {
    /**
     * getDatabase appends the user id directly to this prefix to name each user's file.
     */
    public static final String DBNAME = "xmppdb";

    /**
     * Inform and notify codes are Strings, unlike the int message, chat and record types, so they
     * are compared as strings.
     */
    public static final String INFORM_PICSHOT = "0";//阅后即焚通知
    public static final String INFORM_REFRESH_ORDER = "1";//刷新列表

    public static final int MESSAGE_TYPE_TXT = 0;//文本消息
    public static final int MESSAGE_TYPE_PIC = 1;//图片
    public static final int MESSAGE_TYPE_AUDIO = 2;//音频-即时语音
    public static final int MESSAGE_TYPE_GIFT = 3;//礼物
    public static final int MESSAGE_TYPE_LOCATION = 4;//位置
    public static final int MESSAGE_TYPE_INFORM = 5;//通知
    public static final int MESSAGE_TYPE_1V1 = 6;//1V1
    public static final int MESSAGE_TYPE_PAIDAN = 7;//派单
    public static final int MESSAGE_TYPE_TIP = 8;//提示
    public static final int MESSAGE_TYPE_VOICECALL = 9;//语音通话
    public static final int MESSAGE_TYPE_PRODUCT = 10;//产品推送
    public static final int MESSAGE_TYPE_HORSE = 11;//跑马灯
    public static final int MESSAGE_TYPE_GUIZU = 12;//贵族
    public static final int MESSAGE_TYPE_LIANGHAO = 13;//靓号
    public static final int MESSAGE_TYPE_VIDEO = 14;//视频消息
    public static final int MESSAGE_TYPE_H5 = 15;//H5消息


    /**
     * The 3→4 migration defaults conver_type to 0, so rows written before it read as single chats.
     */
    public static final int MESSAGE_CHATTYPE_SINGLE = 0;//1对1
    public static final int MESSAGE_CHATTYPE_GROUP = 1;//群聊


    /**
     * The 9→10 migration defaults type to 0, which matches MESSAGE_RECORDTYPE_TIME.
     */
    public static final int MESSAGE_RECORDTYPE_TIME = 0;//时间
    public static final int MESSAGE_RECORDTYPE_OTHER = 1;//其他

    public static final String NOTIFY_TYPE_LIVE = "1";//直播通知
    public static final String NOTIFY_TYPE_NOTICE = "2";//公告通知
}
