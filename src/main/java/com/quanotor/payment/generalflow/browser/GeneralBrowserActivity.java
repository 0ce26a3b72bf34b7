package com.quanotor.payment.generalflow.browser;

public class GeneralBrowserActivity {
}
