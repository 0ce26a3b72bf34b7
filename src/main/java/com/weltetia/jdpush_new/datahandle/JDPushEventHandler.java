/*
 * Acts as the hub for push events. Each send method wraps its arguments in a task on one
 * single-thread executor, and that task posts a MessageEvent or CustomerEvent to the default
 * EventBus. The registered singleton receives these events on async subscriber threads and routes
 * them by action code. Message action 5 reacts to network changes, 4 builds and sends a page
 * through MessageDispatcher, 1 goes to ConnectMessageHandler, and 2 follows a connection by
 * queuing command 2102. Customer action 6 refreshes app info and then connects. register must have
 * run before posted events reach the subscriber methods.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.eventbus.EventBus;
import com.weltetia.eventbus.Subscribe;
import com.weltetia.eventbus.ThreadMode;
import com.weltetia.jdpush_new.connect.PushConnection;
import com.weltetia.jdpush_new.entity.CustomerEvent;
import com.weltetia.jdpush_new.entity.MessageEvent;
import com.weltetia.jdpush_new.util.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JDPushEventHandler {

    private static JDPushEventHandler handler = null;
    private static final String TAG = JDPushEventHandler.class.getSimpleName();
    /**
     * One worker thread, so posts leave the executor in the order they were submitted.
     */
    ExecutorService mPostMsgPool = Executors.newSingleThreadExecutor();

    public static JDPushEventHandler getInstance() {
        if (handler == null)
            handler = new JDPushEventHandler();

        return handler;
    }

    /**
     * 注册到消息中心
     */
    public void register() {
        // The check keeps the singleton from being registered twice.
        if (!EventBus.getDefault().isRegistered(handler)) {
            EventBus.getDefault().register(handler);
        }
    }

    /**
     * 断开消息中心
     */
    public void unregister() {
        EventBus.getDefault().unregister(handler);
    }

    public void sentCustomerEvent(int event, Context context) {
        mPostMsgPool.execute(new CustomerEventTask(this, event, context));
    }

    /**
     * 只有两个参数的发送接口
     */
    public void sendJDMessage(int eventType, Context context) {
        // This overload posts command 0 and null data, as MessageEventTask shows.
        mPostMsgPool.execute(new MessageEventTask(this, eventType, context));
    }

    /**
     * 下面是发送消息的方法
     */
    public void sendJDMessage(int eventType, String message, Context context) {
        mPostMsgPool.execute(new StringMessageTask(this, eventType, message, context));
    }

    public void sendJDMessage(int eventType, short command, Context context) {
        mPostMsgPool.execute(new ShortMessageTask(this, eventType, command, context));
    }

    /**
     * 4个参数
     */
    public void sendJDMessage(int eventType, short command, String message, Context context) {
        mPostMsgPool.execute(new FullMessageTask(this, eventType, command, message, context));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MessageEvent event) {
        final int action = event.getAction();
        final short command = event.getCommand();
        final String msgData = event.getMsgData();
        final Context context = event.getConetxt();

        // Actions without a case below, such as 3, are ignored.
        switch (action) {
            case 5:
                netWorkChanged(context);
                break;

            case 4:
                MessageDispatcher.getInstance().dispatch(context, command, msgData);
                break;

            case 1:
                ConnectMessageHandler.getInstance().handle(context, command, msgData);
                break;

            case 2:
                connectSuccess(context);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(CustomerEvent event) {
        final int action = event.getAction();
        final Context context = event.getConetxt();

        switch (action) {
            case 6:
                initService(context);
                break;
            default:
                break;
        }
    }

    private void initService(Context context) {
        AppInfoUpdater.updateAppInfo(context);
        PushConnection.getInstance().startConnect(context);
    }

    private void connectSuccess(Context context) {
        // Re-enters the queue as action 4 with command 2102, so MessageDispatcher builds the
        // detail page and sends it.
        JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2102, null, context);
    }

    private void netWorkChanged(Context context) {
        int networkStatus = NetworkUtils.getNetworkType(context);
        // Network types 0 and 1 turn the repeating alarm off instead of reconnecting. Any other
        // type starts a connection.
        if (networkStatus != 0 && networkStatus != 1) {
            PushConnection.getInstance().startConnect(context);
        } else {
            AlarmHelper.setAlarmEnabled(context, false);
        }
    }

}
