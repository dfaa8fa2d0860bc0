/*
 * A plain holder filled through its setters. Only id, name and email can be read back; the
 * remaining fields have setters alone.
 */
package com.evroro.kpp.Utility;

/** One user as the office's login reply describes it. */
public class UserDetailItem {

    /**
     * All fields are strings as received, and each stays null until its setter is called.
     */
    private String id, name, lname, phone, phoneCode, email, online, status, image, code;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }

    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setLname(String lname) { this.lname = lname; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setPhoneCode(String phoneCode) { this.phoneCode = phoneCode; }
    public void setEmail(String email) { this.email = email; }
    public void setOnline(String online) { this.online = online; }
    public void setStatus(String status) { this.status = status; }
    public void setImage(String image) { this.image = image; }
    public void setCode(String code) { this.code = code; }
}
