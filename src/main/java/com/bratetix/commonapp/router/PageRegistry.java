/*
 * Maps string page keys to launcher objects for activities and to factory objects for fragments,
 * so callers can open a page by name without referring to its class. Lookup first checks a lazily
 * created static HashMap that callers fill through putActivity or putFragment, and only on a miss
 * falls back to a built-in switch that creates a fresh object. Built-in results are never written
 * back into the maps, so each miss yields a new instance, while a registered object is returned as
 * the same instance on every call. Because the map is consulted first, registering a key overrides
 * the built-in choice for all later lookups, and no method ever removes an entry.
 */
package com.bratetix.commonapp.router;

import com.bratetix.commonapp.router.base.ActivityLauncher;
import com.bratetix.commonapp.router.base.FragmentFactory;
import com.bratetix.commonapp.navigation.AboutLauncher;
import com.bratetix.commonapp.navigation.AccountVerifyPage;
import com.bratetix.commonapp.navigation.AddYinxiangPage;
import com.bratetix.commonapp.navigation.AudioListMainLauncher;
import com.bratetix.commonapp.navigation.BalancePage;
import com.bratetix.commonapp.navigation.BalanceRecordPage;
import com.bratetix.commonapp.navigation.BindMobilePage;
import com.bratetix.commonapp.navigation.BindWxPage;
import com.bratetix.commonapp.navigation.BlacklistPage;
import com.bratetix.commonapp.navigation.BtmMorePlusPage;
import com.bratetix.commonapp.navigation.BuyVipPage;
import com.bratetix.commonapp.navigation.ChatPage;
import com.bratetix.commonapp.navigation.ChatSettingPage;
import com.bratetix.commonapp.navigation.ChooseRolePage;
import com.bratetix.commonapp.navigation.CityChoosePage;
import com.bratetix.commonapp.navigation.CityLivePage;
import com.bratetix.commonapp.navigation.ClearCachePage;
import com.bratetix.commonapp.navigation.CloudSearchLauncher;
import com.bratetix.commonapp.navigation.ContactsLauncher;
import com.bratetix.commonapp.navigation.DuiHuanRecordLauncher;
import com.bratetix.commonapp.navigation.DynamicLikersLauncher;
import com.bratetix.commonapp.navigation.DynamicMainLauncher;
import com.bratetix.commonapp.navigation.DynamicSearchLauncher;
import com.bratetix.commonapp.navigation.EditInfoLauncher;
import com.bratetix.commonapp.navigation.EditLiveCoverLauncher;
import com.bratetix.commonapp.navigation.EditRecommendPage;
import com.bratetix.commonapp.navigation.ExchangeLauncher;
import com.bratetix.commonapp.navigation.FateMainLauncher;
import com.bratetix.commonapp.navigation.FavVideoListLauncher;
import com.bratetix.commonapp.navigation.FeedBackLauncher;
import com.bratetix.commonapp.navigation.ForgetLauncher;
import com.bratetix.commonapp.navigation.FriendListPage;
import com.bratetix.commonapp.navigation.GroupSetPage;
import com.bratetix.commonapp.navigation.GroupUserSelectPage;
import com.bratetix.commonapp.navigation.GuidePage;
import com.bratetix.commonapp.navigation.HelpPage;
import com.bratetix.commonapp.navigation.HomeTopLeftPage;
import com.bratetix.commonapp.navigation.HomeTopRightPage;
import com.bratetix.commonapp.navigation.HotFragmentFactory;
import com.bratetix.commonapp.navigation.IdVerifingPage;
import com.bratetix.commonapp.navigation.IdVerifyPage;
import com.bratetix.commonapp.navigation.IdentityPage;
import com.bratetix.commonapp.navigation.LabaListPage;
import com.bratetix.commonapp.navigation.LargePicPage;
import com.bratetix.commonapp.navigation.LiveHistoryPage;
import com.bratetix.commonapp.navigation.LiveTimePage;
import com.bratetix.commonapp.navigation.LoginLauncher;
import com.bratetix.commonapp.navigation.MainLauncher;
import com.bratetix.commonapp.navigation.MessageSingleLauncher;
import com.bratetix.commonapp.navigation.MobileLoginLauncher;
import com.bratetix.commonapp.navigation.MusicPlayListLauncher;
import com.bratetix.commonapp.navigation.MusicScanLauncher;
import com.bratetix.commonapp.navigation.MyAdManagePage;
import com.bratetix.commonapp.navigation.MyAdvListLauncher;
import com.bratetix.commonapp.navigation.MyDynamicPage;
import com.bratetix.commonapp.navigation.MyLevelPage;
import com.bratetix.commonapp.navigation.MySkillListPage;
import com.bratetix.commonapp.navigation.MyShouyiPage;
import com.bratetix.commonapp.navigation.MyTaskPage;
import com.bratetix.commonapp.navigation.MyTuiguangDetailPage;
import com.bratetix.commonapp.navigation.MyVideoTopPage;
import com.bratetix.commonapp.navigation.NewHomeLauncher;
import com.bratetix.commonapp.navigation.NewLivePage;
import com.bratetix.commonapp.navigation.NewPersonalLauncher;
import com.bratetix.commonapp.navigation.NoFriendMsgPage;
import com.bratetix.commonapp.navigation.OtoJudegPage;
import com.bratetix.commonapp.navigation.OtoRecordPage;
import com.bratetix.commonapp.navigation.OtoUserInfoPage;
import com.bratetix.commonapp.navigation.PayChooseLauncher;
import com.bratetix.commonapp.router.navigation.PersonalMyRoomPage;
import com.bratetix.commonapp.navigation.PersonalSingleLauncher;
import com.bratetix.commonapp.navigation.PidentityPage;
import com.bratetix.commonapp.navigation.PlusFunctionRoomLauncher;
import com.bratetix.commonapp.navigation.PublishPicLauncher;
import com.bratetix.commonapp.navigation.PublishTxtLauncher;
import com.bratetix.commonapp.navigation.PublishVideoLauncher;
import com.bratetix.commonapp.navigation.QRScanLauncher;
import com.bratetix.commonapp.navigation.QrcodePage;
import com.bratetix.commonapp.navigation.RankSingleLauncher;
import com.bratetix.commonapp.navigation.RecordVideoPage;
import com.bratetix.commonapp.navigation.RegistEditPage;
import com.bratetix.commonapp.navigation.RegistPage;
import com.bratetix.commonapp.navigation.RoomChatPage;
import com.bratetix.commonapp.navigation.RoomGameShouyiRecordPage;
import com.bratetix.commonapp.navigation.RoomNoFriendMsgPage;
import com.bratetix.commonapp.navigation.RoomPrivatePage;
import com.bratetix.commonapp.navigation.RoomPwdShareLauncher;
import com.bratetix.commonapp.navigation.RoomRankPage;
import com.bratetix.commonapp.navigation.RoomSettingPage;
import com.bratetix.commonapp.navigation.RoomTxtEditPage;
import com.bratetix.commonapp.navigation.SearchResultPage;
import com.bratetix.commonapp.navigation.SearchUserPage;
import com.bratetix.commonapp.navigation.SelfHobbyPage;
import com.bratetix.commonapp.navigation.SetPwdPage;
import com.bratetix.commonapp.navigation.SettingPage;
import com.bratetix.commonapp.navigation.ShareChooseLauncher;
import com.bratetix.commonapp.navigation.SkillDetailEditLauncher;
import com.bratetix.commonapp.navigation.SkillOtherEditLauncher;
import com.bratetix.commonapp.navigation.SkillTypeUsersLauncher;
import com.bratetix.commonapp.navigation.SkillTypesMoreLauncher;
import com.bratetix.commonapp.router.navigation.SkillUserMainPage;
import com.bratetix.commonapp.navigation.StartGameShowLauncher;
import com.bratetix.commonapp.navigation.StartShowLauncher;
import com.bratetix.commonapp.navigation.StartVoiceShowPage;
import com.bratetix.commonapp.navigation.SysListLauncher;
import com.bratetix.commonapp.navigation.TagLivePage;
import com.bratetix.commonapp.navigation.TixianRecordPage;
import com.bratetix.commonapp.navigation.TuiguangPage;
import com.bratetix.commonapp.navigation.TuiguangRecordPage;
import com.bratetix.commonapp.navigation.TuiguangSharePage;
import com.bratetix.commonapp.navigation.UpdatePage;
import com.bratetix.commonapp.navigation.UserCheckVisitorPage;
import com.bratetix.commonapp.navigation.UserContributionLauncher;
import com.bratetix.commonapp.navigation.UserGiftListPage;
import com.bratetix.commonapp.navigation.UserInfoPage;
import com.bratetix.commonapp.navigation.UserSkillDetailPage;
import com.bratetix.commonapp.navigation.UserTixianPage;
import com.bratetix.commonapp.navigation.VideoTopBuyPage;
import com.bratetix.commonapp.navigation.VideoTopDetailPage;
import com.bratetix.commonapp.navigation.WebPage;
import com.bratetix.commonapp.navigation.WelcomeImgLauncher;
import com.bratetix.commonapp.navigation.XingTanShouyiRecordLauncher;
import com.bratetix.commonapp.navigation.ZhuanFaChooseLauncher;

