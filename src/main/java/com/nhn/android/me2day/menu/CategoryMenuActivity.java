/*
 * Shows a grid of post categories and handles a tap in one of two modes chosen by the launching
 * intent. When the boolean extra "category_from_writing" is true, the tap is returned to the
 * caller as a result intent holding the category number, icon URL and localized name, and the
 * screen closes. Otherwise the tap opens CategoryListActivity for that category, and this screen
 * closes. The nested CategoryType enum is the one table that ties each category number to its name
 * string, server icon URL, button view ID and highlighted drawable, and both modes read from it.
 */
package com.nhn.android.me2day.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;

/**
 * 카테고리 선택 화면<br>
 * 포스팅이 아닌 곳에서는 카테고리를 선택 했을 때, 카테고리 리스트 화면으로 이동 시킨다.
 * 
 */
public class CategoryMenuActivity extends Me2dayBaseActivity {

    /**
     * Area for the no-category choice, found by the ninth_right_icon ID; initUI shows it only in
     * writing mode, which matches onClickNone doing nothing in the other mode.
     */
    private RelativeLayout areaNone;

    /**
     * True when the screen was started from post writing; every click handler uses it to choose
     * between returning a result and opening a list. It stays false when the extra is absent.
     */
    private boolean fromWriting = false;
    /**
     * -1 means no current category; it cannot clash with a real one because NONE uses 0 and the
     * others use 1 to 15.
     */
    private int categoryNumber = -1; // 인자로 넘어온 카테고리 번호

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up its views with
        // findViewById.
        setContentView(R.layout.activity_select_category);

