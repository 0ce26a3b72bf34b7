package com.jd.toplife;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps as a user taps: the view's scrolling parents bring it into view, and a view that has no area on the
 * screen then can't be tapped (the test fails); the checks of what a screen shows use the same rules.
 */
public final class Taps {
    private Taps() {
    }

    /** Scrolls the view into view, fails when it has no area on the screen, then clicks it. */
    public static void tap(View view) {
        // findViewById gives null for an id not on the screen; this fails with a message instead
        // of a NullPointerException further on.
        if (view == null) {
            throw new AssertionError("no view to tap");
        }
        String problem = bringIntoView(view);
        if (problem != null) {
            throw new AssertionError(describe(view) + " can't be tapped: " + problem);
        }
        view.performClick();
        // Runs what the click posted, so its effects are there when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view under root whose text is text: the view itself, or the row that holds it when the row takes the tap. */
    public static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no shown view reads \"" + text + "\"");
        }
        View target = found;
        // Climbs to the nearest clickable ancestor but stops below a list, whose rows are clicked
        // through the list and not by their own listener.
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View
                && !(target.getParent() instanceof AbsListView)) {
            target = (View) target.getParent();
        }
        // When no clickable ancestor was found, the view with the text is tapped itself.
        tap(target.isClickable() || target.hasOnClickListeners() ? target : found);
    }

    /** Taps a list's row as a user does: the list scrolls to it, then the row, which must show, is clicked. */
    public static void tapItem(AbsListView list, int position) {
        View row = shownRow(list, position);
        String problem = bringIntoView(row);
        if (problem != null) {
            throw new AssertionError("row " + position + " of " + describe(list) + " can't be tapped: " + problem);
        }
        // An item click goes through the list's listener with the adapter's id, as a real tap on
        // the row does.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list at position as it shows on the screen: the list scrolls to it first. */
    public static View shownRow(AbsListView list, int position) {
        // setSelection scrolls the list and the idle lays it out; header views count in positions.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row: position 7 with row 5 first visible is
        // child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError(describe(list) + " shows no row " + position);
        }
        return row;
    }

    /** The first shown view under root whose text is text, or null. */
    public static View find(View root, String text) {
        // Depth-first in child order; a hidden TextView never matches even when its text does.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the view's scrolling parents to it; what keeps it from showing, or null. */
    public static String bringIntoView(View view) {
        // idle() before the check, so a hidden or zero-sized view is judged on its current layout.
        shadowOf(Looper.getMainLooper()).idle(); // the screen as the user sees it: laid out after the last change
        // The rectangle is in the view's own coordinates; true asks the parents to jump there
        // without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets the scroll's layout pass run before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown()) {
            return "it is not shown";
        }
        // A view can be shown and still have no area.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "it is " + view.getWidth() + "x" + view.getHeight() + " px";
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect is false when the parents clip the view away entirely.
        if (!view.getGlobalVisibleRect(rect) || rect.isEmpty()) {
            return "it is off the screen or hidden by its parents";
        }
        return null;
    }

    /**
     * What a user can't see of the window: each shown view that holds text but has no area where no
     * scrolling parent could bring it into view, and each bar that takes more than half the window.
     */
    public static List<String> unseen(View root) {
        List<String> problems = new ArrayList<>();
        // The window height is the root's, so with a 1920 px root any bar taller than 960 px is
        // reported.
        collect(root, root.getHeight(), problems);
        return problems;
    }

    private static void collect(View view, int windowHeight, List<String> problems) {
        if (!view.isShown()) {
            return;
        }
        // Whitespace-only text does not count as text to be seen.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            String problem = unreachable(view);
            if (problem != null) {
                problems.add(describe(view) + ": " + problem);
            }
        }
        if (isBar(view) && view.getHeight() > windowHeight / 2) {
            problems.add(describe(view) + ": a bar " + view.getHeight() + " px high in a window of " + windowHeight);
        }
        // A WebView's children are not checked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), windowHeight, problems);
            }
        }
    }

    private static String unreachable(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "it is " + view.getWidth() + "x" + view.getHeight() + " px";
        }
        Rect rect = new Rect();
        if (view.getGlobalVisibleRect(rect) && !rect.isEmpty()) {
            return null;
        }
        // a scrolling parent, or one around it (the page of a pager), may bring it into view
        boolean scrolled = false;
        // Walks from the nearest ancestor out; a zero-sized ancestor is reported before any
        // visible scrolling parent further out is reached.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            View p = (View) parent;
            if (p.getWidth() <= 0 || p.getHeight() <= 0) {
                return "its parent " + describe(p) + " is " + p.getWidth() + "x" + p.getHeight() + " px";
            }
            if (scrolls(p)) {
                scrolled = true;
                if (p.getGlobalVisibleRect(rect) && !rect.isEmpty()) {
                    return null;
                }
            }
        }
        return scrolled ? "its scrolling parents are off the screen" : "it is off the screen and nothing scrolls to it";
    }

    private static boolean scrolls(View view) {
        return view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager
                // a pull-to-refresh frame: its header shows as the user pulls
                || view.getClass().getSimpleName().matches(".*(Ptr|Refresh|PullTo).*");
    }

    private static boolean isBar(View view) {
        String name = view.getClass().getSimpleName();
        String id = entry(view);
        // The id pattern takes title_bar, titlebar and toolbar entry names.
        return name.matches(".*(Title|Toolbar|TabStrip|ActionBar).*") || id.matches(".*(title_?bar|toolbar).*");
    }

    private static String entry(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
            // id with no resource entry; such a view is described without one.
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String describe(View view) {
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + (entry(view).isEmpty() ? "" : " " + entry(view)) + text;
    }
}
