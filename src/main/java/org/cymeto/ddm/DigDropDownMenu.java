/*
 * Builds a drop-down filter menu: a bar of titled entries over a card area that holds one hidden
 * panel per entry. addMenuItem inflates a bar entry, tags it with its position, item and arrow,
 * and adds a matching panel. The panel is a custom view, two linked RecyclerViews, or a single
 * RecyclerView. A tap shows that entry's panel and the card, hides every other panel and resets
 * its arrow, closes the panel on a second tap, then notifies the listener. Colours and arrow
 * drawables come from XML attributes in init.
 */
package org.cymeto.ddm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Simple Dig Drop Down Menu
 * <p>
 * 联动悬浮数据筛选菜单，可单层RecyclerView、二级联动RecyclerView、用户自定义。
 */

public class DigDropDownMenu extends FrameLayout {

    private Context mContext;
    /**
     * Same order as the bar entries and the panels, so one index addresses all three.
     */
    private List<DropDownMenuItem> mList = new ArrayList<>();

    private Drawable mUpArrow;
    private Drawable mDownArrow;

    private int mTitleTextColor;

    private FrameLayout mContentLayout;
    private LinearLayout mMenuLayout;

    private CardView mCardView;

    private OnDigMenuItemClickListener mDigMenuItemClickListener;

    public DigDropDownMenu(Context context) {
        super(context);
        init(context, null);
    }

