// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// Thrown when the client's message store fails (Paho's MqttPersistenceException) or a disconnect fails.
package com.ibm.mqtt;

/**
 * 消息持久化失败.
 */
public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
