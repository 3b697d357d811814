package com.zalvilor.android.browser.boost.recyclerviewofmutitype;

/**
 * 结构关系：
 * MutiAdapter维护着一个由不同项目集合起来的多项列表
 * 使用连接器将Item实现类和ItemViewProvider关联起来
 *
 * <p>
 * Items 本身只是一个纯粹的JAVA类，实现Item接口即可
 *
 */
public interface Item {

}
