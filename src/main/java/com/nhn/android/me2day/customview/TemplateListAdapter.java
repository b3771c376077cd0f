/*
 * Turns objList into displayList and gives each entry either a template row or a plain header
 * TextView. In group mode, date header strings come before each group. A row's template is parsed
 * once, when the row is inflated, into a Row of Bindings kept in a weak map keyed by view. getView
 * then fills those bindings from the object and runs the process listener. Click listeners on
 * child views look up the row's current object at click time, so recycled views report the object
 * they show. getCount and getView read only displayList, so notifyDataSetChanged must follow any
 * change to objList.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.customview.listener.TemplateListViewEventListener;
import com.nhn.android.me2day.customview.listener.TemplateListViewProcessListener;
import com.nhn.android.me2day.helper.AutoCallFriendFilter;
import com.nhn.android.me2day.template.GroupDateSorter;
import com.nhn.android.me2day.template.GroupSorter;
import com.nhn.android.me2day.template.GroupedBaseObjList;
import com.nhn.android.me2day.template.TemplateDataParser;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter of TemplateListView: every object of the list gets a row inflated from the list's
 * layout, and the row is filled from the object by the template of the layout:
 * <ul>
 * <li>a view whose android:tag is a key path ("nickname", "author.face", "post1.media.photoUrl")
 * shows that value: a TextView as text, a UrlImageView as the image URL;</li>
 * <li>"type:key" first formats the value with TemplateDataParser ("date:pubDate",
 * "html:body");</li>
 * <li>"visible:key" shows the view only when the value is set (true, a non-empty text, a
 * non-zero number, an object), "gone:key" only when it is not ("visible:has_moreItem"); a tag
 * cannot start with "?" or "@", which aapt reads as references;</li>
 * <li>a check box (any CompoundButton) with a key tag is checked when the value is set;</li>
 * <li>a TextView or UrlImageView without a tag whose id name is a key of the object shows that
 * value.</li>
 * </ul>
 * After binding, the process listener gets the row to finish it in code. Views that are
 * clickable in the layout (buttons, android:clickable="true") report onViewClicked and
 * onViewLongClicked; a tap on the row itself is reported by TemplateListView as onItemClicked.
 * Positions given to the listeners are indexes of the object list.
 */
public class TemplateListAdapter extends BaseAdapter implements Filterable {

	private static Logger logger = Logger.getLogger(TemplateListAdapter.class);

	/**
	 * Headers have their own view type, so the list never hands a recycled header to a row or a
	 * row to a header.
	 */
	private static final int VIEW_TYPE_ROW = 0;
	private static final int VIEW_TYPE_HEADER = 1;

	/** Template types that switch a view's visibility instead of filling it. */
	private static final String TYPE_VISIBLE = "visible";
	private static final String TYPE_GONE = "gone";

	private Context context;
	private int layoutId;
	/**
	 * The objects as the caller sets them. Changes show only after notifyDataSetChanged rebuilds
	 * displayList.
	 */
	private List<BaseObj> objList = new ArrayList<BaseObj>();

	/** Rows in display order: the objects, and in group mode header texts before each group. */
	private List<Object> displayList = new ArrayList<Object>();

	private TemplateListViewEventListener eventListener;
	private TemplateListViewProcessListener processListener;
	private AutoCallFriendFilter.IAutoCallFriendFilterListener autoCallFriendFilterListener;
	/**
	 * Made on the first doFiltering call and dropped when the filter listener changes, so the next
	 * filter uses the new listener.
	 */
	private Filter friendFilter;

	private boolean useMultithreadCacheGan = false;
	private boolean allowsLongClick = true;

	private int groupMode = TemplateListView.GROUP_MODE_NONE;
	private String groupKey;

	/** With the view cache on, each object keeps the row view it was first inflated into. */
	private Map<BaseObj, View> viewCache = new IdentityHashMap<BaseObj, View>();
	/**
	 * Row views inflated by this adapter, with their bindings. Weak keys let a view that the list
	 * and the cache both drop be collected along with its Row.
	 */
	private Map<View, Row> rows = new WeakHashMap<View, Row>();

	private TemplateDataParser dataParser = new TemplateDataParser();

	/**
	 * The template bindings of an inflated row, and the object it shows now.
	 */
	private static class Row {
		List<Binding> bindings = new ArrayList<Binding>();
		/**
		 * The index in objList, not the display position; set on each bind.
		 */
		int position;
		BaseObj obj;
	}

