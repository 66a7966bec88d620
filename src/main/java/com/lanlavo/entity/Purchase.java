/*
 * Holds one purchase request row for a list, with plain accessors that store and return each value
 * unchanged.
 */
package com.lanlavo.entity;

/**
 * One purchase request in a list; purchasedate is in seconds.
 */
public class Purchase {
    private String id;
    private String spec;
    /**
     * A city name, where PurchaseDetail carries a full address instead.
     */
    private String city;
    /**
     * Quantity kept as text, so it must be parsed before any arithmetic.
     */
    private String num;
    private String rec_name;
    private String phone;
    /**
     * Whole seconds; 1500000000 becomes 1500000000000 ms for java.util.Date.
     */
    private long purchasedate;
    /**
     * Only the first image remark travels in the list row; PurchaseDetail also carries the second
     * and third.
     */
    private String img1_remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRec_name() {
        return rec_name;
    }

    public void setRec_name(String rec_name) {
        this.rec_name = rec_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getPurchasedate() {
        return purchasedate;
    }

    public void setPurchasedate(long purchasedate) {
        this.purchasedate = purchasedate;
    }

    public String getImg1_remark() {
        return img1_remark;
    }

    public void setImg1_remark(String img1_remark) {
        this.img1_remark = img1_remark;
    }
}
