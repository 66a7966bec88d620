/*
 * Holds one order row for a list, read and written only through plain accessors that store and
 * return each value unchanged. The id, names, address and total are text, the two dates are whole
 * seconds and status is a small int index.
 */
package com.lanlavo.entity;

/**
 * One order in a list; dates are in seconds, areaname is "a|b|c", status indexes R.array.order_status.
 */
public class Order {
    private String id;
    private String dname;
    private String rec_name;
    private String phone;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so 1500000000
     * becomes 1500000000000.
     */
    private long orderdate;
    /**
     * Stays 0 until setFinishdate is called, which is the Java default for a long field.
     */
    private long finishdate;
    private String areaname;
    private String address;
    /**
     * Kept as the text that was set; nothing here parses or rounds it.
     */
    private String ordertotal;
    /**
     * Reads 0 when never set, which is also the first index of the array it picks from.
     */
    private int status;
    private String headimg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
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

    public long getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(long orderdate) {
        this.orderdate = orderdate;
    }

    public long getFinishdate() {
        return finishdate;
    }

    public void setFinishdate(long finishdate) {
        this.finishdate = finishdate;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    public void setOrdertotal(String ordertotal) {
        this.ordertotal = ordertotal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
