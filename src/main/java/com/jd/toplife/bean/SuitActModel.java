package com.jd.toplife.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A suit activity of a cart product, read from the cart's "suit" object: its properties (name and
 * value, e.g. colour then size), whether its tag shows and the tag's icon.
 */
public class SuitActModel implements Serializable {
    private List<ActivityCollectModelKT.SuitActModel.Property> props;
    private boolean showTag;
    private String tagIcon;
    private int tagSeq;

    public SuitActModel(JSONObject object) {
        // optJSONArray gives null when "props" is missing or not an array. props then stays null,
        // not empty.
        JSONArray array = object.optJSONArray("props");
        if (array != null) {
            props = new ArrayList<ActivityCollectModelKT.SuitActModel.Property>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry adds null, which keeps props at the array's length and order,
                // so readers must skip nulls.
                JSONObject prop = array.optJSONObject(i);
                props.add(prop == null ? null : new ActivityCollectModelKT.SuitActModel.Property(
                        prop.optString("propName", ""), prop.optString("propValue", ""), prop.optInt("seq", 0)));
            }
        }
        // Missing keys fall back to false, "" and 0.
        this.showTag = object.optBoolean("showTag", false);
        this.tagIcon = object.optString("tagIcon", "");
        this.tagSeq = object.optInt("tagSeq", 0);
    }

    public List<ActivityCollectModelKT.SuitActModel.Property> getProps() {
        return props;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public String getTagIcon() {
        return tagIcon;
    }
}
