package com.dravitra.larkapp.refactor;

import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;

import i.a.a0.n_2;
import i.a.l_2;
import i.a.x.b.a;

import java.lang.reflect.Constructor;

public class FunctionModel {

    public static <T extends BaseGroupBean> l_2<T> getGroupBean(int groupId, Class<T> groupNameRequest) {
        l_2<T> flowable = LarkGroupManager.getGroup(groupId).map(new n_2<AylaGroup, T>() {
            @Override
            public T apply(AylaGroup aylaGroup) throws Exception {
                Constructor<T> constructor = groupNameRequest.getConstructor(AylaGroup.class);
                return constructor.newInstance(aylaGroup);
            }
        }).subscribeOn(i.a.f0.a.b()).observeOn(a.a());
        return flowable;
    }

    public static <T extends BaseGroupBean> l_2<T> updateGroupValue(T groupRequest, Class<T> tClass) {
        l_2<T> flowable = LarkGroupManager.updateGroup(groupRequest.getGroupResultBean().getKey(),
                groupRequest.getStorageName()).map(new n_2<AylaGroup, T>() {
            @Override
            public T apply(AylaGroup aylaGroup) throws Exception {
                Constructor<T> constructor = tClass.getConstructor(AylaGroup.class);
                return constructor.newInstance(aylaGroup);
            }
        });
        return flowable;
    }
}