import java.util.HashMap;

/**
 * All members are static, so the two maps act as process-wide state shared by every caller; no
 * locking is done around creating or reading them.
 */
public class PageRegistry {

    /**
     * The only key whose built-in lookup in getActivity returns null; any other string passed
     * there gets a non-null launcher.
     */
    public static final String AMAP_GET_LOCATION_ACTIVITY = "AMAPGETLOCATIONACTIVITY";

    /**
     * The only key getFragment knows without registration; passed to getActivity it has no case
     * and falls to the AboutLauncher default.
     */
    public static final String HOT_FRAGMENT = "HOTFRAGMENT";

    /**
     * Each key is a static final String set from a literal, which makes it a constant expression;
     * Java requires that for the case labels in getActivity's switch. Every key declared from here
     * through MAIN_C_ACTIVITY has its own case there.
     */
    public static final String GUIDE_ACTIVITY = "GUIDEACTIVITY";
    /**
     * Matching is an exact, case-sensitive String comparison, so callers should pass these
     * constants rather than retyped text.
     */
    public static final String MAIN_ACTIVITY = "MAINACTIVITY";
    public static final String LOGIN_ACTIVITY = "LOGINACTIVITY";
    public static final String MOBILE_LOGIN_ACTIVITY = "MOBILELOGINACTIVITY";
    public static final String FORGET_ACTIVITY = "FORGETACTIVITY";
    /**
     * Its case sits near the end of the switch, but order among case labels does not affect which
     * one matches.
     */
    public static final String WEB_ACTIVITY = "WEBACTIVITY";
    public static final String CHOOSE_ROLE_ACTIVITY = "CHOOSEROLEACTIVITY";
    public static final String REGIST_ACTIVITY = "REGISTACTIVITY";
    public static final String USER_CHECK_VISITOR_ACTIVITY = "USERCHECKVISITORACTIVITY";
    public static final String WELCOME_ACTIVITY = "WELCOMEACTIVITY";
    public static final String ACCOUNT_VERIFY_ACTIVITY = "ACCOUNTVERIFYACTIVITY";
    public static final String CONTACTS_ACTIVITY = "CONTACTSACTIVITY";
    public static final String ROOM_PRIVATE_ACTIVITY = "ROOMPRIVATEACTIVITY";
    public static final String LABA_LIST_ACTIVITY = "LABALISTACTIVITY";
    public static final String USER_GIFT_LIST_ACTIVITY = "USERGIFTLISTACTIVITY";
    /**
     * The constant's name is the same as its value, unlike the neighbouring keys whose names add
     * underscores.
     */
    public static final String STARTVOICESHOWACTIVITY = "STARTVOICESHOWACTIVITY";
    public static final String PUBLISH_PIC_ACTIVITY = "PUBLISHPICACTIVITY";
    public static final String PUBLISH_TXT_ACTIVITY = "PUBLISHTXTACTIVITY";
    public static final String PUBLISH_VIDEO_ACTIVITY = "PUBLISHVIDEOACTIVITY";
    public static final String PLUS_FUNCTION_ACTIVITY = "PLUSFUNCTIONACTIVITY";
    /**
     * Resolves to MusicPlayListLauncher, so the key and the class names do not line up; check the
     * switch before renaming either.
     */
    public static final String MUSIC_SHARE_ACTIVITY = "MUSICSHAREACTIVITY";
    public static final String BALANCE_RECORD_ACTIVITY = "BALANCERECORDACTIVITY";
    public static final String LIVE_TIME_ACTIVITY = "LIVETIMEACTIVITY";
    public static final String LIVE_HISTORY_ACTIVITY = "LIVEHISTORYACTIVITY";
    public static final String MY_TASK_ACTIVITY = "MYTASKACTIVITY";
    public static final String MY_LEVEL_ACTIVITY = "MYLEVELACTIVITY";
    public static final String PIDENTITY_ACTIVITY = "PIDENTITYACTIVITY";
    public static final String IDENTITY_ACTIVITY = "IDENTITYACTIVITY";
    public static final String BALANCE_ACTIVITY = "BALANCEACTIVITY";
    public static final String TIXIAN_RECORD_ACTIVITY = "TIXIANRECORDACTIVITY";
    public static final String USER_TIXIAN_ACTIVITY = "USERTIXIANACTIVITY";
    public static final String MESSAGE_SINGLE_ACTIVITY = "MESSAGESINGLEACTIVITY";
    public static final String EXCHANGE_ACTIVITY = "EXCHANGEACTIVITY";
    public static final String DUIHUAN_RECORD_ACTIVITY = "DUIHUANRECORDACTIVITY";
    public static final String ROOM_GAME_SHOUYI_RECORD_ACTIVITY = "ROOMGAMESHOUYIRECORDACTIVITY";
    public static final String MY_SHOUYI_ACTIVITY = "MYSHOUYIACTIVITY";
    public static final String XINGTAN_RECORD_ACTIVITY = "XINGTANRECORDACTIVITY";
    public static final String TUIGUANG_RECORD_ACTIVITY = "TUIGUANGRECORDACTIVITY";
    public static final String TUIGUANG_SHARE_ACTIVITY = "TUIGUANGSHAREACTIVITY";
    public static final String MY_DYNAMIC_ACTIVITY = "MYDYNAMICACTIVITY";
    public static final String ADD_YINXIANG_ACTIVITY = "ADDYINXIANGACTIVITY";
    public static final String SELF_HOBBY_ACTIVITY = "SELFHOBBYACTIVITY";
    public static final String TUIGUANG_ACTIVITY = "TUIGUANGACTIVITY";
    public static final String MY_SKILL_LIST_ACTIVITY = "MYSKILLLISTACTIVITY";
    /**
     * The switch maps this key to EditLiveCoverLauncher.
     */
    public static final String EDIT_RECOVER_ACTIVITY = "EDITRECOVERACTIVITY";
    public static final String EDIT_RECOMMEND_ACTIVITY = "EDITRECOMMENDACTIVITY";
    public static final String SKILL_USER_MAIN_ACTIVITY = "SKILLUSERMAINACTIVITY";
    public static final String SKILL_TYPES_MORE_ACTIVITY = "SKILLTYPESMOREACTIVITY";
    public static final String BLACKLIST_ACTIVITY = "BLACKLISTACTIVITY";
    /**
     * Resolves to AboutLauncher, the same class the default branch returns, so a misspelt key and
     * this key open the same page.
     */
    public static final String ABOUT_ACTIVITY = "ABOUTACTIVITY";
    public static final String DY_SEARCH_ACTIVITY = "DYSEARCHACTIVITY";
    public static final String FEEDBACK_ACTIVITY = "FEEDBACKACTIVITY";
    /**
     * Resolves to SkillDetailEditLauncher.
     */
    public static final String SKILL_UP_ACTIVITY = "SKILLUPACTIVITY";
    public static final String BTM_MORE_PLUS_ACTIVITY = "BTMMOREPLUSACTIVITY";
    public static final String PERSONAL_ACTIVITY = "PERSONALACTIVITY";
    /**
     * Resolves to SkillOtherEditLauncher.
     */
    public static final String SKILL_PRICE_ACTIVITY = "SKILLPRICEACTIVITY";
    public static final String USER_SKILL_DETAIL_ACTIVITY = "USERSKILLDETAILACTIVITY";
    public static final String SKILL_TYPE_USERS_ACTIVITY = "SKILLTYPEUSERSACTIVITY";
    public static final String CHAT_SETTING_ACTIVITY = "CHATSETTINGACTIVITY";
    public static final String HELP_ACTIVITY = "HELPACTIVITY";
    public static final String BIND_WX_ACTIVITY = "BINDWXACTIVITY";
    public static final String BIND_MOBILE_ACTIVITY = "BINDMOBILEACTIVITY";
    public static final String SET_PWD_ACTIVITY = "SETPWDACTIVITY";
    public static final String ROOM_SETTING_ACTIVITY = "ROOMSETTINGACTIVITY";
    public static final String MUSIC_SCAN_ACTIVITY = "MUSICSCANACTIVITY";
    /**
     * Resolves to CloudSearchLauncher.
     */
    public static final String MUSIC_SEARCH_ACTIVITY = "MUSICSEARCHACTIVITY";
    public static final String ROOM_TXT_EDIT_ACTIVITY = "ROOMTXTEDITACTIVITY";
    public static final String CLEAR_CACHE_ACTIVITY = "CLEARCACHEACTIVITY";
    public static final String SETTING_ACTIVITY = "SETTINGACTIVITY";
    public static final String EDIT_INFO_ACTIVITY = "EDITINFOACTIVITY";
    public static final String USER_CONTRIBUTION_ACTIVITY = "USERCONTRIBUTIONACTIVITY";
    public static final String MY_AD_LIST_ACTIVITY = "MYADLISTACTIVITY";
    public static final String OTO_RECORD_ACTIVITY = "OTORECORDACTIVITY";
    public static final String MY_VIDEO_TOP_ACTIVITY = "MYVIDEOTOPACTIVITY";
    public static final String MY_AD_MANAGE_ACTIVITY = "MYADMANAGEACTIVITY";
    public static final String FRIEND_LIST_ACTIVITY = "FRIENDLISTACTIVITY";
    public static final String CHAT_ACTIVITY = "CHATACTIVITY";
    public static final String VIDEO_TOP_DETAIL_ACTIVITY = "VIDEOTOPDETAILACTIVITY";
    public static final String VIDEO_TOP_BUY_ACTIVITY = "VIDEOTOPBUYACTIVITY";
    public static final String ROOM_CHAT_ACTIVITY = "ROOMCHATACTIVITY";
    public static final String SYS_LIST_ACTIVITY = "SYSLISTACTIVITY";
    public static final String SHARE_CHOOSE_ACTIVITY = "SHARECHOOSEACTIVITY";
    public static final String PAY_CHOOSE_ACTIVITY = "PAYCHOOSEACTIVITY";
    public static final String BUY_VIP_ACTIVITY = "BUYVIPACTIVITY";
    public static final String FAV_VIDEO_LIST_ACTIVITY = "FAVVIDEOLISTACTIVITY";
    public static final String HOME_TOP_LEFT_ACTIVITY = "HOMETOPLEFTACTIVITY";
    /**
     * Resolves to RankSingleLauncher.
     */
    public static final String RANK_LIST_ACTIVITY = "RANKLISTACTIVITY";
    public static final String HOME_TOP_RIGHT_ACTIVITY = "HOMETOPRIGHTACTIVITY";
    public static final String LARGE_PIC_ACTIVITY = "LARGEPICACTIVITY";
    public static final String DYNAMIC_LIKERS_ACTIVITY = "DYNAMICLIKERSACTIVITY";
    public static final String SEARCH_RESULT_ACTIVITY = "SEARCHRESULTACTIVITY";
    public static final String CITY_LIVE_ACTIVITY = "CITYLIVEACTIVITY";
    public static final String CITY_CHOOSE_ACTIVITY = "CITYCHOOSEACTIVITY";
    public static final String TAG_LIVE_ACTIVITY = "TAGLIVEACTIVITY";
    public static final String NEW_LIVE_ACTIVITY = "NEWLIVEACTIVITY";
    public static final String UPDATE_ACTIVITY = "UPDATEACTIVITY";
    public static final String USER_INFO_ACTIVITY = "USERINFOACTIVITY";
    public static final String OTO_USER_INFO_ACTIVITY = "OTOUSERINFOACTIVITY";
    /**
     * Shares OtoUserInfoPage with OTO_USER_INFO_ACTIVITY, so both keys open the same class; only a
     * registration can tell them apart.
     */
    public static final String OTO_INVITE_DETAIL_ACTIVITY = "OTOINVITEDETAILACTIVITY";
    public static final String OTO_JUDEG_ACTIVITY = "OTOJUDEGACTIVITY";
    /**
     * The value ends in ACTVITY without the letter I, and IDVERIFY_ACTIVITY below does the same; a
     * string built by hand from the constant's name will not match.
     */
    public static final String IDVERIFING_ACTIVITY = "IDVERIFINGACTVITY";
    public static final String IDVERIFY_ACTIVITY = "IDVERIFYACTVITY";
    public static final String SEARCH_USER_ACTIVITY = "SEARCHUSERACTIVITY";
    /**
     * Shares SearchUserPage with SEARCH_USER_ACTIVITY.
     */
    public static final String FILTER_USER_ACTIVITY = "FILTERUSERACTIVITY";
    public static final String QRSCAN_ACTIVITY = "QRSCANACTIVITY";
    public static final String QRCODE_ACTIVITY = "QRCODEACTIVITY";
    public static final String START_SHOW_ACTIVITY = "STARTSHOWACTIVITY";
    public static final String START_GAME_SHOW_ACTIVITY = "STARTGAMESHOWACTIVITY";
    public static final String RECORD_VIDEO_ACTIVITY = "RECORDVIDEOACTIVITY";
    /**
     * MAIN_D, MAIN_E, MAIN_C and MAIN_A resolve to NewPersonalLauncher, AudioListMainLauncher,
     * DynamicMainLauncher and NewHomeLauncher respectively.
     */
    public static final String MAIN_D_ACTIVITY = "MAINDACTIVITY";
    public static final String MAIN_E_ACTIVITY = "MAINEACTIVITY";
    public static final String MAIN_C_ACTIVITY = "MAINCACTIVITY";
    /**
     * MAIN_B_ACTIVITY has no case in getActivity. A lookup with it returns an AboutLauncher unless
     * a launcher was put under that key. MAIN_EFCTIVITY is the match tab for verified users.
     */
    public static final String MAIN_B_ACTIVITY = "MAINBACTIVITY";
    public static final String MAIN_A_ACTIVITY = "MAINAACTIVITY";
    /**
     * Resolves to FateMainLauncher through the last case in the switch.
     */
    public static final String MAIN_EFCTIVITY = "MAINEFCTIVITY";
    /**
     * From here down, only MY_TUIGUANG_DETAIL, GROUP_USER_SELECT, ZHUANFA_CHOOSE, GROUP_SET,
     * PWD_SHARE, REGIST_EDIT, NO_FRIEND_MSG, ROOM_RANK, ROOM_NO_FRIEND_MSG and PERSONAL_MY_ROOM
     * have cases; every other key below gets AboutLauncher unless a launcher was put under it.
     */
    public static final String MY_YXT_ZHENGSHU_ACTIVITY = "MYYXTZHENGSHUACTIVITY";
    public static final String DAOJU_TIP_ACTIVITY = "DAOJUTIPACTIVITY";
    public static final String LANV_AUTH_ACTIVITY = "LANVAUTHACTIVITY";
    public static final String XIAQU_CHOOSE_ACTIVITY = "XIAQUCHOOSEACTIVITY";
    public static final String KAI_SHOUHU_ACTIVITY = "KAISHOUHUACTIVITY";
    public static final String JOIN_FG_ACTIVITY = "JOINFGACTIVITY";
    public static final String ZW_NEXT_ACTIVITY = "ZWNEXTACTIVITY";
    public static final String YUSHANG_NEXT_ACTIVITY = "YUSHANGNEXTACTIVITY";
    public static final String STAR_MATCH_ACTIVITY = "STARMATCHACTIVITY";
    public static final String CYCZ_NEXT_ACTIVITY = "CYCZNEXTACTIVITY";
    public static final String DYNAMIC_DETAIL_ACTIVITY = "DYNAMICDETAILACTIVITY";
    public static final String AMAP_SEARCH_POI_ACTIVITY = "AMAPSEARCHPOIACTIVITY";
    public static final String MY_DAOJU_ACTIVITY = "MYDAOJUACTIVITY";
    /**
     * The only key whose value is lowercase; it still matches its case because the case label is
     * this same constant.
     */
    public static final String MY_TUIGUANG_DETAIL_ACTIVITY = "mytuiguangdetailactivity";
    public static final String MY_LIANGHAO_ACTIVITY = "MYLIANGHAOACTIVITY";
    public static final String GROUP_USER_SELECT_ACTIVITY = "GROUPUSERSELECTACTIVITY";
    public static final String MY_ZUOJIA_ACTIVITY = "MYZUOJIAACTIVITY";
    public static final String ZHUANFA_CHOOSE_ACTIVITY = "ZHUANFACHOOSEACTIVITY";
    public static final String SHOP_SINGLE_ACTIVITY = "SHOPSINGLEACTIVITY";
    public static final String GROUP_SET_ACTIVITY = "GROUPSETACTIVITY";
    public static final String BUY_ZUOJIA_ACTIVITY = "BUYZUOJIAACTIVITY";
    public static final String CATES_PRODUCT_ACTIVITY = "CATESPRODUCTACTIVITY";
    public static final String BUY_LIANGHAO_ACTIVITY = "BUYLIANGHAOACTIVITY";
    public static final String PRODUCT_SEARCH_ACTIVITY = "PRODUCTSEARCHACTIVITY";
    public static final String PRODUCT_FB_ACTIVITY = "PRODUCTFBACTIVITY";
    /**
     * Resolves to RoomPwdShareLauncher.
     */
    public static final String PWD_SHARE_ACTIVITY = "PWDSHAREACTIVITY";
    public static final String SIGN_ACTIVITY = "SIGNACTIVITY";
    public static final String MY_SIGN_ACTIVITY = "MYSIGNACTIVITY";
    public static final String REGIST_EDIT_ACTIVITY = "REGISTEDITACTIVITY";
    public static final String GUIZU_ACTIVITY = "GUIZUACTIVITY";
    public static final String NO_FRIEND_MSG_ACTIVITY = "NOFRIENDMSGACTIVITY";
    public static final String ROOM_RANK_ACTIVITY = "ROOMRANKACTIVITY";
    public static final String ROOM_NO_FRIEND_MSG_ACTIVITY = "ROOMNOFRIENDMSGACTIVITY";
    public static final String JIAZU_RANK_ACTIVITY = "JIAZURANKACTIVITY";
    public static final String FULL_SCREEN_PULL_ACTIVITY = "FULLSCREENPULLACTIVITY";
    public static final String FULL_SCREEN_PUSH_ACTIVITY = "FULLSCREENPUSHACTIVITY";
    public static final String ACCOUNT_ANQUAN_ACTIVITY = "ACCOUNTANQUANACTIVITY";
    /**
     * Its case builds PersonalMyRoomPage, which is imported from the router.navigation package,
     * not from navigation like most launchers.
     */
    public static final String PERSONAL_MY_ROOM_ACTIVITY = "PERSONALMYROOMACTIVITY";
    public static final String JIAZU_LIST_ACTIVITY = "JIAZULISTACTIVITY";
    public static final String JIAZU_DETAIL_ACTIVITY = "JIAZUDETAILACTIVITY";
    public static final String MGIRL_EDIT_ACTIVITY = "MGIRLEDITACTIVITY";

