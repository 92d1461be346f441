/*
 * Collects a feedback text and a phone number, checks both on the client and sends them through
 * SelfDataTool.feedback. initViews calls initData, which only wires the submit click; the injected
 * fields must already be bound at that point, because the listener is set on tv_sumbit and the
 * click reads the two inputs. Validation messages go to tv_prompt and stop the request; a reply
 * with error_code 0 shows a toast and closes the screen.
 */
package com.raltetix.news.tengzhourb.module.self.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.BaseActivity;
import com.raltetix.news.tengzhourb.module.self.factory.SelfDataTool;
import com.raltetix.news.tengzhourb.module.serve.domain.ServiceResult;
import com.raltetix.news.tengzhourb.net.VolleyCallBack;
import com.raltetix.news.tengzhourb.utils.RegUtils;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.android.volley.VolleyError;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 意见反馈界面
 * */
public class FeedBackAct extends BaseActivity {

    @ViewInject(R.id.tv_sumbit)
    private TextView tv_sumbit;

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_feedback_content)
    private EditText et_feedback_content;

    @ViewInject(R.id.tv_prompt)
    private TextView tv_prompt;

    @Override
    protected int getChildInflateLayout() {
        return R.layout.act_feedback;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("意见反馈");
        initData();
        setSwipeBackEnable(false);
    }

    private void initData() {

        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so text made only of spaces counts as empty.
                String phoneCode = et_phone.getText().toString().trim();
                String content = et_feedback_content.getText().toString().trim();

                // Content is checked before the phone, so when both are wrong only the content
                // message shows.
                if (content.equals("")) {
                    tv_prompt.setText("反馈内容格式错误，请输入您的有效反馈内容。");
                } else {
                    // A phone that RegUtils.isMobileRight rejects stops here, and nothing is sent.
                    if (!RegUtils.isMobileRight(phoneCode)) {
                        tv_prompt.setText("联系方式格式错误，请输入您的有效联系方式。");
                    } else {

                        // A null result, a non-zero error_code or a network failure leaves the
                        // screen open with no new message, and tv_prompt keeps whatever it showed
                        // before.
                        SelfDataTool.getInstance().feedback(FeedBackAct.this, phoneCode, content, new VolleyCallBack<ServiceResult>() {
                            @Override
                            public void loadSucceed(ServiceResult result) {
                                if (result != null) {
                                    if (result.getError_code() == 0){
                                        Tips.instance.tipShort("反馈内容成功！");
                                        // Finishing only after a confirmed reply keeps the typed
                                        // text available for another try in every other case.
                                        FeedBackAct.this.finish();
                                    }
                                }
                            }

                            @Override
                            public void loadFailed(VolleyError error) {

                            }
                        });
                    }
                }
            }
        });
    }


}
