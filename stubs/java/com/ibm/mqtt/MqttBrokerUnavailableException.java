// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// Thrown by connect when the broker cannot be reached or refuses the connection.
package com.ibm.mqtt;

/**
 * 服务器不可用.
 */
public class MqttBrokerUnavailableException extends MqttException {

    public MqttBrokerUnavailableException(Throwable cause) {
        super(cause);
    }
}
