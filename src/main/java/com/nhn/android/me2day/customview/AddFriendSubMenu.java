/*
 * A three-tab sub-menu bar. Construction inflates the tab layout and gives every tab button one
 * shared click handler. On a tap, the handler maps the clicked view's id back to its SubTabMenu
 * entry, highlights that tab with setMenuSelect and reports the entry's order to the
 * TabClickListener. Call setClickListener before the first tap, because the handler calls the
 * listener directly. Selection state lives only in the views: the chosen tab gets black text and
 * the selected state, and every other tab gets grey text and is deselected.
 */
package com.nhn.android.me2day.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.my.TabClickListener;
import com.nhn.android.me2day.util.Logger;

public class AddFriendSubMenu extends RelativeLayout {
	private static Logger logger = Logger.getLogger(AddFriendSubMenu.class);

	/**
	 * SubMenu
	 */
	public enum SubTabMenu {
		/**
		 * Each entry ties a button layout id to the id of its label and to the order index
		 * reported to the listener.
		 */
		REC(R.id.friend_sub_tab_01, R.id.friend_sub_tab_text_01, 0), INVITE(R.id.friend_sub_tab_02, R.id.friend_sub_tab_text_02, 1),
		SHAKING(R.id.friend_sub_tab_03, R.id.friend_sub_tab_text_03, 2);

		int btnLayoutId;
		int textId;
		int itemOrder;

		SubTabMenu(int btnLayoutId, int textId, int parmItemOrder) {
			this.btnLayoutId = btnLayoutId;
			this.textId = textId;
			this.itemOrder = parmItemOrder;
		}

		public int getItemOrder() {
			return itemOrder;
		}

		/**
		 * Enum constants are shared by every instance, so changing an order here affects every
		 * menu and every later getMenuByItemOrder lookup.
		 */
		public void setItemOrder(int itemOrder) {
			this.itemOrder = itemOrder;
		}

		public int getBtnLayoutId() {
			return btnLayoutId;
		}

		public int getTextId() {
			return textId;
		}

		/**
		 * Scans every entry without stopping early, so a repeated id resolves to the last match;
		 * an unknown id yields 0. For example, friend_sub_tab_02 maps to friend_sub_tab_text_02.
		 */
		public static int getTextIdByBtnId(int paramBtnResId) {
			int resTextId = 0;
			SubTabMenu[] arrayTabMenu = SubTabMenu.values();
			for (int i = 0; i < arrayTabMenu.length; i++) {
				SubTabMenu tabMenu = arrayTabMenu[i];
				int btnResId = tabMenu.getBtnLayoutId();
				if (paramBtnResId == btnResId) {
					resTextId = tabMenu.getTextId();
				}
			}
			return resTextId;
		}

		/**
		 * Returns null when no entry owns the id.
		 */
		public static SubTabMenu getMenuByBtnId(int btnViewId) {
			SubTabMenu resMenu = null;
			SubTabMenu[] arrayTabMenu = SubTabMenu.values();
			for (int i = 0; i < arrayTabMenu.length; i++) {
				SubTabMenu tabMenu = arrayTabMenu[i];
				int btnResId = tabMenu.getBtnLayoutId();
				if (btnViewId == btnResId) {
					resMenu = tabMenu;
				}
			}
			return resMenu;
		}

		/**
		 * ItemOrder 로 탭메뉴 찾기
		 */

		public static SubTabMenu getMenuByItemOrder(int paramItemOrder) {
			// Returns null when no entry holds the order; orders can be changed through
			// setItemOrder, so two entries may share one, and the later entry in declaration order
			// wins.
			SubTabMenu resMenu = null;
			SubTabMenu[] arrayTabMenu = SubTabMenu.values();
			for (int i = 0; i < arrayTabMenu.length; i++) {
				SubTabMenu tabMenu = arrayTabMenu[i];
				int itemOrder = tabMenu.getItemOrder();
				if (paramItemOrder == itemOrder) {
					resMenu = tabMenu;
				}
			}
			return resMenu;
		}
	}

	private Context context;

	TabClickListener clickListener;

	View rootView;

	public AddFriendSubMenu(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AddFriendSubMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public AddFriendSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater vi;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with a null parent ignores the root's own layout_ attributes; addView then
		// gives it default layout parameters.
		rootView = vi.inflate(R.layout.include_submenu_add_friend, null);

		addView(rootView);

		// Field initializers run before the constructor body calls init(), so clickListenter is
		// already assigned when it is attached here.
		SubTabMenu[] arrayTabMenu = SubTabMenu.values();
		for (int i = 0; i < arrayTabMenu.length; i++) {
			SubTabMenu tabMenu = arrayTabMenu[i];
			View btnView = rootView.findViewById(tabMenu.getBtnLayoutId());
			btnView.setOnClickListener(clickListenter);
		}

	}

	OnClickListener clickListenter = new OnClickListener() {
		public void onClick(View v) {

			int viewId = v.getId();

			SubTabMenu tabMenu = SubTabMenu.getMenuByBtnId(viewId);

			setMenuSelect(tabMenu);

			// The tapped view's id always matches an entry, because only the tab buttons carry
			// this handler.
			clickListener.onSelected(tabMenu.getItemOrder());

		}

	};

	public void setClickListener(TabClickListener clickListener) {
		this.clickListener = clickListener;

	}

	/**
	 * 선택된 메뉴만 Selected On!!
	 * 
	 * @param paramTabMenu
	 *            : SubTabMenu
	 */
	public void setMenuSelect(SubTabMenu paramTabMenu) {
		// With a null argument, no entry matches, so every tab ends up grey and unselected.
		SubTabMenu[] arrayTabMenu = SubTabMenu.values();

		for (int i = 0; i < arrayTabMenu.length; i++) {
			SubTabMenu tabMenu = arrayTabMenu[i];
			TextView txtView = (TextView) rootView.findViewById(tabMenu.getTextId());
			View btnView = rootView.findViewById(tabMenu.getBtnLayoutId());
			if (tabMenu == paramTabMenu) {
				txtView.setTextColor(Color.parseColor("#000000"));
				btnView.setSelected(true);
			} else {
				txtView.setTextColor(Color.parseColor("#777777"));
				btnView.setSelected(false);
			}
		}
	}

}