	private static class Binding {
		static final int MODE_VALUE = 0;
		static final int MODE_VISIBLE = 1;
		static final int MODE_GONE = 2;

		View view;
		int mode;
		String type;
		String key;
		/** Bound by the view's id name rather than a tag: applied only to plain values. */
		boolean byIdName;
	}

	public TemplateListAdapter(Context context) {
		this.context = context;
	}

	int getLayoutId() {
		return layoutId;
	}

	void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
		// Cached views were inflated from the old layout, so they are dropped.
		clearViewCache();
	}

	public List<BaseObj> getObjList() {
		return objList;
	}

	public void clear() {
		// Clearing goes through notifyDataSetChanged, so displayList empties too.
		objList.clear();
		notifyDataSetChanged();
	}

	public void clearViewCache() {
		viewCache.clear();
	}

	public TemplateListViewEventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(TemplateListViewEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public TemplateListViewProcessListener getProcessListener() {
		return processListener;
	}

	public void setProcessListener(TemplateListViewProcessListener processListener) {
		this.processListener = processListener;
	}

	public boolean isUseMultithreadCacheGan() {
		return useMultithreadCacheGan;
	}

	/**
	 * On, each object keeps its row view, so rows are not inflated again while scrolling; off,
	 * row views are recycled between objects. Rows are bound again either way.
	 */
	public void setUseMultithreadCacheGan(boolean useMultithreadCacheGan) {
		this.useMultithreadCacheGan = useMultithreadCacheGan;
		// Turning the cache off drops the cached views; turning it on starts with an empty cache.
		if (!useMultithreadCacheGan) {
			clearViewCache();
		}
	}

	/**
	 * Long clicks are ignored while false; the pull-to-refresh list turns them off during a
	 * scroll.
	 */
	public void setAllowsLongClick(boolean allowsLongClick) {
		this.allowsLongClick = allowsLongClick;
	}

	boolean isAllowsLongClick() {
		return allowsLongClick;
	}

	void setGroupMode(int groupMode) {
		this.groupMode = groupMode;
	}

	void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	/*
	 * ==================================================================================
	 * filtering (friend auto-complete)
	 * ==================================================================================
	 */
	public void setAutoCallFriendFilterListener(AutoCallFriendFilter.IAutoCallFriendFilterListener listener) {
		this.autoCallFriendFilterListener = listener;
		this.friendFilter = null;
	}

	/**
	 * A new filter over the objects listed now.
	 */
	@Override
	public Filter getFilter() {
		// A new filter on every call; doFiltering keeps a single one in friendFilter.
		return new AutoCallFriendFilter(this, autoCallFriendFilterListener);
	}

	/**
	 * Filters the listed friends by the keyword; the result goes to the auto-complete filter
	 * listener.
	 */
	public void doFiltering(String keyword) {
		if (friendFilter == null) {
			friendFilter = getFilter();
		}
		friendFilter.filter(keyword);
	}

	/*
	 * ==================================================================================
	 * adapter
	 * ==================================================================================
	 */
	@Override
	public void notifyDataSetChanged() {
		// displayList is rebuilt before the list is told, so getCount already matches when the
		// list asks.
		buildDisplayList();
		super.notifyDataSetChanged();
	}

	private void buildDisplayList() {
		List<Object> list = new ArrayList<Object>();
		if (groupMode != TemplateListView.GROUP_MODE_NONE && groupKey != null) {
			// Groups by the date under groupKey, ascending only in GROUP_MODE_ASC. Without a group
			// key the plain list is shown.
			GroupSorter sorter = new GroupDateSorter();
			List<GroupedBaseObjList> groups = sorter.group(context, objList, groupKey, groupMode == TemplateListView.GROUP_MODE_ASC);
			for (GroupedBaseObjList group : groups) {
				list.add(group.getHeaderText());
				list.addAll(group.getObjList());
			}
		} else {
			list.addAll(objList);
		}
		// The list is replaced whole rather than filled in place.
		displayList = list;
	}

	@Override
	public int getCount() {
		return displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The display position, so ids shift when headers or objects are added before it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (displayList.get(position) instanceof BaseObj) ? VIEW_TYPE_ROW : VIEW_TYPE_HEADER;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be tapped or selected.
		return getItemViewType(position) == VIEW_TYPE_ROW;
	}

	/**
	 * The object of a display position and its index in the object list; null for a header row.
	 */
	BaseObj getObj(int position) {
		if (position < 0 || position >= displayList.size()) {
			return null;
		}
		Object item = displayList.get(position);
		return (item instanceof BaseObj) ? (BaseObj) item : null;
	}

	int getObjIndex(BaseObj obj) {
		// A linear search by identity. For example, with headers at positions 0 and 3, the object
		// at display position 4 has index 2. Returns -1 for an object no longer in objList.
		for (int i = 0; i < objList.size(); i++) {
			if (objList.get(i) == obj) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = displayList.get(position);
		if (!(item instanceof BaseObj)) {
			return getHeaderView((String) item, convertView);
		}

		BaseObj obj = (BaseObj) item;
		View view = null;
		// With the view cache on, convertView is ignored and the object's own view is reused.
		if (useMultithreadCacheGan) {
			view = viewCache.get(obj);
		} else if (convertView != null && rows.containsKey(convertView)) {
			view = convertView;
		}
		if (view == null) {
			view = inflateRow(parent);
			if (useMultithreadCacheGan) {
				viewCache.put(obj, view);
			}
		}

		// Listeners get the objList index, which differs from the display position when headers
		// are shown.
		int index = getObjIndex(obj);
		bindRow(view, index, obj);
		if (processListener != null) {
			// A failing process listener is logged, and the row is still returned.
			try {
				processListener.onProcessView(index, view, obj);
			} catch (Exception e) {
				logger.e(e);
			}
		}
		return view;
	}

	private View getHeaderView(String text, View convertView) {
		TextView header = (convertView instanceof TextView) ? (TextView) convertView : null;
		if (header == null) {
			header = new TextView(context);
			// 8 dp of padding at top and bottom and 16 dp at the sides.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
			header.setPadding(padding * 2, padding, padding * 2, padding);
			header.setGravity(Gravity.CENTER_VERTICAL);
		}
		header.setText(text);
		return header;
	}

	/*
	 * ==================================================================================
	 * template
	 * ==================================================================================
	 */
	private View inflateRow(ViewGroup parent) {
		// attachToRoot is false, so the row root keeps layout params made for the parent without
		// being added to it.
		View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		Row row = new Row();
		collectBindings(view, view, row);
		rows.put(view, row);
		return view;
	}

	/**
	 * Reads the template of every view once, when the row is inflated, so tags that code sets
	 * later on the views do not change it; clickable views are wired to the event listener.
	 */
	private void collectBindings(final View rowView, View view, Row row) {
		Object tag = view.getTag();
		// A non-empty string tag wins. Otherwise a TextView or UrlImageView with an id is bound by
		// its id name.
		if (tag instanceof String && ((String) tag).length() > 0) {
			row.bindings.add(parseBinding(view, (String) tag));
		} else if (view.getId() != View.NO_ID && (view instanceof TextView || view instanceof UrlImageView)) {
			String idName = getIdName(view.getId());
			if (idName != null) {
				Binding binding = new Binding();
				binding.view = view;
				binding.mode = Binding.MODE_VALUE;
				binding.key = idName;
				binding.byIdName = true;
				row.bindings.add(binding);
			}
		}

		// The row root gets no listeners here; TemplateListView reports taps on it as item clicks.
		if (view != rowView) {
			if (view.isClickable()) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looked up at click time, since the view may show another object by then.
						Row current = rows.get(rowView);
						if (eventListener != null && current != null && current.obj != null) {
							eventListener.onViewClicked(v, current.position, current.obj);
						}
					}
				});
			}
			if (view.isLongClickable()) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Row current = rows.get(rowView);
						// A long click refused here returns false, so the long press is not
						// consumed.
						if (eventListener != null && allowsLongClick && current != null && current.obj != null) {
							return eventListener.onViewLongClicked(v, current.position, current.obj);
						}
						return false;
					}
				});
			}
		}

		// A UrlImageView's own image and cover views are not part of the template.
		if (view instanceof ViewGroup && !(view instanceof UrlImageView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectBindings(rowView, group.getChildAt(i), row);
			}
		}
	}

	private Binding parseBinding(View view, String expression) {
		Binding binding = new Binding();
		binding.view = view;
		binding.mode = Binding.MODE_VALUE;
		// For example, "date:pubDate" gives type date and key pubDate, and "visible:has_moreItem"
		// gives visible mode. A leading colon, as in ":x", is not a type marker, so the whole text
		// is the key.
		String text = expression.trim();
		int colon = text.indexOf(':');
		if (colon > 0) {
			String type = text.substring(0, colon);
			text = text.substring(colon + 1);
			if (TYPE_VISIBLE.equals(type)) {
				binding.mode = Binding.MODE_VISIBLE;
			} else if (TYPE_GONE.equals(type)) {
				binding.mode = Binding.MODE_GONE;
			} else {
				binding.type = type;
			}
		}
		binding.key = text;
		return binding;
	}

	private String getIdName(int id) {
		try {
			Resources res = context.getResources();
			// getResourceEntryName throws NotFoundException for an id with no entry name, such as
			// an id made at run time; such views are left unbound.
			return res.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private void bindRow(View view, int position, BaseObj obj) {
		Row row = rows.get(view);
		// A view not inflated by this adapter has nothing to bind.
		if (row == null) {
			return;
		}
		row.position = position;
		row.obj = obj;
		for (Binding binding : row.bindings) {
			Object value = getValue(obj, binding.key);
			if (binding.mode == Binding.MODE_VISIBLE) {
				binding.view.setVisibility(isSet(value) ? View.VISIBLE : View.GONE);
			} else if (binding.mode == Binding.MODE_GONE) {
				binding.view.setVisibility(isSet(value) ? View.GONE : View.VISIBLE);
			} else if (binding.byIdName) {
				// an id-named view is filled only from a text or number; otherwise it is left to
				// the code
				if (value instanceof String || (value instanceof Number && !(binding.view instanceof UrlImageView))) {
					setValue(binding.view, null, value);
				}
			} else {
				setValue(binding.view, binding.type, value);
			}
		}
	}

	/**
	 * The value at a key path; a key that itself holds dots is tried first.
	 */
	private Object getValue(BaseObj obj, String path) {
		// For example, for "post1.media.photoUrl", a key spelled exactly so is used if present;
		// otherwise the lookup walks post1, then media, then photoUrl. A path without dots is a
		// plain lookup.
		if (obj.contains(path) || path.indexOf('.') < 0) {
			return obj.get(path);
		}
		Object current = obj;
		for (String key : path.split("\\.")) {
			if (current instanceof BaseObj) {
				current = ((BaseObj) current).get(key);
			} else if (current instanceof Map) {
				current = ((Map<?, ?>) current).get(key);
			} else if (current instanceof List && isNumber(key)) {
				List<?> list = (List<?>) current;
				int index = Integer.parseInt(key);
				current = (index < list.size()) ? list.get(index) : null;
			} else {
				return null;
			}
			if (current == null) {
				return null;
			}
		}
		return current;
	}

	private static boolean isNumber(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		// Empty text is not a number.
		return text.length() > 0;
	}

	/**
	 * For example, 0, 0.0, "", "FALSE" and an empty list count as unset. Any other object, an
	 * empty map included, counts as set.
	 */
	private static boolean isSet(Object value) {
		if (value == null) {
			return false;
		} else if (value instanceof Boolean) {
			return (Boolean) value;
		} else if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		} else if (value instanceof CharSequence) {
			String text = value.toString();
			return text.length() > 0 && !"false".equalsIgnoreCase(text);
		} else if (value instanceof List) {
			return !((List<?>) value).isEmpty();
		}
		return true;
	}

	private void setValue(View view, String type, Object value) {
		Object shown = value;
		if (type != null) {
			// The value reaches the parser as text, so 3.0 arrives as "3"; a null value stays
			// null.
			shown = dataParser.parse(context, type, value == null ? null : toText(value));
		}
		if (view instanceof UrlImageView) {
			String url = (shown == null) ? null : shown.toString();
			((UrlImageView) view).setUrl(url);
		} else if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(isSet(shown));
		} else if (view instanceof TextView) {
			// A CharSequence from the parser is set as it is, keeping any styling. Anything else
			// is shown as text, and null as empty.
			if (shown instanceof CharSequence) {
				((TextView) view).setText((CharSequence) shown);
			} else {
				((TextView) view).setText(shown == null ? "" : toText(shown));
			}
		}
	}

	/**
	 * Whole numbers read from JSON come as doubles; they are shown without ".0".
	 */
	private static String toText(Object value) {
		if (value instanceof Double || value instanceof Float) {
			double number = ((Number) value).doubleValue();
			// For example, 42.0 shows as "42" and 2.5 as "2.5". NaN fails the equality test and
			// shows as "NaN", and infinities are excluded.
			if (number == Math.rint(number) && !Double.isInfinite(number)) {
				return String.valueOf((long) number);
			}
		}
		return String.valueOf(value);
	}
}
