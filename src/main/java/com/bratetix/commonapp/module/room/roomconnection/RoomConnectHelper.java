package com.bratetix.commonapp.module.room.roomconnection;

public class RoomConnectHelper extends com.bratetix.commonapp.module.room.controller.RoomService {
}