        // Both extras are read before initUI, which needs them to highlight the current icon and
        // to show or hide the no-category area.
        fromWriting = getIntent().getBooleanExtra("category_from_writing", false);
        categoryNumber = getIntent().getIntExtra("category_no", -1);
        initUI();
    }

    private void initUI() {
        areaNone = (RelativeLayout) findViewById(R.id.ninth_right_icon);

        // Highlights the icon of the category passed in. Example: category_no 5 resolves to COMIC,
        // so the view R.id.icon_comic gets the icon_category_cartoon_a background; with no extra
        // the value stays -1 and every icon keeps its normal look.
        if (categoryNumber != -1) {
            CategoryType currentType = CategoryType.getCategoryTypeByNo(categoryNumber);
            View icon = findViewById(currentType.getResId());
            // Skips the highlight if the layout has no view with that category's button ID.
            if (icon != null) {
                icon.setBackgroundResource(currentType.getSelectedResId());
            }
        }

        if (fromWriting) {
            areaNone.setVisibility(View.VISIBLE);
        } else {
            areaNone.setVisibility(View.GONE);
        }
    }

    /**
     * Each category handler follows this pattern: in writing mode it hands the category back
     * through setResult, otherwise it opens the category's list through goCategoryList. The public
     * (View) signature is the form that layout onClick attributes require.
     */
    public void onClickMovie(View view) {
        if (fromWriting) {
            setResult(CategoryType.MOVIE);
        } else {
            goCategoryList(CategoryType.MOVIE);
        }
    }

    public void onClickEnt(View view) {
        if (fromWriting) {
            setResult(CategoryType.ENT);
        } else {
            goCategoryList(CategoryType.ENT);
        }
    }

    public void onClickMusic(View view) {
        if (fromWriting) {
            setResult(CategoryType.MUSIC);
        } else {
            goCategoryList(CategoryType.MUSIC);
        }
    }

    public void onClickBook(View view) {
        if (fromWriting) {
            setResult(CategoryType.BOOK);
        } else {
            goCategoryList(CategoryType.BOOK);
        }
    }

    public void onClickComic(View view) {
        if (fromWriting) {
            setResult(CategoryType.COMIC);
        } else {
            goCategoryList(CategoryType.COMIC);
        }

    }

    public void onClickTravel(View view) {
        if (fromWriting) {
            setResult(CategoryType.TRAVEL);
        } else {
            goCategoryList(CategoryType.TRAVEL);
        }
    }

    public void onClickPhoto(View view) {
        if (fromWriting) {
            setResult(CategoryType.PHOTO);
        } else {
            goCategoryList(CategoryType.PHOTO);
        }
    }

    public void onClickFood(View view) {
        if (fromWriting) {
            setResult(CategoryType.FOOD);
        } else {
            goCategoryList(CategoryType.FOOD);
        }
    }

    public void onClickSports(View view) {
        if (fromWriting) {
            setResult(CategoryType.SPORTS);
        } else {
            goCategoryList(CategoryType.SPORTS);
        }
    }

    public void onClickPet(View view) {
        if (fromWriting) {
            setResult(CategoryType.PET);
        } else {
            goCategoryList(CategoryType.PET);
        }
    }

    public void onClickFashion(View view) {
        if (fromWriting) {
            setResult(CategoryType.FASHION);
        } else {
            goCategoryList(CategoryType.FASHION);
        }
    }

    public void onClickNews(View view) {
        if (fromWriting) {
            setResult(CategoryType.NEWS);
        } else {
            goCategoryList(CategoryType.NEWS);
        }
    }

    public void onClickIT(View view) {
        if (fromWriting) {
            setResult(CategoryType.IT);
        } else {
            goCategoryList(CategoryType.IT);
        }
    }

    public void onClickLife(View view) {
        if (fromWriting) {
            setResult(CategoryType.LIFE);
        } else {
            goCategoryList(CategoryType.LIFE);
        }
    }

    public void onClickHobby(View view) {
        if (fromWriting) {
            setResult(CategoryType.HOBBY);
        } else {
            goCategoryList(CategoryType.HOBBY);
        }
    }

    /**
     * There is no list branch here, so outside writing mode a tap does nothing.
     */
    public void onClickNone(View view) {
        if (fromWriting) {
            setResult(CategoryType.NONE);
        }
    }

    /**
     * 카테고리 클릭 이벤트 발생 시 결과로 세팅
     */
    public void setResult(CategoryType type) {
        // This overloads Activity.setResult; the RESULT_OK call below is the framework's
        // two-argument version, not a recursive call. The name is resolved to a string in the
        // current locale before it is sent.
        Intent intent = new Intent();
        intent.putExtra("category_no", type.getCategoryNo());
        intent.putExtra("category_icon_url", type.getCategoryIconUrl());
        intent.putExtra("category_description", getResources().getString(type.getStringResId()));

        setResult(Activity.RESULT_OK, intent);
        // Finishing right away returns the result to the launching activity.
        finish();
    }

    /**
     * 카테고리별 리스트 화면으로 이동<br>
     * 포스팅 작성에서는 사용하지 않음
     */
    public void goCategoryList(CategoryType type) {
        // Unlike setResult, this does not pass the icon URL.
        Intent intent = new Intent(this, CategoryListActivity.class);
        intent.putExtra("category_no", type.getCategoryNo());
        intent.putExtra("category_description", getResources().getString(type.getStringResId()));
        startActivity(intent);
        // Finishing after the start removes this picker from the back stack, so pressing back from
        // the list skips it.
        finish();
    }

    /**
     * 시스템 상에 카테고리를 정리한다.
     */
    public static enum CategoryType {

        /**
         * Constructor arguments are, in order: name string resource, category number, icon URL,
         * button view ID and highlighted drawable. Category numbers are unique, so
         * getCategoryTypeByNo finds at most one constant for each number.
         */
        MOVIE(R.string.category_movie, 1, "http://static1.microblog.example/images/post_category/movie.png",
                R.id.icon_movie, R.drawable.icon_category_movie_a),
        ENT(R.string.category_entertainment, 2,
                "http://static1.microblog.example/images/post_category/entertainment.png", R.id.icon_entertainment,
                R.drawable.icon_category_entertainment_a),
        MUSIC(R.string.category_music, 3, "http://static1.microblog.example/images/post_category/music.png",
                R.id.icon_music, R.drawable.icon_category_music_a),
        BOOK(R.string.category_book, 4, "http://static1.microblog.example/images/post_category/book.png",
                R.id.icon_book, R.drawable.icon_category_book_a),
        COMIC(R.string.category_comic, 5, "http://static1.microblog.example/images/post_category/cartoon.png",
                R.id.icon_comic, R.drawable.icon_category_cartoon_a),
        TRAVEL(R.string.category_travel, 6, "http://static1.microblog.example/images/post_category/travel.png",
                R.id.icon_travel, R.drawable.icon_category_travel_a),
        PHOTO(R.string.category_photo, 7, "http://static1.microblog.example/images/post_category/pic.png",
                R.id.icon_photo, R.drawable.icon_category_pic_a),
        FOOD(R.string.category_food, 8, "http://static1.microblog.example/images/post_category/food.png",
                R.id.icon_food, R.drawable.icon_category_food_a),
        SPORTS(R.string.category_sports, 9, "http://static1.microblog.example/images/post_category/sports.png",
                R.id.icon_sports, R.drawable.icon_category_spoet_a),
        PET(R.string.category_pet, 10, "http://static1.microblog.example/images/post_category/pet.png",
                R.id.icon_pet, R.drawable.icon_category_pet_a),
        FASHION(R.string.category_fashion, 11, "http://static1.microblog.example/images/post_category/shoping.png",
                R.id.icon_fashion, R.drawable.icon_category_shoping_a),
        NEWS(R.string.category_news, 12, "http://static1.microblog.example/images/post_category/news.png",
                R.id.icon_news, R.drawable.icon_category_news_a),
        IT(R.string.category_it, 13, "http://static1.microblog.example/images/post_category/Internet.png",
                R.id.icon_it, R.drawable.icon_category_internet_a),
        LIFE(R.string.category_life, 14, "http://static1.microblog.example/images/post_category/daily.png",
                R.id.icon_life, R.drawable.icon_category_daily_a),
        HOBBY(R.string.category_hobby, 15, "http://static1.microblog.example/images/post_category/hobby.png",
                R.id.icon_hobby, R.drawable.icon_category_hobby_a),
        /**
         * NONE is declared last but has number 0; lookups use the number, not the ordinal, so its
         * position does not matter.
         */
        NONE(R.string.category_none, 0, "http://static1.microblog.example/images/post_category/unclassified.png",
                R.id.icon_none, R.drawable.icon_category_unclassified_a);

        public int stringResId;
        public int categoryNo;
        public String categoryIconUrl;
        /**
         * View ID of the category's button in the layout; initUI passes it to findViewById.
         */
        public int resId;
        /**
         * Drawable set as that button's background to mark it as the current category.
         */
        public int selectedResId;

        private CategoryType(int stringResId, int categoryNo, String categoryIconUrl, int resId, int selectedResId) {
            this.stringResId = stringResId;
            this.categoryNo = categoryNo;
            this.categoryIconUrl = categoryIconUrl;
            this.resId = resId;
            this.selectedResId = selectedResId;
        }

        /**
         * @brief 카테고리 이름에 대한 String 리소스 ID반환
         */
        public int getStringResId() {
            return this.stringResId;
        }

        /**
         * @brief 카테고리 번호 반환
         */
        public int getCategoryNo() {
            return this.categoryNo;
        }

        /**
         * @brief 카테고리 아이콘주소 반환
         */
        public String getCategoryIconUrl() {
            return this.categoryIconUrl;
        }

        /**
         * @brief 버튼 아이콘 ID 반환
         */
        public int getResId() {
            return this.resId;
        }

        public int getSelectedResId() {
            return this.selectedResId;
        }

        /**
         * 카테고리 번호로 카테고리 객체를 반환한다
         */
        public static CategoryType getCategoryTypeByNo(int categoryNum) {
            // Scans values() in declaration order and stops at the first matching number. It
            // returns null when nothing matches, for example 16.
            CategoryType categorytype = null;
            CategoryType[] types = CategoryType.values();
            for (CategoryType type : types) {
                int categoryNumber = type.getCategoryNo();
                if (categoryNumber == categoryNum) {
                    categorytype = type;
                    break;
                }
            }
            return categorytype;
        }

    }

}
