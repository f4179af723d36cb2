package com.bratetix.commonapp.module.user;

import java.io.Serializable;

/**
 * Asks for the logged-in user's data to be reloaded from the server.
 */
public class UserQueryData implements Serializable {
}
