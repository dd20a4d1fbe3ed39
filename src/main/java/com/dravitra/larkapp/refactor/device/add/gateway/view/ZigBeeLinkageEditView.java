/*
 * MVP view contract for outcome callbacks: a deletion reported with its linkDsn, an edit, and a
 * function-info load.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;

public interface ZigBeeLinkageEditView extends MvpView {
    void deleteSuccess(String linkDsn);
    void editSuccess();

    void functionInfoSuccess();


}
