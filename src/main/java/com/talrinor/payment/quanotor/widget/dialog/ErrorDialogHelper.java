/*
 * Turns a ControlInfo from the payment counter into either a toast or a button dialog. It then
 * routes each button press to a page opener, to the listener, or to a default link handler.
 * showControlDialog picks the dialog type from the number of CheckErrorInfo entries and the
 * control style. The create methods wire one click handler per entry and notify the shared
 * Listener while the dialog is built and again when it is dismissed. URL buttons and the FINISH
 * link both cast the held Activity, so it must be a CounterActivity.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.util.List;

public class ErrorDialogHelper{

	/**
	 * Host activity used to build the dialogs and, through a CounterActivity cast, to open pages
	 * and finish the flow.
	 */
	private Activity activity = null;
	
	/**
	 * Optional observer. When it is null, non-URL buttons fall back to handleLink and no show or
	 * dismiss callbacks are made.
	 */
	private Listener listener = null;
	
	/**
	 * Callbacks in the order a dialog uses them: onBeforeShow while the dialog is being built,
	 * onButtonInfo for a non-URL button press, and onDismissed once the dialog closes.
	 */
	public interface Listener {
		public void onBeforeShow();
		public void onDismissed();
		public void onButtonInfo(CheckErrorInfo errorInfo);
	}
	
	public ErrorDialogHelper(Activity activity) {
		if (activity != null) {
			this.activity = activity;
		}
	}
	
	/**
	 * Builds a two-slot ConfirmDialog. One entry fills only the OK button, two entries fill OK
	 * then Cancel in list order, and any other size sets no buttons. Null entries are skipped, so
	 * a list of null then b yields only a Cancel button labelled with b.btnText.
	 */
	private ConfirmDialog createDialog(List<CheckErrorInfo> infos){
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismissed();
				}
			}
		});
		// Fires before the caller chains setTitleText, setMessage and show, so the listener hears
		// about the dialog before it appears.
		if (listener != null) {
			listener.onBeforeShow();
		}
		if (infos.size() == 1) {
			final CheckErrorInfo info = infos.get(0);
			if (info != null) {
				dialog.setOkButton(info.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// URL entries open btnLink as a page; all other entries go to the listener
						// or to handleLink.
						if (info.isUrl) {
							openCounterUrl(info.btnLink);
						} else {
							handleButtonInfo(info);
						}
					}
				});
			}
		} else if (infos.size() == 2) {
			final CheckErrorInfo info1 = infos.get(0);
			final CheckErrorInfo info2 = infos.get(1);
			
			if (info1 != null) {
				dialog.setOkButton(info1.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info1.isUrl) {
							openCounterUrl(info1.btnLink);
						} else {
							handleButtonInfo(info1);
						}
					}
				});
			}
			
			if (info2 != null) {
				dialog.setCancelButton(info2.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info2.isUrl) {
							openCounterUrl(info2.btnLink);
						} else {
							handleButtonInfo(info2);
						}
					}
				});
			}
		}
		return dialog;
	}
	
	/**
	 * With a listener set, the whole entry goes to it and the listener decides what btnLink means.
	 * Without one, only btnLink is acted on, through handleLink.
	 */
	private void handleButtonInfo(CheckErrorInfo info) {
    	if (info != null) {
    		if (listener != null) {
    			listener.onButtonInfo(info);
    		} else {
    			handleLink(info.btnLink);
    		}
    	}
    }
	
	/**
	 * Same wiring as createDialog, but with three slots. For three entries the first becomes OK,
	 * the second Back and the third Cancel; two entries map to OK and Cancel, and one maps to OK.
	 */
	private MoreButtonDialog createMultiButtonDialog(List<CheckErrorInfo> infos){
		MoreButtonDialog dialog = new MoreButtonDialog(activity);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismissed();
				}
			}
		});
		if (listener != null) {
			listener.onBeforeShow();
		}
		if (infos.size() == 1) {
			final CheckErrorInfo info = infos.get(0);
			if (info != null) {
				dialog.setOkButton(info.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info.isUrl) {
							openCounterUrl(info.btnLink);
						} else {
							handleButtonInfo(info);
						}
					}
				});
			}
		} else if (infos.size() == 2) {
			final CheckErrorInfo info1 = infos.get(0);
			final CheckErrorInfo info2 = infos.get(1);
			
			if (info1 != null) {
				dialog.setOkButton(info1.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info1.isUrl) {
							openCounterUrl(info1.btnLink);
						} else {
							handleButtonInfo(info1);
						}
					}
				});
			}
			
			if (info2 != null) {
				dialog.setCancelButton(info2.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info2.isUrl) {
							openCounterUrl(info2.btnLink);
						} else {
							handleButtonInfo(info2);
						}
					}
				});
			}
		} else if (infos.size() == 3) {
			final CheckErrorInfo info1 = infos.get(0);
			final CheckErrorInfo info2 = infos.get(1);
			final CheckErrorInfo info3 = infos.get(2);
			
			if (info1 != null) {
				dialog.setOkButton(info1.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info1.isUrl) {
							openCounterUrl(info1.btnLink);
						} else {
							handleButtonInfo(info1);
						}
					}
				});
			}

			if (info2 != null) {
				dialog.setBackButton(info2.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info2.isUrl) {
							openCounterUrl(info2.btnLink);
						} else {
							handleButtonInfo(info2);
						}
					}
				});
			}
			
			if (info3 != null) {
				dialog.setCancelButton(info3.btnText, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (info3.isUrl) {
							openCounterUrl(info3.btnLink);
						} else {
							handleButtonInfo(info3);
						}
					}
				});
			}
		}
		return dialog;
	}
	
	/**
	 * Needs both a non-null activity and a non-null URL; the cast requires the activity to be a
	 * CounterActivity.
	 */
	private void openCounterUrl(String url) {
		if (activity != null && url != null) {
			((CounterActivity)activity).openAccessPage(url);
		}
	}
	
	/**
	 * A null or empty control list means there are no buttons, so the title is shown as a toast
	 * instead of a dialog, or the content when the title is empty.
	 */
	public void showControlDialog(ControlInfo controlInfo){
		if (controlInfo != null) {
			if (ListUtil.isEmpty(controlInfo.controlList)) {
				CPToast.makeDefaultText(TextUtils.isEmpty(controlInfo.msgTitle) ? controlInfo.msgContent : controlInfo.msgTitle)
				.show();
			} else {
				// Three entries need the Back slot, which only MoreButtonDialog has.
				if (controlInfo.controlList.size() == 3) {
					createMultiButtonDialog(controlInfo.controlList)
					.setTitleText(controlInfo.msgTitle)
					.setMessage(controlInfo.msgContent)
					.show();
				} else if (controlInfo.controlList.size() == 2) {
					// Two entries use the three-slot dialog only when the style string is exactly
					// "VERCITAL". Any other value, null included, uses ConfirmDialog.
					String controlStyle = controlInfo.controlStyle;
					if ("VERCITAL".equals(controlStyle)) {
						createMultiButtonDialog(controlInfo.controlList)
						.setTitleText(controlInfo.msgTitle)
						.setMessage(controlInfo.msgContent)
						.show();
					} else {
						createDialog(controlInfo.controlList)
						.setTitleText(controlInfo.msgTitle)
						.setMessage(controlInfo.msgContent)
						.show();
					}
				} else {
					// One entry, or more than three, lands here; createDialog sets no buttons when
					// there are more than two.
					createDialog(controlInfo.controlList)
					.setTitleText(controlInfo.msgTitle)
					.setMessage(controlInfo.msgContent)
					.show();
				}
			}
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * Interprets a link string. Null, empty or "NONE" does nothing, "FINISH" finishes the
	 * CounterActivity with null result arguments, and any other value is shown to the user as
	 * toast text.
	 */
	public void handleLink(String link) {
		if (!TextUtils.isEmpty(link) && !"NONE".equals(link)) {
			if ("FINISH".equals(link)) {
				((CounterActivity)activity).finishWithResult(null, null);
			} else {
				CPToast.makeDefaultText(link).show();
			}
		}
	}
}
