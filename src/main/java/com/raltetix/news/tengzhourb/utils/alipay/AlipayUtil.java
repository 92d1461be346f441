package com.raltetix.news.tengzhourb.utils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 * <p>
 * callAlipay 拼出订单信息, 在子线程中调起支付宝 PayTask.pay, 再在主线程把结果交给 AlipayCallback.
 */
public class AlipayUtil {

    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    // 商户收款账号
    public static final String SELLER = "YOUR_ALIPAY_SELLER";

    private Activity activity;
    private AlipayCallback callback;

    public AlipayUtil(Activity activity, AlipayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 调起支付宝支付
     *
     * @param out_trade_no 商户订单号
     * @param subject      商品名称
     * @param body         商品详情
     * @param total_fee    金额(元)
     * @param notify_url   服务器异步通知地址
     * @param show_url     商品展示地址
     */
    public void callAlipay(String out_trade_no, String subject, String body, String total_fee,
                           String notify_url, String show_url) {
        final String orderInfo = getOrderInfo(out_trade_no, subject, body, total_fee, notify_url, show_url);
        // PayTask.pay blocks until Alipay answers, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(orderInfo);
                final PayResult payResult = new PayResult(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.payCallback(payResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 订单信息: key="value" 以 & 连接
     */
    private String getOrderInfo(String out_trade_no, String subject, String body, String total_fee,
                                String notify_url, String show_url) {
        StringBuilder sb = new StringBuilder();
        // 签约合作者身份ID
        sb.append("partner=\"").append(PARTNER).append("\"");
        // 签约卖家支付宝账号
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        // 商户网站唯一订单号
        sb.append("&out_trade_no=\"").append(out_trade_no).append("\"");
        // 商品名称
        sb.append("&subject=\"").append(subject).append("\"");
        // 商品详情
        sb.append("&body=\"").append(body).append("\"");
        // 商品金额
        sb.append("&total_fee=\"").append(total_fee).append("\"");
        // 服务器异步通知页面路径
        sb.append("&notify_url=\"").append(notify_url).append("\"");
        // 服务接口名称, 固定值
        sb.append("&service=\"mobile.securitypay.pay\"");
        // 支付类型, 固定值
        sb.append("&payment_type=\"1\"");
        // 参数编码, 固定值
        sb.append("&_input_charset=\"utf-8\"");
        // 未付款交易的超时时间
        sb.append("&it_b_pay=\"30m\"");
        // 商品展示地址
        sb.append("&show_url=\"").append(show_url).append("\"");
        return sb.toString();
    }

    /**
     * 支付结果回调, 在主线程调用
     */
    public interface AlipayCallback {
        void payCallback(PayResult payResult);
    }
}
