/*
 * Butter Knife binding for the roller fragment. The constructor looks up the two required
 * NumberPicker views by id in the inflated view and assigns them to the fragment's fields. unbind
 * nulls those fields.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.NumberPicker;

public class ZigBeeLinkagePropertySetRollerFragment_ViewBinding implements Unbinder {
  private ZigBeeLinkagePropertySetRollerFragment target;

  public ZigBeeLinkagePropertySetRollerFragment_ViewBinding(ZigBeeLinkagePropertySetRollerFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // NumberPicker. The quoted field name is used in that error message.
    target.mNumberPickerCompare = Utils.findRequiredViewAsType(source, R.id.picker_condition, "field 'mNumberPickerCompare'", NumberPicker.class);
    target.mNumberPickerValue = Utils.findRequiredViewAsType(source, R.id.picker_value, "field 'mNumberPickerValue'", NumberPicker.class);
  }

  @Override
  public void unbind() {
    ZigBeeLinkagePropertySetRollerFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberPickerCompare = null;
    target.mNumberPickerValue = null;
  }
}
