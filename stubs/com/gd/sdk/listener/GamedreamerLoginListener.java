/* Stand-in for the GD SDK's listener of the same name. */
package com.gd.sdk.listener;

public interface GamedreamerLoginListener {
    void onLogin(com.gd.sdk.dto.User user, com.gd.sdk.dto.Server server);
}
