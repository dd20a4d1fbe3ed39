// Stand-in for the device-cloud SDK's Bluetooth characteristic that carries the setup token.
package com.mitenia.aylasdk.setup.ble;

public class AylaSetupTokenGattCharacteristic {
}
