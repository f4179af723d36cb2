package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question of the auto reply set-up with its answers to choose from.
 */
public class QuestionItem implements Serializable {
    public String question_id;
    public String question_content;
    public ArrayList<AnswerItem> answer;
}
