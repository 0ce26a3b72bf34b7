package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.request.AddressRequests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressListActivityTest {

    /** Taps the entry of the picker's current level that shows name. */
    private static void pick(Dialog picker, String name) throws Exception {
        ListView list = findList(picker.getWindow().getDecorView());
        MineScreens.await(() -> MineScreens.rows(list).contains(name));
        int at = 0;
        while (!name.equals(list.getItemAtPosition(at))) {
            at++;
        }
        Taps.tapItem(list, at);
    }


    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void savesANewAddressEncryptedAndListsIt() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        Intent intent = new Intent(host, AddressListActivity.class).putExtra("from", "accountManager");
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, intent).setup();
        AddressListActivity addresses = controller.get();
        View empty = addresses.findViewById(R.id.address_empty_tv);
        MineScreens.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, addresses.findViewById(R.id.listview).getVisibility());

        Taps.tap(addresses.findViewById(R.id.address_text));
        NewAddressActivity add = MineScreens.follow(addresses);
        ((EditText) add.findViewById(R.id.address_peopleedit)).setText("Han Meimei");
        ((EditText) add.findViewById(R.id.address_phoneedit)).setText("13800000009");
        ((EditText) add.findViewById(R.id.address_xxedit)).setText("1 Example Road");
        Taps.tap(add.findViewById(R.id.address_select_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, "北京");
        pick(picker, "朝阳区");
        pick(picker, "三环以内");
        MineScreens.await(() -> !picker.isShowing());
        assertEquals("北京 朝阳区 三环以内", MineScreens.texts(add.findViewById(R.id.address_areaedit)).trim());
        Taps.tap(add.findViewById(R.id.address_add_tv));
        MineScreens.await(add::isFinishing);

        JSONObject sent = MineScreens.asked("/address/get");
        assertEquals("16", sent.getString("operate"));
        assertFalse(sent.getString("name").contains("Han") || sent.getString("mobile").contains("1380000"));
        controller.pause().resume();
        ListView list = (ListView) addresses.findViewById(R.id.listview);
        MineScreens.await(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        String rows = MineScreens.rows(list);
        assertTrue(rows, rows.contains("Han Meimei      13800000009") && rows.contains("北京 朝阳区 三环以内 1 Example Road"));
    }

    @Test
    public void aNewAddressWithoutItsAreaAsksForItAndIsNotSent() throws Exception {
        MineScreens.servers(true);
        Intent intent = new Intent().putExtra("type", 0);
        NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.address_peopleedit)).setText("Han Meimei");
        ((EditText) add.findViewById(R.id.address_phoneedit)).setText("13800000009");
        ((EditText) add.findViewById(R.id.address_xxedit)).setText("1 Example Road");
        Taps.tap(add.findViewById(R.id.address_add_tv));
        MineScreens.await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(MineScreens.texts(ShadowToast.getLatestToast().getView()).contains("请选择所在地址"));
        assertFalse(add.isFinishing());
        assertEquals(null, MineScreens.asked("/address/get"));
    }

    /** The address list from the account screen, after one address was saved through the app's request. */
    private static ActivityController<AddressListActivity> listWithOneAddress() throws Exception {
        return listWithOneAddress(0);
    }

    /** The same, the address saved as the default when addressDefault is 1. */
    private static ActivityController<AddressListActivity> listWithOneAddress(int addressDefault) throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        HashMap<String, Object> saved = new HashMap<String, Object>();
        saved.put("operate", "16");
        saved.put("name", "Li Lei");
        saved.put("mobile", "13800000001");
        saved.put("provinceId", 2);
        saved.put("cityId", 2813);
        saved.put("addressDetail", "8 Example Lane");
        saved.put("addressDefault", addressDefault);
        AddressRequests.sendRequest(host, null, 1, "address/get", saved, true);
        MineScreens.await(() -> MineScreens.asked("/address/get") != null);
        Intent intent = new Intent(host, AddressListActivity.class).putExtra("from", "accountManager");
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        MineScreens.await(() -> MineScreens.rows(list).contains("Li Lei"));
        return controller;
    }

    @Test
    public void aSavedAddressOpensFilledAndItsChangeIsListed() throws Exception {
        ActivityController<AddressListActivity> controller = listWithOneAddress();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);

        Taps.tap(Taps.shownRow(list, list.getHeaderViewsCount()));
        NewAddressActivity edit = MineScreens.follow(controller.get());
        EditText name = (EditText) edit.findViewById(R.id.address_peopleedit);
        MineScreens.await(() -> "Li Lei".equals(name.getText().toString()));
        assertEquals("上海 徐汇区", MineScreens.texts(edit.findViewById(R.id.address_areaedit)).trim());
        name.setText("Li Lei Jr");
        Taps.tap(edit.findViewById(R.id.address_add_tv));
        MineScreens.await(edit::isFinishing);

        assertEquals("13", MineScreens.asked("/address/get").getString("operate"));
        controller.pause().resume();
        MineScreens.await(() -> MineScreens.rows(list).contains("Li Lei Jr"));
        assertTrue(MineScreens.rows(list).contains("Li Lei Jr      13800000001"));
    }

    @Test
    public void theDefaultAddressStaysTheDefaultAfterAnEdit() throws Exception {
        ActivityController<AddressListActivity> controller = listWithOneAddress(1);
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        assertEquals(View.VISIBLE, Taps.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.titletip).getVisibility());

        Taps.tap(Taps.shownRow(list, list.getHeaderViewsCount()));
        NewAddressActivity edit = MineScreens.follow(controller.get());
        EditText name = (EditText) edit.findViewById(R.id.address_peopleedit);
        MineScreens.await(() -> "Li Lei".equals(name.getText().toString()));
        name.setText("Li Lei Jr");
        Taps.tap(edit.findViewById(R.id.address_add_tv));
        MineScreens.await(edit::isFinishing);
        controller.pause().resume();
        MineScreens.await(() -> MineScreens.rows(list).contains("Li Lei Jr"));

        assertEquals(View.VISIBLE, Taps.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.titletip).getVisibility());
    }

    @Test
    public void aDeletedAddressLeavesTheListEmpty() throws Exception {
        ActivityController<AddressListActivity> controller = listWithOneAddress();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        Taps.tap(Taps.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.address_delete_ll));
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        View empty = controller.get().findViewById(R.id.address_empty_tv);
        MineScreens.await(() -> empty.getVisibility() == View.VISIBLE);

        assertTrue(ShopServer.received.stream().anyMatch(r -> r.path.equals("/address/get") && r.params.get("body").contains("\"operate\":\"12\"")));
        assertEquals(View.GONE, list.getVisibility());
    }
}
