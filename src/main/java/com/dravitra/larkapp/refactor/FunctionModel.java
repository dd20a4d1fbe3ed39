/*
 * Fetches or renames a group through LarkGroupManager and turns the returned AylaGroup into the
 * caller's BaseGroupBean subclass by reflection. The class passed in must declare a public
 * constructor taking a single AylaGroup. Otherwise getConstructor throws inside map, and the error
 * reaches the subscriber's onError.
 */
package com.dravitra.larkapp.refactor;

import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Constructor;

public class FunctionModel {

    public static <T extends BaseGroupBean> Observable<T> getGroupBean(int groupId, Class<T> groupNameRequest) {
        Observable<T> flowable = LarkGroupManager.getGroup(groupId).map(new Function<AylaGroup, T>() {
            @Override
            public T apply(AylaGroup aylaGroup) throws Exception {
                Constructor<T> constructor = groupNameRequest.getConstructor(AylaGroup.class);
                return constructor.newInstance(aylaGroup);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return flowable;
    }

    public static <T extends BaseGroupBean> Observable<T> updateGroupValue(T groupRequest, Class<T> tClass) {
        // Sends the group's key and storage name. No schedulers are set, so the work runs wherever
        // the caller subscribes.
        Observable<T> flowable = LarkGroupManager.updateGroup(groupRequest.getGroupResultBean().getKey(),
                groupRequest.getStorageName()).map(new Function<AylaGroup, T>() {
            @Override
            public T apply(AylaGroup aylaGroup) throws Exception {
                Constructor<T> constructor = tClass.getConstructor(AylaGroup.class);
                return constructor.newInstance(aylaGroup);
            }
        });
        return flowable;
    }
}
