package com.bratetix.commonapp.module.login.protect;

/**
 * Posted by UserOperator when the account protection code has been accepted.
 */
public class ProtectValiResult {

}
