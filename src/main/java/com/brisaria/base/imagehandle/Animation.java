package com.brisaria.base.imagehandle;

/*
 * Interface
 * Animation:动画接口
 */
public interface Animation {
	/**
	 * 图片变换
	 * @param view 要更新的图片视图
	 * @param dt 距上一帧的毫秒数
	 * @return 动画是否继续
	 */
    boolean update(GestureImageView view, long dt);
}
