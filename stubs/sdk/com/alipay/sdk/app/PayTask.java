/*
 * Stand-in for the Alipay mobile payment SDK, which no registry serves: hands an order to Alipay
 * for payment. Nothing reaches the network and no money moves: the order is read, and the answer
 * is always that it was not paid (4000), with the reason in memo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One payment. Blocks until Alipay answers, so it runs off the main thread.
 */
public class PayTask {

    /** Order failed: not paid. */
    private static final String STATUS_FAILED = "4000";
    /** What an order must hold. */
    private static final String[] REQUIRED_FIELDS = {
            "partner", "seller_id", "out_trade_no", "subject", "total_fee", "notify_url"
    };
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order, given as key="value" pairs joined with '&'.
     *
     * @return "resultStatus={…};memo={…};result={…}"
     */
    public String pay(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        Matcher matcher = FIELD.matcher(orderInfo);
        while (matcher.find()) {
            order.put(matcher.group(1), matcher.group(2));
        }
        String memo = "订单支付失败";
        for (String field : REQUIRED_FIELDS) {
            String value = order.get(field);
            if (value == null || value.length() == 0) {
                memo = "订单信息缺少" + field;
                break;
            }
        }
        return "resultStatus={" + STATUS_FAILED + "};memo={" + memo + "};result={}";
    }
}
