/*
 * Base for the fragments that edit one property value of a linkage condition or action. It keeps
 * the dsn, comparison, value name and property info it was built with, and saves and restores them
 * when the system re-creates the page. initDefault derives the value's base type from the device
 * property's type string. onSave packs everything into the bundle that
 * ZigBeeLinkagePropertySelectActivity reads in onActivityResult. The chosen value, change flag,
 * comparison and value name are updated through the setters before saving.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.os.Bundle;

import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.BaseType;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

public abstract class ZigBeeLinkagePropertySetFragment extends BaseFragment {
    protected String dsn;
    protected Compare compare;
    /**
     * Unlike the constructor arguments, this and change are not written to the saved state, so a
     * re-created fragment starts with them unset.
     */
    protected String propertyValue;
    protected String valueName;
    /**
     * Stays null until initDefault recognises the device property's type; onSave refuses to
     * produce a result while it is null.
     */
    protected BaseType baseType;
    protected boolean change;
    protected LinkagePropertyFunctionBean.ConditionsBean propertyInfo;

    ZigBeeLinkagePropertySetFragment(String dsn, Compare compare, String valueName,  LinkagePropertyFunctionBean.ConditionsBean propertyInfo) {
        this.dsn = dsn;
        this.compare = compare;
        this.valueName = valueName;
        this.propertyInfo = propertyInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system re-creates (rotation, process restore) gets back what it was made with.
        if (savedInstanceState != null) {
            dsn = savedInstanceState.getString("dsn");
            compare = (Compare) savedInstanceState.getSerializable("compare");
            valueName = savedInstanceState.getString("valueName");
            propertyInfo = (LinkagePropertyFunctionBean.ConditionsBean) savedInstanceState.getSerializable("propertyInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dsn", dsn);
        outState.putSerializable("compare", compare);
        outState.putString("valueName", valueName);
        outState.putSerializable("propertyInfo", propertyInfo);
    }

    @Override
    protected void initDefault() {
        // The device is looked up by dsn and the property by the name in propertyInfo, so both
        // must exist on that device.
        String propertyBaseType = LarkDeviceManager.getDevice(dsn).getProperty(propertyInfo.getProperty()).getBaseType();
        int index;
        // First maps the type string to an index and then maps the index to the enum; an
        // unrecognised string such as "file" yields -1 and leaves baseType unchanged.
        switch (propertyBaseType) {
            case "boolean":
                index = 0;
                break;
            case "integer":
                index = 1;
                break;
            case "decimal":
                index = 2;
                break;
            case "string":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                baseType = BaseType.BOOLEAN;
                break;
            case 1:
                baseType = BaseType.INTEGER;
                break;
            case 2:
                baseType = BaseType.DECIMAL;
                break;
            case 3:
                baseType = BaseType.STRING;
                break;
        }
    }

    /**
     * Returns null when the base type is unknown, which ZigBeeLinkagePropertySetActivity treats as
     * "do not close".
     */
    public final Bundle onSave() {
        if (baseType == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dsn", dsn);
        // These keys must match the ones ZigBeeLinkagePropertySelectActivity.onActivityResult
        // reads; the function id later identifies the entry as already used.
        bundle.putString("propertyName", propertyInfo.getProperty());
        bundle.putString("propertyValue", propertyValue);
        bundle.putLong("functionId", propertyInfo.getId());
        bundle.putString("valueName", valueName);
        // Always written, so the reader's default of true never applies; if no setter was called,
        // this is false.
        bundle.putBoolean("change", change);
        bundle.putString("functionName", propertyInfo.getName());
        bundle.putSerializable("compare", compare);

        bundle.putSerializable("base_type", baseType);
        return bundle;
    }

    public void setPropertyValue(String value) {
        propertyValue = value;
    }

    public void setChangeType(boolean change) {
        this.change = change;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
