/*
 * Presents a chooser of payment channels for one purchase and sends the chosen channel to WeChat,
 * Alipay, Huawei or Google Play. onGetIntent reads the integer PAYTYPE, which picks the
 * serializable pay-info extra that supplies the price, the web or native mode for each channel,
 * and the item identifiers. onInitViews then shows or hides each channel row from that info, and
 * afterOnCreate can trigger a row by itself when immediate payment is requested. Every server
 * request takes its parameters from addPayParams, which also sets hasGenParam so that the next
 * onResumed closes the activity. Google Play results come back as EventBus events: purchase data
 * is posted to the server for verification, and status events show a toast.
 */
package com.bratetix.commonapp.widget.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.pay.AliPayResponse;
import com.bratetix.commonapp.pojo.pay.HwPayResponse;
import com.bratetix.commonapp.pojo.pay.WxPayResponse;
import com.bratetix.commonapp.util.H5PayLauncher;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.commonbase.event.GooglePayStatusData;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.lsp.alipay.AliPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.google.billing.GooglePayHelper;

import app.stats.StatisticsUploader;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.CurrencyType;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A click on the background layout closes the screen, and a click on a channel row starts that
 * channel. Registration with EventBus happens in onCreate and is undone in onDestroy.
 */
public class PayChooseActivity extends BaseTransActivity {

    private LinearLayout payChooseLL;

    private RelativeLayout wxRL;
    private RelativeLayout hwRL;
    private RelativeLayout aliRL;
    /**
     * When true, the channel list stays hidden and afterOnCreate starts a channel without a tap.
     * It comes from the ISCANPAYNOW extra and is also set when the layout contains a Google row.
     */
    private boolean isCanPayNow;
    private RelativeLayout parentRL;
    /**
     * Channel for automatic payment in afterOnCreate: 0 WeChat, 1 Alipay (the intent default), 2
     * Huawei, 3 Google.
     */
    private int mChoosePayTpye;
    /**
     * Selects which pay-info extra onGetIntent reads and which branch onInitViews uses. The
     * handled values are 0, 1, 2, 4, 5, 6, 7 and 8, and 2 is the default.
     */
    private int mPayType;
    private VipPayInfo mVipPayInfo;
    private GuiZuPayInfo mGuiZuPayInfo;
    /**
     * "h5" gives the web checkout and "sdk" gives the native SDK order. For any other value,
     * including null, a tap on that row does nothing.
     */
    private String wxPayType;
    private String aliPayType;
    private String hwPayType;
    private String payGuiZuId;
    private String payVipType;
    /**
     * Price string. It is sent as "amount", appended to the Google SKU id, and parsed with
     * Double.valueOf for purchase analytics.
     */
    private String payRMB;
    private FGPayInfo mFGPayInfo;
    private String payFGId;
    private String payFGUser;
    private String payType;
    private NormalPayInfo mNormalPayInfo;
    private ShouHuPayInfo mShouHuPayInfo;
    private LQAdvPayInfo mLQAdvPayInfo;
    private VideoTopPayInfo mVideoTopPayInfo;

    /**
     * These item identifiers are filled only by their own PAYTYPE branch. Each one that is not
     * empty becomes a request parameter in addPayParams.
     */
    private String payShouHuZhuboId;
    private String payShouHuId;
    private String payShouHuType;
    private String payLQAdvId;
    private String payLQAdvZhuboId;
    private String payvideoid;
    private String payvideopayId;
    private String payLiangHaoType;
    private String payLiangHaoToId;
    private String chargepaytype;


