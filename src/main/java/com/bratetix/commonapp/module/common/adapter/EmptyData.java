package com.bratetix.commonapp.module.common.adapter;

public class EmptyData {}
