package com.jd.toplife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.Taps;
import com.jd.toplife.deeplink.DeeplinkActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPSmsCheckCode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PayServer;

/** The payment counter as the app opens it: an order's link opens CommunicationActivity, which starts the counter. */
final class CounterScreens {
    private static final Bitmap FRAME = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    private static ActivityController<CounterActivity> last;

    private CounterScreens() {
    }

    /** The servers with their data files' state, a user signed in, the order unpaid. */
    static void servers() throws Exception {
        MineScreens.servers(true);
        PayServer.start();
        PayServer.setPaid(false);
    }

    /** The signed-in user's counter for the order payId, on its pay page. */
    static CounterActivity open(String payId) throws Exception {
        return open(payId, R.id.jdpay_payinfo_btn_sure);
    }

    /** The signed-in user's counter for the order payId, once its first page shows the view firstView. */
    static CounterActivity open(String payId, int firstView) throws Exception {
        Uri link = Uri.parse("openapp.toplife://virtual?params={\"des\":\"communication\",\"params\":{\"type\":\"12\",\"payId\":\""
                + payId + "\"}}");
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), DeeplinkActivity.class)).setup().get();
        Intent started = shadowOf(deeplink).getNextStartedActivityForResult().intent;
        Activity communication = Robolectric.buildActivity(CommunicationActivity.class, started).setup().get();
        settle(() -> shadowOf(communication).peekNextStartedActivityForResult() != null);
        last = Robolectric.buildActivity(CounterActivity.class, shadowOf(communication).getNextStartedActivityForResult().intent);
        CounterActivity counter = last.setup().get();
        settle(() -> shown(counter, firstView));
        return counter;
    }

    /** For an account offered certification (a test's call): a paid card pay through the SMS page opens the general flow's certification. */
    static GeneralFlowActivity certification() throws Exception {
        CounterActivity counter = open("80000002");
        channel(counter, 2);
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        settle(() -> shown(counter, R.id.cp_checkcode_sms));
        ((CPSmsCheckCode) counter.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayServer.messageCode());
        Taps.tap(counter.findViewById(R.id.jdpay_sms_sure_btn));
        settle(() -> shadowOf(counter).peekNextStartedActivity().getComponent().getClassName().equals(GeneralFlowActivity.class.getName()));
        Intent started = shadowOf(counter).getNextStartedActivity();
        assertEquals(GeneralFlowActivity.class.getName(), started.getComponent().getClassName());
        GeneralFlowActivity flow = Robolectric.buildActivity(GeneralFlowActivity.class, started).setup().get();
        settle(() -> shown(flow, com.quanotor.payment.generalflow.R.id.jdpay_certification_btn));
        return flow;
    }

    /** The signed-in user's pay settings, opened from the account screen's row. */
    static CounterActivity settings() throws Exception {
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        Taps.tap(account.findViewById(R.id.jd_pay_settings));
        last = Robolectric.buildActivity(CounterActivity.class, shadowOf(account).getNextStartedActivity());
        CounterActivity counter = last.setup().get();
        settle(() -> rowFound(counter, "Password-free payment"));
        return counter;
    }

    static boolean rowFound(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Taps the shown row that reads the text, as a user taps it. */
    static void tap(Activity activity, String text) {
        Taps.tap(activity.getWindow().getDecorView(), text);
    }

    /** The user leaves the last counter for another app and comes back to it. */
    static void leaveAndReturn() {
        last.pause().stop().restart().start().resume();
    }

    /** The system recreates the last counter with its saved state (a configuration change, or the process brought back). */
    static CounterActivity recreate() {
        return last.recreate().get();
    }

    /** Ends the last counter as the system would (it lets go of the SMS listener), and lets its entry open again. */
    static void close() {
        if (last != null) {
            last.pause().stop().destroy();
            last = null;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the looper with real time until done holds, drawing the counter and its dialogs (their pay circles turn as drawn). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        ShopRun.waitFor(8000, () -> {
            if (last != null) {
                last.get().getWindow().getDecorView().draw(new Canvas(FRAME));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().draw(new Canvas(FRAME));
            }
            return done.getAsBoolean();
        });
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Picks the channel at position on the counter's channel list. */
    static void channel(CounterActivity counter, int position) throws InterruptedException {
        Taps.tap(counter.findViewById(R.id.layout_change_mode));
        settle(() -> shown(counter, R.id.list_option));
        Taps.tapItem((ListView) counter.findViewById(R.id.list_option), position);
        settle(() -> shown(counter, R.id.jdpay_payinfo_btn_sure));
    }

    /** Confirms the payment and types the pay password on the keyboard page. */
    static void confirm(CounterActivity counter, String password) throws InterruptedException {
        Taps.tap(counter.findViewById(R.id.jdpay_payinfo_btn_sure));
        settle(() -> shown(counter, R.id.input_mobile_paypwd));
        ((TextView) counter.findViewById(R.id.input_mobile_paypwd)).setText(password);
    }

    /** The text of the counter's last toast. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tip)).getText().toString();
    }

    /** The body of the last request the billing server got on path. */
    static String asked(String path) {
        List<String[]> requests = PayServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i)[0].equals(path)) {
                return requests.get(i)[1];
            }
        }
        return null;
    }

    /** What the finished counter tells the app. */
    static String result(CounterActivity counter) {
        assertEquals(true, counter.isFinishing());
        return shadowOf(counter).getResultIntent().getStringExtra(JDPay.JDPAY_RESULT);
    }
}
