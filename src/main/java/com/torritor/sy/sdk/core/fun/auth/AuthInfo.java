package com.torritor.sy.sdk.core.fun.auth;

/**
 * The type Auth info.
 */
public class AuthInfo {
    /**
     * Immutable: all three fields are final and set only in the constructor. userId is a boxed
     * Integer, so it can be null.
     */
    private final String authorizeCode;
    private final Integer userId;
    private final String userName;

    /**
     * Instantiates a new Auth info.
     *
     * @param authorizeCode the authorize code
     * @param userId        the user id
     * @param userName      the user name
     */
    public AuthInfo(String authorizeCode, Integer userId, String userName) {
        this.authorizeCode = authorizeCode;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Gets authorize code.
     *
     * @return the authorize code
     */
    public String getAuthorizeCode() {
        return authorizeCode;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * Gets user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }
}
