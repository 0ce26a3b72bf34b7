/*
 * Holds an icon resource and popup offsets that CPEdit passes to TipDialog.
 */
package com.talrinor.payment.quanotor.widget.edit;

public class TipInfo {
    /**
     * 提示信息的图标
     */
    public int iconRes;

    /**
     * 提示信息弹窗的x偏移
     */
    public int offsetX;

    /**
     * 提示信息弹窗的y偏移
     */
    public int offsetY;
}
