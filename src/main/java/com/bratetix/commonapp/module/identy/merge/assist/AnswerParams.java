package com.bratetix.commonapp.module.identy.merge.assist;

import java.io.Serializable;

/**
 * The auto-reply answers, comma separated.
 */
public class AnswerParams implements Serializable {
    public String st_answer;
}
