/*
 * Serializable holder of login fields (auth string, login type, username, password, third-party
 * type and oauth string), with plain accessors and a toString that prints every field.
 */
package com.fenvovio.keyikeyi.obj;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing members makes earlier serialized copies fail to load.
 */
public class APILoginInfo implements Serializable{
    /**
     * Static, so it is not part of the serialized state; it holds the class's simple name.
     */
    public static String TAG = APILoginInfo.class.getSimpleName();

    String auth;
    int login_type;
    String username;
    String password;
    int third_type;
    String oauth;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getThird_type() {
        return third_type;
    }

    public void setThird_type(int third_type) {
        this.third_type = third_type;
    }

    public String getOauth() {
        return oauth;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    @Override
    public String toString() {
        // A null string prints as null between the quotes.
        return  "APILoginInfo{" +
                "auth='" + auth + '\'' +
                ", login_type=" + login_type +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", third_type=" + third_type +
                ", oauth='" + oauth + '\'' +
                '}';
    }
}