    public DigDropDownMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // 初始化菜单
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // With this as root the layout is attached here and inflate returns this widget, so the
        // background set below applies to the whole menu.
        View view = inflate(context, R.layout.ddm, this);
        mMenuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
        mContentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        mCardView = (CardView) view.findViewById(R.id.card_view);
        // When built from code there are no attributes: mTitleTextColor stays 0 and both arrows
        // stay null, so titles and arrows keep what the layouts define.
        if (null != attrs) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DDM);

            // 背景色
            int background = arr.getColor(R.styleable.DDM_ddm_background,
                    ContextCompat.getColor(mContext, R.color.ddm_default_background));
            view.setBackgroundColor(background);

            // 菜单背景色
            int menuBackground = arr.getColor(R.styleable.DDM_ddm_menu_background,
                    ContextCompat.getColor(mContext, android.R.color.white));
            mMenuLayout.setBackgroundColor(menuBackground);

            // 内容页背景色
            int contentBackground = arr.getColor(R.styleable.DDM_ddm_content_background,
                    ContextCompat.getColor(mContext, R.color.ddm_default_content_background));
            mCardView.setBackgroundColor(contentBackground);
            mCardView.setCardBackgroundColor(contentBackground);

            // 文字颜色
            mTitleTextColor = arr.getColor(R.styleable.DDM_ddm_item_title_text_color,
                    ContextCompat.getColor(mContext, R.color.ddm_default_title_text_color));

            // 菜单箭头样式
            mDownArrow = arr.getDrawable(R.styleable.DDM_ddm_item_arrow);
            mUpArrow = arr.getDrawable(R.styleable.DDM_ddm_item_arrow_selected);

            // The TypedArray must be recycled once read; nothing reads it after this point.
            arr.recycle();
        }
    }

    /**
     * 添加菜单
     *
     * @param item DropDownMenuItem
     * @return DigDropDownMenu 链式调用
     */
    public DigDropDownMenu addMenuItem(DropDownMenuItem item) {
        // Inflated without a parent so it can be added below with its own weighted layout params.
        @SuppressLint("InflateParams")
        View itemMenuView = inflate(mContext, R.layout.ddm_menu_item, null);

        // title
        setItemTitle(item.getTitle(), itemMenuView);

        // 箭头
        ImageView arrowImage = (ImageView) itemMenuView.findViewById(R.id.image);
        if (null != mDownArrow)
            arrowImage.setImageDrawable(mDownArrow);

        MenuItemTag menuItemTag = new MenuItemTag();
        // Taken before addView, so the first entry gets 0, the second 1, and so on.
        menuItemTag.mPosition = mMenuLayout.getChildCount();
        menuItemTag.mMenuItem = item;
        menuItemTag.mArrowImage = arrowImage;
        itemMenuView.setTag(menuItemTag);
        itemMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set above carries the position, so one shared listener body serves every
                // entry.
                MenuItemTag itemTag = (MenuItemTag) v.getTag();
                clickMenuItem(itemTag);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every entry splits the bar's space equally between them.
        params.weight = 1;
        mMenuLayout.addView(itemMenuView, params);
        // Kept in the order of the menu bar, so getDropDownMenuItem finds it by its position.
        mList.add(item);

        // 添加Item视图
        if (null != item.getView()) {
            // Panels start hidden; only clickMenuItem makes one visible.
            item.getView().setVisibility(GONE);
            mContentLayout.addView(item.getView());
        } else if (null != item.getLevel1Adapter() && null != item.getLevel2Adapter()) {
            // 一级二级联动布局
            @SuppressLint("InflateParams")
            View view = inflate(mContext, R.layout.ddm_level2, null);

            // Each list gets its own LinearLayoutManager; any link between the two levels is left
            // to the adapters.
            RecyclerView recyclerView1 = (RecyclerView) view.findViewById(R.id.level1_recycler_view);
            recyclerView1.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView1.setAdapter(item.getLevel1Adapter());

            RecyclerView recyclerView2 = (RecyclerView) view.findViewById(R.id.level2_recycler_view);
            recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView2.setAdapter(item.getLevel2Adapter());
            view.setVisibility(GONE);
            mContentLayout.addView(view);
        } else if (null != item.getLevel1Adapter()) {
            // 添加单级列表
            RecyclerView recyclerView = (RecyclerView) inflate(mContext, R.layout.ddm_level1, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(item.getLevel1Adapter());
            recyclerView.setVisibility(GONE);
            mContentLayout.addView(recyclerView);
        }
        return this;
    }

    private void setItemTitle(String title, View itemMenuView) {
        TextView titleText = (TextView) itemMenuView.findViewById(R.id.title_text);
        titleText.setText(title);
        // 0 means no attribute colour was read, so the layout's own text colour is kept.
        if (mTitleTextColor != 0)
            titleText.setTextColor(mTitleTextColor);
    }

    /**
     * Appends in list order through addMenuItem; an empty list adds nothing.
     */
    public DigDropDownMenu addMenuList(List<DropDownMenuItem> list) {
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            DropDownMenuItem item = list.get(i);
            addMenuItem(item);
        }
        return this;
    }

    /**
     * 菜单点击事件
     */
    private void clickMenuItem(MenuItemTag itemTag) {
        // Content child i is taken as the panel of bar entry i, which holds only while every added
        // item contributed exactly one panel.
        int childCount = mContentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mContentLayout.getChildAt(i);
            if (i == itemTag.mPosition) {
                // A second tap on an open entry closes it and hides the card. Example with entries
                // 0, 1 and 2 and panel 0 open, tapping 1: panel 0 is hidden and its arrow reset,
                // the card stays visible, panel 1 opens with the up arrow, and panel 2 stays
                // hidden.
                if (view.getVisibility() == VISIBLE) {
                    mCardView.setVisibility(GONE);
                    view.setVisibility(GONE);
                    if (null != mDownArrow)
                        itemTag.mArrowImage.setImageDrawable(mDownArrow);
                } else {
                    mCardView.setVisibility(VISIBLE);
                    view.setVisibility(VISIBLE);
                    if (null != mUpArrow)
                        itemTag.mArrowImage.setImageDrawable(mUpArrow);
                }
            } else {
                view.setVisibility(GONE);
                // Guards against a panel index with no bar entry, where getChildAt returns null.
                View itemView = mMenuLayout.getChildAt(i);
                if (null != itemView) {
                    ImageView arrowImage = (ImageView) itemView.findViewById(R.id.image);
                    if (null != mDownArrow)
                        arrowImage.setImageDrawable(mDownArrow);
                }
            }
        }
        // Runs after the visibility change, on both opening and closing taps.
        if (null != mDigMenuItemClickListener)
            mDigMenuItemClickListener.onDigMenuItemClick(itemTag.mPosition, itemTag.mMenuItem);
    }

    /**
     * 添加菜单点击事件
     *
     * @return DigDropDownMenu 链式调用
     */
    public DigDropDownMenu setDigMenuItemClickListener(OnDigMenuItemClickListener listener) {
        mDigMenuItemClickListener = listener;
        return this;
    }

    /**
     * 获取菜单View实例
     *
     * @param position 位置
     * @return View
     */
    public View getMenuItemView(int position) {
        // Returns null when no entry exists at that position.
        return mMenuLayout.getChildAt(position);
    }

    /**
     * 获取菜单标题View实例，可用于设置动态文字等
     *
     * @param position 位置
     * @return TextView
     */
    public TextView getMenuItemTitleView(int position) {
        // A position at or past the entry count gives null instead of a view.
        if (position < mMenuLayout.getChildCount()) {
            return (TextView) mMenuLayout.getChildAt(position).findViewById(R.id.title_text);
        } else return null;
    }

    /**
     * 设置菜单标题
     *
     * @param position 位置
     * @param title    标题
     * @return DigDropDownMenu 链式调用
     */
    public DigDropDownMenu setMenuItemTitle(int position, String title) {
        TextView textView = getMenuItemTitleView(position);
        // An out-of-range position leaves every title unchanged and still returns this for
        // chaining.
        if (null != textView)
            textView.setText(title);
        return this;
    }

    /**
     * 获取菜单实例
     *
     * @param position 位置
     * @return DropDownMenuItem
     */
    public DropDownMenuItem getDropDownMenuItem(int position) {
        // Returns null when no entry was added; a position past the last entry throws from List.get.
        if (null != mList && !mList.isEmpty())
            return mList.get(position);
        else return null;
    }

    /**
     * key-value 标记菜单position、实例及箭头View
     */
    private class MenuItemTag {
        /**
         * Index shared by the bar entry, its panel in mContentLayout and its slot in mList.
         */
        int mPosition;
        DropDownMenuItem mMenuItem;
        /**
         * Kept so a tap can swap this entry's arrow without searching the bar.
         */
        ImageView mArrowImage;
    }
}
