/*
 * Callback for login and refresh results, with a separate hook for network failure.
 */
package com.sytanix.mpos.c;

import com.sytanix.mpos.btp.LoginResponse2;

public interface LoginResponse {
    void LoginResponseEvent(LoginResponse2 response);
    public void networkIssuesAlert();
}
