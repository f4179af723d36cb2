package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Posted when a user's voice introduction is shown.
 */
public class UserVoiceViewShowEvent implements Serializable {
}
