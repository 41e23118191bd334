/*
 * Stand-in for the host app's sign-in record (com.fenrorex.asmack.entity.model.LoginRes).
 */
package com.fenrorex.asmack.entity.model;

public class LoginRes {

    public String username;
    public String monoid;
}
