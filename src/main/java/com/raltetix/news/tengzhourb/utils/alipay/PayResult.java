package com.raltetix.news.tengzhourb.utils.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果
 * <p>
 * 解析 PayTask.pay 的返回串 "resultStatus={…};memo={…};result={…}".
 * resultStatus: 9000 支付成功, 8000 结果确认中, 6001 用户取消, 其他为支付失败.
 */
public class PayResult {

    /**
     * One key={value} item; the value runs to the "}" that ends the string or comes before the
     * next ";key={".
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;

    public PayResult(String rawResult) {
        Matcher matcher = ITEM.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            }
        }
    }

    /**
     * @return the status code, null when the answer has none
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
