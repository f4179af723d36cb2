/*
 * One task entry; every field, counts and completion included, is a String and needs parsing
 * before any arithmetic.
 */
package com.bratetix.commonapp.module.identy.merge.pojo;

import java.io.Serializable;

public class NewTaskItem implements Serializable {

    public String reward;
    public String name;
    public String icon;
    public String taskid;
    public String need_num;
    public String finish_num;
    public String complete;

}
