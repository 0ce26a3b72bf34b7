/*
 * Reads a list of card entries whose "data" value arrives encoded: it is first passed through
 * StringCipher.decode, then URL-decoded, and only then parsed by GsonParser as a list of CardBean.
 */
package com.jd.toplife.api;

import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.StringCipher;
import com.jd.toplife.bean.PackageAndCardInfo;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCardsRequest extends BaseResponse {
    private List<PackageAndCardInfo.CardBean> cards;

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        cards = GsonParser.fromJsonToken(new TypeToken<List<PackageAndCardInfo.CardBean>>() {
        }, URLDecoder.decode(StringCipher.decode(data.get("data").toString())));
    }

    public List<PackageAndCardInfo.CardBean> getCards() {
        return cards;
    }
}
