/*
 * Turns a JSON array of brand records into a list of BrandItem objects, one per array slot, in
 * order. A null or empty array leaves the list empty, and a null slot still adds an item whose
 * fields are all null.
 */
package com.jd.toplife.temp;

import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.JsonObjectWrapper;
import com.jd.toplife.base.CompatBaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class BrandData extends CompatBaseWrapper {

    /**
     * getBrandItems returns this list as is, so callers share it and can modify it.
     */
    private List<BrandItem> brandItems = new ArrayList<>();

    public BrandData(DnsResponseArray ja) {
        if (ja == null || ja.length() < 1) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            brandItems.add(new BrandItem(ja.getJSONObjectOrNull(i)));
        }
    }

    public List<BrandItem> getBrandItems() {
        return brandItems;
    }

    /**
     * Inner, non-static class, so each item needs an enclosing BrandData instance and keeps a
     * reference to it.
     */
    public class BrandItem {
        private String imageUrl;
        private String upImageUrl;
        private String venderId;
        private String url;
        private String type;

        public BrandItem(JsonObjectWrapper jo) {
            if (jo != null) {
                setImageUrl(jo.getStringOrNull("imageUrl"));
                setUpImageUrl(jo.getStringOrNull("upImageUrl"));
                setVenderId(jo.getStringOrNull("venderId"));
                setUrl(jo.getStringOrNull("url"));
                // type has no setter and is only set here, from the JSON.
                type = jo.getStringOrNull("type");
            }
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUpImageUrl() {
            return upImageUrl;
        }

        public void setUpImageUrl(String upImageUrl) {
            this.upImageUrl = upImageUrl;
        }

        public String getVenderId() {
            return venderId;
        }

        public void setVenderId(String venderId) {
            this.venderId = venderId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
