package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSServiceTicketBean;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.widget.CSReturnModeRowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** After-sale: the service list, applying for an order's product, a service's detail and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class CSActivityTest {

    /** A signed-in user with one service applied for (the first sku of the done order 80000001): a return sent back by express (40) or picked up (4). */
    private static void applied(int returnType) throws Exception {
        MineScreens.servers(true);
        HashMap<String, String> ticket = new HashMap<String, String>();
        ticket.put("orderId", "80000001");
        ticket.put("wareId", "100001");
        ticket.put("wareNum", "1");
        ticket.put("customerExpect", "10");
        ticket.put("questionDesc", "表盘有划痕");
        ticket.put("returnType", String.valueOf(returnType));
        ticket.put("reserveDateStr", returnType == 4 ? "2026-12-20 09:00-12:00" : "");
        ticket.put("customerName", "Li Lei");
        AfterSaleRequests.commitAfterSale(MineScreens.host(), null, ticket, null, 0);
        MineScreens.await(() -> MineScreens.asked("/afterSale/commitAfs") != null);
    }

    /** As applied(4), and the user has confirmed the service (30000001), so it can be evaluated. */
    private static void confirmed() throws Exception {
        applied(4);
        HashMap<String, String> confirm = new HashMap<String, String>();
        confirm.put("serviceOrderId", "30000001");
        com.jd.toplife.api.PostRequests.postRequest(MineScreens.host(), null, 1, "afterSale/userConfirm", confirm, false, 1034);
        MineScreens.await(() -> MineScreens.asked("/afterSale/userConfirm") != null);
    }

    /** The service list of the mine tab's after-sale row (its first page), once its row shows text. */
    private static ListView services(BaseActivity from, String text) throws Exception {
        CSActivity.launch(from);
        CSActivity screen = MineScreens.follow(from);
        ListView list = (ListView) screen.findViewById(R.id.cs_viewpager_lv);
        MineScreens.await(() -> MineScreens.rows(list).contains(text));
        return list;
    }

    /** Taps the shown view of that text under root (or the row that takes its tap), once the screen shows it. */
    private static void tap(View root, String text) throws Exception {
        MineScreens.await(() -> Taps.find(root, text) != null);
        Taps.tap(root, text);
    }

    /** Taps the button of the dialog shown last. */
    private static void tapDialog(int id) {
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : MineScreens.texts(ShadowToast.getLatestToast().getView());
    }

    /** The screen's texts. */
    private static String shown(Activity screen) {
        return MineScreens.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void theListShowsTheServicesAndTheOrdersToApplyForAndCancelsOne() throws Exception {
        applied(40);
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "审核中");
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("Aurel Automatic 40mm") && MineScreens.rows(list).contains("30000001"));
        // the second page: the done order's products, the one applied for no longer open
        CSActivity screen = (CSActivity) list.getContext();
        Fragment need = screen.getSupportFragmentManager().getFragments().get(1);
        ListView orders = (ListView) need.getView().findViewById(R.id.cs_viewpager_lv);
        MineScreens.await(() -> MineScreens.rows(orders).contains("80000001"));
        assertTrue(MineScreens.rows(orders), MineScreens.rows(orders).contains("Belmont Leather Handbag") && MineScreens.rows(orders).contains("已申请售后"));

        tap(list, "取消");
        tapDialog(R.id.btn_positive);
        MineScreens.await(() -> MineScreens.rows(list).contains("已取消"));

        assertEquals("30000001", MineScreens.asked("/afterSale/cancelAfs").getString("serviceOrderId"));
        assertTrue(MineScreens.rows(list), MineScreens.rows(list).contains("已取消") && !MineScreens.rows(list).contains("审核中"));
    }

    @Test
    public void applyingFromAnOrderEndsOnTheSubmittedServiceWhichTheListShows() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        OrderDetailActivity.start(host, 80000001L);
        OrderDetailActivity order = MineScreens.follow(host);
        MineScreens.await(() -> MineScreens.asked("/orderCenter/detail") != null);
        tap(order.getWindow().getDecorView(), "申请售后");
        CSApplyActivity apply = MineScreens.follow(order);
        ListView orders = (ListView) apply.findViewById(R.id.cs_viewpager_lv);
        MineScreens.await(() -> MineScreens.rows(orders).contains("Aurel Automatic 40mm"));
        // two skus in the order: a notice first, then the need page with the sku's gift tips (the first product's 申请售后)
        tap(orders, "申请售后");
        tapDialog(R.id.btn_positive);
        CSAskForActivity ask = MineScreens.follow(apply);
        MineScreens.await(() -> shown(ask).contains("Aurel 原装表盒"));
        tap(ask.getWindow().getDecorView(), "填写服务单");

        CSSelectTypeActivity type = MineScreens.follow(ask);
        RecyclerView types = (RecyclerView) type.findViewById(R.id.cs_select_type_recycleview);
        MineScreens.await(() -> types.getAdapter().getItemCount() == 3);
        // nothing filled in yet: refused
        tap(type.getWindow().getDecorView(), "下一步");
        MineScreens.await(() -> toast().contains("请填写问题描述"));
        assertEquals(null, shadowOf(type).peekNextStartedActivity());
        tap(types, "退货");
        CSReturnModeRowView reason = (CSReturnModeRowView) type.findViewById(R.id.cs_apply_reason_layout);
        Taps.tap(reason.getInput());
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.cs_apply_reason_recyclerview);
        MineScreens.await(() -> reasons.getAdapter().getItemCount() == 3);
        tap(reasons, "商品质量问题");
        assertTrue(MineScreens.texts(reason), MineScreens.texts(reason).contains("商品质量问题"));
        // the counter follows the description
        CSReturnModeRowView desc = (CSReturnModeRowView) type.findViewById(R.id.cs_problem_desc_layout);
        desc.getInput().setText("表盘有划痕");
        assertEquals("5/500", desc.getRangeText().getText().toString());
        assertEquals(View.VISIBLE, desc.getRangeText().getVisibility());
        tap(type.getWindow().getDecorView(), "下一步");

        CSReturnModeActivity mode = MineScreens.follow(type);
        CSReturnModeRowView time = (CSReturnModeRowView) mode.findViewById(R.id.cs_return_mode_take_time_layout);
        MineScreens.await(() -> time.getInput().getText().toString().matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:00-\\d\\d:00"));
        assertTrue(shown(mode), shown(mode).contains("1 Example Road"));
        RecyclerView modes = (RecyclerView) mode.findViewById(R.id.cs_return_mode_recyclerview);
        tap(modes, "上门取件");
        tap(mode.getWindow().getDecorView(), "提交");

        MineScreens.await(() -> shadowOf(mode).peekNextStartedActivity() != null);
        CSSubmitSuccessActivity success = MineScreens.follow(mode);
        assertTrue(shown(success), shown(success).contains("退货"));
        assertEquals("4", MineScreens.asked("/afterSale/commitAfs").getString("returnType"));
        tap(success.getWindow().getDecorView(), "查看服务单");
        CSActivity list = MineScreens.follow(success);
        ListView rows = (ListView) list.findViewById(R.id.cs_viewpager_lv);
        MineScreens.await(() -> MineScreens.rows(rows).contains("Aurel Automatic 40mm"));
        assertTrue(MineScreens.rows(rows), MineScreens.rows(rows).contains("审核中") && MineScreens.rows(rows).contains("退货"));
    }

    @Test
    public void aShortContactNumberSavedEarlierShowsWhenTheReturnModeReopens() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        CSServiceTicketBean ticket = new CSServiceTicketBean();
        ticket.setOrderId(80000001L);
        ticket.setWareId(100001L);
        ticket.setWareNum(1);
        ticket.setCustomerExpect(10);
        ticket.setQuestionDesc("表盘有划痕");
        ticket.setCustomerMobilePhone("12345");
        Bundle data = new Bundle();
        data.putSerializable("csServiceTicketBean", ticket);
        data.putSerializable("csTypeAndOrderInfoBean", new Gson().fromJson(
                "{\"orderType\":0,\"province\":1,\"city\":72,\"provinceStr\":\"北京\",\"cityStr\":\"朝阳区\",\"countyStr\":\"\",\"address\":\"1 Example Road\"}",
                CSTypeAndOrderInfoBean.class));
        CSReturnModeActivity.start(host, data);
        CSReturnModeActivity mode = MineScreens.follow(host);

        CSReturnModeRowView phone = (CSReturnModeRowView) mode.findViewById(R.id.cs_return_mode_contact_phone_layout);
        assertEquals("12345", phone.getInput().getText().toString());
    }

    @Test
    public void theDetailShowsTheServiceAndItsConfirmEndsIt() throws Exception {
        applied(4);
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "审核中");
        tap(list, "订单详情");
        CSDetailActivity detail = MineScreens.follow((Activity) list.getContext());
        MineScreens.await(() -> shown(detail).contains("表盘有划痕"));
        assertTrue(shown(detail), shown(detail).contains("30000001") && shown(detail).contains("上门取件") && shown(detail).contains("2026-12-20 09:00-12:00"));

        tap(detail.getWindow().getDecorView(), "确认");
        tapDialog(R.id.btn_positive);
        MineScreens.await(() -> MineScreens.asked("/afterSale/userConfirm") != null);
        ListView again = services(host, "已完成");
        assertTrue(MineScreens.rows(again), MineScreens.rows(again).contains("已完成"));
    }

    @Test
    public void theProgressListsWhatHappenedNewestFirst() throws Exception {
        applied(40);
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "审核中");
        tap(list, "服务单已提交，请按所选方式寄回商品");
        CSProgressActivity progress = MineScreens.follow((Activity) list.getContext());
        ListView steps = (ListView) progress.findViewById(R.id.logistics_lv);
        MineScreens.await(() -> MineScreens.rows(steps).contains("服务单已提交"));
        assertTrue(shown(progress), shown(progress).contains("30000001") && shown(progress).contains("审核中"));
        assertEquals("30000001", MineScreens.asked("/afterSale/afsMessage").getString("serviceOrderId"));
    }

    @Test
    public void theReturnLogisticsGoWithTheChosenCarrierAndAnEmptyCodeIsRefused() throws Exception {
        applied(40);
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "审核中");
        tap(list, "填写物流");
        CSFillRefundLogisticsActivity fill = MineScreens.follow((Activity) list.getContext());
        Taps.tap(fill.findViewById(R.id.cs_logistics_company_tv));
        CSLogisticsCompanyActivity carriers = MineScreens.follow(fill);
        ListView names = (ListView) carriers.findViewById(R.id.cs_logistics_company_lv);
        MineScreens.await(() -> MineScreens.rows(names).contains("顺丰速运"));
        tap(names, "顺丰速运");
        shadowOf(fill).receiveResult(shadowOf(fill).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(carriers).getResultIntent());
        tap(fill.getWindow().getDecorView(), "提交");
        MineScreens.await(() -> toast().contains("请选择物流公司并填写运单号"));
        assertEquals(null, MineScreens.asked("/afterSale/submitExpress"));

        ((EditText) fill.findViewById(R.id.cs_logistics_code_et)).setText("SF1234567890");
        tap(fill.getWindow().getDecorView(), "提交");
        MineScreens.await(fill::isFinishing);
        assertEquals("顺丰速运", MineScreens.asked("/afterSale/submitExpress").getString("expressCompany"));
        ListView again = services(host, "待确认");
        assertTrue(MineScreens.rows(again), MineScreens.rows(again).contains("待确认"));
    }

    @Test
    public void theRefundDetailShowsTheAmountOfTheReturnedGoods() throws Exception {
        applied(40);
        HashMap<String, String> express = new HashMap<String, String>();
        express.put("afsServiceId", "30000001");
        express.put("expressCompany", "EMS");
        express.put("expressCode", "E1");
        AfterSaleRequests.submitExpress(MineScreens.host(), null, express);
        MineScreens.await(() -> MineScreens.asked("/afterSale/submitExpress") != null);
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "待确认");
        tap(list, "退款详情");
        CSRefundDetailActivity refund = MineScreens.follow((Activity) list.getContext());
        MineScreens.await(() -> shown(refund).contains("退款中"));
        assertEquals("12800.0", ((TextView) refund.findViewById(R.id.cs_refund_money)).getText().toString());
    }

    @Test
    public void theEvaluationIsRefusedWithoutTheRequiredAnswerAndThenSent() throws Exception {
        confirmed();
        BaseActivity host = MineScreens.host();
        ListView list = services(host, "已完成");
        tap(list, "评价");
        CSEvaluateActivity evaluate = MineScreens.follow((Activity) list.getContext());
        MineScreens.await(() -> shown(evaluate).contains("您对本次售后服务满意吗？"));
        tap(evaluate.getWindow().getDecorView(), "提交");
        MineScreens.await(() -> toast().contains("请回答所有必答题"));
        assertEquals(null, MineScreens.asked("/afterSale/commitEvaluate"));

        Taps.tap(evaluate.findViewById(11));
        tap(evaluate.getWindow().getDecorView(), "提交");
        MineScreens.await(evaluate::isFinishing);
        assertTrue(MineScreens.asked("/afterSale/commitEvaluate").getString("answers").contains("\"optionId\":11"));
        ListView again = services(host, "已完成");
        assertEquals(View.GONE, again.getAdapter().getView(again.getHeaderViewsCount(), null, again).findViewById(R.id.after_sales_evaluation_btn).getVisibility());
    }

    @Test
    public void anEvaluationTheServerRefusesKeepsItsScreenAndShowsWhy() throws Exception {
        confirmed();
        ListView list = services(MineScreens.host(), "已完成");
        // two evaluation screens of the same service: the one sent last is refused, as the service is evaluated by then
        tap(list, "评价");
        CSEvaluateActivity first = MineScreens.follow((Activity) list.getContext());
        tap(list, "评价");
        CSEvaluateActivity second = MineScreens.follow((Activity) list.getContext());
        MineScreens.await(() -> shown(first).contains("您对本次售后服务满意吗？") && shown(second).contains("您对本次售后服务满意吗？"));
        Taps.tap(second.findViewById(11));
        tap(second.getWindow().getDecorView(), "提交");
        MineScreens.await(second::isFinishing);

        Taps.tap(first.findViewById(11));
        tap(first.getWindow().getDecorView(), "提交");
        MineScreens.await(() -> toast().contains("服务单当前不可评价"));
        ShopRun.waitFor(1000, first::isFinishing);
        assertFalse(first.isFinishing());
        assertTrue(toast(), toast().contains("服务单当前不可评价"));
    }
}