    /**
     * Created on first use by putActivity or getActivity, whichever runs first. Being public, it
     * can be replaced or set to null from outside; the null checks then create a new empty map,
     * which drops every earlier registration.
     */
    public static HashMap<String, ActivityLauncher> activityMap;

    /**
     * Registration is how keys without a case get a real page, and how a built-in launcher is
     * replaced. Register before the first lookup of that key, since getActivity reads the map on
     * every call.
     */
    public static void putActivity(String key, ActivityLauncher launcher) {
        // Lets registration run before any lookup without separate setup.
        if (activityMap == null) {
            activityMap = new HashMap<>();
        }
        // HashMap.put replaces any earlier launcher for the same key, so the last put wins.
        // Putting null stores null, and getActivity treats that as a miss, which restores the
        // built-in choice for that key.
        activityMap.put(key, launcher);
    }

    /**
     * Resolution order is the map first, then the switch. For example, getActivity(CHAT_ACTIVITY)
     * with nothing registered returns a new ChatPage on each call, and after
     * putActivity(CHAT_ACTIVITY, x) it returns x every time.
     */
    public static ActivityLauncher getActivity(String key) {
        // Repeats putActivity's lazy creation so a lookup before any registration reads an empty
        // map rather than throwing.
        if (activityMap == null) {
            activityMap = new HashMap<>();
        }
        // HashMap.get accepts a null key, so a launcher registered under null is returned here
        // before the switch is reached.
        ActivityLauncher launcher = activityMap.get(key);
        // A stored null and an absent key look the same here; both fall through to the switch.
        if (launcher != null) {
            return launcher;
        }
        // A switch on a String throws NullPointerException for a null key, so a null key reaches
        // this point only when nothing is registered under null, and then it throws.
        switch (key) {
            // Written first but chosen only when no case label matches; unknown keys, HOT_FRAGMENT
            // and declared keys without a case all land here.
            default:
                // Because of this default, getActivity returns null only for
                // AMAP_GET_LOCATION_ACTIVITY, and only while nothing is registered under it.
                launcher = new AboutLauncher();
                break;
            case GUIDE_ACTIVITY:
                launcher = new GuidePage();
                break;
            case MAIN_ACTIVITY:
                launcher = new MainLauncher();
                break;
            case LOGIN_ACTIVITY:
                launcher = new LoginLauncher();
                break;
            case MOBILE_LOGIN_ACTIVITY:
                launcher = new MobileLoginLauncher();
                break;
            case FORGET_ACTIVITY:
                launcher = new ForgetLauncher();
                break;
            case CHOOSE_ROLE_ACTIVITY:
                launcher = new ChooseRolePage();
                break;
            case REGIST_ACTIVITY:
                launcher = new RegistPage();
                break;
            case USER_CHECK_VISITOR_ACTIVITY:
                launcher = new UserCheckVisitorPage();
                break;
            case WELCOME_ACTIVITY:
                launcher = new WelcomeImgLauncher();
                break;
            case ACCOUNT_VERIFY_ACTIVITY:
                launcher = new AccountVerifyPage();
                break;
            case CONTACTS_ACTIVITY:
                launcher = new ContactsLauncher();
                break;
            case ROOM_RANK_ACTIVITY:
                launcher = new RoomRankPage();
                break;
            case ROOM_NO_FRIEND_MSG_ACTIVITY:
                launcher = new RoomNoFriendMsgPage();
                break;
            case NO_FRIEND_MSG_ACTIVITY:
                launcher = new NoFriendMsgPage();
                break;
            case REGIST_EDIT_ACTIVITY:
                launcher = new RegistEditPage();
                break;
            case PERSONAL_MY_ROOM_ACTIVITY:
                // PersonalMyRoomPage comes from the router.navigation package, as the import
                // shows.
                launcher = new PersonalMyRoomPage();
                break;
            case ROOM_PRIVATE_ACTIVITY:
                launcher = new RoomPrivatePage();
                break;
            case LABA_LIST_ACTIVITY:
                launcher = new LabaListPage();
                break;
            case PWD_SHARE_ACTIVITY:
                launcher = new RoomPwdShareLauncher();
                break;
            case STARTVOICESHOWACTIVITY:
                launcher = new StartVoiceShowPage();
                break;
            case PUBLISH_PIC_ACTIVITY:
                launcher = new PublishPicLauncher();
                break;
            case PUBLISH_TXT_ACTIVITY:
                launcher = new PublishTxtLauncher();
                break;
            case PUBLISH_VIDEO_ACTIVITY:
                launcher = new PublishVideoLauncher();
                break;
            case PLUS_FUNCTION_ACTIVITY:
                launcher = new PlusFunctionRoomLauncher();
                break;
            case USER_GIFT_LIST_ACTIVITY:
                launcher = new UserGiftListPage();
                break;
            case MUSIC_SHARE_ACTIVITY:
                // MUSIC_SHARE_ACTIVITY builds a play-list launcher, so the key alone does not show
                // which class opens.
                launcher = new MusicPlayListLauncher();
                break;
            case BALANCE_RECORD_ACTIVITY:
                launcher = new BalanceRecordPage();
                break;
            case LIVE_TIME_ACTIVITY:
                launcher = new LiveTimePage();
                break;
            case LIVE_HISTORY_ACTIVITY:
                launcher = new LiveHistoryPage();
                break;
            case MY_TASK_ACTIVITY:
                launcher = new MyTaskPage();
                break;
            case MY_LEVEL_ACTIVITY:
                launcher = new MyLevelPage();
                break;
            case PIDENTITY_ACTIVITY:
                launcher = new PidentityPage();
                break;
            case IDENTITY_ACTIVITY:
                launcher = new IdentityPage();
                break;
            case BALANCE_ACTIVITY:
                launcher = new BalancePage();
                break;
            case TIXIAN_RECORD_ACTIVITY:
                launcher = new TixianRecordPage();
                break;
            case USER_TIXIAN_ACTIVITY:
                launcher = new UserTixianPage();
                break;
            case MESSAGE_SINGLE_ACTIVITY:
                launcher = new MessageSingleLauncher();
                break;
            case EXCHANGE_ACTIVITY:
                launcher = new ExchangeLauncher();
                break;
            case DUIHUAN_RECORD_ACTIVITY:
                launcher = new DuiHuanRecordLauncher();
                break;
            case ROOM_GAME_SHOUYI_RECORD_ACTIVITY:
                launcher = new RoomGameShouyiRecordPage();
                break;
            case MY_SHOUYI_ACTIVITY:
                launcher = new MyShouyiPage();
                break;
            case XINGTAN_RECORD_ACTIVITY:
                launcher = new XingTanShouyiRecordLauncher();
                break;
            case TUIGUANG_RECORD_ACTIVITY:
                launcher = new TuiguangRecordPage();
                break;
            case TUIGUANG_SHARE_ACTIVITY:
                launcher = new TuiguangSharePage();
                break;
            case MY_DYNAMIC_ACTIVITY:
                launcher = new MyDynamicPage();
                break;
            case ADD_YINXIANG_ACTIVITY:
                launcher = new AddYinxiangPage();
                break;
            case SELF_HOBBY_ACTIVITY:
                launcher = new SelfHobbyPage();
                break;
            case TUIGUANG_ACTIVITY:
                launcher = new TuiguangPage();
                break;
            case MY_SKILL_LIST_ACTIVITY:
                launcher = new MySkillListPage();
                break;
            case EDIT_RECOVER_ACTIVITY:
                launcher = new EditLiveCoverLauncher();
                break;
            case EDIT_RECOMMEND_ACTIVITY:
                launcher = new EditRecommendPage();
                break;
            case SKILL_USER_MAIN_ACTIVITY:
                // SkillUserMainPage also comes from the router.navigation package.
                launcher = new SkillUserMainPage();
                break;
            case SKILL_TYPES_MORE_ACTIVITY:
                launcher = new SkillTypesMoreLauncher();
                break;
            case BLACKLIST_ACTIVITY:
                launcher = new BlacklistPage();
                break;
            case ABOUT_ACTIVITY:
                // Has the same result as the default branch, but it is kept as an explicit case
                // for this key.
                launcher = new AboutLauncher();
                break;
            case DY_SEARCH_ACTIVITY:
                launcher = new DynamicSearchLauncher();
                break;
            case FEEDBACK_ACTIVITY:
                launcher = new FeedBackLauncher();
                break;
            case SKILL_UP_ACTIVITY:
                launcher = new SkillDetailEditLauncher();
                break;
            case BTM_MORE_PLUS_ACTIVITY:
                launcher = new BtmMorePlusPage();
                break;
            case PERSONAL_ACTIVITY:
                launcher = new PersonalSingleLauncher();
                break;
            case SKILL_PRICE_ACTIVITY:
                launcher = new SkillOtherEditLauncher();
                break;
            case USER_SKILL_DETAIL_ACTIVITY:
                launcher = new UserSkillDetailPage();
                break;
            case SKILL_TYPE_USERS_ACTIVITY:
                launcher = new SkillTypeUsersLauncher();
                break;
            case HELP_ACTIVITY:
                launcher = new HelpPage();
                break;
            case BIND_WX_ACTIVITY:
                launcher = new BindWxPage();
                break;
            case BIND_MOBILE_ACTIVITY:
                launcher = new BindMobilePage();
                break;
            case SET_PWD_ACTIVITY:
                launcher = new SetPwdPage();
                break;
            case ROOM_SETTING_ACTIVITY:
                launcher = new RoomSettingPage();
                break;
            case MUSIC_SCAN_ACTIVITY:
                launcher = new MusicScanLauncher();
                break;
            case MUSIC_SEARCH_ACTIVITY:
                launcher = new CloudSearchLauncher();
                break;
            case ROOM_TXT_EDIT_ACTIVITY:
                launcher = new RoomTxtEditPage();
                break;
            case CLEAR_CACHE_ACTIVITY:
                launcher = new ClearCachePage();
                break;
            case SETTING_ACTIVITY:
                launcher = new SettingPage();
                break;
            case EDIT_INFO_ACTIVITY:
                launcher = new EditInfoLauncher();
                break;
            case USER_CONTRIBUTION_ACTIVITY:
                launcher = new UserContributionLauncher();
                break;
            case MY_AD_LIST_ACTIVITY:
                launcher = new MyAdvListLauncher();
                break;
            case OTO_RECORD_ACTIVITY:
                launcher = new OtoRecordPage();
                break;
            case MY_VIDEO_TOP_ACTIVITY:
                launcher = new MyVideoTopPage();
                break;
            case MY_AD_MANAGE_ACTIVITY:
                launcher = new MyAdManagePage();
                break;
            case FRIEND_LIST_ACTIVITY:
                launcher = new FriendListPage();
                break;
            case CHAT_ACTIVITY:
                launcher = new ChatPage();
                break;
            case VIDEO_TOP_DETAIL_ACTIVITY:
                launcher = new VideoTopDetailPage();
                break;
            case VIDEO_TOP_BUY_ACTIVITY:
                launcher = new VideoTopBuyPage();
                break;
            case ROOM_CHAT_ACTIVITY:
                launcher = new RoomChatPage();
                break;
            case SYS_LIST_ACTIVITY:
                launcher = new SysListLauncher();
                break;
            case SHARE_CHOOSE_ACTIVITY:
                launcher = new ShareChooseLauncher();
                break;
            case PAY_CHOOSE_ACTIVITY:
                launcher = new PayChooseLauncher();
                break;
            case BUY_VIP_ACTIVITY:
                launcher = new BuyVipPage();
                break;
            case FAV_VIDEO_LIST_ACTIVITY:
                launcher = new FavVideoListLauncher();
                break;
            case HOME_TOP_LEFT_ACTIVITY:
                launcher = new HomeTopLeftPage();
                break;
            case RANK_LIST_ACTIVITY:
                launcher = new RankSingleLauncher();
                break;
            case HOME_TOP_RIGHT_ACTIVITY:
                launcher = new HomeTopRightPage();
                break;
            case LARGE_PIC_ACTIVITY:
                launcher = new LargePicPage();
                break;
            case DYNAMIC_LIKERS_ACTIVITY:
                launcher = new DynamicLikersLauncher();
                break;
            case SEARCH_RESULT_ACTIVITY:
                launcher = new SearchResultPage();
                break;
            case CITY_LIVE_ACTIVITY:
                launcher = new CityLivePage();
                break;
            case CITY_CHOOSE_ACTIVITY:
                launcher = new CityChoosePage();
                break;
            case TAG_LIVE_ACTIVITY:
                launcher = new TagLivePage();
                break;
            case NEW_LIVE_ACTIVITY:
                launcher = new NewLivePage();
                break;
            case UPDATE_ACTIVITY:
                launcher = new UpdatePage();
                break;
            case USER_INFO_ACTIVITY:
                launcher = new UserInfoPage();
                break;
            case OTO_USER_INFO_ACTIVITY:
                launcher = new OtoUserInfoPage();
                break;
            case OTO_INVITE_DETAIL_ACTIVITY:
                // Deliberately the same class as the case above; OTO_INVITE_DETAIL_ACTIVITY has no
                // page class of its own here.
                launcher = new OtoUserInfoPage();
                break;
            case OTO_JUDEG_ACTIVITY:
                launcher = new OtoJudegPage();
                break;
            case IDVERIFING_ACTIVITY:
                launcher = new IdVerifingPage();
                break;
            case IDVERIFY_ACTIVITY:
                launcher = new IdVerifyPage();
                break;
            case SEARCH_USER_ACTIVITY:
                launcher = new SearchUserPage();
                break;
            case FILTER_USER_ACTIVITY:
                // Same class as SEARCH_USER_ACTIVITY, so any difference between filtering and
                // searching must come from what the caller passes, not from this lookup.
                launcher = new SearchUserPage();
                break;
            case QRSCAN_ACTIVITY:
                launcher = new QRScanLauncher();
                break;
            case QRCODE_ACTIVITY:
                launcher = new QrcodePage();
                break;
            case START_SHOW_ACTIVITY:
                launcher = new StartShowLauncher();
                break;
            case START_GAME_SHOW_ACTIVITY:
                launcher = new StartGameShowLauncher();
                break;
            case RECORD_VIDEO_ACTIVITY:
                launcher = new RecordVideoPage();
                break;
            // These four MAIN_ keys resolve to launchers whose class names differ from the keys;
            // edit the case when the target class changes, not the constant.
            case MAIN_D_ACTIVITY:
                launcher = new NewPersonalLauncher();
                break;
            case MAIN_E_ACTIVITY:
                launcher = new AudioListMainLauncher();
                break;
            case MAIN_C_ACTIVITY:
                launcher = new DynamicMainLauncher();
                break;
            case MAIN_A_ACTIVITY:
                launcher = new NewHomeLauncher();
                break;
            case WEB_ACTIVITY:
                launcher = new WebPage();
                break;
            // Callers must check for null after looking up this key; registering a launcher under
            // it through putActivity is the only way to get a non-null result.
            case AMAP_GET_LOCATION_ACTIVITY:
                // no launcher registered here; returns null
                break;
            // Matches because the case label is the constant itself, whose value is lowercase.
            case MY_TUIGUANG_DETAIL_ACTIVITY:
                launcher = new MyTuiguangDetailPage();
                break;
            case GROUP_USER_SELECT_ACTIVITY:
                launcher = new GroupUserSelectPage();
                break;
            case ZHUANFA_CHOOSE_ACTIVITY:
                launcher = new ZhuanFaChooseLauncher();
                break;
            case GROUP_SET_ACTIVITY:
                launcher = new GroupSetPage();
                break;
            case CHAT_SETTING_ACTIVITY:
                launcher = new ChatSettingPage();
                break;
            // The last case; adding a new key requires both a new constant and a case here, or a
            // putActivity call, or it silently resolves to AboutLauncher.
            case MAIN_EFCTIVITY:
                launcher = new FateMainLauncher();
                break;
        }
        // The new instance is not put into activityMap, so the next call for the same key builds
        // another one.
        return launcher;
    }


