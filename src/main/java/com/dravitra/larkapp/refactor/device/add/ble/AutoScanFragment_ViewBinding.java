/*
 * Connects AutoScanFragment to its layout. The constructor finds the state text and the list, and
 * uses the rescan button both as a field and as a debounced click that calls startScan. unbind
 * clears all of this, and may run only once.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class AutoScanFragment_ViewBinding implements Unbinder {
  private AutoScanFragment target;

  private View btnRescanView;

  public AutoScanFragment_ViewBinding(final AutoScanFragment target, View source) {
    this.target = target;

    View view;
    target.tvScanState = Utils.findRequiredViewAsType(source, R.id.tv_scan_state, "field 'tvScanState'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click method, so the view is found once and cast
    // afterwards.
    view = Utils.findRequiredView(source, R.id.btn_rescan, "field 'btnRescan' and method 'startScan'");
    // castView fails with an exception naming the field when the view is not a TextView.
    target.btnRescan = Utils.castView(view, R.id.btn_rescan, "field 'btnRescan'", TextView.class);
    btnRescanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScan();
      }
    });
  }

  @Override
  public void unbind() {
    AutoScanFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScanState = null;
    target.mRecyclerView = null;
    target.btnRescan = null;

    // Detaching the listener keeps the button from holding on to the fragment after unbinding.
    btnRescanView.setOnClickListener(null);
    btnRescanView = null;
  }
}
