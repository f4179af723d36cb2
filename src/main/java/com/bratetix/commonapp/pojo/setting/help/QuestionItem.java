package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

/**
 * A help question; url is the page answering it. Questions are grouped by typeid under the\n * heading typename.
 */
public class QuestionItem implements Serializable {
    public String title;
    public String url;
    public String typeid;//分类，同一分类的问题在一个标题下
    public String typename;
}
