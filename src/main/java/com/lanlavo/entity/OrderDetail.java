/*
 * Carries the full view of one order: the parties, the delivery place, payment, total and dates,
 * plus a list of Detail lines for the goods in it. Every accessor stores or returns its field
 * unchanged with no checks, so the object holds exactly what was set. The nested Detail class
 * follows the same plain pattern for one line of goods and its remarks.
 */
package com.lanlavo.entity;

import java.util.List;

/**
 * An order with its items; payment (1-3) indexes R.array.pay_type, dates are in seconds.
 */
public class OrderDetail {
    private String id;
    private String wname;
    private String rec_name;
    private String phone;
    private String deliveryphone;
    private String areaname;
    private String address;
    private String lname;
    /**
     * An object whose payment was never set holds 0, outside the 1-3 range used with pay_type, so
     * check the value before using it as an index.
     */
    private int payment;
    private String ordertotal;
    /**
     * Whole seconds, like the finish date below; 1600000000 s is 1600000000000 ms for
     * java.util.Date.
     */
    private long orderdate;
    private long finishdate;
    /**
     * A second text identifier beside id; the two are set separately and nothing here ties them
     * together.
     */
    private String ordernum;
    private int status;
    /**
     * Null until setDetail is called, so code that loops over it should test for null as well as
     * for an empty list.
     */
    private List<Detail> detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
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

    public String getDeliveryphone() {
        return deliveryphone;
    }

    public void setDeliveryphone(String deliveryphone) {
        this.deliveryphone = deliveryphone;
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

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public String getOrdertotal() {
        return ordertotal;
    }

    public void setOrdertotal(String ordertotal) {
        this.ordertotal = ordertotal;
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

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this order.
     */
    public List<Detail> getDetail() {
        return detail;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }

    /**
     * One line of goods in the order; price and quantity are text, so a line total such as 12.50
     * times 3 = 37.50 needs both parsed first.
     */
    public static class Detail {
        private String brand;
        private String model;
        /**
         * Kept as the text that was set; not parsed or rounded here.
         */
        private String price;
        private String spec;
        private String quantity;
        /**
         * Up to three image remarks, a text remark and a record remark per line; each one is null
         * until its setter is called.
         */
        private String img1_remark;
        private String img2_remark;
        private String img3_remark;
        private String text_remark;
        private String record_remark;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getImg1_remark() {
            return img1_remark;
        }

        public void setImg1_remark(String img1_remark) {
            this.img1_remark = img1_remark;
        }

        public String getImg2_remark() {
            return img2_remark;
        }

        public void setImg2_remark(String img2_remark) {
            this.img2_remark = img2_remark;
        }

        public String getImg3_remark() {
            return img3_remark;
        }

        public void setImg3_remark(String img3_remark) {
            this.img3_remark = img3_remark;
        }

        public String getText_remark() {
            return text_remark;
        }

        public void setText_remark(String text_remark) {
            this.text_remark = text_remark;
        }

        public String getRecord_remark() {
            return record_remark;
        }

        public void setRecord_remark(String record_remark) {
            this.record_remark = record_remark;
        }
    }
}
