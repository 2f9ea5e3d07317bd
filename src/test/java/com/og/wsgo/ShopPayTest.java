/*
 * Checks the shop and recharge bridges of OGSDKUtils by the JS callback texts they produce. The
 * product list arrives URL-encoded, and a recharge fails with -9 unless ElrevanSDK is told to
 * answer paid. Only a paid order shows in that user's recharge records.
 */
package com.og.wsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrevan.ElrevanSDK;
import com.og.ogkit.OGSDKUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLDecoder;

public class ShopPayTest extends AppTest {
    private static final String SDK = "window.SDKManager.getInstance().";

    @Test
    public void shopDataIsTheProductListEncoded() throws Exception {
        OGSDKUtils.getShopData("10001");
        String call = js("onGetShopDataCallback");
        assertTrue(call, call.startsWith(SDK + "onGetShopDataCallback(200,'%7B%22list%22"));
        // The payload is the text between the first two single quotes, and splitting works because
        // the encoded JSON holds none; it is URL-decoded as UTF-8 before parsing.
        JSONArray list = new JSONObject(URLDecoder.decode(call.split("'")[1], "UTF-8")).getJSONArray("list");
        assertEquals("gold_60", list.getJSONObject(0).getString("product_id"));
        assertEquals("60金币", list.getJSONObject(0).getString("name"));
    }

    @Test
    public void billingAnswersUnpaidAndRecordsNothing() {
        OGSDKUtils.recharge(1, "gold_60", "passback-1", "20001");
        assertEquals(SDK + "onRechargeCallback(-9,'支付失败');", js("onRechargeCallback"));
        OGSDKUtils.getRechargeRecord(10, "20001");
        assertEquals(SDK + "onGetRechargeRecordCallback('{\"list\":[]}');", js("onGetRechargeRecordCallback"));
    }

    @Test
    public void aPaidOrderShowsInThatUsersRecords() throws Exception {
        // Switches the billing answer to paid before this recharge, which turns the callback code
        // to 200 and lets the order be recorded.
        ElrevanSDK.getInstance().answerPaid(true);
        OGSDKUtils.recharge(2, "gold_300", "passback-2", "20002");
        assertEquals(SDK + "onRechargeCallback(200,'支付成功');", js("onRechargeCallback"));
        OGSDKUtils.getRechargeRecord(10, "20002");
        String call = js("onGetRechargeRecordCallback");
        JSONObject order = new JSONObject(call.split("'")[1]).getJSONArray("list").getJSONObject(0);
        assertEquals("gold_300", order.getString("product_id"));
        assertEquals(2, order.getInt("pay_type"));
        assertEquals("passback-2", order.getString("passback"));
    }
}
