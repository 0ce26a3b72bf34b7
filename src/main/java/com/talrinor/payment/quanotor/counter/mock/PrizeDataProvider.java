/*
 * Builds a fixed prize record that holds one main prize with its amount, description, hint text
 * and link. The `payChannle` argument is never read, so every channel gets the same content.
 */
package com.talrinor.payment.quanotor.counter.mock;

import com.talrinor.payment.quanotor.counter.entity.Prize;
import com.talrinor.payment.quanotor.counter.entity.PrizeInfo;

import java.util.ArrayList;
import java.util.List;

public class PrizeDataProvider {

    /**
     * Returns a new `PrizeInfo` on each call, so callers may change it without affecting later
     * results.
     */
    public PrizeInfo createPrizeInfo(String payChannle) {
        PrizeInfo prizeInfo = new PrizeInfo();

        List<Prize> mainPrizes = new ArrayList<>();
        Prize jdPrize = new Prize();
        jdPrize.setPrizeType("示例支付-大礼包");
        jdPrize.setPrizeAmount("15元");
        jdPrize.setPrizeName("测试大礼包");
        jdPrize.setPrizeDesc("开通小金库及到账/15天后可提现");
        jdPrize.setJumpDesc("使用账户13800000000登录 【示例金融】，可在【示例小金库】中查看");
        jdPrize.setUrl(true);
        jdPrize.setPrizeUrl("http://baidu.com/");
        mainPrizes.add(jdPrize);
        prizeInfo.setMainPrizes(mainPrizes);

        return prizeInfo;
    }
}
