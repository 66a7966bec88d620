package com.lanlavo.entity;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A province, city or district of the area picker.
 */
public class Area {
    private int areaid;
    private int parentid;
    private String name;

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads every area from the assets file area.json: top-level ids are below 100, each other
     * area names its parent in parentid.
     */
    public static List<Area> parseArea(Context context) throws IOException {
        InputStream in = context.getAssets().open("area.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(out.toString("UTF-8"), Area.class);
        } finally {
            in.close();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
