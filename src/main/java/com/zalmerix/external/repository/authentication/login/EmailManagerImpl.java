package com.zalmerix.external.repository.authentication.login;

import com.zalmerix.domain.contact.ContactInfo;

/**
 * Keeps the email the user entered on the sign-in screens.
 */
public class EmailManagerImpl implements ContactInfo {

    private String email;

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }
}
