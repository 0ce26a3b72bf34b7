/*
 * Lets the user add a new shipping address or edit an existing one, chosen by the "type" extra:
 * types 0 and 3 add, and any other type loads the address named by the "id" extra and updates it.
 * The form takes a name and a phone number, which can be picked from contacts, plus a region from
 * the bottom selector dialog and a detail line. Saving checks the fields, encrypts the name and
 * mobile, and sends one of three operate codes through a single shared AddressCallback. That
 * callback's requestType tells onEnd how to read the reply. onEnd posts message codes to
 * uiHandler, which updates views, shows toasts and finishes the screen on the main thread.
 */
package com.jd.toplife.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.ApiConfig;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.adapter.AreaDataProvider;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.request.AddressRequests;
import com.jd.toplife.utils.AESUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends BaseActivity implements OnAddressSelectedListener {
    private int resultCode = 0;
    /**
     * 0 and 3 open the screen in add mode, and 3 also returns the saved address as the result; any
     * other value means edit mode.
     */
    private int addressType = 0;
    /**
     * Id of the address to load and update in edit mode; Bundle.getInt gives 0 when the "id" extra
     * is absent.
     */
    private int addressId;
    /**
     * Id the server returns for a newly added address; it is copied into addressBean before that
     * bean is returned for type 3.
     */
    private int savedAddressId = 0;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private CheckBox defaultCheck;
    private TextView areaText;
    private EditText detailEdit;
    private LinearLayout areaLayout;
    private LinearLayout contactsLayout;
    private BottomDialog areaDialog;

    private String contactName;
    private String contactPhone;
    /**
     * Holds the address loaded in edit mode, or the one built by addAddress for the add reply.
     */
    private AddressBean addressBean;
    private String name;
    private String mobile;
    private String addressDetail;
    /**
     * Region ids sent with every save; 0 means not chosen, and a provinceId of 0 blocks saving.
     */
    private int provinceId, cityId, countyId, townId;
    /**
     * One callback serves every request, so requestType must be set before each send, and onEnd
     * reads any reply by the type set last.
     */
    private AddressCallback addressRequest;

    /**
     * Opens the form for a result; requestCode goes both to startActivityForResult and into the
     * "code" extra.
     */
    public static void start(BaseActivity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, NewAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("code", requestCode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaddress);
        // initViews must run first because it reads addressType from the intent, which decides
        // whether an existing address is loaded.
        initViews();
        if (!(addressType == 0 || addressType == 3)) {
            loadAddress();
        }
    }

    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addressType = bundle.getInt("type");
            addressId = bundle.getInt("id");
            resultCode = bundle.getInt("code");
        }
        if (addressType == 0 || addressType == 3) {
            setTitleRes(R.string.addnewaddress);
        } else {
            setTitleRes(R.string.changeaddress);
        }

        areaLayout = (LinearLayout) findViewById(R.id.address_select_area);
        contactsLayout = (LinearLayout) findViewById(R.id.totxl_layout);
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh BottomDialog is built on each tap, and onAddressSelected checks this
                // latest instance before applying a choice.
                areaDialog = new BottomDialog(NewAddressActivity.this);
                areaDialog.setOnAddressSelectedListener(NewAddressActivity.this);
                areaDialog.setAddressProvider(new AreaDataProvider(NewAddressActivity.this));
                areaDialog.show();
            }
        });
        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without READ_CONTACTS, request code 1 asks for it and onRequestPermissionsResult
                // opens the picker once it is granted; otherwise the picker opens at once with
                // request code 0.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewAddressActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                }
            }
        });
        nameEdit = (EditText) findViewById(R.id.address_peopleedit);
        phoneEdit = (EditText) findViewById(R.id.address_phoneedit);
        defaultCheck = (CheckBox) findViewById(R.id.address_setdefult_check);
        defaultCheck.setChecked(false);
        defaultCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    compoundButton.setChecked(true);
                } else {
                    compoundButton.setChecked(false);
                }

            }
        });
        areaText = (TextView) findViewById(R.id.address_areaedit);
        detailEdit = (EditText) findViewById(R.id.address_xxedit);
        saveButton = (TextView) findViewById(R.id.address_add_tv);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressType == 0 || addressType == 3) {
                    addAddress();
                } else {
                    updateAddress();
                }
            }
        });
        // Type 3 gets the save-and-use label because that mode hands the saved address back to the
        // caller.
        if (addressType == 3) {
            saveButton.setText("保存并使用");
        } else {
            saveButton.setText("保存");
        }
        // In edit mode the loaded mobile may contain '*'; touching the field then clears it so a
        // full number is typed, and returning false keeps the normal focus and cursor handling.
        if (!(addressType == 0 || addressType == 3)) {
            phoneEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!TextUtils.isEmpty(phoneEdit.getText()) && phoneEdit.getText().toString().contains("*")) {
                        phoneEdit.setText("");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Selector callback. Results are applied only while the dialog is showing. Each level that is
     * null keeps its previous id, except the town id, which is cleared when no town is picked.
     * Names are joined with spaces, for example "P C D".
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        if (areaDialog != null && areaDialog.isShowing()) {
            StringBuffer stringBuffer = new StringBuffer();
            if (province != null) {
                provinceId = province.id;
                stringBuffer.append(province.name);
            }

            if (city != null) {
                cityId = city.id;
                stringBuffer.append(" " + city.name);
            }
            if (county != null) {
                countyId = county.id;
                stringBuffer.append(" " + county.name);
            }
            if (street != null) {
                townId = street.id;
                stringBuffer.append(" " + street.name);
            } else {
                townId = 0;
            }
            areaText.setText(stringBuffer.toString());
            areaDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any request code; within this screen only the contact picker is started for a
        // result.
        if (resultCode != RESULT_OK) {
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        if (data == null) {
            return;
        }
        if (contentResolver == null) {
            return;
        }
        // managedQuery leaves closing this cursor to the activity.
        Cursor cursor = managedQuery(data.getData(), null, null, null,
                null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {// 因为只能选中一个，所以不需要用while
            // 取得联系人名字息
            int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contactName = cursor.getString(nameFieldColumnIndex);

            // 取得电话号码息
            int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String phoneNumber = cursor.getString(index);
            // The contact's _ID selects its rows in the phone table; if the contact has several
            // numbers, the loop keeps the last one.
            Cursor phone = contentResolver.query(
                    Phone.CONTENT_URI, null,
                    Phone.CONTACT_ID + " = ?", new String[]{phoneNumber},
                    null);
            while (phone.moveToNext()) {
                int phoneFieldColumnIndex = phone
                        .getColumnIndex(Phone.NUMBER);
                contactPhone = phone.getString(phoneFieldColumnIndex);
            }
            // An empty name or number leaves the current field text in place; spaces are stripped
            // from the number, so "12 34 56" becomes "123456".
            if (!TextUtils.isEmpty(contactName)) {
                nameEdit.setText(contactName);
            }
            if (!TextUtils.isEmpty(contactPhone)) {
                phoneEdit.setText(contactPhone.replace(" ", ""));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, from the contacts row, is handled; a denial or an empty result
        // array does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Runs on the main thread, because the handler is created while the activity is constructed.
     * Codes: 0 means the add succeeded, 1 means the add failed and carries the server JSON, 3
     * means the loaded address is ready, 4 means the update succeeded, and 5 shows the
     * update-failed toast. Returning true marks each message as handled.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastHelper.showToast("新增地址成功");
                    PrefUtils.putBoolean("isloadAddress", true);
                    // Only type 3 returns the new address with its server id; the other types
                    // finish with no result set, which the caller receives as RESULT_CANCELED.
                    if (addressType == 3 && addressBean != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        addressBean.setId(savedAddressId);
                        bundle.putSerializable("AddressBean", addressBean);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    String serverMessage = null;
                    // A missing or null "message" yields a null toast text; the invalid-address
                    // message is extended with a hint that special symbols are not allowed.
                    if (object.isNull("message")) {
                        serverMessage = null;
                    } else {
                        serverMessage = object.optString("message");
                    }
                    if ("非法的收货地址".equals(serverMessage)) serverMessage = "非法的收货地址，地址中不能包含特殊符号";
                    ToastHelper.showToast(serverMessage);
                    break;
                case 3:
                    if (addressBean != null) {
                        nameEdit.setText(addressBean.getName());
                        phoneEdit.setText(addressBean.getMobile());
                        detailEdit.setText(addressBean.getAddressDetail());
                        // An address that is already the default shows as checked, with its
                        // checkbox row and divider hidden; otherwise the row is visible and
                        // unchecked.
                        if (addressBean.getAddressDefault() == 0) {
                            defaultCheck.setChecked(false);
                            findViewById(R.id.my_share_line_6).setVisibility(View.VISIBLE);
                            findViewById(R.id.default_address).setVisibility(View.VISIBLE);
                        } else {
                            defaultCheck.setChecked(true);
                            findViewById(R.id.my_share_line_6).setVisibility(View.GONE);
                            findViewById(R.id.default_address).setVisibility(View.GONE);
                        }
                        // Area text is joined with single spaces and null names are skipped, so an
                        // address with no town shows only three names.
                        StringBuffer stringBuffer = new StringBuffer();
                        if (addressBean.getProvinceName() != null) {
                            stringBuffer.append(addressBean.getProvinceName());
                        }
                        if (addressBean.getCityName() != null) {
                            stringBuffer.append(" ").append(addressBean.getCityName());
                        }
                        if (addressBean.getCountyName() != null) {
                            stringBuffer.append(" ").append(addressBean.getCountyName());
                        }
                        if (addressBean.getTownName() != null) {
                            stringBuffer.append(" ").append(addressBean.getTownName());
                        }
                        // Copying the ids lets the user save without reopening the selector;
                        // otherwise provinceId would stay 0 and updateAddress would refuse to
                        // save.
                        provinceId = addressBean.getProvinceId();
                        cityId = addressBean.getCityId();
                        countyId = addressBean.getCountyId();
                        townId = addressBean.getTownId();
                        areaText.setText(stringBuffer.toString());
                    }
                    break;
                case 4:
                    ToastHelper.showToast("更新地址成功");
                    finish();
                    break;
                case 5:
                    ToastHelper.showToast("更新地址失败");
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Fetches the address for addressId with operate "11"; a successful reply fills the form
     * through message 3.
     */
    private void loadAddress() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("operate", "11");
        params.put("id", addressId);

        if (addressRequest == null) {
            addressRequest = new AddressCallback();
        }
        addressRequest.requestType = 11;
        AddressRequests.sendRequest(this, addressRequest, 1,
                "address/get", params, true);
    }

    /**
     * Checks the name, then the mobile, then the region, and stops at the first failure with a
     * toast; unlike addAddress, an empty detail is allowed. Sends operate "13" for addressId.
     */
    private void updateAddress() {

        if (nameEdit.getText() != null) {
            name = nameEdit.getText().toString();
        }
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("请输入姓名");
            return;
        }

        if (detailEdit.getText() != null) {
            addressDetail = detailEdit.getText().toString();
        }
        if (phoneEdit.getText() != null) {
            mobile = phoneEdit.getText().toString();
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastHelper.showToast("请输入手机号码");
            return;
        }
        if (provinceId == 0) {
            ToastHelper.showToast("请选择所在地址");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("operate", "13");
        params.put("id", addressId);
        params.put("areaId", 0);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("countyId", countyId);
        params.put("townId", townId);
        try {
            // The untrimmed name and the trimmed mobile are AES-encrypted with a key chosen by
            // ApiConfig.useBetaHost and Base64-encoded without line breaks. They are then
            // URL-encoded so that '+', '/' and '=' are sent as %2B, %2F and %3D.
            String encryptedName = Base64.encodeToString(AESUtil.encrypt(name, ApiConfig.useBetaHost ? "AES_KEY_PLACEHOLDER" : AESUtil.getKey()), Base64.NO_WRAP);
            params.put("name", URLEncoder.encode(encryptedName, "utf-8"));
            String encryptedMobile = Base64.encodeToString(AESUtil.encrypt(mobile.trim(), ApiConfig.useBetaHost ? "AES_KEY_PLACEHOLDER" : AESUtil.getKey()), Base64.NO_WRAP);
            params.put("mobile", URLEncoder.encode(encryptedMobile, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("addressDetail", addressDetail);
        if (defaultCheck.isChecked()) {
            params.put("addressDefault", 1);
        } else {
            params.put("addressDefault", 0);
        }

        if (addressRequest == null) {
            addressRequest = new AddressCallback();
        }
        addressRequest.requestType = 13;

        AddressRequests.sendRequest(this, addressRequest, 1,
                "address/get", params, true);
    }

    /**
     * Checks the name, detail, mobile and region in that order, then fills addressBean before
     * sending so that message 0 can return it for type 3. Uses the same encoding as updateAddress,
     * with id 0 and operate "16".
     */
    private void addAddress() {

        if (nameEdit.getText() != null) {
            name = nameEdit.getText().toString();
        }
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("请输入姓名");
            return;
        }
        // The bean is created even if a later check fails, and it is reused on the next tap.
        if (addressBean == null) {
            addressBean = new AddressBean();
        }
        if (detailEdit.getText() != null) {
            addressDetail = detailEdit.getText().toString();
        }
        if (TextUtils.isEmpty(addressDetail)) {
            ToastHelper.showToast("请填写详细地址");
            return;
        }
        if (phoneEdit.getText() != null) {
            mobile = phoneEdit.getText().toString();
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastHelper.showToast("请输入手机号码");
            return;
        }
        if (provinceId == 0) {
            ToastHelper.showToast("请选择所在地址");
            return;
        }
        addressBean.setProvinceId(provinceId);
        addressBean.setCityId(cityId);
        addressBean.setCountyId(countyId);
        addressBean.setTownId(townId);
        addressBean.setName(name);
        // Phone and mobile both get the trimmed number, so " 123 " is stored as "123".
        addressBean.setPhone(mobile.trim());
        addressBean.setMobile(mobile.trim());
        addressBean.setAddressDetail(addressDetail);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("operate", "16");
        params.put("areaId", 0);
        params.put("id", 0);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("countyId", countyId);
        params.put("townId", townId);
        try {
            String encryptedName = Base64.encodeToString(AESUtil.encrypt(name, ApiConfig.useBetaHost ? "AES_KEY_PLACEHOLDER" : AESUtil.getKey()), Base64.NO_WRAP);
            params.put("name", URLEncoder.encode(encryptedName, "utf-8"));
            String encryptedMobile = Base64.encodeToString(AESUtil.encrypt(mobile.trim(), ApiConfig.useBetaHost ? "AES_KEY_PLACEHOLDER" : AESUtil.getKey()), Base64.NO_WRAP);
            params.put("mobile", URLEncoder.encode(encryptedMobile, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("addressDetail", addressDetail);
        if (defaultCheck.isChecked()) {
            params.put("addressDefault", 1);
        } else {
            params.put("addressDefault", 0);
        }

        if (addressRequest == null) {
            addressRequest = new AddressCallback();
        }
        addressRequest.requestType = 16;

        AddressRequests.sendRequest(this, addressRequest, 1,
                "address/get", params, true);
    }

    /**
     * Turns each reply into a uiHandler message, using requestType to decide how to read it.
     */
    private class AddressCallback implements HttpGroup.FullCallback {

        public int requestType;

        @Override
        public void onReady() {

        }

        @Override
        public void onEnd(DownloadInfo info) {
            // The reply JSON is parsed from info.getUrl(). A reply that is not valid JSON, or
            // whose "data" has the wrong type for getInt or getJSONObject, throws JSONException
            // and posts no message.
            JSONObject json;
            try {
                json = new JSONObject(info.getUrl());
                // Add reply: message 0 needs both a true "success" and a numeric "data", which is
                // the new id; otherwise message 1 carries the JSON so the toast can show the
                // server's message.
                if (requestType == 16) {
                    Object datas = null;
                    if (!json.isNull("data")) {
                        datas = json.getInt("data");
                    }
                    boolean result = false;
                    if (!json.isNull("success")) {
                        result = json.getBoolean("success");
                    }
                    if (result && datas != null) {
                        savedAddressId = (Integer) datas;
                        uiHandler.obtainMessage(0).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(1, json).sendToTarget();
                    }
                } else if (requestType == 11) {
                    Object datas = null;
                    if (!json.isNull("data")) {
                        datas = json.getJSONObject("data");
                    }
                    boolean result = false;
                    if (!json.isNull("success")) {
                        result = json.getBoolean("success");
                    }
                    // Gson maps the "data" object onto AddressBean; the field is set before
                    // message 3 is sent, so the handler reads the new bean.
                    if (result && datas != null) {
                        Gson gso = new Gson();
                        addressBean = gso.fromJson(((JSONObject) datas).toString(), new TypeToken<AddressBean>() {
                        }.getType());
                        uiHandler.obtainMessage(3).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(2).sendToTarget();
                    }
                } else if (requestType == 13) {
                    Object datas = null;
                    if (!json.isNull("data")) {
                        datas = json.getInt("data");
                    }
                    boolean result = false;
                    if (!json.isNull("success")) {
                        result = json.getBoolean("success");
                    }
                    // Update reply: a true "success" plus a numeric "data" lead to message 4,
                    // which closes the screen.
                    if (result && datas != null) {
                        uiHandler.obtainMessage(4).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(2).sendToTarget();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(HttpError error) {

        }

    }
}
