/*
 * Displays one full-size picture as a banner page. Values containing the external storage root
 * load straight into the image view. Other values are turned into a server address by ApiUrls and
 * loaded behind a percentage ring. Glide progress, failure and success callbacks post PicLoadEvent
 * objects, and onLoadStatusChange applies them on the main thread after checking that each event
 * belongs to this fragment's own picture.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import lib.okhttp.simple.ProgressCallback;
import lib.progressbar.circleprogressbar.CircleProgressBar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The picture is handed over through a constructor rather than arguments. The no-arg constructor
 * leaves mImage null, in which case loadPic shows nothing.
 */
@SuppressLint("ValidFragment")
public class LargePicFragment extends BaseFragment {
    private ImageView iv_photo;

    private PicItem mImage;
    private CircleProgressBar cpb_progress;


    public LargePicFragment() {
    }

    public LargePicFragment(PicItem image) {
        this.mImage = image;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_largepic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the fragment's whole life so it receives PicLoadEvent; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadPic();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_photo=(ImageView) findViewById(R.id.iv_photo);
        cpb_progress=(CircleProgressBar) findViewById(R.id.cpb_progress);
    }

    private void loadPic() {
        // The ring stays hidden unless a network load starts. A max of 100 matches the percentages
        // carried by status-3 events.
        cpb_progress.setMax(100);
        cpb_progress.setVisibility(View.GONE);
        if (mImage == null) {
            return;
        }
        String url = mImage.large;

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A value containing the external storage root is treated as a local file and loads
        // without progress.
        if (url.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            ImageLoader.loadImage((Object) getContext(), iv_photo, url);
        } else {
            cpb_progress.setProgress(0);
            cpb_progress.setVisibility(View.VISIBLE);
            // The picture stays hidden while downloading; status 1 or 2 makes it visible again.
            iv_photo.setVisibility(View.INVISIBLE);

            ImageLoader.loadImageWithProgress(getContext(), iv_photo, ApiUrls.imageUrl(url), new ProgressCallback() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    super.onProgress(bytesRead, contentLength, done);
                    double read = bytesRead;
                    double total = contentLength;
                    // For example, 512 of 2048 bytes gives 0.25, posted as 25. Double division
                    // does not throw on a zero contentLength: 0/0 yields NaN, which casts to 0.
                    double fraction = read / total;

                    // Posted rather than applied here so that onLoadStatusChange updates the views
                    // on the main thread.
                    PicLoadEvent picLoadEvent=new PicLoadEvent();
                    picLoadEvent.picItem=mImage;
                    picLoadEvent.progress= (int) (fraction*100);
                    picLoadEvent.status=3;
                    EventBus.getDefault().post(picLoadEvent);
                }
            }, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {

                    PicLoadEvent picLoadEvent=new PicLoadEvent();
                    picLoadEvent.picItem=mImage;
                    picLoadEvent.status=2;
                    EventBus.getDefault().post(picLoadEvent);
                    // Returning false lets Glide carry on with its default handling of the
                    // failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {

                    PicLoadEvent picLoadEvent=new PicLoadEvent();
                    picLoadEvent.picItem=mImage;
                    picLoadEvent.status=1;
                    EventBus.getDefault().post(picLoadEvent);
                    // Returning false lets Glide set the loaded image on the view as usual.
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStatusChange(PicLoadEvent event) {
        // Every page fragment subscribes to the same event type. This reference comparison keeps
        // each fragment from reacting to another page's picture.
        if (event.picItem != mImage) {
            return;
        }
        // Status codes: 3 means progress, 2 means failure (with a toast), 1 means loaded; other
        // values are ignored.
        if(event.status==3){
            cpb_progress.setVisibility(View.VISIBLE);
            cpb_progress.setProgress(event.progress);
        }else if(event.status==2){
            cpb_progress.setVisibility(View.GONE);
            iv_photo.setVisibility(View.VISIBLE);
            showToastShort(getResources().getString(R.string.largepic_nopic_tip));
        }else if(event.status==1){
            cpb_progress.setVisibility(View.GONE);
            iv_photo.setVisibility(View.VISIBLE);
        }
    }
}
