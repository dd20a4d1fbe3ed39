/*
 * Holds the state shared by the fragments that pick a rule property's value, and packs it into the
 * result Bundle. Subclasses fill compare, valueName, properties and the sub-function fields
 * through the setters as the user picks. RuleEnginePropertySetActivity calls onSave when the user
 * confirms. dsn, compare, functionName and valueName survive re-creation through the saved state.
 * properties, the sub-function id and the sub-function type are not saved.
 */
package com.dravitra.larkapp.refactor.smart;

import android.os.Bundle;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

import java.util.HashMap;

public abstract class RuleEnginePropertySetFragment extends BaseFragment {

    protected String dsn;
    protected Compare compare;
    protected String functionName;
    /**
     * Maps a property name to its value strings. It starts empty, so a fragment that never picks
     * returns an empty map.
     */
    protected HashMap<String, String[]> properties;
    /**
     * Stays 0 unless a subclass calls setSubFunctionId.
     */
    private int subFunctionId;
    protected String valueName;
    protected LinkagePropertyStatusBean.TYPE subFunctionType;

    RuleEnginePropertySetFragment(String dsn, Compare compare, String functionName, String valueName) {
        this.dsn = dsn;
        this.compare = compare;
        this.functionName = functionName;
        this.valueName = valueName;
        this.properties = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system re-creates (rotation, process restore) gets back what it was made with.
        if (savedInstanceState != null) {
            this.dsn = savedInstanceState.getString("dsn");
            this.compare = (Compare) savedInstanceState.getSerializable("compare");
            this.functionName = savedInstanceState.getString("functionName");
            this.valueName = savedInstanceState.getString("valueName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dsn", this.dsn);
        outState.putSerializable("compare", this.compare);
        outState.putString("functionName", this.functionName);
        outState.putString("valueName", this.valueName);
    }

    /**
     * RuleEnginePropertySelectActivity.onActivityResult reads these key names back one by one, so
     * renaming one breaks that page.
     */
    public final Bundle onSave() {
        Bundle bundle = new Bundle();
        bundle.putString("dsn", this.dsn);
        bundle.putString("functionName", this.functionName);
        bundle.putString("valueName", this.valueName);
        bundle.putSerializable("properties", this.properties);
        bundle.putSerializable("compare", this.compare);
        bundle.putInt("subFunctionId", this.subFunctionId);
        bundle.putSerializable("subFunctionType", this.subFunctionType);
        return bundle;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Replaces the map outright rather than merging, so each pick carries only the latest value.
     */
    public void setProperties(HashMap<String, String[]> map) {
        this.properties = map;
    }


    protected void setSubFunctionId(int subFunctionId) {
        this.subFunctionId = subFunctionId;
    }
}
