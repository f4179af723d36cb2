package com.bratetix.commonapp.application.activity;

/**
 * Base of the pages with their own title bar in the layout.
 */
public abstract class BaseTitleActivity extends BaseRouterActivity {
}
