// Stand-in for the device-cloud SDK's user profile (also the JSON form of a profile answer).
package com.mitenia.aylasdk;

import com.google.gson.annotations.Expose;

public class AylaUser {
    @Expose
    private String email;
    @Expose
    private String password;
    @Expose
    private String firstname;
    @Expose
    private String lastname;
    @Expose
    private String phone;
    @Expose
    private String uuid;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    String getPassword() {
        return password;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
