// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// The callback the app registers with MqttClient.registerSimpleHandler.
package com.ibm.mqtt;

/**
 * 收到消息和连接断开的回调.
 */
public interface MqttSimpleCallback {

    void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;

    void connectionLost() throws Exception;
}
