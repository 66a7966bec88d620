package com.lanlavo.entity;

/**
 * A product category; type is its name and parent_id is 0 for a top-level one.
 */
public class Category {
    private int id;
    private String type;
    private int parent_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    @Override
    public String toString() {
        return type;
    }
}
