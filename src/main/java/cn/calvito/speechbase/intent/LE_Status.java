/*
 * Operations a control command can request, such as switching or setting brightness.
 */
package cn.calvito.speechbase.intent;

public enum LE_Status {
    ON,
    OFF,
    BRIGHTNESS_ADD,
    BRIGHTNESS_REDUCE,
    RGB,
    CCT,
    BRIGHTNESS,
    MODE,
    MUSICE,
}
