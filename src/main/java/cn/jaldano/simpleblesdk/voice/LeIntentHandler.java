/*
 * Turns a speech match result into a lighting command and a spoken reply. convert calls
 * resolveIntent, which reorders several intents with KeywordComparator and picks one. It then
 * finds the target devices or groups by spoken name in the VoiceRegistry maps that
 * VoiceDataLoader.refresh fills, and hands off to IntentExecutor through controlDevice or
 * controlGroup. Those methods take the LE_Status from VoiceStore and the numeric argument from
 * resolveParam. The integer code that comes back selects the reply text.
 */
package cn.jaldano.simpleblesdk.voice;

import app.router.HandleMsg;
import app.router.MsgConverter;
import app.router.model.IntentInfo;
import app.router.model.MatchResult;

import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.intent.LE_Status;
import cn.calvito.tools.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LeIntentHandler extends MsgConverter {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LeIntentHandler instance;

    /**
     * The intent string selects both the LE_Status and the numeric argument; params holds the
     * matched words.
     */
    private static int controlDevice(BaseDevice device, String intent, Map<String, String> params) {
        return IntentExecutor.executeDevice(device, findStatus(intent), resolveParam(intent, params));
    }

    private static int controlGroup(BaseGroup group, String intent, Map<String, String> params) {
        return IntentExecutor.executeGroup(group, findStatus(intent), resolveParam(intent, params));
    }

    /**
     * The first matching colour word wins, checked in the order red, orange, yellow, green, blue,
     * indigo, violet. Each test accepts either of two words as a substring, for example "hongse"
     * matches the red branch. Returns 0 when nothing matches.
     */
    private static int colorValue(String colorName) {
        if (!colorName.contains("hong") && !colorName.contains("red")) {
            if (!colorName.contains("cheng") && !colorName.contains("orange")) {
                if (!colorName.contains("huang") && !colorName.contains("yellow")) {
                    if (!colorName.contains("lv") && !colorName.contains("green")) {
                        if (!colorName.contains("lan") && !colorName.contains("blue")) {
                            if (!colorName.contains("qing") && !colorName.contains("indigo")) {
                                return !colorName.contains("zi") && !colorName.contains("violet") ? 0 : 9109759;
                            } else {
                                return 65535;
                            }
                        } else {
                            return 255;
                        }
                    } else {
                        return 65280;
                    }
                } else {
                    return 16776960;
                }
            } else {
                return 16744192;
            }
        } else {
            return 16711680;
        }
    }

    /**
     * Maps an effect name to a fixed effect code. The first substring test that matches decides,
     * so the specific names are checked before the generic "huxi"/"breathe" (2) and
     * "tiaobian"/"jump" (1). For example "qisetiaobian" returns 145, not 1. No match gives 0.
     */
    private static int effectCode(String modeName) {
        if (modeName.contains("lansejianbian")) {
            return 142;
        } else if (modeName.contains("lengsejianbian")) {
            return 137;
        } else if (!modeName.contains("sansejianbian") && !modeName.contains("3colorsmooth") && !modeName.contains("threecolorsmooth")) {
            if (!modeName.contains("sansetiaobian") && !modeName.contains("3colorjump") && !modeName.contains("threecolorjump")) {
                if (modeName.contains("liusejianbian")) {
                    return 138;
                } else if (!modeName.contains("liusetiaobian") && !modeName.contains("indigo")) {
                    if (!modeName.contains("qisejianbian") && !modeName.contains("7colorsmooth") && !modeName.contains("sevencolorsmooth")) {
                        if (!modeName.contains("qisetiaobian") && !modeName.contains("7colorjump") && !modeName.contains("sevencolorjump")) {
                            if (!modeName.contains("bangwanhuanghun") && !modeName.contains("dusk")) {
                                if (!modeName.contains("qingchenhuanxing") && !modeName.contains("morning")) {
                                    if (!modeName.contains("wuhouyangguang") && !modeName.contains("afternoon")) {
                                        if (modeName.contains("hongsejianbian")) {
                                            return 141;
                                        } else if (modeName.contains("nuanguangjianbian")) {
                                            return 136;
                                        } else if (!modeName.contains("huxi") && !modeName.contains("breathe")) {
                                            return !modeName.contains("tiaobian") && !modeName.contains("jump") ? 0 : 1;
                                        } else {
                                            return 2;
                                        }
                                    } else {
                                        return 148;
                                    }
                                } else {
                                    return 147;
                                }
                            } else {
                                return 149;
                            }
                        } else {
                            return 145;
                        }
                    } else {
                        return 146;
                    }
                } else {
                    return 139;
                }
            } else {
                return 143;
            }
        } else {
            return 144;
        }
    }

    /**
     * Looks up the intent name in VoiceStore's status table and returns null for a name with no
     * entry.
     */
    private static LE_Status findStatus(String intent) {
        return VoiceStore.getInstance().statusByName.get(intent);
    }

    public static LeIntentHandler getInstance() {
        if (instance == null) {
            instance = new LeIntentHandler();
        }

        return instance;
    }

    /**
     * Resolves reply strings through the application context, so the text follows the app's
     * current locale resources.
     */
    private String getResourceString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * Picks one intent and runs it. Returns the executor's code, or 1000 when no intent or no
     * target was found.
     */
    public static int resolveIntent(MatchResult result) {
        if (result.getIntents().size() > 1) {
            // The Gson round trip serialises the intents and parses them back into new IntentInfo
            // objects, so the sort works on copies. If anything throws, the result keeps its
            // original list and order.
            List intents = new ArrayList();
            intents.addAll(result.getIntents());

            try {
                String json = new Gson().toJson(intents);
                Type type = new TypeToken<List<IntentInfo>>() {
                }.getType();
                List<IntentInfo> copied = (List) (new Gson()).fromJson(json, type);
                if (copied != null) {
                    intents.clear();
                    intents.addAll(copied);
                }

                Collections.sort(intents, new KeywordComparator());
                result.setIntents(intents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean hasCct = false;
        IntentInfo intentInfo = null;

        // The last intent that mentions "cct" wins; otherwise the first one is used
        for (IntentInfo candidate : result.getIntents()) {
            if (candidate.getIntent().contains("cct")) {
                intentInfo = candidate;
                hasCct = true;
            }
        }

        if (!hasCct) {
            intentInfo = result.getIntents().get(0);
        }

        // Null is possible here only if the first list entry is itself null.
        if (intentInfo == null) {
            return 1000;
        } else {
            String intent = intentInfo.getIntent();
            if (intent.contains("lamp_")) {
                String name = intentInfo.getParams().get("le_name");
                List devices = new ArrayList();
                // "suoyoudeng" is the all-lamps word that VoiceDataLoader appends to the le_name
                // sentence.
                boolean allByName = name != null && name.equals("suoyoudeng");
                boolean allByIntent = false;
                if (intent.contains("lamp_all")) {
                    allByIntent = true;
                }

                if (allByName || allByIntent) {
                    List allDevices = SimbleManager.getInstance().getDevicesList();
                    if (allDevices.size() > 0) {
                        try {
                            // A clone of the first device is given the FFFFFFFF address, which
                            // executeDevice treats as all devices. With no devices, or a failed
                            // clone, the list stays empty and the result is 1000.
                            BaseDevice allDevice = (BaseDevice) ((BaseDevice) allDevices.get(0)).clone();
                            allDevice.set_macAddress("FFFFFFFF");
                            devices.add(allDevice);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (VoiceRegistry.devicesByKeyword.get(name) != null) {
                    devices.addAll(VoiceRegistry.devicesByKeyword.get(name));
                }

                // Whether one or several devices share the spoken name, only the first in the
                // bucket is controlled. For example, two lamps both indexed under "taideng" give a
                // bucket of 2, and the first one receives the command.
                if (devices.size() == 1) {
                    return controlDevice((BaseDevice) devices.get(0), intent, intentInfo.getParams());
                } else {
                    int code;
                    if (devices.size() > 1) {
                        code = controlDevice((BaseDevice) devices.get(0), intent, intentInfo.getParams());
                    } else {
                        code = 1000;
                    }

                    return code;
                }
            } else {
                if (intent.contains("area_")) {
                    Logger.log("intent area_ 1  " + intent);
                    // The area name comes from the le_area_name slot that buildSection registers
                    // for groups.
                    String name = intentInfo.getParams().get("le_area_name");
                    List groups = new ArrayList();
                    if (VoiceRegistry.groupsByKeyword.get(name) != null) {
                        groups.addAll(VoiceRegistry.groupsByKeyword.get(name));
                    }

                    // "suoyou" is the word buildSection adds for each group. Saying it also pulls
                    // in any groups indexed under "zongkong".
                    if (name.equals("suoyou") && VoiceRegistry.groupsByKeyword.get("zongkong") != null) {
                        groups.addAll(VoiceRegistry.groupsByKeyword.get("zongkong"));
                    }

                    Logger.log("intent area_2:" + groups.size());
                    // As for devices, only the first matching group is controlled, and an empty
                    // match gives 1000.
                    if (groups.size() == 1) {
                        return controlGroup((BaseGroup) groups.get(0), intent, intentInfo.getParams());
                    } else {
                        int code;
                        if (groups.size() > 1) {
                            code = controlGroup((BaseGroup) groups.get(0), intent, intentInfo.getParams());
                        } else {
                            code = 1000;
                        }

                        return code;
                    }
                } else if (intent.contains("scene_")) {
                    return 0;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * The tests run in order "rgb", then "value", then "mode", so an intent name containing both
     * "rgb" and "value" is treated as a colour.
     */
    private static int resolveParam(String intent, Map<String, String> params) {
        if (intent.contains("rgb")) {
            return colorValue(params.get("lamp_rgb"));
        } else if (intent.contains("value")) {
            // A "value" intent reads the spoken number from the num slot and converts it through
            // VoiceStore's numeric table.
            return VoiceStore.getInstance().numericValues.get(params.get("num")).intValue();
        } else {
            if (intent.contains("mode")) {
                String mode = params.get("lamp_mode");
                Logger.log("控制了模式：" + mode);
                return effectCode(mode);
            }
            // For any other intent, the numeric value is keyed by the intent name itself, and 0 is
            // used when there is no entry.
            return VoiceStore.getInstance().numericValues.get(intent) == null ? 0 : VoiceStore.getInstance().numericValues.get(intent).intValue();

        }
    }

    @Override
    public HandleMsg convert(MatchResult result) {
        HandleMsg msg = new HandleMsg("le");
        int code = resolveIntent(result);
        // 1000 (nothing found to control) is handled too: the chat answers it and listens again.
        msg.setHandled(true);
        String speakMsg;
        if (code == 8) {
            speakMsg = getResourceString(R.string.sp_hint_most_light);
        } else if (code == 9) {
            speakMsg = getResourceString(R.string.sp_hint_most_zuian);
        } else if (code == 5) {
            // Code 5 uses a fixed string instead of a string resource.
            speakMsg = "网关已断开,无法控制";
        } else if (code == 6) {
            speakMsg = getResourceString(R.string.sp_hint_can_find_lamp);
        } else if (code == 4) {
            speakMsg = getResourceString(R.string.sp_hint_not_support);
        } else if (code == 3) {
            speakMsg = getResourceString(R.string.sp_hint_no_support_kind);
        } else if (code == 7) {
            speakMsg = getResourceString(R.string.sp_hint_not_support_color);
        } else if (code == 0) {
            speakMsg = getResourceString(R.string.sp_hint_ok);
        } else {
            msg.setWhat(code);
            return msg;
        }

        msg.setSpeakMsg(speakMsg);
        msg.setWhat(code);
        return msg;
    }
}
