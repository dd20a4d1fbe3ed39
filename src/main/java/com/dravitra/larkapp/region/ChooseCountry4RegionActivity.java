/*
 * Extends the country list so that a tap also switches the server region. The country's server
 * type is mapped to a location, and the choice is stored with that location's integer value. The
 * OEM config is then applied for that location, and only after that does the base class handle the
 * tap.
 */
package com.dravitra.larkapp.region;

import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker of the sign-in pages: the chosen country also picks the server region, which is
 * saved and applied before the result goes back.
 */
public class ChooseCountry4RegionActivity extends ChooseCountryActivity {

    @Override
    protected void onItemClick(CountryBean item) {
        // The location must be resolved first, because both the saved value and the applied config
        // depend on it.
        LarkAppConfig.APPServiceLocation location = getServiceLocation(item);
        Controller.saveCountrySelected2(item, location.getIntegerValue());
        LarkLoader.applyOemConfig(location);
        super.onItemClick(item);
    }

    /**
     * The production location of the country's server when app.json configures it, else its dev
     * location (the list only offers countries with one of the two).
     */
    private LarkAppConfig.APPServiceLocation getServiceLocation(CountryBean bean) {
        // Collects the integer locations that the loaded config lists, so the production location
        // can be tested against them.
        List<Integer> serviceLocations = new ArrayList<>();
        for (LarkAppConfig.OemConfigBean item : LarkLoader.larkAppConfig.getOemConfig()) {
            serviceLocations.add(item.getServiceLocation());
        }
        LarkAppConfig.APPServiceLocation location;
        LarkAppConfig.APPServiceLocation devLocation;
        if ("US".equals(bean.getServerType())) {
            location = LarkAppConfig.APPServiceLocation.USA;
            devLocation = LarkAppConfig.APPServiceLocation.USA_DEV;
        } else if ("EUR".equals(bean.getServerType())) {
            location = LarkAppConfig.APPServiceLocation.Europe;
            devLocation = LarkAppConfig.APPServiceLocation.Europe_DEV;
        } else {
            location = LarkAppConfig.APPServiceLocation.CHINA;
            devLocation = LarkAppConfig.APPServiceLocation.CHINA_DEV;
        }
        // Example: a "EUR" country whose config lists only Europe_DEV's value gets Europe_DEV. The
        // dev location is returned without checking whether it is listed.
        return serviceLocations.contains(location.getIntegerValue()) ? location : devLocation;
    }
}
