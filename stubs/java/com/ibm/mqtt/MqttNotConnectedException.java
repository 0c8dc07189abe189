// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// Thrown by subscribe/unsubscribe when the client is not connected.
package com.ibm.mqtt;

/**
 * 客户端未连接.
 */
public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException(String message) {
        super(message);
    }
}