    /**
     * Created on the first successful WeChat order with the appid from that response. Later orders
     * reuse this registered instance.
     */
    private IWXAPI WXApi;
    private HuaWeiHelper huaWeiHelper;
    private RelativeLayout googleRL;
    /**
     * Created lazily on the first Google tap. onGooglePayResult only consumes the purchase and
     * logs success when it is non-null.
     */
    private GooglePayHelper googlePayHelper;
    private ChargePayInfo mChargePayInfo;

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // parentRL is the area around the choices, so a tap outside the list dismisses the
            // chooser.
            case R.id.parentRL:
                finish();
                break;
            case R.id.wxRL:
                // The constant goes first in equals, so a null mode falls through without an
                // exception.
                if ("h5".equals(wxPayType)) {
                    wxH5Pay();
                } else if ("sdk".equals(wxPayType)) {
                    wxNativePay();
                }
                break;
            case R.id.aliRL:
                if ("h5".equals(aliPayType)) {
                    aliH5Pay();
                } else if ("sdk".equals(aliPayType)) {
                    aliNativePay();
                }
                break;
            case R.id.hwRL:
                hwNativePay();
                break;
            case R.id.googleRL:
                googleInAppPay();
                break;
        }
    }

    /**
     * Launches the store purchase for the computed SKU. The outcome does not come back through
     * this call but as GooglePayResultData and GooglePayStatusData events.
     */
    private void googleInAppPay() {
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(this);
        }
        googlePayHelper.pay(genGoogleSkuId());
    }

    /**
     * Asks the server for a Huawei order using the amount plus addPayParams. A response with
     * api_code "200" goes to getHwSign, and any other code shows the server message.
     */
    private void hwNativePay() {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", payRMB);
        httpParams = addPayParams(httpParams);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/charge/hw/android?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    HwPayResponse mHwPayResponse = new Gson().fromJson(result, HwPayResponse.class);
                    if (mHwPayResponse.getApi_code().equals("200")) {
                        getHwSign(mHwPayResponse);
                    } else {
                        showToastShort(mHwPayResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                }
            }
        });
    }

    /**
     * Asks the server for a WeChat order. Because addPayParams runs here, hasGenParam becomes true
     * before the user leaves for WeChat, and returning to this screen closes it.
     */
    private void wxNativePay() {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", payRMB);
        httpParams = addPayParams(httpParams);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/charge/wx/android?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    WxPayResponse mWxPayResponse = new Gson().fromJson(result, WxPayResponse.class);
                    if (mWxPayResponse.getApi_code().equals("200")) {
                        // The SDK is registered only once. A later order whose appid differs still
                        // goes through the first instance.
                        if (WXApi == null) {
                            WXApi = WXAPIFactory.createWXAPI(PayChooseActivity.this, mWxPayResponse.appid);
                            WXApi.registerApp(mWxPayResponse.appid);
                        }
                        // A mini-program order opens the program's originalId at the given path.
                        // Otherwise a direct PayReq is built from the signed fields the server
                        // returned.
                        if (mWxPayResponse.isProgramPay()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = mWxPayResponse.originalId; // 填小程序原始id
                            req.path = mWxPayResponse.path;
                            WXApi.sendReq(req);
                        } else {
                            PayReq request = new PayReq();
                            request.appId = mWxPayResponse.appid;
                            request.partnerId = mWxPayResponse.partnerid;
                            request.prepayId = mWxPayResponse.prepayid;
                            request.nonceStr = mWxPayResponse.noncestr;
                            request.timeStamp = mWxPayResponse.timestamp;
                            request.packageValue = mWxPayResponse.packageValue;
                            request.sign = mWxPayResponse.sign;
                            WXApi.sendReq(request);
                        }
                    } else {
                        showToastShort(mWxPayResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                }
            }
        });
    }

    /**
     * Asks the server for an Alipay order, then hands the order fields to AliPayActivity through
     * extras. The actual payment runs in that activity.
     */
    private void aliNativePay() {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("amount", payRMB);
        httpParams = addPayParams(httpParams);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/charge/zfb/android?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    AliPayResponse mAliPayResponse = new Gson().fromJson(result, AliPayResponse.class);
                    if (mAliPayResponse.getApi_code().equals("200")) {
                        Intent it = new Intent(PayChooseActivity.this, AliPayActivity.class);
                        it.putExtra("price", payRMB);
                        it.putExtra("orderid", mAliPayResponse.orderid);
                        it.putExtra("body", mAliPayResponse.info_order);
                        it.putExtra("notifyurl", mAliPayResponse.notify_url);
                        it.putExtra("partner", mAliPayResponse.partner);
                        it.putExtra("private", mAliPayResponse.private_key);
                        it.putExtra("seller", mAliPayResponse.seller_email);
                        it.putExtra("paystring", mAliPayResponse.paystring);
                        startActivity(it);
                    } else {
                        showToastShort(mAliPayResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                }
            }
        });
    }


    private void wxH5Pay() {
        h5Pay("weixin");
    }

    private void aliH5Pay() {
        h5Pay("alipay");
    }

    /**
     * Set when addPayParams builds request parameters and never reset. onResumed uses it to close
     * the chooser once the user comes back from an external payment screen.
     */
    private boolean hasGenParam = false;

    /**
     * Unlike the native paths, no "amount" parameter is added here. The price goes to
     * H5PayLauncher as a separate argument, and the mode string selects the web channel.
     */
    private void h5Pay(String mode) {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams = addPayParams(httpParams);
        H5PayLauncher.launch(this, httpParams, mode, payRMB);
    }

    /**
     * Each non-empty identifier adds one parameter, and several fields share the keys "paytype"
     * and "showuserid". For example, PAYTYPE 6 with giftid "g1" and userid "u2" adds time_android,
     * paytype=g1 and showuserid=u2. onGetIntent fills only the fields of one branch for each
     * launch.
     */
    private HttpHelper.HttpParams addPayParams(HttpHelper.HttpParams httpParams) {

        // Client time in milliseconds goes with every order request.
        httpParams.add("time_android", String.valueOf(DateUtil.getCurrentMS()));

        if (!StringUtil.isEmptyOrNull(payType)) {
            httpParams.add("paytype", payType);
        }
        if (!StringUtil.isEmptyOrNull(payVipType)) {
            httpParams.add("paytype", payVipType);

        }
        if (!StringUtil.isEmptyOrNull(payFGId)) {
            httpParams.add("paytype", payFGId);

        }
        if (!StringUtil.isEmptyOrNull(payFGUser)) {
            httpParams.add("showuserid", payFGUser);

        }
        if (!StringUtil.isEmptyOrNull(payGuiZuId)) {
            httpParams.add("paytype", payGuiZuId);

        }
        if (!StringUtil.isEmptyOrNull(payShouHuType)) {
            httpParams.add("paytype", payShouHuType);

        }
        if (!StringUtil.isEmptyOrNull(payShouHuZhuboId)) {
            httpParams.add("showuserid", payShouHuZhuboId);

        }
        if (!StringUtil.isEmptyOrNull(payShouHuId)) {
            httpParams.add("agentid", payShouHuId);
        }
        if (!StringUtil.isEmptyOrNull(payLiangHaoType)) {
            httpParams.add("paytype", payLiangHaoType);
        }
        if (!StringUtil.isEmptyOrNull(payLiangHaoToId)) {
            httpParams.add("chooseuserid", payLiangHaoToId);
        }
        if (!StringUtil.isEmptyOrNull(payLQAdvId)) {
            httpParams.add("paytype", payLQAdvId);

        }
        if (!StringUtil.isEmptyOrNull(payLQAdvZhuboId)) {
            httpParams.add("showuserid", payLQAdvZhuboId);

        }
        if (!StringUtil.isEmptyOrNull(payvideoid)) {
            httpParams.add("photoid", payvideoid);
        }
        if (!StringUtil.isEmptyOrNull(payvideopayId)) {
            httpParams.add("paytype", payvideopayId);
        }
        if (!StringUtil.isEmptyOrNull(chargepaytype)) {
            httpParams.add("paytype", chargepaytype);
        }

        // Marks that a payment was started, so the next resume finishes the activity.
        hasGenParam = true;
        return httpParams;
    }

    /**
     * In immediate mode, a layout with a Google row always takes the Google path. Otherwise
     * mChoosePayTpye picks the row. callOnClick goes through onClick, so the h5/sdk mode check
     * still applies. Value 3 calls googleInAppPay directly, and any other value starts nothing.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (isCanPayNow) {

            if (googleRL != null) {
                googleRL.callOnClick();
            } else {
                if (mChoosePayTpye == 1) {
                    aliRL.callOnClick();
                } else if (mChoosePayTpye == 0) {
                    wxRL.callOnClick();
                } else if (mChoosePayTpye == 2) {
                    if (hwRL != null) {
                        hwRL.callOnClick();
                    }
                } else if (mChoosePayTpye == 3) {
                    googleInAppPay();
                }
            }
        }
    }

    /**
     * Rows that the layout lacks stay null, which is why later code checks them before use.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentRL = (RelativeLayout) findViewById(R.id.parentRL);
        payChooseLL = (LinearLayout) findViewById(R.id.payChooseLL);

        wxRL = (RelativeLayout) findViewById(R.id.wxRL);
        hwRL = (RelativeLayout) findViewById(R.id.hwRL);
        aliRL = (RelativeLayout) findViewById(R.id.aliRL);
        googleRL = (RelativeLayout) findViewById(R.id.googleRL);

        // A layout that includes the Google row is treated as an immediate-purchase screen.
        if (googleRL != null) {
            isCanPayNow = true;
        }
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        mPayType = it.getIntExtra("PAYTYPE", 2);
        isCanPayNow = it.getBooleanExtra("ISCANPAYNOW", false);
        mChoosePayTpye = it.getIntExtra("CHOOSEPAYTYPE", 1);
        // 2 reads CHARGEPAYINFO, 0 GUIZUPAYINFO, 8 VIPPAYINFO, 7 NORMALPAYINFO, 6 FGPAYINFO, 1
        // SHOUHUPAYINFO, 4 LQADVPAYINFO and 5 VIDEOTOPPAYINFO. Any other value sets none of the
        // item fields.
        if (mPayType == 2) {
            mChargePayInfo = (ChargePayInfo) it.getSerializableExtra("CHARGEPAYINFO");
            aliPayType = mChargePayInfo.alipaytype;
            wxPayType = mChargePayInfo.wxpaytype;
            hwPayType = mChargePayInfo.hwpaytype;
            payRMB = mChargePayInfo.price;
            chargepaytype = mChargePayInfo.paytype;
        } else if (mPayType == 0) {
            mGuiZuPayInfo = (GuiZuPayInfo) it.getSerializableExtra("GUIZUPAYINFO");
            aliPayType = mGuiZuPayInfo.alipaytype;
            wxPayType = mGuiZuPayInfo.wxpaytype;
            hwPayType = mGuiZuPayInfo.hwpaytype;
            payGuiZuId = mGuiZuPayInfo.guizuid;
            payRMB = mGuiZuPayInfo.price;
        } else if (mPayType == 8) {
            mVipPayInfo = (VipPayInfo) it.getSerializableExtra("VIPPAYINFO");
            aliPayType = mVipPayInfo.alipaytype;
            wxPayType = mVipPayInfo.wxpaytype;
            hwPayType = mVipPayInfo.hwpaytype;
            payVipType = mVipPayInfo.paytype;
            payRMB = mVipPayInfo.price;
        } else if (mPayType == 7) {
            mNormalPayInfo = (NormalPayInfo) it.getSerializableExtra("NORMALPAYINFO");
            aliPayType = mNormalPayInfo.alipaytype;
            wxPayType = mNormalPayInfo.wxpaytype;
            hwPayType = mNormalPayInfo.hwpaytype;
            payType = mNormalPayInfo.paytype;
            payRMB = mNormalPayInfo.price;
        } else if (mPayType == 6) {
            mFGPayInfo = (FGPayInfo) it.getSerializableExtra("FGPAYINFO");
            aliPayType = mFGPayInfo.alipaytype;
            wxPayType = mFGPayInfo.wxpaytype;
            hwPayType = mFGPayInfo.hwpaytype;
            payFGId = mFGPayInfo.giftid;
            payFGUser = mFGPayInfo.userid;
            payRMB = mFGPayInfo.price;
        } else if (mPayType == 1) {
            mShouHuPayInfo = (ShouHuPayInfo) it.getSerializableExtra("SHOUHUPAYINFO");
            aliPayType = mShouHuPayInfo.alipaytype;
            wxPayType = mShouHuPayInfo.wxpaytype;
            hwPayType = mShouHuPayInfo.hwpaytype;
            payShouHuId = mShouHuPayInfo.shouhuid;
            payShouHuType = mShouHuPayInfo.shouhutype;
            payShouHuZhuboId = mShouHuPayInfo.zhuboid;
            payRMB = mShouHuPayInfo.price;
        } else if (mPayType == 4) {
            mLQAdvPayInfo = (LQAdvPayInfo) it.getSerializableExtra("LQADVPAYINFO");
            aliPayType = mLQAdvPayInfo.alipaytype;
            wxPayType = mLQAdvPayInfo.wxpaytype;
            hwPayType = mLQAdvPayInfo.hwpaytype;
            payLQAdvId = mLQAdvPayInfo.lqadvid;
            payLQAdvZhuboId = mLQAdvPayInfo.zhuboid;
            payRMB = mLQAdvPayInfo.price;
        } else if (mPayType == 5) {
            mVideoTopPayInfo = (VideoTopPayInfo) it.getSerializableExtra("VIDEOTOPPAYINFO");
            aliPayType = mVideoTopPayInfo.alipaytype;
            wxPayType = mVideoTopPayInfo.wxpaytype;
            hwPayType = mVideoTopPayInfo.hwpaytype;
            payvideopayId = mVideoTopPayInfo.payid;
            payvideoid = mVideoTopPayInfo.videoid;
            payRMB = mVideoTopPayInfo.price;
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        parentRL.setOnClickListener(this);
        if (wxRL != null) {
            wxRL.setOnClickListener(this);
        }
        if (aliRL != null) {
            aliRL.setOnClickListener(this);
        }
        if (hwRL != null) {
            hwRL.setOnClickListener(this);
        }
        if (googleRL != null) {
            googleRL.setOnClickListener(this);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_choose);
    }

    /**
     * GONE removes the row from the layout, so the remaining rows close the gap. The same holds
     * for the Huawei and WeChat setters below.
     */
    public void setAliEnable(boolean enable) {
        if (aliRL != null) {
            aliRL.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setHwEnable(boolean enable) {
        if (hwRL != null) {
            hwRL.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setWxEnable(boolean enable) {
        if (wxRL != null) {
            wxRL.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * In immediate mode the list is INVISIBLE, so it keeps its space but is not shown while the
     * automatic click runs. Otherwise each channel row is shown only if the matching pay info asks
     * for it. The Google row is left unchanged here.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (isCanPayNow) {
            payChooseLL.setVisibility(View.INVISIBLE);
        } else {
            payChooseLL.setVisibility(View.VISIBLE);

            if (mPayType == 2) {
                setAliEnable(mChargePayInfo.needAliPay());
                setWxEnable(mChargePayInfo.needWxPay());
                setHwEnable(mChargePayInfo.needHwPay());
            } else if (mPayType == 0) {
                setAliEnable(mGuiZuPayInfo.needAliPay());
                setWxEnable(mGuiZuPayInfo.needWxPay());
                setHwEnable(mGuiZuPayInfo.needHwPay());
            } else if (mPayType == 8) {
                setAliEnable(mVipPayInfo.needAliPay());
                setWxEnable(mVipPayInfo.needWxPay());
                setHwEnable(mVipPayInfo.needHwPay());
            } else if (mPayType == 7) {
                setAliEnable(mNormalPayInfo.needAliPay());
                setWxEnable(mNormalPayInfo.needWxPay());
                setHwEnable(mNormalPayInfo.needHwPay());
            } else if (mPayType == 6) {
                setAliEnable(mFGPayInfo.needAliPay());
                setWxEnable(mFGPayInfo.needWxPay());
                setHwEnable(mFGPayInfo.needHwPay());
            } else if (mPayType == 1) {
                setAliEnable(mShouHuPayInfo.needAliPay());
                setWxEnable(mShouHuPayInfo.needWxPay());
                setHwEnable(mShouHuPayInfo.needHwPay());
            } else if (mPayType == 4) {
                setAliEnable(mLQAdvPayInfo.needAliPay());
                setWxEnable(mLQAdvPayInfo.needWxPay());
                setHwEnable(mLQAdvPayInfo.needHwPay());
            } else if (mPayType == 5) {
                setAliEnable(mVideoTopPayInfo.needAliPay());
                setWxEnable(mVideoTopPayInfo.needWxPay());
                setHwEnable(mVideoTopPayInfo.needHwPay());
            }
        }
    }

    /**
     * Before any payment has started, hasGenParam is false and the screen stays open. After a
     * request has been built, coming back from WeChat, an Alipay screen or a web checkout closes
     * the chooser.
     */
    @Override
    protected void onResumed() {
        super.onResumed();
        if (hasGenParam) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate runs, so the subscriber is active before the
        // base class setup begins.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Packs the server's Huawei order into an intent for HuaWeiHelper. An empty productName,
     * productDesc, appId or hwPayId falls back to a string resource. For example, productName ""
     * sends R.string.HUAWEI_PRODUCT_NAME. The merchant name and reserved field always come from
     * resources.
     */
    private void getHwSign(HwPayResponse mHwPayResponse) {
        Intent intent = new Intent();
        intent.putExtra("price", payRMB);
        intent.putExtra("paypubkey", "");

        String productName = mHwPayResponse.productName;
        intent.putExtra("productName", StringUtil.isEmptyOrNull(productName) ? getResources().getString(R.string.HUAWEI_PRODUCT_NAME) : productName);
        String productDesc = mHwPayResponse.productDesc;
        intent.putExtra("productDesc", StringUtil.isEmptyOrNull(productDesc) ? getResources().getString(R.string.HUAWEI_PRODUCT_DES) : productDesc);
        String appId = mHwPayResponse.appId;
        intent.putExtra("appId", StringUtil.isEmptyOrNull(appId) ? getResources().getString(R.string.HUAWEI_APP_ID) : appId);
        intent.putExtra("orderId", mHwPayResponse.orderid);
        String hwPayId = mHwPayResponse.hwPayId;
        intent.putExtra("hwPayId", StringUtil.isEmptyOrNull(hwPayId) ? getResources().getString(R.string.HUAWEI_PAYID) : hwPayId);
        intent.putExtra("sign", mHwPayResponse.hwsign);
        intent.putExtra("private", mHwPayResponse.hwprivate_key);
        intent.putExtra("merchantName", getResources().getString(R.string.HUAWEI_merchantName));
        intent.putExtra("extReserved", getResources().getString(R.string.HUAWEI_extReserved));
        // The helper is created once and reused. Each order replaces its intent before it binds to
        // this activity.
        if (huaWeiHelper == null) {
            huaWeiHelper = new HuaWeiHelper();
        }
        huaWeiHelper.setIntent(intent);
        huaWeiHelper.bindActivity(this);
    }

    /**
     * Runs on an EventBus background thread. Events with type 1 or 2 are ignored. Any other type
     * sends skuId, packageName and purchaseToken plus addPayParams to the server for verification.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData data) {
        HttpHelper.HttpParams httpParams = new HttpHelper.HttpParams();
        httpParams.add("skuId", data.skuId);
        httpParams.add("packageName", data.packageName);
        httpParams.add("purchaseToken", data.purchaseToken);
        if (data.type != 1 && data.type != 2) {
            // Throttle: an event that arrives less than 2000 ms after the last accepted one is
            // dropped. For example, with googlerequest at 10000 ms, an event at 11500 ms gives a
            // difference of 1500 and is skipped, while one at 12100 ms is sent.
            if ((System.currentTimeMillis() - googlerequest) < 2000) {
                return;
            }
            googlerequest = System.currentTimeMillis();
            // This call also sets hasGenParam, so a later resume will finish the activity.
            httpParams = addPayParams(httpParams);
            HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "apis/googlepay/index.php?", httpParams, new HttpCallback() {
                @Override
                public void onFailure(CallMessage message, Throwable e) {
                    showNetException();
                }

                @Override
                public void onSuccess(CallMessage message, String result) {
                    try {
                        ResponseResult mResponseResult = new Gson().fromJson(result, ResponseResult.class);
                        // The purchase is consumed and logged as a success only when the server
                        // accepts it and the helper exists. With no helper, it is recorded as a
                        // failure.
                        if (mResponseResult.getApi_code().equals("200")) {
                            if (googlePayHelper != null) {
                                googlePayHelper.consumePurchase();
                                // 统计：Google play 支付成功
                                StatisticsUploader.getInstance().recordMessage(PayChooseActivity.this, 8, "success-8");

                                //branch 统计
                                new BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                                        .setCurrency(CurrencyType.HKD)
                                        .setTransactionID(data.orderId)  //订单id
                                        .setRevenue(Double.valueOf(payRMB)) //订单总金额
                                        .logEvent(getApplicationContext());
                                //fb
                                Bundle params = new Bundle();
                                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "HKD");
                                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "pay");
                                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, data.skuId);
                                AppEventsLogger logger = AppEventsLogger.newLogger(PayChooseActivity.this);
                                logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.valueOf(payRMB), params);


                            } else {
                                // Without a helper nothing can be consumed, so only the failure
                                // statistic is written.
                                StatisticsUploader.getInstance().recordMessage(PayChooseActivity.this, 9, "fail-9");
                            }
                        } else {
                            // The server rejected verification. The user sees the server's message
                            // and a failure statistic is recorded, but the purchase is not
                            // consumed.
                            showToastShort(mResponseResult.getApi_msg());

                            StatisticsUploader.getInstance().recordMessage(PayChooseActivity.this, 9, "fail-9");
                        }
                    } catch (Exception e) {
                        showJsonError();
                        HttpHelper.getInstance(getApplication()).reportJsonError(message, result);
                    }
                }
            });
        }
    }

    /**
     * Time in milliseconds of the last accepted verification request. Because it starts at 0, the
     * first event always passes the 2000 ms check.
     */
    long googlerequest = 0;

    /**
     * Builds the Google SKU as prefix, underscore and price. Later checks override earlier ones,
     * so the last non-empty field wins, in the order guizu, vip, shouhu, lianghao, lequan, letui.
     * For example, payVipType "v1" with payRMB "30" gives "vip_30", and a plain recharge gives
     * "pay_30".
     */
    private String genGoogleSkuId() {
        String prefix = "pay";
        if (!StringUtil.isEmptyOrNull(payGuiZuId)) {
            prefix = SKU_PRE_GUIZU;
        }
        if (!StringUtil.isEmptyOrNull(payVipType)) {
            prefix = SKU_PRE_VIP;
        }
        if (!StringUtil.isEmptyOrNull(payShouHuId)) {
            prefix = SKU_PRE_SHOUHU;
        }
        if (!StringUtil.isEmptyOrNull(payLiangHaoType)) {
            prefix = SKU_PRE_LIANGHAO;
        }
        if (!StringUtil.isEmptyOrNull(payLQAdvId)) {
            prefix = SKU_PRE_LEQUAN;
        }
        if (!StringUtil.isEmptyOrNull(payvideoid)) {
            prefix = SKU_PRE_LETUI;
        }
        return prefix + "_" + payRMB;
    }

    /**
     * These prefixes must match the product ids set up in the store. Otherwise the purchase cannot
     * find the SKU.
     */
    private static final String SKU_PRE_GUIZU = "guizu";
    private static final String SKU_PRE_VIP = "vip";
    private static final String SKU_PRE_SHOUHU = "shouhu";
    private static final String SKU_PRE_LIANGHAO = "lianghao";
    private static final String SKU_PRE_LEQUAN = "lequan";
    private static final String SKU_PRE_LETUI = "letui";
    private static final String SKU_PRE_RECHARGE = "pay";

    /**
     * Delivered on the main thread because it shows a toast. Success closes the chooser. Failure
     * only records a statistic and leaves the screen open for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGooglePayResult(GooglePayStatusData data) {
        if (data.success) {
            showToastShort(getResources().getString(R.string.google_pay_success));
            finish();
        } else {
            showToastShort(getResources().getString(R.string.google_pay_failure));
            // 统计：Google play 支付失败
            StatisticsUploader.getInstance().recordMessage(PayChooseActivity.this, 9, "fail-9");
        }
    }
}
