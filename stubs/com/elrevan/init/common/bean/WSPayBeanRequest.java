// Stand-in for the ElrevanSDK's pay request bean.
package com.elrevan.init.common.bean;

public class WSPayBeanRequest {
    private String productId;
    private int payMentType;
    private String userID;
    private String passback;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPayMentType() {
        return payMentType;
    }

    public void setPayMentType(int payMentType) {
        this.payMentType = payMentType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassback() {
        return passback;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }
}
