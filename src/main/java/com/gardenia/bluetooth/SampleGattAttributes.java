/*
 * UUID strings for the Bluetooth LE services, characteristics and descriptor that the wristband
 * code looks up. They are public static fields that are not final, so any code can reassign one
 * and every reader then sees the new value.
 */
package com.gardenia.bluetooth;

public class SampleGattAttributes {
	
	public static String WRISTBAND_SEND_BLOCK = "f000ffc2-0451-4000-b000-000000000000";
	public static String WRISTBAND_SEND_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
	/**
	 * This is the standard Battery Level characteristic, 0x2A19, written as a 16-bit UUID placed
	 * on the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
	 */
	public static String WRISTBAND_BATTERY_CHECK = "00002a19-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_MODEL_CHECK = "00002a24-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_USER_INFO = "450d494d-494c-fb01-4544-55544954414c";
	public static String WRISTBAND_STATUS_REQUEST = "450d494d-494c-fb02-4544-55544954414c";
	public static String WRISTBAND_STATUS_RECEIVE = "450d494d-494c-fb03-4544-55544954414c";
	public static String WRISTBAND_STATUS_CURRENT = "450d494d-494c-fb04-4544-55544954414c";
	public static String WRISTBAND_FIRMWARE_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
	public static String WRISTBAND_VERSION_CHECK = "00002a28-0000-1000-8000-00805f9b34fb";
	/**
	 * This is the standard Battery Service, 0x180F. Two lines down is the standard Device
	 * Information Service, 0x180A.
	 */
	public static String WRISTBAND_ADVERT_BATTERY = "0000180f-0000-1000-8000-00805f9b34fb";
	public static String WRISTBAND_ADVERT_SERVICE = "450d494d-494c-fb00-4544-55544954414c";
	public static String WRISTBAND_ADVERT_DEVICE = "0000180a-0000-1000-8000-00805f9b34fb";
	public static String RallaTro_BLE_READ_SERVICE = "0000fa10-0000-1000-8000-00805f9b34fb";
	public static String RallaTro_BLE_READ_CHARACTERISTIC = "0000fa11-0000-1000-8000-00805f9b34fb";
	public static String RallaTro_BLE_WRITE_SERVICE = "0000fa30-0000-1000-8000-00805f9b34fb";
	public static String RallaTro_BLE_WRITE_CHARACTERISTIC = "0000fa32-0000-1000-8000-00805f9b34fb";
    /**
     * This is the Client Characteristic Configuration descriptor, 0x2902. A client writes to it to
     * turn on notifications or indications for a characteristic.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
