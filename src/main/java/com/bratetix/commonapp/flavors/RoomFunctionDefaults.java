/*
 * Builds the entries of the room's function menu. Both methods have identical bodies. When mode is
 * 1, each returns three RoomFunction entries, constructed with 5, 20 and 11 in that order, each
 * with ison true, a reson drawable and a label read from resources. Any other mode returns an
 * empty list. A change to one method has to be copied to the other to keep their results equal.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunction;

import java.util.ArrayList;

/**
 * 房间功能菜单列表构建器
 */
public class RoomFunctionDefaults {

    /**
     * 创建房间功能菜单列表
     *
     * @param resources 资源对象
     * @param mode 扩展模式
     * @return 房间功能菜单列表
     */
    public static ArrayList<RoomFunction> createRoomFunctions(Resources resources, int mode) {
        ArrayList<RoomFunction> rooms = new ArrayList<>();
        // Only mode 1 fills the list. For example, mode 0 or 2 returns an empty list, not null,
        // and resources is never touched in that case.
        if (mode == 1) {
            RoomFunction roomFunction = new RoomFunction(5);
            roomFunction.reson = R.drawable.function_animate_on;
            roomFunction.resno = R.drawable.function_animate_no;
            roomFunction.ison = true;
            roomFunction.name = resources.getString(R.string.Function_txt_7);
            rooms.add(roomFunction);


            // This entry sets only reson. Its resno stays at whatever RoomFunction starts with,
            // unlike entries 5 and 11, which set both an on and a no drawable.
            RoomFunction roomFunction6 = new RoomFunction(20);
            roomFunction6.reson = R.drawable.function_musicshare;
            roomFunction6.ison = true;
            roomFunction6.name = resources.getString(R.string.Function_txt_musicback);
            rooms.add(roomFunction6);

            RoomFunction roomFunction3 = new RoomFunction(11);
            roomFunction3.reson = R.drawable.function_livevoice_on;
            roomFunction3.resno = R.drawable.function_livevoice_no;
            roomFunction3.ison = true;
            roomFunction3.name = resources.getString(R.string.Function_txt_14);
            // List order is the order of the add calls: 5, 20, 11.
            rooms.add(roomFunction3);
        }

        return rooms;
    }

    /**
     * 创建房间功能菜单基础列表
     *
     * @param resources 资源对象
     * @param mode 扩展模式
     * @return 房间功能菜单列表
     */
    public static ArrayList<RoomFunction> createRoomFunctionsBase(Resources resources, int mode) {
        // Same body as createRoomFunctions, so for the same mode and resources both return equal
        // lists built from separate objects.
        ArrayList<RoomFunction> rooms = new ArrayList<>();
        if (mode == 1) {
            RoomFunction roomFunction = new RoomFunction(5);
            roomFunction.reson = R.drawable.function_animate_on;
            roomFunction.resno = R.drawable.function_animate_no;
            roomFunction.ison = true;
            roomFunction.name = resources.getString(R.string.Function_txt_7);
            rooms.add(roomFunction);


            RoomFunction roomFunction6 = new RoomFunction(20);
            roomFunction6.reson = R.drawable.function_musicshare;
            roomFunction6.ison = true;
            roomFunction6.name = resources.getString(R.string.Function_txt_musicback);
            rooms.add(roomFunction6);

            RoomFunction roomFunction3 = new RoomFunction(11);
            roomFunction3.reson = R.drawable.function_livevoice_on;
            roomFunction3.resno = R.drawable.function_livevoice_no;
            roomFunction3.ison = true;
            roomFunction3.name = resources.getString(R.string.Function_txt_14);
            rooms.add(roomFunction3);
        }

        return rooms;
    }
}
