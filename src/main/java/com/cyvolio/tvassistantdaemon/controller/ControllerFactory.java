/*
 * Chooses a key-sending backend from a device model string. Models starting "mitv" or "mibox" (any
 * case) get MiController and "ws860" gets HuaweiController. Other devices get
 * InstrumentationController only when the app is a rooted system app. Null or unmatched input
 * yields null.
 */
package com.cyvolio.tvassistantdaemon.controller;

import com.cyvolio.tvassistantdaemon.system.DeviceUtils;

public class ControllerFactory {
	
	public static KeyEventController create(String model){
		if(model == null) return null;
		String lowerModel = model.toLowerCase();
		if(lowerModel.startsWith("mitv") || lowerModel.startsWith("mibox")){
			return new MiController(model);
		}
		else if(lowerModel.startsWith("ws860")){
			return new HuaweiController(model);
		}
        else if(DeviceUtils.isSystemApp()){
            if(DeviceUtils.isRooted()){
                return new InstrumentationController(model);
            }
        }
		return null;
	}
}
