// Stand-in for the maker's ad SDK (com.cs.bd.ad): the settings of one ad module (position).
package com.cs.bd.ad.bean;

public class ModuleDataItemBean {

    private final int mModuleId;

    public ModuleDataItemBean(int moduleId) {
        mModuleId = moduleId;
    }

    public int getModuleId() {
        return mModuleId;
    }
}
