package com.bratetix.commonapp.navigation.screen;

import android.support.v4.app.Fragment;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.balance.record.ReceiveListFragment;
import com.bratetix.commonapp.module.personalfunc.balance.record.SendListFragment;

/**
 * Gift records, sent and received. RECORDRECEIVEINDEX follows the record tab order of
 * RecordTopDefaults (1 sent, 2 received); the sent list shows by default.
 */
public class BalanceRecordActivity extends FragmentPageActivity {

    @Override
    protected int[] getTabTitles() {
        return new int[]{R.string.Record_subtitle_send, R.string.Record_subtitle_receive};
    }

    @Override
    protected Fragment[] createPages() {
        return new Fragment[]{new SendListFragment(), new ReceiveListFragment()};
    }

    @Override
    protected int getFirstPage() {
        return getIntent().getIntExtra("RECORDRECEIVEINDEX", 1) == 2 ? 1 : 0;
    }
}
