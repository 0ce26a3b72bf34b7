/*
 * Fills two ListViews from the popdeliverytime layout, datelist and timelist, each through a
 * StringAdapter with a fixed list of fourteen labels built in onCreateView.
 */
package com.jd.toplife.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.StringAdapter;

import java.util.ArrayList;

public class DeliveryTimeFragment extends Fragment {
	/**
	 * Kept as fields so the adapters stay referenced after onCreateView returns.
	 */
	private StringAdapter dateAdapter,timeAdapter;
	public View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so the framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.popdeliverytime, null);
		// StringAdapter is given the activity, so with no activity the view is returned with both
		// lists empty.
		if(getActivity() == null){
			return rootView;
		}
		ArrayList<String> datearr = new ArrayList<>();
		datearr.add("1月");
		datearr.add("2月");
		datearr.add("3月");
		datearr.add("4月");
		datearr.add("5月");
		datearr.add("6月");
		datearr.add("7月");
		datearr.add("8月");
		datearr.add("9月");
		datearr.add("10月");
		datearr.add("11月");
		datearr.add("12月");
		datearr.add("13月");
		datearr.add("14月");
		
		ArrayList<String> timearr = new ArrayList<>();
		// Each time label joins a number and "00" with a full-width colon, giving labels such as
		// "1：00" through "14：00".
		timearr.add("1："+"00");
		timearr.add("2："+"00");
		timearr.add("3："+"00");
		timearr.add("4："+"00");
		timearr.add("5："+"00");
		timearr.add("6："+"00");
		timearr.add("7："+"00");
		timearr.add("8："+"00");
		timearr.add("9："+"00");
		timearr.add("10："+"00");
		timearr.add("11："+"00");
		timearr.add("12："+"00");
		timearr.add("13："+"00");
		timearr.add("14："+"00");
		
		ListView dateList = (ListView) rootView.findViewById(R.id.datelist);
		dateAdapter = new StringAdapter(datearr, getActivity());
		dateList.setAdapter(dateAdapter); 
		
		ListView timeList = (ListView) rootView.findViewById(R.id.timelist);
		timeAdapter = new StringAdapter(timearr, getActivity());
		timeList.setAdapter(timeAdapter); 
		return rootView;
	}
}
