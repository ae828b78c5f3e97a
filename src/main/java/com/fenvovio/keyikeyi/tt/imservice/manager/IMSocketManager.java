/*
 * Owns the single message-server connection. connect queues, on one worker thread, an HTTP lookup
 * of host and port and then a TCP connect that writes the login packet and starts a reader thread.
 * Sends and closes go through the same worker, so they run in submission order. Each line read,
 * and each failure or end of stream, is posted to the main thread with the connection's token and
 * dropped if close or a newer connect has replaced it. Packets go to every manager in a fixed
 * order, and each manager filters by cmd.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import android.os.Handler;
import android.os.Looper;

import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * 与消息服务器的连接: 先向查询入口取服务器地址, 再建 TCP 连接, 双向每行一个 JSON 对象 (字段 cmd
 * 为类型). 连接与写在后台线程, 收到的包在主线程交给各 manager 处理.
 */
public class IMSocketManager {
    static final Gson GSON = new Gson();
    private static final IMSocketManager inst = new IMSocketManager();
    private final Logger logger = Logger.getLogger(IMSocketManager.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so the close queued by connect runs before the new connection work and
     * writes never interleave.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** 当前连接的标记, 只在主线程读写; 旧连接的包和断开都不再处理 */
    private Object current;
    /** 只在 worker 线程读写 */
    private Socket socket;
    private PrintWriter out;

    public static IMSocketManager instance() {
        return inst;
    }

    static JsonObject packet(String cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        return o;
    }

    /** 关掉旧连接, 连到 addrUrl 所说的消息服务器, 连上后先发出 first (登录包) */
    void connect(final String addrUrl, final JsonObject first) {
        close();
        final Object conn = current = new Object();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String host;
                int port;
                HttpURLConnection http = null;
                try {
                    http = (HttpURLConnection) new URL(addrUrl).openConnection();
                    // Ten-second connect and read limits; any exception here, including a reply
                    // without data.host or data.port, becomes REQ_MSG_SERVER_ADDRS_FAILED.
                    http.setConnectTimeout(10000);
                    http.setReadTimeout(10000);
                    JsonObject data = new JsonParser().parse(new InputStreamReader(http.getInputStream(), "UTF-8"))
                            .getAsJsonObject().getAsJsonObject("data");
                    host = data.get("host").getAsString();
                    port = data.get("port").getAsInt();
                } catch (Exception e) {
                    logger.e("socket#req msg server addrs failed: %s", e);
                    onMain(conn, SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED, null);
                    return;
                } finally {
                    if (http != null) {
                        http.disconnect();
                    }
                }
                try {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(host, port), 10000);
                    // Auto-flush is on, so each println is sent at once.
                    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
                    final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // Sends queued later run only after this task, so the login packet is the
                    // first line on the new socket.
                    out.println(first);
                    // readLine blocks, so reading gets its own thread and the worker stays free
                    // for writes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read(conn, in);
                        }
                    }, "im-reader").start();
                } catch (IOException e) {
                    logger.e("socket#connect msg server failed: %s", e);
                    onMain(conn, SocketEvent.CONNECT_MSG_SERVER_FAILED, null);
                }
            }
        });
    }

    private void read(Object conn, BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                onMain(conn, null, new JsonParser().parse(line).getAsJsonObject());
            }
        } catch (IOException e) {
            logger.w("socket#read ended: %s", e);
        }
        // Reached on end of stream or a read error, including one caused by close; in that case
        // the token no longer matches and the event is dropped.
        onMain(conn, SocketEvent.MSG_SERVER_DISCONNECTED, null);
    }

    /** 在主线程处理一个包或一次连接失败/断开, 连接已被换掉时忽略 */
    private void onMain(final Object conn, final SocketEvent event, final JsonObject packet) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (conn != current) {
                    return;
                }
                if (packet != null) {
                    dispatch(packet);
                    return;
                }
                // The socket is closed before the sticky event is posted, which clears the token,
                // so the reader's own end-of-stream that follows is ignored.
                close();
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    private void dispatch(JsonObject o) {
        String cmd = o.get("cmd").getAsString();
        logger.d("socket#recv %s", cmd);
        // Login handling runs first, so a login reply clears cached data before the others act. On
        // sync, contacts and groups are stored before sessions announce their list.
        IMLoginManager.instance().onPacket(cmd, o);
        IMContactManager.instance().onPacket(cmd, o);
        IMGroupManager.instance().onPacket(cmd, o);
        IMSessionManager.instance().onPacket(cmd, o);
        InformManager.getInstance().onPacket(cmd, o);
    }

    /** 未连接时不发送 */
    void send(final JsonObject o) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (out != null) {
                    out.println(o);
                }
            }
        });
    }

    public void close() {
        // The token is cleared right away on the calling thread, so packets already queued for the
        // main thread are ignored; the socket itself closes on the worker.
        current = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // already closed
                    }
                }
                socket = null;
                out = null;
            }
        });
    }
}
