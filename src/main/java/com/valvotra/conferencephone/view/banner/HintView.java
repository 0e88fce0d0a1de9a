package com.valvotra.conferencephone.view.banner;

/**
 * 数字提示符\点提示符控制类的基类
 */
public interface HintView {
    /**
     * 当有数据源加载进来的时候，初始化提示view,系统会帮你调用
     * @param length 指示器长度
     * @param gravity 对其方式 居左，居中，居右 分别对应 （0 , 1 , 2）
     */
    void init(int length, int gravity);
    
    /**
     * 当页面切换了，你要去适配指示器,传入当前页码
     */
    void setCurrent(int current);
}
