/*
 * Plain record of one game order: order id, product id, subject and creation time. getFromJson
 * turns a JSON array of such orders into a list of these records.
 */
package com.zenvono.pay.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpProductInfo{

    private String order_id;        // 游戏订单ID
    private long createTime;       // 创建时间
    private String cp_product_id;   // 产品ID

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String subject;         // 订单主题

    /**
     * Returns null for a null array and an empty list for an empty one. Otherwise it returns one
     * entry per element, in array order: an array of two order objects gives a list of size 2. If
     * any element is not an object or lacks one of the four keys, or createTime is not numeric,
     * the exception is caught and the whole call returns null instead of a partial list.
     */
    public static List<CpProductInfo> getFromJson (JSONArray jsonArray) {
        if (null == jsonArray) {
            return null;
        }
        try {

            List<CpProductInfo> orderInfoList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = jsonArray.getJSONObject(i);
                CpProductInfo productInfo = new CpProductInfo();
                productInfo.setOrder_id(itemObj.getString("order_id"));
                productInfo.setCp_product_id(itemObj.getString("cp_product_id"));
                productInfo.setSubject(itemObj.getString("subject"));
                productInfo.setCreateTime(itemObj.getLong("createTime"));
                orderInfoList.add(productInfo);
            }
            return orderInfoList;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCp_product_id() {
        return cp_product_id;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }


    @Override
    public String toString() {
        return "CpProductInfo{" +
                "order_id='" + order_id + '\'' +
                ", createTime=" + createTime +
                ", cp_product_id='" + cp_product_id + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
