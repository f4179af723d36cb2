/*
 * Response type that adds no fields beyond those of ResponseResult.
 */
package com.bratetix.commonapp.module.fate.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

public class FateFlipPayResult extends ResponseResult {
}
