/*
 * Groups objects under display headers. It sorts a copy of the list by the raw string stored under
 * groupKey. Each value is then formatted through TemplateDataParser's schedule template, and a new
 * group starts whenever that text differs from the previous item's text.
 */
package com.nhn.android.me2day.template;

import android.content.Context;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupDateSorter implements GroupSorter {

	@Override
	public List<GroupedBaseObjList> group(final Context context, final List<BaseObj> objList, final String groupKey, final boolean asc) {
		
		// Sorting a copy leaves the caller's list in its original order.
		List<BaseObj> tempList = new ArrayList<BaseObj>();
		tempList.addAll(objList);
		
		Collections.sort(tempList, new Comparator<BaseObj>(){
			@Override
			public int compare(BaseObj lhs, BaseObj rhs) {
				// ASC
				if(asc) {
					// Order comes from plain string comparison of the stored values, not from the
					// parsed header text.
					return lhs.getString(groupKey).compareTo(rhs.getString(groupKey));	
				// DESC
				} else {
					return rhs.getString(groupKey).compareTo(lhs.getString(groupKey));
				}
			}
		});
		
		TemplateDataParser dataParser = new TemplateDataParser();
		
		List<GroupedBaseObjList> groupedBaseObjList = new ArrayList<GroupedBaseObjList>();
		String currentGroupText = null;
		GroupedBaseObjList currentGroup = null;

		for(BaseObj baseObj : tempList) {

			String groupText = dataParser.parse(context, "schedule", baseObj.getString(groupKey)).toString();
			
			// Only adjacent items merge. If the parsed texts run A, A, B, the result is [A: 2
			// items], [B: 1 item]; a later A would open a second group with the same id.
			if(!groupText.equals(currentGroupText)) {
				currentGroupText = groupText;
				currentGroup = new GroupedBaseObjList();
				currentGroup.setId(groupText);
				currentGroup.setHeaderText(groupText);
				currentGroup.setObjList(new ArrayList<BaseObj>());
				groupedBaseObjList.add(currentGroup);
			}
			currentGroup.getObjList().add(baseObj);
		}
		
		return groupedBaseObjList;
	}
	
}
