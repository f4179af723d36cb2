package com.bratetix.commonapp.module.editinfo.widget;

// SKELETON
public class Edit1v1priceActivity extends com.bratetix.commonapp.application.activity.BaseTitleActivity {
}
