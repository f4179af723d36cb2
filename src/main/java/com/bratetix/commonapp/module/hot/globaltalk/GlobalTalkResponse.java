/*
 * Adds only the Serializable marker to ResponseResult, with no fields of its own.
 */
package com.bratetix.commonapp.module.hot.globaltalk;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class GlobalTalkResponse extends ResponseResult implements Serializable {
}
