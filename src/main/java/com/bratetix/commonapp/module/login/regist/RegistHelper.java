package com.bratetix.commonapp.module.login.regist;

public class RegistHelper {}
