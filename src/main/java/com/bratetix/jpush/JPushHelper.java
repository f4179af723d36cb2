/*
 * Exposes a static init taking the Application, whose body does nothing.
 */
package com.bratetix.jpush;

import android.app.Application;

public class JPushHelper
{

    public static void init(Application application)
    {
    }
    
}
