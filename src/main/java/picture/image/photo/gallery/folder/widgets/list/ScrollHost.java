package picture.image.photo.gallery.folder.widgets.list;

import android.support.v7.widget.RecyclerView;

/**
 * 描述：列表滚动事件控制
 */

public interface ScrollHost {

    /**
     * 列表滚动事件控制
     *
     * @param offset 当前滚动 y 轴偏移量
     * @return 计算得到的相对列表 y 轴偏移量
     */
    int positionForOffset(float offset);

    void onScrollerHidden();

    /**
     * Returns the RecyclerView whose scroll offsets this host reports.
     */
    RecyclerView getHost();

    /**
     * Redraws the host so the scroller's changes show.
     */
    void redraw();

    /**
     * Called when the scroller starts to slide in.
     */
    void onScrollerShown();

}
