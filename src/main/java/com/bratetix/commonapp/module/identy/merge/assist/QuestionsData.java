package com.bratetix.commonapp.module.identy.merge.assist;

import com.bratetix.commonapp.pojo.iden.QuestionItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The auto-reply questions; hashCode is the asking screen's.
 */
public class QuestionsData implements Serializable {
    public int hashCode;
    public ArrayList<QuestionItem> data;
}
