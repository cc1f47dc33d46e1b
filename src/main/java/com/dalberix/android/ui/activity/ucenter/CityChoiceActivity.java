/*
 * Lets the user pick a city from a grid of hot cities or from a full indexed list, and returns it
 * to the caller as the CITY extra with RESULT_OK. buildContentView splits each entry of the
 * city_map string array into an index character and a city name, and hands them to CityListAdapter
 * for the indexed list. A header holding the search box and the hot grid sits at position 0 of the
 * list. Typing hides the hot section and filters the list adapter, and clearing the box brings the
 * section back.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.CityHotListAdapter;
import com.dalberix.android.ui.adapter.CityListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.HeightFixedGridView;
import com.dalberix.android.ui.widget.indexablelistview.IndexableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CityChoiceActivity extends BaseQuActivity {
    public static final String CITY = "city";

    private FlierTitleBarLayout mTitleBarLayout;
    private EditText mSearchEt;
    private TextView mHotCityLabelTv;
    private HeightFixedGridView mHotCityGridView;
    private IndexableListView mCityListView;

    private CityListAdapter cityListAdapter;
    private CityHotListAdapter cityHotListAdapter;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_city_choice;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.city_choice_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);

        mCityListView = (IndexableListView) findViewById(R.id.city_choice_list_view);
        mCityListView.setFastScrollEnabled(true);
        mCityListView.setOnItemClickListener(itemClickListener);

        ArrayList<String> cities = new ArrayList<String>();
        // TreeMap keeps names sorted, and for a repeated name the later entry's character wins;
        // firstCharList keeps one character per entry in array order, repeats included.
        Map<String, Character> cityMap = new TreeMap<String, Character>();
        List<Character> firstCharList = new ArrayList<>();

        List<String> tmp = Arrays.asList(getResources().getStringArray(R.array.city_map));
        for (String s : tmp) {
            // Each entry needs '#' with a non-empty part before it, or indexing and charAt throw;
            // e.g. "A#Xcity" adds "Xcity" to cities, maps it to 'A' and appends 'A' to
            // firstCharList.
            String[] result = s.split("#");
            cities.add(result[1]);
            cityMap.put(result[1], result[0].charAt(0));
            firstCharList.add(result[0].charAt(0));
        }

        cityListAdapter = new CityListAdapter(mContext, cities, cityMap, firstCharList);

        View headView = getLayoutInflater().inflate(R.layout.layout_city_choice_header, null);
        mHotCityLabelTv = (TextView) headView.findViewById(R.id.city_choice_hot_label_tv);
        mHotCityGridView = (HeightFixedGridView) headView.findViewById(R.id.city_choice_hot_gridview);
        mHotCityGridView.setOnItemClickListener(itemClickListener);
        List<String> hotCityList = Arrays.asList(getResources().getStringArray(R.array.citys_hot));
        cityHotListAdapter = new CityHotListAdapter(this, hotCityList);
        mHotCityGridView.setAdapter(cityHotListAdapter);


        mSearchEt = (EditText) headView.findViewById(R.id.city_choice_search_et);
        mSearchEt.addTextChangedListener(textWatcher);
        // The header is added before setAdapter, which older ListView versions require.
        mCityListView.addHeaderView(headView);
        mCityListView.setAdapter(cityListAdapter);
    }

    @Override
    protected void initViewData() {

    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int i, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int i, View view) {

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The launching Intent is reused as the result, so the CITY extra rides on it.
            Intent intent = getIntent();
            if (parent.equals(mCityListView)) {
                // Position 0 is the header view, so list positions are shifted down by one to
                // index the adapter.
                intent.putExtra(CITY, (String) cityListAdapter.getItem(position - 1));
            } else if (parent.equals(mHotCityGridView)) {
                intent.putExtra(CITY, (String) cityHotListAdapter.getItem(position));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty query shows the hot label and grid; any text hides them so only the
            // filtered list is shown.
            int v = s.length() == 0 ? View.VISIBLE : View.GONE;
            mHotCityLabelTv.setVisibility(v);
            mHotCityGridView.setVisibility(v);
            // The adapter's Filter handles the query text.
            cityListAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
