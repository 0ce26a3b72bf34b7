package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** An order's operations from its detail: cancel and its detail, delete, receipt, logistics, invoice. */
@RunWith(RobolectricTestRunner.class)
public class OrderOpsTest {

    /** The detail of orderId as the order list opens it, once loaded. */
    private static OrderDetailActivity detail(long orderId) throws Exception {
        BaseActivity host = MineScreens.host();
        OrderDetailActivity.start(host, orderId);
        OrderDetailActivity detail = MineScreens.follow(host);
        // The scroll view becomes visible only once the order has loaded.
        MineScreens.await(() -> detail.findViewById(R.id.sv_order_detail).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String texts(BaseActivity screen) {
        return MineScreens.texts(screen.getWindow().getDecorView());
    }

    /** Picks the reason at index in the reason sheet that the cancel button opened. */
    private static void pickReason(OrderDetailActivity detail, int index) throws Exception {
        Taps.tap(detail.findViewById(R.id.btn_cancal_order));
        // The sheet is shown after the reasons arrive from the server, so it is awaited, not taken
        // at once.
        MineScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView reasons = (ListView) sheet.findViewById(R.id.reason_listView);
        Taps.tapItem(reasons, index);
        Taps.tap(sheet.findViewById(R.id.sure_tv));
    }

    @Test
    public void aPaidOrderIsCancelledWithItsReasonAndItsCancelDetailShowsTheRefund() throws Exception {
        MineScreens.servers(true);
        // Order 80000004 is paid but not yet shipped, so its cancel goes through to a refund.
        OrderDetailActivity detail = detail(80000004L);
        assertTrue(texts(detail), texts(detail).contains("状态：待发货"));

        pickReason(detail, 1);
        // Two things are awaited: the cancel request, and the confirm dialog's positive button.
        MineScreens.await(() -> MineScreens.asked("/orderCenter/applyCancel") != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        assertEquals("2", MineScreens.asked("/orderCenter/getCancelReason").getString("bt"));
        // Reason index 1 is sent as cancelReasonCode "12".
        assertEquals("12", MineScreens.asked("/orderCenter/applyCancel").getString("cancelReasonCode"));
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        MineScreens.await(() -> texts(detail).contains("状态：已取消"));
        assertTrue(texts(detail), texts(detail).contains("退款进度：退款完成"));

        Taps.tap(detail.findViewById(R.id.rl_cancal_order_rate));
        OrderCancalRateActivity rate = MineScreens.follow(detail);
        MineScreens.await(() -> texts(rate).contains("商品价格较贵"));
        String shown = texts(rate);
        assertTrue(shown, shown.contains("已退款") && shown.contains("80000004") && shown.contains("￥6200.00") && shown.contains("已退回原支付账户"));
    }

    @Test
    public void cancellingAnOrderCancelledMeanwhileShowsTheRefusal() throws Exception {
        MineScreens.servers(true);
        // Two screens show the same order. other cancels first and finishes, while stale still
        // shows the cancel button, and the server refuses its later request.
        OrderDetailActivity stale = detail(80000002L);
        OrderDetailActivity other = detail(80000002L);
        pickReason(other, 0);
        MineScreens.await(() -> MineScreens.asked("/orderCenter/applyCancel") != null && other.isFinishing());

        pickReason(stale, 0);
        MineScreens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        String dialog = MineScreens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("该订单当前不能取消"));
        assertEquals("1", MineScreens.asked("/orderCenter/getCancelReason").getString("bt"));
    }

    @Test
    public void aFinishedOrderIsDeletedAndLeavesTheList() throws Exception {
        MineScreens.servers(true);
        OrderDetailActivity detail = detail(80000001L);
        Taps.tap(detail.findViewById(R.id.btn_delete_order));
        // The delete confirm dialog is the latest one right after the tap, so no wait is needed.
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        MineScreens.await(() -> MineScreens.asked("/orderCenter/delete") != null);
        assertEquals("80000001", MineScreens.asked("/orderCenter/delete").getString("orderId"));

        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "1024");
        MyOrderActivity orders = MineScreens.follow(host);
        // With 80000001 deleted, the 1024 list has no orders left and shows its no-data layout.
        MineScreens.await(() -> orders.findViewById(R.id.ll_order_no_data).getVisibility() == View.VISIBLE);
        assertEquals("1024", MineScreens.asked("/orderCenter/list").getString("orderType"));
    }

    @Test
    public void confirmingReceiptOfAShippedOrderMovesItToDone() throws Exception {
        MineScreens.servers(true);
        // The toast count is taken before the detail opens, so only toasts from this screen change
        // it.
        int toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().size();
        OrderDetailActivity detail = detail(80000003L);
        assertTrue(texts(detail), texts(detail).contains("状态：配送中") && texts(detail).contains("快件已到达北京朝阳营业点"));
        // the page's service link comes for the order: opening it shows no toast (it showed "店铺不存在")
        MineScreens.await(() -> ShopRun.last("/help/serviceUrl") != null);
        // The condition is never met, so this waits the whole second. A late toast from the
        // service link would show before the count is compared.
        ShopRun.waitFor(1000, () -> false);
        assertEquals("80000003", ShopRun.last("/help/serviceUrl").params.get("orderId"));
        assertEquals(toasts, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts().size());

        Taps.tap(detail.findViewById(R.id.btn_recevier_order));
        MineScreens.await(() -> texts(detail).contains("状态：已完成"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_delete_order).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_recevier_order).getVisibility());
    }

