/*
 * Hosts a web page whose address comes from the intent, exposes two script objects to it
 * ("liveapp" and "pickme"), and turns its share, invite and promotion requests into native share
 * screens. onGetIntent copies the intent extras into fields. The view setup hooks then read mMode,
 * and afterOnCreate calls init() to load the page. Share data arrives in three ways: from intent
 * extras, from the page title, and from the page's onGetShareUrlFromWeb calls. The title-bar
 * button sends that data on. For game pages, onResume reloads the page unless the user is coming
 * back from a share the page asked for. After such a share, an EventBus event can run the page's
 * getLife().
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.audio.AudioListMainActivity;
import com.bratetix.commonapp.module.game.GameUrlMatcher;
import com.bratetix.commonapp.module.js.JsBridge;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.DateUtil2;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.activity.share.ShareGetGameLife;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;

public class WebActivity extends BaseTitleActivity {
    private WebView webView;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_share;
    /**
     * Read from the "MODE" extra, with 0 as the default. In mode 0 a share URL from the intent
     * shows the share button at once. In mode 1 the right side of the title bar is replaced by a
     * help button.
     */
    private int mMode = 0;
    private String mUrl;
    private String mTitle;
    private String mShareUrl;
    private String mSharePic;
    private String mShareTitle;
    private String mShareDes;
    private JsBridge jsNativeInterface;
    private UrlCheckHelper mUrlCheckHeper;
    private WebViewListener mWebListener;
    private String url = "file:///android_asset/html/game.html";
    /**
     * Set when the page asks to share. needReload clears it, so coming back from the share chooser
     * does not reload a game page.
     */
    private boolean isToShare = false;
    private RelativeLayout rightRL;
    private View helpLL;

    /**
     * Set only when a share request carries the "getlife" callback. It is cleared by the first
     * ShareGetGameLife event, so getLife() runs at most once for each such share.
     */
    private boolean canCallGetLife = false;

    /**
     * The script objects, URL checker and listener are all attached before loadWebUrl, so the
     * first page already has them.
     */
    private void init() {
        //设置JsBridge的别名
        jsNativeInterface = new JsBridge(this);
        webView.addJavascriptInterface(jsNativeInterface, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(newUrlCheckHeper());
        webView.addJavascriptInterface(new WebJsBridge(), "pickme");
        webView.setListener(newWebListener());
        webView.loadWebUrl(mUrl);
    }


    private boolean isGame() {
        return GameUrlMatcher.isGameUrl(mUrl);
    }

    /**
     * Trace: a game URL with isToShare true returns false and clears the flag. A game URL
     * otherwise returns true. Any non-game URL returns false.
     */
    private boolean needReload() {
        if (isGame()) {
            if (isToShare) {
                isToShare = false;
                return false;
            }
            return true;
        }
        if (webView.canReload()) {
        }
        return false;
    }

    /**
     * Built on first use and cached, so repeated calls return the same handler. The override only
     * passes through to JsUrlHandler.
     */
    private UrlCheckHelper newUrlCheckHeper() {
        if (mUrlCheckHeper == null) {
            mUrlCheckHeper = new JsUrlHandler(this, this) {
                @Override
                public boolean shouldOverrideUrl(String url) {
                    return super.shouldOverrideUrl(url);
                }
            };
        }
        return mUrlCheckHeper;
    }

    /**
     * Cached like the URL checker. getSign signs the current UTC time in milliseconds with
     * HttpHelper.SIGN_KEY, so each call gives a time-based signature.
     */
    private WebViewListener newWebListener() {
        if (mWebListener == null) {
            mWebListener = new WebViewListener() {
                @Override
                public String getSign() {
                    return HttpHelper.sign(String.valueOf(DateUtil.getCurrentUtcMS()), HttpHelper.SIGN_KEY);
                }

                @Override
                public void onPageFinished() {
                    super.onPageFinished();
                    webView.callJs("fromAppGetShare()");
                }

                @Override
                public void onReceivedTitle(String url) {
                    super.onReceivedTitle(url);
                    tv_title.setText(url);
                    if (StringUtil.isEmptyOrNull(mShareTitle)) {
                        mShareTitle = url;
                    }
                    if (StringUtil.isEmptyOrNull(mShareDes)) {
                        mShareDes = url;
                    }

                }

            };
        }
        return mWebListener;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no URL the activity closes before init(), so nothing is loaded and no script
        // objects are attached.
        if (StringUtil.isEmptyOrNull(mUrl)) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
        init();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the WebView as well, for activities it started itself.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens another WebActivity on the help page, built from the API base URL and a string
            // resource. No MODE is set, so that screen runs in mode 0.
            case R.id.helpLL://帮助中心
                Intent intent1 = new Intent();
                String urlAppend = getResources().getString(R.string.flav_priceset_help);
                intent1.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, urlAppend));
                PageRegistry.getActivity("WEBACTIVITY").start(this, intent1);
                break;
            case R.id.iv_share:
                // Sends whatever share fields are current at the time of the tap. These may come
                // from the intent, from the title fallback, or from the page.
                Intent intent = new Intent();
                //分享,正常是 点击分享 然后打开分享界面
                intent.putExtra("SHARETITLE", mShareTitle);
                intent.putExtra("SHAREDES", mShareDes);
                intent.putExtra("SHAREPIC", mSharePic);
                intent.putExtra("SHAREURL", mShareUrl);
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus first, so no getLife() call can reach a released WebView.
        EventBus.getDefault().unregister(this);
        webView.release();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rightRL = (RelativeLayout) findViewById(R.id.rightRL);
        webView = (WebView) findViewById(R.id.webView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        // helpLL stays null unless mode is 1, and onSetListener checks for that.
        if (mMode == 1 && rightRL != null) {
            rightRL.removeAllViews();//先清空所有view
            View helpView = LayoutInflater.from(this).inflate(R.layout.layout_price_set_helpbtn, rightRL, false);
            helpLL = helpView.findViewById(R.id.helpLL);
            rightRL.addView(helpView);
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Any missing string extra is left null, and the later empty-or-null checks handle that.
        mMode = intent.getIntExtra("MODE", 0);
        mUrl = intent.getStringExtra("URL");
        mTitle = intent.getStringExtra("TITLE");
        mShareUrl = intent.getStringExtra("SHAREURL");
        mSharePic = intent.getStringExtra("SHAREPIC");
        mShareTitle = intent.getStringExtra("SHARETITLE");
        mShareDes = intent.getStringExtra("SHAREDES");

    }


    @Override
    public void onGetShareUrlFromWeb(final String shareUrl) {

        // An empty or null link is ignored and the earlier share URL is kept. The button is shown
        // through runAbsHandler instead of being changed directly here.
        if (!StringUtil.isEmptyOrNull(shareUrl)) {
            mShareUrl = shareUrl;
            WebActivity.this.runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    iv_share.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onGoToActivity(int type, Intent intent) {
        // Only type 0 is handled; any other type is ignored.
        if (type == 0) {
            PageRegistry.getActivity("USERINFOACTIVITY").start(this, intent);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // In other cases the share button stays hidden until the page reports a share link.
        if (mMode == 0 && !StringUtil.isEmptyOrNull(mShareUrl)) {
            iv_share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();

        // WebView finish requests take priority. Otherwise a reload can happen only once the page
        // has loaded, and only when needReload agrees, for example for a game page that is resumed
        // after some screen other than the share chooser.
        if (webView != null) {
            if (webView.shouldFinish()) {
                finish();
            } else if (webView.isPageLoaded()) {
                if (needReload()) {
                    webView.reload();
                }
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        if (helpLL != null) {
            helpLL.setOnClickListener(this);//帮助中心点击事件
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareGetLife(ShareGetGameLife event) {
        // Events that arrive without an armed share request are ignored.
        if (canCallGetLife) {
            canCallGetLife = false;
            if (webView != null) {
                webView.callJs("getLife()");
            }
        }

    }

    @Override
    public void onWebCallApp(String s) {
        super.onWebCallApp(s);
        // Empty input does nothing. Malformed JSON is caught below and also does nothing.
        if (StringUtil.isEmptyOrNull(s)) {
            return;
        }
        try {
            WebCallParams params = new WebCallParams(s);
            String action = params.getAction();
            // Example: {"action":"share","callback":"getlife"} opens the chooser with
            // SHARECALLBACK 1 and arms canCallGetLife, so the next share event runs getLife().
            if ("share".equals(action)) {
                isToShare = true;
                Intent intent = new Intent();
                intent.putExtra("MODE", 3);
                //分享,正常是 点击分享 然后打开分享界面
                intent.putExtra("SHARETITLE", params.getShareTitle());
                intent.putExtra("SHAREURL", params.getShareAddress());
                intent.putExtra("SHAREDES", params.getShareContent());
                if(params.isGetLife()){
                    intent.putExtra("SHARECALLBACK",1);
                    canCallGetLife = true;
                }
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(WebActivity.this, intent);
            } else if ("share".equals(action) || "invite".equals(action)) {
                isToShare = true;
                Intent intent = new Intent();
                intent.putExtra("MODE", 3);
                //分享,正常是 点击分享 然后打开分享界面
                intent.putExtra("SHARETITLE", params.getShareTitle());
                intent.putExtra("SHAREURL", params.getShareAddress());
                intent.putExtra("SHAREDES", params.getShareContent());
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(WebActivity.this, intent);
            } else if ("extension_code".equals(action)) {
                /**
                 * 推广
                 */
                Intent intent = new Intent();
                // The raw string is parsed a second time, and only the promotion fields are read
                // from it.
                WebCallParams p = new WebCallParams(s);
                intent.putExtra("tuiguanginfo", p.getTuiGuangInfo());
                PageRegistry.getActivity("TUIGUANGSHAREACTIVITY").start(WebActivity.this, intent);
            }

        } catch (JSONException e) {
        }
    }

    @Override
    public void onWebCloseClick() {
        super.onWebCloseClick();
        finish();
    }

    /**
     * Exposed to page scripts as "pickme". It gives simple values to the page and lets it open the
     * voice room list.
     */
    public class WebJsBridge {
        @JavascriptInterface
        public String get(String type) {
            if ("token".equals(type)) {
                // token 只交给应用自己域名下的页面
                return ApiUrls.isAppUrl(webView.getPageUrl()) ? UserCache.getInstance().getCache().token : "";
            } else if ("from".equals(type)) {
                return ChannelCache.getCache(App.getInstance()).channel;
            } else if ("versionName".equals(type)) {
                return PackageUtil.getVersionName(App.getInstance());
            } else if ("language".equals(type)) {
                return DateUtil2.getLanguage(getBaseContext());
            }
            return "";
        }

        @JavascriptInterface
        public void webtonative(String userid) {
            String TAG = "webview";
            Log.d(TAG, "webtonative:" + userid);
            if (!StringUtils.isEmpty(userid)) {
                String xuanjianqi = "com.bratetix.commonapp.module.audio.AudioListMainActivity";
                if (userid.equals(xuanjianqi)) {
                    Log.d(TAG, "webtonative:跳转至语音房");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, AudioListMainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onGetShareUrlFromWeb(String shareLink, String shareTitle, String shareDes) {
        // When the link is non-empty, title and description are overwritten too, even if they are
        // empty or null. The title fallback does not refill them later, because it runs on title
        // changes only.
        if (!StringUtil.isEmptyOrNull(shareLink)) {
            mShareTitle = shareTitle;
            mShareDes = shareDes;
            mShareUrl = shareLink;
            WebActivity.this.runAbsHandler(new Runnable() {
                @Override
                public void run() {
                    iv_share.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
