/*
 * Holds one purchase request in full, with the remarks the requester attached and an Offer holding
 * the wholesaler's brand, model, price and remarks. Accessors store and return values unchanged,
 * and the offer is a separate object reached through getOffer and replaced whole by setOffer. The
 * fields overlap Purchase's, with address in place of city and three image remarks instead of one.
 */
package com.lanlavo.entity;

/**
 * A purchase request with its remarks and, once answered, this wholesaler's offer.
 */
public class PurchaseDetail {
    private String id;
    private String spec;
    private String num;
    private String address;
    private String rec_name;
    private String phone;
    /**
     * Whole seconds, as in Purchase; multiply by 1000 for milliseconds.
     */
    private long purchasedate;
    private String img1_remark;
    private String img2_remark;
    private String img3_remark;
    private String text_remark;
    private String record_remark;
    /**
     * Null until setOffer is called, so test it before reading any of the offer's fields.
     */
    private Offer offer;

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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Offer getOffer() {
        // Returns the stored Offer itself, so changes made through it show here too.
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    /**
     * The wholesaler's answer to the request: the goods offered, a price kept as text, the same
     * five kinds of remark as the request, and an adopted flag.
     */
    public static class Offer {
        private String brand;
        private String model;
        /**
         * Text, not parsed here; convert it before comparing offers by price, since "9.5" sorts
         * after "10" as a string.
         */
        private String price;
        private String text_remark;
        private String record_remark;
        private String img1_remark;
        private String img2_remark;
        private String img3_remark;
        /**
         * Plain int flag that reads 0 when never set, so an offer missing this value looks the
         * same as one set to 0.
         */
        private int adopted;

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

        public int getAdopted() {
            return adopted;
        }

        public void setAdopted(int adopted) {
            this.adopted = adopted;
        }
    }
}
