/*
 * Response-shaped event carrying a flip-pay result plus an int field named hashCode, which is
 * separate from Object.hashCode().
 */
package com.bratetix.commonapp.module.fate.event;

import com.bratetix.commonapp.module.fate.pojo.FateFlipPayResult;
import com.bratetix.commonapp.pojo.ResponseResult;

public class FateFlipPayEvent extends ResponseResult {
    public FateFlipPayResult result;
    public int hashCode;

}
