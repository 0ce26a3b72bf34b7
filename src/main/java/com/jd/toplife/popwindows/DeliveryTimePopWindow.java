/*
 * Builds a full-screen popup where the user picks a delivery day and a time range under two tabs:
 * standard delivery (1) and timely delivery (2). Each tab has a day list backed by a
 * CalendarDayAdapter and a time list backed by a TimeRangeAdapter, which is refilled with the
 * ranges of the chosen day. displayTab only decides which tab is visible, while selectedTab
 * records which tab the last picked range came from. Picking a range sets selectedTab and calls
 * confirmSelection, which reads that tab's indices, reports them to the OnTimeConfirmListener when
 * a change was recorded, and dismisses the popup.
 */
package com.jd.toplife.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.CalendarDayAdapter;
import com.jd.toplife.adapter.TimeRangeAdapter;
import com.jd.toplife.bean.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送时间PopWindow类
 * 说明：允许创建多个实例
 *
 */
public class DeliveryTimePopWindow extends PopupWindow {

    private Context context;
    private OnTimeConfirmListener listener;
    private View contentView;
    private View bzTab;
    private View jzTab;

    private View jzUnderline, bzUnderline;
    private TextView jzLabel, bzLabel;
    private View bzLayout, jzLayout;
    private ListView bzDateList, bzTimeList, jzDateList, jzTimeList;

    private CalendarDayAdapter jzDateAdapter, bzDateAdapter;
    private TimeRangeAdapter jzTimeAdapter, bzTimeAdapter;

    private List<CalendarDay.TimeRange> jzTimeRanges, bzTimeRanges;

    private final View closeButton;

    private int displayTab = 1; // 初始显示的标签：1-标准配送，2-及时配送

    private int selectedTab = 1; // 最终选择的标签：1-标准配送，2-及时配送

    /**
     * Both tabs share these two fields. They are filled only for the tab named by tempDeliveryMark
     * and otherwise stay 0, and the day-select listeners compare against them.
     */
    private int savedDayIndex; // 保存的日期位置

    private int savedTimeIndex; // 保存的时间位置

    /**
     * Set by day picks and by time-row clicks, and cleared by every updateTabs call;
     * confirmSelection reports only when this flag or an adapter's clicked flag is set.
     */
    private boolean selectionChanged = false; // 标志是否发生过选择变化 当前选项是否发生变化
    ArrayList<String> liss = new ArrayList<>();
    /**
     * 构造函数
     * @param context 上下文
     * @param bzList 标准配送数据列表
     * @param jzList 及时配送数据列表
     * @param tempDeliveryMark 初始选择类型：1-标准配送，2-及时配送
     * @param savedDayIndex 保存的日期位置
     * @param savedTimeIndex 保存的时间位置
     */
    public DeliveryTimePopWindow(Context context,
                                 ArrayList<CalendarDay> bzList,
                                 ArrayList<CalendarDay> jzList,
                                 int tempDeliveryMark,
                                 int savedDayIndex,
                                 int savedTimeIndex) {

        // The popup opens on the tab the caller names and starts by treating that same tab as the
        // selected one.
        this.context = context;
        this.displayTab = tempDeliveryMark;
        this.selectedTab = tempDeliveryMark;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popdelivery, null);
        closeButton = contentView.findViewById(R.id.iv_close);
        // Closing through this button dismisses the popup without reporting anything to the
        // listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 初始化界面控件
        bzUnderline = contentView.findViewById(R.id.my_share_line_1);
        jzUnderline = contentView.findViewById(R.id.my_share_line_3);
        bzLabel = (TextView) contentView.findViewById(R.id.biaozhun);
        jzLabel = (TextView) contentView.findViewById(R.id.jinzhun);
        jzLayout = contentView.findViewById(R.id.jz_layout);
        bzLayout = contentView.findViewById(R.id.bz_layout);
        bzDateList = (ListView) contentView.findViewById(R.id.bz_datelist);
        bzTimeList = (ListView) contentView.findViewById(R.id.bz_timelist);
        jzDateList = (ListView) contentView.findViewById(R.id.jz_datelist);
        jzTimeList = (ListView) contentView.findViewById(R.id.jz_timelist);

