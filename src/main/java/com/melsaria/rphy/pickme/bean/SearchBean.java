/*
 * Serializable result page: PageInfo paging state plus a list of SearchInfo entries.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable {


    public PageInfo page;
    public List<SearchInfo> list;
}
