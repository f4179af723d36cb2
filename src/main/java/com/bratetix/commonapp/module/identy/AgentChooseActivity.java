/*
 * Lets the user pick one agent from a list fetched from the server, filter it by a search string,
 * and return the choice to the caller through the activity result. getAgentList loads the full
 * list into mUsers and a working copy into mTempUsers, which is the list the adapter shows. Typing
 * refilters mTempUsers from mUsers. Every change to the lists ends by posting agentListData on
 * EventBus. onListDataChange then runs on the main thread, chooses between agent rows and a single
 * full-size empty placeholder, and refreshes the adapter. Tapping a row sets RESULT_OK with the
 * agent's id and name and finishes.
 */
package com.bratetix.commonapp.module.identy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.iden.Agent;
import com.bratetix.commonapp.pojo.iden.AgentListResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgentChooseActivity extends BaseTitleActivity {

    private EditText et_search;
    private ImageView iv_back;
    private MyRecyclerView rv_agents;
    private ArrayList<Agent> mUsers;
    /**
     * Filtered view of mUsers that the adapter displays. While it has no agents it holds one null
     * placeholder.
     */
    private ArrayList<Agent> mTempUsers;
    /**
     * Click listeners cached by agent userid, so rebinding a row reuses its listener. The cache is
     * cleared whenever a fresh list arrives and on destroy.
     */
    private HashMap<String, AgentClickListener> mUserInfoListeners;
    private AgentListAdapter mAdapter;
    /**
     * Carries no data. It is posted only as a signal that mTempUsers has changed.
     */
    private AgentListData agentListData = new AgentListData();
    /**
     * True while mTempUsers holds real agents; false selects the empty layout and view type. It is
     * set only in onListDataChange.
     */
    private boolean haveListData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else here. The list refresh depends on this subscriber
        // receiving every agentListData post, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_agents = (MyRecyclerView) findViewById(R.id.rv_agents);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        et_search.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name));
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();
        showProgress();
        getAgentList();
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agentchoose);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box restores the full list; any other text filters it.
                String name = et_search.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    hideSearchResult();
                } else {
                    showSearchResult(name);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initList() {
        mUsers = new ArrayList<>();
        mTempUsers = new ArrayList<>();
        mAdapter = new AgentListAdapter(this, mTempUsers);
        rv_agents.setLayoutManager(new LinearLayoutManager(this));
        rv_agents.setAdapter(mAdapter);
    }

    private void getAgentList() {
        String url = ApiUrls.apiBaseUrl + "ajax/get_all_agent.php?";
        HttpHelper hh = HttpHelper.getInstance(getApplication());
        hh.request(url, null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable error) {
                // On failure the lists keep whatever they held. The post still runs, so the empty
                // placeholder shows when nothing was loaded.
                dismissProgress();
                EventBus.getDefault().post(agentListData);
            }

            @Override
            public void onSuccess(CallMessage message, String model) {

                // A result other than "200", or any exception while parsing, leaves the lists as
                // they were. In every case the progress indicator is dismissed and a refresh is
                // posted.
                try {
                    Gson gson = new Gson();
                    AgentListResponse response = gson.fromJson(model, AgentListResponse.class);
                    if (response.result.equals("200")) {
                        ArrayList<Agent> content = response.content;
                        mUsers.clear();
                        mTempUsers.clear();
                        // Listeners are keyed by userid and hold the Agent they were made for, so
                        // they are dropped along with the old list.
                        clearItemListener();
                        if (content != null && content.size() != 0) {
                            mUsers.addAll(content);
                            mTempUsers.addAll(mUsers);
                        }
                    }
                } catch (Exception e) {

                }
                dismissProgress();
                EventBus.getDefault().post(agentListData);
            }
        });
    }

    private class AgentListAdapter extends BaseAdapter<AgentNameViewHolder, Agent> {

        public AgentListAdapter(Context context, ArrayList<Agent> arrayList) {
            super(context, arrayList);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout follows haveListData at inflation time rather than viewType.
            // getItemViewType returns 0 for agent rows and 1 for the placeholder.
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_agent_list, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (haveListData) {
                return 0;
            }
            return 1;
        }

        @Override
        protected AgentNameViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new AgentNameViewHolder(convertView);
        }

        @Override
        protected void afterBindViewHolder(AgentNameViewHolder holder, int position) {

            if (haveListData) {

                Agent item = getItem(position);
                if (item != null) {
                    // Shown as the nickname followed by the usernumber in parentheses, for example
                    // "Lee(1024)".
                    holder.nameView.setText(item.nickname + "(" + item.usernumber + ")");
                    holder.itemView.setOnClickListener(addItemListener(item.userid, item));
                }
            } else {
                // The placeholder row is stretched to the RecyclerView's current size so the empty
                // view fills the list area.
                holder.itemView.getLayoutParams().height = rv_agents.getHeight();
                holder.itemView.getLayoutParams().width = rv_agents.getWidth();
            }

        }
    }


    private class AgentNameViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public AgentNameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_agent);
        }
    }

    /**
     * Returns the cached listener for this id and creates it on first use. If two agents share an
     * id, the first agent's listener, and therefore its Agent, is returned for both.
     */
    private AgentClickListener addItemListener(String id, Agent item) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        AgentClickListener listener = mUserInfoListeners.get(id);
        if (listener == null) {
            listener = new AgentClickListener(item);
            mUserInfoListeners.put(id, listener);
        }
        return listener;
    }

    private class AgentClickListener implements View.OnClickListener {

        private Agent agent;

        public AgentClickListener(Agent agent) {
            this.agent = agent;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("CODE", agent.userid);
            intent.putExtra("NAME", agent.nickname);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    /**
     * Refills the working list from mUsers. If mUsers is empty, the posted refresh shows the
     * placeholder.
     */
    private void hideSearchResult() {
        mTempUsers.clear();
        mTempUsers.addAll(mUsers);
        EventBus.getDefault().post(agentListData);
    }

    private void showSearchResult(String key) {
        mTempUsers.clear();
        // Null entries are skipped. The nickname match ignores case, but the usernumber match is a
        // plain substring test. So key "ab" matches nickname "Tabby", and key "02" matches
        // usernumber "1024".
        for (Agent agent : mUsers) {
            if (agent == null) {
                continue;
            }
            if (agent.nickname.toLowerCase().contains(key.toLowerCase()) || agent.usernumber.contains(key)) {
                mTempUsers.add(agent);
            }

        }
        EventBus.getDefault().post(agentListData);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(AgentListData data) {
        // An empty list means no agent survived loading or filtering. The null then gives the
        // adapter exactly one row, the placeholder, and the next clear in the search or load code
        // removes it.
        if (mTempUsers == null || mTempUsers.size() == 0) {
            haveListData = false;
            mTempUsers.add(null);//空占位项，用于显示空列表视图
        } else {
            haveListData = true;
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
