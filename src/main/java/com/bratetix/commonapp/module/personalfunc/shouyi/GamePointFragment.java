package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Earnings page of room games: the points earned (v4/game/shouyi?) on the card background, and a
 * button to their records. The other earnings pages differ only in the address, the title and the
 * records page.
 */
@SuppressLint("ValidFragment")
public class GamePointFragment extends BaseFragment {
    private BitmapData mBitmapData;
    private ImageView iv_bg;
    private TextView tv_point;
    private TextView tv_pointname;

    public GamePointFragment() {
    }

    public GamePointFragment(BitmapData bitmapData) {
        mBitmapData = bitmapData;
    }

    protected String getPointPath() {
        return "v4/game/shouyi?";
    }

    protected int getPointName() {
        return R.string.shouyi_game_point;
    }

    protected String getRecordKey() {
        return "ROOMGAMESHOUYIRECORDACTIVITY";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_shouyi_point);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_bg = findViewById(R.id.iv_bg);
        tv_point = findViewById(R.id.tv_point);
        tv_pointname = findViewById(R.id.tv_pointname);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        View record = findViewById(R.id.iv_pointrecord);
        if (record != null) {
            record.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        tv_pointname.setText(getPointName());
        tv_point.setText("0");
        onBitmapData(mBitmapData);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        final HttpHelper http = HttpHelper.getInstance(getActivity());
        http.request(ApiUrls.apiBaseUrl + getPointPath(), new HttpHelper.HttpParams(), new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    final PointResponse response = new Gson().fromJson(result, PointResponse.class);
                    if ("200".equals(response.getApi_code()) && response.point != null && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tv_point != null) {
                                    tv_point.setText(response.point);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    http.reportJsonError(message, result);
                }
            }
        });
    }

    /**
     * The activity recycles the bitmaps when it closes, so a recycled one is not shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        mBitmapData = bitmapData;
        Bitmap bitmap = bitmapData.bitmap2 != null ? bitmapData.bitmap2 : bitmapData.bitmap1;
        if (iv_bg != null && bitmap != null && !bitmap.isRecycled()) {
            iv_bg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pointrecord) {
            PageRegistry.getActivity(getRecordKey()).start(getActivity(), null);
        }
    }

    private static class PointResponse extends ResponseResult {
        String point;
    }
}
