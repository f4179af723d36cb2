package com.bratetix.commonapp.module.hot;

public interface HotFragmentListener {}
