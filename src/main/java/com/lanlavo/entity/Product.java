/*
 * Describes one product for listing and editing, with each field stored and returned unchanged by
 * its accessor. Codes such as kind, status and repertory are plain ints, while spec and type pack
 * several parts into one string that callers split themselves.
 */
package com.lanlavo.entity;

/**
 * A product. spec is "a*b", type "parent" or "parent|child"; kind 0 normal, 1 new, 2 clearance;
 * status 1 on sale, 0 off; repertory 1 in stock.
 */
public class Product {
    private int id;
    private String brand;
    private String model;
    /**
     * Split on the star to get the two parts, so "10*20" gives "10" and "20"; String.split takes a
     * regex, so pass "\\*".
     */
    private String spec;
    private String weight;
    /**
     * For "parent|child" split on "\\|", because a bare "|" is a regex alternation that splits
     * between every character; "Fruit|Apple" gives "Fruit" and "Apple".
     */
    private String type;
    /**
     * Numeric id kept beside the type text; setting one does not update the other.
     */
    private int typeid;
    private String ratio;
    private String dprice;
    /**
     * 0, 1 or 2 as in the class comment; a product whose kind was never set reads 0, the normal
     * kind.
     */
    private int kind;
    private int status;
    private int repertory;
    /**
     * The image fields are references kept as text; nothing here loads or checks them.
     */
    private String bigimg1;
    private String bigimg2;
    private String bigimg3;
    private String smallimg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getDprice() {
        return dprice;
    }

    public void setDprice(String dprice) {
        this.dprice = dprice;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRepertory() {
        return repertory;
    }

    public void setRepertory(int repertory) {
        this.repertory = repertory;
    }

    public String getBigimg1() {
        return bigimg1;
    }

    public void setBigimg1(String bigimg1) {
        this.bigimg1 = bigimg1;
    }

    public String getBigimg2() {
        return bigimg2;
    }

    public void setBigimg2(String bigimg2) {
        this.bigimg2 = bigimg2;
    }

    public String getBigimg3() {
        return bigimg3;
    }

    public void setBigimg3(String bigimg3) {
        this.bigimg3 = bigimg3;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }
}
