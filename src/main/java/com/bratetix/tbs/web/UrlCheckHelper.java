package com.bratetix.tbs.web;

/**
 * The same helper under the package name that some pages use.
 */
public class UrlCheckHelper extends com.bratetix.tbs.urlcheck.UrlCheckHelper {
}
