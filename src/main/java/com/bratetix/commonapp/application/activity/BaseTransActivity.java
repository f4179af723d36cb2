/*
 * Adds no behaviour; finish() only calls the inherited version.
 */
package com.bratetix.commonapp.application.activity;

public abstract class BaseTransActivity extends BaseRouterActivity {

    @Override
    public void finish() {
        super.finish();
    }
}
