package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.InetAddresses;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.module.dynamic.shoufei.PayConfirmDialog;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.room.viewer.video.VideoRoomActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;
import apistub.DiscoveryApi;
import apistub.DynamicApi;
import apistub.OssStore;
import apistub.PersonalApi;
import apistub.RoomApi;

/** Jobs of section 9 (dynamics: posts and video feed), each opened the way the app opens it. */
@Config(shadows = DynamicJobsTest.ShadowInetAddresses.class)
public class DynamicJobsTest extends AppTest {

    /**
     * A host name is not a numeric address, as on a device (Robolectric's libcore answers true for
     * any name that resolves): the OSS SDK sends a host name's requests as to a bucket's own domain.
     */
    @Implements(InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            return address.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}") || address.contains(":");
        }
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Opens the started screen, as Android does, and keeps it to close after the test. */
    @Override
    protected Activity screen(Intent started) throws Exception {
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(cls, started).setup());
        return show(screens.get(screens.size() - 1).get());
    }

    /** The screens opened are destroyed, as the user leaves them: they no longer take the app's events. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Signs in and starts the app, whose launcher loads the config with the upload settings. */
    private ApiServer.User signInAndStart() throws Exception {
        ApiServer.User me = signIn();
        launch(() -> OssCache.getCache(app).upload_file_type != null);
        return me;
    }

    /** A picture or other file on the device, as a picker returns it. */
    private File file(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (content == null) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(content.getBytes("UTF-8"));
            }
        }
        return file;
    }

    private static Intent picked(String extra, File file) {
        return new Intent().putStringArrayListExtra(extra, new ArrayList<>(Arrays.asList(file.getPath())));
    }

    /** The icons that a row shows, by id (a post's pictures aside), top to bottom. */
    private static List<String> icons(View row) {
        List<String> ids = new ArrayList<>();
        for (ImageView icon : views(row, ImageView.class)) {
            if (icon.getId() != View.NO_ID && icon.getWidth() > 0 && icon.getHeight() > 0) {
                ids.add(row.getResources().getResourceEntryName(icon.getId()));
            }
        }
        return ids;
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
        // another's post offers Report and Follow, and no icon that answers nothing (lock, favourite)
        View sunset = row(root, "Sunset at the pier");
        assertTrue(visibleText(sunset).toString(), visibleText(sunset).containsAll(Arrays.asList(
                app.getString(R.string.ui_report), app.getString(R.string.follow_add))));
        assertEquals(Arrays.asList("iv_like", "iv_likestatus", "iv_report"), icons(sunset));
        assertTrue(visibleText(sunset).toString(), Collections.indexOfSubList(visibleText(sunset), Arrays.asList(app.getString(R.string.ui_views), "0",
                app.getString(R.string.ui_likes), "0", app.getString(R.string.ui_comments), "0")) >= 0);
        assertFalse(visibleText(root).contains("Private album"));
        assertFalse(visibleText(root).contains("Dance clip"));
        assertFalse(feed.findViewById(R.id.iv_befriend_more).isShown());// no bare arrow that nothing on the page answers
        // a finger's full pull from the top of the feed fetches it again: a post made since shows
        posts.addPost(ann, "Morning run", null, null);
        drag(sunset, -400);
        waitFor(() -> visibleText(root).contains("Morning run"));
    }

    // Job 88 (issue 75): the user pulls the feed to refresh and, while the server is slow to
    // answer, scrolls to its end, which asks for the next page. The feed then ends with the last
    // post of the first page and the oldest post, once: the refresh answered late is not added as
    // a next page, and each answer shows its own posts.
    @Test
    public void pictureFeedLoadsTheNextPageOnceWhileARefreshIsSlow() throws Exception {
        signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        DynamicApi posts = DynamicApi.of(server);
        posts.addPost(ann, "Oldest post", null, null);// on the second page of 100
        for (int i = 1; i <= 100; i++) {
            posts.addPost(ann, "Post " + i, null, null);
        }
        Activity feed = open(PageRegistry.MAIN_C_ACTIVITY, null);
        View list = feed.findViewById(R.id.rv_list);
        waitFor(() -> visibleText(list).contains("Post 100"));
        waitFor(() -> !apiCallRunning());
        drag(row(list, "Post 100"), -400);// a first refresh, answered at once
        waitFor(() -> !apiCallRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the header closes
        synchronized (server) {// the server answers nothing until the user has reached the end
            drag(row(list, "Post 100"), -400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the header opens
            for (int i = 0; i < 200 && !visibleText(list).contains("Post 1"); i++) {
                drag(list, 400);
            }
            drag(list, 400);
        }
        waitFor(() -> !apiCallRunning());
        idle();
        // on past the last post of the first page, to the end of the feed
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 400 && !seen.containsAll(visibleText(list)); i++) {
            seen.addAll(visibleText(list));
            drag(list, 400);
        }
        List<String> titles = new ArrayList<>();
        for (String text : visibleText(show(feed).findViewById(R.id.rv_list))) {
            if (text.startsWith("Post ") || text.equals("Oldest post")) {
                titles.add(text);
            }
        }
        assertEquals(Arrays.asList("Post 1", "Oldest post"), titles.subList(Math.max(0, titles.size() - 2), titles.size()));
        assertFalse(seen.toString(), seen.contains("Post 100"));// the first page is not listed again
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

        String like = app.getString(R.string.dynamic_like);
        tap(row(root, "My first post"), like);
        waitFor(() -> post.likers.contains(me.id));
        waitFor(() -> "1".equals(((TextView) row(root, "My first post").findViewById(R.id.tv_likenum)).getText().toString()));
        assertTrue(Collections.indexOfSubList(visibleText(row(root, "My first post")), Arrays.asList(app.getString(R.string.ui_likes), "1",
                app.getString(R.string.ui_comments), "0")) >= 0);
        tap(row(root, "My first post"), like);
        waitFor(() -> "0".equals(((TextView) row(root, "My first post").findViewById(R.id.tv_likenum)).getText().toString()));
        assertTrue(post.likers.isEmpty());
        // my own post offers Delete only: no Report, Favourite or Unlock
        List<String> words = visibleText(row(root, "My first post"));
        assertTrue(words.toString(), words.contains(app.getString(R.string.ui_delete)));
        assertTrue(words.toString(), Collections.disjoint(words, Arrays.asList(app.getString(R.string.ui_report),
                app.getString(R.string.ui_favourite), app.getString(R.string.ui_unlock))));

        click(row(root, "My first post").findViewById(R.id.iv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        waitFor(() -> !visibleText(root).contains("My first post"));
        assertNull(posts.post(post.id));
    }

    // Job 92: the likers of my post are listed, each with how far away the server knows them to be.
    @Test
    public void likersOfAPostAreListed() throws Exception {
        ApiServer.User me = signIn();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        ApiServer.User bob = server.addUser("13800000003", "Bob", "pw3");
        synchronized (server) {// where the server last knew each to be; Bob's place is not known
            me.profile.put("lat", "31.2");
            me.profile.put("lng", "121.5");
            ann.profile.put("lat", "31.25");
            ann.profile.put("lng", "121.5");
        }
        DynamicApi.Post post = DynamicApi.of(server).addPost(me, "My first post", null, null);
        post.likers.add(ann.id);
        post.likers.add(bob.id);
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", post.id);
        Activity likers = open(PageRegistry.DYNAMIC_LIKERS_ACTIVITY, intent);
        View root = likers.getWindow().getDecorView();
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("Ann", "Bob")));
        show(likers);
        assertTrue(visibleText(row(root, "Ann")).toString(), visibleText(row(root, "Ann")).contains("5.6 km"));
        assertTrue(visibleText(row(root, "Bob")).toString(), visibleText(row(root, "Bob")).contains("- km"));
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
        click(search.findViewById(R.id.tv_search));
        waitFor(() -> visibleText(root).contains("Sunset at the pier"));
        show(search);
        assertFalse(visibleText(root).contains("Morning run"));
    }

    // Job 94: the "me" page's photos page publishes a picture post through its post button.
    @Test
    public void job94PicturePostIsPublishedWithItsPicture() throws Exception {
        signIn();
        String travel = DynamicApi.of(server).addCategory("Travel");
        DynamicApi.of(server).addCategory("Food");
        Activity mine = mePage();
        tap(mine, app.getString(R.string.ui_photos));
        Activity photos = next(mine);
        tap(photos, app.getString(R.string.ui_post));
        Activity publish = next(next(photos));// the plus page goes on to the picture post at once
        waitFor(() -> OssCache.getCache(app).upload_file_type != null);
        // sent before its text is written: refused
        click(publish.findViewById(R.id.tv_submit));
        waitFor(() -> app.getString(R.string.publish_edit_hint).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) publish.findViewById(R.id.et_text)).setText("Harbour at dawn");
        // until its tags have loaded the app says there is none: the user taps again once it has said so
        waitFor(() -> {
            ShadowToast.reset();
            tap(publish, app.getString(R.string.biaoqian_add));
            return !app.getString(R.string.publish_tip_no_tag).equals(ShadowToast.getTextOfLatestToast());
        });
        Dialog tags = waitForDialog();
        ListView names = tags.findViewById(R.id.lv_tag);
        waitFor(() -> names.getCount() == 2);
        clickItem(names, names.getItemAtPosition(0).equals("Travel") ? 0 : 1);
        click(tags.findViewById(R.id.tv_confirm));
        assertEquals("Travel", ((TextView) publish.findViewById(R.id.tv_tag)).getText().toString());
        click(((RecyclerView) publish.findViewById(R.id.rv_photo)).getChildAt(0));
        File picture = file("harbour.png", null);
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, picked("PICS", picture));
        click(show(publish).findViewById(R.id.tv_submit));
        waitFor(publish::isFinishing);
        DynamicApi.Post post = DynamicApi.of(server).post("1");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(post.imgs.get(0)));
        assertEquals(travel, post.cateId);
        for (String key : Arrays.asList(PageRegistry.MAIN_C_ACTIVITY, PageRegistry.MY_DYNAMIC_ACTIVITY)) {
            View root = open(key, new Intent()).getWindow().getDecorView();
            waitFor(() -> row(root, "Harbour at dawn") != null);
            assertTrue(((ViewGroup) row(root, "Harbour at dawn").findViewById(R.id.ninepicView)).getChildAt(0).isShown());
        }
    }

    // Job 96: the posts tab's post button opens the plus page, where a text post is published; a
    // video recorded with the camera (a first take left without a video changes nothing) opens
    // the publish screen and is posted. The posts tab's more menu and its match tab are tapped.
    @Test
    public void job96TextPostAndRecordedVideoArePublished() throws Exception {
        signIn();
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        click(home.findViewById(R.id.cLL));// the bottom bar's posts tab
        Activity posts = next(home);
        for (int entry : new int[]{R.string.ui_photos, R.string.ui_videos, R.string.ui_all, R.string.ui_other}) {
            tap(posts, app.getString(R.string.ui_filter));// the feed's filter menu: each entry closes it
            android.widget.PopupWindow more = shadowOf(app).getLatestPopupWindow();
            assertEquals(Arrays.asList(app.getString(R.string.ui_all), app.getString(R.string.ui_photos),
                    app.getString(R.string.ui_videos), app.getString(R.string.ui_other)), visibleText(more.getContentView()));
            tap(more.getContentView(), app.getString(entry));
            assertFalse(more.isShowing());
        }
        tap(posts, app.getString(R.string.ui_post));
        Activity plus = next(posts);
        waitFor(() -> OssCache.getCache(app).upload_file_type != null);
        tap(plus, app.getString(R.string.ui_text));
        Activity publish = next(plus);
        ((EditText) publish.findViewById(R.id.et_text)).setText("Just words today");
        click(show(publish).findViewById(R.id.tv_submit));
        waitFor(publish::isFinishing);
        assertTrue(DynamicApi.of(server).post("1").imgs.isEmpty());
        for (String key : Arrays.asList(PageRegistry.MAIN_C_ACTIVITY, PageRegistry.MY_DYNAMIC_ACTIVITY)) {
            Activity list = open(key, new Intent());
            waitFor(() -> visibleText(list.getWindow().getDecorView()).contains("Just words today"));
        }
        click(posts.findViewById(R.id.bLL));// the bottom bar's match tab
        Activity match = next(posts);
        assertEquals(pageClass(PageRegistry.MAIN_E_ACTIVITY), match.getClass().getName());

        ResolveInfo camera = new ResolveInfo();// the device's camera app
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.VideoCamera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        File video = file("take.mp4", "a recorded take");
        Activity record = null;
        for (int take = 0; take < 2; take++) {
            Activity menu = open(PageRegistry.PLUS_FUNCTION_ACTIVITY, new Intent().putExtra("STARTSHOWNOW", false));
            tap(menu, app.getString(R.string.ui_video));// the video chooser holds Take video
            tap(menu, app.getString(R.string.ui_take_video));
            record = next(menu);
            Intent capture = shadowOf(record).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            if (take == 0) {
                shadowOf(record).receiveResult(capture, Activity.RESULT_CANCELED, null);
                assertTrue(record.isFinishing());
                assertNull(shadowOf(record).getNextStartedActivity());
            } else {
                shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            }
        }
        Activity publishVideo = next(record);
        ((EditText) publishVideo.findViewById(R.id.et_text)).setText("Harbour clip");
        click(show(publishVideo).findViewById(R.id.tv_submit));
        waitFor(publishVideo::isFinishing);
        assertArrayEquals("a recorded take".getBytes("UTF-8"), fetch(DynamicApi.of(server).post("2").vodId));
        myVideosShow("Harbour clip");
    }

    // the user's own videos list shows the post
    private void myVideosShow(String text) throws Exception {
        Intent videos = new Intent();
        videos.putExtra("MODE", 6);
        Activity mine = open(PageRegistry.MY_DYNAMIC_ACTIVITY, videos);
        waitFor(() -> visibleText(mine.getWindow().getDecorView()).contains(text));
        show(mine);
    }

    @Test
    public void job95VideoPostIsUploadedAndPublished() throws Exception {
        signInAndStart();
        Intent mode = new Intent();
        mode.putExtra("PUBLISHVIDEOMODE", 1);
        Activity publish = open(PageRegistry.PUBLISH_VIDEO_ACTIVITY, mode);
        File video = file("clip.mp4", "a short clip");
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, picked("VIDEOS", video));
        tap(publish, app.getString(R.string.ui_video));// the picked video plays at a tap on it
        assertEquals(video.getPath(), shadowOf(publish).getNextStartedActivity().getStringExtra("PATH"));
        ((EditText) publish.findViewById(R.id.et_text)).setText("Skate park");
        click(show(publish).findViewById(R.id.tv_submit));
        waitFor(publish::isFinishing);
        assertArrayEquals("a short clip".getBytes("UTF-8"), fetch(DynamicApi.of(server).post("1").vodId));
        myVideosShow("Skate park");
    }

    @Test
    public void job36VideoPostOpensTheVideoRoomWhereACommentIsAdded() throws Exception {
        ApiServer.User me = signIn();
        DynamicApi.Post post = DynamicApi.of(server).addPost(me, "Skate park", "vod1", null);
        post.comments.add(new DynamicApi.Comment(server.addUser("13800000002", "Ann", "pw2"), "Nice moves", null));
        Activity mine = open(PageRegistry.MY_DYNAMIC_ACTIVITY, new Intent());
        View root = mine.getWindow().getDecorView();
        waitFor(() -> row(root, "Skate park") != null);
        click(row(root, "Skate park").findViewById(R.id.avatarView));// the author's avatar opens the video, as the row does
        Activity room = next(next(mine));
        assertEquals(VideoRoomActivity.class, room.getClass());
        tap(room, app.getString(R.string.dynamic_likers));
        assertEquals(post.id, started(room).getStringExtra("DYNAMICID"));
        tap(room, app.getString(R.string.ui_comments));
        waitFor(() -> visibleText(room.getWindow().getDecorView()).contains("Nice moves"));
        // a blank comment is not sent
        ((EditText) room.findViewById(R.id.et_comment)).setText("  ");
        click(room.findViewById(R.id.tv_publish));
        ((EditText) room.findViewById(R.id.et_comment)).setText("Thanks!");
        click(room.findViewById(R.id.tv_publish));
        waitFor(() -> post.comments.size() == 2 && "Thanks!".equals(post.comments.get(0).content));
        tap(room, app.getString(R.string.ui_comments));
        waitFor(() -> visibleText(room.getWindow().getDecorView()).contains("Thanks!"));
        show(room);
        // both comments were written a moment ago, and their times say so
        List<String> shown = visibleText(room.getWindow().getDecorView());
        assertEquals(shown.toString(), "just now", shown.get(shown.indexOf("Thanks!") + 1));
        assertEquals(shown.toString(), "just now", shown.get(shown.indexOf("Nice moves") + 1));
    }

    @Test
    public void job90CollectedPostIsListedAndReported() throws Exception {
        ApiServer.User me = signIn();
        DynamicApi.Post post = DynamicApi.of(server).addPost(server.addUser("13800000002", "Ann", "pw2"), "Sunset at the pier", null, null);
        post.collectors.add(me.id);
        Intent collections = new Intent();
        collections.putExtra("MODE", 4);
        Activity list = open(PageRegistry.MY_DYNAMIC_ACTIVITY, collections);
        View root = list.getWindow().getDecorView();
        waitFor(() -> row(root, "Sunset at the pier") != null);
        show(list);
        click(row(root, "Sunset at the pier").findViewById(R.id.iv_report));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        waitFor(() -> post.reports.size() == 1);
        waitFor(() -> "Reported".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void job90PaidPhotoIsBoughtAndOpens() throws Exception {
        ApiServer.User me = signInWithBalance("100");
        DynamicApi.Post post = DynamicApi.of(server).addPost(server.addUser("13800000002", "Ann", "pw2"), "Private album", null, "20");
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            String name = OssStore.POST_DIR + "album" + post.imgs.size() + ".png";
            OssStore.of(server).put(name, png.toByteArray());
            post.imgs.add(OssStore.of(server).address(name));
        }
        post.collectors.add(me.id);
        Intent collections = new Intent();
        collections.putExtra("MODE", 4);
        Activity list = open(PageRegistry.MY_DYNAMIC_ACTIVITY, collections);
        View root = list.getWindow().getDecorView();
        waitFor(() -> row(root, "Ann") != null);
        // the user first backs out of the price, then pays
        click(((ViewGroup) row(root, "Ann").findViewById(R.id.ninepicView)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left));
        assertTrue(post.buyers.isEmpty());
        click(((ViewGroup) row(root, "Ann").findViewById(R.id.ninepicView)).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // once bought, the row shows the post's own text instead of its price
        waitFor(() -> row(root, "Private album") != null);
        assertEquals("80", me.profile.get("balance"));
        show(list);
        List<View> pictures = new ArrayList<>();
        ViewGroup grid = row(root, "Private album").findViewById(R.id.ninepicView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).isShown()) {
                pictures.add(grid.getChildAt(i));
            }
        }
        click(pictures.get(1));
        Activity large = next(list);
        assertEquals(LargePicActivity.class, large.getClass());
        waitFor(() -> shownPicture(large) != null);
        show(large);
        // the tapped (second, blue) picture, not the first
        ImageView shown = shownPicture(large);
        Bitmap seen = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(seen));
        assertEquals(Color.BLUE, seen.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** The picture that the viewer shows inside its window, once it has loaded; null before. */
    private static ImageView shownPicture(Activity viewer) {
        for (ImageView view : views(viewer.findViewById(R.id.cb_photo), ImageView.class)) {
            Rect inWindow = new Rect();
            if (view.getId() == R.id.iv_photo && view.getDrawable() != null && view.getGlobalVisibleRect(inWindow)
                    && inWindow.width() > 0 && inWindow.height() > 0) {
                return view;
            }
        }
        return null;
    }

    // Job 97: the Me page counts my photos and videos; my little videos list my video posts only.
    @Test
    public void job97MyLittleVideosListsOnlyMyVideos() throws Exception {
        ApiServer.User me = signIn();
        DynamicApi.of(server).addPost(me, "My dance", "vod1", null);
        DynamicApi.of(server).addPost(me, "My picnic", null, null);
        DynamicApi.of(server).addPost(me, "My song", "vod2", null);
        DynamicApi.of(server).addPost(server.addUser("13800000002", "Ann", "pw2"), "Ann's clip", "vod3", null);
        View page = mePage().getWindow().getDecorView();// the Me page counts my picture and video posts
        waitFor(() -> Collections.indexOfSubList(visibleText(page), Arrays.asList(app.getString(R.string.ui_photos), "1",
                app.getString(R.string.ui_video), "2")) >= 0);
        Intent playlets = new Intent();
        playlets.putExtra("MODE", 2);// as the personal page's short-play row opens it
        Activity mine = open(PageRegistry.MY_DYNAMIC_ACTIVITY, playlets);
        View root = mine.getWindow().getDecorView();
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("My dance", "My song")));
        List<String> shown = visibleText(show(mine).getWindow().getDecorView());
        assertFalse(shown.contains("My picnic") || shown.contains("Ann's clip"));
        // my own video offers Delete, no Follow, and no icon that answers nothing
        assertFalse(shown.contains(app.getString(R.string.follow_add)));
        assertEquals(Arrays.asList("iv_like", "iv_likestatus", "iv_delete"), icons(row(root, "My dance")));
        assertTrue(Collections.indexOfSubList(visibleText(row(root, "My dance")), Arrays.asList(app.getString(R.string.ui_views), "0",
                app.getString(R.string.ui_likes), "0", app.getString(R.string.ui_comments), "0")) >= 0);
    }

    // Jobs 97 and 36: the liked videos list only the liked ones; their grid locks the paid video,
    // which is bought at the video price (after a tap on the VIP offer by mistake) and opens; its
    // author, who has no room, gets a gift and is followed from the video room, which shows no
    // follow button when the video is opened again.
    @Test
    public void job97LikedVideosListsOnlyLikedOnes() throws Exception {
        ApiServer.User me = signInWithBalance("80");
        launch(() -> PriceCache.getCache(app).per_video_price > 0);
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");// she has never opened a room
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        DynamicApi.Post clip = DynamicApi.of(server).addPost(ann, "Dance clip", "vod1", "50");
        clip.likers.add(me.id);
        DynamicApi.of(server).addPost(ann, "Cooking clip", "vod2", null);
        DynamicApi.of(server).addPost(ann, "Liked picture", null, null).likers.add(me.id);
        Activity fav = open(PageRegistry.FAV_VIDEO_LIST_ACTIVITY, null);
        View root = fav.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Dance clip"));
        List<String> shown = visibleText(show(fav).getWindow().getDecorView());
        assertFalse(shown.contains("Cooking clip") || shown.contains("Liked picture"));
        assertTrue(shown.toString(), Collections.disjoint(shown, Arrays.asList(app.getString(R.string.ui_delete),
                app.getString(R.string.ui_report), app.getString(R.string.ui_favourite), app.getString(R.string.ui_unlock),
                app.getString(R.string.follow_add))));
        // the grid's video shows its cover, VIP lock, like and lock icons: no Report, Delete, Like or
        // Favourite icon that answers nothing
        assertEquals(Arrays.asList("iv_cover", "iv_vip_lock", "iv_likestatus", "iv_lock"), icons(row(root, "Dance clip")));
        assertTrue(Collections.indexOfSubList(visibleText(row(root, "Dance clip")), Arrays.asList(app.getString(R.string.ui_views), "0",
                app.getString(R.string.ui_likes), "1")) >= 0);
        click(row(root, "Dance clip"));
        click(waitForDialog().findViewById(R.id.tv_ok));// the VIP offer, which opens the VIP page
        assertEquals("4", String.valueOf(shadowOf(fav).getNextStartedActivity().getIntExtra("BALANCE_DEFAULT_INDEX", -1)));
        click(row(root, "Dance clip"));
        click(waitForDialog().findViewById(R.id.ll_cancel));// unlock for the video price
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayConfirmDialog);// the app has taken the payment's answer
        assertTrue(clip.buyers.contains(me.id));
        assertEquals("30", me.profile.get("balance"));
        idle();
        click(row(root, "Dance clip"));
        Activity room = next(next(fav));
        assertEquals(VideoRoomActivity.class, room.getClass());
        waitFor(() -> text(room.getWindow().getDecorView(), "Ann") != null);// her name, from her room number's info
        show(room);
        // the viewer sends Ann a rose from the video's gift button, and the room stays open
        tap(room, app.getString(R.string.ui_gift));
        View panel = views(room.getWindow().getDecorView(), RoomGiftRL.class).get(0);
        waitFor(() -> text(panel, "Rose") != null);
        click((View) text(panel, "Rose").getParent());
        click(text(panel, app.getString(R.string.gift_panel_send)));
        waitFor(() -> "0".equals(me.profile.get("balance")) && "30".equals(ann.profile.get("ticket")));
        waitFor(() -> text(panel, app.getString(R.string.gift_panel_balance, "0")) != null);
        assertFalse(room.isFinishing());
        // the viewer follows Ann from the follow button under her avatar, which then goes
        click(room.findViewById(R.id.iv_follow));
        waitFor(() -> PersonalApi.of(server).follows(me).contains(ann.id));
        waitFor(() -> !room.findViewById(R.id.iv_follow).isShown());
        tap(room, app.getString(R.string.follow_to_chat));// her chat opens from the video
        assertEquals(ann.id, started(room).getStringExtra("USERID"));
        // she leaves the video and opens it again: Ann is followed, and no follow button shows
        tap(room, app.getString(R.string.ui_back));
        waitFor(room::isFinishing);
        screens.remove(screens.size() - 1).pause().stop().destroy();// as Android destroys a closed screen
        click(row(root, "Dance clip"));
        Activity again = next(next(fav));
        waitFor(() -> text(again.getWindow().getDecorView(), "Ann") != null);
        assertFalse(again.findViewById(R.id.iv_follow).isShown());
    }

    @Test
    public void job136SkillApplicationUploadsCoverAndVoice() throws Exception {
        ApiServer.User me = signInAndStart();
        DiscoveryApi.of(server).addSkillType("2", "Gaming", "game");
        Activity mine = open("MYSKILLLISTACTIVITY", null);
        waitFor(() -> visibleText(mine.getWindow().getDecorView()).contains("Gaming"));
        tap(mine, "Gaming");
        Activity apply = next(mine);
        tap(apply, app.getString(R.string.ui_cover));
        File cover = file("cover.png", null);
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        tap(apply, app.getString(R.string.ui_add_voice));
        tap(apply, app.getString(R.string.ui_record));
        waitFor(() -> apply.findViewById(R.id.stopRL).isShown());
        show(apply);
        for (File recording : new File(StoragePaths.TEMP_DIR).listFiles((dir, name) -> name.endsWith(".mp3"))) {
            Files.write(recording.toPath(), "a voice sample".getBytes("UTF-8"));// what the microphone recorded
        }
        click(apply.findViewById(R.id.stopRL));
        // the sample plays to its end from its dialog, which then offers Play again and closes on back
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        click(apply.findViewById(R.id.voicereadyRL));
        Dialog voice = waitForDialog();
        tap(voice.getWindow().getDecorView(), app.getString(R.string.skill_edit_voice_play));
        waitFor(() -> text(voice.getWindow().getDecorView(), app.getString(R.string.skill_edit_voice_stop)) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> text(voice.getWindow().getDecorView(), app.getString(R.string.skill_edit_voice_play)) != null);
        voice.onBackPressed();
        assertFalse(voice.isShowing());
        ((EditText) apply.findViewById(R.id.et_balance)).setText("30");
        click(show(apply).findViewById(R.id.tv_save));
        waitFor(() -> {
            synchronized (server) {// the server keeps the skill whole, under its lock
                return DiscoveryApi.of(server).skills.containsKey(me.id);
            }
        });
        DiscoveryApi.Skill skill = DiscoveryApi.of(server).skills.get(me.id).get("2");
        assertArrayEquals(Files.readAllBytes(cover.toPath()), OssStore.of(server).object(OssStore.SKILL_DIR + skill.cover));
        assertArrayEquals("a voice sample".getBytes("UTF-8"), OssStore.of(server).object(OssStore.SKILL_DIR + skill.radio));
    }
}
