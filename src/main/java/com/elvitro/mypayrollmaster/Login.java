/*
 * Holds one public string field, isLogin, with no methods.
 */
package com.elvitro.mypayrollmaster;

public class Login {
    public String isLogin;

}
