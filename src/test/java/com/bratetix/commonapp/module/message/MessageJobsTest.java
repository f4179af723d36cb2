package com.bratetix.commonapp.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetix.commonapp.AppTest;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.AppService;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.globaltalk.GlobalTalkActivity;
import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.module.message.chat.ChatSettingActivity;
import com.bratetix.commonapp.module.message.chat.adapter.MessageAdapter;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.dialog.GlobalTalkTipDialog;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.ExitGroupMessage;
import com.bratetix.smack.xml.InviteInfoXML;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

import apistub.ApiServer;
import apistub.MessageApi;
import apistub.OssStore;
import apistub.PersonalApi;
import apistub.RoomApi;

/** Jobs of section 8 (messages and chat), each opened the way the app opens it. */
public class MessageJobsTest extends AppTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Opens the started screen, as Android does, and keeps it to close after the test. */
    @Override
    protected Activity screen(Intent started) throws Exception {
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, started).setup();
        screens.add(screen);
        return show(screen.get());
    }

    /** The user's chat database, read off the main thread as Room requires. */
    private <T> T db(ApiServer.User me, Function<XmppDataBase, T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> query.apply(XmppManager.getInstance(app).getDatabase(me.id))).get();
    }

    private static RecyclerView messageList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MessageAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = messageList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ServiceController<AppService> service;

    /** The screens and the service end with the test, so that none of them hears the next test's events. */
    @After
    public void stopService() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Android runs the app service that the app's first page starts; Robolectric leaves that to the
     * host. Its chat connection is open at both ends before the user goes on (no screen shows it).
     */
    private void runAppService(ApiServer.User me) throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && AppService.class.getName().equals(started.getComponent().getClassName()) && service == null) {
                service = Robolectric.buildService(AppService.class, started).create().startCommand(0, 0);
            }
        }
        waitFor(() -> server.chat().online(me.id) && XmppManager.getInstance(app).webSocketClient != null
                && XmppManager.getInstance(app).webSocketClient.isOpen());
    }

    /** Another user's device on the chat socket, with what these tests send and look for. */
    private class Peer extends ChatPeer {

        Peer(ApiServer.User user, String password) throws Exception {
            super(user, password);
        }

        /** A room invitation to the user, written as the app's ChatSender writes one: valid "1" stands, "0" ends it. */
        void invite(ApiServer.User to, String ticketId, String roomNumber, String valid) throws Exception {
            ChatMessage message = text("Come to my room");
            message.setToUserId(to.id);
            message.inviteinfo = new InviteInfoXML();
            message.inviteinfo.setTicketid(ticketId);
            message.inviteinfo.setInvite_type("0");
            message.inviteinfo.setRoomnumber(roomNumber);
            message.inviteinfo.setValied(valid);
            send(message);
        }

        /** A voice (type 2) or video (14) message to the user, 3 s long, of the file at the address. */
        ChatMessage file(ApiServer.User to, int type, String address) {
            ChatMessage message = text("");
            message.setToUserId(to.id);
            message.fileinfo = new com.bratetix.smack.xml.FileXML();
            message.fileinfo.setType(type);
            message.fileinfo.setTime(3000);
            message.fileinfo.setFilename(address);
            return message;
        }

        /** The received group event of the type, or null. */
        JsonObject event(String type) {
            for (JsonObject message : received) {
                if (message.has("type") && type.equals(message.get("type").getAsString())) {
                    return message;
                }
            }
            return null;
        }

        /** Sends the user texts, one message each. */
        void say(ApiServer.User to, String... contents) throws Exception {
            for (String content : contents) {
                ChatMessage message = text(content);
                message.setToUserId(to.id);
                send(message);
            }
        }

        /** The address of the first file received (a picture's), or null. */
        String file() {
            for (JsonObject message : received) {
                if (message.has("fileinfo")) {
                    return message.getAsJsonObject("fileinfo").get("filename").getAsString();
                }
            }
            return null;
        }

        /** The received message whose text is the content, or null. */
        JsonObject got(String content) {
            for (JsonObject message : received) {
                if (message.has("body") && content.equals(message.getAsJsonObject("body").get("content").getAsString())) {
                    return message;
                }
            }
            return null;
        }
    }

    /** The texts of the chat's messages (its layout gives the list no height here, so its adapter is read). */
    private static List<String> chatTexts(Activity chat) {
        MessageAdapter adapter = (MessageAdapter) messageList(chat.getWindow().getDecorView()).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(adapter.getItem(i).text);
        }
        return texts;
    }

    /** Opens the chat with Bob by its key, as his rows do, and connects the user's chat socket. */
    private Activity chatWithBob(ApiServer.User me, Peer bob) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("USERID", bob.user.id);
        intent.putExtra("NICKNAME", "Bob");
        Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
        runAppService(me);
        return chat;
    }

    /** Signs in; the user's chat database file outlives a test, so it starts empty. */
    private ApiServer.User signInClean() throws Exception {
        ApiServer.User me = signIn();
        db(me, d -> {
            d.clearAllTables();
            return null;
        });
        return me;
    }

    @Test
    public void conversationListShowsSyncsGroupsOpensChatAndDeletes() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Peer cid = new Peer(server.addUser("13800000004", "Cid", "pw4"), "pw4");
        MessageApi.of(server).addGroup("77", "Walkers", bob.user, me);
        for (Peer friend : Arrays.asList(bob, cid)) {
            PersonalApi.of(server).addFollow(me, friend.user);
            PersonalApi.of(server).addFollow(friend.user, me);
        }
        Activity list = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        runAppService(me);
        bob.say(me, "hello", "hi there");
        cid.say(me, "so", "see you", "bye");
        View root = list.getWindow().getDecorView();
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("Bob", "hi there", "Cid", "bye", "Walkers")));
        show(list);
        // a finger's full pull from the top of the list fetches it again: a group made since shows
        MessageApi.of(server).addGroup("78", "Runners", cid.user, me);
        drag(row(root, "Bob"), -400);
        waitFor(() -> visibleText(root).contains("Runners"));
        // the unread total on the tab: 2 + 3
        TextView unread = list.findViewById(R.id.messageTopView).findViewById(R.id.tv_unread);
        assertEquals("5", unread.getText().toString());
        // the tabs stand side by side: Fellows has no new-group button, Chats has it again
        View tabs = list.findViewById(R.id.messageTopView);
        assertEquals(Arrays.asList("Chats", "5", "Fellows", "Visiting"), visibleText(tabs));
        String newGroup = app.getString(R.string.group_create_title);
        tap(tabs, "Fellows");
        waitFor(() -> text(root, newGroup) == null);
        tap(tabs, "Chats");
        waitFor(() -> text(root, newGroup) != null);
        tap(list, app.getString(R.string.nav_title_contacts));
        assertEquals(pageClass("CONTACTSACTIVITY"), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.findViewById(R.id.iv_befriend_more).isShown());// no bare arrow that nothing on the page answers

        // a tap opens the chat with that user
        click(row(root, "Bob"));
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.user.id, chat.getStringExtra("USERID"));
        assertEquals("Bob", chat.getStringExtra("NICKNAME"));

        // a long press and confirm deletes it from the list and the database
        View chats = (View) row(root, "Cid").getParent();
        longClick(row(root, "Cid"));
        Dialog delete = waitForDialog();
        assertEquals(Arrays.asList("Delete this chat?", "Yes", "No"), visibleText(delete.getWindow().getDecorView()));
        click(delete.findViewById(R.id.tv_yes));
        waitFor(() -> !visibleText(chats).contains("Cid"));
        assertNull(db(me, d -> d.conversationDao().findByRemoteId(cid.user.id)));
        assertTrue(visibleText(chats).contains("Bob"));
        // the clear button deletes all chats, once confirmed
        tap(list, app.getString(R.string.message_clear_conversation));
        Dialog clear = waitForDialog();
        assertEquals(Arrays.asList("Delete all chats?", "Yes", "No"), visibleText(clear.getWindow().getDecorView()));
        click(clear.findViewById(R.id.tv_yes));
        waitFor(() -> !visibleText(chats).contains("Bob"));
        assertTrue(db(me, d -> d.conversationDao().getAll()).isEmpty());
    }

    @Test
    public void nonFriendMessagesListOnlyStrangers() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Peer cid = new Peer(server.addUser("13800000004", "Cid", "pw4"), "pw4");
        PersonalApi.of(server).addFollow(me, bob.user);
        PersonalApi.of(server).addFollow(bob.user, me);
        open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        runAppService(me);
        bob.say(me, "hi there");
        cid.say(me, "bye");
        waitFor(() -> db(me, d -> d.conversationDao().findByRemoteId(cid.user.id)) != null);
        Activity list = open(PageRegistry.NO_FRIEND_MSG_ACTIVITY, null);
        View root = list.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("Cid"));
        show(list);
        assertFalse(visibleText(root).contains("Bob"));
    }

    @Test
    public void privateChatPaidTextIsChargedAndStored() throws Exception {
        ApiServer.User me = signInClean();
        me.profile.put("balance", "15");
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        Intent intent = new Intent();
        intent.putExtra("USERID", ann.id);
        intent.putExtra("NICKNAME", "Ann");
        Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
        waitFor(() -> visibleText(chat.getWindow().getDecorView()).contains("Ann"));
        tap(chat, app.getString(R.string.ui_profile));
        assertEquals(ann.id, started(chat).getStringExtra("USERID"));
        // Voice swaps the text box for the hold-to-talk button, Text brings it back
        tap(chat, app.getString(R.string.ui_voice));
        waitFor(() -> text(chat.getWindow().getDecorView(), app.getString(R.string.Chat_anzhu_txt)) != null);
        tap(chat, app.getString(R.string.ui_text));
        assertTrue(chat.findViewById(R.id.et_input).isShown() && text(chat.getWindow().getDecorView(), app.getString(R.string.ui_text)) == null);
        tap(chat, app.getString(R.string.room_icon_emoji));
        assertTrue(chat.findViewById(R.id.rv_emoji).isShown());

        // an unverified user without VIP pays per message: the pay dialog, then the server's charge
        ((EditText) chat.findViewById(R.id.et_input)).setText("hello Ann");
        click(chat.findViewById(R.id.tv_send));
        Dialog pay = ShadowDialog.getLatestDialog();
        click(pay.findViewById(R.id.ll_cancel));
        waitFor(() -> db(me, d -> d.chatDao().getAll()).size() == 1);
        ChatTable row = db(me, d -> d.chatDao().getAll()).get(0);
        assertEquals("hello Ann", row.text);
        assertEquals(ann.id, row.remoteid);
        assertTrue(row.issend);
        assertEquals("5", me.profile.get("balance"));
        waitFor(() -> {
            Conversation c = db(me, d -> d.conversationDao().findByRemoteId(ann.id));
            return c != null && "hello Ann".equals(c.text) && "Ann".equals(c.remotename);
        });

        // too little left for another: the recharge prompt, nothing stored or charged
        ((EditText) chat.findViewById(R.id.et_input)).setText("again");
        click(chat.findViewById(R.id.tv_send));
        Dialog pay2 = ShadowDialog.getLatestDialog();
        click(pay2.findViewById(R.id.ll_cancel));
        waitFor(() -> ShadowDialog.getLatestDialog() != pay2);
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.commen_tip2)));
        assertEquals(1, db(me, d -> d.chatDao().getAll()).size());
        assertEquals("5", me.profile.get("balance"));
    }

    // Job 78: Ann's place shows in the chat as its address and map; pressed and held, it offers
    // only to forward it, and a tap opens the map page at her place. The More panel's location
    // button opens it at the device's fix, and the place picked there is sent to Ann.
    @Test
    public void locationButtonOpensTheMapPageWithTheDevicesFix() throws Exception {
        ApiServer.User me = signInClean();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Peer ann = new Peer(server.addUser("13800000002", "Ann", "pw2"), "pw2");
        Intent intent = new Intent();
        intent.putExtra("USERID", ann.user.id);
        intent.putExtra("NICKNAME", "Ann");
        Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
        runAppService(me);
        ChatMessage place = ann.text("Shenzhen Bay");// as the app's sender writes a place
        place.setToUserId(me.id);
        place.locationinfo = new com.bratetix.smack.xml.LocationInfoXML();
        place.locationinfo.setAddress("Shenzhen Bay");
        place.locationinfo.setLat("22.52");
        place.locationinfo.setLng("113.94");
        place.locationinfo.setPicpath(OssStore.of(server).address(OssStore.ROOT + "/map/ann.png"));
        ann.send(place);
        RecyclerView messages = messageList(chat.getWindow().getDecorView());
        waitFor(() -> chatTexts(chat).size() == 1 && messages.findViewHolderForAdapterPosition(0) != null);
        View bubble = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bubbleLL);
        assertEquals(Arrays.asList("Shenzhen Bay"), visibleText(bubble));
        assertTrue(bubble.findViewById(R.id.iv_pic).getHeight() > 0);
        show(chat);
        longClick(bubble);
        Dialog menu = waitForDialog();
        assertEquals(Arrays.asList(app.getString(R.string.ui_forward), app.getString(R.string.ui_cancel)), visibleText(menu.getWindow().getDecorView()));
        click(menu.findViewById(R.id.tv_cancel));
        assertFalse(menu.isShowing());
        click(bubble);
        assertTrue(visibleText(next(chat).getWindow().getDecorView()).contains("22.52, 113.94"));

        tap(chat, app.getString(R.string.ui_more));
        int[] items = {R.id.chooseLL, R.id.takeLL, R.id.giftLL, R.id.locationLL, R.id.voiceCallLL};
        int[] words = {R.string.ui_album, R.string.ui_camera, R.string.ui_gift, R.string.ui_location, R.string.ui_voice_call};
        for (int i = 0; i < items.length; i++) {// the More panel's icons, each with its word
            assertEquals(Arrays.asList(app.getString(words[i])), visibleText(chat.findViewById(items[i])));
        }
        tap(show(chat), app.getString(R.string.ui_location));
        Activity map = next(chat);
        assertTrue(visibleText(map.getWindow().getDecorView()).contains("31.23, 121.47"));
        tap(map, "OK");
        waitFor(() -> ann.got("31.23, 121.47") != null);
        JsonObject sent = ann.got("31.23, 121.47").getAsJsonObject("locationinfo");
        assertEquals(Arrays.asList("31.23", "121.47"), Arrays.asList(sent.get("lat").getAsString(), sent.get("lng").getAsString()));
        byte[] picture = fetch(sent.get("picpath").getAsString());// the map's picture, uploaded
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth() > 0);
        waitFor(() -> chatTexts(chat).equals(Arrays.asList("Shenzhen Bay", "31.23, 121.47")));
        tap(chat, app.getString(R.string.ui_more));// the panel closes
        waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        View mine = messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bubbleLL);
        assertEquals(Arrays.asList("31.23, 121.47"), visibleText(mine));
        assertTrue(mine.findViewById(R.id.iv_pic).getHeight() > 0);
        show(chat);
    }

    // Job 78: the app opens its chat connection; a text goes to the other user, whose answer shows
    // in the chat and in the conversation list; a picture from the album, once one is chosen,
    // reaches the other user through the server's upload; a picture sent to be viewed once shows
    // only while pressed and held, and only once (job 98); his voice message plays at a tap and his
    // video opens, as his picture beside a message opens his page; a finger's drag scrolls the chat.
    // My lines show my avatar, not his; two pictures picked one right after the other both reach him.
    @Test
    public void singleMessagesGoBothWaysOverTheChatSocket() throws Exception {
        ApiServer.User me = signInClean();
        me.profile.put("balance", "100");
        launch(() -> server.baseUrl().startsWith(ApiUrls.imgHost));// the config's picture host
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        bob.user.avatar = picture(0x33aa55);// the avatar that Bob uploaded; I have none
        Activity chat = chatWithBob(me, bob);

        ((EditText) chat.findViewById(R.id.et_input)).setText("hello Bob");
        click(chat.findViewById(R.id.tv_send));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel));
        waitFor(() -> bob.got("hello Bob") != null);
        assertEquals(me.id, bob.got("hello Bob").getAsJsonObject("userinfo").get("userid").getAsString());

        bob.say(me, "hi Tester");
        waitFor(() -> chatTexts(chat).equals(Arrays.asList("hello Bob", "hi Tester")));
        bob.say(me, "how are you?");
        waitFor(() -> chatTexts(chat).equals(Arrays.asList("hello Bob", "hi Tester", "how are you?")));
        show(chat);
        // a tap on Bob's picture beside his message opens his page
        RecyclerView messages = messageList(chat.getWindow().getDecorView());
        click(messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_avatar));
        assertEquals(bob.user.id, started(chat).getStringExtra("USERID"));

        // Bob is no friend: his chat is in the non-friends folder of the conversation list
        Activity list = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        String folder = app.getString(R.string.message_nofriend_folder);
        waitFor(() -> visibleText(list.getWindow().getDecorView()).containsAll(Arrays.asList(folder, "how are you?")));
        show(list);
        click(row(list.getWindow().getDecorView(), folder));
        Activity strangers = next(list);
        waitFor(() -> visibleText(strangers.getWindow().getDecorView()).containsAll(Arrays.asList("Bob", "how are you?")));

        java.io.File picture = new java.io.File(app.getCacheDir(), "sea.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(12, 12, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(chat, app.getString(R.string.ui_album));// the input bar's picture button
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);// the album left unchosen
        tap(chat, app.getString(R.string.ui_album));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("PICS", new ArrayList<>(Arrays.asList(picture.getPath()))));
        waitFor(() -> bob.file() != null);
        byte[] got = fetch(bob.file());
        assertEquals(12, android.graphics.BitmapFactory.decodeByteArray(got, 0, got.length).getWidth());
        assertEquals(Arrays.asList("hello Bob", "hi Tester", "how are you?", app.getString(R.string.module_smack_pic)), chatTexts(chat));
        show(chat);

        // Bob's picture that may be viewed once: it shows while pressed and held, and not again
        ChatMessage once = bob.text("");
        once.setToUserId(me.id);
        once.fileinfo = new com.bratetix.smack.xml.FileXML();
        once.fileinfo.setType(1);
        once.fileinfo.setFilename(bob.file());
        once.fileinfo.setReviewcount(1);
        bob.send(once);
        waitFor(() -> chatTexts(chat).size() == 5);
        click(messages.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.bubbleLL));
        Activity large = next(chat);
        View cover = large.findViewById(R.id.rl_review_once);
        assertEquals(Arrays.asList(app.getString(R.string.ui_hold_to_view)), visibleText(cover));
        long down = android.os.SystemClock.uptimeMillis();
        touch(cover, android.view.MotionEvent.ACTION_DOWN, down);
        assertTrue(large.findViewById(R.id.cb_photo).isShown() && !cover.isShown());
        show(large);
        // the ring of the time left is light on dark: its arc, begun at the top, against its middle
        lib.progressbar.circleprogressbar.CircleProgressBar ring = large.findViewById(R.id.cpb_count_time);
        waitFor(() -> ring.getProgress() > 0);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(ring.getRootView().getWidth(),
                ring.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        ring.getRootView().draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        ring.getLocationInWindow(at);
        int arc = drawn.getPixel(at[0] + ring.getWidth() / 2, at[1] + 1);
        int middle = drawn.getPixel(at[0] + ring.getWidth() / 2, at[1] + ring.getHeight() / 2);
        assertTrue(android.graphics.Color.green(arc) - android.graphics.Color.green(middle) > 100);
        waitFor(() -> db(me, d -> d.chatDao().getAll()).get(4).reviewcount == 0);
        touch(cover, android.view.MotionEvent.ACTION_UP, down);
        assertTrue(large.isFinishing());
        show(chat);
        click(messages.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.bubbleLL));
        assertNull(shadowOf(chat).getNextStartedActivity());

        // Bob's voice message, 3 s long, plays at a tap: its icon moves until the sound ends
        String voice = OssStore.of(server).address(OssStore.VOICE_DIR + "bob.amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));// the device plays it
        bob.send(bob.file(me, 2, voice));
        waitFor(() -> chatTexts(chat).size() == 6 && messages.findViewHolderForAdapterPosition(5) != null);
        View said = messages.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(Arrays.asList(app.getString(R.string.module_smack_voice), "3\""), visibleText(said.findViewById(R.id.bubbleLL)));
        click(said.findViewById(R.id.bubbleLL));
        assertTrue(said.findViewById(R.id.iv_anim).isShown() && !said.findViewById(R.id.iv_voice).isShown());
        show(chat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));// the sound plays to its end
        assertTrue(said.findViewById(R.id.iv_voice).isShown() && !said.findViewById(R.id.iv_anim).isShown());

        // his video opens in the video page at a tap
        String film = OssStore.of(server).address(OssStore.ROOT + "/video/bob.mp4");
        bob.send(bob.file(me, 14, film));
        waitFor(() -> chatTexts(chat).size() == 7 && messages.findViewHolderForAdapterPosition(6) != null);
        View video = messages.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.bubbleLL);
        assertEquals(Arrays.asList(app.getString(R.string.module_smack_video)), visibleText(video));
        click(video);
        Intent preview = started(chat);
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(film, preview.getStringExtra("PATH"));

        // his picture shows in its bubble, loaded from its address
        ChatMessage sea = bob.file(me, 1, bob.file());
        sea.fileinfo.setReviewcount(-1);
        bob.send(sea);
        waitFor(() -> chatTexts(chat).size() == 8 && messages.findViewHolderForAdapterPosition(7) != null);
        android.widget.ImageView seen = messages.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_pic);
        waitFor(() -> seen.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        show(chat);

        // a finger's short drag down the list scrolls it back: the newest picture goes down with it
        int[] before = new int[2];
        int[] after = new int[2];
        seen.getLocationInWindow(before);
        drag(messages, -120);
        seen.getLocationInWindow(after);
        assertTrue(after[1] - before[1] > 80);

        // two pictures picked one right after the other: each reaches him as itself
        List<Integer> widths = new ArrayList<>();
        for (int width : new int[]{20, 30}) {
            java.io.File shot = new java.io.File(app.getCacheDir(), "shot" + width + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
                android.graphics.Bitmap.createBitmap(width, width, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            tap(chat, app.getString(R.string.ui_album));
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("PICS", new ArrayList<>(Arrays.asList(shot.getPath()))));
        }
        waitFor(() -> bob.received.stream().filter(m -> m.has("fileinfo")).count() == 3);
        bob.received.stream().filter(m -> m.has("fileinfo")).skip(1).forEach(m -> {
            try {
                byte[] sent = fetch(m.getAsJsonObject("fileinfo").get("filename").getAsString());
                widths.add(android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        java.util.Collections.sort(widths);
        assertEquals(Arrays.asList(20, 30), widths);

        // opened again from the strangers' list, the chat shows his avatar beside his picture and
        // not beside mine
        show(strangers);
        click(row(strangers.getWindow().getDecorView(), "Bob"));
        Activity again = next(strangers);
        RecyclerView lines = messageList(again.getWindow().getDecorView());
        waitFor(() -> chatTexts(again).size() == 10 && lines.findViewHolderForAdapterPosition(9) != null);
        drag(lines, -200);// back to his picture, above my two
        waitFor(() -> lines.findViewHolderForAdapterPosition(7) != null && lines.findViewHolderForAdapterPosition(8) != null
                && showsColour(lines.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.iv_avatar), 0x33aa55));
        assertFalse(showsColour(lines.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.iv_avatar), 0x33aa55));
        show(again);
    }

    /** A finger on the middle of the view as it was laid out: going down, or lifting after the press. */
    private static void touch(View view, int action, long downTime) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(),
                action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    // Job 37: gifts from the chat's gift panel are paid from the balance, which the open panel
    // follows; ten roses are more than is left: refused, and the balance stays. A rose from Bob
    // shows in the chat with its picture, name and count; a tap on it is for the chat's gift
    // effect, and opens no page.
    @Test
    public void chatGiftIsPaidAndThePanelFollowsTheBalance() throws Exception {
        ApiServer.User me = signInWithBalance("100");
        db(me, d -> {
            d.clearAllTables();
            return null;
        });
        RoomApi.of(server).addGift("7", "Rose", "Hot", 30);
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Activity chat = chatWithBob(me, bob);
        View panel = chat.findViewById(R.id.giftParentRL);
        tap(chat, app.getString(R.string.ui_send_gift));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));// the panel slides up
        waitFor(() -> text(panel, "Rose") != null);
        click((View) text(panel, "Rose").getParent());
        TextView send = text(panel, app.getString(R.string.gift_panel_send));
        assertTrue(visibleText(panel).contains(app.getString(R.string.gift_panel_balance, "100")));
        click(send);
        waitFor(() -> "70".equals(me.profile.get("balance")) && visibleText(panel).contains(app.getString(R.string.gift_panel_balance, "70")));
        click(send);
        waitFor(() -> visibleText(panel).contains(app.getString(R.string.gift_panel_balance, "40")));
        show(chat);
        tap(panel, "x1");// ten roses
        click(send);
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", me.profile.get("balance"));
        assertTrue(visibleText(panel).contains(app.getString(R.string.gift_panel_balance, "40")));

        click(panel);// a tap beside the panel closes it
        ChatMessage rose = bob.text("");// as the app's sender writes a gift
        rose.setToUserId(me.id);
        rose.giftinfo = new com.bratetix.smack.xml.GiftXML();
        rose.giftinfo.setGiftid("7");
        rose.giftinfo.setGiftname("Rose");
        rose.giftinfo.setGiftcount("1");
        rose.giftinfo.setGiftpic(ApiUrls.giftUrl("7.png"));
        bob.send(rose);
        RecyclerView messages = messageList(chat.getWindow().getDecorView());
        waitFor(() -> chatTexts(chat).size() == 3 && messages.findViewHolderForAdapterPosition(2) != null);// the two sent, then his
        View bubble = messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bubbleLL);
        assertEquals(Arrays.asList(app.getString(R.string.module_smack_gift) + "Rose\nx1"), visibleText(bubble));
        assertTrue(bubble.findViewById(R.id.iv_pic).getHeight() > 0);
        show(chat);
        click(bubble);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    // Job 75: the chat's voice-call button rings the other user: the call's room is made and its
    // invite reaches them over the chat socket; a hang-up cancels it, and a second call rings again.
    @Test
    public void voiceCallFromTheChatRingsTheOtherUser() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Activity chat = chatWithBob(me, bob);
        tap(chat, app.getString(R.string.ui_more));
        for (int call = 0; call < 2; call++) {
            tap(chat, app.getString(R.string.ui_voice_call));
            ActivityController<VoiceCallActivity> voice = Robolectric.buildActivity(VoiceCallActivity.class, started(chat)).setup();
            Intent started;// Android runs the room service that the call screen starts
            while (!RoomService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
                // another service
            }
            ServiceController<RoomService> room = Robolectric.buildService(RoomService.class, started).create().startCommand(0, 0);
            int rung = call;
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));// the call screen tries again until its chat is ready
                return invites(bob, "1").size() > rung;
            });
            JsonObject invite = invites(bob, "1").get(call);
            assertEquals("owt-" + me.number, invite.get("roomnumber").getAsString());
            assertEquals("2", invite.get("invite_type").getAsString());
            waitFor(() -> visibleText(voice.get().getWindow().getDecorView()).contains("Bob"));
            show(voice.get());
            click(voice.get().findViewById(R.id.iv_finish));
            voice.pause().stop().destroy();// Android closes the finished call screen, then the service it stopped
            room.destroy();
            waitFor(() -> invites(bob, "0").size() > rung);
            assertEquals(invite.get("ticketid"), invites(bob, "0").get(call).get("ticketid"));
        }
    }

    /** The call invites, in the state given (valied "1" ringing, "0" cancelled), that the peer got. */
    private static List<JsonObject> invites(Peer peer, String valied) {
        List<JsonObject> invites = new ArrayList<>();
        for (JsonObject message : peer.received) {
            if (message.has("inviteinfo") && valied.equals(message.getAsJsonObject("inviteinfo").get("valied").getAsString())) {
                invites.add(message.getAsJsonObject("inviteinfo"));
            }
        }
        return invites;
    }

    // Job 87: a room invitation in the chat is a bubble with its label; a tap opens the room while
    // its ticket stands, and its end marks the same bubble ended, which opens nothing.
    @Test
    public void roomInvitationInTheChatOpensTheRoom() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Activity chat = chatWithBob(me, bob);
        RecyclerView messages = messageList(chat.getWindow().getDecorView());
        // Bob invites, then ends that invitation, then invites again to another room
        bob.invite(me, "t1", "10000007", "1");
        waitFor(() -> chatTexts(chat).size() == 1);
        bob.invite(me, "t1", "10000007", "0");
        waitFor(() -> "0".equals(((MessageAdapter) messages.getAdapter()).getItem(0).valied));
        bob.invite(me, "t2", "10000008", "1");
        waitFor(() -> chatTexts(chat).size() == 2 && messages.findViewHolderForAdapterPosition(1) != null);
        show(chat);
        String label = app.getString(R.string.chat_invite_room);
        View first = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bubbleLL);
        assertTrue(visibleText(first).contains(label));

        // the first one has ended: nothing opens
        click(first);
        idle();
        assertNull(shadowOf(chat).getNextStartedActivity());

        click(messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bubbleLL));
        Intent room = started(chat);
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10000008", room.getStringExtra("ROOMNUMBER"));
    }

    // Job 80: a group is created from the friends, messaged both ways (each line shows its
    // sender's avatar), left by a member and closed by its owner.
    @Test
    public void groupIsCreatedMessagedLeftAndClosed() throws Exception {
        ApiServer.User me = signInClean();
        me.profile.put("balance", "100");
        launch(() -> server.baseUrl().startsWith(ApiUrls.imgHost));// the config's picture host
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        bob.user.avatar = picture(0x33aa55);// the avatar that Bob uploaded; I have none
        PersonalApi.of(server).addFollow(me, bob.user);
        PersonalApi.of(server).addFollow(bob.user, me);
        ApiServer.User cy = server.addUser("13800000004", "Cy", "pw4");
        PersonalApi.of(server).addFollow(me, cy);
        PersonalApi.of(server).addFollow(cy, me);
        Activity list = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        runAppService(me);
        View root = list.getWindow().getDecorView();

        tap(list, app.getString(R.string.group_create_title));
        Activity select = next(list);
        waitFor(() -> row(select.getWindow().getDecorView(), "Bob") != null);
        click(row(select.getWindow().getDecorView(), "Bob"));
        click(select.findViewById(R.id.tv_submit));
        waitFor(() -> bob.event("creategroup") != null);
        String groupId = bob.event("creategroup").get("groupid").getAsString();
        waitFor(() -> visibleText(root).contains("Tester, Bob"));

        ChatMessage hello = bob.text("hello group");
        hello.setToGroupId(groupId);
        bob.send(hello);
        waitFor(() -> visibleText(root).contains("hello group"));
        show(list);
        click(row(root, "Tester, Bob"));
        Activity chat = next(list);
        waitFor(() -> chatTexts(chat).contains("hello group"));
        assertFalse(visibleText(chat.getWindow().getDecorView()).contains(app.getString(R.string.ui_video_call)));// a group has no one to call
        ((EditText) chat.findViewById(R.id.et_input)).setText("hi all");
        click(chat.findViewById(R.id.tv_send));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel));
        waitFor(() -> bob.got("hi all") != null);
        View lines = chat.getWindow().getDecorView();
        waitFor(() -> showsColour(row(lines, "hello group").findViewById(R.id.iv_avatar), 0x33aa55));
        assertFalse(showsColour(row(lines, "hi all").findViewById(R.id.iv_avatar), 0x33aa55));
        show(chat);

        // the owner's member grid ends in a "+" tile (a bar across and one down) and a "−" (across only); in
        // Add members, opened by "+", Bob, already in, is marked apart from Cy, who can be picked
        Activity group = open(PageRegistry.GROUP_SET_ACTIVITY, new Intent().putExtra("GROUPID", ChatMessage.genGroupId(groupId)));
        RecyclerView grid = group.findViewById(R.id.rv_members);
        waitFor(() -> visibleText(grid).contains("Bob") && grid.getChildCount() == 4);
        show(group);
        View add = grid.getChildAt(2).findViewById(R.id.iv_avatar), remove = grid.getChildAt(3).findViewById(R.id.iv_avatar);
        assertTrue(pixel(add, .5f, .5f) != pixel(add, .1f, .1f) && pixel(add, .5f, .3f) != pixel(add, .1f, .1f));
        assertTrue(pixel(remove, .5f, .5f) != pixel(remove, .1f, .1f) && pixel(remove, .5f, .3f) == pixel(remove, .1f, .1f));
        click(grid.getChildAt(2));
        Activity invite = next(group);
        waitFor(() -> row(invite.getWindow().getDecorView(), "Cy") != null && row(invite.getWindow().getDecorView(), "Bob") != null);
        show(invite);
        assertTrue(pixel(row(invite.getWindow().getDecorView(), "Bob").findViewById(R.id.iv_select), .5f, .5f)
                != pixel(row(invite.getWindow().getDecorView(), "Cy").findViewById(R.id.iv_select), .5f, .5f));

        // Bob leaves; the owner's group settings list only the owner and close the group
        ExitGroupMessage exit = new ExitGroupMessage();
        exit.setGroups(groupId);
        bob.send(exit);
        waitFor(() -> bob.event("exitgroup") != null);
        Intent intent = new Intent();
        intent.putExtra("GROUPID", ChatMessage.genGroupId(groupId));
        Activity settings = open(PageRegistry.GROUP_SET_ACTIVITY, intent);
        waitFor(() -> visibleText(settings.getWindow().getDecorView()).contains(app.getString(R.string.edit_group_close_group)));
        assertFalse(visibleText(settings.getWindow().getDecorView()).contains("Bob"));
        click(settings.findViewById(R.id.tv_exit));
        View close = waitForDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("Close this group?", "Yes", "No"), visibleText(close));// the question first
        tap(close, "Yes");
        waitFor(() -> db(me, d -> d.conversationDao().findByGroupId(ChatMessage.genGroupId(groupId))) == null);
        waitFor(() -> !visibleText(root).contains("Tester, Bob"));
    }

    // Job 85: a horn message goes to everyone online and shows in the horn hall.
    @Test
    public void hornMessageReachesTheHall() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Activity hall = open(PageRegistry.LABA_LIST_ACTIVITY, null);
        runAppService(me);
        EditText box = hall.findViewById(R.id.et_comment);
        box.setText("horn from Tester");
        tap(hall, app.getString(R.string.ui_send));
        waitFor(() -> bob.got("horn from Tester") != null);
        View root = hall.getWindow().getDecorView();
        waitFor(() -> visibleText(root).contains("horn from Tester"));
        // a second horn at once is refused: one a minute
        box.setText("horn again");
        tap(hall, app.getString(R.string.ui_send));
        waitFor(() -> app.getString(R.string.laba_frequency_tip, "60").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("horn again", box.getText().toString());
        ChatMessage horn = bob.text("horn from Bob");
        horn.setToRoom();
        bob.send(horn);
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("horn from Tester", "horn from Bob")));
        show(hall);
        assertNull(bob.got("horn again"));
        tap(hall, app.getString(R.string.ui_help));
        assertEquals(app.getString(R.string.labahelp_activity_title), started(hall).getStringExtra("TITLE"));
        // both were sent a moment ago, and their times say so
        for (String sent : Arrays.asList("horn from Tester", "horn from Bob")) {
            assertEquals("just now", ((TextView) row(root, sent).findViewById(R.id.tv_time)).getText().toString());
        }
    }

    // Job 86: a global talk, sent on a free turn, reaches another user: Bob, a friend found by his
    // name in the talk's target search, whose row tells how far away he is and when he was online.
    @Test
    public void globalTalkReachesAnotherUser() throws Exception {
        ApiServer.User me = signInClean();
        me.profile.put("group_free_num", "1");
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        PersonalApi.of(server).addFollow(me, bob.user);
        PersonalApi.of(server).addFollow(bob.user, me);
        synchronized (server) {// where the server last knew each to be
            me.profile.put("lat", "31.2");
            me.profile.put("lng", "121.5");
            bob.user.profile.put("lat", "31.25");
            bob.user.profile.put("lng", "121.5");
        }
        Activity talk = show(Robolectric.buildActivity(GlobalTalkActivity.class,
                new Intent(app, GlobalTalkActivity.class)).setup().get());
        runAppService(me);
        tap(talk, app.getString(R.string.global_talk_start));
        click(tipShown().findViewById(R.id.tv_right));
        Activity letUsTalk = next(talk);
        click(letUsTalk.findViewById(R.id.ll_add_user));
        Intent pick = started(letUsTalk);
        Activity target = screen(pick);
        ((EditText) target.findViewById(R.id.et_search)).setText("Bo");
        tap(target, app.getString(R.string.doodle_clear));
        assertEquals("", ((EditText) target.findViewById(R.id.et_search)).getText().toString());
        ((EditText) target.findViewById(R.id.et_search)).setText("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));// the search starts once typing pauses
        View results = target.findViewById(R.id.framelayout);
        waitFor(() -> row(results, "Bob") != null);
        show(target);
        List<String> found = visibleText(row(results, "Bob"));
        assertTrue(found.toString(), found.contains("5.6 km") && found.contains("just now"));
        click(row(results, "Bob"));
        assertTrue(target.isFinishing());
        shadowOf(letUsTalk).receiveResult(pick, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        assertEquals("Bob", ((TextView) show(letUsTalk).findViewById(R.id.tv_nick)).getText().toString());
        ((EditText) letUsTalk.findViewById(R.id.et_content)).setText("hello world");
        click(letUsTalk.findViewById(R.id.tv_submit));
        waitFor(() -> bob.got("hello world") != null);
        assertEquals("room", bob.got("hello world").get("totype").getAsString());
        assertEquals(bob.user.id, bob.got("hello world").getAsJsonObject("touserinfo").get("userid").getAsString());
        assertEquals("0", me.profile.get("group_free_num"));// the free turn is taken, no coins
        assertEquals("0", me.profile.get("balance"));
    }

    // Job 82: a received message is forwarded to another chat.
    @Test
    public void receivedMessageIsForwarded() throws Exception {
        ApiServer.User me = signInClean();
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        Peer cid = new Peer(server.addUser("13800000004", "Cid", "pw4"), "pw4");
        open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        runAppService(me);
        cid.say(me, "from Cid");
        bob.say(me, "from Bob");
        waitFor(() -> db(me, d -> d.chatDao().getAll()).size() == 2);
        ChatTable fromBob = db(me, d -> d.chatDao().getByRemoteId(bob.user.id));

        // as the chat's copy/forward menu opens it
        Intent intent = new Intent();
        intent.putExtra("CHATMESSAGE", fromBob);
        Activity choose = open(PageRegistry.ZHUANFA_CHOOSE_ACTIVITY, intent);
        ListView chats = choose.findViewById(R.id.lv_list);
        waitFor(() -> chats.getCount() == 2);
        show(choose);
        int cidAt = chats.getItemAtPosition(0).equals("Cid") ? 0 : 1;
        clickItem(chats, cidAt);
        waitFor(() -> cid.got("from Bob") != null);
        assertEquals(cid.user.id, cid.got("from Bob").get("to").getAsString());
        assertTrue(choose.isFinishing());
    }

    // Job 83: a notice added since the messages were last seen marks their System row, which opens
    // the notices; seen there, the mark is gone on Back and the next time, and a notice that comes
    // while the list is open is marked once the list is pulled down.
    @Test
    public void systemNoticesAreListed() throws Exception {
        signInClean();
        String sys = app.getString(R.string.message_sysitem_title), mark = app.getString(R.string.message_sysitem_unread);
        MessageApi.of(server).addNotice("Welcome", "Thanks for joining");
        Activity seen = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        waitFor(() -> text(seen.getWindow().getDecorView(), "Welcome") != null);
        assertTrue(visibleText(row(show(seen).getWindow().getDecorView(), sys)).contains(mark));// new on the first visit
        tap(seen, "Back");
        MessageApi.of(server).addNotice("Maintenance tonight", "The app pauses at 2 am");
        Activity list = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        waitFor(() -> visibleText(row(list.getWindow().getDecorView(), sys)).contains("Maintenance tonight"));
        TextView unread = text(row(show(list).getWindow().getDecorView(), sys), mark);
        assertTrue(unread != null && unread.getWidth() > 0 && unread.getHeight() > 0);
        tap(list, sys);
        Activity notices = next(list);
        View root = notices.getWindow().getDecorView();
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("Welcome", "Maintenance tonight")));
        show(notices);
        for (String title : Arrays.asList("Welcome", "Maintenance tonight")) {
            assertTrue(visibleText(row(root, title)).contains("just now"));// the time it was added, not the clock's
        }
        tap(notices, "Back");
        assertTrue(notices.isFinishing());
        waitFor(() -> !visibleText(row(list.getWindow().getDecorView(), sys)).contains(mark));
        show(list);
        Activity again = open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        waitFor(() -> text(again.getWindow().getDecorView(), "Maintenance tonight") != null);
        assertFalse(visibleText(row(show(again).getWindow().getDecorView(), sys)).contains(mark));
        MessageApi.of(server).addNotice("Gift prices changed", "Roses cost less from today");
        View shown = again.getWindow().getDecorView();
        drag(row(shown, sys), -400);// a finger's full pull from the top of the list fetches it again
        waitFor(() -> visibleText(row(shown, sys)).contains("Gift prices changed"));
        assertTrue(visibleText(row(show(again).getWindow().getDecorView(), sys)).contains(mark));
    }

    @Test
    public void chatSettingsClearHistory() throws Exception {
        ApiServer.User me = signInClean();
        Peer ann = new Peer(server.addUser("13800000002", "Ann", "pw2"), "pw2");
        open(PageRegistry.MESSAGE_SINGLE_ACTIVITY, null);
        runAppService(me);
        ann.say(me, "hello from Ann", "see you");
        waitFor(() -> db(me, d -> d.chatDao().getAll()).size() == 2);
        Intent intent = new Intent();
        intent.putExtra("USERID", ann.user.id);
        intent.putExtra("NICKNAME", "Ann");
        Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
        // the message list (its layout gives it no height here, so its adapter is read)
        RecyclerView messages = messageList(chat.getWindow().getDecorView());
        waitFor(() -> messages.getAdapter().getItemCount() == 2);

        tap(chat, app.getString(R.string.ui_settings));
        Activity settings = next(chat);
        assertEquals(ChatSettingActivity.class, settings.getClass());
        click(settings.findViewById(R.id.ll_clear_chat_history));
        Dialog clear = waitForDialog();
        assertEquals(Arrays.asList("Clear this chat history?", "Yes", "No"), visibleText(clear.getWindow().getDecorView()));
        click(clear.findViewById(R.id.tv_yes));
        assertTrue(settings.isFinishing());
        waitFor(() -> db(me, d -> d.chatDao().getAll()).isEmpty());
        waitFor(() -> messages.getAdapter().getItemCount() == 0);
    }

    @Test
    public void skillOrderInChatIsAcceptedThenFinishedOnce() throws Exception {
        ApiServer.User me = signInClean();
        ApiServer.User ann = server.addUser("13800000002", "Ann", "pw2");
        String order = MessageApi.of(server).addOrder(ann, me);
        Intent intent = new Intent();
        intent.putExtra("USERID", ann.id);
        Activity chat = open(PageRegistry.CHAT_ACTIVITY, intent);
        // the chat's order bar: its button accepts a new order, then finishes the accepted one
        String accept = app.getString(R.string.chat_order_op_accept);
        waitFor(() -> text(chat.getWindow().getDecorView(), accept) != null);
        tap(chat, accept);
        waitFor(() -> "accepted".equals(MessageApi.of(server).orderStatus(order)));
        String finish = app.getString(R.string.chat_order_op_done);
        waitFor(() -> text(chat.getWindow().getDecorView(), finish) != null);
        tap(chat, finish);
        // a second tap before the answer finishes it again, which the server refuses: its reason is shown
        tap(chat, finish);
        waitFor(() -> "finished".equals(MessageApi.of(server).orderStatus(order)));
        waitFor(() -> "The order is not in service".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void groupSettingsShowGroupAndMembers() throws Exception {
        ApiServer.User me = signInClean();
        ApiServer.User bob = server.addUser("13800000003", "Bob", "pw3");
        MessageApi.of(server).addGroup("77", "Walkers", bob, me);
        Intent intent = new Intent();
        intent.putExtra("GROUPID", ChatMessage.genGroupId("77"));
        Activity settings = open(PageRegistry.GROUP_SET_ACTIVITY, intent);
        View root = settings.getWindow().getDecorView();
        // a member who does not own the group may only leave it
        waitFor(() -> visibleText(root).containsAll(Arrays.asList("Walkers", "Bob", "Tester",
                app.getString(R.string.edit_group_exit_group))));
        show(settings);
    }

    // Job 86: the talk button's tip tells what a global talk costs, and a talk costs that: with no
    // free turn and no VIP, the price from the balance; then too few coins are left for another.
    @Test
    public void globalTalkUsesFreeTurnsThenBalance() throws Exception {
        ApiServer.User me = signInClean();
        me.profile.put("group_chat_price", "50");
        me.profile.put("group_chat_vip_price", "30");
        me.profile.put("group_free_num", "0");
        Peer bob = new Peer(server.addUser("13800000003", "Bob", "pw3"), "pw3");
        // as the hot page's global-talk view opens it
        Activity talk = show(Robolectric.buildActivity(GlobalTalkActivity.class,
                new Intent(app, GlobalTalkActivity.class)).setup().get());
        runAppService(me);

        // no free turn, no VIP, no coins: the price, the VIP offer and the way to top up
        assertEquals(app.getString(R.string.global_talk_tip_all_no1, "50", "30"), talkTip(talk));
        click(talk.findViewById(R.id.iv_btn_bg));
        tap(tipShown().getWindow().getDecorView(), "Become VIP");
        assertEquals(4, started(talk).getIntExtra("BALANCE_DEFAULT_INDEX", -1));
        click(talk.findViewById(R.id.iv_btn_bg));
        tap(tipShown().getWindow().getDecorView(), "Top up");
        assertEquals(app.getString(R.string.global_talk_tip_all_no), ((TextView) tipShown().findViewById(R.id.tv_tip)).getText().toString());
        tap(tipShown().getWindow().getDecorView(), app.getString(R.string.ui_close));
        me.profile.put("balance", "60");
        assertEquals(app.getString(R.string.global_talk_tip_money_ok, "50", "30"), talkTip(talk));// closed at first
        click(talk.findViewById(R.id.iv_btn_bg));
        click(tipShown().findViewById(R.id.tv_right));
        Activity letUsTalk = next(talk);
        ((EditText) letUsTalk.findViewById(R.id.et_content)).setText("paid hello");
        click(letUsTalk.findViewById(R.id.tv_submit));
        waitFor(() -> bob.got("paid hello") != null);
        waitFor(letUsTalk::isFinishing);// the talk page is back in front
        assertEquals("10", me.profile.get("balance"));
        assertEquals(app.getString(R.string.global_talk_tip_all_no1, "50", "30"), talkTip(talk));
        me.profile.put("group_free_num", "1");
        assertEquals(app.getString(R.string.global_talk_tip_num_ok), talkTip(talk));
    }

    /** Taps the talk button and returns the tip of the dialog that the fresh user info leads to. */
    private String talkTip(Activity talk) throws Exception {
        click(talk.findViewById(R.id.iv_btn_bg));
        Dialog tip = tipShown();
        String text = ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString();
        tip.dismiss();
        return text;
    }

    /** The talk tip, once it shows. */
    private Dialog tipShown() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GlobalTalkTipDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
