/*
 * Debounced click listener for adapter item clicks that exposes the clicked adapter and position
 * to subclasses.
 */
package com.dravitra.larkapp.refactor.widget;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class CustomOnDebouncingClickListener extends ClickUtils.OnDebouncingClickListener {
    protected BaseQuickAdapter adapter;
    protected int position;
    public CustomOnDebouncingClickListener(){
        // The parent receives false and 500 for every instance, so these settings cannot be chosen
        // per listener.
        super(false,500);
    }

    /**
     * The adapter and position are stored before delegating to onClick(View), so a subclass's
     * handler can read them there. They are overwritten on each call.
     */
    public final void onClick(BaseQuickAdapter adapter, android.view.View v, int position) {
        this.adapter = adapter;
        this.position = position;
        this.onClick(v);
    }
}