    @Test
    public void theOrderListsLogisticsButtonShowsTheShipmentsSteps() throws Exception {
        MineScreens.servers(true);
        BaseActivity host = MineScreens.host();
        MyOrderActivity.start(host, "128");
        MyOrderActivity orders = MineScreens.follow(host);
        ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
        MineScreens.await(() -> MineScreens.rows(list).contains("查看物流"));
        // Rows holding the text is not enough. Taps.find must also locate the button as a view
        // before it can be tapped.
        MineScreens.await(() -> Taps.find(list, "查看物流") != null);
        Taps.tap(list, "查看物流");

        LogictiscsActivity track = MineScreens.follow(orders);
        ListView steps = (ListView) track.findViewById(R.id.lv_logictiscs);
        MineScreens.await(() -> steps.getAdapter() != null);
        assertEquals("80000003", MineScreens.asked("/orderCenter/track").getString("orderId"));
        String rows = MineScreens.rows(steps);
        // The newest step comes first: the arrival is listed above the leaving of the warehouse.
        assertTrue(rows, rows.indexOf("快件已到达北京朝阳营业点") < rows.indexOf("您的订单已出库") && rows.contains("顺丰速运已揽收"));
        // each step's time shows as a date and time, not as the milliseconds the order keeps
        String newest = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1797120000000L));
        assertTrue(rows, rows.contains(newest) && !rows.contains("1797120000000"));
        assertTrue(texts(track), texts(track).contains("运单编号：SF1000000003") && texts(track).contains("顺丰速运"));
    }

    @Test
    public void theInvoiceButtonDownloadsTheOrdersInvoiceAndOpensTheViewer() throws Exception {
        MineScreens.servers(true);
        OrderDetailActivity detail = detail(80000001L);
        assertTrue(texts(detail), texts(detail).contains("发票抬头：个人"));

        Taps.tap(detail.findViewById(R.id.tv_view_fapiao));
        // peek keeps the intent queued for the next line.
        MineScreens.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(detail).peekNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The filepath extra has to name a file that exists, since the download must be finished
        // before the viewer starts.
        String pdf = new String(Files.readAllBytes(new File(viewer.getStringExtra("filepath")).toPath()), "US-ASCII");
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.endsWith("%%EOF\n") && pdf.contains("0038003000300030003000300030003100200020")); // "80000001  "
        // The invoice title's first character appears as a four-digit uppercase hex code, the same
        // way the order number does.
        assertTrue(pdf.contains(String.format("%04X", (int) '个')));
    }
}
