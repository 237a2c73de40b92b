/*
 * One payment order. The game fills orderId, productId, payAmount, goodsName and goodsDesc; the
 * order-creation reply adds the server's generated order id and the USD fee. Parcelable, so it
 * travels to GamePayNoScreenActivity as the intent extra "orderInfo".
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {

    /**
     * All seven fields are nullable strings; writeString and readString carry a null through the
     * parcel as null.
     */
    private String orderId;          // 游戏订单号
    private String productId;        // 商品ID
    private String payAmount;        // 支付金额
    private String goodsName;        // 商品名称
    private String goodsDesc;        // 商品描述
    /**
     * generateOrderId and feeUSD stay null until they are set from the order-creation reply.
     */
    private String generateOrderId;  // 服务器生成的订单号
    private String feeUSD;           // 美元金额

    public OrderInfo() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; adding, removing or
     * reordering a field on one side without the other shifts every later value.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
        payAmount = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        generateOrderId = in.readString();
        feeUSD = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild an OrderInfo from an intent extra; newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    /**
     * The amount is kept as text and not checked here, so whatever format the game passes is
     * carried as it is.
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    public String getFeeUSD() {
        return feeUSD;
    }

    public void setFeeUSD(String feeUSD) {
        this.feeUSD = feeUSD;
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads them.
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        // The two server fields come last; if they are unset they are written as null and read
        // back as null.
        dest.writeString(generateOrderId);
        dest.writeString(feeUSD);
    }
}
