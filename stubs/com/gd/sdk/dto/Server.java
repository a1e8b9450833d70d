/* Stand-in for the GD SDK's game server, known by its code. */
package com.gd.sdk.dto;

public class Server {
    private final String mCode;

    public Server(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "Server{code=" + mCode + "}";
    }
}
