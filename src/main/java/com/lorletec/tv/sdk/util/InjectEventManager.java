/*
 * Rebuilds multi-touch gestures from separate down, move and up reports and dispatches each one to
 * the SDK activity on the UI thread. A single shared instance keeps the pointers currently down in
 * two parallel lists, whose positions are the pointer indexes of the next event. Every event lists
 * all pointers held at that moment, including one that is being lifted.
 */
package com.lorletec.tv.sdk.util;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the phone's touches into MotionEvents for the SDK's activity: one pointer per index, the
 * pointer id being the index.
 */
public class InjectEventManager {

    private static InjectEventManager instance;

    /**
     * Pointer ids in the order they went down; the same position in ids and points always
     * describes the same pointer.
     */
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<float[]> points = new ArrayList<float[]>();
    /**
     * Shared by every event of one gesture, and set only when a down arrives while no other
     * pointer is held.
     */
    private long downTime;

    public static InjectEventManager getInstance() {
        if (instance == null) {
            instance = new InjectEventManager();
        }
        return instance;
    }

    /**
     * type 0 down, 1 up, 2 move.
     */
    public void injectEvent(int type, float x, float y, int index) {
        // A down for a new index appends it; a move or up for an index not held is dropped, so a
        // stray up sends nothing.
        int pos = ids.indexOf(index);
        if (type == 0 && pos < 0) {
            ids.add(index);
            points.add(null);
            pos = ids.size() - 1;
            if (pos == 0) {
                downTime = SystemClock.uptimeMillis();
            }
        } else if (pos < 0) {
            return;
        }
        points.set(pos, new float[]{x, y});
        int action;
        if (type == 2) {
            action = MotionEvent.ACTION_MOVE;
        } else if (ids.size() == 1) {
            action = type == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
        } else {
            // With more than one pointer, the added or lifted pointer's position goes into the
            // index bits, so a second finger at position 1 gives ACTION_POINTER_DOWN | (1 << 8).
            action = (type == 0 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
                    | (pos << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        int count = ids.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids.get(i);
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points.get(i)[0];
            coords[i].y = points.get(i)[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Removal waits until the arrays are filled, because an up event must still list the
        // lifting pointer.
        if (type == 1) {
            ids.remove(pos);
            points.remove(pos);
        }
        dispatch(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Sends a tap as a down and an up at one time and place, apart from the tracked pointers.
     */
    public void mouseClick(float x, float y) {
        long now = SystemClock.uptimeMillis();
        dispatch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dispatch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drops the held pointers without sending any up events.
     */
    public void clear() {
        ids.clear();
        points.clear();
    }

    private void dispatch(final MotionEvent event) {
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                SDKManager.get().getActivity().dispatchTouchEvent(event);
                // The event is recycled once the activity has handled it, so no caller may keep
                // it.
                event.recycle();
            }
        });
    }
}
