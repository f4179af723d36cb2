package com.bratetix.commonapp.module.common.adapter;

public interface EmptyClickListener {}
