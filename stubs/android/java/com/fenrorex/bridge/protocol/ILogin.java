/*
 * Stand-in for the host app's sign-in service contract (com.fenrorex.bridge.protocol.ILogin).
 */
package com.fenrorex.bridge.protocol;

public interface ILogin {

    boolean isLogin();
}
