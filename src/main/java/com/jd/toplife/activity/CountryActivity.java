/*
 * Shows a searchable, letter-indexed list of countries and their codes, fetched through the login
 * helper from UserManager, and returns the tapped code to the caller. loadCountryCodes asks for
 * the list asynchronously; on success parseCountryList turns the JSON into one flat list of
 * section rows (a letter, no code), each followed by its country rows, and showCountries wraps
 * that list in a new CountryAdapter. Each new adapter rebuilds letterPositions and the static
 * sectionLetters from its own list, so the letter bar and the floating letter overlay follow
 * whichever list is on screen, full or filtered. Typing filters the list by name, and clearing the
 * box restores the full list.
 */
package com.jd.toplife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CountryModel;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends BaseActivity {
	private Handler uiHandler;
	private ListView cityListView;
	private BaseAdapter countryAdapter;
	private EditText keywordInput;
	/**
	 * Posted through uiHandler to hide the letter overlay; keeping a single instance lets each new
	 * letter touch cancel the hide that is still pending.
	 */
	private OverlayHideTask overlayHideTask;
	private MyLetterListView letterListView;
	/**
	 * Static, so it is shared by every instance; each CountryAdapter constructor clears it and
	 * refills it with the section letters of its list, in list order.
	 */
	public static final List<String> sectionLetters = new ArrayList<String>();
	private TextView overlayView;
	private RelativeLayout progressLayout;
	private  TextView titleView ;
	 
	private ImageButton backButton;
	/**
	 * Maps a section letter to the list position of its first row, with '#' always mapped to 0.
	 * Each CountryAdapter constructor replaces it, so it always describes the adapter currently
	 * set.
	 */
	private HashMap<String, Integer> letterPositions;
	private  WJLoginHelper loginHelper;
	
    /**
     * Full parsed list, section rows included; the filter reads from it and an empty keyword shows
     * it again.
     */
    private List<CountryModel> countries = new ArrayList<CountryModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.country_list);
		
		uiHandler = new Handler();

		initViews();

		// The request is asynchronous; the map assigned just below is replaced again when the
		// response builds an adapter.
		loadCountryCodes();

		letterPositions = new HashMap<String, Integer>();

		// Runs after initViews, so overlayView ends up pointing at the window overlay built here
		// rather than the view found in the layout.
		createOverlayView();

		setupSearchHint();
	}

	private  void setupSearchHint()
	{
	    // The hint is an HTML image tag whose src is the drawable's resource ID written as a
	    // decimal string; imageGetter parses that number back to load the icon.
	    keywordInput.setHint(Html.fromHtml("<img src=\"" + R.drawable.country_search_icon + "\" />", imageGetter, null) );

	    keywordInput.setGravity( Gravity.CENTER );

	    keywordInput.setImeOptions( EditorInfo.IME_ACTION_SEARCH ) ;


	}


	/**
	 * Treats the src of each img tag as a resource ID; a src that is not a number throws
	 * NumberFormatException.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		public Drawable getDrawable(String source) {
			Drawable drawable = null;

			// 图片的ID
			int id = Integer.parseInt(source);

			// 根据id从资源文件中获取图片对象
			drawable = getResources().getDrawable( id );

			// Bounds are set to the intrinsic size so the icon is drawn at its natural dimensions
			// inside the hint.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

    /**
     * Case-sensitive substring match on the name, and the keyword is not trimmed. Section rows are
     * tested too, so a keyword such as B keeps the B header row along with every name containing
     * B. No match gives an empty list.
     */
    private ArrayList<CountryModel> filterCountries(String keyword) {

    	ArrayList<CountryModel> filterDataList = new ArrayList<CountryModel>();    	 
    	
		for (CountryModel country : countries) {
			 
			if (country.getName().contains(keyword))
				filterDataList.add(country);
		}
		   
		return filterDataList;
    }

    /**
     * Builds a fresh adapter each time rather than updating the old one, because the adapter
     * constructor is what recomputes letterPositions and sectionLetters for the given list. A null
     * list is ignored and leaves the current list on screen.
     */
    private void showCountries( List<CountryModel> countryList ) {
		if (countryList != null) {
			countryAdapter = new CountryAdapter(CountryActivity.this,
					countryList);
			cityListView.setAdapter(countryAdapter);
		}
    }

	private void initViews()
	{
		cityListView = (ListView) this.findViewById(R.id.city_list);
		cityListView.setOnItemClickListener(new CountryItemClickListener());

		progressLayout = (RelativeLayout) this.findViewById(R.id.progressBar_layout);

		titleView = ((TextView)findViewById(R.id.lib_navigation_center_textview));
		titleView.setText( "选择国家或地区" );

		backButton = (ImageButton) this.findViewById(R.id.lib_navigation_back_imagebutton_id);

		backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
	 
						finish();
					}
				});

		keywordInput = (EditText) this.findViewById(R.id.keyword);

		// The cursor stays hidden while the box is empty and is shown only once a keyword is
		// typed.
		keywordInput.setCursorVisible( false );		

		overlayView = (TextView) this.findViewById( R.id.overlay );

		keywordInput.addTextChangedListener( new SearchTextWatcher() );
	}

	private class SearchTextWatcher implements TextWatcher
	{
		public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {


		}

		public void onTextChanged(CharSequence s, int start, int before,
                int count) {

			String keyword = s.toString();

			// Whitespace-only input counts as empty and shows the full list again.
			if( keyword == null || keyword.trim().length() == 0 )
				{
				    showCountries(countries);
					
				    keywordInput.setCursorVisible( false ); 
				}
				   
				else
				{
					
					// Until the country list has arrived there is nothing to filter, so typing
					// changes nothing and the cursor stays hidden.
					if( countries == null || countries.size() == 0 )
					   return;
					
					keywordInput.setCursorVisible( true ); 
					
				    showCountries( filterCountries(keyword) );					   
				}	 	 
		}

		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Without a login helper no request is sent and the progress layout stays visible. Each of the
	 * three callbacks hides the progress layout; only onSuccess reads the list, which it takes
	 * from the helper once the call has completed.
	 */
	public void loadCountryCodes() 
	{
	   	loginHelper = UserManager.getLoginHelper();
	   	
	   	if(	loginHelper != null )
	   	     loginHelper.sendGetCountryCodeList( new OnCommonCallback()
	  	{
	   		
			@Override
			public void onSuccess() {
				progressLayout.setVisibility( View.GONE );

				String jsonString = loginHelper.getCountryCodeList();

				parseCountryList( jsonString );
			}

			@Override
			public void onError(String s1) {
				progressLayout.setVisibility( View.GONE );
			}

			@Override
			public void onFail(FailResult failResult) {

				progressLayout.setVisibility( View.GONE );
				 
			}});
	   	 
	}

	/**
	 * Expects an object whose keys are section letters, each mapping to an array of objects of
	 * name to code. Example: {"B":[{"Xx":"2"}],"A":[{"Yy":"1"}]} sorts to A, B and yields the rows
	 * A header, Yy 1, B header, Xx 2. Empty input changes nothing; a JSONException prints its
	 * trace and no new adapter is set.
	 */
	private void parseCountryList( String jsonString )
	{
		 if (!TextUtils.isEmpty(jsonString)) 
			{
				try 
				{
					// Cleared first so that a repeated response does not append a second copy of
					// every row.
					countries.clear();
					JSONObject jsonObject = new JSONObject(jsonString);

					Iterator<String> iterator = jsonObject.keys();
					List<String> keys = new ArrayList<String>();
					while (iterator.hasNext()) 
					{
						String element = iterator.next();
						// Keys are uppercased before sorting, and that uppercased key is then used
						// both for the array lookup and as the sort letter.
						keys.add(element.toUpperCase());
					}

					if (keys != null && keys.size() > 0) 
					{
						Collections.sort(keys);
						for (String key : keys) 
						{
							// A section row has a name and a sort letter but no code; the adapter
							// and the click listener tell it apart by that empty code.
							CountryModel sectionCountry = new CountryModel();
							sectionCountry.setName(key);
							sectionCountry.setSortLetters(key.toUpperCase());
							countries.add( sectionCountry );

							JSONArray array = jsonObject.getJSONArray(key);
							for (int i = 0; i < array.length(); i++) 
							{
								JSONObject country = array.getJSONObject(i);
								Iterator<String> nameIterator = country.keys();
								while (nameIterator.hasNext()) 
								{
									String countryName = nameIterator.next();
									String countryCode = country.getString(countryName);
									 
									CountryModel countryModel = new CountryModel();
									countryModel.setName(countryName);
									countryModel.setCountryCode(countryCode);
									countryModel.setSortLetters(key.toUpperCase());
									
									countries.add(countryModel);   
								}
							}
						}
					}

					showCountries(countries);
					 
					// The letter bar is wired only after a successful parse, so letter touches
					// before then reach no listener set here.
					letterListView = (MyLetterListView) this.findViewById(R.id.cityLetterListView);
					letterListView	.setOnTouchingLetterChangedListener( new LetterScrollListener() );

					letterListView.postInvalidate();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}

	private class LetterScrollListener
			implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Looks up the touched letter in the current adapter's map; letters missing from the
			// shown list do nothing. Example: rows A header, two A countries, B header give A→0
			// and B→3, so touching B scrolls to 3 and shows B. Position 0 ('#' or the first
			// section) scrolls to the top without the overlay.
			Integer position = CountryActivity.this.letterPositions.get(s);
			if (position != null) {
				CountryActivity.this.cityListView.setSelection(position);
				if (position > 0) {
					CountryActivity.this.overlayView.setText(s);
					CountryActivity.this.overlayView.setVisibility( View.VISIBLE );
					// Cancelling the pending hide before posting again keeps the overlay up for a
					// full 1000 ms after the latest letter.
					CountryActivity.this.uiHandler.removeCallbacks(CountryActivity.this.overlayHideTask);
					CountryActivity.this.uiHandler.postDelayed(CountryActivity.this.overlayHideTask, 1000L);
				}
			}
		}
	}

	private class OverlayHideTask implements Runnable {

		@Override
		public void run() {
			CountryActivity.this.overlayView.setVisibility( View.GONE );
		}
	}

	private void createOverlayView() {
		overlayHideTask = new OverlayHideTask();
		overlayView = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlayView.setVisibility( View.INVISIBLE );
		// Added as a separate application window that cannot be touched or focused, so it floats
		// over the list without taking its touches; the translucent format keeps its background
		// see-through.
		WindowManager.LayoutParams overlayLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(overlayView, overlayLayoutParams);
	}

	class CountryItemClickListener implements AdapterView.OnItemClickListener 
	{
		public void onItemClick(AdapterView<?> view, View arg1, int position, long id) {
			   
			// Reads the item from the current adapter, so positions match the filtered list. A
			// section row has no country code, so a tap on it is ignored.
			CountryModel country = (CountryModel) cityListView.getAdapter().getItem( position );

			if (TextUtils.isEmpty(country.getCountryCode()))
				return;

			// Reuses the launching intent as the result, adding the code under "code" and
			// returning result code 1.
			Intent resultIntent = getIntent();

			resultIntent.putExtra("code", country.getCountryCode() );

			CountryActivity.this.setResult(1, resultIntent);

			finish();
		}
	}

	private class CountryAdapter extends BaseAdapter 
	{
		private List<CountryModel> countries;
		private LayoutInflater inflater;

		/**
		 * Recomputes the outer letterPositions and the static sectionLetters from the list it is
		 * given. A letter is recorded at the first position where the sort letter differs from the
		 * row before; the first row is compared with a single space, so it always starts a
		 * section. Example: sort letters A, A, B give A→0, B→2 and sectionLetters [A, B].
		 */
		public CountryAdapter(Context resId, List<CountryModel> Countries) {
			this.inflater = LayoutInflater.from(resId);
			this.countries = Countries;

			letterPositions = new HashMap<String, Integer>();

			CountryActivity.this.letterPositions.put("#", 0);

			sectionLetters.clear();

			for (int position = 0; position < Countries.size(); position++) {
				String currentStr = Countries.get(position).getSortLetters();

				String previewStr = (position - 1 >= 0)
						? Countries.get(position - 1).getSortLetters()
						: " ";
				if (!previewStr.equals(currentStr))
					if (!letterPositions.containsKey(currentStr)) {
						letterPositions.put(currentStr, Integer.valueOf(position));
						sectionLetters.add(currentStr);
					}
			}
		}

		public int getCount() {
			return countries.size();
		}

		public Object getItem(int position) {
			return countries.get(position);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parentView) 
		{
			CountryViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.country_item, null);
				holder = new CountryViewHolder();

				holder.alpha = ((TextView) convertView.findViewById(R.id.alpha));
				holder.name = ((TextView) convertView.findViewById(R.id.name));
				holder.code = ((TextView) convertView.findViewById(R.id.code));
				holder.divider = convertView.findViewById(R.id.divider);

				holder.myDivideLine0 = convertView.findViewById( R.id.my_divide_line_0 );
				holder.myDivideLine1 = convertView.findViewById( R.id.my_divide_line_1 );
				holder.myDivideLine2 = convertView.findViewById( R.id.my_divide_line_2 );

				holder.coutryLayout =  (RelativeLayout)convertView.findViewById( R.id.country_layout );

				convertView.setTag(holder);
			} else {
				holder = (CountryViewHolder) convertView.getTag();
			}

			CountryModel country = this.countries.get(position);
			// Rows without a code are drawn as letter headers, showing only the letter and two
			// divider lines; rows with a code show name, code and the third divider line. Both
			// branches set every view because recycled rows switch between the two kinds.
			if (TextUtils.isEmpty(country.getCountryCode())) {
				holder.alpha.setVisibility( View.VISIBLE );
				holder.alpha.setText(country.getSortLetters());
				holder.divider.setVisibility( View.GONE );
				holder.code.setVisibility( View.GONE );
				holder.name.setVisibility( View.GONE );

				holder.coutryLayout.setVisibility( View.GONE );
				holder.myDivideLine2.setVisibility( View.GONE );

				holder.myDivideLine1.setVisibility( View.VISIBLE );
				holder.myDivideLine0.setVisibility( View.VISIBLE );
			} else {
				holder.alpha.setVisibility( View.GONE );
				holder.code.setText(this.countries.get(position).getCountryCode());
					holder.name.setText(this.countries.get(position).getName());

				holder.code.setVisibility( View.VISIBLE );
				holder.name.setVisibility( View.VISIBLE );
				holder.divider.setVisibility( View.VISIBLE );

				holder.coutryLayout.setVisibility( View.VISIBLE );
				holder.myDivideLine2.setVisibility( View.VISIBLE );
				holder.myDivideLine1.setVisibility( View.GONE );
				holder.myDivideLine0.setVisibility( View.GONE );
			}
			return convertView;
		}

		/**
		 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		private class CountryViewHolder {
			TextView alpha;
			TextView name;
			TextView code;
			View divider;
			View myDivideLine1;
			View myDivideLine0;
			View myDivideLine2;
			RelativeLayout coutryLayout;
		}
	}
}
