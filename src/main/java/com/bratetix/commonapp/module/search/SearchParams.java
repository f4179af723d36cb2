package com.bratetix.commonapp.module.search;

public class SearchParams {}
