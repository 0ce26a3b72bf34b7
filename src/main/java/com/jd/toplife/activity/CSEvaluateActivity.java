package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.api.CsEvaluateRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSItemBean;
import com.jd.toplife.bean.CsEvaluateBean;
import com.jd.toplife.utils.AfsUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务评价: the questionnaire of an after-sale order (afterSale/evaluateInfo, read by
 * CsEvaluateRequest), one choice a question; "submit" sends the chosen option of each question
 * (afterSale/commitEvaluate) once every question that must be answered has one.
 */
public class CSEvaluateActivity extends BaseActivity implements HttpGroup.FullCallback {
    private static final int ID_INFO = 1;
    private static final int ID_COMMIT = 2;

    private CSItemBean.AfsServiceResult afsResult;
    private CsEvaluateBean evaluate;
    private LinearLayout questionsLayout;

    public static void start(BaseActivity activity, CSItemBean.AfsServiceResult afsResult) {
        Intent intent = new Intent(activity, CSEvaluateActivity.class);
        intent.putExtra("product", afsResult);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_evaluate);
        setTitleText(getString(R.string.cs_evaluate_title));
        afsResult = (CSItemBean.AfsServiceResult) getIntent().getSerializableExtra("product");
        questionsLayout = (LinearLayout) findViewById(R.id.cs_evaluate_questions_ll);
        findViewById(R.id.cs_evaluate_submit_btn).setOnClickListener(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("afsServiceId", String.valueOf(afsResult.getServiceOrderId()));
        PostRequests.postRequest(this, this, 1, "afterSale/evaluateInfo", map, false, ID_INFO);
    }

    private void showQuestions() {
        questionsLayout.removeAllViews();
        for (CsEvaluateBean.VoteQueInfoDtoListBean question : evaluate.getVoteQueInfoDtoList()) {
            TextView title = new TextView(this);
            title.setText(question.getTitle());
            questionsLayout.addView(title);
            RadioGroup options = new RadioGroup(this);
            options.setTag(question);
            for (CsEvaluateBean.VoteQueInfoDtoListBean.VoteOptionListBean option : question.getVoteOptionList()) {
                RadioButton button = new RadioButton(this);
                button.setId(option.getId());
                button.setText(option.getTitle());
                options.addView(button);
            }
            questionsLayout.addView(options);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cs_evaluate_submit_btn) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        if (evaluate == null) {
            return;
        }
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < questionsLayout.getChildCount(); i++) {
                View child = questionsLayout.getChildAt(i);
                if (!(child instanceof RadioGroup)) {
                    continue;
                }
                RadioGroup options = (RadioGroup) child;
                CsEvaluateBean.VoteQueInfoDtoListBean question = (CsEvaluateBean.VoteQueInfoDtoListBean) options.getTag();
                if (options.getCheckedRadioButtonId() == -1) {
                    if (question.getMustAnswer() == 1) {
                        ToastHelper.showToast(getString(R.string.cs_evaluate_must_answer));
                        return;
                    }
                    continue;
                }
                answers.put(new JSONObject().put("questionId", question.getId()).put("optionId", options.getCheckedRadioButtonId()));
            }
        } catch (Exception e) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("afsServiceId", String.valueOf(afsResult.getServiceOrderId()));
        map.put("afsServIdEncrypt", evaluate.getAfsServIdEncrypt());
        map.put("bussTypeSn", evaluate.getBussTypeSn());
        map.put("answers", answers.toString());
        PostRequests.postRequest(this, this, 1, "afterSale/commitEvaluate", map, false, ID_COMMIT);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onEnd(final DownloadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (String.valueOf(ID_INFO).equals(info.getMessage())) {
                    CsEvaluateRequest request = new CsEvaluateRequest(CSEvaluateActivity.this);
                    request.parseJson(info.getUrl());
                    evaluate = request.getEvaluate();
                    if (evaluate != null && evaluate.getVoteQueInfoDtoList() != null) {
                        showQuestions();
                    }
                } else {
                    AfsUtils.showCommitResult(CSEvaluateActivity.this, info.getUrl(), R.string.cs_evaluate_done, R.string.cs_evaluate_failed);
                }
            }
        });
    }

    @Override
    public void onError(HttpError error) {
        ToastHelper.showToast(getString(R.string.cs_evaluate_failed));
    }
}
