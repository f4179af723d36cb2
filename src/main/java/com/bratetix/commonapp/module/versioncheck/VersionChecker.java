package com.bratetix.commonapp.module.versioncheck;

public class VersionChecker {}
