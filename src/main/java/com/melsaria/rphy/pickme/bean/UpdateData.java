/*
 * Response type extending ResponseResult with string isForce and isUpdate fields, a version, its
 * description and a download URL.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class UpdateData extends ResponseResult {


    public String isForce;
    public String isUpdate;
    public String currVersion;
    public String versionDesc;
    public String downloadUrl;
}
