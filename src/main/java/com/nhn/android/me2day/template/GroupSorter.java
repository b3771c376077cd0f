/*
 * Contract for turning a flat object list into labelled groups ordered by a key.
 */
package com.nhn.android.me2day.template;

import android.content.Context;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public interface GroupSorter {
	public List<GroupedBaseObjList> group(final Context context, final List<BaseObj> objList, final String groupKey, final boolean asc);
}
