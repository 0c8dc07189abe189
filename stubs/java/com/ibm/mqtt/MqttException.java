// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// Base exception of the stand-in client; it carries the Eclipse Paho exception it stands for.
package com.ibm.mqtt;

/**
 * MQTT 客户端的异常基类.
 */
public class MqttException extends Exception {

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause);
    }
}
