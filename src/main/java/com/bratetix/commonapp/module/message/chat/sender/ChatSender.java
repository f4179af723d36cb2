/*
 * Sends outgoing chat messages of several kinds to one remote user or group, stores each one in
 * the per-user local database and announces changes over EventBus. Callers first fill the public
 * fields (remoteId, remoteName, chatType, userCache, checkResult and the values for each message
 * kind) and call ensureConnected, which binds the connector and may create a Smack Chat. A typical
 * send runs the koufei check and inserts a ChatTable row marked successful, then posts
 * UserNewChatData. It transmits through the Smack Chat if one exists, or else as a compressed
 * string over the XmppManager websocket. Then it stores the real outcome, posts UserChatData and
 * refreshes the Conversation row. The message builders read shared fields rather than arguments,
 * and the async variants run on a cached thread pool that is created lazily.
 */
package com.bratetix.commonapp.module.message.chat.sender;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.CheckResult;
import com.bratetix.commonapp.module.message.chat.UpdateItemEvent;
import com.bratetix.commonapp.module.message.chat.UserChatData;
import com.bratetix.commonapp.module.message.chat.UserNewChatData;
import com.bratetix.commonapp.module.message.chat.event.ChatPayInfoData;
import com.bratetix.commonapp.module.room.RoomRequestManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.InviteInfoXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Message;

/**
 * 私聊发送类
 */
