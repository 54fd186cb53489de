/*
 * Carries one relogin flag in a boxed Boolean, so it is null until set.
 */
package com.pelroria.yelps.entity;

public class LoginSucceedEvent {

    private Boolean isReLogin;

    /**
     * Returns the boxed value, so using it directly in a condition throws NullPointerException
     * when it was never set.
     */
    public Boolean getIsReLogin() {
        return isReLogin;
    }

    public void setIsReLogin(Boolean isReLogin) {
        this.isReLogin = isReLogin;
    }
}
