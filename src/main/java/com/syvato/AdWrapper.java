package com.syvato;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * <br>
 * 类描述:持有一次广告加载得到的模块信息, 用于展示和点击统计
 * <br>
 */
public class AdWrapper {

    public AdModuleInfoBean mBean;
}
