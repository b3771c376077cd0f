/*
 * Defines a fixed catalogue of post categories, each pairing a display string resource, a numeric
 * category number, a remote icon address, a view id and a selected-state drawable. Callers turn a
 * category number into a constant with getCategoryTypeByNo and then read its resources through the
 * getters or the public fields. The outer class has no state of its own and only hosts the nested
 * enum.
 */
package com.nhn.android.me2day.category;

import com.nhn.android.me2day.R;

public class CategoryHelper {

    /**
     * Each constant is built once when the enum loads. The resource ids come from the generated R
     * class, so they match the app's layouts and drawables.
     */
    public static enum CategoryType {
        /**
         * The arguments follow the constructor order: display string, category number, icon
         * address, view id, selected drawable.
         */
        MOVIE ( R.string.category_movie
                , 1
                , "http://static1.me2day.com/images/post_category/movie.png"
                , R.id.icon_movie
                , R.drawable.icon_category_movie_a
                ),
        ENT(    R.string.category_entertainment
                , 2
                , "http://static1.me2day.com/images/post_category/entertainment.png"
                , R.id.icon_entertainment
                , R.drawable.icon_category_entertainment_a
                ),
        MUSIC(  R.string.category_music
                , 3
                , "http://static1.me2day.com/images/post_category/music.png"
                , R.id.icon_music
                , R.drawable.icon_category_music_a
                ),
        BOOK( R.string.category_book
                , 4
                , "http://static1.me2day.com/images/post_category/book.png"
                , R.id.icon_book
                , R.drawable.icon_category_book_a
                ),
        COMIC( R.string.category_comic
                , 5
                , "http://static1.me2day.com/images/post_category/cartoon.png"
                , R.id.icon_comic
                , R.drawable.icon_category_cartoon_a
                ),
        TRAVEL( R.string.category_travel
                , 6
                , "http://static1.me2day.com/images/post_category/travel.png"
                , R.id.icon_travel
                , R.drawable.icon_category_travel_a
                ),
        PHOTO( R.string.category_photo
                , 7
                , "http://static1.me2day.com/images/post_category/pic.png"
                , R.id.icon_photo
                , R.drawable.icon_category_pic_a
                ),
        FOOD( R.string.category_food
                , 8
                , "http://static1.me2day.com/images/post_category/food.png"
                , R.id.icon_food
                , R.drawable.icon_category_food_a
                ),
        SPORTS( R.string.category_sports
                , 9
                , "http://static1.me2day.com/images/post_category/sports.png"
                , R.id.icon_sports
                , R.drawable.icon_category_spoet_a
                ),
        PET( R.string.category_pet
                , 10
                , "http://static1.me2day.com/images/post_category/pet.png"
                , R.id.icon_pet
                , R.drawable.icon_category_pet_a
                ),
        FASHION( R.string.category_fashion
                , 11
                , "http://static1.me2day.com/images/post_category/shoping.png"
                , R.id.icon_fashion
                , R.drawable.icon_category_shoping_a
                ),
        NEWS( R.string.category_news
                , 12
                , "http://static1.me2day.com/images/post_category/news.png"
                , R.id.icon_news
                , R.drawable.icon_category_news_a
                ),
        IT( R.string.category_it
                , 13
                , "http://static1.me2day.com/images/post_category/Internet.png"
                , R.id.icon_it
                , R.drawable.icon_category_internet_a
                ),
        LIFE( R.string.category_life
                , 14
                , "http://static1.me2day.com/images/post_category/daily.png"
                , R.id.icon_life
                , R.drawable.icon_category_daily_a
                ),
        HOBBY( R.string.category_hobby
                , 15
                , "http://static1.me2day.com/images/post_category/hobby.png"
                , R.id.icon_hobby
                , R.drawable.icon_category_hobby_a
                ),
        /**
         * NONE carries number 0 and is declared last. Lookup still finds it, because the search
         * compares numbers rather than positions.
         */
        NONE( R.string.category_none
                , 0
                , "http://static1.me2day.com/images/post_category/unclassified.png"
                , R.id.icon_none
                , R.drawable.icon_category_unclassified_a
                ),
        ;

        /**
         * These fields are public, so callers may read them directly instead of using the getters
         * below. Both routes return the same values.
         */
        public int stringResId;
        public int categoryNo;
        public String categoryIconUrl;
        public int resId;
        public int selectedResId;

        /**
         * Enum constructors run only for the constants declared above. The arguments are stored
         * unchanged, with no checking.
         */
        CategoryType(int stringResId, int categoryNo, String categoryIconUrl, int resId, int selectedResId) {
            this.stringResId = stringResId;
            this.categoryNo = categoryNo;
            this.categoryIconUrl = categoryIconUrl;
            this.resId = resId;
            this.selectedResId = selectedResId;
        }

        /**
         * These accessors return the stored fields without computing anything.
         */
        public int getStringResId() { return stringResId; }
        public int getCategoryNo() { return categoryNo; }
        public String getCategoryIconUrl() { return categoryIconUrl; }
        public int getResId() { return resId; }
        public int getSelectedResId() { return selectedResId; }

        /**
         * Does a linear search through values() in declaration order and returns the first
         * constant whose categoryNo equals the argument. The numbers 0 to 15 each appear exactly
         * once, so any match is unique. For example, 9 returns SPORTS, while 16 or -1 match
         * nothing and give null.
         */
        public static CategoryType getCategoryTypeByNo(int categoryNum) {
            CategoryType categorytype = null;
            // values() returns a new array on each call, so every lookup walks all sixteen
            // constants when nothing matches.
            for (CategoryType type : CategoryType.values()) {
                if(type.getCategoryNo() == categoryNum) {
                    categorytype = type;
                    break;
                }
            }

            // Returns null when nothing matched, so callers must check for null before using the
            // result.
            return categorytype;
        }
    }


}
