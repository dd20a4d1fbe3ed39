/*
 * Gives a scene its displayed title by mapping the inherited name "1" to "4" onto four localized
 * scene titles.
 */
package com.dravitra.larkapp.famiry.beans;

import com.blankj.utilcode.util.StringUtils;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.beans.SmartListBean;

public class SceneBean extends SmartListBean {


    public SceneBean(AylaGroup mGroup) {
        super(mGroup);
    }


    @Override
    public String getShowName() {
        switch (name) {
            case "1":
                return StringUtils.getString(R.string.scene_01_title);
            case "2":
                return StringUtils.getString(R.string.scene_02_title);
            case "3":
                return StringUtils.getString(R.string.scene_03_title);
            case "4":
                return StringUtils.getString(R.string.scene_04_title);
        }
        // Any other name falls back to the first scene's title. A null name would throw, because a
        // String switch calls hashCode.
        return StringUtils.getString(R.string.scene_01_title);
    }
}