public class ChatSender {
    /**
     * When non-null, each new outgoing row is appended here and UserNewChatData is posted with no
     * tempMessage; when null, the row itself travels in tempMessage instead.
     */
    public ArrayList<ChatTable> messageList;//为了添加进聊天集合
    /**
     * Supplies the sender's nickname, user id and avatar for every outgoing UserInfoXML, and the
     * user id that selects the database in getChatTableDao and getConversationDao; it must be set
     * before any send.
     */
    public UserCache userCache;
    private Activity activity;
    public Conversation conversation;
    /**
     * The builders and updateConversation act only on 0 (address remoteId as a user, find the
     * conversation by remote id) and 1 (address it as a group, find it by group id).
     */
    public int chatType = 0;// 1表示群聊
    /**
     * Set by media, gift, invite and resend code for the builders to read; invites use 6, 7 or 9,
     * and text rows set type 0 directly instead.
     */
    public int messageType;
    /**
     * Shared between sendText and its callers; sendTextMessage, sendInviteAsync and resend
     * overwrite it before the builder reads it.
     */
    private String content;
    public String giftId;
    public String giftName;
    public String giftCount;
    public String giftPic;
    public String informType;
    public String screenshotId;
    public String remoteId;
    public String remoteName;
    public String remoteAvatar;
    public String roomNumber;
    public String ticketId;
    /**
     * Read by checkKoufei before text, media and location sends; it must be non-null for those
     * paths.
     */
    public CheckResult checkResult;
    public String filePath;
    /**
     * Local image for a location message; it is uploaded and its URL becomes the location picture.
     */
    public String localFilePath;
    /**
     * Passed to InviteInfoXML.isValied to choose between inserting a new invite row and updating
     * the row that has the same ticketId.
     */
    public String valid;
    public boolean paused = false;
    public String uploadName;
    public long duration;
    public String address;
    public String latitude;
    public String longitude;
    public String inviteType;
    public String picId;
    /**
     * Copied into media rows and FileXML; it stays -1 unless a caller sets it.
     */
    public int reviewCount = -1;
    public OssCache ossCache;
    /**
     * Holds the uploaded file URL between upload and row update. When it is already non-empty,
     * sendFileMessage and sendLocationMessage skip uploading and send this URL; their callers copy
     * it to the row and clear it so that the next send uploads its own file.
     */
    public String fileUrl;
    private ExecutorService executor;
    public UploadHelper fileUploader;
    /**
     * Created on the first koufei check that needs a charge and reused afterwards.
     */
    private RoomRequestManager roomKoufeiChecker;
    /**
     * Row being resent; the resend tasks read this field when they run.
     */
    public ChatTable pendingTable;
    private ChatTable lastTable;
    public ChatDao chatTableDao;
    public ConversationDao conversationDao;
    /**
     * Set only by chatListener. When non-null, text, media, gift and inform messages go out as
     * Smack Message stanzas, while sendInvite and sendLocationMessage return false.
     */
    private Chat chat;
    private ChatManager chatManager;
    /**
     * Type codes stored in rows and FileXML; resend dispatches on the same values.
     */
    private static final int PICTURE = 1;
    private static final int VOICE = 2;
    private static final int GIFT = 3;
    private static final int LOCATION = 4;
    private static final int VIDEO = 14;
    private XmppManager smackConnector;
    /**
     * Keeps only chats created on this side, such as the one requested by createChat in
     * ensureConnected, and ignores chats opened by the other party.
     */
    private ChatManagerListener chatListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean local) {
            if (local) {
                ChatSender.this.chat = chat;
            }
        }
    };
    /**
     * Both event objects are single instances reused for every post; tempMessage on
     * userNewChatData is rewritten on each insert.
     */
    private UserChatData userChatData = new UserChatData();
    private Application application;
    private UserNewChatData userNewChatData = new UserNewChatData();
    public boolean initialized = false;

    /**
     * The Application is used for uploads, OSS settings, the HTTP helper and the XmppManager
     * lookup; every other collaborator is set later through fields or setters.
     */
    public ChatSender(Application application) {
        this.application = application;
    }

    /**
     * Needed for string resources in media, gift and invite sends, and cast to BaseActivity for
     * uploads, koufei checks and toasts.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empty or null text returns before any thread pool is created. The task reads the content
     * field when it runs, not the argument.
     */
    public void sendTextAsync(String content) {
        this.content = content;
        if (StringUtil.isEmptyOrNull(this.content)) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendTextMessage(ChatSender.this.content);
            }
        });
    }

    /**
     * Runs the whole sequence on the calling thread; sendTextAsync submits it to the pool instead.
     */
    public void sendTextMessage(String content) {
        this.content = content;
        if (StringUtil.isEmptyOrNull(this.content)) {
            return;
        }
        // A refused or failed charge stops here, before any row is written, so nothing appears in
        // the chat.
        boolean koufeiOk = checkKoufei();
        if (!koufeiOk) {
            return;
        }

        ChatTable table = new ChatTable();
        table.type = 0;
        table.remotename = remoteName;
        table.remoteid = remoteId;

        // An empty remoteAvatar is replaced by getDefaultAvatar, which also stores the built URL
        // in the field. A non-empty value without "http" goes through getDefaultAvatar too, which
        // returns it unchanged, so only an empty avatar is actually replaced.
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            table.remoteavatar = getDefaultAvatar();
        } else if (remoteAvatar.startsWith("http")) {
            table.remoteavatar = remoteAvatar;
        } else {
            table.remoteavatar = getDefaultAvatar();
        }
        table.time = DateUtil.getCurrentMS();

        // Group rows also carry the group id and name. By this point an empty remoteAvatar has
        // already been filled by getDefaultAvatar, so the group avatar matches.
        if (chatType != 0) {
            switch (chatType) {
                case 1:
                    table.groupid = remoteId;
                    table.groupname = remoteName;
                    table.remoteavatar = remoteAvatar;
                    break;
            }
        }
        table.issend = true;
        table.text = this.content;
        // The row is stored as successful before sending so that it shows at once; the real result
        // overwrites this flag below.
        table.success = true;
        // updateConversation finds or creates the Conversation, so its id exists before the row
        // that references it is inserted.
        if (conversation == null) {//先去检查
            updateConversation(table);
        }
        table.conversation_id = conversation.id;
        // The generated id stays on the row so the later update writes to the same record.
        table.id = getChatTableDao().insert(table);
        if (messageList != null) {
            messageList.add(table);
            userNewChatData.tempMessage = null;
        } else {
            userNewChatData.tempMessage = table;
        }
        EventBus.getDefault().post(userNewChatData);

        // The real transport result replaces the optimistic flag and is written back to the same
        // record.
        table.success = sendText();
        getChatTableDao().update(table);

        // A separate event from the insert announcement, posted once the stored status is final.
        EventBus.getDefault().post(userChatData);

        // Runs again so the conversation shows this message's text, type and time as its latest
        // entry.
        updateConversation(table);
    }

    /**
     * Sends the content field through whichever transport is ready and returns true unless the
     * send throws. With a Smack Chat, the text is the message body and the profile rides as a
     * UserInfoXML extension. Otherwise a ChatMessage with body, profile, user id and timestamp is
     * serialized and sent compressed over the websocket.
     */
    public boolean sendText() {
        boolean success = true;
        if (chat != null) {
            Message message = new Message();
            // Smack's addBody takes a language tag first; an empty tag is passed here.
            message.addBody("", this.content);
            UserInfoXML userInfoXML = new UserInfoXML();
            // The avatar is sent only when it starts with "http"; for an empty value or any other
            // value, update_avatar_time is sent in its place.
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            message.addExtension(userInfoXML);

            try {
                chat.sendMessage(message);
                success = true;
            } catch (Exception e) {
                success = false;
                Log.d("chatlog", e.toString());
            }
        } else {
            ChatMessage message = new ChatMessage();
            ChatBody body = new ChatBody();
            body.content = this.content;
            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            userInfoXML.setUserid(userCache.userid);
            userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
            message.userinfo = userInfoXML;
            message.body = body;
            // Only chatType 0 and 1 set a destination.
            switch (chatType) {
                case 0:
                    message.setToUserId(remoteId);
                    break;
                case 1:
                    message.setToGroupId(remoteId);
                    break;
            }
            try {
                // smackConnector is assigned only in ensureConnected, so this path needs that call
                // first.
                smackConnector.sendCompressedMessage(message.toString());
                success = true;
            } catch (Exception e) {
                success = false;
                Log.d("chatlog2", e.toString());
            }
        }
        return success;
    }

    /**
     * The Now variants run on the calling thread; the plain variants queue the same work through
     * sendMediaAsync.
     */
    public void sendPictureNow(String filePath) {
        sendMedia(PICTURE, filePath, 0);
    }

    public void sendPicture(String filePath) {
        sendMediaAsync(PICTURE, filePath, 0);
    }

    /**
     * The duration is stored on the row as interval and sent as the FileXML time.
     */
    public void sendVoice(String filePath, long duration) {
        sendMediaAsync(VOICE, filePath, duration);
    }
    public void sendVoiceNow(String filePath, long duration) {
        sendMedia(VOICE, filePath, duration);
    }

    public void sendVideo(String filePath) {
        sendMediaAsync(VIDEO, filePath, 0);
    }

    public void sendVideoNow(String filePath) {
        sendMedia(VIDEO, filePath, 0);
    }

    /**
     * The task sends the arguments given to this call. sendMedia sets the fields, one task at a
     * time, so a later call cannot change them mid-send.
     */
    public void sendMediaAsync(final int type, final String filePath, final long duration) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatSender.this) {
                    sendMedia(type, filePath, duration);
                }
            }
        });
    }

    /**
     * Copies the arguments into shared fields because sendFileMessage reads filePath, duration and
     * messageType from there rather than taking parameters.
     */
    public void sendMedia(int type, String filePath, long duration) {
        this.messageType = type;
        this.filePath = filePath;
        this.duration = duration;
        boolean koufeiOk = checkKoufei();
        if (!koufeiOk) {
            return;
        }
        ChatTable table = new ChatTable();
        table.type = messageType;
        table.remotename = remoteName;
        table.remoteid = remoteId;
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            table.remoteavatar = getDefaultAvatar();
        } else if (remoteAvatar.startsWith("http")) {
            table.remoteavatar = remoteAvatar;
        } else {
            table.remoteavatar = getDefaultAvatar();
        }
        table.time = DateUtil.getCurrentMS();
        table.reviewcount = reviewCount;
        table.isScreenshoted = false;
        if (chatType != 0) {
            switch (chatType) {
                case 1:
                    table.groupid = remoteId;
                    table.groupname = remoteName;
                    break;
            }
        }
        table.issend = true;
        table.interval = this.duration;
        table.file = this.filePath;
        // Each media kind gets a localized label as row text and an upload name made of user id,
        // underscore, current milliseconds and an extension: user id 42 at 1000 ms gives
        // "42_1000.jpg" for a picture. Any other type keeps the previous uploadName and leaves the
        // text unset.
        switch (messageType) {
            case PICTURE:
                table.text = activity.getResources().getString(R.string.module_smack_pic);
                uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
                break;
            case VOICE:
                table.text = activity.getResources().getString(R.string.module_smack_voice);
                uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp3";
                break;
            case VIDEO:
                table.text = activity.getResources().getString(R.string.module_smack_video);
                uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
                break;
        }

        table.success = true;
        if (conversation == null) {//先去检查
            updateConversation(table);
        }
        table.conversation_id = conversation.id;
        table.id = getChatTableDao().insert(table);
        // The row id doubles as the picture id sent in FileXML, which is why the insert must come
        // before the send.
        picId = String.valueOf(table.id);
        table.picid = String.valueOf(table.id);
        if (messageList != null) {
            messageList.add(table);
            userNewChatData.tempMessage = null;
        } else {
            userNewChatData.tempMessage = table;
        }
        EventBus.getDefault().post(userNewChatData);

        // Upload and send both happen here; a failed upload counts as a failed send.
        table.success = sendFileMessage();
        // Only a non-empty fileUrl is copied to the row; clearing it keeps the next media send
        // from reusing this upload.
        if (!StringUtil.isEmptyOrNull(fileUrl)) {
            table.fileurl = fileUrl;
            fileUrl = null;
        }
        getChatTableDao().update(table);
        EventBus.getDefault().post(userChatData);
        updateConversation(table);
    }

    /**
     * Uploads filePath when fileUrl is empty, then sends a FileXML with type, duration, URL,
     * review count and picture id. Returns false when both upload routes fail or the transport
     * throws. On the Smack path the message has no body, only the two extensions.
     */
    public boolean sendFileMessage() {
        boolean success = true;
        boolean uploadSuccess = true;
        if (StringUtil.isEmptyOrNull(fileUrl)) {
            if (fileUploader == null) {
                fileUploader = new UploadHelper(application);
            }
            if (ossCache == null) {
                ossCache = OssCache.getCache(application);
            }
            // Tries OSS first, synchronously; activity must be a BaseActivity or the cast throws
            // ClassCastException. The URL is domain + "/" + directory + name, with no separator
            // added before the name, so domain "d", directory "chat/" and name "42_1000.jpg" give
            // "d/chat/42_1000.jpg".
            uploadSuccess = fileUploader.uploadFileOssSync((BaseActivity) activity, filePath, ossCache, uploadName);
            if (uploadSuccess) {
                fileUrl = ossCache.upload_file_aliyun_oss_domain + "/" + ossCache.upload_file_aliyun_filedir + uploadName;
            } else {
                //上传到自己的服务器
                UpLoadFileResponse uploadrs = uploadFile(filePath);
                // A null response from the fallback upload means failure, and no message is sent.
                if (uploadrs == null) {
                    uploadSuccess = false;
                } else {
                    uploadSuccess = true;
                    fileUrl = uploadrs.url;
                }
            }
        }
        if (uploadSuccess) {
            if (chat != null) {
                Message message = new Message();
                UserInfoXML userInfoXML = new UserInfoXML();
                if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                } else {
                    if (userCache.avatar.startsWith("http")) {
                        userInfoXML.setAvatar(userCache.avatar);
                    } else {
                        userInfoXML.setAvatar(userCache.update_avatar_time);
                    }
                }
                userInfoXML.setName(userCache.nickname);
                message.addExtension(userInfoXML);

                FileXML fileXML = new FileXML();
                fileXML.setType(messageType);
                fileXML.setTime(duration);
                fileXML.setFilename(fileUrl);
                fileXML.setReviewcount(reviewCount);
                fileXML.setPicid(picId);
                message.addExtension(fileXML);
                try {
                    // On this path success stays true unless sendMessage throws, and the exception
                    // is not logged.
                    chat.sendMessage(message);
                } catch (Exception e) {
                    success = false;
                }

            } else {
                // In the websocket form the profile, file info and destination go into the
                // ChatMessage, and the body holds the shared content field.
                ChatMessage message = new ChatMessage();
                ChatBody body = new ChatBody();
                body.content = content;

                UserInfoXML userInfoXML = new UserInfoXML();
                if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                } else {
                    if (userCache.avatar.startsWith("http")) {
                        userInfoXML.setAvatar(userCache.avatar);
                    } else {
                        userInfoXML.setAvatar(userCache.update_avatar_time);
                    }
                }
                userInfoXML.setName(userCache.nickname);
                userInfoXML.setUserid(userCache.userid);
                userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
                message.userinfo = userInfoXML;
                FileXML fileXML = new FileXML();
                fileXML.setType(messageType);
                fileXML.setTime(duration);
                fileXML.setFilename(fileUrl);
                fileXML.setReviewcount(reviewCount);
                fileXML.setPicid(picId);
                message.fileinfo = fileXML;
                switch (chatType) {
                    case 0:
                        message.setToUserId(remoteId);
                        break;
                    case 1:
                        message.setToGroupId(remoteId);
                        break;
                }
                try {
                    smackConnector.sendCompressedMessage(message.toString());
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Stores the gift fields on the calling thread, then builds, stores and sends the row on the
     * pool. No koufei check runs on this path.
     */
    public void sendGift(String giftId, String giftName, String giftCount, String giftPic) {
        this.messageType = GIFT;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.giftPic = giftPic;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ChatTable table = new ChatTable();
                table.type = messageType;
                table.remotename = remoteName;
                table.remoteid = remoteId;

                if (StringUtil.isEmptyOrNull(remoteAvatar)) {
                    table.remoteavatar = getDefaultAvatar();
                } else if (remoteAvatar.startsWith("http")) {
                    table.remoteavatar = remoteAvatar;
                } else {
                    table.remoteavatar = getDefaultAvatar();
                }


                table.time = DateUtil.getCurrentMS();

                if (chatType != 0) {

                    switch (chatType) {
                        case 1:
                            table.groupid = remoteId;
                            table.groupname = remoteName;
                            break;
                    }
                }
                table.issend = true;
                table.interval = duration;
                table.giftid = ChatSender.this.giftId;
                // The displayed name carries the count on a second line: "Rose" with count "3" is
                // stored as "Rose\nx3", and resend strips this suffix before sending again.
                table.giftname = ChatSender.this.giftName + "\nx" + ChatSender.this.giftCount;
                table.giftcount = ChatSender.this.giftCount;
                table.giftpic = ChatSender.this.giftPic;
                // Falls back to the generic gift label when chat_send_gift_out resolves to an
                // empty string.
                table.text = activity.getResources().getString(R.string.chat_send_gift_out);
                if (StringUtil.isEmptyOrNull(table.text)) {
                    table.text = activity.getResources().getString(R.string.module_smack_gift);
                }

                table.success = true;
                if (conversation == null) {//先去检查
                    updateConversation(table);
                }
                table.conversation_id = conversation.id;
                table.id = getChatTableDao().insert(table);
                if (messageList != null) {
                    messageList.add(table);
                    userNewChatData.tempMessage = null;
                } else {
                    userNewChatData.tempMessage = table;
                }
                EventBus.getDefault().post(userNewChatData);

                table.success = sendGiftMessage();
                getChatTableDao().update(table);
                EventBus.getDefault().post(userChatData);
                updateConversation(table);
            }
        });


    }

    /**
     * Builds a GiftXML with picture, name, count and id from the shared gift fields; only the
     * Smack path also sets its type.
     */
    public boolean sendGiftMessage() {
        boolean success = true;
        if (chat != null) {
            Message message = new Message();
            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            message.addExtension(userInfoXML);

            GiftXML giftXML = new GiftXML();
            giftXML.setGiftpic(giftPic);
            giftXML.setGiftname(giftName);
            giftXML.setGiftcount(giftCount);
            giftXML.setGiftid(giftId);
            giftXML.setType(messageType);
            message.addExtension(giftXML);

            try {
                chat.sendMessage(message);
            } catch (Exception e) {
                success = false;
            }
        } else {
            ChatMessage message = new ChatMessage();
            ChatBody body = new ChatBody();
            body.content = this.content;

            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            userInfoXML.setUserid(userCache.userid);
            userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
            message.userinfo = userInfoXML;
            GiftXML giftXML = new GiftXML();
            giftXML.setGiftpic(giftPic);
            giftXML.setGiftname(giftName);
            giftXML.setGiftcount(giftCount);
            giftXML.setGiftid(giftId);
            switch (chatType) {
                case 0:
                    message.setToUserId(remoteId);
                    break;
                case 1:
                    message.setToGroupId(remoteId);
                    break;
            }
            message.giftinfo = giftXML;
            try {
                smackConnector.sendCompressedMessage(message.toString());
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }


    /**
     * Maps inviteType "0", "1" and "2" to message types 6, 7 and 9 with matching labels; any other
     * value keeps the previous messageType and content. inviteType must be non-null: a string
     * switch on null throws, and the submitted task then ends with the exception held in its
     * Future.
     */
    public void sendInviteAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (inviteType) {
                    case "0":
                        messageType = 6;
                        content = activity.getResources().getString(R.string.module_smack_room_1v1);
                        break;
                    case "1":
                        messageType = 7;
                        content = activity.getResources().getString(R.string.module_smack_room_paidan);
                        break;
                    case "2":
                        messageType = 9;
                        content = activity.getResources().getString(R.string.module_smack_voice_call);
                        break;
                }

                // A valid invite gets a new row and the full insert, send and refresh sequence.
                // Otherwise the row with the same ticketId, if there is one, takes the new valid
                // value in place and UpdateItemEvent refreshes it. Either way the invite is sent
                // and no new row is added.
                if (InviteInfoXML.isValied(valid)) {

                    ChatTable table = new ChatTable();
                    table.remotename = remoteName;
                    table.remoteid = remoteId;

                    if (StringUtil.isEmptyOrNull(remoteAvatar)) {
                        table.remoteavatar = getDefaultAvatar();
                    } else if (remoteAvatar.startsWith("http")) {
                        table.remoteavatar = remoteAvatar;
                    } else {
                        table.remoteavatar = getDefaultAvatar();
                    }

                    table.time = DateUtil.getCurrentMS();

                    table.issend = true;
                    table.type = messageType;
                    table.text = content;
                    table.roomnumber = roomNumber;
                    table.ticket_id = ticketId;
                    table.valied = valid;

                    table.success = true;
                    if (conversation == null) {//先去检查
                        updateConversation(table);
                    }
                    table.conversation_id = conversation.id;
                    table.id = getChatTableDao().insert(table);
                    if (messageList != null) {
                        messageList.add(table);
                        userNewChatData.tempMessage = null;
                    } else {
                        userNewChatData.tempMessage = table;
                    }
                    EventBus.getDefault().post(userNewChatData);

                    table.success = sendInvite();
                    getChatTableDao().update(table);
                    EventBus.getDefault().post(userChatData);
                    updateConversation(table);
                } else {
                    ChatTable table = getChatTableDao().getByTicketId(ticketId);
                    if(table!=null){
                        table.valied = valid;
                        getChatTableDao().update(table);
                        UpdateItemEvent event = new UpdateItemEvent();
                        event.chatMessage = table;
                        EventBus.getDefault().post(event);
                        sendInvite();//已经存在ticket_id的，就不发送到聊天界面了
                    }else{
                        sendInvite();
                    }

                }
            }
        });
    }

    /**
     * Works only over the websocket: when a Smack Chat is present it returns false without
     * sending. The InviteInfoXML carries ticket id, invite type, valid value and room number.
     */
    public boolean sendInvite() {
        boolean success = true;
        if (chat != null) {
            return false;
        } else {
            ChatMessage message = new ChatMessage();
            ChatBody body = new ChatBody();
            body.content = this.content;

            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            userInfoXML.setUserid(userCache.userid);
            userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
            message.userinfo = userInfoXML;
            message.body = body;
            InviteInfoXML inviteExtension = new InviteInfoXML();
            inviteExtension.setTicketid(ticketId);
            inviteExtension.setInvite_type(inviteType);
            inviteExtension.setValied(valid);
            inviteExtension.setRoomnumber(roomNumber);
            switch (chatType) {
                case 0:
                    message.setToUserId(remoteId);
                    break;
                case 1:
                    message.setToGroupId(remoteId);
                    break;
            }
            message.inviteinfo = inviteExtension;
            try {
                smackConnector.sendCompressedMessage(message.toString());
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    public void sendLocationAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs the full location send on the pool; the result is recorded on the row, not
                // returned.
                sendLocation();
            }
        });
    }

    /**
     * Follows the same insert, send and refresh sequence as text, with address, coordinates and
     * the local image on the row; the address is also the row text that is shown.
     */
    public void sendLocation() {
        boolean koufeiOk = checkKoufei();
        if (!koufeiOk) {
            return;
        }
        ChatTable table = new ChatTable();
        table.type = LOCATION;
        table.remotename = remoteName;
        table.remoteid = remoteId;
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            table.remoteavatar = getDefaultAvatar();
        } else if (remoteAvatar.startsWith("http")) {
            table.remoteavatar = remoteAvatar;
        } else {
            table.remoteavatar = getDefaultAvatar();
        }
        table.time = DateUtil.getCurrentMS();
        table.address = address;
        table.lat = latitude;
        table.lng = longitude;
        table.file = localFilePath;
        if (chatType != 0) {
            switch (chatType) {
                case 1:
                    table.groupid = remoteId;
                    table.groupname = remoteName;
                    break;
            }
        }
        table.issend = true;
        table.text = address;
        table.success = true;
        if (conversation == null) {//先去检查
            updateConversation(table);
        }
        table.conversation_id = conversation.id;
        table.id = getChatTableDao().insert(table);
        if (messageList != null) {
            messageList.add(table);
            userNewChatData.tempMessage = null;
        } else {
            userNewChatData.tempMessage = table;
        }
        EventBus.getDefault().post(userNewChatData);

        table.success = sendLocationMessage();
        // As with media, the uploaded image URL moves to the row and the field is cleared.
        if (!StringUtil.isEmptyOrNull(fileUrl)) {
            table.fileurl = fileUrl;
            fileUrl = null;
        }
        getChatTableDao().update(table);
        EventBus.getDefault().post(userChatData);
        updateConversation(table);
    }

    /**
     * Websocket only: with a Smack Chat present it returns false. Uploads localFilePath under a
     * fresh ".jpg" name unless fileUrl is already set, then sends a LocationInfoXML with address,
     * latitude, longitude and the picture URL.
     */
    public boolean sendLocationMessage() {
        boolean success = true;
        if (chat != null) {

            return false;

        } else {
            boolean uploadSuccess = true;
            if (StringUtil.isEmptyOrNull(fileUrl)) {
                if (fileUploader == null) {
                    fileUploader = new UploadHelper(application);
                }
                if (ossCache == null) {
                    ossCache = OssCache.getCache(application);
                }
                uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
                uploadSuccess = fileUploader.uploadFileOssSync((BaseActivity) activity, localFilePath, ossCache, uploadName);
                if (uploadSuccess) {
                    fileUrl = ossCache.upload_file_aliyun_oss_domain + "/" + ossCache.upload_file_aliyun_filedir + uploadName;
                } else {
                    //上传到自己的服务器
                    UpLoadFileResponse uploadrs = uploadFile(localFilePath);
                    if (uploadrs == null) {
                        uploadSuccess = false;
                    } else {
                        uploadSuccess = true;
                        fileUrl = uploadrs.url;
                    }
                }
            }
            if (uploadSuccess) {
                ChatMessage message = new ChatMessage();
                ChatBody body = new ChatBody();
                body.content = this.address;
                UserInfoXML userInfoXML = new UserInfoXML();
                if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                } else {
                    if (userCache.avatar.startsWith("http")) {
                        userInfoXML.setAvatar(userCache.avatar);
                    } else {
                        userInfoXML.setAvatar(userCache.update_avatar_time);
                    }
                }
                userInfoXML.setName(userCache.nickname);
                userInfoXML.setUserid(userCache.userid);
                userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
                message.userinfo = userInfoXML;
                message.body = body;
                LocationInfoXML locationInfoXML = new LocationInfoXML();
                locationInfoXML.setAddress(address);
                // String.valueOf turns a null coordinate into the text "null".
                locationInfoXML.setLat(String.valueOf(latitude));
                locationInfoXML.setLng(String.valueOf(longitude));
                locationInfoXML.setPicpath(fileUrl);
                message.locationinfo = locationInfoXML;
                switch (chatType) {
                    case 0:
                        message.setToUserId(remoteId);
                        break;
                    case 1:
                        message.setToGroupId(remoteId);
                        break;
                }
                try {
                    smackConnector.sendCompressedMessage(message.toString());
                    success = true;
                } catch (Exception e) {
                    success = false;
                }
            } else {
                success = false;
            }

        }
        return success;
    }

    /**
     * Fallback upload to the app's own server through UploadHelper; callers treat a null response
     * as failure and otherwise read its url.
     */
    public UpLoadFileResponse uploadFile(String localPath) {
        if (fileUploader == null) {
            fileUploader = new UploadHelper(application);
        }
        UpLoadFileResponse rs = fileUploader.uploadFile(localPath);
        return rs;
    }

    /**
     * The boolean result of sendInform is discarded on this path.
     */
    public void sendInformAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendInform();
            }
        });
    }

    /**
     * Writes no row, updates no conversation, posts no event and runs no koufei check: only an
     * InformXML with screenshot id and inform type goes out, over whichever transport is ready.
     * The websocket body is left empty.
     */
    public boolean sendInform() {
        boolean success = true;
        if (chat != null) {
            Message message = new Message();

            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            message.addExtension(userInfoXML);
            InformXML informExtension = new InformXML();
            informExtension.setPicscreenshotid(screenshotId);
            informExtension.setInformtype(informType);
            message.addExtension(informExtension);
            try {
                chat.sendMessage(message);
            } catch (Exception e) {
                success = false;
            }
        } else {
            ChatMessage message = new ChatMessage();
            ChatBody body = new ChatBody();

            UserInfoXML userInfoXML = new UserInfoXML();
            if (StringUtil.isEmptyOrNull(userCache.avatar)) {
                userInfoXML.setAvatar(userCache.update_avatar_time);
            } else {
                if (userCache.avatar.startsWith("http")) {
                    userInfoXML.setAvatar(userCache.avatar);
                } else {
                    userInfoXML.setAvatar(userCache.update_avatar_time);
                }
            }
            userInfoXML.setName(userCache.nickname);
            userInfoXML.setUserid(userCache.userid);
            userInfoXML.setTime(String.valueOf(DateUtil.getCurrentMS()));
            message.userinfo = userInfoXML;
            message.body = body;
            InformXML informExtension = new InformXML();
            informExtension.setPicscreenshotid(screenshotId);
            informExtension.setInformtype(informType);
            message.informinfo = informExtension;
            switch (chatType) {
                case 0:
                    message.setToUserId(remoteId);
                    break;
                case 1:
                    message.setToGroupId(remoteId);
                    break;
            }
            try {
                smackConnector.sendCompressedMessage(message.toString());
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }


    /**
     * Falls back to the given row's avatar when remoteAvatar is empty; lastTable must be non-null.
     */
    private String resolveAvatar(ChatTable lastTable) {
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            return lastTable.remoteavatar;
        } else {
            return remoteAvatar;
        }
    }

    /**
     * The task reads the lastTable field when it runs, not the argument.
     */
    public void updateConversationAsync(ChatTable lastTable) {
        this.lastTable = lastTable;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                updateConversation(ChatSender.this.lastTable);
            }
        });
    }

    /**
     * Finds the conversation for remoteId according to chatType, inserting an empty one to get an
     * id if none exists. It then fills the conversation from the row and the remote fields and
     * writes it back. lastTable must be non-null.
     */
    public void updateConversation(ChatTable lastTable) {
        this.lastTable = lastTable;
        // For a chatType other than 0 or 1, the previous conversation object is kept.
        switch (chatType) {
            case 0:
                conversation = getConversationDao().findByRemoteId(remoteId);
                break;
            case 1:
                conversation = getConversationDao().findByGroupId(remoteId);
                break;
        }
        if (conversation == null) {
            conversation = new Conversation();
            // The insert comes first to obtain the id; the update at the end fills in the content.
            conversation.id = getConversationDao().insert(conversation);
        }

        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            conversation.remoteavatar = resolveAvatar(this.lastTable);
        } else if (remoteAvatar.startsWith("http")) {
            conversation.remoteavatar = remoteAvatar;
        } else {
            conversation.remoteavatar = resolveAvatar(this.lastTable);
        }

        conversation.remotename = remoteName;
        conversation.remoteid = remoteId;
        // Each send resets the unread count to zero.
        conversation.unreadcount = 0;
        conversation.type = this.lastTable.type;
        conversation.time = this.lastTable.time;
        conversation.file = this.lastTable.file;
        conversation.latlng = this.lastTable.latlng;
        conversation.text = this.lastTable.text;
        // groupid and groupname are set to remoteId and remoteName for one-to-one chats too;
        // conver_type tells the two kinds apart.
        conversation.groupid = remoteId;
        conversation.conver_type = chatType;
        conversation.groupname = remoteName;
        // This final assignment takes the row's avatar and replaces the value chosen above.
        conversation.remoteavatar = this.lastTable.remoteavatar;
        getConversationDao().update(conversation);
    }


    /**
     * Created once from the database for userCache.userid and then cached, so later changes to
     * userCache do not switch databases.
     */
    public ChatDao getChatTableDao() {
        if (chatTableDao == null) {
            chatTableDao = XmppManager.getInstance(application).getDatabase(userCache.userid).chatDao();
        }
        return chatTableDao;
    }


    public ConversationDao getConversationDao() {
        if (conversationDao == null) {
            conversationDao = XmppManager.getInstance(application).getDatabase(userCache.userid).conversationDao();
        }
        return conversationDao;
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. The executor field stays set to
     * the shut-down pool, so after close the async methods would get RejectedExecutionException
     * from submit.
     */
    public void close() {
        if (chatManager != null) {
            chatManager.removeChatListener(chatListener);
        }
        if (chat != null) {
            chat.close();
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    /**
     * Returns true at once when checkResult.needKoufei is false. Otherwise the boolean from
     * RoomRequestManager.sendGiftSync, called with remoteId, checkResult.koufeiid and "1", decides
     * the result. On false a short toast is shown if an activity is set. activity must be a
     * BaseActivity when a charge is needed.
     */
    public boolean checkKoufei() {
        if (checkResult.needKoufei) {
            if (roomKoufeiChecker == null) {
                roomKoufeiChecker = new RoomRequestManager((BaseActivity) activity);
            }

            boolean koufeiOk = roomKoufeiChecker.sendGiftSync(remoteId, checkResult.koufeiid, "1");
            if (!koufeiOk) {
                if (activity != null) {
                    ((BaseActivity) activity).showToastShort(activity.getResources().getString(R.string.chat_tip_koufei_shibai));
                }
            }
            return koufeiOk;
        }
        return true;
    }

    /**
     * 查询余额,结果以 ChatPayInfoData 事件发出,失败时 paycode 为 3
     */
    public void checkBalance(final BaseActivity baseActivity, String toUserId, final int payCode) {
        // The request names the target user and a fixed type of "3"; the outcome arrives only
        // through the callback.
        RequestParam param = new HttpHelper.HttpParams();
        param.add("touserid", toUserId);
        param.add("type", "3");
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/person/balancecosts?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // A network failure posts no ChatPayInfoData event at all and only shows the
                // network error.
                baseActivity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String response) {
                // The caller's payCode is echoed only for api_code "200". A null result or
                // api_code throws inside the try, which shows the JSON error and reports the raw
                // response.
                try {
                    ResponseResult result = new Gson().fromJson(response, ResponseResult.class);
                    ChatPayInfoData data = new ChatPayInfoData();
                    if (result.getApi_code().equals("200")) {
                        data.paycode = payCode;
                        EventBus.getDefault().post(data);
                    } else {
                        data.paycode = 3;
                        EventBus.getDefault().post(data);
                    }
                } catch (Exception e) {
                    baseActivity.showJsonError();
                    HttpHelper.getInstance(application).reportJsonError(message, response);
                }
            }
        });
    }

    /**
     * Needs ensureConnected first, since smackConnector is assigned only there.
     */
    public void connect() {
        smackConnector.reconnectWebSocket();
    }

    /**
     * Binds the connector from XmppManager. When the websocket is down, it drops any previous
     * listener and chat; if an XMPP connection exists, it registers chatListener and creates a
     * chat to remoteId@imHost. The websocket reconnect at the end is requested whether or not the
     * websocket was up.
     */
    public void ensureConnected() {
        smackConnector = XmppManager.getInstance(application);
        if (!smackConnector.isWebSocketConnected()) {
            if (this.chatManager != null) {
                this.chatManager.removeChatListener(this.chatListener);
            }

            if (this.chat != null) {
                this.chat.close();
            }

            // Without an XMPP connection, no chat is created and the method returns before the
            // reconnect at the end.
            if (smackConnector.connection == null) {
                return;
            }


            this.chatManager = ChatManager.getInstanceFor(smackConnector.connection);
            this.chatManager.addChatListener(this.chatListener);
            // The new Chat reaches the chat field through chatListener's local callback, not
            // through this return value.
            this.chatManager.createChat(remoteId + "@" + ApiUrls.imHost);
        }
        smackConnector.reconnectWebSocket();
    }

    /**
     * Sends a prebuilt string over the websocket; failures are swallowed and nothing is reported.
     */
    public void sendRaw(String raw) {
        try {
            smackConnector.sendCompressedMessage(raw);
        } catch (Exception e) {

        }
    }

    /**
     * Resends a stored row according to its type, with no new insert, koufei check or conversation
     * update; the row's success flag and record are updated and UserChatData is posted. Types
     * other than text, location, media and gift are ignored.
     */
    public void resend(ChatTable table) {
        this.pendingTable = table;
        switch (table.type) {
            case 0:
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        content = pendingTable.text;
                        pendingTable.success = sendText();
                        getChatTableDao().update(pendingTable);

                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case LOCATION:
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Location rows are resent as plain text carrying only the address.
                        content = pendingTable.address;
                        pendingTable.success = sendText();
                        getChatTableDao().update(pendingTable);

                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case PICTURE:
            case VOICE:
            case VIDEO:
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the shared fields that sendFileMessage reads and builds a new
                        // upload name, for example "42_1000.mp3" for a VOICE row. Because fileUrl
                        // is cleared after each send, the file is uploaded again.
                        filePath = pendingTable.file;
                        duration = pendingTable.interval;
                        messageType = pendingTable.type;
                        picId = pendingTable.picid;
                        uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS()
                                + (messageType == VOICE ? ".mp3" : messageType == VIDEO ? ".mp4" : ".jpg");

                        pendingTable.success = sendFileMessage();
                        if (!StringUtil.isEmptyOrNull(fileUrl)) {
                            pendingTable.fileurl = fileUrl;
                            fileUrl = null;
                        }
                        getChatTableDao().update(pendingTable);

                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
            case GIFT:
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        giftId = pendingTable.giftid;
                        giftPic = pendingTable.giftpic;
                        giftCount = pendingTable.giftcount;
                        // Reverses the suffix added by sendGift: a stored "Rose\nx3" with count
                        // "3" is resent as "Rose", and a name without that suffix is sent as
                        // stored.
                        String countSuffix = "\nx" + giftCount;
                        giftName = pendingTable.giftname != null && pendingTable.giftname.endsWith(countSuffix)
                                ? pendingTable.giftname.substring(0, pendingTable.giftname.length() - countSuffix.length())
                                : pendingTable.giftname;
                        messageType = pendingTable.type;

                        pendingTable.success = sendGiftMessage();
                        getChatTableDao().update(pendingTable);

                        EventBus.getDefault().post(userChatData);
                    }
                });
                break;
        }
    }

    /**
     * Builds a URL from remoteId only when remoteAvatar is empty, and stores it in the field so
     * that later calls and updateConversation see it; any non-empty value is returned unchanged.
     */
    private String getDefaultAvatar() {
        if (StringUtil.isEmptyOrNull(remoteAvatar)) {
            remoteAvatar = ApiUrls.avatarUrl(remoteId, null);
        }
        return remoteAvatar;
    }
}
