package com.bratetix.commonapp.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.personalfunc.status.StatusInfo;
import com.bratetix.commonapp.module.setting.shoufei.ShouFeiEditActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The function grid of the personal page over a list the page owns, and what a function does when
 * tapped (openFunction). With an app bar the grid scrolls under it; without one it sits in a top
 * container that shows only while there are functions.
 */
public class FunctionListHelper {
    private static final int SPAN = 4;

    private Activity activity;
    private ArrayList<FunctionItem> functions;
    private MyRecyclerView recyclerView;
    private LinearLayout topContainer;
    private AppBarLayout appBar;
    private FunctionAdapter adapter;
    private int maxCount = Integer.MAX_VALUE;

    public FunctionListHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * At most this many functions are shown.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setDataSource(ArrayList<FunctionItem> functions) {
        this.functions = functions;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void attachTopView(LinearLayout topContainer) {
        this.topContainer = topContainer;
    }

    public void attachAppBar(AppBarLayout appBar) {
        this.appBar = appBar;
    }

    /**
     * Call once the setters are done.
     */
    public void start() {
        if (recyclerView == null) {
            return;
        }
        adapter = new FunctionAdapter(activity, functions);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, SPAN));
        recyclerView.setNestedScrollingEnabled(appBar != null);
        recyclerView.setAdapter(adapter);
        refresh();
    }

    /**
     * Refills the page's list with the given functions (at most the max count) and shows them.
     */
    public void setFunctions(ArrayList<FunctionItem> target, ArrayList<FunctionItem> source) {
        target.clear();
        if (source != null) {
            for (int i = 0; i < source.size() && i < maxCount; i++) {
                target.add(source.get(i));
            }
        }
        refresh();
    }

    public void refresh() {
        if (topContainer != null) {
            topContainer.setVisibility(functions == null || functions.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens what the function stands for, by its tag; an unknown tag with a url opens the url in
     * the app. The function's red dot is cleared.
     */
    public static void openFunction(Activity activity, FunctionItem item) {
        markSeen(activity, item);
        String tag = item.getTag() == null ? "" : item.getTag();
        UserCache user = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        String key = null;
        switch (tag) {
            case FunctionItem.TAG_WDTG:
            case FunctionItem.TAG_INVITE:
                key = "TUIGUANGACTIVITY";
                break;
            case FunctionItem.TAG_WDDJ:
                key = "MYLEVELACTIVITY";
                break;
            case FunctionItem.TAG_WDZJ:
                key = "MYZUOJIAACTIVITY";
                break;
            case FunctionItem.TAG_TUIJIANREN:
                key = "EDITRECOMMENDACTIVITY";
                break;
            case FunctionItem.TAG_ZBSC:
                key = "LIVETIMEACTIVITY";
                break;
            case FunctionItem.TAG_CLAN:
                key = "JIAZULISTACTIVITY";
                break;
            case FunctionItem.TAG_KAIBO:
            case FunctionItem.TAG_SFRZ:
            case FunctionItem.TAG_MERGE_AUTH:
                key = "IDENTITYACTIVITY";
                break;
            case FunctionItem.TAG_DRRZ:
                key = "PIDENTITYACTIVITY";
                break;
            case FunctionItem.TAG_WDQD:
                key = "MYSIGNACTIVITY";
                break;
            case FunctionItem.TAG_ATTENTION:
                key = "FRIENDLISTACTIVITY";
                intent.putExtra("USERID", user.userid);
                intent.putExtra("NICKNAME", user.nickname);
                intent.putExtra("FRIENDINDEX", 1);
                break;
            case FunctionItem.TAG_HELP:
                key = "HELPACTIVITY";
                break;
            case FunctionItem.TAG_SETTING:
                key = "SETTINGACTIVITY";
                break;
            case FunctionItem.TAG_VIDEOTOP:
                key = "MYVIDEOTOPACTIVITY";
                break;
            case FunctionItem.TAG_SYSWEB:
                if (!StringUtil.isEmptyOrNull(item.getUrl())) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                }
                return;
            case FunctionItem.TAG_MGIRL:
                key = "MGIRLEDITACTIVITY";
                break;
            case FunctionItem.TAG_WDLH:
                key = "MYLIANGHAOACTIVITY";
                break;
            case FunctionItem.TAG_CONTRIBUTION:
                key = "USERCONTRIBUTIONACTIVITY";
                intent.putExtra("USERID", user.userid);
                break;
            case FunctionItem.TAG_WDJB:
                key = "BALANCEACTIVITY";
                break;
            case FunctionItem.TAG_WDRW:
                key = "MYTASKACTIVITY";
                break;
            case FunctionItem.TAG_WDSY:
                key = "MYSHOUYIACTIVITY";
                break;
            case FunctionItem.TAG_SENDDETAIL:
            case FunctionItem.TAG_BALANCERECORD:
                key = "BALANCERECORDACTIVITY";
                break;
            case FunctionItem.TAG_MYDAOJU:
                key = "MYDAOJUACTIVITY";
                break;
            case FunctionItem.TAG_DJSC:
                key = "SHOPSINGLEACTIVITY";
                break;
            case FunctionItem.TAG_WDFB:
                key = "MYDYNAMICACTIVITY";
                intent.putExtra("MODE", 1);
                break;
            case FunctionItem.TAG_LITTLEVIDEO:
                key = "MYDYNAMICACTIVITY";
                intent.putExtra("MODE", 2);
                break;
            case FunctionItem.TAG_DY_COLLECT:
                key = "MYDYNAMICACTIVITY";
                intent.putExtra("MODE", 4);
                break;
            case FunctionItem.TAG_MYFAV:
            case FunctionItem.TAG_VIDEO_LIKE:
                key = "FAVVIDEOLISTACTIVITY";
                break;
            case FunctionItem.TAG_BINDWX:
                key = "BINDWXACTIVITY";
                break;
            case FunctionItem.TAG_BINDMOBILE:
                key = "BINDMOBILEACTIVITY";
                break;
            case FunctionItem.TAG_SETPWD:
                key = "SETPWDACTIVITY";
                break;
            case FunctionItem.TAG_MSG:
                key = "MESSAGESINGLEACTIVITY";
                break;
            case FunctionItem.TAG_MY_QRCODE:
                key = "QRCODEACTIVITY";
                break;
            case FunctionItem.TAG_ADLIST:
                key = "MYADLISTACTIVITY";
                break;
            case FunctionItem.TAG_FEEDBACK:
                key = "FEEDBACKACTIVITY";
                break;
            case FunctionItem.TAG_ABOUT:
                key = "ABOUTACTIVITY";
                break;
            case FunctionItem.TAG_LAN_V_AUTH:
                key = "LANVAUTHACTIVITY";
                break;
            case FunctionItem.TAG_ZW_AUDIT:
                key = "ZWNEXTACTIVITY";
                break;
            case FunctionItem.TAG_SHOUFEI_EDIT:
                activity.startActivity(new Intent(activity, ShouFeiEditActivity.class));
                return;
            case FunctionItem.TAG_PRICE_SET:
                key = "SKILLPRICEACTIVITY";
                break;
            case FunctionItem.TAG_SKILL_EDIT:
                key = "MYSKILLLISTACTIVITY";
                break;
            case FunctionItem.TAG_OTO_STATUS: {
                // The personal page toggles the one-to-one switch with the current price.
                StatusInfo status = new StatusInfo();
                status.enabled = !user.isotoon;
                status.message = user.otoprice;
                EventBus.getDefault().post(status);
                return;
            }
            case FunctionItem.TAG_OTO_RECORD:
                key = "OTORECORDACTIVITY";
                break;
            default:
                break;
        }
        if (key == null) {
            if (StringUtil.isEmptyOrNull(item.getUrl())) {
                return;
            }
            key = "WEBACTIVITY";
            intent.putExtra("URL", UrlBuilder.buildUrl(ApiUrls.apiBaseUrl, item.getUrl()));
            intent.putExtra("TITLE", item.getName());
        }
        PageRegistry.getActivity(key).start(activity, intent);
    }

    /**
     * Remembers the function's update time, so its red dot stays off until it changes again.
     */
    private static void markSeen(Context context, FunctionItem item) {
        if (StringUtil.isEmptyOrNull(item.update_time) || StringUtil.isEmptyOrNull(item.getTag())) {
            return;
        }
        PersonalFunCache cache = PersonalFunCache.getCache(context);
        if (cache == null) {
            return;
        }
        try {
            if (cache.upTimes == null) {
                cache.upTimes = new HashMap<>();
            }
            cache.upTimes.put(item.getTag(), Long.valueOf(item.update_time));
            PersonalFunCache.saveCache(context, cache);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * One function: icon, name and the red dot for news.
     */
    public static class FunctionHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
        public View iv_red;

        public FunctionHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_red = itemView.findViewById(R.id.iv_red);
        }

        public void bind(final Activity activity, final FunctionItem item) {
            tv_name.setText(item.getName());
            ImageLoader.loadImage(activity, iv_icon, ApiUrls.imageUrl(item.getIcon()));
            if (iv_red != null) {
                iv_red.setVisibility(item.needShowRed() ? View.VISIBLE : View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFunction(activity, item);
                    if (iv_red != null) {
                        iv_red.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private static class FunctionAdapter extends BaseAdapter<FunctionHolder, FunctionItem> {
        private final Activity activity;

        FunctionAdapter(Activity activity, ArrayList<FunctionItem> list) {
            super(activity, list);
            this.activity = activity;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_function, parent, false);
        }

        @Override
        protected FunctionHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new FunctionHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(FunctionHolder holder, int position) {
            holder.bind(activity, getItem(position));
        }
    }
}
