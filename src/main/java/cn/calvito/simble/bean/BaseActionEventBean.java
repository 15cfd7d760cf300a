package cn.calvito.simble.bean;

import android.view.MenuItem;

/**
 * Binds a menu resource to the item ids it handles; subclasses route the selected menu item
 * through dispatchEvent.
 */
public abstract class BaseActionEventBean {
    private int resMenuId;// 资源菜单
    private int[] itemId;// 识别的对象集合

    public BaseActionEventBean(int resMenuId, int[] itemId) {
        this.resMenuId = resMenuId;
        this.itemId = itemId;
    }

    public int getResMenuId() {
        return resMenuId;
    }

    public void setResMenuId(int resMenuId) {
        this.resMenuId = resMenuId;
    }

    /**
     * 执行对应的处理方法
     *
     * @param item 选择的动作方法
     */
    public abstract void dispatchEvent(MenuItem item);


}
