package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

public class QuestionItem implements Serializable {
    public String title;
    public String url;
    public String answer;
    public String question_id;
    public String question_content;
}
