/*
 * Wraps one Toolbar and its ActionBar so a screen can set a custom title and its colour, the
 * navigation icon, a clickable menu title and whether the up arrow shows. The title and menu
 * methods look up child TextViews by id on each call, so the toolbar layout must contain
 * toolbar_title and toolbar_menu_title.
 */
package com.jaltelio.videoeditor.helper;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jaltelio.videoeditor.R;

public class ToolbarHelper {

    private Toolbar mToolbar;
    private ActionBar mActionBar;

    public ToolbarHelper(Toolbar mToolbar, ActionBar mActionBar) {
        this.mToolbar = mToolbar;
        this.mActionBar = mActionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 设置 ToolBar 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // If the toolbar layout lacks this id, the lookup gives null and setText cannot run.
        TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
    }

    /**
     * 设置 ToolBar 黑色标题
     */
    public void setBlackTitl() {
        TextView toolbar_title = mToolbar.findViewById(R.id.toolbar_title);
        // Only the colour changes and the text stays, so this and setTitle work in either order.
        toolbar_title.setTextColor(Color.BLACK);
    }

    /**
     * 设置NavigationIcon
     *
     * @param res 图片id
     */
    public void setNavigationDrawable(int res) {
        mToolbar.setNavigationIcon(res);
    }

    /**
     * 设置ToolBar 菜单标题
     *
     * @param title menu 标题
     */
    public void setMenuTitle(String title, View.OnClickListener onClickListener) {
        TextView menu_title = mToolbar.findViewById(R.id.toolbar_menu_title);
        menu_title.setText(title);
        // Each call replaces the listener set by an earlier call on the same view.
        menu_title.setOnClickListener(onClickListener);
    }

    /**
     * 隐藏返回箭头
     */
    public void hideBackArrow() {
        // This acts on the ActionBar rather than the Toolbar.
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }
}
