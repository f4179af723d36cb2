package com.bratetix.commonapp.module.identy;

import com.bratetix.commonapp.util.HttpHelper;

/**
 * The fields and photos of an identity verification.
 */
public class IdenSaveParam extends HttpHelper.HttpParams {
}
