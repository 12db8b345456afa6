// Stand-in for the maker's ad SDK (com.cs.bd.ad): one of the SDK's own ads in a module.
package com.cs.bd.ad.bean;

public class AdInfoBean {

    private final int mModuleId;
    private final int mPosition;

    public AdInfoBean(int moduleId, int position) {
        mModuleId = moduleId;
        mPosition = position;
    }

    @Override
    public String toString() {
        return "ad " + mModuleId + "#" + mPosition;
    }
}
