package com.jd.toplife.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DnsResponseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The category tree as the all-categories call answers it: each category's id, names, the id of
 * the warehouse to search (fid), whether it may be tapped (clickAble "-1" not) and its children.
 */
public class CategoryBean implements Serializable {
    /**
     * The list starts empty and is only replaced by a non-null parse, so getList never returns
     * null.
     */
    private List<Category> list = new ArrayList<Category>();

    public CategoryBean() {
    }

    public CategoryBean(DnsResponseArray data) {
        if (data != null) {
            // Gson reads the text form of the array. Malformed text throws JsonSyntaxException out
            // of this constructor.
            List<Category> parsed = new Gson().fromJson(data.toString(), new TypeToken<List<Category>>() {
            }.getType());
            if (parsed != null) {
                list = parsed;
            }
        }
    }

    public List<Category> getList() {
        return list;
    }

    public static class Category implements Serializable {
        /**
         * The ids are text, not numbers.
         */
        private String id;
        private String name;
        private String ename;
        private String fid;
        /**
         * clickAble is text, so "-1" must be compared as a string.
         */
        private String clickAble;
        /**
         * childList is null for a category with no children.
         */
        private List<Category> childList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }

        public String getFid() {
            return fid;
        }

        public String getClickAble() {
            return clickAble;
        }

        public List<Category> getChildList() {
            return childList;
        }
    }
}