    /**
     * Works like getActivity with its own map, but the switch has no default, so any key other
     * than HOT_FRAGMENT that was not registered returns null and callers must handle that.
     */
    public static FragmentFactory getFragment(String key) {
        // Lazy creation here lets lookup run before any putFragment call.
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        // As with activities, a stored null counts as a miss and falls through to the switch.
        FragmentFactory ff = fragmentMap.get(key);
        if (ff != null) {
            return ff;
        }
        // A null key throws NullPointerException here unless a factory was registered under null.
        switch (key) {
            case HOT_FRAGMENT:
                // A new HotFragmentFactory is made on each unregistered lookup and is not stored
                // in fragmentMap.
                ff = new HotFragmentFactory();
                break;
        }
        return ff;
    }

    /**
     * Declared below the method that reads it, which is legal for a static field; it starts as
     * null until getFragment or putFragment creates it.
     */
    public static HashMap<String, FragmentFactory> fragmentMap;

    /**
     * The same rules as putActivity apply: the last put for a key wins, and putting null falls
     * back to the built-in result.
     */
    public static void putFragment(String key, FragmentFactory ff) {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        // Nothing in the class removes entries, so a registered factory stays in effect until it
        // is replaced or the map is reset.
        fragmentMap.put(key, ff);
    }
}
