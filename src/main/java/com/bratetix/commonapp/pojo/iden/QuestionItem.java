package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class QuestionItem implements Serializable {
}
