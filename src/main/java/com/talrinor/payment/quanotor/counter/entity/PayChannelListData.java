/*
 * Serializable wrapper for a list of pay channels; the list starts as an empty mutable ArrayList,
 * not null.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayChannelListData implements Serializable
{
	public List<PayChannel> payChannelList = new ArrayList();
}
