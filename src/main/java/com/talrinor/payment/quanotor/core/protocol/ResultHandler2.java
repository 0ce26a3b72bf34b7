/*
 * Hook whose process() the pay client runs on successful result objects.
 */
package com.talrinor.payment.quanotor.core.protocol;

public interface ResultHandler2 {
	public void process();
}
