/*
 * Backs an alphabetical city list with letter headers, a section index and a text filter. Row
 * positions in the item list must line up with firstCharList, and the live city-to-letter map
 * serves the index lookups. Filtering always starts from the copies kept by the constructors,
 * replaces the visible items, then rebuilds the map and letter list through buildCityMap so rows,
 * headers and index stay in step.
 */
package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.ui.widget.indexablelistview.StringMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CityListAdapter extends QuBaseAdapter<String> implements SectionIndexer, Filterable {
	
	private List<String> valueCloneList;
	private Map<String, Character> mCityFirstCharCloneMap;
	private Map<String, Character> mCityFirstCharMap;
	private List<Character> firstCharList;
	/**
	 * Index 0, '#', stands for cities starting with a digit; indexes 1 to 26 are A to Z.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public CityListAdapter(Context context, List<String> modelList) {
		super(context, modelList);
		valueCloneList = new ArrayList<String>(modelList);
	}
	
	/**
	 * The passed map becomes the live lookup, while a TreeMap copy stays as the unfiltered source
	 * for filtering and rebuilding.
	 */
	public CityListAdapter(Context context, List<String> modelList, Map<String, Character> mCityFirstCharMap, List<Character> firstCharList) {
		this(context, modelList);
		mCityFirstCharCloneMap = new TreeMap<String, Character>(mCityFirstCharMap);
		this.mCityFirstCharMap = mCityFirstCharMap;
		this.firstCharList = firstCharList; 
	}
	
	@Override
	protected int setViewResource() {
		return R.layout.adapter_city_list;
	}

	@Override
	public View bindConvertView(int position, View convertView, String s) {
		TextView mTopCharTv = ViewHolder.get(convertView, R.id.city_list_top_tv);
		TextView mNameTv = ViewHolder.get(convertView, R.id.city_list_name_tv);
		Character currentChar = firstCharList.get(position);
		// Compared with == to the previous row's entry; on a match the header is hidden, so a run
		// of one letter shows its header once.
		if (position!=0 && (currentChar == firstCharList.get(position-1))) {
			mTopCharTv.setVisibility(View.GONE);   
		} else {  
			mTopCharTv.setVisibility(View.VISIBLE);  
		}
		mTopCharTv.setText(currentChar.toString());
		mNameTv.setText(s);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
	    for (int i = 0; i < mSections.length(); i++)
	        sections[i] = String.valueOf(mSections.charAt(i));
	    return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans down from the asked section, so a letter with no cities falls back to the nearest
		// earlier one: no 'C' cities makes section 3 return the first 'B' city, and no match
		// anywhere returns 0.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)), String.valueOf(k)))
							return j;
					}
				} else {
					char fc = lookupFirstChar(getItem(j));
					if (StringMatcher.match(String.valueOf(fc), String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSections.length(); i++) {
			char fc = lookupFirstChar(getItem(position));
			if (mSections.charAt(i) == fc) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Returns '.' when there is no live map or no entry; '.' matches no section character, so
	 * getSectionForPosition gives 0 for such a city.
	 */
	private char lookupFirstChar(String str) {
		char c = '.';
		if(mCityFirstCharMap != null){
			Character co = mCityFirstCharMap.get(str);
			if(co != null){
				c = co;
			}
		}
		
		return c;
	}

	private void buildCityMap(List<String> strs) {
		firstCharList = new ArrayList<Character>();
		mCityFirstCharMap = new TreeMap<String, Character>();
		for(String str : strs){
			// Letters come from the unfiltered copy so the headers match the filtered rows in
			// their new order.
			Character c = mCityFirstCharCloneMap.get(str);
			char firstChar = c;
			// 首字母的map
			mCityFirstCharMap.put(str, firstChar);
			firstCharList.add(firstChar);
		}
	}
	
	private class CityFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A city is kept if it contains the constraint as typed, or if its letter matches the
			// constraint's first character upper-cased; typing "b" thus keeps cities filed under
			// 'B'.
			if(constraint != null && constraint.toString().length() > 0){
				ArrayList<String> filterItems = new ArrayList<String>();
				Character constraintUpper = constraint.toString().toUpperCase(Locale.getDefault()).charAt(0);
				synchronized (this) {
					int size = valueCloneList.size();
					for (int i = 0; i < size; i++) {
						String city = valueCloneList.get(i);
						if(city.contains(constraint)){
							filterItems.add(city);
						}else if(mCityFirstCharCloneMap.get(city) == constraintUpper){
							filterItems.add(city);
						}
					}
					results.count = filterItems.size();  //此时的count就是筛选的个数
					results.values = filterItems;  
				}
			}else{
				// An empty or null constraint restores the full unfiltered list.
				synchronized (this) {
					results.count = valueCloneList.size();   
					results.values = valueCloneList;
				}  
			}
			return results;  
		}
		
		@Override
		protected void publishResults(CharSequence constraint,  
				FilterResults results) {
			List<String> valueList = (List<String>) results.values;  
			
			modelList.clear();
			modelList.addAll(valueList);
			// Must run before notifying, or rows would be bound against the old firstCharList
			// positions.
			buildCityMap(modelList);
			if (valueList != null && valueList.size() > 0) {  
				notifyDataSetChanged();  
			} else {    
				notifyDataSetInvalidated();  
			}
		}
	}

	@Override
	public Filter getFilter() {
		return new CityFilter();
	}
}
