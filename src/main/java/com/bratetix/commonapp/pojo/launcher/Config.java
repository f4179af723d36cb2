package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

/**
 * Launcher configuration. Most values, including switches and several prices, are kept as strings
 * exactly as received. Only the fees typed int below are numbers.
 */
public class Config implements Serializable {

    public String history_money;//历史收益
    public String money_name;//现金收益
    public String money_name2;
    public String money_name3;//累计充值计数器
    public String money_name4;//累计消费
    public String usernumber_name;//靓号
    /**
     * Ratios are strings, so callers must parse them and handle empty or non-numeric text.
     */
    public String RMB_XNB;//虚拟币兑换比例
    public String RMB_XNB2;//虚拟币兑换平台比例
    public String RMB_GAME;//游戏币兑换比例
    public String diamond_money_name;//累计计数器，原名累计送出的  app显示充值金额


    public String weibo_AKEY;//微博key
    public String weibo_SKEY;//微博秘钥
    public String weibo_REDICT_URL;//微博回调地址
    public String wx_login_AppID;//微信唯一标识
    public String wx_login_AppSecret;//微信AppSecret
    public String qq_oauth_consumer_key;//QQApp id
    public String qq_oauth_consumer_secret;//QQApp key
    public String upload_file_api_radio_address;//上传地址
    public String upload_file_api_address;//上传（单个文件）地址
    public String upload_mult_file_api_address;//上传文件（多文件）地址
    public String company_name;//公司名称
    /**
     * Switches are strings and this class does no parsing. Their meaning depends on how callers
     * compare them.
     */
    public String invite_code;//开关：邀请码
    public String use_qq_login;//开关：qq登录
    public String use_weixin_login;//开关：微信登录
    public String use_weibo_login;//开关：微博登录
    public String person_verify;//开关：个人认证
    public String kefu_wx_1;//微信客服
    public String kefu_wx_2;//微信客服
    public String cdn_domain;//cdn域名
    public String chat_address;//IM域名
    /**
     * An int field that is never assigned stays 0, so a missing fee cannot be told apart from a
     * fee of 0.
     */
    public int flip_fee;//翻牌费用
    public int per_IM_price;//聊天费：每条消息
    public int per_photo_price;//查看每个加密图片
    public int per_video_price;//查看每个加密视频
    public String address_1v1;//一对一地址
    public String phone_number;//客服手机号码
    public String tuijianrenforce;//推荐人强制填写
    public String announce_price;//公告
    public String flymsg_price;//飞屏
    public String yuyin;//语音
    public String isPk;//PK开关
    public int match_free_time;//匹配免费时长，秒
    public int filter_fee;//美颜费用
    public String kaibo_title;//申请主播，通知管理员的推送标题
    public String gamehall_url;//游戏城数据接口
    public String upload_file_type;//文件上传方式
    public String upload_file_aliyun_access_id;//阿里云access id
    public String upload_file_aliyun_access_key;//阿里云access key
    public String upload_file_aliyun_oss_domain;//阿里云oss
    public String upload_file_aliyun_oss_name;//阿里云oss名称
    public String home_tip;//首页弹框入口文字
    public String im_tip;//IM弹框入口文字
    public String secret_room;//隐藏开启，关闭房间
    public String room_share_address;//房间分享地址
    public String appicon_tag;//审核时图标标签
    public String androidstore_ing;//Android审核开关
    public String app_launch_tip;//审核时首页欢迎文字
    public String payroom_free_guizu;//区分审核包
    public String pay_manual;//微信扫码支付，小程序支付
    public String rtc_url;//RTC域名
    public String im_domain;
    public String userlist_domain;
    public String first_login_gift;
    public String show_info_level;
    public String say_hi_num; //打招呼单价
    public String quanfu_hongbao_price;
    public String needGiftCate;//礼物系统更新，礼物单品 是否需要检查礼物包的改变 1：需要，0：不需要
    public String needGiftBag;//礼物系统更新，礼物包 是否有礼物改变 1：有改变，0：没改变。 以上2个参数，只要是1就表示有改变
    public String playlet_time;//是否播放免费剧天数
}
