/*
 * Exposes the resource id of the timeout farewell string as a public constant.
 */
package cn.calvito.speechxunfei;

public final class XunFeiStringResources {
    public static final int xunfei_goto_ralex = R.string.xunfei_goto_ralex;
}
