package com.bratetix.commonapp.module.identy.merge.assist;

// SKELETON
public class AnswerParams {
}
