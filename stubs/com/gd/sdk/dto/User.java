/* Stand-in for the GD SDK's user: each one made has a new user id, token and session id. */
package com.gd.sdk.dto;

import java.util.UUID;

public class User {
    private final String mUserId = UUID.randomUUID().toString();
    private final String mToken = UUID.randomUUID().toString();
    private final String mSessionId = UUID.randomUUID().toString();

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String toString() {
        return "User{userId=" + mUserId + ", token=" + mToken + ", sessionId=" + mSessionId + "}";
    }
}
