/* Stand-in for the channel SDK's OrderInfo (the channel's billing service is not rebuilt): it keeps
 * what is set, and toString lists it for the channel's log. */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setCpOrderID(String value) {
        fields.put("cpOrderID", String.valueOf(value));
    }

    public void setGoodsName(String value) {
        fields.put("goodsName", String.valueOf(value));
    }

    public void setGoodsDesc(String value) {
        fields.put("goodsDesc", String.valueOf(value));
    }

    public void setGoodsID(String value) {
        fields.put("goodsID", String.valueOf(value));
    }

    public void setPrice(double value) {
        fields.put("price", String.valueOf(value));
    }

    public void setCount(int value) {
        fields.put("count", String.valueOf(value));
    }

    public void setAmount(double value) {
        fields.put("amount", String.valueOf(value));
    }

    public void setExtrasParams(String value) {
        fields.put("extrasParams", String.valueOf(value));
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
