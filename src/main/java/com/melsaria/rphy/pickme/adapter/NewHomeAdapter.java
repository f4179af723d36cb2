/*
 * Binds User records to home-screen cards showing an avatar background, nickname, per-call price
 * and an optional online badge, and turns a tap on the call button into one of two outcomes.
 * startVideoCall compares the cached own balance with the user's price. One branch asks for camera
 * and microphone through a lazily created RxPermissions and then opens NewCallActivity. The other
 * posts a NewHomeFate carrying the row position on the default EventBus. The adapter keeps the
 * Activity for toasts, the permission helper and starting activities.
 */
package com.melsaria.rphy.pickme.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.ImageLoader;
import com.melsaria.rphy.pickme.bean.NewHomeFate;
import com.melsaria.rphy.pickme.widget.activity.NewCallActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import io.branch.referral.util.BranchEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NewHomeAdapter extends RecyclerArrayAdapter<User> {
    /**
     * Held as an Activity because requestPermission casts it to FragmentActivity and
     * onPermissionOk starts an activity from it.
     */
    private Activity mContext;
    /**
     * Built on the first permission request and reused for every later tap.
     */
    private RxPermissions rxPermissions;

    public NewHomeAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same item_newhome layout.
        HomeViewHolder videoViewHolder = new NewHomeAdapter.HomeViewHolder(parent);
        return videoViewHolder;
    }

    /**
     * Inner, non-static class so its click handler can reach the adapter's startVideoCall and
     * mContext.
     */
    class HomeViewHolder extends BaseViewHolder<User> {
        ImageView backgroundView;
        ImageView callButton;
        TextView nicknameView;
        TextView moneyView;
        ImageView statusView;

        public HomeViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_newhome);
            backgroundView = $(R.id.iv_bg);
            callButton = $(R.id.iv_call);
            nicknameView = $(R.id.tv_nickname);
            moneyView = $(R.id.tv_money);
            statusView = $(R.id.iv_status);

        }

        @Override
        public void setData(User o, int position) {
            super.setData(o, position);
            User user = o;

            ImageLoader.loadImage(getContext(), backgroundView, ApiUrls.imageUrl(user.avatar));
            // The same onetoone_money string shown here is what startVideoCall later parses as a
            // long.
            moneyView.setText(user.onetoone_money);
            nicknameView.setText(user.nickname);
            // A click listener is attached only while the cached user is not verified.
            if (!UserCache.getInstance().isVerified()) {
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startVideoCall(user, position);

                        // Logged after each tap, whichever path startVideoCall took.
                        new BranchEvent("click_itemviewcall")
                                .addCustomDataProperty("itemviewcall", "home页面itemview拨打")
                                .logEvent(mContext);
                    }
                });
            }
            // Only onlineIsShow == 1 shows the badge; any other value hides it with GONE.
            if (user.onlineIsShow == 1) {
                statusView.setVisibility(View.VISIBLE);
                switch (user.onlineStatus) {
                    // Statuses 0 and 1 share the offline drawable; values outside 0 to 3 keep
                    // whatever background the view already had.
                    case 0:
                    case 1:
                        statusView.setBackgroundResource(R.drawable.offline);
                        break;
                    case 2:
                        statusView.setBackgroundResource(R.drawable.living_oto);
                        break;
                    case 3:
                        statusView.setBackgroundResource(R.drawable.ic_busy);
                        break;
                    default:
                        break;
                }
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Self-calls stop with a toast. Otherwise the balance and price are parsed as longs: balance
     * 50 with price 100 gives 50 < 100, so permissions are requested; balance 200 with price 100
     * posts NewHomeFate with the row position; a balance of 0 always takes the permission path.
     */
    private void startVideoCall(User user, int position) {
        if (user == null) {
            return;
        }
        // Requires user.id to be non-null; the own id comes from the cached user record.
        if (user.id.equals(UserCache.getInstance().getCache().userid)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.OTO_tip_7), Toast.LENGTH_SHORT).show();
            return;
        }
        // A value such as "12.5" makes parseLong throw, which lands on the same permission path as
        // a low balance.
        try {
            long mybalance = Long.parseLong(UserCache.getInstance().getCache().balance);
            long onetoone_money = Long.parseLong(user.onetoone_money);
            if (mybalance < onetoone_money || mybalance == 0) {
                requestPermission(user);
            } else {
                NewHomeFate fate = new NewHomeFate();
                fate.position = position;
                EventBus.getDefault().post(fate);
            }
        } catch (NumberFormatException e) {
            requestPermission(user);
        }


    }

    /**
     * 权限请求
     *
     * @param user
     */
    private void requestPermission(User user) {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions((FragmentActivity) mContext);
        }
        // Both permissions are requested together, and onNext gets one Boolean that is true only
        // when both are granted.
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            onPermissionOk(user);
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Permission_tip_camera_audio_failure), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Errors and completion are ignored; only onNext decides the outcome.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void onPermissionOk(User user) {
        // Verification is checked again at launch, so a user verified after the tap does not get
        // the call screen.
        if (!UserCache.getInstance().isVerified()) {
            Intent intent = new Intent(mContext, NewCallActivity.class);
            intent.putExtra("avatar", user.avatar);
            intent.putExtra("nickname", user.nickname);
            // The whole User travels under USERINFO alongside the separate avatar and nickname
            // extras.
            intent.putExtra("USERINFO", user);
            mContext.startActivity(intent);
        }
    }
}
