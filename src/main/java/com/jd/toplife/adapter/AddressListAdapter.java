/*
 * Binds a list of saved addresses to rows and handles their clicks for an address-list screen
 * hosted by a fragment. Each row shows name, phone, region and detail text, plus a default tag and
 * two checkboxes whose visibility depends on edit mode, the screen that opened the list and the
 * fragment's hide flag. Tapping a row either hands the address to a listener, returns it to the
 * order-detail screen, or opens the edit screen. Set-default and delete send a request through one
 * shared callback, and its result is posted to a handler that shows a toast and makes the fragment
 * reload the list.
 */
package com.jd.toplife.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.activity.AddressListActivity;
import com.jd.toplife.activity.NewAddressActivity;
import com.jd.toplife.activity.RealOrderDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.fragment.AddressListFragement;
import com.jd.toplife.request.RequestHelper;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so clearAddresses empties the caller's list too, and
     * setAddresses swaps it without refreshing any rows.
     */
    public ArrayList<AddressBean> addresses = new ArrayList<AddressBean>();
    private AddressListFragement fragment;
    private LayoutInflater inflater;
    private boolean editMode = false;// 地址列表是否处于编辑状态
    private boolean selectable = true;// 地址列表项是否可选中，首次进入默认为可选中
    /**
     * When this is non-null, row and checkbox taps only pass the chosen address to it and skip all
     * navigation.
     */
    AddressListFragement.OnAddressSelectListener listener;

    /**
     * Created on first use and reused by both set-default and delete, so onEnd parses each
     * response by whichever requestType was set last.
     */
    private AddressRequestCallback requestTask;
    /**
     * Created when the adapter is built, so it runs on that thread's looper; code 0 follows a
     * successful delete and code 4 a successful default change, and both show a toast and reload
     * the list.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ToastUtils.showAddCartResult("删除地址成功");
                    fragment.loadAddresses();
                    break;

                case 4:
                    ToastUtils.showAddCartResult("修改默认地址成功");
                    fragment.loadAddresses();
                    break;
            }
            // Returning true marks every message as handled, including code 2, which the callback
            // sends on failure and which matches no case here.
            return true;
        }
    });

    public AddressListAdapter(ArrayList<AddressBean> addresses, AddressListFragement fragment, AddressListFragement.OnAddressSelectListener listener) {
        this.addresses = addresses;
        this.listener = listener;
        this.fragment = fragment;

        // The fragment must already have a context when the adapter is built.
        inflater = LayoutInflater.from(fragment.getContext());
    }

    public void setAddresses(ArrayList<AddressBean> addresses) {
        this.addresses = addresses;
    }

    public void clearAddresses() {
        if (addresses != null) {
            addresses.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items.
        if (addresses != null) {
            return addresses.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds or null check; the list view only asks for positions below getCount.
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final AddressViewHolder holder;
        // New rows are inflated once and their child views cached in a holder on the tag; recycled
        // rows reuse that holder.
        if (view == null) {
            holder = new AddressViewHolder();
            view = inflater.inflate(R.layout.addressitem, null);
            holder.timeView = ((TextView) view.findViewById(R.id.time));
            holder.manageLayout = (RelativeLayout) view.findViewById(R.id.address_manage_rl);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.phoneView = (TextView) view.findViewById(R.id.phone);
            holder.titleTipView = (TextView) view.findViewById(R.id.titletip);
            holder.addressView = (TextView) view.findViewById(R.id.address);
            holder.defaultCheck = (CheckBox) view.findViewById(R.id.address_defult_check);
            holder.setDefaultCheck = (CheckBox) view.findViewById(R.id.address_setdefult_check);
            holder.editLayout = (LinearLayout) view.findViewById(R.id.address_edit_ll);
            holder.deleteLayout = (LinearLayout) view.findViewById(R.id.address_delete_ll);


            view.setTag(holder);
        } else {
            holder = (AddressViewHolder) view.getTag();
        }

        // If the entry is null, the text and check states keep whatever a recycled row showed
        // before.
        final AddressBean bean = (AddressBean) getItem(i);
        if (bean != null) {
            holder.nameView.setText(bean.getName() + "      " + bean.getMobile());//手机

            // Joins the non-null region names with single spaces; for example province "P", a null
            // city and county "C" give "P C", and then a space and the detail address are
            // appended.
            StringBuffer buffer = new StringBuffer();
            if (bean.getProvinceName() != null) {
                buffer.append(bean.getProvinceName());
            }
            if (bean.getCityName() != null) {
                buffer.append(" ").append(bean.getCityName());
            }
            if (bean.getCountyName() != null) {
                buffer.append(" ").append(bean.getCountyName());
            }
            if (bean.getTownName() != null) {
                buffer.append(" ").append(bean.getTownName());
            }
            holder.addressView.setText(buffer.toString() + " " + bean.getAddressDetail());

            // A non-zero default flag shows the default tag and checks the set-default box; zero
            // hides the tag and clears the box.
            if (bean.getAddressDefault() == 0) {
                holder.titleTipView.setVisibility(View.GONE);
            } else {
                holder.titleTipView.setVisibility(View.VISIBLE);
            }

            if (bean.getAddressDefault() == 0)
                holder.setDefaultCheck.setChecked(false);
            else
                holder.setDefaultCheck.setChecked(true);

            // Checks the select box when this address's id equals the id held by the host
            // activity, which must be an AddressListActivity or the cast throws.
            if (bean.getId() == ((AddressListActivity) fragment.getActivity()).addressId) {
                holder.defaultCheck.setChecked(true);
            } else {
                holder.defaultCheck.setChecked(false);
            }
        }

        // In edit mode the manage area shows and the select box stays only when the list was
        // opened from order detail; outside edit mode the box always shows, and the fragment's
        // hide flag below overrides both cases.
        if (editMode) {
            holder.manageLayout.setVisibility(View.VISIBLE);
            if (RealOrderDetailActivity.class.getSimpleName().equalsIgnoreCase(fragment.sourceActivity)) {
                holder.defaultCheck.setVisibility(View.VISIBLE);
            } else {
                holder.defaultCheck.setVisibility(View.GONE);
            }
        } else {
            holder.manageLayout.setVisibility(View.GONE);
            holder.defaultCheck.setVisibility(View.VISIBLE);
        }
        if (fragment.getHideAddress()) {
            holder.defaultCheck.setVisibility(View.GONE);
        }

        // The position is read from the list when the tap happens, while the id used for editing
        // and the bean saved to the session were captured at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseActivity activity = (BaseActivity) fragment.getActivity();

                AddressBean selectedBean = addresses.get(i);
                if (listener != null) {
                    listener.onAddressSelected(selectedBean);
                } else if (RealOrderDetailActivity.class.getSimpleName().equalsIgnoreCase(fragment.sourceActivity)) {
                    Intent realorder_intent = new Intent(activity, RealOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AddressBean", selectedBean);
                    realorder_intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, realorder_intent);
                    activity.finish();

                } else {
                    // Otherwise opens the address screen with type 1 and this address's id.
                    Intent address_intent = new Intent((BaseActivity) fragment.getActivity(), NewAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("id", bean.getId());
                    address_intent.putExtras(bundle);
                    fragment.startActivity(address_intent);
                }
                // Runs after every branch, including the one that has already called finish.
                SessionUtils.saveAddress(bean);
            }
        });
        // Repeats the row-click handling so tapping the checkbox itself selects the address the
        // same way.
        holder.defaultCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseActivity activity = (BaseActivity) fragment.getActivity();

                AddressBean selectedBean = addresses.get(i);
                if (listener != null) {
                    listener.onAddressSelected(selectedBean);
                } else if (RealOrderDetailActivity.class.getSimpleName().equalsIgnoreCase(fragment.sourceActivity)) {
                    Intent realorder_intent = new Intent(activity, RealOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AddressBean", selectedBean);
                    realorder_intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, realorder_intent);
                    activity.finish();

                } else {
                    Intent address_intent = new Intent((BaseActivity) fragment.getActivity(), NewAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("id", bean.getId());
                    address_intent.putExtras(bundle);
                    fragment.startActivity(address_intent);
                }
                SessionUtils.saveAddress(bean);
            }
        });
        // Sends operate "15" with this address's id; the result arrives in AddressRequestCallback
        // and only a success posts code 4.
        holder.setDefaultCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();

                params.put("operate", "15");
                params.put("id", bean.getId());

                if (null == requestTask) {
                    requestTask = new AddressRequestCallback();
                }
                // Must be set before sending, because onEnd chooses how to read the response from
                // this field.
                requestTask.requestType = 15;
                // Skips the request when the fragment is detached and has no activity.
                if ((BaseActivity) fragment.getActivity() != null) {
                    RequestHelper.sendRequest((BaseActivity) fragment.getActivity(), requestTask, 0,
                            "address/get", params, true);
                }
            }
        });
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((BaseActivity) fragment.getActivity() != null) {
                    Intent address_intent = new Intent((BaseActivity) fragment.getActivity(), NewAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("id", bean.getId());
                    address_intent.putExtras(bundle);
                    fragment.startActivity(address_intent);
                }

            }
        });

        // Asks for confirmation in a dialog that cannot be dismissed by back or an outside touch;
        // only the positive button sends the delete.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((BaseActivity) fragment.getActivity() != null) {
                    DialogHelper.create((BaseActivity) fragment.getActivity())
                            .setCancelable(false)
                            .setTheme(R.style.alert)
                            .setMessage("是否删除此地址")
                            .setGravity(Gravity.NO_GRAVITY)
                            .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //  删除
                                    if (null == requestTask) {
                                        requestTask = new AddressRequestCallback();
                                    }
                                    // Marks the shared callback as a delete (operate "12") before
                                    // the request goes out.
                                    requestTask.requestType = 12;
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("operate", "12");
                                    params.put("id", bean.getId());
                                    if ((BaseActivity) fragment.getActivity() != null) {
                                        RequestHelper.sendRequest((BaseActivity) fragment.getActivity(), requestTask, 0,
                                                "address/get", params, true);
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
        // With exactly one address and an order-detail caller the delete button hides; both
        // branches set visibility because rows are recycled.
        if (addresses.size() == 1 && RealOrderDetailActivity.class.getSimpleName().equalsIgnoreCase(fragment.sourceActivity)) {
            holder.deleteLayout.setVisibility(View.GONE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class AddressViewHolder {
        TextView timeView, nameView, phoneView, titleTipView, addressView;
        RelativeLayout manageLayout;
        CheckBox defaultCheck, setDefaultCheck;
        LinearLayout editLayout, deleteLayout;
    }


    /**
     * Handles the JSON response for both request types: a response counts as success only when
     * "success" is true and "data" is a non-null int, which posts 0 for delete or 4 for
     * set-default; anything else posts 2.
     */
    private class AddressRequestCallback implements HttpGroup.FullCallback {

        // 12: delete address, 15: set default address
        public int requestType;


        @Override
        public void onEnd(DownloadInfo downloadInfo) {
            try {
                JSONObject jsonObject = new JSONObject(downloadInfo.getResponseString());
                if (requestType == 12) {
                    // For example {"success":true,"data":1} after a delete posts 0, while
                    // {"success":true,"data":null} posts 2; a non-numeric data value throws
                    // JSONException, which only prints the trace and posts nothing.
                    Integer data = !jsonObject.isNull("data") ? Integer.valueOf(jsonObject.getInt("data")) : null;
                    Boolean success = !jsonObject.isNull("success") && jsonObject.getBoolean("success") ? true : false;
                    if (success && data != null) {

                        handler.obtainMessage(0).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else if (requestType == 15) {
                    Integer data = !jsonObject.isNull("data") ? Integer.valueOf(jsonObject.getInt("data")) : null;
                    Boolean success = !jsonObject.isNull("success") && jsonObject.getBoolean("success") ? true : false;
                    if (success && data != null) {

                        handler.obtainMessage(4).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onReady() {

        }

        /**
         * Empty, so a failed network call posts no message and shows nothing.
         */
        @Override
        public void onError(HttpError httpError) {

        }
    }


    /**
     * Only stores the flag; rows change on their next getView, so the caller must refresh the list
     * for it to take effect.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


}
