/*
 * MVP view contract whose one callback, showList, receives the list of product-type beans for the
 * view to display.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larkcore.api.ProductTypesBean;

import java.util.List;

public interface DeviceCategoryListView extends MvpView {

    void showList(List<ProductTypesBean> productTypesBeanList);


}
