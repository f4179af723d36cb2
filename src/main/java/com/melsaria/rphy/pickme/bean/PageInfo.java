/*
 * Serializable paging state: a total page count and the current page.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class PageInfo implements Serializable {


    public int total_page_num;
    public int current_page;
}
