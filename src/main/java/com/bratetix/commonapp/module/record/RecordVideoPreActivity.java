package com.bratetix.commonapp.module.record;

public class RecordVideoPreActivity {}
