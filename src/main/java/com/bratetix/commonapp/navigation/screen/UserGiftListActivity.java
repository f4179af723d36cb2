package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The gift wall of the user whose id the caller hands over (USERID): the gifts that the user
 * received, as GiftDataLoader loads them.
 */
public class UserGiftListActivity extends ColumnActivity {

    private String mUserId;
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        mUserId = getIntent().getStringExtra("USERID");
        list = setColumnContent(getText(R.string.nav_title_user_gift_list), true);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        new GiftDataLoader(getApplication()).loadMyGifts(mUserId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        if (!mUserId.equals(data.userid)) {
            return;
        }
        list.removeViews(1, list.getChildCount() - 1);
        if (data.gifts == null || data.gifts.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.gift_panel_empty);
            list.addView(empty);
            return;
        }
        int icon = (int) (40 * getResources().getDisplayMetrics().density);
        for (Gift gift : data.gifts) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView image = new ImageView(this);
            row.addView(image, new LinearLayout.LayoutParams(icon, icon));
            ImageLoader.loadImage(this, image, ApiUrls.giftUrl(gift.icon));
            TextView name = new TextView(this);
            name.setPadding(icon / 4, 0, 0, 0);
            name.setText(gift.name + " x" + gift.num);
            row.addView(name);
            list.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
