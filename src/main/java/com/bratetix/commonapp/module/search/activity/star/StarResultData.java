package com.bratetix.commonapp.module.search.activity.star;

/**
 * The result of choosing a star sign: isChoosed is false when left without a choice.
 */
public class StarResultData {
    public boolean isChoosed;
    public String starId;
    public String starName;
}
