// Stand-in for the IBM WebSphere MQTT client (com.ibm.mqtt, wmqtt), which no registry serves.
// A working replacement that hands on to Eclipse Paho mqttv3 (org.eclipse.paho.client.mqttv3): it takes the
// old "tcp://host@port" broker address, connects, subscribes and passes arriving messages to the
// registered MqttSimpleCallback. Called members only.
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.List;

/**
 * MQTT 客户端: 地址写成 tcp://host@port, 交给 Paho 完成连接、订阅和收消息.
 */
public class MqttClient {

    private static final long ACTION_TIMEOUT_MS = 5000;

    private final String serverUri;
    private final MqttClientPersistence persistence;
    private org.eclipse.paho.client.mqttv3.MqttClient paho;
    private volatile MqttSimpleCallback handler;
    /** 注册回调之前到达的消息, 注册时依次交出 */
    private final List<Object[]> pending = new ArrayList<Object[]>();

    private MqttClient(String serverUri, MqttClientPersistence persistence) {
        this.serverUri = serverUri;
        // The wmqtt createMqttClient takes that library's own MqttPersistence. This stub takes
        // Paho's MqttClientPersistence instead and falls back to Paho's MemoryPersistence on null.
        this.persistence = persistence != null ? persistence : new MemoryPersistence();
    }

    /**
     * 创建客户端. brokerUrl 形如 tcp://host@port (也接受 tcp://host:port 和 tcp://host, 默认端口 1883);
     * persistence 为 null 时消息只存内存.
     */
    public static MqttClient createMqttClient(String brokerUrl, MqttClientPersistence persistence) throws MqttException {
        if (brokerUrl == null || !brokerUrl.startsWith("tcp://")) {
            throw new MqttException("unsupported broker url: " + brokerUrl);
        }
        String address = brokerUrl.substring("tcp://".length());
        String host = address;
        String port = "1883";
        int at = address.lastIndexOf('@');
        if (at < 0) {
            at = address.lastIndexOf(':');
        }
        if (at >= 0) {
            host = address.substring(0, at);
            port = address.substring(at + 1);
        }
        if (host.length() == 0) {
            throw new MqttException("no host in broker url: " + brokerUrl);
        }
        try {
            Integer.parseInt(port);
        } catch (NumberFormatException e) {
            throw new MqttException("bad port in broker url: " + brokerUrl);
        }
        return new MqttClient("tcp://" + host + ":" + port, persistence);
    }

    /**
     * 连接服务器. keepAlive 单位为秒; clientId 为空时由客户端生成一个.
     */
    public synchronized void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        if (paho != null && paho.isConnected()) {
            return;
        }
        closeQuietly();
        if (clientId == null || clientId.length() == 0) {
            clientId = org.eclipse.paho.client.mqttv3.MqttClient.generateClientId();
        }
        try {
            paho = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, persistence);
            // 服务器不应答时几秒内放弃, 不让等着本对象锁的调用者一直挂起
            paho.setTimeToWait(ACTION_TIMEOUT_MS);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
        paho.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                MqttSimpleCallback callback = handler;
                if (callback != null) {
                    try {
                        callback.connectionLost();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                deliver(topic, message.getPayload(), message.getQos(), message.isRetained());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // 本客户端不发布消息
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        options.setAutomaticReconnect(false);
        options.setConnectionTimeout((int) (ACTION_TIMEOUT_MS / 1000));
        try {
            paho.connect(options);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            closeQuietly();
            throw new MqttPersistenceException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            closeQuietly();
            throw new MqttBrokerUnavailableException(e);
        }
    }

    /**
     * 订阅主题; 第 i 个主题用 qos[i], qos 可以比主题多.
     */
    public synchronized void subscribe(String[] topics, int[] qos) throws MqttException {
        if (topics == null || qos == null || qos.length < topics.length) {
            throw new IllegalArgumentException("each topic needs a qos");
        }
        checkConnected();
        int[] levels = new int[topics.length];
        System.arraycopy(qos, 0, levels, 0, topics.length);
        try {
            paho.subscribe(topics, levels);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    public synchronized void unsubscribe(String[] topics) throws MqttException {
        if (topics == null) {
            throw new IllegalArgumentException("no topics");
        }
        checkConnected();
        try {
            paho.unsubscribe(topics);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    /**
     * 注册回调; 之前已到达的消息马上交给它.
     */
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        List<Object[]> early;
        synchronized (pending) {
            handler = callback;
            early = new ArrayList<Object[]>(pending);
            pending.clear();
        }
        for (Object[] m : early) {
            deliver((String) m[0], (byte[]) m[1], (Integer) m[2], (Boolean) m[3]);
        }
    }

    public boolean isConnected() {
        org.eclipse.paho.client.mqttv3.MqttClient client = paho;
        return client != null && client.isConnected();
    }

    /**
     * 断开并释放连接.
     */
    public synchronized void disconnect() throws MqttPersistenceException {
        if (paho == null) {
            return;
        }
        try {
            if (paho.isConnected()) {
                paho.disconnect();
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            closeQuietly();
            throw new MqttPersistenceException(e);
        }
        closeQuietly();
    }

    /** 不做断开握手, 直接释放连接和线程. */
    public synchronized void terminate() {
        closeQuietly();
    }

    private void deliver(String topic, byte[] payload, int qos, boolean retained) {
        MqttSimpleCallback callback;
        synchronized (pending) {
            callback = handler;
            if (callback == null) {
                pending.add(new Object[] {topic, payload, qos, retained});
                return;
            }
        }
        try {
            callback.publishArrived(topic, payload, qos, retained);
        } catch (Exception e) {
            // 回调出错不应断开连接
            e.printStackTrace();
        }
    }

    private void checkConnected() throws MqttNotConnectedException {
        if (!isConnected()) {
            throw new MqttNotConnectedException("not connected to " + serverUri);
        }
    }

    private void closeQuietly() {
        if (paho == null) {
            return;
        }
        try {
            if (paho.isConnected()) {
                paho.disconnectForcibly(1000, 1000);
            }
            paho.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            e.printStackTrace();
        }
        paho = null;
    }
}
