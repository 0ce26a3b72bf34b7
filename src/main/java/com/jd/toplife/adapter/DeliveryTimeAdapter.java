/*
 * Shows the order's shipment rows and lets the user pick a delivery day and time slot from a popup
 * window. The row count comes from items, but every row's contents come from the single
 * shipmentInfo, so setShipmentInfo, setDays and setExtraDays are meant to run before the list is
 * drawn. When the shipment allows time selection and days is non-empty, tapping the row opens a
 * DeliveryTimePopWindow. Its confirm callback stores the chosen day, range, indexes and option in
 * this adapter, where the getters expose them, and writes the choice straight into that row's
 * views.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CalendarDay;
import com.jd.toplife.bean.OrderBean;
import com.jd.toplife.popwindows.DeliveryTimePopWindow;

import java.util.ArrayList;

public class DeliveryTimeAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private DeliveryTimePopWindow popup;
    private int selectedDayIndex, selectedRangeIndex;
    private CalendarDay.TimeRange selectedRange;
    /**
     * Passed to the popup only when it is first created; later calls to setDays or setExtraDays do
     * not reach an existing popup.
     */
    private ArrayList<CalendarDay> days, extraDays;
    private CalendarDay selectedDay;
    private OrderBean.ShipmentInfos shipmentInfo;
    public ArrayList<String> items = new ArrayList<String>();
	private int selectedOption;
   
    public DeliveryTimeAdapter(ArrayList<String> items,Context context){
    	this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }


    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeliveryViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new DeliveryViewHolder();
        	 convertView = inflater.inflate(R.layout.item_delivery, null);
        	 viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
        	 viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.time_lay);
             viewHolder.deliveryTimeText =  (TextView) convertView.findViewById(R.id.deliverytime_text);
        	 viewHolder.deliveryMoneyText =  (TextView) convertView.findViewById(R.id.deliverymoney_text);
        	 viewHolder.deliveryTypeText =  (TextView) convertView.findViewById(R.id.deliveryjd_text);
        	 viewHolder.arrowImage =  (ImageView) convertView.findViewById(R.id.img_time_arrow);
        	 convertView.setTag(viewHolder);
        } else {
			viewHolder = (DeliveryViewHolder) convertView.getTag();
		}
		
		// When shipmentInfo is null, the row keeps whatever its inflated or recycled views hold.
		if (shipmentInfo != null) {
			viewHolder.deliveryTimeText.setText(shipmentInfo.getShipmentDesc());
			// Only types 65, 68, 66 and 67 get a delivery label; any other type leaves the label
			// text unchanged.
			if (shipmentInfo.getShipmentType() == 65 || shipmentInfo.getShipmentType() == 68) {
				viewHolder.deliveryTypeText.setText("TOPLIFE配送");
			} else if (shipmentInfo.getShipmentType() == 66 || shipmentInfo.getShipmentType() == 67) {
				viewHolder.deliveryTypeText.setText("快递运输");
			}
			viewHolder.deliveryMoneyText.setText("¥" + shipmentInfo.getShipmentPrice());
			// The arrow is shown only if times are selectable and at least one day exists, which
			// matches the early return in the click handler.
			if (shipmentInfo.getShipmentCanSelectTime()) {
				if(days != null && days.size() != 0){
					viewHolder.arrowImage.setVisibility(View.VISIBLE);
				}else{
					viewHolder.arrowImage.setVisibility(View.INVISIBLE);
				}

				viewHolder.timeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (days == null || days.size() == 0) {
							return;
						}
						// The context must be a BaseActivity, since it is cast here and then used
						// to find the delivery_layout anchor view.
						final BaseActivity activity = (BaseActivity)context;;
						// The popup is built once, with -1 for both initial indexes, and reused on
						// later taps.
						if (popup == null) {
							int promiseType = shipmentInfo.getShipmentPromiseType();
							popup = new DeliveryTimePopWindow(context, days, extraDays, promiseType, -1, -1);
						}
						// The confirm listener is set again on every tap, so it writes into this
						// row's viewHolder.
						popup.setOnTimeConfirmListener(new DeliveryTimePopWindow.OnTimeConfirmListener() {
							@Override
							public void onTimeConfirmed(CalendarDay day, int selectedDayIndex,
														CalendarDay.TimeRange range, int selectedRangeIndex, int selectedOption) {
								DeliveryTimeAdapter.this.selectedDayIndex = selectedDayIndex;
								DeliveryTimeAdapter.this.selectedRangeIndex = selectedRangeIndex;
								setSelectedDay(day);
								setSelectedRange(range);
								setSelectedOption(selectedOption);

								// The row's text is updated only when both a day and a range are
								// given, but the stored selections above are updated even when
								// either is null.
								if (day != null && range != null) {
									viewHolder.deliveryTimeText.setText(day.getDateStr() + " [周"
											+ com.jd.app.AppConfig.CHINESE_NUMERALS.get(day.getWeek()) + "] "
											+ range.getTimeRange());
									// A missing freight is shown as 0.00.
									if (range.getFreight() != null) {
										viewHolder.deliveryMoneyText.setText("¥" +  range.getFreight());
									} else {
										viewHolder.deliveryMoneyText.setText("¥" +  "0.00");
									}
								}
							}
						});
						popup.showAtLocation((View) activity.findViewById(R.id.delivery_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						// Indexes from an earlier confirm are re-applied to the popup's lists
						// after it is shown. 0, the starting value, is left alone.
						if (selectedDayIndex != 0 && popup.getBzDateList() != null) {
							popup.getBzDateList().setSelection(selectedDayIndex);
						}
						if (selectedRangeIndex != 0 && popup.getBzTimeList() != null) {
							popup.getBzTimeList().setSelection(selectedRangeIndex);
						}
					}
				});
			} else {
				viewHolder.arrowImage.setVisibility(View.INVISIBLE);
			}
		}

        return convertView;
    }
    
   private class DeliveryViewHolder{
	  RelativeLayout timeLayout;
	  TextView timeText, deliveryTimeText, deliveryMoneyText, deliveryTypeText;
	  ImageView arrowImage;
   }

	/**
	 * This setter and the others below only store values and do not call notifyDataSetChanged, so
	 * the caller must refresh the list.
	 */
	public void setDays(ArrayList<CalendarDay> days) {
		this.days = days;
	}

	public void setShipmentInfo(OrderBean.ShipmentInfos shipmentInfo) {
		this.shipmentInfo = shipmentInfo;
	}

	public void setExtraDays(ArrayList<CalendarDay> extraDays) {
		this.extraDays = extraDays;
	}

	public CalendarDay getSelectedDay() {
		return selectedDay;
	}

	public void setSelectedDay(CalendarDay selectedDay) {
		this.selectedDay = selectedDay;
	}

	public CalendarDay.TimeRange getSelectedRange() {
		return selectedRange;
	}

	public void setSelectedRange(CalendarDay.TimeRange selectedRange) {
		this.selectedRange = selectedRange;
	}

	public int getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(int selectedOption) {
		this.selectedOption = selectedOption;
	}
}
