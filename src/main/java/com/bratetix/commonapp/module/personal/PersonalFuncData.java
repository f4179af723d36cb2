package com.bratetix.commonapp.module.personal;

import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The functions of the personal page: list for the function grid, list_top for the row at the top.
 */
public class PersonalFuncData implements Serializable {
    public ArrayList<FunctionItem> list;
    public ArrayList<FunctionItem> list_top;
}
