package com.zalmerix.domain.contact;

/**
 * Contact Info interface
 */
public interface ContactInfo {

    /**
     * Get the entered email
     * @return  user email
     */
    String getEmail();

    /**
     * Set user email in the model
     * @param email user entered email
     */
    void setEmail(String email);
}
