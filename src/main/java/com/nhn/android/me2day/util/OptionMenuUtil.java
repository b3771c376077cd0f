/*
 * Drives the options menu from two enums: OptionMenuType gives each possible entry an item id, a
 * title string resource and an icon resource, and M3_MENU_ID groups those entries into the sets a
 * screen shows. A caller picks a set and passes it with the platform Menu to setOptionMenu, which
 * adds one item per entry in the set's listed order. Enum constants exist once per process, so
 * their setters change an entry for every screen that uses it.
 */
package com.nhn.android.me2day.util;

import android.view.Menu;

import com.nhn.android.me2day.R;

public class OptionMenuUtil {

	/**
	 * 옵션 메뉴 종류
	 *
	 */
	public enum OptionMenuType {
		
		CHATTING(	1, R.string.option_menu_chatting, 	R.drawable.icon_optionmenu_chat),
		SETTING(	2, R.string.option_menu_setting, 	R.drawable.icon_optionmenu_setting),
		STREAM(		3, R.string.option_menu_stream, 	R.drawable.icon_optionmenu_stream),
		ME(			4, R.string.option_menu_my,			R.drawable.icon_optionmenu_me),
		FRIENDS(	5, R.string.option_menu_friends, 	R.drawable.icon_optionmenu_friends),
		BACK(		6, R.string.option_menu_back,		R.drawable.icon_optionmenu_back),
		RELOAD( 	7, R.string.option_menu_reload, 	R.drawable.icon_optionmenu_re),
		LOGIN( 		8, R.string.option_menu_login,	 	R.drawable.icon_optionmenu_login),
		JOIN(		9, R.string.option_menu_register, 	R.drawable.icon_optionmenu_join),
		/**
		 * ALBUM passes 0 rather than a drawable resource as its icon.
		 */
		ALBUM(		10, R.string.option_show_another_alubm, 	0),;

		/**
		 * 옵션 메뉴 id
		 */
		private int menuId; 

		/**
		 * 옵션 메뉴 문자열
		 */
		private int menuStingRes;

		/**
		 * 옵션 메뉴 이미지 
		 */
		private int iconRes;

		/**
		 * 생성자
		 * 
		 * @param menuId
		 * @param menuStingRes
		 * @param iconRes
		 */
		private OptionMenuType(int menuId, int menuStingRes, int iconRes) {
			this.menuId = menuId;
			this.menuStingRes = menuStingRes;
			this.iconRes = iconRes;
		}
		
		/**
		 * Each setter changes the shared constant, so the change is seen by every later
		 * setOptionMenu call.
		 */
		public void setMenuId(int menuId) {
			this.menuId = menuId;
		}
		
		public void setMenuStingRes(int menuStingRes) {
			this.menuStingRes = menuStingRes;
		}
		
		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public int getMenuId() {
		    return menuId;
        }

		public int getMenuStingRes() {
		    return menuStingRes;
        }

		public int getIconRes() {
		    return iconRes;
        }
	}

	/**
	 * MenuItem
	 * 
	 * 보여줘야 할 메뉴 아이템
	 *
	 */
	public enum M3_MENU_ID{

		MENU_TAB_HOME(		OptionMenuType.SETTING, OptionMenuType.RELOAD), 
		MENU_TAB_HOME_NOT_LOGIN(OptionMenuType.LOGIN, OptionMenuType.JOIN, OptionMenuType.RELOAD),
		MENU_POSTVIEW( 		OptionMenuType.STREAM , OptionMenuType.ME, OptionMenuType.FRIENDS, OptionMenuType.BACK, OptionMenuType.SETTING, OptionMenuType.RELOAD), 
		MENU_POSTVIEW_NOT_LOGIN(OptionMenuType.BACK, OptionMenuType.LOGIN, OptionMenuType.JOIN), 
		MENU_LOGIN( 	  	OptionMenuType.BACK, OptionMenuType.JOIN), 
		MENU_JOIN( 	  	    OptionMenuType.BACK, OptionMenuType.LOGIN),
		MENU_ALBUM(			OptionMenuType.ALBUM);

		OptionMenuType[] optionMenuArr;

		private M3_MENU_ID(OptionMenuType...option) {
			// The varargs array is cloned, but getOptionMenuArr hands out this stored array
			// itself, so a caller that writes into it changes the set for all later uses.
			this.optionMenuArr = option.clone();
		}

		public OptionMenuType[] getOptionMenuArr() {
		    return optionMenuArr;
		}

	}

	/**
	 * 옵션메뉴 설정
	 * @param menuId
	 * @param menu
	 */
	public static void setOptionMenu(M3_MENU_ID menuId, Menu menu) {
		OptionMenuType[] optionMenuArr = menuId.getOptionMenuArr();

		for(OptionMenuType optionMenu : optionMenuArr) {
			// Every item goes in group 0 with order 0, so the set's listed order decides
			// placement. The item id a selection reports is the entry's menuId.
			menu.add(0, optionMenu.getMenuId(), 0, optionMenu.getMenuStingRes())
			    .setIcon(optionMenu.getIconRes());
		}
	}
}
