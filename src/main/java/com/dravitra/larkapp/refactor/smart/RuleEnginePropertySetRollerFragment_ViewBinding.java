/*
 * ButterKnife binding that assigns the fragment's comparison and value wheel pickers from its view
 * and clears both on unbind.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.NumberPicker;

public class RuleEnginePropertySetRollerFragment_ViewBinding implements Unbinder {
  private RuleEnginePropertySetRollerFragment target;

  public RuleEnginePropertySetRollerFragment_ViewBinding(
      RuleEnginePropertySetRollerFragment target, View source) {
    this.target = target;

    target.mNumberPickerCompare = Utils.findRequiredViewAsType(source, R.id.picker_condition, "field 'mNumberPickerCompare'", NumberPicker.class);
    target.mNumberPickerValue = Utils.findRequiredViewAsType(source, R.id.picker_value, "field 'mNumberPickerValue'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    RuleEnginePropertySetRollerFragment target = this.target;
    // A second unbind throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberPickerCompare = null;
    target.mNumberPickerValue = null;
  }
}
