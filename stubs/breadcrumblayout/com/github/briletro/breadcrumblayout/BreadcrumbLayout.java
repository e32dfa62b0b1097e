/*
 * BreadcrumbLayout: a stand-in for the com.github.briletro breadcrumblayout library, written for
 * this project. It holds only what the app's code calls (ProdMenuFragment, MenuActivity and the
 * category and group fragments).
 */
package com.github.briletro.breadcrumblayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of crumbs, each inflated from breadcrumb_item. The last crumb is the current
 * one. addCrumb makes the new crumb current without calling the listener: the callers add a crumb
 * after they have navigated themselves. A tap on an earlier crumb drops the crumbs after it, then
 * calls onBreadcrumbUnselected for the old current crumb and onBreadcrumbSelected for the tapped
 * one; a tap on the current crumb calls onBreadcrumbReselected.
 */
public class BreadcrumbLayout extends HorizontalScrollView {

    public interface OnBreadcrumbSelectedListener {
        void onBreadcrumbSelected(Breadcrumb crumb);

        void onBreadcrumbUnselected(Breadcrumb crumb);

        void onBreadcrumbReselected(Breadcrumb crumb);
    }

    /** One crumb: its tag and its row view (breadcrumb_item, whose text size is crumb_text_size_2line). */
    public class Breadcrumb {
        final View view;
        final TextView label;
        private Object tag;

        Breadcrumb() {
            view = LayoutInflater.from(getContext()).inflate(R.layout.breadcrumb_item, row, false);
            label = (TextView) view.findViewById(R.id.breadcrumb_label);
            OnClickListener tap = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(Breadcrumb.this);
                }
            };
            view.setOnClickListener(tap);
            label.setOnClickListener(tap);
        }

        public Breadcrumb setText(CharSequence text) {
            label.setText(text);
            return this;
        }

        public Breadcrumb setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }
    }

    private final LinearLayout row;
    private final List<Breadcrumb> crumbs = new ArrayList<>();
    private OnBreadcrumbSelectedListener listener;

    public BreadcrumbLayout(Context context) {
        this(context, null);
    }

    public BreadcrumbLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreadcrumbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setOnBreadcrumbSelectedListener(OnBreadcrumbSelectedListener listener) {
        this.listener = listener;
    }

    public Breadcrumb newCrumb() {
        return new Breadcrumb();
    }

    /** Appends the crumb as the current one; the listener is not called. */
    public void addCrumb(Breadcrumb crumb) {
        crumbs.add(crumb);
        row.addView(crumb.view);
        refresh();
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    public int getCrumbCount() {
        return crumbs.size();
    }

    public void removeCrumbAt(int position) {
        row.removeView(crumbs.remove(position).view);
        refresh();
    }

    private void select(Breadcrumb crumb) {
        int position = crumbs.indexOf(crumb);
        if (position < 0) {
            return;
        }
        Breadcrumb current = crumbs.get(crumbs.size() - 1);
        if (crumb == current) {
            if (listener != null) {
                listener.onBreadcrumbReselected(crumb);
            }
            return;
        }
        while (crumbs.size() > position + 1) {
            removeCrumbAt(crumbs.size() - 1);
        }
        if (listener != null) {
            listener.onBreadcrumbUnselected(current);
            listener.onBreadcrumbSelected(crumb);
        }
    }

    /** Marks the last crumb selected and hides its separator. */
    private void refresh() {
        for (int i = 0; i < crumbs.size(); i++) {
            boolean last = i == crumbs.size() - 1;
            View crumbView = crumbs.get(i).view;
            crumbView.setSelected(last);
            crumbView.findViewById(R.id.breadcrumb_separator).setVisibility(last ? GONE : VISIBLE);
        }
    }
}
