package com.bratetix.commonapp.module.message.activity;

/**
 * The message screen as opened from a chat notification; it is the single message page.
 */
public class MessageMainActivity extends MessageSingleActivity {
}
