package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apistub.ApiServer;
import apistub.DynamicApi;

/** Jobs of section 9 (dynamics: posts and video feed), each opened the way the app opens it. */
public class DynamicJobsTest extends AppTest {

    /** Opens the page of a PageRegistry key through its launcher, as the app's callers do. */
    private Activity open(String key, Intent extras) throws Exception {
        PageRegistry.getActivity(key).start(app, extras);
        Intent started = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, started).setup().get());
    }

    /** The list item (RecyclerView row) that shows the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pictureFeedListsFreePicturePosts() throws Exception {
        signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        DynamicApi posts = DynamicApi.of(server);
        posts.addPost(ann, "Sunset at the pier", null, null);
        posts.addPost(ann, "Private album", null, "20");
        posts.addPost(ann, "Dance clip", "vod1", null);
        Activity feed = open(PageRegistry.MAIN_C_ACTIVITY, null);
        View root = feed.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Sunset at the pier"));
        show(feed);
        assertFalse(visibleText(root).contains("Private album"));
        assertFalse(visibleText(root).contains("Dance clip"));
    }

    @Test
    public void myPostsLikeUnlikeAndDelete() throws Exception {
        ApiServer.User me = signIn();
        DynamicApi posts = DynamicApi.of(server);
        DynamicApi.Post post = posts.addPost(me, "My first post", null, null);
        Activity mine = open(PageRegistry.MY_DYNAMIC_ACTIVITY, new Intent());
        View root = mine.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("My first post"));
        show(mine);

        row(root, "My first post").findViewById(R.id.iv_like).performClick();
        waitFor(() -> post.likers.contains(me.id));
        waitFor(() -> "1".equals(((TextView) row(root, "My first post").findViewById(R.id.tv_likenum)).getText().toString()));
        row(root, "My first post").findViewById(R.id.iv_like).performClick();
        waitFor(() -> post.likers.isEmpty());

        row(root, "My first post").findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor(() -> !visibleText(root).contains("My first post"));
        assertNull(posts.post(post.id));
    }

    @Test
    public void likersOfAPostAreListed() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        ApiServer.User bob = server.addUser("13800000003", "Bob", "pw3");
        DynamicApi.Post post = DynamicApi.of(server).addPost(me, "My first post", null, null);
        post.likers.add(ann.id);
        post.likers.add(bob.id);
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", post.id);
        Activity likers = open(PageRegistry.DYNAMIC_LIKERS_ACTIVITY, intent);
        View root = likers.getWindow().getDecorView();
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("Ann", "Bob")));
        show(likers);
    }

    @Test
    public void searchFindsPostsByKeyword() throws Exception {
        signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        DynamicApi.of(server).addPost(ann, "Sunset at the pier", null, null);
        DynamicApi.of(server).addPost(ann, "Morning run", null, null);
        Activity search = open(PageRegistry.DY_SEARCH_ACTIVITY, null);
        View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_search)).setText("pier");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> visibleText(root).contains("Sunset at the pier"));
        show(search);
        assertFalse(visibleText(root).contains("Morning run"));
    }

    // Job 94: the publish screen shows the add-photo tile under the text field; tapping it opens
    // the picture picker.
    @Test
    public void publishPictureTileOpensPicker() throws Exception {
        signIn();
        Activity publish = open(PageRegistry.PUBLISH_PIC_ACTIVITY, null);
        RecyclerView photos = publish.findViewById(R.id.rv_photo);
        assertTrue(photos.getChildCount() == 1 && photos.getChildAt(0).isShown());
        photos.getChildAt(0).performClick();
        assertEquals("com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity",
                shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }
}