        // 初始化标准配送列表
        if (bzList != null) {
            // The initial indices default to (0, 0). The saved values are used only when the mark
            // is 1 and both are non-negative; otherwise a scan runs, and its break leaves only the
            // inner loop, so the last day holding a selected range wins, with its first selected
            // range. Example: day 0 with range 2 selected and day 3 with range 0 selected gives
            // (3, 0).
            int initialDayIndex = 0;
            int initialTimeIndex = 0;

            // 使用传入的保存索引，或找到数据中已选中的项
            if (tempDeliveryMark == 1 && savedDayIndex >= 0 && savedTimeIndex >= 0) {
                this.savedDayIndex = savedDayIndex;
                this.savedTimeIndex = savedTimeIndex;
                initialDayIndex = this.savedDayIndex;
                initialTimeIndex = this.savedTimeIndex;
            } else {
                // 查找数据中已选中的项
                for (int i = 0; i < bzList.size(); i++) {
                    CalendarDay day = bzList.get(i);
                    if (day != null) {
                        List<CalendarDay.TimeRange> times = day.getList();
                        for (int j = 0; j < times.size(); j++) {
                            CalendarDay.TimeRange time = times.get(j);
                            if (time != null && time.isSelected()) {
                                initialDayIndex = i;
                                initialTimeIndex = j;
                                break;
                            }
                        }
                    }
                }
            }

            // Both the list's scroll position and the adapter's highlighted index are set to the
            // initial day.
            bzDateAdapter = new CalendarDayAdapter(bzList, this.context);
            bzDateList.setAdapter(bzDateAdapter);

            // 设置初始选中的日期
            bzDateList.setSelection(initialDayIndex);
            bzDateAdapter.setSelectedIndex(initialDayIndex);
            bzDateAdapter.notifyDataSetChanged();

            // 设置初始选中的时间段
            if (bzList.size() > initialDayIndex && bzList.get(initialDayIndex) != null) {
                // Reached only when the initial day index is within the list and that day is not
                // null; otherwise the time list has no adapter until a day is tapped.
                bzTimeRanges = bzList.get(initialDayIndex).getList();
                bzTimeAdapter = new TimeRangeAdapter(bzTimeRanges, this.context);
                bzTimeList.setAdapter(bzTimeAdapter);

                // 设置初始选中的时间段
                bzTimeList.setSelection(initialTimeIndex);
                bzTimeAdapter.setSelectedPosition(initialTimeIndex);
                bzTimeAdapter.notifyDataSetChanged();

                // Picking a standard range makes tab 1 the selected tab, keeps selection enabled
                // on its own time list, disables selection on the timely list, and confirms
                // straight away.
                bzTimeAdapter.setOnItemSelectedListener(new TimeRangeAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected() {
                        selectedTab = 1;
                        bzTimeAdapter.setSelectionEnabled(true);
                        if (jzTimeAdapter != null) {
                            jzTimeAdapter.setSelectionEnabled(false);
                        }
                        confirmSelection( bzList, jzList);
                    }
                });
            }
        }

        // 设置标准配送的日期选中监听
        if (bzDateAdapter != null) bzDateAdapter.setOnDaySelectListener(new CalendarDayAdapter.OnDaySelectListener() {
            @Override
            public void onDaySelected(int position) {
                // Runs only for a non-empty standard list and a non-null tapped day, and then
                // refills the standard time list with that day's ranges.
                if (bzList != null && !bzList.isEmpty()) {
                    CalendarDay day = bzList.get(position);
                    if (day != null) {
                        bzTimeRanges = day.getList();

                        // The time adapter is still missing if the initial day could not be used,
                        // so it is created here on first use; otherwise the existing adapter is
                        // refilled.
                        if (bzTimeAdapter == null) {
                            bzTimeAdapter = new TimeRangeAdapter(bzTimeRanges, context);
                            bzTimeList.setAdapter(bzTimeAdapter);
                        } else {
                            bzTimeAdapter.setTimeRanges(bzTimeRanges);
                            bzTimeAdapter.notifyDataSetChanged();
                        }

                        // The saved time is restored only when standard is the selected tab and
                        // the tapped day is the saved day; any other day starts with no range
                        // selected (-1). Example: with selectedTab 1 and saved (2, 1), tapping day
                        // 2 reselects range 1, while tapping day 0 clears the selection.
                        if (selectedTab == 1 && DeliveryTimePopWindow.this.savedDayIndex == position) {
                            bzTimeAdapter.setSelectedPosition(DeliveryTimePopWindow.this.savedTimeIndex);
                        } else {
                            bzTimeAdapter.setSelectedPosition(-1);
                        }

                        selectionChanged = true;

                        // Attached again on each day pick, because the adapter may have just been
                        // created above without a listener.
                        bzTimeAdapter.setOnItemSelectedListener(new TimeRangeAdapter.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected() {
                                selectedTab = 1;
                                bzTimeAdapter.setSelectionEnabled(true);
                                if (jzTimeAdapter != null) {
                                    jzTimeAdapter.setSelectionEnabled(false);
                                }
                                confirmSelection(bzList, jzList);
                            }
                        });
                    }
                }
            }
        });

        // 标准配送时间列表点击事件
        bzTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any tap on a row counts as a change for the reporting check in confirmSelection.
                selectionChanged = true;
            }
        });

        // 初始化及时配送列表
        if (jzList != null) {
            int initialDayIndex = 0;
            int initialTimeIndex = 0;

            // Follows the same rules as the standard list, but for mark 2. When the mark is 1, the
            // standard block has already set the shared saved indices and this branch leaves them
            // unchanged.
            if (tempDeliveryMark == 2 && savedDayIndex >= 0 && savedTimeIndex >= 0) {
                this.savedDayIndex = savedDayIndex;
                this.savedTimeIndex = savedTimeIndex;
                initialDayIndex = this.savedDayIndex;
                initialTimeIndex = this.savedTimeIndex;
            }else {
                // 查找数据中已选中的项
                for (int i = 0; i < jzList.size(); i++) {
                    CalendarDay day = jzList.get(i);
                    if (day != null) {
                        List<CalendarDay.TimeRange> times = day.getList();
                        for (int j = 0; j < times.size(); j++) {
                            CalendarDay.TimeRange time = times.get(j);
                            if (time != null && time.isSelected()) {
                                initialDayIndex = i;
                                initialTimeIndex = j;
                                break;
                            }
                        }
                    }
                }
            }

            jzDateAdapter = new CalendarDayAdapter(jzList, this.context);
            jzDateList.setAdapter(jzDateAdapter);

            // 设置初始选中的日期
            jzDateList.setSelection(initialDayIndex);
            jzDateAdapter.setSelectedIndex(initialDayIndex);
            jzDateAdapter.notifyDataSetChanged();

            // 设置初始选中的时间段
            if (jzList.size() > initialDayIndex && jzList.get(initialDayIndex) != null) {
                jzTimeRanges = jzList.get(initialDayIndex).getList();
                jzTimeAdapter = new TimeRangeAdapter(jzTimeRanges, this.context);
                jzTimeList.setAdapter(jzTimeAdapter);

                // 设置初始选中的时间段
                jzTimeList.setSelection(initialTimeIndex);
                jzTimeAdapter.setSelectedPosition(initialTimeIndex);
                jzTimeAdapter.notifyDataSetChanged();

                // Picking a timely range makes tab 2 the selected tab and confirms at once.
                jzTimeAdapter.setOnItemSelectedListener(new TimeRangeAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected() {
                        selectedTab = 2;
                        jzTimeAdapter.setSelectionEnabled(true);
                        if (bzTimeAdapter != null) {
                            bzTimeAdapter.setSelectionEnabled(true);
                        }
                        confirmSelection( bzList, jzList);
                    }
                });
            }
        }

        // 设置及时配送的日期选中监听
        if (jzDateAdapter != null) jzDateAdapter.setOnDaySelectListener(new CalendarDayAdapter.OnDaySelectListener() {
            @Override
            public void onDaySelected(int position) {
                // Mirrors the standard day listener: it refills the timely time list, creating the
                // adapter if it is missing, and attaches the item listener again.
                if (jzList != null && !jzList.isEmpty()) {
                    CalendarDay day = jzList.get(position);
                    if (day != null) {
                        jzTimeRanges = day.getList();
                        if (jzTimeAdapter == null) {
                            jzTimeAdapter = new TimeRangeAdapter(jzTimeRanges, context);
                            jzTimeList.setAdapter(jzTimeAdapter);
                        } else {
                            jzTimeAdapter.setTimeRanges(jzTimeRanges);
                            jzTimeAdapter.notifyDataSetChanged();
                        }

                        // With selectedTab 2, the saved time is restored only on the saved day,
                        // and every other day starts cleared at -1.
                        if (selectedTab == 2 && DeliveryTimePopWindow.this.savedDayIndex == position) {
                            jzTimeAdapter.setSelectedPosition(DeliveryTimePopWindow.this.savedTimeIndex);
                        } else {
                            jzTimeAdapter.setSelectedPosition(-1);
                        }

                        selectionChanged = true;

                        jzTimeAdapter.setOnItemSelectedListener(new TimeRangeAdapter.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected() {
                                selectedTab = 2;
                                jzTimeAdapter.setSelectionEnabled(true);
                                if (bzTimeAdapter != null) {
                                    bzTimeAdapter.setSelectionEnabled(true);
                                }
                                confirmSelection( bzList, jzList);
                            }
                        });
                    }
                }
            }
        });

        // 及时配送时间列表点击事件
        jzTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectionChanged = true;
            }
        });

        // 更新标签页UI
        updateTabs();

        // 设置标签页点击事件
        bzTab = contentView.findViewById(R.id.bzview);
        // The tab views are looked up only here; updateTabs, which runs just before, touches only
        // the layouts, labels and underlines that were found earlier.
        jzTab = contentView.findViewById(R.id.jzview);

        // 根据及时配送数据判断是否显示及时配送标签
        if (jzList == null || jzList.size() == 0) {
            // The timely tab stays in the layout but is invisible, so it cannot be tapped when
            // there is no timely data.
            jzTab.setVisibility(View.INVISIBLE);
        } else {
            jzTab.setVisibility(View.VISIBLE);
        }

        // 标准配送标签点击事件
        bzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks change only which tab is shown; selectedTab changes only when a range
                // is picked.
                displayTab = 1;
                updateTabs();
            }
        });

        // 及时配送标签点击事件
        jzTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayTab = 2;
                updateTabs();
            }
        });


        // The popup fills the screen and takes focus so that it receives key events. It slides in
        // with the bottom animation style over a translucent black background.
        setContentView(contentView);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 点击外部区域关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The y coordinate is relative to contentView, which fills the screen, so a
                // release above the top edge of pop_layout counts as outside. Example: with the
                // panel top at 800 px, releasing at y 300 dismisses the popup, while releasing at
                // 900 returns false. Every other action, such as ACTION_DOWN, returns true.
                boolean consumed = true;
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else {
                        consumed = false;
                    }
                }
                return consumed;
            }
        });
    }

    /**
     * 确认选择
     */
    private void confirmSelection( ArrayList<CalendarDay> bzList, ArrayList<CalendarDay> jzList) {


        // Reads the day and time indices from the adapters of selectedTab, not of the visible tab,
        // and looks them up in that tab's list; the indices are checked only against the list
        // sizes.
        CalendarDay.TimeRange selectedTime = null;
        CalendarDay selectedDay = null;
        int dayIndex = 0;
        int timeIndex = 0;

        if (selectedTab == 1) {
            // 标准配送
            dayIndex = bzDateAdapter.getSelectedIndex();
            timeIndex = bzTimeAdapter.getSelectedPosition();

            if (dayIndex < bzList.size()) {
                selectedDay = bzList.get(bzDateAdapter.getSelectedIndex());
                List<CalendarDay.TimeRange> timeRanges = selectedDay.getList();
                if (timeIndex < timeRanges.size()) {
                    selectedTime = timeRanges.get(timeIndex);
                }
            }
        } else {
            // 及时配送
            dayIndex = jzDateAdapter.getSelectedIndex();
            timeIndex = jzTimeAdapter.getSelectedPosition();

            if (dayIndex < jzList.size()) {
                selectedDay = jzList.get(jzDateAdapter.getSelectedIndex());
                List<CalendarDay.TimeRange> timeRanges = selectedDay.getList();
                if (timeIndex < timeRanges.size()) {
                    selectedTime = timeRanges.get(timeIndex);
                }
            }
        }

        // 通知监听器
        if (selectionChanged || (bzTimeAdapter != null && bzTimeAdapter.isClicked()) || (jzTimeAdapter != null && jzTimeAdapter.isClicked())) {
            // Reports only if selectionChanged is set or either time adapter reports a click; the
            // popup is dismissed in every case. The listener is called without a null check, so
            // setOnTimeConfirmListener must be called before any range is picked, and tabIndex
            // carries the 1 or 2 set by the range listeners.
            listener.onTimeConfirmed(selectedDay, dayIndex, selectedTime, timeIndex, selectedTab);
        }

        dismiss();
    }

    // 定义回调方法的接口
    public interface OnTimeConfirmListener {
        void onTimeConfirmed(CalendarDay day, int index, CalendarDay.TimeRange range, int timeIndex, int tabIndex);
    }

    // Activity 或 Fragment 通过该方法设置监听器
    public void setOnTimeConfirmListener(OnTimeConfirmListener listener) {
        this.listener = listener;
    }

    public ListView getBzDateList() {
        return bzDateList;
    }

    public ListView getBzTimeList() {
        return bzTimeList;
    }

    /**
     * Shows the layout, label colors and underline for displayTab, where 2 means the timely tab
     * and any other value means the standard tab.
     */
    private void updateTabs() {
        // 重置选择变化标志
        selectionChanged = false;

        if (displayTab == 2) {
            // 显示及时配送标签
            bzLayout.setVisibility(View.GONE);
            jzLayout.setVisibility(View.VISIBLE);
            bzLabel.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            jzLabel.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            jzUnderline.setVisibility(View.VISIBLE);
            bzUnderline.setVisibility(View.GONE);
        } else {
            // 显示标准配送标签
            bzLayout.setVisibility(View.VISIBLE);
            jzLayout.setVisibility(View.GONE);
            bzLabel.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            jzLabel.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
            bzUnderline.setVisibility(View.VISIBLE);
            jzUnderline.setVisibility(View.GONE);
        }


        // Enabling follows selectedTab, not the visible tab, so switching tabs leaves selection
        // enabled only on the time list whose range was chosen.
        if (selectedTab == 2) {
            // 及时配送选中
            if (bzTimeAdapter != null) bzTimeAdapter.setSelectionEnabled(false);
            if (jzTimeAdapter != null) jzTimeAdapter.setSelectionEnabled(true);
        } else {
            // 标准配送选中
            if (bzTimeAdapter != null) bzTimeAdapter.setSelectionEnabled(true);
            if (jzTimeAdapter != null) jzTimeAdapter.setSelectionEnabled(false);
        }
    }
}
