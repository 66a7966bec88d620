/*
 * Holds the wholesaler's profile as one flat object: business and contact names, phones, bank
 * details, location and images, plus the session token. Every accessor stores or returns its field
 * unchanged. All fields are text, even the status code and the coordinates, so callers compare and
 * convert them themselves.
 */
package com.lanlavo.entity;

/**
 * The wholesaler's profile. status: "0" to complete, "1" approved, "2" under review; joinname is
 * "province|city|district".
 */
public class UserInfo {
    /**
     * The wholesaler's id as text, separate from the token.
     */
    private String id;
    /**
     * Held here beside the profile; Result also has a token field of its own.
     */
    private String token;
    /**
     * Text, not a number, so compare with "1".equals(status); a status that was never set is null
     * and matches none of "0", "1" or "2".
     */
    private String status;
    private String headimg;
    private String name;
    private String legalname;
    private String outtername;
    private String contacts;
    private String phone;
    /**
     * emer_person and emer_phone are a person and phone stored apart from contacts and phone
     * above.
     */
    private String emer_person;
    private String emer_phone;
    /**
     * Bank, account and account holder are stored as given, with no format check.
     */
    private String bank;
    private String account;
    private String account_holder;
    private String address;
    /**
     * Text here, while CompleteUserInformStore holds latitude and longitude as floats, so
     * Float.parseFloat is needed between them; it throws NumberFormatException on empty or
     * non-numeric text.
     */
    private String latitude;
    private String longitude;
    /**
     * Set separately from joinname; nothing here keeps the two in step.
     */
    private String areaid;
    /**
     * Split with "\\|" since split takes a regex; "A|B|C" gives three parts, and a value without
     * "|" gives one.
     */
    private String joinname;
    /**
     * licenseimg, identitycard and identitycardback are text references, null until set.
     */
    private String licenseimg;
    private String identitycard;
    private String identitycardback;
    private String inviter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLegalname() {
        return legalname;
    }

    public void setLegalname(String legalname) {
        this.legalname = legalname;
    }

    public String getOuttername() {
        return outtername;
    }

    public void setOuttername(String outtername) {
        this.outtername = outtername;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmer_person() {
        return emer_person;
    }

    public void setEmer_person(String emer_person) {
        this.emer_person = emer_person;
    }

    public String getEmer_phone() {
        return emer_phone;
    }

    public void setEmer_phone(String emer_phone) {
        this.emer_phone = emer_phone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_holder() {
        return account_holder;
    }

    public void setAccount_holder(String account_holder) {
        this.account_holder = account_holder;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getJoinname() {
        return joinname;
    }

    public void setJoinname(String joinname) {
        this.joinname = joinname;
    }

    public String getLicenseimg() {
        return licenseimg;
    }

    public void setLicenseimg(String licenseimg) {
        this.licenseimg = licenseimg;
    }

    public String getIdentitycard() {
        return identitycard;
    }

    public void setIdentitycard(String identitycard) {
        this.identitycard = identitycard;
    }

    public String getIdentitycardback() {
        return identitycardback;
    }

    public void setIdentitycardback(String identitycardback) {
        this.identitycardback = identitycardback;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }
}
