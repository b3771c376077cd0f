/*
 * Integer codes for the kinds of rows a list can show: ordinary items, notices, paging and update
 * placeholders, their in-progress forms, and rows for empty or leftover data. The static
 * predicates sort a code into these groups.
 */
package com.nhn.android.me2day.m1.base;

public class ItemType {

    public static final int ITEM_TYPE_NONE = 1; // 일반 리스트 아이템 타입
    public static final int ITEM_TYPE_NOTI = 2; // 공지사항 리스트 아이템 타입
    public static final int ITEM_TYPE_PREV = 3; // show prev 아이템
    public static final int ITEM_TYPE_NEXT = 4; // show next 아이템
    public static final int ITEM_TYPE_UPDATE = 5; // show update 아이템
    public static final int ITEM_TYPE_GETTING_NEXT = 6; // getting next 아이템
    public static final int ITEM_TYPE_GETTING_PREV = 7; // getting prev 아이템
    public static final int ITEM_TYPE_GETTING_UPDATE = 8; // getting update 아이템
    public static final int ITEM_TYPE_EXIST_EXTRA_DATA = 9; // 저장소에 남아잇는 데이터 갯수를 보여주는 아이템

    public static boolean isItemType(int itype) {
        switch (itype) {
            case ITEM_TYPE_NONE:
                return true;
        }
        return false;
    }

    public static boolean isEmptyType(int itype) {
        switch (itype) {
            case ITEM_TYPE_EMPTY:
                return true;
        }
        return false;
    }

    /**
     * True for prev, next and their getting forms. The update codes 5 and 8 are left to
     * isUpdateType.
     */
    public static boolean isMoreType(int itype) {
        switch (itype) {
            case ITEM_TYPE_PREV:
            case ITEM_TYPE_NEXT:
            case ITEM_TYPE_GETTING_NEXT:
            case ITEM_TYPE_GETTING_PREV:
                return true;
        }

        return false;
    }
    
    /**
     * Covers the three in-progress codes 6, 7 and 8.
     */
    public static boolean isGetting(int itype) {
        switch (itype) {
            case ITEM_TYPE_GETTING_NEXT:
            case ITEM_TYPE_GETTING_PREV:
            case ITEM_TYPE_GETTING_UPDATE:
                return true;
        }
        
        return false;
    }

    /**
     * Also counts the notice code 2 as an update row.
     */
    public static boolean isUpdateType(int itype) {

        switch (itype) {
            case ITEM_TYPE_UPDATE:
            case ITEM_TYPE_NOTI:
            case ITEM_TYPE_GETTING_UPDATE:
                return true;
        }
        return false;
    }

    public static boolean isExtraType(int itype) {

        switch (itype) {
            case ITEM_TYPE_EXIST_EXTRA_DATA:
                return true;
        }
        return false;
    }

    /**
     * Returns false only for 1 and 10, so any other code, even an unknown one such as 42, counts
     * as not an item.
     */
    public static boolean isNotItemType(int itype) {
        switch (itype) {
            case ITEM_TYPE_NONE:
            case ITEM_TYPE_EMPTY:
                return false;
        }
        return true;
    }

    public static final int ITEM_TYPE_EMPTY = 10; // 아이템이 없는 것을 알려주는 아이템 타입
}
