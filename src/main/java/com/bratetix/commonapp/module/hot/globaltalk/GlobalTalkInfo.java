/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.bratetix.commonapp.module.hot.globaltalk;

import java.io.Serializable;

public class GlobalTalkInfo implements Serializable {
}
