package com.bratetix.commonapp.pojo.user.skill;

import java.io.Serializable;

public class SkillCommentItem implements Serializable {
}
