package com.tools;

import android.app.Activity;
import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Drawer toggle that shows a badge
 * over the hamburger icon of the nav drawer.
 */
public class NavDrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
    private CountBadgeDrawable badgeDrawable;

    public NavDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        initBadge(activity);
    }

    private void initBadge(Activity activity) {
        Context context = getThemedContext();
        // Any reflection failure yields null, and the badge is then built from the activity
        // context.
        if (context == null) context = activity;
        badgeDrawable = new CountBadgeDrawable(context);
        setDrawerArrowDrawable(badgeDrawable);
    }

    // Reads the toggle's private field "mActivityImpl" and asks it for the action bar themed context
    private Context getThemedContext() {
        try {
            // This relies on the private field name "mActivityImpl" and on the method being declared by that
            // object's own class, since getDeclaredMethod skips inherited methods.
            Field activityImplField = androidx.appcompat.app.ActionBarDrawerToggle.class.getDeclaredField("mActivityImpl");
            activityImplField.setAccessible(true);
            Object actionBar = activityImplField.get(this);
            Method getContext = actionBar.getClass().getDeclaredMethod("getActionBarThemedContext");
            return (Context) getContext.invoke(actionBar);
        } catch (Exception e) {
            return null;
        }
    }

    public void setBadgeVisible(boolean show) {
        badgeDrawable.setVisible(show);
    }

    public void setBadgeCount(String count) {
        badgeDrawable.setCount(count);
    }
}
