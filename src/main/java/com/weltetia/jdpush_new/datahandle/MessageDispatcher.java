/*
 * Turns a command code and optional payload into a MessagePage through PageFactory, then hands the
 * page to PushConnection to send. buildPage returns null for commands that CommandValidator
 * rejects or that match no case, and dispatch then sends nothing. Command 0 is special: when
 * PushState.state is 2 or more, dispatch restarts the connection instead of sending the home page.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.jdpush_new.core.CommandValidator;
import com.weltetia.jdpush_new.core.PushState;
import com.weltetia.jdpush_new.page.PageFactory;
import com.weltetia.jdpush_new.connect.PushConnection;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.entity.dbEntity.PushMsg;

public class MessageDispatcher {
    private static final String TAG = MessageDispatcher.class.getSimpleName();

    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public void dispatch(Context context, short command, String msgData) {
        // The page is built before the state check, so for command 0 it is also built when a
        // reconnect is chosen, and then discarded.
        MessagePage page = buildPage(context, command, msgData);
        if (command == 0) {
            if (PushState.state >= 2) {
                // 连接状态达到2及以上时重新发起连接
                PushConnection.getInstance().startConnect(context);
            } else if (page != null) {
                PushConnection.getInstance().sendMessage(context, page);
            }
        } else if (page != null) {
            PushConnection.getInstance().sendMessage(context, page);
        }
    }

    /**
     * 按命令构建消息页
     */
    public MessagePage buildPage(Context context, short command, String msgData) {
        // Stays null unless the command passes validation and matches one of the cases.
        MessagePage page = null;
        if (CommandValidator.isValidCommand(command)) {
            switch (command) {
                // 2112 and 2122 share one factory call, which receives the command to tell them
                // apart.
                case 2112:
                case 2122:
                    page = PageFactory.createCommandPage(context, command, msgData);
                    break;
                // The pairs 0/2104, 2100/2108 and 2102/2110 each build one page type, and the
                // second of each pair also passes msgData.
                case 0:
                    page = PageFactory.createHomePage(context);
                    break;
                case 2104:
                    page = PageFactory.createHomePage(context, msgData);
                    break;
                case 2100:
                    page = PageFactory.createAppListPage(context);
                    break;
                case 2108:
                    page = PageFactory.createAppListPage(context, msgData);
                    break;
                case 2102:
                    page = PageFactory.createDetailPage(context);
                    break;
                case 2110:
                    page = PageFactory.createDetailPage(context, msgData);
                    break;
                case 2115:
                    // For 2115 and 2118, msgData is first parsed into a PushMsg. For 2124, the
                    // factory builds the page from the raw JSON.
                    page = PageFactory.createMessagePage(context, PushMsg.parseJson(msgData));
                    break;
                case 2118:
                    page = PageFactory.createNotifyPage(context, PushMsg.parseJson(msgData));
                    break;
                case 2124:
                    page = PageFactory.createPageFromJson(msgData);
                    break;
                default:
                    break;
            }
        }
        return page;
    }

}
