/*
 * Declares what a recording draw view offers its host: state queries about the draw thread, layers
 * and pages; Bluetooth pen down, move and up; page appending, switching and deletion; rotating,
 * deleting and locking images; tool modes, pen width and color, and page color; and the action
 * listener. Its only stated index rule is that a page index equal to the page count adds a page.
 * PageSwitchTask matches this by appending when its target equals the list size.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.graphics.Bitmap;

public interface RecordViewController {
    /**
     * 绘制线程是否在运行
     */
    boolean isDrawThreadAlive();
    /**
     * 图层是否已创建
     */
    boolean hasLayers();
    /**
     * 绘制是否已暂停（翻页时）
     */
    boolean isDrawPaused();
    /**
     * 录制动作类型
     */
    int getRecordActionType();
    /**
     * 是否能在当前页面使用图层
     */
    boolean canUseLayer(int curPage);
    /**
     * 是否能在当前页面画图
     */
    boolean canDrawOnPage(int pageNum);
    /**
     * 是否可以缩放
     */
    boolean canScale(float num);
    /**
     * 画笔颜色
     */
    boolean setPenColor(int color);
    /**
     * 指定页码是否没有内容
     */
    boolean isPageBlank(int pageIndex);
    /**
     * 当前页是否有内容
     */
    boolean hasPageContent();
    /**
     * 是否锁定当前页
     */
    boolean isPageLocked(int pageIndex);
    /**
     * 重绘当前页
     */
    void redrawCurrentPage();
    /**
     * 设置当前点坐标
     */
    void setCursorPosition(float x, float y);
    /**
     * 蓝牙笔按下
     */
    boolean penDown(float x,float y,float pressure);
    /**
     * 蓝牙笔移动
     */
    boolean penMove(float x,float y,float lastPressure,float pressure);
    /**
     * 页码等于页数时在末尾添加一页
     */
    boolean appendPage(int pageIndex);
    /**
     * 画布页面是否有内容
     */
    boolean isLayerEmpty();
    /**
     * 画布是否显示
     */
    boolean setLayerVisible(boolean visible );
    /**
     * 画布是否可显示
     */
    boolean isLayerShown(int pageIndex);
    /**
     * 是否还可以撤回
     */
    boolean canUndo();
    /**
     * 是否还可以重做
     */
    boolean canRedo();

    /**
     * 设置录制动作监听
     */
    void setWKRecordActionListener(RecordActionListener listener);
    /**
     * 获取缓存的路径
     */
    String getImageCacheDir();

    /**
     * 获取记录图层Bitmap
     */
    Bitmap getPointLayerBitmap();

    /**
     * 获取图片图层Bitmap
     */
    Bitmap getImageLayerBitmap();

    /**
     * 获取当前页
     */
    int getCurPage();

    /**
     * 获取页数
     */
    int getPageSize();

    /**
     * 获取当前锁定图片的索引
     */
    public int getCurFocusImageIndex();

    /**
     * 获取当前图片锁定状态
     */
    public boolean getCurImageLockState();

    /**
     * 蓝牙笔抬起，返回是否有笔迹图层
     */
    public boolean penUp();

    /**
     * 获取view的宽度
     */
    public int getViewWidth();

    /**
     * 获取view的高度
     */
    public int getViewHeight();

    /**
     * 加载图片
     */
    public boolean loadLayer(String path);

    /**
     * 重绘画板
     */
    void refresh();

    /**
     * 画笔、橡皮擦、拖动、图片模式(0)，及开始录制时恢复画笔
     */
    void setPenAction();

    /**
     * Eraser mode, one of the modes grouped in setPenAction's comment.
     */
    void setEraserAction();

    void setDragAction();

    void setImageAction();

    void resetRecordAction();

    /**
     * 画笔宽度
     */
    void setPenWidth(float width);

    /**
     * 当前页背景色
     */
    void setPageColor(int color);

    /**
     * 能否插入图片、添加页面
     */
    boolean canInsertImage();

    /**
     * Page-adding check, answered separately from canInsertImage even though the two share one
     * comment.
     */
    boolean canAddPage();

    /**
     * 清空所有页面
     */
    void resetPages();

    /**
     * 切换到指定页，页数等于页码时添加一页
     */
    boolean switchPage(int pageIndex);

    boolean deletePage(int pageIndex);

    /**
     * 旋转、删除、锁定当前图片
     */
    boolean rotateCurImage(int degrees);

    /**
     * Takes an explicit index, whereas rotateCurImage and setCurImageLockState act on the current
     * image.
     */
    boolean deleteImage(int index);

    boolean setCurImageLockState(boolean locked);
}
