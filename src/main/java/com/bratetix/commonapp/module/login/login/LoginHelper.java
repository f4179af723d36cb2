package com.bratetix.commonapp.module.login.login;

public class LoginHelper {}
