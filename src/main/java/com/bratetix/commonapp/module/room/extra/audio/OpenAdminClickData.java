package com.bratetix.commonapp.module.room.extra.audio;

/**
 * The user asked for the room's admin list.
 */
public class OpenAdminClickData {
}
