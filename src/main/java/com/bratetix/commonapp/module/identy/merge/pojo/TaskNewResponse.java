/*
 * Response whose data holds a new_task_finish flag and two NewTaskItem lists, daily_task_info and
 * new_task_list.
 */
package com.bratetix.commonapp.module.identy.merge.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskNewResponse extends ResponseResult {

    public DataBean data;


    /**
     * Non-static inner class, so each instance is tied to an enclosing TaskNewResponse.
     */
    public class DataBean implements Serializable {

        public boolean new_task_finish;
        public ArrayList<NewTaskItem> daily_task_info;
        public ArrayList<NewTaskItem> new_task_list;

    }
}
