package com.bratetix.commonapp.navigation;

import com.bratetix.commonapp.R;

public class TixianRecordPage extends PlainPageLauncher {

    public TixianRecordPage() {
        super(R.string.nav_title_tixian_record);
    }
}
