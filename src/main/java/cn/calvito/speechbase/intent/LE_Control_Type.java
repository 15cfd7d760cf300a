/*
 * Kinds of device a control command can target.
 */
package cn.calvito.speechbase.intent;

public enum LE_Control_Type {
    lamp,
    area,
    scene,
    switch_box,  // 开关面板
    smart_plug,  // 智能插座
    curtain// 窗帘
}
