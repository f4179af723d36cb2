package com.bratetix.commonapp.module.login.login;

/**
 * Brings LoginActivity back to the main thread after its background work.
 */
public class LoginMainThread {

}
