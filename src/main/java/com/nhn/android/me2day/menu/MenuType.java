package com.nhn.android.me2day.menu;

import com.nhn.android.me2day.R;

/**
 * 탭 메뉴 타입 정보를 정의한다.
 * 
 */
public enum MenuType {
    /**
     * getMenuType looks tabs up by these names. Order values 0 to 4 follow declaration order.
     */
    TAB_STREAM("stream", R.id.tab_stream, R.layout.m3_tab_menu_stream, 0),
    TAB_MY("my", R.id.tab_my, R.layout.m3_tab_menu_my, 1),
    TAB_FRIENDS("friends", R.id.tab_friends, R.layout.m3_tab_menu_friends, 2),
    TAB_PEOPLE("people", R.id.tab_people, R.layout.m3_tab_menu_people, 3),
    TAB_NEIGHBOR("neighbor", R.id.tab_neighbor, R.layout.m3_tab_menu_neighbor, 4),
    ;
    /** 메뉴 스트링. */
    private final String name;
    /** 탭 프레임 레이아웃 ID */
    private final int frameLayoutId;
    /** 메뉴 탭 프레임 레이아웃ID. */
    private final int menuTabLayoutId;

    private final int menuOrder;

    /**
     * @param name 메뉴명
     * @param layoutId 탭 컨텐츠 영역 프레임 레이아웃 아이디
     * @param tabLayoutId 탭 아이템 프레임 레이아웃 아이디
     * @param order 메뉴 순서
     */
    private MenuType(String name, int layoutId, int tabLayoutId, int order) {
        this.name = name;
        this.frameLayoutId = layoutId;
        this.menuTabLayoutId = tabLayoutId;
        this.menuOrder = order;
    }

    public int getFrameLayoutId() {
        return frameLayoutId;
    }

    public String getMenuName() {
        return name;
    }

    public int getMenuTabLayoutId() {
        return menuTabLayoutId;
    }

    public int getMenuOrder() {
        return menuOrder;
    }

    /**
     * Counts every constant, so adding a tab changes the count.
     */
    public static int getMenuCount() {
        return MenuType.values().length;
    }

    /**
     * The loop does not stop at a match, so the last tab with the name wins. It returns null when
     * none match, including a null menuId, since equals is called on the stored name.
     */
    public static MenuType getMenuType(String menuId) {
        MenuType resultType = null;
        MenuType[] typeArr = MenuType.values();
        for (int i = 0; i < typeArr.length; i++) {
            MenuType type = typeArr[i];
            if (type.getMenuName().equals(menuId)) {
                resultType = type;
            }
        }
        return resultType;
    }
}
