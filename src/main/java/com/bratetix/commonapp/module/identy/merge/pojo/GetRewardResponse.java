/*
 * Adds nothing to ResponseResult; it serves as a distinct response type.
 */
package com.bratetix.commonapp.module.identy.merge.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

public class GetRewardResponse extends ResponseResult {
}
