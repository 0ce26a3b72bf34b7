package com.jd.toplife.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.RequestTask;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.base.BaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The dialog in which a company invoice title (header and tax number) is added or changed. It saves
 * the title on the server ("invoice/add", "invoice/update", beside "invoice/list") and then tells
 * its listener, which reloads the list.
 */
public class CompanyInvoiceEditor {

    public enum Operation {
        NORMAL, ADD, MODIFY
    }

    public interface InvoiceEditListener {
        void onConfirm(CompanyInvoiceEditor editor, Operation operation, int companyId, String header, String companyNum);

        void onCancel(CompanyInvoiceEditor editor);
    }

    private final Context context;
    private Dialog dialog;

    public CompanyInvoiceEditor(Context context) {
        this.context = context;
    }

    /**
     * Gives false before the first show.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showAdd(BaseActivity activity, InvoiceEditListener listener) {
        // The -1 id is never sent, because only MODIFY adds "id" to the request.
        show(activity, Operation.ADD, -1, null, null, listener);
    }

    public void showModify(BaseActivity activity, int companyId, String header, String taxNum, InvoiceEditListener listener) {
        show(activity, Operation.MODIFY, companyId, header, taxNum, listener);
    }

    private void show(final BaseActivity activity, final Operation operation, final int companyId, String header,
                      String taxNum, final InvoiceEditListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText headerEdit = new EditText(context);
        headerEdit.setHint("单位名称");
        headerEdit.setText(header);
        final EditText taxNumEdit = new EditText(context);
        taxNumEdit.setHint("纳税人识别号");
        taxNumEdit.setText(taxNum);
        Button confirm = new Button(context);
        confirm.setText("确定");
        Button cancel = new Button(context);
        cancel.setText("取消");
        layout.addView(headerEdit);
        layout.addView(taxNumEdit);
        layout.addView(confirm);
        layout.addView(cancel);
        // Each show builds a new dialog and keeps it in the field. isShowing and the dismiss calls
        // act on the newest one.
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel, so the listener finds isShowing false.
                dialog.dismiss();
                listener.onCancel(CompanyInvoiceEditor.this);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed. Only the company name is required, and the tax number
                // may be empty.
                final String name = headerEdit.getText().toString().trim();
                final String num = taxNumEdit.getText().toString().trim();
                // With no name the dialog stays open and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastHelper.showToast("请填写单位名称");
                    return;
                }
                save(activity, operation, companyId, name, num, listener);
            }
        });
        dialog.show();
    }

    private void save(BaseActivity activity, final Operation operation, final int companyId, final String name,
                      final String num, final InvoiceEditListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (operation == Operation.MODIFY) {
            // Only MODIFY sends an id. ADD leaves the id to the server.
            params.put("id", companyId + "");
        }
        params.put("name", name);
        params.put("taxNum", num);
        RequestTask task = new RequestTask();
        task.setCallbackId(1);
        task.setPath(operation == Operation.MODIFY ? "invoice/update" : "invoice/add");
        task.setMapParams(params);
        task.setCallback(new HttpGroup.FullCallback() {
            @Override
            public void onEnd(DownloadInfo info) {
                JSONObject json;
                // A response that isn't JSON is treated like "success": false.
                try {
                    json = new JSONObject(info.getUrl());
                } catch (Exception e) {
                    json = null;
                }
                if (json == null || !json.optBoolean("success")) {
                    // The server's "message" is shown when there is one, otherwise a default.
                    ToastHelper.showToast(json == null ? "保存失败" : json.optString("message", "保存失败"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // The id comes from data.id when the server sends one. Otherwise it is the id
                // passed in, which is -1 for ADD.
                int id = data != null ? data.optInt("id", companyId) : companyId;
                // The dialog closes only after a successful save. On any failure it stays open
                // with the entries kept.
                dialog.dismiss();
                listener.onConfirm(CompanyInvoiceEditor.this, operation, id, name, num);
            }

            @Override
            public void onError(HttpError error) {
                // On a network error the listener is not told and the dialog stays open.
                ToastHelper.showToast("保存失败");
            }

            @Override
            public void onReady() {
            }
        });
        // The request runs through the activity's HttpGroup.
        activity.newHttpGroup(task).start();
    }
}
