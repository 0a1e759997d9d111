// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask, alipaysdk), which can't be
// had here: there is no Alipay app or cashier. payV2 answers as a user who leaves the cashier
// without paying (resultStatus 6001). Only after a test's own call to userPaysNextOrder() does the
// next order go through: like Alipay, the stand-in then sends the payment notice (out_trade_no,
// total_amount, trade_status TRADE_SUCCESS) to the order's notify_url and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean userPays;
    private static volatile int taken;

    public PayTask(Activity activity) {
    }

    /** A test's own call: the user pays the next order sent to the cashier. */
    public static void userPaysNextOrder() {
        userPays = true;
    }

    /** How many orders the cashier has taken so far, so a test can wait for it to take one. */
    public static int ordersTaken() {
        return taken;
    }

    /** Runs on a worker thread, as with the SDK; the answer has resultStatus, result and memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("result", "");
        boolean pays = userPays;
        userPays = false;
        taken++;
        if (!pays) {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户中途取消");
            return answer;
        }
        Uri order = Uri.parse("alipay://pay?" + orderInfo);
        JsonObject biz = JsonParser.parseString(order.getQueryParameter("biz_content")).getAsJsonObject();
        String tradeNo = biz.get("out_trade_no").getAsString();
        String amount = biz.get("total_amount").getAsString();
        String notice = "out_trade_no=" + Uri.encode(tradeNo) + "&total_amount=" + Uri.encode(amount)
                + "&trade_no=ALI" + tradeNo + "&trade_status=TRADE_SUCCESS&app_id=" + Uri.encode(order.getQueryParameter("app_id"));
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = con.getOutputStream();
            out.write(notice.getBytes(StandardCharsets.UTF_8));
            out.close();
            con.getResponseCode();
            con.disconnect();
        } catch (IOException e) {
            answer.put("resultStatus", "6002");
            answer.put("memo", "网络连接出错");
            return answer;
        }
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        answer.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + tradeNo + "\",\"total_amount\":\"" + amount + "\"}}");
        return answer;
    }
}
