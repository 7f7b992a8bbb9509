/*
 * Parses an input record from the phone and dispatches it by type. wh sets the client size on
 * TVGameManager, while scroll, move, click, pointer and fly drive the cursor view. Any other type
 * is ignored.
 */
package com.lorletec.tv.sdk.core;

import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.core.manager.ViewManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.view.FlyMouseView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an input record from the phone ({"type":..,"data":{..}}) to the game size or the cursor.
 */
public class InputEventInterceptor {

    public void onEvent(String record) {
        try {
            JSONObject json = new JSONObject(record);
            String type = json.optString("type");
            JSONObject data = json.optJSONObject("data");
            // A record without data still works for click, which reads nothing from it.
            if (data == null) {
                data = new JSONObject();
            }
            FlyMouseView mouse = ViewManager.getInstance().getFlyMouseView();
            if ("wh".equals(type)) {
                // A missing or non-numeric key makes these getters throw JSONException. The whole
                // record is then dropped and logged rather than applied with defaults.
                TVGameManager.getInstance().setClientWH((float) data.getDouble("w"), (float) data.getDouble("h"));
            } else if ("scroll".equals(type)) {
                mouse.moveScroll((float) data.getDouble("x"), (float) data.getDouble("y"), data.getInt("index"));
            } else if ("move".equals(type)) {
                mouse.moveTo(data.getInt("x"), data.getInt("y"));
            } else if ("click".equals(type)) {
                mouse.mouseClick();
            } else if ("pointer".equals(type)) {
                mouse.setFlagMoveScroll(data.getInt("action"), data.getInt("index"));
            } else if ("fly".equals(type)) {
                // This type key inside data is separate from the record's own type.
                mouse.flyMouseEvent(data.getInt("type"));
            }
        } catch (JSONException e) {
            DWBLOG.e("onEvent error:" + record);
        }
    }
}
