package com.mirovex.mvp;

/**
 *   mvp架构中的view层基础接口
 */

public interface MvpView {
}
