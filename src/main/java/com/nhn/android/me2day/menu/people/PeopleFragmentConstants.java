/*
 * Holds shared ids and lookup tables for the people screens: int ids for the spinner entries,
 * content type names, and per-theme media sizes converted from dp to pixels.
 */
package com.nhn.android.me2day.menu.people;

import com.nhn.android.me2day.util.ScreenUtility;

public interface PeopleFragmentConstants {

    /**
     * Spinner ids, used as ActionItem action ids and stored in currentMenuType. 5 is given only to
     * keyword items added at run time, and 7 only to the keyword group header.
     */
    public static final int PEOPLE_SPINNER_TODAY = 1;
    public static final int PEOPLE_SPINNER_PEOPLE_HOT_PHOTO = 2;    //요즘 핫한 사진
    public static final int PEOPLE_SPINNER_PEOPLE_STAR_METOO = 3;   //별죽숙
    public static final int PEOPLE_SPINNER_PEOPLE_HOT_REVIEW = 4;   //요즘 핫한 리뷰
    public static final int PEOPLE_SPINNER_PEOPLE_KEYWORD = 5;      //키워드
    public static final int PEOPLE_SPINNER_PEOPLE_EVNET = 6;        //이벤트
    public static final int PEOPLE_SPINNER_DIVIDER = 7;             //divider

    /**
     * Each constant's typeName equals its own name, so getTypeName returns, for example,
     * "photoPost" for photoPost.
     */
    public static enum PeopleContentType {

        photoPost("photoPost"),
        reviewPost("reviewPost"),
        keywordPost("keywordPost"),
        celebrityPost("celebrityPost"),
        eventBanner("eventBanner"),
        celebrityChatRoom("celebrityChatRoom"),
        mainEventBanner("mainEventBanner");

        private String typeName;

        PeopleContentType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    public static enum ThemeType {

        /**
         * The arguments are layout width and height, then image width and height, all in dp; each
         * image is a few dp smaller than its layout.
         */
        MUSIC("music_album", 97.33, 90.67, 94.67, 87.67),
        MOVIE("me2movie", 90.67, 128.67, 88.67, 125.67),
        BOOK("me2book", 90.67, 128.0, 88.67, 125.0),
        COMIC("me2comic", 90.67, 70.0, 88.67, 67.0);

        private String mediaTypeName;
        private int layoutWidth;
        private int layoutHeight;
        private int imageWidth;
        private int imageHeight;

        /**
         * Pixel sizes are computed once, when ThemeType is first initialized, and the int cast
         * truncates them: if getPixelFromDP returns 194.66, 194 is stored.
         */
        ThemeType(String mediaTypeName, double layoutWidthDp, double layoutHeightDp, double imageWidthDp, double imageHeightDp) {
            this.mediaTypeName = mediaTypeName;
            layoutWidth = (int) ScreenUtility.getPixelFromDP((float) layoutWidthDp);
            layoutHeight = (int) ScreenUtility.getPixelFromDP((float) layoutHeightDp);

            imageWidth = (int) ScreenUtility.getPixelFromDP((float) imageWidthDp);
            imageHeight = (int) ScreenUtility.getPixelFromDP((float) imageHeightDp);
        }

        public String getMediaTypeName() {
            return mediaTypeName;
        }

        public int getLayoutWidth() {
            return layoutWidth;
        }

        public int getLayoutHeight() {
            return layoutHeight;
        }

        /**
         * Compares each mediaTypeName with the argument and returns null for an unknown or null
         * name. The loop does not stop early, but the names are distinct, so at most one matches.
         */
        public static ThemeType getThemeTypeByName(String paramTypeName) {
            ThemeType resType = null;

            ThemeType[] types = ThemeType.values();
            for (ThemeType type : types) {
                String typeName = type.getMediaTypeName();
                if (typeName.equals(paramTypeName)) {
                    resType = type;
                }
            }

            return resType;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }
    }
}
