package com.bratetix.tbs.urlcheck;

/**
 * The same helper under the package name that some pages use.
 */
public class UrlCheckHelper extends com.bratetix.tbs.js.UrlCheckHelper {
}
