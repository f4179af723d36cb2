package com.bratetix.commonapp.application.activity;

/**
 * Main (bottom tab) pages that have a title bar; they behave as the other main pages.
 */
public abstract class BaseMainWithTitleActivity extends BaseMainNoTitleActivity {
}
