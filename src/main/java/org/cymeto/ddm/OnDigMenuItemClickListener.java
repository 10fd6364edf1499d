package org.cymeto.ddm;

/**
 * Android Simple Dig Drop Down Menu
 * <p>
 * 菜单点击事件。
 */

public interface OnDigMenuItemClickListener {
    /**
     * 菜单点击事件
     *
     * @param position 位置
     * @param item     {@link DropDownMenuItem} 实例
     */
    void onDigMenuItemClick(int position, DropDownMenuItem item);
}
