package com.bratetix.commonapp.module.personalfunc.tuiguang;

import java.io.Serializable;

/**
 * The promotion rules text from the server.
 */
public class XingTanDetailData implements Serializable {
    public String detail;
}
