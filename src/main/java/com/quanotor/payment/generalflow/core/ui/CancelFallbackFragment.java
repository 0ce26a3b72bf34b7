package com.quanotor.payment.generalflow.core.ui;

/**
 * The page that a cancelled loading (cancel type 2) falls back to: an empty root page, so that back
 * leaves the flow.
 */
public class CancelFallbackFragment extends BaseFragment2 {
}
