package com.dravitra.larkapp.refactor.device.add.ble;

/**
 * Steps of the BLE add flow, declared in the order they are normally passed through.
 */
public enum State {
    Initialized, //引导初始化
    Scanning, //扫描附近设备
    NotFound, //未发现可配置设备
    ChooseDevice, //设备列表
    StarConnect, //连接设备
    Connected, //连接成功
    ConnectFail, //连接失败
    Register, //正在注册
    RegisterFail, //注册失败
    Finish//完成
}
