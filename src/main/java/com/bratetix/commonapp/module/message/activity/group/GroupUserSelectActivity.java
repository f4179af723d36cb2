/*
 * Lets the user pick people for one of three group actions, chosen by the "MODE" extra: create a
 * group (0), invite into a group (1) or remove members (2). Create and invite modes load the
 * friend list through FriendListHelper, which arrives as a SelectUserListData event. Remove mode
 * builds the list from the "LIST" members in the intent and leaves out the current user.
 * UserGroupAdapter reports selection changes, which update the count and the submit text. Submit
 * collects the selected ids and sends the matching message over XmppManager, closing the screen
 * only if the send does not throw.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.activity.group.adapter.SelectChangeListener;
import com.bratetix.commonapp.module.message.activity.group.adapter.UserGroupAdapter;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUserListData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.CreateGroupMessage;
import com.bratetix.smack.socket.DeleteGroupUserMessage;
import com.bratetix.smack.socket.InviteGroupUserMessage;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupUserSelectActivity extends BaseRouterActivity {

    /**
     * Any other value leaves the title and submit text unset and loads nothing, and a submit then
     * only shows the failure toast.
     */
    private int mMode = 0;   //0 创建模式  1 增加模式 2.删除模式
    /**
     * Changed only by setSubmitTxt; submit uses it to refuse an empty selection and to size the id
     * array.
     */
    private int mSelectCount = 0;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_submit;
    private MyRecyclerView rv_users;

    /**
     * Members passed in through "LIST"; may be null. Remove mode lists them, and invite mode uses
     * them to lock friends who are already in the group.
     */
    private ArrayList<GroupMemberItem> mMembers;
    private ArrayList<SelectUser> mUsers;

    private UserGroupAdapter mAdapter;

    private FriendListHelper friendHelper;

    /**
     * Stays null when no GROUPID extra is given; only invite and remove send it, while create does
     * not use it.
     */
    private String mRealGroupId;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mMode = intent.getIntExtra("MODE", 0);
        mMembers = (ArrayList<GroupMemberItem>) intent.getSerializableExtra("LIST");
        String groupid = intent.getStringExtra("GROUPID");
        if (!StringUtil.isEmptyOrNull(groupid)) {
            mRealGroupId = ChatMessage.deGroupId(groupid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, because the friend list
        // arrives only as an event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        rv_users = (MyRecyclerView) findViewById(R.id.rv_users);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (1 == mMode) {
            tv_title.setText(getResources().getString(R.string.group_add_title));
        } else if (2 == mMode) {
            tv_title.setText(getResources().getString(R.string.group_delete_title));
        } else if (0 == mMode) {
            tv_title.setText(getResources().getString(R.string.group_create_title));
        }
        // Starts the submit text at the current count, 0 on first creation.
        setSubmitTxt(mSelectCount);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The list and adapter are built before loading, because showMembers and the friend
        // handler write into mUsers and notify mAdapter.
        initList();
        if (1 == mMode) {
            queryFriendList();
        } else if (2 == mMode) {
            showMembers();
        } else if (0 == mMode) {
            queryFriendList();
        }
    }

    private void initList() {
        if (mUsers == null) {
            mUsers = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new UserGroupAdapter(this, mUsers);
        }
        mAdapter.setSelectListener(new SelectChangeListener() {
            @Override
            public void onSelectChanged(ArrayList<SelectUser> list, int count) {
                super.onSelectChanged(list, count);
                // The adapter's list replaces mUsers, so submit reads the selected flags from the
                // list the adapter reports.
                mUsers = list;
                setSubmitTxt(count);
            }
        });
        rv_users.setLayoutManager(new LinearLayoutManager(this));
        rv_users.setAdapter(mAdapter);
    }

    private void queryFriendList() {
        if (friendHelper == null) {
            friendHelper = new FriendListHelper(getApplication());
        }
        UserCache uc = UserCache.getInstance().getCache();
        // The friends do not come back from this call but through onFriendListResult.
        friendHelper.loadFriendList(0, 1000, uc.userid);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupuser_select);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    public void submit() {
        if (mSelectCount <= 0) {
            showToastShort(getResources().getString(R.string.group_select_zero_tip));
            return;
        }
        // Assumes mSelectCount equals the number of entries in mUsers with selected set, so each
        // selected id fills exactly one slot in order.
        String[] ids = new String[mSelectCount];
        int index = 0;
        for (SelectUser selectUser : mUsers) {
            if (selectUser.selected) {
                ids[index] = selectUser.userid;
                index++;
            }
        }
        boolean sendsuccess = false;
        if (1 == mMode) {
            sendsuccess = addGroup(ids);
        } else if (2 == mMode) {
            sendsuccess = deleteGroup(ids);
        } else if (0 == mMode) {
            sendsuccess = createGroup(ids);
        }
        // Success only means the send did not throw; no reply is waited for before closing.
        if (sendsuccess) {
            finish();
        } else {
            showToastShort(getResources().getString(R.string.group_create_failure));
        }
    }

    /**
     * A new group needs only the chosen user ids; no group id is set. Any exception while sending
     * is reported as false.
     */
    private boolean createGroup(String... ids) {
        CreateGroupMessage message = new CreateGroupMessage();
        message.setUserids(ids);
        try {
            XmppManager.getInstance(getApplication()).sendCompressedMessage(message.toString());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private boolean addGroup(String... ids) {
        InviteGroupUserMessage message = new InviteGroupUserMessage();
        message.setUserids(ids);
        // An invite needs the real group id as well as the chosen users.
        message.setGroupId(mRealGroupId);
        try {
            XmppManager.getInstance(getApplication()).sendCompressedMessage(message.toString());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean deleteGroup(String... ids) {
        DeleteGroupUserMessage message = new DeleteGroupUserMessage();
        message.setUserids(ids);
        // Removal names the group by its real id and the members by the chosen ids.
        message.setGroupId(mRealGroupId);
        try {
            XmppManager.getInstance(getApplication()).sendCompressedMessage(message.toString());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(SelectUserListData data) {
        if (!isActive) {
            return;
        }
        // A null or empty result leaves the current list as it is.
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mUsers.clear();
            // In invite mode, friends already in the group are matched by userid against member.id
            // and made unselectable and unselected. For example, with friends A, B, C and members
            // B, D, only B is locked. The inner break stops at the first match.
            if (1 == mMode && !ListUtil.isEmptyOrNull(mMembers)) {
                for (SelectUser selectUser : data.list) {
                    for (GroupMemberItem item : mMembers) {
                        if (selectUser.userid.equals(item.member.id)) {
                            selectUser.canchange = false;
                            selectUser.selected = false;
                            break;
                        }
                    }
                }
            }
            mUsers.addAll(data.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showMembers() {
        if (!ListUtil.isEmptyOrNull(mMembers)) {
            mUsers.clear();
            for (GroupMemberItem groupMemberItem : mMembers) {
                // The current user is left out, so the owner cannot select themselves for removal.
                if (groupMemberItem.member.id.equals(UserCache.getInstance().userid)) {
                    continue;
                }
                SelectUser user = new SelectUser();
                user.selected = false;
                user.canchange = true;
                User member = groupMemberItem.member;
                user.userid = member.id;
                user.nickname = member.nickname;
                user.usernumber = member.haoma;
                // The avatar URL is built from the member's id and update_avatar_time.
                user.avatar = ApiUrls.avatarUrl(user.userid, member.update_avatar_time);
                mUsers.add(user);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The only place mSelectCount changes. The count is formatted into the mode's submit string,
     * so the button shows how many are selected.
     */
    private void setSubmitTxt(int count) {
        mSelectCount = count;
        if (1 == mMode) {
            tv_submit.setText(String.format(getResources().getString(R.string.group_add_submit), String.valueOf(count)));
        } else if (2 == mMode) {
            tv_submit.setText(String.format(getResources().getString(R.string.group_delete_submit), String.valueOf(count)));
        } else if (0 == mMode) {
            tv_submit.setText(String.format(getResources().getString(R.string.group_create_submit), String.valueOf(count)));
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
