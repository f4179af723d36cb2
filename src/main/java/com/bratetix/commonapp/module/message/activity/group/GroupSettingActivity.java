/*
 * Runs the settings screen of one group chat: its name, profile, member grid, clearing the
 * history, and leaving or closing the group. After creation it builds the member grid and asks
 * MessageDataManager for the group detail. The detail arrives as an EventBus event, which sets the
 * owner id and texts and then starts a members query; that query's event refills the grid. Name
 * and profile edits come back through onActivityResult and are sent as one ChangeGroupMessage over
 * XmppManager. Whether the cached user matches mOwnerUserId decides the add and remove
 * placeholders, the exit text, the exit message and whether renaming is allowed.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupDetailData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupExitData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupMembersData;
import com.bratetix.commonapp.module.message.activity.group.member.MemberAdapter;
import com.bratetix.commonapp.module.message.dialog.ClearHistoryDialog;
import com.bratetix.commonapp.module.message.dialog.ExitGroupDialog;
import com.bratetix.commonapp.module.message.chat.ChatClearEvent;
import com.bratetix.commonapp.pojo.message.GroupInfo;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChangeGroupMessage;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.CloseGroupMessage;
import com.bratetix.smack.socket.ExitGroupMessage;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private LinearLayout clearhistoryLL;
    private LinearLayout profileLL;
    private TextView tv_profile;

    private LinearLayout nameLL;
    private TextView tv_name;

    private TextView tv_exit;

    private MyRecyclerView rv_members;

    private MessageDataManager messageHelper;

    /**
     * mGroupId is the raw "GROUPID" extra and is only handed to the adapter; server requests and
     * the event filters all use mRealGroupId, which ChatMessage.deGroupId derives from it.
     */
    private String mGroupId;
    private String mRealGroupId;
    /**
     * Stays null until the first detail result with a non-null groupInfo, so until then checkOwner
     * returns false and the screen acts as for a plain member.
     */
    private String mOwnerUserId;
    private String mGroupName;
    private String mGroupProfile;

    private ClearHistoryDialog clearHistoryTip;
    private ExitGroupDialog exitGroupTip;

    /**
     * Handed to MemberAdapter at construction; the members handler clears and refills this same
     * list in place and then notifies the adapter.
     */
    ArrayList<GroupMemberItem> mMembers;

    private MemberAdapter mMemberAdapter;

    private ChangeGroupMessage changeGroupMessage;

    /**
     * Column count of the member grid, also used by genAddRemoveItem: more than 5 * 10 = 50
     * entries moves the placeholders to the top.
     */
    private int spancount = 5;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mGroupId = intent.getStringExtra("GROUPID");
        mRealGroupId = ChatMessage.deGroupId(mGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy; detail and member
        // results reach this screen only as events, so without registration nothing would be
        // filled in.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        clearhistoryLL = (LinearLayout) findViewById(R.id.clearhistoryLL);
        profileLL = (LinearLayout) findViewById(R.id.profileLL);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        nameLL = (LinearLayout) findViewById(R.id.nameLL);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_exit = (TextView) findViewById(R.id.tv_exit);

        rv_members = (MyRecyclerView) findViewById(R.id.rv_members);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The adapter must exist before any result arrives, because onGroupMembersResult calls
        // mMemberAdapter without a null check.
        initMemberList();
        queryDetail();
    }


    private void initMemberList() {

        if (mMembers == null) {
            mMembers = new ArrayList<>();
        }
        // On first creation mOwnerUserId is still null, so no placeholders are added here; they
        // are added once members load after the detail.
        genAddRemoveItem();
        if (mMemberAdapter == null) {
            mMemberAdapter = new MemberAdapter(this, mMembers);
        }
        mMemberAdapter.setActivity(this);
        mMemberAdapter.setGroupId(mGroupId);

        rv_members.setLayoutManager(new GridLayoutManager(this, spancount, GridLayoutManager.VERTICAL, false));
        rv_members.setAdapter(mMemberAdapter);
    }

    /**
     * Adds an add item (mode 1) and a remove item (mode 2) for the owner only. The size check
     * counts whatever is already in the list: with 51 entries, add ends at index 0 and remove at
     * index 1, while with 10 entries they become the last two.
     */
    private void genAddRemoveItem() {
        if (checkOwner(false)) {
            //增加 和减少 的占位
            GroupMemberItem add = new GroupMemberItem();
            add.mode = 1;
            GroupMemberItem remove = new GroupMemberItem();
            remove.mode = 2;
            if (mMembers.size() > spancount * 10) {
                mMembers.add(0, remove);
                mMembers.add(0, add);
            } else {
                mMembers.add(add);
                mMembers.add(remove);
            }
        }

    }

    /**
     * The result is not returned; it comes back as a GroupDetailData event handled by
     * onGroupDetailResult.
     */
    private void queryDetail() {
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getApplication());
        }
        messageHelper.loadGroupDetailById(mRealGroupId);
    }

    /**
     * The result comes back as a GroupMembersData event handled by onGroupMembersResult.
     */
    private void queryMembers() {
        if (messageHelper == null) {
            messageHelper = new MessageDataManager(getApplication());
        }
        messageHelper.loadGroupMembersById(mRealGroupId);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        profileLL.setOnClickListener(this);
        nameLL.setOnClickListener(this);
        clearhistoryLL.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 4 and 27 match the ones onClick starts the name and profile editors with;
        // data is only read on RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                mGroupName = data.getStringExtra("NICKNAME");
                tv_name.setText(mGroupName);
                saveInfo();
            } else if (requestCode == 27) {
                mGroupProfile = data.getStringExtra("PROFILE");
                tv_profile.setText(mGroupProfile);
                saveInfo();
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.profileLL:
                Intent intent = new Intent(this, EditGroupProfileActivity.class);
                intent.putExtra("PROFILE", mGroupProfile);
                // Anyone may open the profile editor, which is told whether the user is the owner;
                // renaming is refused up front for non-owners.
                intent.putExtra("ISOWNER", checkOwner(false));
                startActivityForResult(intent, 27);
                break;
            case R.id.nameLL:
                // With showTip true a known non-owner gets a toast, but while the owner is still
                // unknown it silently does nothing.
                if (checkOwner(true)) {
                    Intent nickIntent = new Intent(this, EditGroupNickActivity.class);
                    nickIntent.putExtra("NICKNAME", mGroupName);
                    startActivityForResult(nickIntent, 4);
                }

                break;
            case R.id.clearhistoryLL:
                showClearHistoryTip();
                break;
            case R.id.tv_exit:
                showExitTip();
                break;
        }
    }

    private void showClearHistoryTip() {
        if (clearHistoryTip == null) {
            clearHistoryTip = new ClearHistoryDialog(this);
            clearHistoryTip.setListener(new ClearHistoryDialog.ClearHistoryListener() {
                @Override
                public void onConfirm() {
                    // This screen clears nothing itself; it only posts ChatClearEvent for
                    // subscribers and closes.
                    EventBus.getDefault().post(new ChatClearEvent());
                    finish();
                }
            });
        }
        clearHistoryTip.show();
    }

    private void showExitTip() {
        // The dialog is built once and reused, but its text is reset on every show because owner
        // status can change after the detail loads.
        if (exitGroupTip == null) {
            exitGroupTip = new ExitGroupDialog(this);
            exitGroupTip.setListener(new ExitGroupDialog.ExitGroupListener() {
                @Override
                public void onConfirm() {
                    exitGroup();
                }
            });
        }

        if (checkOwner(false)) {
            exitGroupTip.setContent(getResources().getString(R.string.group_setting_exit_tip));
        } else {
            exitGroupTip.setContent(getResources().getString(R.string.group_setting_exit_tip1));
        }
        exitGroupTip.show();
    }

    private void exitGroup() {
        // The owner closes the whole group with CloseGroupMessage; anyone else only leaves it with
        // ExitGroupMessage.
        if (checkOwner(false)) {
            CloseGroupMessage closeGroupMessage = new CloseGroupMessage();
            closeGroupMessage.setGroupId(mRealGroupId);
            try {
                XmppManager.getInstance(getApplication()).sendCompressedMessage(closeGroupMessage.toString());
                // The exit event and finish run only if the send does not throw. If it throws, the
                // screen stays open and shows a network error.
                sendExitEvent();
                finish();
            } catch (Exception e) {
                showNetException();
            }

        } else {
            ExitGroupMessage exitGroupMessage = new ExitGroupMessage();
            exitGroupMessage.setGroups(mRealGroupId);
            try {
                XmppManager.getInstance(getApplication()).sendCompressedMessage(exitGroupMessage.toString());
                sendExitEvent();
                finish();
            } catch (Exception e) {
                showNetException();
            }
        }

    }


    /**
     * Tells other subscribers, by the real group id, that this user has left or closed the group.
     */
    private void sendExitEvent() {
        GroupExitData data = new GroupExitData();
        data.groupid = mRealGroupId;
        EventBus.getDefault().post(data);
    }

    private void saveInfo() {
        // One message object is reused and all three fields are set each time, so renaming also
        // resends the current profile and the other way round. On a send error a network error is
        // shown and the detail is queried again, so the screen goes back to the server values.
        if (changeGroupMessage == null) {
            changeGroupMessage = new ChangeGroupMessage();
        }
        changeGroupMessage.setGroupId(mRealGroupId);
        changeGroupMessage.setName(mGroupName);
        changeGroupMessage.setProfile(mGroupProfile);
        try {
            XmppManager.getInstance(getApplication()).sendCompressedMessage(changeGroupMessage.toString());
        } catch (Exception e) {
            showNetException();
            queryDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDetailResult(GroupDetailData data) {
        // Ignores results for other groups. A null groupInfo skips the screen update, but the
        // members query still runs.
        if (mRealGroupId.equals(data.groupId)) {
            GroupInfo info = data.groupInfo;
            if (info != null) {
                mOwnerUserId = info.userid;
                mGroupName = info.name;
                mGroupProfile = info.announcement;
                tv_name.setText(mGroupName);
                tv_profile.setText(mGroupProfile);
                if (checkOwner(false)) {
                    tv_exit.setText(getResources().getString(R.string.edit_group_close_group));
                } else {
                    tv_exit.setText(getResources().getString(R.string.edit_group_exit_group));
                }
                // The exit button is shown only once the detail has loaded, so its text always
                // matches the owner status.
                tv_exit.setVisibility(View.VISIBLE);
            }
            // Queried after the owner id is set, so genAddRemoveItem in the members handler knows
            // whether to add placeholders.
            queryMembers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMembersResult(GroupMembersData data) {
        if (mRealGroupId.equals(data.groupId)) {
            ArrayList<GroupMemberItem> showlis = data.members;
            // The full list goes to the adapter even when it is null or empty, but the grid list
            // is only replaced when there are members, so an empty result keeps the old grid.
            mMemberAdapter.setFullMembers(showlis);
            if (!ListUtil.isEmptyOrNull(showlis)) {
                mMembers.clear();
                mMembers.addAll(showlis);
                // Placeholders are added again after the refill; the clear before it keeps them
                // from being duplicated.
                genAddRemoveItem();
                mMemberAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Returns true only when the owner id is known and equals the cached user's id. An unknown
     * owner returns false with no toast, even when showTip is true.
     */
    private boolean checkOwner(boolean showTip) {
        if (StringUtil.isEmptyOrNull(mOwnerUserId)) {
            return false;
        }
        if (!UserCache.getInstance().getCache().userid.equals(mOwnerUserId)) {
            if (showTip) {
                showToastShort(getResources().getString(R.string.edit_group_owner_no_tip));
            }
            return false;
        }
        return true;

    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Refreshes the grid on each resume, but only once a detail result has set the owner id.
        if (!StringUtil.isEmptyOrNull(mOwnerUserId)) {
            queryMembers();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
